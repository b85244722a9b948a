// Stand-in for the channel SDK's exit listener (the SDK itself can't be had): see README, "Stand-ins".
package com.oasissdk.common;

public interface ExitListener {
    void ExitSuccess(String data);

    void fail(String msg);
}
