/*
 * Base for patch providers. It keeps the byte total that subclasses set while loading and reports
 * every environment as supported.
 */
package com.telderex.micro.patch;

import android.content.Context;

/**
 * 基础PatchProvider实现
 */
public abstract class BasePatchProvider implements PatchProvider {
    public long totalSize = 0;

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }
}
