// Stand-in for the channel SDK's init listener (the SDK itself can't be had): see README, "Stand-ins".
package com.oasissdk.common;

public interface InitListener {
    void Success(String data);

    void fail(String msg);
}
