/*
 * Bridges a WebView page to native code: a page that calls paymentResult has the item id and price
 * forwarded to the IWebPurchase callback given at construction.
 */
package vn.pelsabex.sdk.login;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context mContext;

    private IWebPurchase callback;

    WebAppInterface(Context c, IWebPurchase callback) {
        mContext = c;
        this.callback = callback;
    }

    /**
     * Runs on the WebView's JavaScript thread, not the UI thread; with a null callback the call
     * only logs.
     */
    @JavascriptInterface
    public void paymentResult(String itemId, int price) {
        Log.e("WebAppInterface ", "paymentResult itemId " + itemId + " price " + price);
        if (callback != null) callback.paymentResult(itemId, price);
    }
}
