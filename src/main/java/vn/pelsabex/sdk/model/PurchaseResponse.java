package vn.pelsabex.sdk.model;

/**
 * The answer to a purchase verification (payItemIAP) or a web purchase (webPurchase):
 * {code, message, data: {item_id, item_price, url}}.
 */
public class PurchaseResponse {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String item_id;
        private String item_price;
        private String url;

        public String getItemId() {
            return item_id;
        }

        public String getItemPrice() {
            return item_price;
        }

        public String getUrl() {
            return url;
        }
    }
}
