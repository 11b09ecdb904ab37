/*
 * Reads and writes UTF-8 text files in the app's files directory, taken from DataCenter's app
 * context. It also parses the RTT cache file, named by the config's configName, with Gson into an
 * insertion-ordered map. Read and parse failures give null, and write failures give false with a
 * log line, so callers check results instead of catching exceptions.
 */
package com.draletro.play.utils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.CacheIpRttBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/** Small text files of the core in the app's files folder, such as the area RTT cache. */
public class ConfigFileUtils {

    public static File getConfigFile(String name) {
        return new File(DataCenter.getInstance().getAppInfo().appContext.getFilesDir(), name);
    }

    public static boolean writeConfigFile(String content, File file, boolean append) {
        // With append false the file is replaced, and try-with-resources closes the stream even
        // when writing fails.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            VIULogger.water(6, "ConfigFileUtils", "write " + file + " failed: " + e);
            return false;
        }
    }

    public static String readConfigFile(File file) {
        try {
            // A missing file and any read error both give null.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The cached RTT of each client/area/node, oldest first; null when there is none. */
    public static LinkedHashMap<String, CacheIpRttBean> readRttCache() {
        String text = readConfigFile(getConfigFile(DataCenter.getInstance().getConfig().configName));
        if (text == null) {
            return null;
        }
        try {
            // The TypeToken keeps the generic type, so Gson builds a LinkedHashMap of
            // CacheIpRttBean whose order follows the JSON keys; malformed JSON gives null.
            return new Gson().fromJson(text, new TypeToken<LinkedHashMap<String, CacheIpRttBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
