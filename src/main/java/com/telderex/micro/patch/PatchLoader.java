/*
 * Downloads a remote patch manifest, checks its companion file lists against MD5 values taken from
 * that manifest, and turns the differences against the lists bundled in assets into PatchBean
 * download tasks. loadPatches reads the manifest text and then calls downloadConfig for the patch
 * and shader lists and fetchBigPatchList for the bundle list; buildPatchList then runs
 * collectPatches twice. Two fields are shared state: engineVersion may be replaced by loadPatches
 * before any URL is built, and smallPatches is filled by fetchBigPatchList, completed by
 * collectPatches and read by writeSmallPatches, so that order must hold. isSupported decides
 * whether lists stored in internal storage can be moved into the external patch directory. The
 * inherited totalSize accumulates the bytes of every queued download.
 */
package com.telderex.micro.patch;

import android.content.Context;
import android.text.TextUtils;

import com.telderex.config.YiKeConfig;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyTxPatchBean;
import com.telderex.micro.exception.PatchException;
import com.telderex.utils.AssetsUtils;

import app.util.AppLog;
import app.util.FileUtil;
import app.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchLoader extends BasePatchProvider {

    /**
     * Maps each small patch name to the bundle that contains it. fetchBigPatchList creates the
     * entries, collectPatches adds the expected MD5, size and save path, and writeSmallPatches
     * reads them back when it splits a bundle; loadPatches replaces the map on every call and
     * isSupported clears it.
     */
    public ConcurrentHashMap<String, WyTxPatchBean.SmallPatch> smallPatches;
    /**
     * Default engine version used in the shader list file name, shader download folders and shader
     * ignore keys; loadPatches overwrites it when the manifest supplies one.
     */
    public String engineVersion="464647";

    @Override
    public List<PatchBean> loadPatches(Context ctx, String hostUrl, boolean needTip) {
        try {
            // A fresh map per call keeps bundle data from an earlier load out of this one;
            // fetchBigPatchList fills it further down.
            smallPatches = new ConcurrentHashMap<>();
            String patchList = HttpUtils.getString(hostUrl);
            if (TextUtils.isEmpty(patchList)) {
                throw new PatchException("https Failed to obtain patch data");
            }
            // without needTip the last line is not part of the metadata
            int count = needTip ? 0 : 1;
            String[] result = patchList.split("\n");
            // trim removes surrounding whitespace such as a trailing carriage return, so the
            // version and MD5 compare cleanly later.
            String patchVersion = result[0].trim();
            String patchListMd5 = result[1].trim();
            AppLog.d("WyTxPatchImpl", "patchVersion: " + patchVersion);
            StringBuilder sb = new StringBuilder();
            int len = result.length - count;
            for (int i = 5; i < len; i++) {
                sb.append(result[i]).append("\n");
            }
            String metadata = sb.toString();
            JSONObject jsonObject = new JSONObject(metadata);
            // getJSONObject throws when "@metadata@" is absent, which ends the load through the
            // catch below.
            jsonObject = jsonObject.getJSONObject("@metadata@");
            // Must run before the shader MD5 lookup and before downloadConfig, because both build
            // names from engineVersion; the current value is kept when the key is absent.
            engineVersion = jsonObject.optString("@EngineVersionForCloud@",engineVersion);
            JSONObject shadercachelistmd5 = jsonObject.getJSONObject("@shadercachelistmd5@");

            // The shader checksum is keyed by the versioned file name, so with engineVersion E the
            // key is "shadercachelist_es3_E.txt".
            String shaderListMd5 = shadercachelistmd5.optString(String.format("shadercachelist_es3_%s.txt",engineVersion));
            String bigPatchMd5 = jsonObject.optString("@bigpatchmd5@");
            // Downloads, verifies and stores both lists before any bundle data is fetched, so a
            // checksum failure here stops the load early.
            PatchLoader.PatchConfig metaConfig = downloadConfig(ctx,patchVersion, patchListMd5,  shaderListMd5, patchList);
            // Also fills smallPatches, which buildPatchList needs to route small patches through
            // their bundles.
            BigPatchList bigPatchList = fetchBigPatchList(patchVersion,bigPatchMd5);
            //离线资源列表
            PatchLoader.PatchConfig localCofig = parseConfig(
                    AssetsUtils.readStringFromAssets(ctx, "patchlist_android64_highastc.txt"),
                    AssetsUtils.readStringFromAssets(ctx, "shadercachelist_es3.txt"));
            //远端资源列表
          return   buildPatchList(ctx, patchVersion,metaConfig,localCofig,bigPatchList);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load reports no pending download size; the null return tells the caller
            // nothing was built.
            totalSize = 0;
            AppLog.d("WyTxPatchImpl", e.toString());
        }
        return null;
    }

    /**
     * Fetches the patch and shader lists for patchVersion, verifies each against its expected MD5,
     * and only then writes both lists plus the raw manifest text into files/micro, where
     * isSupported later looks for them. A mismatch throws PatchException before anything is
     * written.
     */
    public final PatchConfig downloadConfig(Context ctx, String patchVersion, String patchListMd5,  String shaderListMd5,  String patchMetadata) throws PatchException, JSONException {

        String patchFilesUrl = String.format("%s/%s/patchlist_android64_highastc.txt", YiKeConfig.getPatchListUrl(), patchVersion);
        // The shader list URL embeds engineVersion, so loadPatches must have updated it first.
        String shadersUrl = String.format("%s/%s/shadercachelist_es3_%s.txt", YiKeConfig.getPatchListUrl(), patchVersion,engineVersion);

        String patchList = HttpUtils.getString(patchFilesUrl);
        String shaderList = HttpUtils.getString(shadersUrl);

        // Both checks run before the writes below, so a corrupt download does not replace the
        // stored lists.
        verifyMd5(patchList, patchListMd5);
        verifyMd5(shaderList, shaderListMd5);

        String logic = "micro";
        File dataDir = new File(ctx.getFilesDir(), logic);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        FileUtil.writeStringToFile(new File(dataDir, "patchlist_android64_highastc.txt"),
                patchList);
        FileUtil.writeStringToFile(new File(dataDir, "shadercachelist_es3.txt"), shaderList);
        FileUtil.writeStringToFile(new File(dataDir, "patchmd5_android64_highastc.txt"), patchMetadata);
        return parseConfig(patchList, shaderList);
    }

    /**
     * Parses the patch list and the shader list into one PatchConfig; each half is filled only
     * when its text is non-empty, otherwise its three fields stay null, which collectPatches and
     * isSupported check for. Example: {"file_sections":["a"],"a":{"x.pak":["abc",120]}} gives
     * patchFiles {"x.pak" -> name x.pak, md5 abc, size 120, section a}. A file name listed in two
     * sections keeps the entry from the later section. A missing file_sections, section or
     * file_list throws JSONException.
     */
    public final PatchConfig parseConfig(String patchList, String shaderList) throws JSONException {
        PatchConfig patchConfig = new PatchConfig();
        if (!TextUtils.isEmpty(patchList)) {
            JSONObject jsonObject = new JSONObject(patchList);

            JSONArray sectionsArray = jsonObject.optJSONArray("file_sections");
            if (sectionsArray == null) {
                throw new JSONException("file_sections is non-existent");
            }

            Map<String, PatchFileEntry> patchFiles = new HashMap<>();
            for (int i = 0; i < sectionsArray.length(); i++) {
                String section = sectionsArray.optString(i);
                JSONObject sectionObject = jsonObject.optJSONObject(section);
                if (sectionObject == null) {
                    throw new JSONException("section: " + section + " is non-existent");
                }

                Iterator<String> keys = sectionObject.keys();
                while (keys.hasNext()) {
                    String fileName = keys.next();
                    JSONArray fileProperties = sectionObject.getJSONArray(fileName);
                    String md5 = fileProperties.optString(0);
                    // optString and optInt yield an empty string and 0 when the array is short or
                    // holds another type.
                    int size = fileProperties.optInt(1);

                    PatchFileEntry entry = new PatchFileEntry();
                    entry.name = fileName;
                    entry.md5 = md5;
                    entry.size = size;
                    entry.section = section;
                    patchFiles.put(fileName, entry);
                }
            }

            // The mapping version names the folder used for files that are not in the ignore list;
            // see isPatchIncluded and collectPatches.
            String mappingVersion = jsonObject.optString("mapping_version");
            JSONArray mappingIgnoreList = jsonObject.optJSONArray("mapping_ignorelist");

            Set<String> mappingIgnoreSet = new HashSet<>();
            if (mappingIgnoreList != null) {
                for (int i = 0; i < mappingIgnoreList.length(); i++) {
                    String ignoreName = mappingIgnoreList.optString(i);
                    mappingIgnoreSet.add(ignoreName);
                }
            }

            patchConfig.patchFiles = patchFiles;
            patchConfig.patchMappingVersion = mappingVersion;
            patchConfig.patchIgnoreList = mappingIgnoreSet;
        }

        if (!TextUtils.isEmpty(shaderList)) {
            // The shader list is flat: one "file_list" object mapping each file name to [md5,
            // size], with no sections.
            JSONObject jsonObject = new JSONObject(shaderList);
            JSONObject fileListObject = jsonObject.optJSONObject("file_list");
            if (fileListObject == null) {
                throw new JSONException("file_list is non-existent");
            }

            Map<String, PatchFileEntry> shaderFiles = new HashMap<>();
            Iterator<String> keys = fileListObject.keys();
            while (keys.hasNext()) {
                String fileName = keys.next();
                JSONArray fileProperties = fileListObject.getJSONArray(fileName);
                String md5 = fileProperties.optString(0);
                int size = fileProperties.optInt(1);

                // Shader entries get no section; collectPatches puts them under the engineVersion
                // folder instead.
                PatchFileEntry entry = new PatchFileEntry();
                entry.name = fileName;
                entry.md5 = md5;
                entry.size = size;
                shaderFiles.put(fileName, entry);
            }

            String shaderMappingVersion = jsonObject.optString("mapping_version");
            JSONArray shaderMappingIgnoreList = jsonObject.optJSONArray("mapping_ignorelist");

            Set<String> shaderMappingIgnoreSet = new HashSet<>();
            if (shaderMappingIgnoreList != null) {
                for (int i = 0; i < shaderMappingIgnoreList.length(); i++) {
                    String ignoreName = shaderMappingIgnoreList.optString(i);
                    shaderMappingIgnoreSet.add(ignoreName);
                }
            }

            patchConfig.shaderFiles = shaderFiles;
            patchConfig.shaderMappingVersion = shaderMappingVersion;
            patchConfig.shaderIgnoreList = shaderMappingIgnoreSet;
        }

        return patchConfig;
    }

    /**
     * Callers pass the downloaded list text as the first argument and the checksum from the
     * manifest as the second. The thrown PatchException is what stops downloadConfig and
     * fetchBigPatchList before they write or parse anything.
     */
    public final void verifyMd5(String filePath, String expectedMd5) throws PatchException {
        String sourceMd5 = FileUtil.md5Hex(filePath);
        if (!TextUtils.equals(sourceMd5, expectedMd5)) {
            throw new PatchException("MD5 of file does not match,Expected MD5: " + expectedMd5);
        }
    }

    /**
     * Turns one file map into download beans appended to patchBeans. A file reached directly gets
     * its own bean under saveDir; a file listed in smallPatches (patch pass only) instead queues
     * its containing bundle under downloadDir, at most once per bundle through bigSet. A file
     * whose MD5 and size both match the bundled asset list is skipped. Only queued beans add to
     * totalSize, because every skip uses continue before the final addition. A null map returns
     * without change.
     */
    public final void collectPatches(String downloadDir, String saveDir, boolean isPatch,
                                   Map<String, PatchFileEntry> files, String patchVersion,
                                   String mappingVersion, Set<String> ignoreSet,
                                   PatchConfig assetConfig, BigPatchList bigPatchList,
                                   HashSet<String> bigSet, List<PatchBean> patchBeans)
            throws UnsupportedEncodingException {

        if (files == null) {
            return;
        }


        for (Map.Entry<String, PatchFileEntry> entry : files.entrySet()) {
            boolean resultPatch = false;
            PatchBean patchBean;
            long size;

            PatchFileEntry patchFileEntry = entry.getValue();

            WyTxPatchBean.SmallPatch smallPatch = null;
            // The shader pass never looks in smallPatches, so shader files are always downloaded
            // directly.
            if(isPatch){
                smallPatch = smallPatches.get(patchFileEntry.name);
            }
            if (smallPatch == null) {
                String savePath = saveDir + File.separator + patchFileEntry.name;
                // Names such as "../x" resolve outside saveDir and are logged and skipped rather
                // than queued.
                if (!isInsideDir(saveDir, savePath)) {
                    AppLog.d("WyTxPatchImpl", "invalid file name: " + patchFileEntry.name);
                    continue;
                }
                // A name in the ignore set is served from this patch version's folder; any other
                // name from the mapping version's folder.
                String version = isPatchIncluded(ignoreSet, patchFileEntry.name, isPatch)? patchVersion : mappingVersion;
                String useDir = patchFileEntry.section;
                // Slashes are restored after encoding so subfolders stay path segments. Example:
                // name "ui/a b.pak", section "res", version "12" gives ".../12/res/ui/a+b.pak",
                // since URLEncoder turns a space into "+".
                String name = URLEncoder.encode(patchFileEntry.name, "UTF-8").replace("%2F", "/");
                String url = String.format("%s/%s/%s",YiKeConfig.getPatchFileUrl(),version,useDir+ File.separator+ name);

                // Shader files live under the engineVersion folder rather than a section folder,
                // so the URL is rebuilt with that folder.
                if(!isPatch){
                    useDir = engineVersion;
                    url = String.format("%s/%s/%s",YiKeConfig.getPatchFileUrl(),version,useDir+ File.separator+ name);
                }
                size = patchFileEntry.size;
                // The bean is built before the asset comparison and is simply dropped when the
                // bundled copy is identical.
                patchBean = new WyTxPatchBean(url, patchFileEntry.md5, size, savePath, resultPatch, null);
                PatchFileEntry assetEntry = null;
                if (isPatch) {
                    if (assetConfig.patchFiles != null) {
                        assetEntry = assetConfig.patchFiles.get(patchFileEntry.name);
                    }
                } else {
                    if (assetConfig.shaderFiles != null) {
                        assetEntry = assetConfig.shaderFiles.get(patchFileEntry.name);
                    }
                }

                // Both MD5 and size must equal the asset entry to skip; a match on only one still
                // queues the download.
                if (assetEntry != null) {
                    boolean assetsValue = TextUtils.equals(patchFileEntry.md5, assetEntry.md5);
                    boolean onlineValue = (patchFileEntry.size == assetEntry.size);
                    if (onlineValue && assetsValue) {
                        continue;
                    }
                }
                patchBeans.add(patchBean);
            }else {
                // resultPatch marks the bean as a bundle whose contents writeSmallPatches will
                // split apart after download.
                resultPatch = true;
                String smallSavePath = saveDir + File.separator + patchFileEntry.name;
                if (!isInsideDir(saveDir, smallSavePath)) {
                    AppLog.d("WyTxPatchImpl", "invalid file name: " + patchFileEntry.name);
                    continue;
                }
                // These values are stored on the shared SmallPatch before any skip below, so every
                // small patch routed here has its checksum, size and target path ready for
                // writeSmallPatches.
                smallPatch.smallPatchMd5  = patchFileEntry.md5;
                smallPatch.smallPatchSize = patchFileEntry.size;
                smallPatch.smallPatchSavePath = smallSavePath;
                String bigPatchName = smallPatch.bigPatchName;
                String bigKey = smallPatch.bigSection + File.separator + bigPatchName;
                // Bundle keys are "section/name", built the same way in fetchBigPatchList; a file
                // whose bundle is not listed is not queued at all.
                PatchFileEntry bigBean = bigPatchList.files.get(bigKey);
                if (bigBean == null) {
                    continue;
                }
                //bigPatch无表里需要去重
                if (bigSet.contains(bigKey)) {
                    // Several small patches share one bundle, so later ones only record their own
                    // data above and do not queue it again.
                    continue;
                }
                // Bundle folders carry a "big_" prefix. Example: a bundle key absent from the
                // bundle ignore list with mapping version "7" is served from "big_7".
                String version = isPatchIncluded(bigPatchList.ignoreList, bigKey, true) ? "big_" + patchVersion : "big_" + bigPatchList.mappingVersion;
                // Bundles are saved under the temporary download directory, with the version
                // folder, not under saveDir where direct files go.
                String savePath = downloadDir + File.separator + version + File.separator + bigKey;
                if (!isInsideDir(downloadDir, savePath)) {
                    AppLog.d("WyTxPatchImpl", "invalid big file name: " + bigKey);
                    continue;
                }
                // Unlike direct file names, the bundle name is encoded whole, so any slash in it
                // stays encoded.
                String urlName = URLEncoder.encode(bigPatchName, "UTF-8");
                String url = String.format("%s/%s/%s", YiKeConfig.getPatchFileUrl(), version,   bigBean.section+File.separator + urlName);
                size = bigBean.size;
                 // No whole-bundle checksum is recorded; each extracted piece is checked by MD5 in
                 // writeSmallPatches instead.
                 patchBean = new WyTxPatchBean(url, "", size, savePath, resultPatch,bigBean.smallPatchNames);
                PatchFileEntry patchEntry = null;
                if (assetConfig.patchFiles != null) {
                    // The asset comparison looks at the small file, not the bundle. When it
                    // matches, the bundle is neither queued nor added to bigSet here, so another
                    // small patch of the same bundle can still queue it.
                    patchEntry = assetConfig.patchFiles.get(patchFileEntry.name);
                }
                if (patchEntry != null) {
                    boolean assetsValue = TextUtils.equals(patchFileEntry.md5, patchEntry.md5);
                    boolean onlineValue = (patchFileEntry.size == patchEntry.size);
                    if (onlineValue && assetsValue) {
                        continue;
                    }
                }
                patchBeans.add(patchBean);
                bigSet.add(bigKey);
            }
            totalSize += size;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the appended
     * separator stops a sibling such as "/data/Patch2" from passing for base "/data/Patch". An
     * IOException counts as outside, so the entry is skipped.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true when the name is in the ignore set, which selects the current patch version
     * folder. Shader ignore entries are prefixed with the engine version, so with engineVersion E
     * the shader "a.bin" is looked up as "E/a.bin".
     */
    public final boolean isPatchIncluded(Set<String> ignoreSet, String name, boolean isPatch) {
        if (isPatch) {
            return ignoreSet.contains(name);
        }
        return ignoreSet.contains(engineVersion+File.separator + name);
    }

    /**
     * Resets totalSize, then runs the patch pass before the shader pass over one shared bean list
     * and bundle set. Direct files are saved under the external LocalData/Patch directory and
     * bundles under Micro/Temp. assetConfig is the list bundled in assets, used only to skip files
     * that are already identical.
     */
    public final List<PatchBean> buildPatchList(Context ctx, String patchVersion,
                                           PatchConfig metaConfig,
                                           PatchConfig assetConfig,BigPatchList bigPatchList) throws UnsupportedEncodingException {
        totalSize = 0;
        long time = System.currentTimeMillis();
        final List<PatchBean> patchBeans = new ArrayList<>();
        File externalFilesDir = ctx.getExternalFilesDir("LocalData/Patch");
        File downloadDir = ctx.getExternalFilesDir("Micro/Temp");

        HashSet<String> hashSet = new HashSet<>();

        collectPatches(downloadDir.getAbsolutePath(), externalFilesDir.getAbsolutePath(), true,
                metaConfig.patchFiles, patchVersion, metaConfig.patchMappingVersion,
                metaConfig.patchIgnoreList, assetConfig,bigPatchList, hashSet,patchBeans);
        long time1 = System.currentTimeMillis();
        AppLog.d("WyTxPatchImpl", "pdata take up time: " + (time1 - time) + "ms");
        collectPatches(downloadDir.getAbsolutePath(), externalFilesDir.getAbsolutePath(), false,
                metaConfig.shaderFiles, patchVersion, metaConfig.shaderMappingVersion,
                metaConfig.shaderIgnoreList, assetConfig,bigPatchList, hashSet,patchBeans);
        AppLog.d("WyTxPatchImpl", "sdata take up time: " + (System.currentTimeMillis() - time1) + "ms");
        return patchBeans;
    }

    /**
     * Compares the lists stored in files/micro by downloadConfig with the lists bundled in assets.
     * Every stored entry whose file is missing from LocalData/Patch must have an asset entry with
     * the same MD5; the first one that does not, or any exception, makes the result false. On
     * success, and only when all three stored files exist, they are moved into the patch
     * directory, the "pkgversion" asset is copied there, the temporary bundle directory is deleted
     * and smallPatches is cleared.
     */
    @Override
    public boolean isSupported(Context ctx) {
        boolean canUpdate = false;
        File microDir = new File(ctx.getFilesDir(), "micro");
        File patchDir = ctx.getExternalFilesDir("LocalData/Patch");

        File microPatchList = new File(microDir, "patchlist_android64_highastc.txt");
        File patchDirPatchList = new File(patchDir, "patchlist_android64_highastc.txt");

        File oldShaderList = new File(microDir, "shadercachelist_es3.txt");
        File newShaderList = new File(patchDir, "shadercachelist_es3.txt");

        File microPatchMd5 = new File(microDir, "patchmd5_android64_highastc.txt");
        File patchDirPatchMd5 = new File(patchDir, "patchmd5_android64_highastc.txt");
        try {
            String oldPatchListStr = FileUtil.readFileToString(microPatchList);
            String oldShaderListStr = FileUtil.readFileToString(oldShaderList);
            PatchConfig oldPatchConfig = parseConfig(oldPatchListStr, oldShaderListStr);

            String newPatchListStr = AssetsUtils.readStringFromAssets(ctx, "patchlist_android64_highastc.txt");
            String newShaderListStr = AssetsUtils.readStringFromAssets(ctx, "shadercachelist_es3.txt");
            PatchConfig newPatchConfig = parseConfig(newPatchListStr, newShaderListStr);

            File externalFilesDir = ctx.getExternalFilesDir("LocalData/Patch");

            // Starts as true and is set to false by the first stored file that is neither on disk
            // nor covered by an identical asset entry.
            canUpdate = true;
            if (oldPatchConfig.patchFiles != null) {
                Set<Map.Entry<String, PatchFileEntry>> entrySet = oldPatchConfig.patchFiles.entrySet();
                Iterator<Map.Entry<String, PatchFileEntry>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PatchFileEntry> entry = iterator.next();
                    PatchFileEntry pData = entry.getValue();
                    File patchFile = new File(externalFilesDir, pData.name);
                    if (!patchFile.exists()) {
                        if (newPatchConfig.patchFiles == null) {
                            canUpdate = false;
                            AppLog.d("WyTxPatchImpl", "lastCheck pData == null mFileName: " + pData.name);
                            break;
                        } else {
                            PatchFileEntry newEntry = newPatchConfig.patchFiles.get(pData.name);
                            // A missing file is accepted only when the bundled asset list holds
                            // the same name with the same MD5.
                            if (!(newEntry != null && TextUtils.equals(newEntry.md5, pData.md5))) {
                                canUpdate = false;
                                AppLog.d("WyTxPatchImpl", "lastCheck pData mFileName: " + pData.name);
                                break;
                            }
                        }
                    }
                }
            }

            // The shader check runs only if the patch check passed, so one failure is enough to
            // stop.
            if (canUpdate && oldPatchConfig.shaderFiles != null) {
                Set<Map.Entry<String, PatchFileEntry>> entrySet = oldPatchConfig.shaderFiles.entrySet();
                Iterator<Map.Entry<String, PatchFileEntry>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PatchFileEntry> entry = iterator.next();
                    PatchFileEntry sData = entry.getValue();
                    File sFile = new File(externalFilesDir, sData.name);
                    if (!sFile.exists()) {
                        if (newPatchConfig.shaderFiles == null) {
                            canUpdate = false;
                            AppLog.d("WyTxPatchImpl", "lastCheck sData == null mFileName: " + sData.name);
                            break;
                        } else {
                            PatchFileEntry newEntry = newPatchConfig.shaderFiles.get(sData.name);
                            if (!(newEntry != null && TextUtils.equals(newEntry.md5, sData.md5))) {
                                canUpdate = false;
                                AppLog.d("WyTxPatchImpl", "lastCheck sData mFileName: " + sData.name);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            canUpdate = false;
        }
        // The three stored files must also still exist; a missing one returns false without moving
        // anything.
        if (!(canUpdate && microPatchList.exists() && oldShaderList.exists() && microPatchMd5.exists())) {
            return false;
        }
        FileUtil.copyFile(microPatchList, patchDirPatchList);
        // Each source is deleted after its copy, so until downloadConfig writes new lists a later
        // call finds nothing to move and returns false.
        microPatchList.delete();
        FileUtil.copyFile(oldShaderList, newShaderList);
        oldShaderList.delete();
        FileUtil.copyFile(microPatchMd5, patchDirPatchMd5);
        microPatchMd5.delete();
        AssetsUtils.copyAssetsToSD(ctx, "pkgversion", patchDir.getAbsolutePath());
        File downloadDir =  ctx.getExternalFilesDir("Micro/Temp");
        // Bundles in the temporary directory are removed once the moved lists are in place.
        FileUtil.deletePath(downloadDir.getAbsolutePath());
        if(smallPatches != null){
            smallPatches.clear();
        }
        return true;
    }


    /**
     * Splits a downloaded bundle into its small patches, assuming the bundle is their
     * concatenation in list order. Example: names [a, b] with sizes 100 and 50 place a at bytes 0
     * to 99 and b at 100 to 149; if a already exists with 100 bytes the stream skips 100 bytes and
     * reads b. Each piece is MD5-checked before it is written. Returns false for a name with no
     * entry in smallPatches, a checksum mismatch or any exception, so collectPatches must have
     * filled in the size, MD5 and path first.
     */
    public   boolean writeSmallPatches(String savePath, List<String> smallPatchNameList){
        if (TextUtils.isEmpty(savePath) || smallPatchNameList == null){
            AppLog.d("WyTxPatchImpl","savePath == null || smallPatchNameList == null");
            return false;
        }
        InputStream bigInputStream = null;
        OutputStream smallOutputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //打开BigPatch文件
            File bigPatchFile = new File(savePath);
            bigInputStream = new FileInputStream(bigPatchFile);

            for (int i = 0; i < smallPatchNameList.size(); i++) {
                // Reset per piece so each digest covers one small patch only.
                messageDigest.reset();
                //根据小包名获取小包对象
                String smallPatchName = smallPatchNameList.get(i);
                AppLog.d("WyTxPatchImpl","smallPatchName："+smallPatchName);
                WyTxPatchBean.SmallPatch smallPatch = smallPatches.get(smallPatchName);
                if(smallPatch == null ){
                    AppLog.d("WyTxPatchImpl","SmallPatch details acquisition failed");
                    return false;
                }
                AppLog.d("WyTxPatchImpl","smallPatchSavePath: "+smallPatch.smallPatchSavePath);
                File smallPatchFile = new File(smallPatch.smallPatchSavePath);
                //检查文件是否已存在
                if(smallPatchFile.exists() && smallPatchFile.length() == smallPatch.smallPatchSize){
                    AppLog.d("WyTxPatchImpl","small文件已存在："+ smallPatch.bigPatchName +"----"+smallPatch.smallPatchName);
                    bigInputStream.skip(smallPatch.smallPatchSize);
                    continue;
                }
                File parentFile = smallPatchFile.getParentFile();
                if(parentFile != null && !parentFile.exists()){
                    parentFile.mkdirs();
                }
                //创建小包文件
                smallOutputStream = new FileOutputStream(smallPatchFile);
                //从BigPatch中读取smallPatch.smallPatchSize
                byte[] smallPatchDate = new byte[smallPatch.smallPatchSize];
                bigInputStream.read(smallPatchDate);
                //MD5校验
                messageDigest.update(smallPatchDate);
                String actualMd5 = FileUtil.digestToHex(messageDigest);
                if(TextUtils.equals(actualMd5,smallPatch.smallPatchMd5)){
                    AppLog.d("WyTxPatchImpl","small文件MD5一致："+ smallPatch.bigPatchName +"----"+smallPatch.smallPatchName);
                    //写入small包
                    smallOutputStream.write(smallPatchDate);
                    smallOutputStream.flush();
                    FileUtil.close(smallOutputStream);
                }else {
                    AppLog.d("WyTxPatchImpl","small文件MD5异常："+ smallPatch.bigPatchName +"----"+smallPatch.smallPatchName+" 实际MD5："+actualMd5+" 期望MD5："+smallPatch.smallPatchMd5);
                    return false;
                }
            }
            return true;

        }catch (Exception e){
            e.printStackTrace();
            AppLog.e("WyTxPatchImpl",e.getMessage());
        }finally {
            // Closes the bundle stream and the last piece's stream on every exit path.
            FileUtil.close(bigInputStream);
            FileUtil.close(smallOutputStream);
        }
        return false;
    }

    /**
     * Downloads the bundle list for version from the "big_" folder, verifies it by MD5 and parses
     * it. Each section maps a bundle name to [size, [small patch names]]. Example:
     * {"file_sections":["s"],"s":{"b1":[300,["x","y"]]}} gives files {"s/b1" -> size 300, section
     * s} and smallPatches entries x and y, both pointing at s and b1. smallPatches must already
     * exist, as loadPatches ensures.
     */
    public final BigPatchList fetchBigPatchList(String version,String bigPatchListMd5) throws PatchException, JSONException {
        BigPatchList result = new BigPatchList();
        String tempUrl = "%s/big_%s/bigpatchlist_android64_highastc.txt";
        String bigList = HttpUtils.getString(String.format(tempUrl,YiKeConfig.getPatchListUrl(),version));
        verifyMd5(bigList,bigPatchListMd5);
        JSONObject jsonObject = new JSONObject(bigList);
        JSONArray sectionsArray = jsonObject.optJSONArray("file_sections");
        if (sectionsArray == null) {
            throw new JSONException("big file_sections is non-existent");
        }
        Map<String, PatchFileEntry> entryMap = new HashMap<>();
        for (int i = 0; i < sectionsArray.length(); i++) {
            String section = sectionsArray.optString(i);
            AppLog.d("WyTxPatchImpl","section: " + section);
            JSONObject sectionObject = jsonObject.optJSONObject(section);
            if (sectionObject == null) {
                throw new JSONException("big section: " + section + " is non-existent");
            }
            Iterator<String> keys = sectionObject.keys();
            while (keys.hasNext()) {
                String fileName = keys.next();
                JSONArray fileInfo = sectionObject.getJSONArray(fileName);
                int size = fileInfo.optInt(0);
                JSONArray smallPatchName = fileInfo.getJSONArray(1);
                if(smallPatchName == null){
                    throw new JSONException("smallPatchNameList is non-existent");
                }
                List<String> smallPatchNameList = new ArrayList<>();
                for (int j = 0; j < smallPatchName.length(); j++) {
                    String name = smallPatchName.optString(j);
                    smallPatchNameList.add(name);
                    //写smallPatches
                    WyTxPatchBean.SmallPatch smallPatch = new WyTxPatchBean.SmallPatch();
                    smallPatch.bigSection = section;
                    smallPatch.bigPatchName = fileName;
                    smallPatch.smallPatchName = name;
                    smallPatches.put(name,smallPatch);
                }

                // The "section/name" key matches how collectPatches builds bigKey.
                String key = section + File.separator + fileName;
                PatchFileEntry entry = new PatchFileEntry();
                entry.name = fileName;
                entry.md5 = "";
                entry.size = size;
                entry.section = section;
                entry.smallPatchNames = smallPatchNameList;
                entryMap.put(key,entry);
            }
        }
        String mappingVersion = jsonObject.optString("mapping_version");
        JSONArray mappingIgnoreList = jsonObject.optJSONArray("mapping_ignorelist");

        Set<String> mappingIgnoreSet = new HashSet<>();
        if (mappingIgnoreList != null) {
            for (int i = 0; i < mappingIgnoreList.length(); i++) {
                String ignoreName = mappingIgnoreList.optString(i);
                mappingIgnoreSet.add(ignoreName);
            }
        }
        result.files = entryMap;
        result.mappingVersion = mappingVersion;
        result.ignoreList = mappingIgnoreSet;

        return result;
    }

    /**
     * One file from a patch, shader or bundle list. Equality and hash use only the name, so
     * entries from different sections, or with different checksums, count as equal when the names
     * match.
     */
    public static class PatchFileEntry {
        public String name;
        public int size;
        public String md5;
        public String section;
        public List<String> smallPatchNames;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || PatchFileEntry.class != o.getClass()) return false;
            PatchFileEntry that = (PatchFileEntry) o;
            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    }

    /**
     * Parsed patch and shader lists; each half stays null when its list text was empty.
     */
    public static class PatchConfig {
        public Map<String, PatchFileEntry> patchFiles;
        public String patchMappingVersion;
        public Set<String> patchIgnoreList;

        public Map<String, PatchFileEntry> shaderFiles;
        public String shaderMappingVersion;
        public Set<String> shaderIgnoreList;
    }

   /**
    * Parsed bundle list; files is keyed by "section/name", and mappingVersion with ignoreList
    * picks the "big_" download folder.
    */
   public static class BigPatchList{
        public Map<String, PatchFileEntry> files;
        public String mappingVersion;
        public Set<String> ignoreList;
    }
}
