package vn.pelsabex.sdk.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;

/**
 * Shows a web page (support page, web payment page) from the extra ES_SDK_WEB_URL_KEY with the
 * title WEB_TITLE. The page reports a payment through window.Android.paymentResult(itemId, price);
 * this activity then ends with result 168, ITEM_ID and ITEM_PRICE.
 */
public class ESWebActivity extends AppCompatActivity implements IWebPurchase {
    public static final String JS_INTERFACE_NAME = "Android";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.es_web_activity);
        String title = getIntent().getStringExtra("WEB_TITLE");
        ((TextView) findViewById(R.id.webTitle)).setText(title == null ? "" : title);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this, this), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // A payment page hands over to a wallet app by its own link.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("ES_SDK_WEB_URL_KEY"));
    }

    @Override
    public void paymentResult(String itemId, int price) {
        runOnUiThread(() -> {
            setResult(PelsaBexSDK.PELSABEX_SDK_WEB_PAYMENT_RESULT_CODE,
                    new Intent().putExtra("ITEM_ID", itemId).putExtra("ITEM_PRICE", price));
            finish();
        });
    }
}
