package com.ixlerex.llibrary.channelsdk.listener;

/**
 * Fires after the channel SDK confirms exit. IXLEREX forwards it to ISDKListener.exit().
 */
public interface ILogOutListener {
    void LogOutListener();
}
