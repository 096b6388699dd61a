/*
 * Runs the game's purchase paths against a local Mars server and the PelsaBexTestStore billing
 * store: Google Play init, product queries, purchases and their server checks, recovery of lost
 * orders, DMM, OneStore, design purchases and web pages. Each test puts a product list in a system
 * property, starts a fresh server and logs a new game in by one click. Tests steer the game by
 * pointing the Mars agent at other addresses with marsAt and by switching the store's paid flag.
 * They then wait for the callback strings the game records. The teardown resets the static paid
 * flag and the ecoin table, so no test sees another's state.
 */
package com.pribevan.mars.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.PelsaBexTestStore;
import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.purchase.PurchaseMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Purchases as the game runs them, against the Mars server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    MarsTestGame game;
    MarsServerStandIn server;

    @Before
    public void start() throws Exception {
        // The list holds six products written as id:price:currency. In the callbacks below,
        // DoPurchase picks a product by its 1-based place in this list; for example, "2" gives
        // gem_500.
        System.setProperty("stub.billing.products", "gem_100:120:JPY,gem_500:4500:JPY,gem_1:1:JPY,gem_2:2:JPY,gem_3:3:JPY,gem_4:4:JPY");
        server = MarsServerStandIn.start();
        // The server starts before the game, because the login is pointed at its URL.
        startGameAndLogIn();
    }

    private void startGameAndLogIn() {
        game = new MarsTestGame();
        // Also called halfway through lostGoldUntilTheReportIsResent to start the game again.
        LoginMgr.Instance().SetServiceURL(server.url() + "/mars");
        LoginMgr.Instance().LoginByOneClick();
        await("MarsPlatform.doEventLoginSuccess");
    }

    @After
    public void stop() {
        // The game stops before the server; the paid flag and ecoin are static, so they are
        // cleared here.
        game.stop();
        PelsaBexTestStore.setPaid(false);
        OrderHandlers.ecoin.clear();
        server.stop();
    }

    private void await(String message) {
        // game.got matches partial strings, as the truncated messages awaited below show.
        game.waitFor(message, () -> game.got(message));
    }

    private void initGooglePlay() {
        // Init returns 0 at once and reports its success later through the callback.
        assertEquals(0, GooglePlatform.Instance().InitGoogleIAB("KEY", "s1", "c1", "Hero"));
        await("GooglePlatform.doEventInitSucceeded([1])");
    }

    /** The Mars service answers from elsewhere from now on (requests already sent keep theirs). */
    private void marsAt(String url) {
        // Only the Mars agent is redirected.
        NetAgent.getInstance().setAgentUrl(NetworkDefine.AgentID.MarsAgent, url);
    }

    /** The Mars service of a stopped stand-in: an address that answers nothing. */
    private static String nowhere() throws Exception {
        // A fresh server that has been stopped leaves a URL that is no longer served, so requests
        // sent to it fail.
        MarsServerStandIn stopped = MarsServerStandIn.start();
        String url = stopped.url() + "/mars";
        stopped.stop();
        return url;
    }

    @Test
    public void googlePlayInit() {
        // An empty third argument is refused with 67026 and reported as init failure 0; a second
        // init after a success returns 41009.
        assertEquals(67026, GooglePlatform.Instance().InitGoogleIAB("KEY", "s1", "", "Hero"));
        await("GooglePlatform.doEventInitFailed([0])");
        initGooglePlay();
        assertEquals(41009, GooglePlatform.Instance().InitGoogleIAB("KEY", "s1", "c1", "Hero"));
    }

    @Test
    public void products() {
        // Querying before init gives 67039 and an empty list.
        GooglePlatform.Instance().queryInventoryInApp();
        await("GooglePlatform.doEventQueryInventory(67039, [])");
        initGooglePlay();
        GooglePlatform.Instance().queryInventoryInApp();
        await("GooglePlatform.doEventQueryInventory(0, [UJBillingProduct");
        // The regex cuts the gem_500 JSON object out of the recorded callbacks, so that
        // UJBillingProduct can be rebuilt from it.
        Matcher product = Pattern.compile("UJBillingProduct => (\\{[^}]*gem_500[^}]*\\})").matcher(game.received.toString());
        assertTrue(product.find());
        assertEquals("4500.0", new UJBillingProduct(product.group(1)).getPrice());
        assertEquals("4500.0", GooglePlatform.GetSkuPrice("gem_500"));
        assertEquals("4500 JPY", GooglePlatform.GetSkuFormatPrice("gem_500"));
        assertEquals("JPY", GooglePlatform.GetSkuCurrency("gem_500"));
        // 4500 JPY in micros: 4500 × 1,000,000 = 4,500,000,000.
        assertEquals(4500000000L, GooglePlatform.GetSkuPriceAmountMicros("gem_500"));
        // An unknown id gives "-1".
        assertEquals("-1", GooglePlatform.GetSkuPrice("gem_9"));
    }

    @Test
    public void purchase() {
        initGooglePlay();
        // With the store unpaid, DoPurchase still returns 0, and the purchase ends as
        // user-cancelled.
        assertEquals(0, GooglePlatform.Instance().DoPurchase("1", "account"));
        await("GooglePlatform.doEventUserCanceled([1])");
        // Index 9 is past the six products; the purchase fails with 67005.
        GooglePlatform.Instance().DoPurchase("9", "account");
        await("GooglePlatform.doEventPurchaseFailed([67005])");
        PelsaBexTestStore.setPaid(true);
        GooglePlatform.Instance().DoPurchase("2", "account");
        // With payment on, order UJ2 succeeds for gem_500 with a Google order id starting "GPA.",
        // and gold for one order is then requested.
        await("GooglePlatform.doEventPurchaseSucceeded([UJ2, gem_500, GPA.");
        await("GooglePlatform.doEventRequestGold([1])");
    }

    @Test
    public void lostOrdersAndVerifyFailures() throws Exception {
        initGooglePlay();
        PelsaBexTestStore.setPaid(true);
        server.on(113, 21, call -> call.reply(1131, 0));
        // Each verifier pairs with a failure code: the stopped server gives 41006, an unknown path
        // 41007, the page path 41008, and the real service with the override gives 41005.
        String[] verifiers = {nowhere(), server.url() + "/none", server.url() + "/pages/mars", server.url() + "/mars"};
        int[] codes = {41006, 41007, 41008, 41005};
        for (int i = 0; i < codes.length; i++) {
            // The order is made against the real service; switching only afterwards makes just the
            // later check reach the verifier under test.
            marsAt(server.url() + "/mars");
            GooglePlatform.Instance().DoPurchase(String.valueOf(i + 3), "account");
            marsAt(verifiers[i]);
            await("GooglePlatform.doEventVerifyFail([" + codes[i] + "])");
        }
        GooglePlatform.Instance().queryPurchases();
        await("GooglePlatform.doEventGotGPPOrderInfo");
        // Picks the order ids of the failed gem_1 and gem_2 purchases from the order info.
        Matcher orderIds = Pattern.compile("(GPA[^\"]*)\":\\{\"productID\":\"gem_[12]\"").matcher(game.received.toString());
        assertTrue(orderIds.find());
        String first = orderIds.group(1);
        assertTrue(orderIds.find());
        // Claiming those two orders requests gold for 2; claiming all of them then requests gold
        // for 4.
        GooglePlatform.GPPClaimOrder(new String[]{first, orderIds.group(1)});
        await("GooglePlatform.doEventRequestGold([2])");
        GooglePlatform.GPPClaimAllOrder();
        await("GooglePlatform.doEventRequestGold([4])");
    }

    @Test
    public void lostGoldUntilTheReportIsResent() throws Exception {
        initGooglePlay();
        PelsaBexTestStore.setPaid(true);
        GooglePlatform.Instance().DoPurchase("1", "account");
        // Once the order is there, the purchase check goes out and waits while the test holds the
        // stand-in (it answers one request at a time); the report after the consume then fails.
        String nowhere = nowhere();
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(2);
        // While the test holds the server's monitor, its reply is held back, the main looper is
        // drained and the agent is pointed nowhere.
        synchronized (server) {
            game.idle();
            marsAt(nowhere);
        }
        // The failed report gives 41006, the same code as the stopped verifier above.
        await("GooglePlatform.doEventVerifyFail([41006])");
        marsAt(server.url() + "/mars");
        // Buying the same product again is handled as lost gold, not as a failed purchase.
        GooglePlatform.Instance().DoPurchase("1", "account");
        await("GooglePlatform.doEventHandleLostGold([1])");
        assertTrue(!game.got("GooglePlatform.doEventPurchaseFailed"));
        // The next start reports the consumed purchase again: the gold is delivered.
        startGameAndLogIn();
        initGooglePlay();
        PelsaBexTestStore.setPaid(false);
        // With payment off, this purchase in the new session ends as cancelled.
        GooglePlatform.Instance().DoPurchase("1", "account");
        await("GooglePlatform.doEventUserCanceled");
    }

    @Test
    public void orderCounts() {
        initGooglePlay();
        PelsaBexTestStore.setPaid(true);
        GooglePlatform.Instance().DoPurchase("2", "account");
        await("GooglePlatform.doEventRequestGold([1])");
        // Clearing the record lets the next await match only new callbacks.
        game.received.clear();
        // The order list reports the one delivered order.
        assertEquals(0, GooglePlatform.Instance().RequestUJOrderList());
        await("GooglePlatform.doEventRequestGold([1])");
        // Without the Play Store app the count of request 12 goes to PribevanPlatform, with it to GooglePlatform.
        assertEquals(0, PribevanPlatform.RequestUJOrderList("s1", "c1", "Hero"));
        await("PribevanPlatform.doUJEventRequestGold([1])");
        // Installing a package named com.android.vending makes the Play Store count as present.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(game.activity.getPackageManager()).installPackage(playStore);
        game.received.clear();
        PribevanPlatform.RequestUJOrderList("s1", "c1", "Hero");
        await("GooglePlatform.doEventRequestGold([1])");
        // Empty channel and hero arguments make the call return 1.
        assertEquals(1, PribevanPlatform.RequestUJOrderList("s1", "", ""));
        // DMM without init returns 67026.
        assertEquals(67026, DmmAppStorePlatform.Instance().RequestUJOrderList());
    }

    /** Google v1 orders (cmd 67): no first-commit line sends them, so the game's requests go through NetAgent as the factory numbers them. */
    @Test
    public void googleV1Orders() throws Exception {
        // The checkout event awaited below goes through the app event logger, so it is set up
        // first.
        FacebookManager.getInstance().initAppEventLogger();
        NetAgent agent = NetAgent.getInstance();
        // Request 41 with index 9 is refused; the refusal shows only as a toast.
        agent.sendRequest(NetworkDefine.AgentID.MarsAgent, 41, new String[]{"9", "s1", "c1", "Hero", "0"});
        game.waitFor("refused order", () -> "The order could not be created: 67005".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        agent.sendRequest(NetworkDefine.AgentID.MarsAgent, 41, new String[]{"2", "s1", "c1", "Hero", "0"});
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_500\",\"purchaseState\":0,\"obfuscatedProfileId\":\"UJ1\",\"purchaseToken\":\"t1\"}";
        // The signature "forged" fails with 67013.
        agent.sendRequest(NetworkDefine.AgentID.MarsAgent, 42, new String[]{"forged", json});
        await("GooglePlatform.doEventVerifyFail([67013])");
        // The accepted signature is the Base64 of the SHA-256 digest of the JSON's exact UTF-8
        // bytes.
        String signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)));
        agent.sendRequest(NetworkDefine.AgentID.MarsAgent, 42, new String[]{signature, json, "UJ1"});
        game.waitFor("checkout event", () -> logged("AppEventsLogger", "fb_mobile_initiated_checkout"));
        assertEquals(0, PribevanPlatform.RequestUJOrderList("s1", "c1", "Hero"));
        await("PribevanPlatform.doUJEventRequestGold([1])");
        // Request 43 starts an inventory query, which shows only in the log.
        agent.sendRequest(NetworkDefine.AgentID.MarsAgent, 43, new String[]{"KEY"});
        game.waitFor("inventory", () -> logged("MARS", "start query all inventory"));
    }

    private static boolean logged(String tag, String text) {
        // True when any entry under the tag contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void dmmOrder() {
        DmmAppStorePlatform dmm = DmmAppStorePlatform.Instance();
        // Before any init, order creation fails with 67001; after the store init alone it fails
        // with 67026; after the billing init it succeeds as UJ1.
        assertEquals(67001, dmm.CreateUJOrder("pay", "5", 2, 100, "server"));
        await("DmmAppStorePlatform.doEvenCreateOrder(67001, [])");
        dmm.InitDmmGameStore("app", false);
        await("DmmAppStorePlatform.doEventInitResult(0, [])");
        assertEquals(67026, dmm.CreateUJOrder("pay", "5", 2, 100, "server"));
        dmm.InitDmmBilling("billing", "token", "secret");
        assertEquals(0, dmm.CreateUJOrder("pay", "5", 2, 100, "server"));
        await("DmmAppStorePlatform.doEvenCreateOrder(0, [UJ1])");
    }

    @Test
    public void oneStore() {
        UJOneStoreInterface store = UJOneStoreInterface.Instance();
        store.CreateUJOrder("2", "s1", "c1", "Hero", "extra");
        await("UJOneStoreInterface.doEventCreateOrder(0, [gem_500, UJ1])");
        store.VerifyOrder("signature", "{\"orderId\":\"1\",\"productId\":\"gem_500\",\"purchaseState\":0,\"obfuscatedProfileId\":\"UJ1\"}");
        // A signature that is not valid fails with 67013, as in the v1 test.
        await("UJOneStoreInterface.doEventVerifyOrder(67013, [67013])");
        store.RequestUJOrderList("s1", "c1", "Hero");
        await("UJOneStoreInterface.doEventRequestUJOrderList(0, [0])");
        store.RequestAllProductID();
        // Product ids arrive in the order of the system property.
        await("UJOneStoreInterface.doEventRequestAllProductID(0, [gem_100, gem_500, gem_1");
    }

    @Test
    public void designPurchases() {
        PurchaseMgr purchases = PurchaseMgr.Instance();
        purchases.DesignPurchase("7", "store-token", "s1", "c1", "Hero", "user");
        // With no ecoin entry for the token, the design purchase fails with 67044.
        await("PurchaseMgr.doEventDesignPurchaseResult(67044, , 7, 0)");
        // Giving the token 2 in the server's ecoin table makes the same call succeed.
        OrderHandlers.ecoin.put("store-token", 2);
        purchases.DesignPurchase("7", "store-token", "s1", "c1", "Hero", "user");
        await("PurchaseMgr.doEventDesignPurchaseResult(0, 0, 7, 1)");
        // The count stays at 1 until Confirm, and it is 0 afterwards.
        purchases.Count("s1", "c1", "Hero");
        await("PurchaseMgr.doEventCountResult(1)");
        purchases.Purchase("store-token");
        await("PurchaseMgr.doEventPurchaseResult(0, , 1)");
        purchases.UpdateAndPurchase("store-token", "gem_100", 3);
        await("PurchaseMgr.doEventUpdateAndPurchaseResult(0, , 1, gem_100, 3)");
        purchases.Confirm("store-token", "s1", "c1", "Hero");
        await("PurchaseMgr.doEventConfirmSuccess()");
        purchases.Count("s1", "c1", "Hero");
        await("PurchaseMgr.doEventCountResult(0)");
    }

    @Test
    public void ujWebPages() {
        // OptionPassURL makes the web URL carry a token and showtype=1.
        PribevanPlatform.StartUJWebExtend("device", "account", "5", "", "", "item", PribevanPlatform.OptionPassURL, "");
        await("MarsPlatform.doEventGetUJWebURL([" + server.url() + "/pages/ujweb?token=");
        assertTrue(game.received.toString().contains("&showtype=1])"));
        PribevanPlatform.StartWebBilling("name", "billing-token", "billing-secret", "");
        // Web billing opens frame 4.
        game.waitFor("UJ web frame", () -> game.frameId() == 4);
    }
}
