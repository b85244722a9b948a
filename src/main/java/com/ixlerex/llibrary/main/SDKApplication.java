/*
 * Adds nothing of its own; super.onCreate() runs OasisApplication's own setup.
 */
package com.ixlerex.llibrary.main;

import com.oasissdk.common.OasisApplication;

public class SDKApplication extends OasisApplication {
    @Override
    public void onCreate() {
        super.onCreate();


    }



}
