package com.telderex.micro.patch;

import android.content.Context;

import com.telderex.entity.PatchBean;

import java.util.List;

/**
 * Patch提供者接口
 */
public interface PatchProvider {
    /**
     * 加载并获取补丁列表
     */
    List<PatchBean> loadPatches(Context context, String url, boolean isUpdate);

    /**
     * 获取补丁总大小
     */
    long getTotalSize();

    /**
     * 检查当前补丁类型是否支持运行在当前环境
     * @param context Context
     * @return 是否支持
     */
    boolean isSupported(Context context);
}
