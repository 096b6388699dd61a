/*
 * Runs purchases against a signed-in session. Google Play purchases go through the billing
 * client's test store, web purchases go through ESWebActivity and its JavaScript interface, and
 * the file also covers a payment-app deep link and the support page. signIn runs before each test:
 * it names the product catalogue, prices gem_100 and pack_50 on the server, saves a registered
 * session and inits signed in. stop sets the test store back to unpaid before closing the host, so
 * a paid setting does not carry into the next test.
 */
package vn.pelsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.PelsaBexTestStore;
import com.pribevan.sgc.esgamebridge.Bridge;
import com.pribevan.sgc.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import vn.pelsabex.sdk.login.ESWebActivity;
import vn.pelsabex.sdk.login.WebAppInterface;
import vn.pelsabex.sdk.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameHost host;

    @Before
    public void signIn() throws Exception {
        // Entries are id:price:currency, with an optional :subs. Here gem_100 is in-app at 22000
        // VND and vip_month is a subscription at 99000 VND. pack_50 is not listed, so it is priced
        // only on the server, for web purchases.
        System.setProperty("stub.billing.products", "gem_100:22000:VND,vip_month:99000:VND:subs");
        host = new GameHost();
        host.server.setPrice("gem_100", 22000);
        host.server.setPrice("pack_50", 50000);
        host.savedSession("register", "username", "dung", "email", "dung@example.com",
                "password", "secret12", "password_confirmation", "secret12");
        host.initSignedIn();
    }

    @After
    public void stop() {
        PelsaBexTestStore.setPaid(false);
        host.close();
    }

    /**
     * The expected callback text serves both as the wait's label and as what host.got must report.
     */
    private void waitForBilling(String result) {
        host.waitFor(result, () -> host.got(result));
    }

    /**
     * Reads the URL last handed to the activity's webView from Robolectric's shadow, without
     * loading anything.
     */
    private String loadedUrl(ESWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void paidGooglePlayPurchaseIsVerifiedByTheServer() {
        PelsaBexTestStore.setPaid(true);
        Bridge.getInstance().DoGGBillingPurchase("gem_100", "7", "role9", "x");
        waitForBilling("onGGBillingResult(true, gem_100)");
    }

    @Test
    public void unpaidGooglePlayPurchaseGivesNoPaidResult() {
        Bridge.getInstance().DoGGBillingPurchase("gem_100", "7", "role9", "x");
        // Unpaid, the flow ends USER_CANCELED. The test waits for the PelsaBexSDK log line saying
        // so, then pumps once more before asserting that no onGGBillingResult arrived.
        host.waitFor("the store's answer", () -> ShadowLog.getLogsForTag("PelsaBexSDK").stream()
                .anyMatch(log -> log.msg.contains("User canceled")));
        host.pump();
        assertFalse(host.got("onGGBillingResult"));
    }

    @Test
    public void googlePlayPurchaseRefreshesAnExpiredToken() {
        PelsaBexTestStore.setPaid(true);
        // The server's tokens are expired first, so a paid result shows that the SDK got a fresh
        // token before the purchase was checked.
        host.server.expireAccessTokens();
        Bridge.getInstance().DoGGBillingPurchase("gem_100", "7", "role9", "x");
        waitForBilling("onGGBillingResult(true, gem_100)");
    }

    @Test
    public void productItemsThenInAppBilling() {
        PelsaBexTestStore.setPaid(true);
        // The product types passed here must match the catalogue (gem_100 inapp, vip_month subs).
        // The pump lets the query answers, which are posted to the main thread, run before the
        // purchase starts.
        PelsaBexSDK.getInstance().setProductItems(new String[]{"gem_100", "vip_month"}, new String[]{"inapp", "subs"});
        host.pump();
        PelsaBexSDK.getInstance().inAppBilling("gem_100", 7, "role9", "x");
        waitForBilling("onGGBillingResult(true, gem_100)");
    }

    @Test
    public void webPurchaseReportsThePagesResult() throws Exception {
        host.javaHost();
        PelsaBexSDK.getInstance().inAppBillingWeb("pack_50", 7, "role9", "x");
        host.waitFor("payment page", () -> host.open(ESWebActivity.class) != null);
        WebView webView = host.open(ESWebActivity.class).findViewById(R.id.webView);
        String page;
        // Robolectric's WebView renders nothing, so the page is fetched from the loaded URL. The
        // assert needs server id 7 and the button's paymentResult call with the server price
        // 50000.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("server 7<") && page.contains("Android.paymentResult('pack_50', 50000)"));
        // what the page's button runs
        ((WebAppInterface) shadowOf(webView).getJavascriptInterface(ESWebActivity.JS_INTERFACE_NAME)).paymentResult("pack_50", 50000);
        waitForBilling("onWebBillingResult(pack_50, 50000)");
    }

    @Test
    public void paymentAppDeepLinkReopensThePaymentPage() throws Exception {
        Bridge.getInstance().DoWebBillingPurchase("pack_50", "7", "role9", "x");
        host.waitFor("payment page", () -> host.open(ESWebActivity.class) != null);
        ESWebActivity first = host.open(ESWebActivity.class);
        String returnUrl = host.server.url() + "pay/return";
        // return_url is URL-encoded so that it travels as one query value. When the page reopens,
        // resultCode and orderId are expected to be appended to it, giving url +
        // pay/return?resultCode=0&orderId=42, while partnerCode is dropped.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.pribevan.sgc.jp://payment?partnerCode=MOMO&return_url="
                + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8.name()) + "&resultCode=0&orderId=42"));
        host.newIntent(host.open(Bridge.class), link);
        // The link goes to the open Bridge as a new intent, and the test waits for a different
        // ESWebActivity instance to appear.
        host.waitFor("reopened page", () -> host.open(ESWebActivity.class) != first);
        assertEquals(returnUrl + "?resultCode=0&orderId=42", loadedUrl(host.open(ESWebActivity.class)));
        // paymentResult is called on the activity itself here, not through the JavaScript
        // interface.
        host.open(ESWebActivity.class).paymentResult("pack_50", 50000);
        waitForBilling("onWebBillingResult(pack_50, 50000)");
    }

    @Test
    public void supportPageOpensWithTheAccessToken() {
        Bridge.getInstance().ShowWebSupportPage();
        host.waitFor("support page", () -> host.open(ESWebActivity.class) != null);
        ESWebActivity web = host.open(ESWebActivity.class);
        // The support URL must end with the current access token as its token parameter.
        assertTrue(loadedUrl(web).endsWith("?token=" + Utils.getAccess_token()));
        assertEquals(web.getString(R.string.support), ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
        // the bridge stays under the page while the player reads it
        long shown = SystemClock.uptimeMillis();
        // Waits until more than 2000 ms of SystemClock uptime have passed, then checks that the
        // Bridge activity is still open.
        host.waitFor("2 s on the page", () -> SystemClock.uptimeMillis() - shown > 2000);
        assertNotNull(host.open(Bridge.class));
    }
}
