/*
 * Fetches a JSON patch list and parses it with Gson. It keeps only files under res_silent/ whose
 * path resolves inside the app's external Documents directory. Each kept file becomes a PatchBean
 * with a download URL built from the configured base and the list's version, its MD5 and size, and
 * a local target path. Their sizes add up in totalSize.
 */
package com.telderex.micro.patch;

import android.content.Context;

import com.telderex.config.YiKeConfig;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyHarryPatchBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.HttpUtils;
import com.google.gson.Gson;

/**
 * 针对哈利波特内置的patch做单独的适配
 */
public class HarryPatchProvider extends BasePatchProvider {
    public final Gson gson;

    public HarryPatchProvider() {
        this.gson = new Gson();
    }

    @Override
    public List<PatchBean> loadPatches(Context context, String url, boolean isUpdate) {
        String remoteJson = HttpUtils.getString(url);

        WyHarryPatchBean patchListBeanTem = gson.fromJson(remoteJson, WyHarryPatchBean.class);
        List<PatchBean> list = new ArrayList<>();
        if (patchListBeanTem != null && patchListBeanTem.getFileList() != null){
            // Reset only when the list parses, so a failed fetch leaves the previous total in
            // place.
            totalSize = 0;
            for (WyHarryPatchBean.FileListDTO f : patchListBeanTem.getFileList()) {
                final String file = f.getFile();
                if (!file.startsWith("res_silent/")) {
                    continue;
                }
                File documentsDir = context.getExternalFilesDir("Netease/harrypotter/Documents");
                // Names such as res_silent/../../x resolve outside the directory and are skipped,
                // and their size is not counted.
                if (!isInsideDir(documentsDir, file)) {
                    continue;
                }
                totalSize += f.getSize();
                // Base B and version 5 give B/5/, so res_silent/a.pak downloads from
                // B/5/res_silent/a.pak.
                String path = String.format("%1$s/%2$s/", YiKeConfig.getHarryPatchUrl(), patchListBeanTem.getVersion());
                list.add(new PatchBean(path + file, f.getMd5(), f.getSize(),
                        documentsDir.getAbsolutePath() + File.separator + file));
            }
        }
        return list;
    }

    private static boolean isInsideDir(File baseDir, String name) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, name).getCanonicalPath();
            // The separator keeps a sibling such as Documents2 from matching Documents; a name
            // resolving to the directory itself is also rejected.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If canonicalization fails, the name counts as outside and the file is skipped.
            return false;
        }
    }
}
