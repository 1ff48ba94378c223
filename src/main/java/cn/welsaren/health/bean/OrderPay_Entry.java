package cn.welsaren.health.bean;

/**
 * An existing order to pay with WeChat (payOrderPay): the signed order in pay_string.
 */
public class OrderPay_Entry {

    /**
     * Filled by name from the page's JSON, so the fields keep its key spelling.
     */
    private String payment_method;
    private WX_Pay_Entry.WxPay pay_string;

    public String getPayment_method() {
        return payment_method;
    }

    public WX_Pay_Entry.WxPay getPay_string() {
        return pay_string;
    }
}
