package cn.welsaren.health.bean;

/**
 * An order to pay that the H5 page hands over (payOrderAdd): the way to pay and that way's
 * order string.
 */
public class WX_Pay_Entry {

    /**
     * Only the string of the chosen payment_method is expected to be set; the others may be null.
     */
    private String payment_method;
    private WxPay wxpay_string;
    private String alipay_string;
    private String unionpay_string;

    public String getPayment_method() {
        return payment_method;
    }

    public WxPay getWxpay_string() {
        return wxpay_string;
    }

    public String getAlipay_string() {
        return alipay_string;
    }

    public String getUnionpay_string() {
        return unionpay_string;
    }

    /** The signed WeChat Pay order that the server prepared. */
    public static class WxPay {
        /**
         * The server signed these values, so they are passed on unchanged. timestamp stays text,
         * as it was signed.
         */
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String sign;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
