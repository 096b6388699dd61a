/*
 * Checks the two login forms against accounts held by game.server. Form 102 logs in with a
 * mobile-mail address and password. Form 1 logs in with a player id and password. Field errors
 * appear while typing and block the login button. A wrong password is refused with a toast and
 * leaves the form open.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.server.MarsServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void accountLoginChecksBothFieldsThenLogsInTheMobileMailAccount() {
        game.startServer();
        game.login();
        MarsServerStandIn.Account account = game.server.account(LoginMgr.Instance().GetPlayerID());
        // The server account gets a mail login, and the restart leaves the client logged out so
        // the form has to be used.
        account.mobileMail = "carol@example.com";
        account.mobileMailPassword = "abc12345";
        game.restart();

        PribevanPlatform.OpenLoginUJAccountPanel();
        game.idle();
        assertEquals(102, game.frameId());
        // The error appears while typing, before any button is pressed.
        game.type("inputFieldAccount", "carol@");
        assertEquals("Wrong account format.", String.valueOf(game.error("inputFieldLayoutAccount")));
        game.type("inputFieldPassword", "abc");
        game.click("loginButton");
        // A too-short password blocks the login and raises an error on its own field.
        assertTrue(game.error("inputFieldLayoutPassword") != null);

        game.type("inputFieldAccount", "carol@example.com");
        game.type("inputFieldPassword", "abc12345");
        assertNull(game.error("inputFieldLayoutAccount"));
        assertNull(game.error("inputFieldLayoutPassword"));
        game.click("loginButton");
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        // The login resolves to the player id of the account that owns the mail address.
        assertEquals(account.playerId, LoginMgr.Instance().GetPlayerID());
        game.waitFor("the SDK UI to close", () -> game.frameId() == 0);
    }

    @Test
    public void getBackLogsInAPlayerIdWithItsPasswordAndAWrongOneIsRefused() {
        game.startServer();
        game.login();
        String player = LoginMgr.Instance().GetPlayerID();
        String password = LoginMgr.Instance().GetOneClickPassword();
        // Clearing the login info makes the restart start without a session.
        LoginMgr.Instance().ClearInfoForLogin();
        game.restart();

        PribevanPlatform.OpenGetBackPanel();
        game.idle();
        assertEquals(1, game.frameId());
        // Typed ids are validated too; this value fails the format check.
        game.type("inputFieldAccount", "P-1");
        assertTrue(game.error("inputFieldLayoutAccount") != null);
        game.type("inputFieldAccount", player);
        game.type("inputFieldPassword", "wrong9999");
        game.click("loginButton");
        // A wrong password is reported through a toast, and the form stays on screen for another
        // try.
        game.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, game.frameId());

        game.type("inputFieldPassword", password);
        game.click("loginButton");
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        assertEquals(player, LoginMgr.Instance().GetPlayerID());
    }
}
