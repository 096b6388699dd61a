package com.pribevan.sgc.esgamebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.pribevan.sgc.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.login.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class BridgeSessionTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @After
    public void stop() {
        host.close();
    }

    private SharedPreferences prefs() {
        // The preferences that savedSession writes the tokens to.
        return host.game.getSharedPreferences("pelsabex_sdk", Activity.MODE_PRIVATE);
    }

    private JsonObject savedAccount() throws Exception {
        return host.savedSession("register", "username", "linh", "email", "linh@example.com",
                "password", "secret12", "password_confirmation", "secret12");
    }

    @Test
    public void initWithoutSessionOpensSignInScreen() {
        host.initSignedOut();
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void commandBeforeInitLeavesNoBridgeOverTheGame() {
        // as in a new process, where the game's command comes before InitPelsaBexSDK
        Bridge.sdkInstance = null;
        Bridge.pelsaBexEventCallback = null;
        Bridge.getInstance().Login();
        // One pump lets any activity the command asked for be launched before the test looks for
        // it.
        host.pump();
        assertNull(host.open(Bridge.class));
    }

    @Test
    public void initWithSavedSessionRestoresUserAndShowsFloatingButton() throws Exception {
        // The account id from the server's register answer, under data.user.id.
        int id = savedAccount().getAsJsonObject("data").getAsJsonObject("user").get("id").getAsInt();
        host.initSignedIn();
        assertEquals("onLoginSuccess(" + prefs().getString("access_token", "") + ", 200, " + id + ")", host.received.get(0));
        assertNotNull(host.game.findViewById(R.id.floatingView));
    }

    @Test
    public void expiredTokenIsRefreshedAndRetried() throws Exception {
        savedAccount();
        String expired = prefs().getString("access_token", "");
        // The saved token now fails, so init can only succeed by getting a new one.
        host.server.expireAccessTokens();
        host.initSignedIn();
        String renewed = prefs().getString("access_token", "");
        assertNotEquals(expired, renewed);
        assertTrue(host.received.get(0).startsWith("onLoginSuccess(" + renewed + ","));
    }

    @Test
    public void logoutEndsSessionAndLoginOpensSignIn() throws Exception {
        savedAccount();
        host.initSignedIn();
        Bridge.getInstance().Logout();
        host.waitFor("onLogout", () -> host.got("onLogout"));
        // The empty default means the token was removed or emptied.
        assertEquals("", prefs().getString("access_token", ""));
        assertNull(host.game.findViewById(R.id.floatingView));
        Bridge.getInstance().Login();
        host.waitFor("sign-in screen", () -> host.screen() instanceof MainFragment);
    }
}
