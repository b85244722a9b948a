// Stand-in for the channel SDK's result listener (the SDK itself can't be had): see README, "Stand-ins".
package com.oasissdk.common;

public class ApiListenerInfo {
    public void onSuccess(Object data) {
    }
}
