package com.ixlerex.llibrary.channelsdk.listener;

/**
 * Bridges channel login results to IXLEREX. extention carries "time|sessid", and LoginFail uses code
 * 1004.
 */
public interface ILoginListener {
    /**
     * 登陆成功回调接口
     *
     * @param uid       用户id
     * @param token     游戏token
     * @param extention 扩展参数
     */
    void LoginSuccess(String uid, String token, String extention);

    /**
     * 登陆失败回调接口
     *
     * @param msg       错误信息
     * @param errorcode 错误代码
     */
    void LoginFail(String msg, int errorcode);

}
