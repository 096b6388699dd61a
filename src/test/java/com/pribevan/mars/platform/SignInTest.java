/*
 * Runs each sign-in platform end to end under Robolectric, with the test playing the user's part
 * at each step. It starts the activity the SDK asked Android for, hands a result back to the
 * game's activity, or steers the web frame's WebView to a URL. It then checks callback lines, the
 * server's bind list keyed by platform number, and the local token stores. The Twitter server
 * lives for the whole class, while the game and Mars server are rebuilt for each test. The
 * stub.*.account system properties choose which user each provider signs in as and are cleared
 * after every test.
 */
package com.pribevan.mars.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.pribevan.mars.GooglePlay.GoogleLoginProxyActivity;
import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.facebook.FacebookTokenStore;
import com.pribevan.mars.null_.TwitterManager;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.server.MarsServerStandIn;
import com.pribevan.mars.server.MarsServerStandIn.Account;
import com.twitter.server.TwitterStandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in platforms as the game calls them: LoginMgr → PlatformMgr → the platform's
 * sign-in (stand-ins for Google, Facebook and Twitter; the web pages for Apple) → the Mars server
 * stand-in → the stored bind list → the game's Callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** twitter4j reads its authorize page address from its process-wide configuration, made at first use. */
    private static TwitterStandIn twitter;
    private MarsTestGame game;
    private MarsServerStandIn server;
    private LoginMgr login;

    @Before
    public void start() throws Exception {
        game = new MarsTestGame();
        server = game.startServer();
        login = LoginMgr.Instance();
        game.await("MarsPlatform.doEventGetSettingsComplete");
    }

    /**
     * Starts the Twitter server once and points twitter4j at it before any test can make twitter4j
     * build its configuration.
     */
    @BeforeClass
    public static void startTwitter() throws Exception {
        twitter = TwitterStandIn.start();
        twitter.useForTwitter4j();
    }

    @AfterClass
    public static void stopTwitter() {
        twitter.stop();
    }

    @After
    public void stop() {
        game.stop();
        // Clears the chosen provider users so none leaks into the next test. With no user set, a
        // sign-in ends as a cancel or denial, as the Google cancel test and the second Twitter
        // attempt rely on.
        System.clearProperty("stub.google.account");
        System.clearProperty("stub.facebook.account");
        System.clearProperty("stub.twitter.account");
    }

    /**
     * Waits only for the login-success line and returns the server record for the player ID now
     * held. It does not check the callback's arguments.
     */
    private Account loggedIn() {
        game.await("MarsPlatform.doEventLoginSuccess");
        return server.account(login.GetPlayerID());
    }

    /**
     * Makes a plain one-click account so the bind tests have a logged-in player to attach
     * platforms to.
     */
    private Account oneClickAccount() {
        login.LoginByOneClick();
        return loggedIn();
    }

    /** Starts the activity of that type that the SDK asked Android for, as Android would. */
    private <T extends Activity> T launch(Class<T> type) {
        // Drains the started-activity queue, discarding intents for other classes, until it
        // reaches one for the requested class. If the queue empties first, the assert fails naming
        // that class.
        Intent intent;
        do {
            intent = shadowOf(game.activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        assertNotNull(type.getSimpleName() + " started", intent);
        // Builds the activity from the found intent and runs it through setup, so its creation
        // runs the SDK's sign-in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets queued work run so the proxy activity gets requested, then launches it and delivers its
     * result to the game.
     */
    private void googleSignIn() {
        game.idle();
        game.answer(launch(GoogleLoginProxyActivity.class));
    }

    /** The web frame's page (frame id) sends the browser on to url. */
    private void pageGoesTo(int frameId, String url) {
        // Waits for the frame, then calls the WebView client's shouldOverrideUrlLoading as a
        // navigation would, so the frame's own URL handling runs. idle lets its follow-up work
        // finish.
        game.waitFor("frame " + frameId, () -> game.frameId() == frameId);
        WebView web = game.view("webview");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        game.idle();
    }

    /** The browser opens the page of that site that the web frame loaded and follows its redirect. */
    private String redirectOfPage(int frameId, String site) throws Exception {
        // Waits until the frame is up and its WebView last loaded a URL under site. String.valueOf
        // turns a null URL into "null", which never matches.
        game.waitFor("frame " + frameId, () -> game.frameId() == frameId
                && String.valueOf(shadowOf((WebView) game.view("webview")).getLastLoadedUrl()).startsWith(site));
        WebView web = game.view("webview");
        // Opens that URL with redirects turned off, expects a 302, and returns the Location
        // header: the address the provider would send the browser to next.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** Taps OK on the message dialog on screen. */
    private void confirmDialog() {
        game.waitFor("a dialog", () -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.idle();
    }

    /**
     * Keeps the last AlertDialog in Robolectric's shown list that is still showing, so an earlier
     * dismissed dialog is never returned. Returns null when none is up.
     */
    private static AlertDialog dialog() {
        AlertDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) shown = (AlertDialog) dialog;
        }
        return shown;
    }

    @Test
    public void googleLoginStoresTheAccountAndUnbindDropsIt() throws Exception {
        System.setProperty("stub.google.account", "alice@example.com");
        login.LoginByGooglePlay();
        googleSignIn();
        game.await("GooglePlatform.doEventGooglePlayLoginSuccess([0, SUCCESS])");
        Account account = loggedIn();
        assertEquals(GooglePlatform.GetGoogleAccountUID(), account.binds.get(3));
        assertEquals("alice@example.com", GooglePlatform.GetGoogleAccountEmail());
        assertEquals("alice", login.getPlatformDisplayName(3));
        assertTrue(GooglePlatform.IsBindGoogle());
        assertEquals(3, login.GetLastLoginPlatformType());

        // Unbinding runs through the proxy activity again, and the server's bind 3 is cleared.
        login.UnBindGooglePlay();
        googleSignIn();
        game.waitFor("unbound", () -> !GooglePlatform.IsBindGoogle());
        assertNull(account.binds.get(3));

        // RevokeAccess asks for the proxy activity once more. Launching it is enough for the
        // revoke callback with result 0 to arrive.
        GooglePlatform.RevokeAccess();
        launch(GoogleLoginProxyActivity.class);
        game.await("GooglePlatform.doEventGooglePlayRevokeAccess([0, ])");
    }

    @Test
    public void googleCancelTellsTheGameAndLogsNobodyIn() throws Exception {
        // No Google user is set, so the sign-in ends as a cancel with code 12501. Only the start
        // of the line is awaited, and no server account is created.
        login.LoginByGooglePlay();
        googleSignIn();
        game.await("GooglePlatform.doEventGooglePlayLoginCancel([12501, ");
        assertEquals("Sign-in cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.accounts().isEmpty());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, login.GetLoginState());
    }

    @Test
    public void facebookBindStoresTheTokenAndUnbindDropsIt() throws Exception {
        Account account = oneClickAccount();
        System.setProperty("stub.facebook.account", "bob@example.com");
        login.BindByFacebook();
        // Hands the Facebook login result to the game's activity. Bind number 1 then holds the
        // Facebook user ID, and the token is saved under Facebook_AccessToken.
        game.answer(game.activity);
        assertEquals("MarsPlatform.doEventBindSuccess([" + account.playerId + ", 1])", game.await("MarsPlatform.doEventBindSuccess"));
        assertTrue(FacebookPlatform.IsBindFacebook());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), account.binds.get(1));
        assertEquals("bob", login.getPlatformDisplayName(1));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(),
                FacebookTokenStore.getInstance().loadToken("Facebook_AccessToken", null).getToken());

        login.UnBindFacebook();
        game.answer(game.activity);
        game.waitFor("unbound", () -> !FacebookPlatform.IsBindFacebook());
        assertNull(account.binds.get(1));

        // ClearMarsInfoForLogin also drops the current Facebook token and its stored copy.
        login.ClearMarsInfoForLogin();
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FacebookTokenStore.getInstance().loadToken("Facebook_AccessToken", null));
    }

    @Test
    public void facebookPermissionCheckAsksAgainOnlyForMissingOnes() throws Exception {
        Account account = oneClickAccount();
        System.setProperty("stub.facebook.account", "bob@example.com");
        login.BindByFacebook();
        game.answer(game.activity);
        game.await("MarsPlatform.doEventBindSuccess");

        // Asking only for public_profile, which was already granted, answers at once with another
        // bind-success line. The bind mode stays at -1 and no login screen is started.
        FacebookManager.getInstance().checkPermissionsAsync(new String[]{"public_profile"}, 0);
        assertTrue(game.await("MarsPlatform.doEventBindSuccess").startsWith("MarsPlatform.doEventBindSuccess([" + account.playerId + ", "));
        assertEquals(-1, login.GetBindMode());
        assertNull(shadowOf(game.activity).peekNextStartedActivityForResult());

        // the binding screen's DMM row, without DMM sign-in data: refused, and the re-login is no bind
        assertFalse(login.BindBySNS(22, 0, new String[0]));
        // Asking for email, which is not yet granted, opens the Facebook login screen. After it is
        // answered no bind-success follows, the token gains email, and the stored token is the new
        // one.
        FacebookManager.getInstance().checkPermissionsAsync(new String[]{"email"}, 0);
        game.waitFor("the login screen", () -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
        game.answer(game.activity);
        game.settle();
        assertFalse(game.got("MarsPlatform.doEventBindSuccess"));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("email"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(),
                FacebookTokenStore.getInstance().loadToken("Facebook_AccessToken", null).getToken());
    }

    @Test
    public void bindOfAnAccountBoundElsewhereIsRefused() throws Exception {
        // The Facebook user first logs in and gets its own account, which keeps bind 1. The later
        // one-click account's bind of the same user is refused with a toast ending in "(4)".
        System.setProperty("stub.facebook.account", "bob@example.com");
        login.LoginByFacebook();
        game.answer(game.activity);
        Account first = loggedIn();
        login.ClearMarsInfoForLogin();
        Account second = oneClickAccount();

        login.BindByFacebook();
        game.answer(game.activity);
        game.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(4)"));
        assertFalse(FacebookPlatform.IsBindFacebook());
        assertNull(second.binds.get(1));
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), first.binds.get(1));
    }

    @Test
    public void twitterLoginThroughItsPageThenPostsWithTheCachedToken() throws Exception {
        System.setProperty("stub.twitter.account", "carol");
        TwitterManager.getInstance().setCredentials("consumer-key", "consumer-secret", "app-token", "app-secret");
        login.LoginByTwitter();
        // Follows the authorize page to its callback URL and feeds that URL to frame 126's
        // WebView, which finishes the OAuth login. The stored Twitter_Access_Token begins with the
        // user ID bound under 6 followed by a dash.
        pageGoesTo(126, redirectOfPage(126, twitter.url()));
        Account account = loggedIn();
        assertTrue(TwitterPlatform.IsBindTwitter());
        assertEquals("carol", login.getPlatformDisplayName(6));
        String token = MarsPrefs.Instance().getString("Twitter_Access_Token", "");
        assertTrue(token.startsWith(account.binds.get(6) + "-"));

        // Both shares reuse the cached token, so no page is shown before their success callbacks.
        TwitterManager.getInstance().login("#tag");
        game.await("TwitterPlatform.doEventTwitterShareSuccess([#tag])");
        TwitterManager.getInstance().loginWithData("#pic", new byte[]{1, 2, 3});
        game.await("TwitterPlatform.doEventTwitterShareSuccess([#pic])");

        // A second login through the page reaches the same server account.
        login.LoginByTwitter();
        pageGoesTo(126, redirectOfPage(126, twitter.url()));
        assertEquals(account, loggedIn());
    }

    @Test
    public void twitterRefusedVerifierOrDenialTellsTheGame() throws Exception {
        TwitterManager.getInstance().setCredentials("consumer-key", "consumer-secret", "app-token", "app-secret");
        System.setProperty("stub.twitter.account", "carol");
        login.LoginByTwitter();
        // Swapping the oauth_verifier value in the callback URL for "forged" makes verification
        // fail. RAT89 is reported both in the callback and in a toast.
        pageGoesTo(126, redirectOfPage(126, twitter.url()).replaceFirst("oauth_verifier=\\w+", "oauth_verifier=forged"));
        game.await("TwitterPlatform.doEventTwitterLoginVerifyFailed([RAT89])");
        game.waitFor("toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("RAT89"));

        // With no Twitter user set, the page yields a denial reported as "denied", and no server
        // account is made.
        System.clearProperty("stub.twitter.account");
        login.LoginByTwitter();
        pageGoesTo(126, redirectOfPage(126, twitter.url()));
        game.await("TwitterPlatform.doEventTwitterLoginVerifyFailed([denied])");
        assertTrue(server.accounts().isEmpty());
    }

    @Test
    public void appleBindThroughItsPageAndPasswordResultUnbinds() {
        Account account = oneClickAccount();
        login.BindByApple();
        // The page's final URL carries the Apple user ID after id_token= in its fragment. Handling
        // it binds that ID under 23 on the server.
        pageGoesTo(125, "https://siwa.example.com/done#id_token=apple-user-1");
        game.await("ApplePlatform.doAppleEventSIWASucceeded([0, apple-user-1])");
        assertEquals("MarsPlatform.doEventBindSuccess([" + account.playerId + ", 23])", game.await("MarsPlatform.doEventBindSuccess"));
        assertTrue(ApplePlatform.IsBindApple());
        assertEquals("apple-user-1", account.binds.get(23));

        login.UnBindApple();
        game.waitFor("frame 125", () -> game.frameId() == 125);
        // Unbinding reopens frame 125. The test sends the SIWA result message straight to platform
        // 23 with "1" and the user ID; it comes back as the password-succeeded event and the bind
        // is cleared.
        MarsMain.Instance().SendMessageWithPlatformId(23, ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT, new String[]{"1", "apple-user-1"});
        game.await("ApplePlatform.doAppleEventpasswordSucceeded([1, apple-user-1])");
        game.waitFor("unbound", () -> !ApplePlatform.IsBindApple());
    }

    @Test
    public void dmmStoreLoginDmmBindAndLogout() {
        DmmAppStorePlatform dmm = DmmAppStorePlatform.Instance();
        // A login before InitDmmGameStore returns 67001. After init reports 0, the same login
        // returns 0 and binds the viewer ID under 26. RequestUJOrderList returns 67026 here.
        assertEquals(67001, dmm.LoginByDmmAppStore("dmm-viewer-7"));
        assertEquals(0, dmm.InitDmmGameStore("dmm-app", false));
        game.await("DmmAppStorePlatform.doEventInitResult(0, [])");
        assertEquals(0, dmm.LoginByDmmAppStore("dmm-viewer-7"));
        Account account = loggedIn();
        assertEquals("dmm-viewer-7", account.binds.get(26));
        assertEquals(67026, dmm.RequestUJOrderList());

        // BindBySNS with platform 22 and the viewer ID binds DMM, shown as "DMM user". UnBindSNS
        // with null data then unbinds it.
        login.BindBySNS(22, 0, new String[]{"dmm-viewer-7"});
        game.await("MarsPlatform.doEventBindSuccess([" + account.playerId + ", 22])");
        assertTrue(login.IsBindPlatform(22));
        assertEquals("DMM user", login.getPlatformDisplayName(22));
        login.UnBindSNS(22, null);
        game.waitFor("unbound", () -> !login.IsBindPlatform(22));

        // Clearing the login also logs out of DMM, which arrives as the DMMLogout callback.
        login.ClearMarsInfoForLogin();
        game.await("UJDMMInterface.doEventDMMLogout([])");
    }

    @Test
    public void mobileMailAccountLogsInAndAPasswordChangedElsewhereAsksAgain() {
        oneClickAccount();
        // Creating a mail account while logged in ends in a dialog. Confirming it leaves the game
        // at frame 102 and logged out.
        login.CreateMobileMailAccount("dave@example.com", "secret12");
        game.await("MobileMailPlatform.doEventMobileMailCreateAccountResult(0, [])");
        confirmDialog();
        assertEquals(102, game.frameId());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, login.GetLoginState());

        // A wrong password gives result 2, while the right one gives 0 and a login with the mail
        // bound.
        login.LoginByMobileMailAccount("dave@example.com", "wrong-one");
        game.await("MobileMailPlatform.doEventMobileMailLoginResult(2, [])");
        login.LoginByMobileMailAccount("dave@example.com", "secret12");
        game.await("MobileMailPlatform.doEventMobileMailLoginResult(0, [])");
        Account account = loggedIn();
        assertEquals("dave@example.com", account.mobileMail);
        assertTrue(MobileMailPlatform.IsBindEmail());

        // A newer password version on the server makes the hashed login show a dialog. After it is
        // confirmed, the modified event fires, frame 102 returns and the mail bind is gone.
        account.passwordVersion++;
        login.LoginByHashAccountId();
        confirmDialog();
        game.await("MarsPlatform.doEventPasswordHadBeenModified");
        assertEquals(102, game.frameId());
        assertFalse(MobileMailPlatform.IsBindEmail());

        // After the forgot-password result and its dialog, the action queued for after login is to
        // ask for a new mail password.
        login.ForgotMobileMailAccountPassword("dave@example.com");
        game.await("MobileMailPlatform.doEventMobileMailForgotPasswordResult(0, [])");
        confirmDialog();
        assertEquals(LoginMgr.ActionAfterLogin.ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD, login.GetActionAfterLogin());
    }

    @Test
    public void bindListQueries() throws Exception {
        // With nothing bound the last login type reads 9, and types 9 and 13 share one display
        // name.
        assertFalse(login.IsBindAnyPlatform());
        assertEquals(9, login.GetLastLoginPlatformType());
        assertEquals(login.getPlatformDisplayName(9), login.getPlatformDisplayName(13));

        // The three keys set here turn on binds 6, 22 and 23, while 1, 3 and 13 stay unbound. The
        // last login type becomes 6, and Apple shows as "Apple user".
        login.SetBindPlatformList(new JSONObject("{\"_TW_\":\"1\",\"_APPLE_\":\"a\",\"_DMM_\":\"d\"}"));
        assertTrue(login.IsBindAnyPlatform());
        assertTrue(login.IsBindPlatform(6) && login.IsBindPlatform(22) && login.IsBindPlatform(23));
        assertFalse(login.IsBindPlatform(1) || login.IsBindPlatform(3) || login.IsBindPlatform(13));
        assertEquals(6, login.GetLastLoginPlatformType());
        assertEquals("Apple user", login.getPlatformDisplayName(23));
    }
}
