package com.obrotia.tzlibrary.utils;

import android.content.Context;

import com.ixlerex.llibrary.util.AssetProperty;

import java.util.Properties;

/**
 * Image settings of the game page, read from assets/imgvalues.txt (key=value lines).
 */
public class ImgValues {

    public static Properties values = new Properties();

    public static void readAssetsTxt(Context context) {
        Properties read = AssetProperty.getAssetsProperty(context, "imgvalues.txt");
        if (read != null) {
            values = read;
        }
    }
}
