package com.telderex.entity;

import java.util.List;

/**
 * A patch of the list-based provider. A big one bundles several small patches, which are cut out
 * of it after download (PatchLoader.writeSmallPatches).
 */
public class WyTxPatchBean extends PatchBean {
    private final boolean big;
    private final List<String> smallPatchNameList;

    public WyTxPatchBean(String url, String fileMd5, long fileSize, String savePath, boolean big,
                         List<String> smallPatchNameList) {
        super(url, fileMd5, fileSize, savePath);
        this.big = big;
        this.smallPatchNameList = smallPatchNameList;
    }

    public boolean isBig() {
        return big;
    }

    public List<String> getSmallPatchNameList() {
        return smallPatchNameList;
    }

    /**
     * Where a small patch sits: in which big patch, and where it is written.
     */
    public static class SmallPatch {
        public String bigSection;
        public String bigPatchName;
        public String smallPatchName;
        public String smallPatchMd5;
        public int smallPatchSize;
        public String smallPatchSavePath;
    }
}
