package com.ixlerex.llibrary.ixlerex.listener;

/*
结果回调，登录成功、失败、退出、切换账号、下发游戏内商品等
 */
public interface ISDKListener {
    //登录成功
    void LoginSuccess(String userId, String token, String phoneNum);

    //切号登录
    void ReLoginSuccess(String userID, String token);

    //登录失败
    void LoginFail(String code, int channel);

    //支付成功
    void PaySuccess(String code);

    //支付失败
    void PayFail(String code, int channel);

    //支付取消
    void PayCancel();

    //取消退出
    void exitanCancel();

    //退出游戏
    void exit();

    //三网签约
    void CallCarrierPay();

    //通知游戏 游戏内商品下发
    void goodsLssue(String goodCode, String cpSign, String chargeAccount);
}
