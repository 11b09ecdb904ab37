/*
 * Holds a patch descriptor read through Gson: a list of file entries, a force flag, minimum engine
 * and client versions, the current precast version, the script patch version and MD5, and a
 * separate-list MD5. Every field has a plain getter and setter with no checks. The nested
 * FileListDTO describes one file by its file string, size, MD5 and three flags.
 */
package com.telderex.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape. Adding or removing
 * members changes that value and stops instances serialized earlier from being read.
 */
public class WyHarryPatchBean implements Serializable {

    @SerializedName("file_list")
    private List<FileListDTO> fileList;
    /**
     * Stays false when force_patch is absent from the JSON.
     */
    @SerializedName("force_patch")
    private boolean forcePatch;
    /**
     * The two minimum versions differ in type: min_engine_version must be a JSON number that fits
     * an int, while min_patch_client_version is kept as the string sent.
     */
    @SerializedName("min_engine_version")
    private int minEngineVersion;
    @SerializedName("min_patch_client_version")
    private String minPatchClientVersion;
    @SerializedName("precast_current_version")
    private int precastCurrentVersion;
    @SerializedName("script_patch_md5")
    private String scriptPatchMd5;
    @SerializedName("script_patch_version")
    private String scriptPatchVersion;
    @SerializedName("total_list_separate_md5")
    private String totalListSeparateMd5;
    @SerializedName("version")
    private String version;

    public List<FileListDTO> getFileList() {
        return fileList;
    }

    public int getMinEngineVersion() {
        return minEngineVersion;
    }

    public String getMinPatchClientVersion() {
        return minPatchClientVersion;
    }

    public int getPrecastCurrentVersion() {
        return precastCurrentVersion;
    }

    public String getScriptPatchMd5() {
        return scriptPatchMd5;
    }

    public String getScriptPatchVersion() {
        return scriptPatchVersion;
    }

    public String getTotalListSeparateMd5() {
        return totalListSeparateMd5;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForcePatch() {
        return forcePatch;
    }

    public void setFileList(List<FileListDTO> fileList) {
        this.fileList = fileList;
    }

    public void setForcePatch(boolean forcePatch) {
        this.forcePatch = forcePatch;
    }

    public void setMinEngineVersion(int minEngineVersion) {
        this.minEngineVersion = minEngineVersion;
    }

    public void setMinPatchClientVersion(String minPatchClientVersion) {
        this.minPatchClientVersion = minPatchClientVersion;
    }

    public void setPrecastCurrentVersion(int precastCurrentVersion) {
        this.precastCurrentVersion = precastCurrentVersion;
    }

    public void setScriptPatchMd5(String scriptPatchMd5) {
        this.scriptPatchMd5 = scriptPatchMd5;
    }

    public void setScriptPatchVersion(String scriptPatchVersion) {
        this.scriptPatchVersion = scriptPatchVersion;
    }

    public void setTotalListSeparateMd5(String totalListSeparateMd5) {
        this.totalListSeparateMd5 = totalListSeparateMd5;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class FileListDTO implements Serializable {
        @SerializedName("file")
        private String file;
        /**
         * is_dlc and silent are ints while is_exe is a boolean. The JSON must therefore send
         * numbers for the first two and true or false for the third, or Gson fails the parse.
         */
        @SerializedName("is_dlc")
        private int isDlc;
        @SerializedName("is_exe")
        private boolean isExe;
        @SerializedName("md5")
        private String md5;
        @SerializedName("silent")
        private int silent;
        /**
         * An int, unlike the long MainRes size in GameApk, so a size above 2147483647 does not
         * fit.
         */
        @SerializedName("size")
        private int size;

        public String getFile() {
            return file;
        }

        public int getIsDlc() {
            return isDlc;
        }

        public String getMd5() {
            return md5;
        }

        public int getSilent() {
            return silent;
        }

        public int getSize() {
            return size;
        }

        public boolean isExe() {
            return isExe;
        }

        /**
         * Sets isExe; the setter name drops the is prefix of the field.
         */
        public void setExe(boolean exe) {
            isExe = exe;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setIsDlc(int isDlc) {
            this.isDlc = isDlc;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSilent(int silent) {
            this.silent = silent;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
