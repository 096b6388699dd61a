package vn.pelsabex.sdk.login;

/**
 * Receives the web payment page's result (through WebAppInterface).
 */
public interface IWebPurchase {
    void paymentResult(String itemId, int price);
}
