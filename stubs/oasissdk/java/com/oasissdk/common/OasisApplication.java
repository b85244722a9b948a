// Stand-in for the channel SDK's Application base class (the SDK itself can't be had): see README, "Stand-ins".
package com.oasissdk.common;

import android.app.Application;

public class OasisApplication extends Application {
}
