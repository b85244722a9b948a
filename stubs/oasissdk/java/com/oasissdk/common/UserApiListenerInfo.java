// Stand-in for the channel SDK's account listener (the SDK itself can't be had): see README, "Stand-ins".
package com.oasissdk.common;

public class UserApiListenerInfo {
    public void onLogout(Object result) {
    }
}
