package com.ixlerex.llibrary.channelsdk.listener;

/**
 * Pay outcome callbacks. IXLEREX maps PayFail to code 1005 and drops the cancel and carrier
 * messages.
 */
public interface IPayListener {
    /**
     * 支付成功
     *
     * @param msg 成功信息
     */
    void PaySuccess(String msg);

    /**
     * 支付失败
     *
     * @param msg 失败信息
     */
    void PayFail(String msg);

    /**
     * 支付取消
     *
     * @param msg 取消信息
     */
    void PayCancel(String msg);

    /**
     * 电信/移动/联通支付
     *
     * @param msg 操作信息
     */
    void CallCarrierPay(String msg);
}
