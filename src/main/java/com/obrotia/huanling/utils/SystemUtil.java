/*
 * Static helpers that read game settings (GAME_URL, CPS_ID) from assets config.properties, pass
 * meta-data lookups to the library's SystemUtil, and report the device model, the Android release
 * and the CPU name. A missing config key gives an empty string.
 */
package com.obrotia.huanling.utils;

import android.content.Context;
import android.os.Build;

import com.ixlerex.llibrary.util.AssetProperty;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemUtil {

    // 游戏配置文件（assets）
    private static final String CONFIG = "config.properties";

    public static String getGameUrl(Context context) {
        return new AssetProperty(context, CONFIG).getConfig("GAME_URL", "");
    }

    public static String getCpsId(Context context) {
        return new AssetProperty(context, CONFIG).getConfig("CPS_ID", "");
    }

    /**
     * meta-data 值
     */
    public static String getId(Context context, String key) {
        return com.ixlerex.llibrary.util.SystemUtil.getId(context, key);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * CPU 名称，取自 /proc/cpuinfo 的 Hardware 或 model name 行；读不到时为 ""
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with either key wins, and lines without a colon are
                // skipped. Example: "model name : ABC" returns "ABC", the text after the first
                // colon, trimmed.
                if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // An unreadable /proc/cpuinfo ends the same way as a file with no matching line, with
            // an empty result.
            e.printStackTrace();
        }
        return "";
    }
}
