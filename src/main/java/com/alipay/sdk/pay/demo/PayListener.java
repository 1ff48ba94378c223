/*
 * Callback that receives the parsed payment result once a payment finishes.
 */
package com.alipay.sdk.pay.demo;

/** 
 * 
 * <p>预提交结果反馈监听器实现外部回调</p>
 */
public interface PayListener {
    void onResult(PayResult obj);
}
