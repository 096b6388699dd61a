/*
 * Drives LoginMgr's login and account calls under Robolectric against a local Mars server that
 * MarsTestGame starts. Each test then checks three things: the callback lines the game receives,
 * the server's stored Account records, and LoginMgr's own state. start() gives every test a fresh
 * game and server and waits for the settings fetch, so each test begins with client settings
 * loaded. Tests steer the server by editing its fields or hooking request handlers with server.on
 * before the client call they affect. They await the matching callback line before reading any
 * state.
 */
package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.server.MarsServerStandIn;
import com.pribevan.mars.server.MarsServerStandIn.Account;
import com.pribevan.mars.view.MarsViewManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** LoginMgr's logins and account actions as the game calls them, against the Mars server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Rebuilt for each test in start(). game.await and game.waitFor block until a callback line or
     * a condition appears, so asserts placed after them see finished work rather than racing it.
     */
    private MarsTestGame game;
    private MarsServerStandIn server;
    private LoginMgr login;

    /**
     * Waits for the settings fetch before any test body runs, because the login paths below need
     * the client settings; a test that sent its first request earlier would race that fetch.
     */
    @Before
    public void start() throws Exception {
        game = new MarsTestGame();
        server = game.startServer();
        login = LoginMgr.Instance();
        game.await("MarsPlatform.doEventGetSettingsComplete");
    }

    /**
     * Runs after every test, failing ones included, so the game and server of one test never carry
     * into the next.
     */
    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theServersSettingsDecideTheMenusAndPages() throws Exception {
        JSONObject terms = new JSONObject();
        // Every region key gets the same terms page, so whichever region getUserRule(0) resolves
        // to, it must return that one address.
        for (String key : new String[] {"TW", "HK", "JP", "KOR", "EN"}) terms.put(key, server.url() + "/pages/terms");
        // Menu item 3 is switched off with the value 0, while item 4 is left out of the object
        // entirely. The asserts therefore check both that a 0 hides an item and that an absent
        // item stays shown.
        server.settings.put("menu", new JSONObject().put("3", 0)).put("userRule", terms);
        // Setting the service URL again starts a fresh settings fetch, which is why a second
        // doEventGetSettingsComplete is awaited before the menu flags are read.
        login.SetServiceURL(server.url() + "/mars");
        game.await("MarsPlatform.doEventGetSettingsComplete");
        assertFalse(MarsDefines.isMenuItemShown(3));
        assertTrue(MarsDefines.isMenuItemShown(4));
        assertEquals(server.url() + "/pages/terms", MarsPrefs.Instance().getUserRule(0));
    }

    /**
     * Awaits the login-success line and looks up the server account by the player ID LoginMgr now
     * holds. It checks that the line carried that account's access token, session and pass key in
     * that order. Callers compare the returned record with later logins, so assertEquals(account,
     * loggedIn()) proves a relogin reached the same server account.
     */
    private Account loggedIn() {
        String line = game.await("MarsPlatform.doEventLoginSuccess");
        Account account = server.account(login.GetPlayerID());
        assertEquals("MarsPlatform.doEventLoginSuccess([" + account.accessToken + ", " + account.session + ", " + account.passKey + "])", line);
        assertEquals(account.session, login.GetLoginSession());
        assertEquals(LoginMgr.LoginState.LOGIN_SUCCESS, login.GetLoginState());
        return account;
    }

    /**
     * Polls until the game shows a dialog and returns it, so callers press its buttons only once
     * it exists.
     */
    private AlertDialog alert() {
        game.waitFor("a dialog", () -> game.dialog() != null);
        return game.dialog();
    }

    @Test
    public void serviceUrlFetchesTheSettings() {
        // The settings were already fetched in start(), so the status flag must read 1 without any
        // further call.
        assertEquals(1, MarsDefine.CLIENT_SETTING_STATUS);
    }

    @Test
    public void oneClickLoginStoresTheNewAccount() {
        // CheckLoginState is false before any login and must turn true after a one-click login.
        // The one-click password kept on the device must equal the password the server stored for
        // the new account.
        assertFalse(login.CheckLoginState());
        login.LoginByOneClick();
        Account account = loggedIn();
        assertEquals(account.accountId, login.GetAccountID());
        assertEquals(account.password, login.GetOneClickPassword());
        assertTrue(login.IsNewAccount());
        assertTrue(login.CheckLoginState());
    }

    @Test
    public void oneClickV2AsksTheTermsOnceThenGoesStraightOn() {
        login.LoginByOneClickV2();
        Account account = loggedIn();

        // Raising the privacy update time past the one the device agreed to makes the next V2
        // login stop for the terms. The game is sent the privacy page address instead of being
        // logged in at once.
        server.privacyUpdateTime += 100;
        login.LoginByOneClickV2();
        assertTrue(game.await("MarsPlatform.doEventUserRuleNeedUpdate").contains(server.url() + "/pages/privacy"));
        game.idle();
        assertEquals(110, game.frameId());
        // The terms screen shows frame 110 with two pages. For each page the loop finishes the web
        // view load, advances the clock by AGREEMENT_COUNTDOWN seconds (times 1000 for
        // milliseconds) and taps agree.
        for (int page = 0; page < 2; page++) {
            game.finishPage("webview");
            game.advance(MarsDefine.AGREEMENT_COUNTDOWN * 1000L);
            game.click("readme_ask_agree");
        }
        // Agreeing to both pages resumes the held login, which ends on the same server account as
        // before.
        assertEquals(account, loggedIn());

        // A third login with no newer terms goes straight through, with no terms event, so the
        // agreement must have been kept.
        login.LoginByOneClickV2();
        loggedIn();
        assertFalse(game.got("MarsPlatform.doEventUserRuleNeedUpdate"));
    }

    @Test
    public void hashedAccountLoginStartsANewSession() {
        login.LoginByOneClick();
        String first = loggedIn().session;
        // A relogin by the hashed account ID must get a different session from the server. It is
        // not flagged as a new account, because the server already had the record.
        login.LoginByHashAccountId();
        assertFalse(first.equals(loggedIn().session));
        assertFalse(login.IsNewAccount());
    }

    @Test
    public void playerIdAndPasswordLoginChecksTheFormatThenLogsIn() {
        // The account exists only on the server, as if made on another device, so the device knows
        // only the player ID and password passed in below.
        Account account = server.createAccount("another device");
        // A 5-character password fails the local 6-to-20 check and produces a toast. settle lets
        // that toast appear before it is read.
        login.LoginByPlayerIDWithPassword(account.playerId, "short");
        game.settle();
        assertEquals("The password must be 6 to 20 letters or digits.", ShadowToast.getTextOfLatestToast());
        login.LoginByPlayerIDWithPassword(account.playerId, account.password);
        assertEquals(account, loggedIn());
        assertEquals(account.password, login.GetOneClickPassword());

        // With the credentials now stored, a username login and then a hashed-ID request by player
        // ID must each end in another login success.
        login.LoginByUsername();
        loggedIn();
        login.RequestHashedAccountIdByPlayerId(account.playerId);
        loggedIn();
    }

    @Test
    public void mobileMailAccountCreateLoginAndPasswords() {
        // Changing the Mars password with nobody logged in is refused with a toast. idle is enough
        // here because no server reply is involved.
        login.ModifyMarsPassword("old", "newpass123");
        game.idle();
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        // Each mobile-mail call answers through its own callback, with result 0 and an empty list
        // on success.
        login.CreateMobileMailAccount("player@example.com", "secret1");
        assertEquals("MobileMailPlatform.doEventMobileMailCreateAccountResult(0, [])", game.await("MobileMailPlatform.doEventMobileMailCreateAccountResult"));
        login.LoginByMobileMailAccount("player@example.com", "secret1");
        assertEquals("MobileMailPlatform.doEventMobileMailLoginResult(0, [])", game.await("MobileMailPlatform.doEventMobileMailLoginResult"));
        Account account = loggedIn();
        assertEquals("player@example.com", account.mobileMail);
        assertEquals("player@example.com", login.GetMobileMailAccount());

        // The server's mail password becomes secret2. The forgot-password call then replaces it
        // with some other value, which is all the test can observe.
        login.ModifyMobileMailAccountPassword("player@example.com", "secret1", "secret2");
        assertEquals("MobileMailPlatform.doEventMobileMailModifyPasswordResult(0, [])", game.await("MobileMailPlatform.doEventMobileMailModifyPasswordResult"));
        assertEquals("secret2", account.mobileMailPassword);
        login.ForgotMobileMailAccountPassword("player@example.com");
        assertEquals("MobileMailPlatform.doEventMobileMailForgotPasswordResult(0, [])", game.await("MobileMailPlatform.doEventMobileMailForgotPasswordResult"));
        assertFalse("secret2".equals(account.mobileMailPassword));

        // The Mars password change completes asynchronously. The test polls both the server record
        // and the local password version, which reads "2" after this one change.
        login.ModifyMarsPassword(account.password, "newpass123");
        game.waitFor("the new password", () -> account.password.equals("newpass123"));
        game.waitFor("the new password version", () -> login.GetPasswordVersion().equals("2"));
    }

    @Test
    public void nicknameAndBindStateFromTheGameServers() {
        login.LoginByOneClick();
        Account account = loggedIn();
        // The nickname lands both in the static LoginMgr.Nickname and in the server record.
        // Mixed-script text checks that it survives the round trip unchanged.
        login.CheckRequestSetNickname(account.playerId, "勇者Hero");
        game.waitFor("the nickname", () -> "勇者Hero".equals(LoginMgr.Nickname));
        assertEquals("勇者Hero", account.nickname);
        // Blanking the static field first means the next wait can only pass if GetNickname really
        // fetched the value again.
        LoginMgr.Nickname = "";
        login.GetNickname(account.playerId);
        game.waitFor("the nickname from the web API", () -> "勇者Hero".equals(LoginMgr.Nickname));
        login.GetIsBind(account.playerId);
        // A fresh one-click account has nothing bound, so the bind result is "0".
        game.waitFor("the bind state", () -> "0".equals(login.GetIsBindResult));

        // Once the session is sent, GetAccessToken reads empty. The game server login shows up
        // only as the account's gameLoginTime becoming non-zero.
        LoginMgr.SendSessionToGameServer();
        assertEquals("", login.GetAccessToken());
        game.waitFor("the game server login", () -> account.gameLoginTime != 0);
    }

    @Test
    public void userRuleInfoIsCachedUntilItsUpdateTime() throws Exception {
        login.RequestUserRuleStatusOuter();
        // A reply line has the form name([json]). The regex keeps the text between the first "(["
        // and the closing "])", so the remainder parses as a JSON object.
        JSONObject info = new JSONObject(game.await("MarsPlatform.doEventReplyUserRuleInfo").replaceFirst("^[^(]*\\(\\[(.*)]\\)$", "$1"));
        assertEquals(server.termsUpdateTime, info.getLong("time"));
        // Bumping the server's terms time by one does not reach the client. The second reply
        // repeats the cached info, including the first time, so both JSON strings must match.
        server.termsUpdateTime++;
        login.RequestUserRuleStatusOuter();
        game.idle();
        assertEquals(info.toString(), new JSONObject(game.await("MarsPlatform.doEventReplyUserRuleInfo")
                .replaceFirst("^[^(]*\\(\\[(.*)]\\)$", "$1")).toString());
    }

    @Test
    public void resetAccountDeletesItOnTheServerAndClearsTheDevice() {
        login.LoginByOneClick();
        Account account = loggedIn();
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_ACCOUNT_MANAGEMENT, null);
        game.idle();
        // The test taps the last row of the account menu; with N rows that is index N-1.
        RecyclerView menu = game.view("list_menu");
        game.clickRow("list_menu", menu.getAdapter().getItemCount() - 1);
        // Confirming the dialog deletes the account on the server. The callback carries result 0
        // and the player ID, and the clear-user-info event then empties the device's login.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("MarsPlatform.doEventAccountDeleted([0, " + account.playerId + "])", game.await("MarsPlatform.doEventAccountDeleted"));
        game.await("MarsPlatform.doEventClearUserInfo");
        assertNull(server.account(account.playerId));
        assertEquals("", login.GetPlayerID());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, login.GetLoginState());
    }

    @Test
    public void logOutClearsTheLogin() {
        login.LoginByOneClick();
        loggedIn();
        // ClearInfoForLogin drops the stored login info and state only. ClearMarsInfoForLogin
        // below also fires doEventClearUserInfo, empties the player ID and resets the switch flags
        // to 0.
        login.ClearInfoForLogin();
        assertFalse(login.HasInfoForLogin());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, login.GetLoginState());
        login.LoginByOneClick();
        loggedIn();
        login.ClearMarsInfoForLogin();
        game.await("MarsPlatform.doEventClearUserInfo");
        assertEquals("", login.GetPlayerID());
        assertFalse(login.HasInfoForLogin());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, login.GetLoginState());
        assertEquals(0, login.GetSwitchFlags());
    }

    @Test
    public void logLinesProtocolCommandsAndServerMessagesReachTheirEnds() {
        // The handler appends from the server's side while the test reads, so the requests go into
        // a CopyOnWriteArrayList.
        List<JSONObject> logs = new CopyOnWriteArrayList<>();
        // Records every request sent to handler 30. LogErr with true sends the line there, and the
        // text arrives under l2s_log.
        server.on(30, call -> logs.add(call.request));
        UjLog.LogErr("disk full", true);
        game.waitFor("the log line", () -> !logs.isEmpty());
        assertEquals("disk full", logs.get(0).optString("l2s_log"));

        login.LoginByOneClick();
        loggedIn();
        // Each request id below is a base (10000, 20000 or 30000) plus a reply id. The protocol
        // events show the joined data "a,b," for the first request and the reply ids 502 and 503
        // for the other two.
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 10000 + 501, new String[]{"a", "b"});
        assertTrue(game.await("MarsPlatform.doEventAddProtocol").contains("\"data\":\"a,b,\""));
        // The queued text comes back with the next reply, so it appears as a toast only after the
        // 20000 + 502 request.
        server.queueMessage("メンテナンス at noon");
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 20000 + 502, new String[]{"c"});
        assertTrue(game.await("MarsPlatform.doEventAddProtocol").contains("\"reply\":502"));
        game.waitFor("the server message", () -> "メンテナンス at noon".equals(ShadowToast.getTextOfLatestToast()));
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 30000 + 503, new String[]{"d"});
        assertTrue(game.await("MarsPlatform.doEventAddProtocol").contains("\"reply\":503"));

        // Request 23 carries the current login session and a PGS token; its sync result arrives as
        // 0.
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 23, new String[]{login.GetLoginSession(), "pgs-token"});
        assertEquals("MarsPlatform.doEventSyncPgsDataResult([0])", game.await("MarsPlatform.doEventSyncPgsDataResult"));
        // the DSS session key, asked for by the login
        game.waitFor("the DSS session key", () -> !DSSManager.Instance().GetSessionKey().isEmpty());
        assertEquals(server.account(login.GetPlayerID()).dssKey, DSSManager.Instance().GetSessionKey());
    }

    @Test
    public void theDeviceWideCopyLogsInAgainAfterTheAppDataIsGone() {
        // Reports Android Q so the device-wide SysSettings copy of the login is used. The finally
        // block puts the SDK level back even if an assert fails, so later tests see the normal
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            login.LoginByOneClick();
            Account account = loggedIn();
            assertTrue(login.HasSysSettingsLoginInfo());
            // Wiping the app prefs leaves only the device-wide copy. CheckUseSysAccount restores
            // the same player ID from it, and a one-click login then reaches the same server
            // account.
            MarsPrefs.Instance().clearAll();
            assertTrue(login.CheckUseSysAccount());
            assertEquals(account.playerId, login.GetPlayerID());
            login.LoginByOneClick();
            assertEquals(account, loggedIn());
            // A Twitter secret is planted in SysSettings to show that ClearMarsInfoForLogin wipes
            // that key too; it reads back as "".
            SysSettings.Instance().setString("SYS_Twitter_Access_Token_Secret", "secret");
            login.ClearMarsInfoForLogin();
            assertFalse(login.HasSysSettingsLoginInfo());
            assertEquals("", SysSettings.Instance().getString("SYS_Twitter_Access_Token_Secret"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // With the SDK level restored, the device-wide copy is not consulted, so both checks read
        // false.
        assertFalse(login.CheckUseSysAccount());
        assertFalse(login.HasSysSettingsLoginInfo());
    }

    @Test
    public void theNicknameIsSentOnceUntilAskedAgain() {
        login.LoginByOneClick();
        Account account = loggedIn();
        login.CheckRequestSetNickname(account.playerId, "First");
        game.waitFor("the nickname", () -> "First".equals(LoginMgr.Nickname));
        // A second CheckRequestSetNickname is skipped because one was already sent, so the server
        // keeps "First". RequestSetNickname re-arms it, and "Third" then goes through.
        login.CheckRequestSetNickname(account.playerId, "Second");
        game.settle();
        assertEquals("First", account.nickname);
        login.RequestSetNickname();
        login.CheckRequestSetNickname(account.playerId, "Third");
        game.waitFor("the nickname asked again", () -> "Third".equals(account.nickname));
    }

    @Test
    public void onlyTheEntryWithTheRequestsReplyIdAnswersIt() {
        login.LoginByOneClick();
        loggedIn();
        LoginMgr.Nickname = "";
        // Answers request 101 with replies under ids 51 and 999, and under 102 only for a nickname
        // other than "Lost". "Lost" therefore gets no matching reply and Nickname stays empty,
        // while "Found" is set.
        server.on(101, call -> {
            call.reply(51, 0);
            call.reply(999, 0);
            if (!call.arg("nickname").equals("Lost")) call.reply(102, 0);
        });
        login.SetNickname("", "Lost");
        game.settle();
        assertEquals("", LoginMgr.Nickname);
        login.SetNickname("", "Found");
        game.waitFor("the nickname", () -> "Found".equals(LoginMgr.Nickname));
    }

    @Test
    public void aFailingTermsRequestDoesNotBlockTheLogin() {
        login.LoginByOneClickV2();
        loggedIn();
        // Making handler 107 throw shows that a failing terms check still lets the V2 login
        // finish, with no terms prompt sent to the game.
        server.on(107, call -> {
            throw new IllegalStateException("terms service down");
        });
        login.LoginByOneClickV2();
        loggedIn();
        assertFalse(game.got("MarsPlatform.doEventUserRuleNeedUpdate"));
    }

    @Test
    public void aSessionTakenOverOrAPasswordChangedElsewhereAsksForANewLogin() {
        login.LoginByOneClick();
        Account account = loggedIn();
        // A second server session for the same account makes the next call on the old session come
        // back as a relogin request with argument 17. The login state then becomes DUPLICATE.
        server.startSession(account);
        login.ModifyMarsPassword(account.password, "newpass123");
        assertEquals("MarsPlatform.doEventNeedRelogin([17])", game.await("MarsPlatform.doEventNeedRelogin"));
        assertEquals(LoginMgr.LoginState.DUPLICATE, login.GetLoginState());

        // Bumping the password version on the server makes the hashed login show a dialog.
        // Confirming it reports the password change with the player ID.
        account.passwordVersion++;
        login.LoginByHashAccountId();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("MarsPlatform.doEventPasswordHadBeenModified([" + account.playerId + "])",
                game.await("MarsPlatform.doEventPasswordHadBeenModified"));
    }

    @Test
    public void unreadableStoreValuesReadAsEmpty() {
        // Under Q with nothing stored, the device-wide login info reads as absent rather than
        // throwing.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertFalse(login.HasSysSettingsLoginInfo());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
