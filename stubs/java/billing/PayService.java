/*
 * Stands in for the payment SDK (the 微信支付 / 支付宝支付 client) that the app pays through; that SDK is not available here.
 * It takes no money and answers every payment as not paid. App code has no way to change that: only code in this
 * package (a test) may replace the package-private gateway.
 */
package billing;

public final class PayService {

    /** What answers a payment: true when the order is paid. */
    interface Gateway {
        boolean pay(String orderId, String payType, String money);
    }

    static Gateway gateway = new Gateway() {
        @Override
        public boolean pay(String orderId, String payType, String money) {
            return false;
        }
    };

    private PayService() {
    }

    /**
     * Pays the order's amount the chosen way ("微信支付" or "支付宝支付") and tells whether it went through.
     */
    public static boolean pay(String orderId, String payType, String money) {
        return gateway.pay(orderId, payType, money);
    }
}
