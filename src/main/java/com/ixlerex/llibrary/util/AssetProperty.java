/*
 * Loads a UTF-8 properties file from the app's assets once, when the object is built, and answers
 * key lookups from it. Lookups fall back to the caller's default whenever the file could not be
 * read.
 */
package com.ixlerex.llibrary.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AssetProperty {
    Context context;
    Properties prop = null;
    String filepath = "";

    public AssetProperty(Context context, String filepath) {
        this.context = context;
        this.filepath = filepath;
        if (prop == null)
            prop = getAssetsProperty(context, filepath);
    }

    /**
     * Returns defaultvalue both when loading failed and when a loaded file lacks the key.
     */
    public String getConfig(String key, String defaultvalue) {
        if (prop == null)
            return defaultvalue;
        return prop.getProperty(key, defaultvalue);
    }

    /**
     * Any failure, such as a missing asset or a read error, is logged and becomes a null result
     * rather than an exception.
     */
    public static Properties getAssetsProperty(Context context, String path_name) {
        try {
            Properties prop = new Properties();
            AssetManager am = context.getAssets();
            InputStream is = am.open(path_name);
            InputStreamReader ins = new InputStreamReader(is, "UTF-8");
            prop.load(ins);
            ins.close();
            return prop;

        } catch (Exception ex) {
            Log.e("AssetProperty", ex.toString());
        }
        return null;
    }
}
