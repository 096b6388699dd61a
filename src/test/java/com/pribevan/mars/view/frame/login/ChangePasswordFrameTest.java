/*
 * Checks the change-password frame (119), reached through the user center and then the profile.
 * Both fields are validated while typing, and a mismatch blocks sending. A valid change updates
 * the server account and LoginMgr's one-click password, returns to the profile with a toast, and
 * still allows a login after a restart. A second test checks that the input keeps its laid-out
 * height across repeated returns from a web page frame.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.server.MarsServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theNewPasswordIsCheckedThenChangedOnTheServer() {
        game.startServer();
        game.login();
        String player = LoginMgr.Instance().GetPlayerID();
        MarsServerStandIn.Account account = game.server.account(player);
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 0);
        assertEquals(119, game.frameId());

        game.type("inputFieldPassword", "ab");
        // The length rule is checked while typing, so two characters show the error before
        // sending.
        assertEquals("The password must be 6 to 20 letters or digits.", String.valueOf(game.error("inputFieldLayoutPassword")));
        game.type("inputFieldPassword", "new12345");
        assertNull(game.error("inputFieldLayoutPassword"));
        game.type("inputFieldConfirmPassword", "new1234");
        assertEquals("The passwords do not match.", String.valueOf(game.error("inputFieldLayoutConfirmPassword")));
        // Sending with mismatched fields leaves the frame open.
        game.click("sendButton");
        assertEquals(119, game.frameId());
        game.type("inputFieldConfirmPassword", "new12345");
        assertNull(game.error("inputFieldLayoutConfirmPassword"));
        game.click("sendButton");
        game.waitFor("the profile again", () -> game.frameId() == 121);
        assertEquals("new12345", account.password);
        assertEquals("The password has been changed.", ShadowToast.getTextOfLatestToast());
        // The client copy of the password is updated too, which the login after the restart relies
        // on.
        assertEquals("new12345", LoginMgr.Instance().GetOneClickPassword());

        game.restart();
        LoginMgr.Instance().LoginByHashAccountId();
        game.waitFor("the login with the new password version", () -> game.got("MarsPlatform.doEventLoginSuccess"));
    }

    @Test
    public void theInputKeepsItsHeightEachTimeTheFrameComesBack() {
        game.startServer();
        game.login();
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 0);
        // The height is taken once and then compared after each of three trips to a web page frame
        // and back.
        int height = game.view("inputFieldPassword").getHeight();
        for (int i = 0; i < 3; i++) {
            MarsPlatform.OpenURL("https://example.com/page", true, "Page");
            game.idle();
            game.click("btnTitleBarBack");
            assertEquals(119, game.frameId());
            assertEquals(height, game.view("inputFieldPassword").getHeight());
        }
    }
}
