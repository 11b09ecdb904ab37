package com.tencent.tinker.loader.shareutil;

/**
 * Stand-in for Tinker's SharePatchInfo (not the real thing): the old and new patch versions.
 */
public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;
}
