/*
 * Checks PasswordInputFrame in two uses: creating a mail account (101) and changing its password
 * (105). The frame shows one input at a time, and each send swaps it for the next with an
 * animation. Title-bar back steps to the previous input within the same frame. Results are read
 * from the server account and from the platform messages.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.server.MarsServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordInputFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    /** Send, then the input swap animation runs its course. */
    private void send() {
        game.click("sendButton");
        game.advance(PasswordInputFrame.ANIM_MS + 50);
    }

    @Test
    public void createAccountTakesThePasswordTwiceThenCreatesIt() {
        game.startServer();
        game.login();
        MarsServerStandIn.Account account = game.server.account(LoginMgr.Instance().GetPlayerID());
        PribevanPlatform.OpenCreateUJAccountPanel();
        game.idle();
        assertEquals(101, game.frameId());
        game.type("inputFieldAccount", "carol@example.com");
        game.type("inputFieldPassword", "abc12345");
        // The first send hides the password input and shows the confirm input.
        send();
        assertTrue(game.view("inputFieldLayoutConfirmPassword").isShown());
        assertFalse(game.view("inputFieldLayoutPassword").isShown());

        game.type("inputFieldConfirmPassword", "abc99999");
        // A mismatch is reported only after sending; editing the confirm field clears the error.
        send();
        TextInputLayout confirm = game.view("inputFieldLayoutConfirmPassword");
        assertEquals("The passwords do not match.", String.valueOf(confirm.getError()));
        game.type("inputFieldConfirmPassword", "abc1234");
        assertNull(confirm.getError());

        // Back stays in this frame and returns to the password input after its own animation.
        game.click("btnTitleBarBack");
        game.advance(PasswordInputFrame.ANIM_MS + 50);
        assertTrue(game.view("inputFieldLayoutPassword").isShown());
        assertFalse(confirm.isShown());
        send();
        game.type("inputFieldConfirmPassword", "abc12345");
        send();
        // The prefix ending in "(0" matches the result message whatever else follows the 0.
        game.waitFor("the new account", () -> game.got("MobileMailPlatform.doEventMobileMailCreateAccountResult(0"));
        assertEquals("carol@example.com", account.mobileMail);
        assertEquals("abc12345", account.mobileMailPassword);
    }

    @Test
    public void modifyPasswordAsksTheCurrentOneThenChangesIt() {
        game.startServer();
        game.login();
        MarsServerStandIn.Account account = game.server.account(LoginMgr.Instance().GetPlayerID());
        account.mobileMail = "carol@example.com";
        account.mobileMailPassword = "abc12345";
        // Setting the mail account on LoginMgr makes frame 105 open with the account field filled.
        LoginMgr.Instance().SetMobileMailAccount("carol@example.com");
        PribevanPlatform.OpenModifyUJPasswordPanel();
        game.idle();
        assertEquals(105, game.frameId());
        assertEquals("carol@example.com", game.text("inputFieldAccount"));
        game.type("inputFieldPassword", "xyz98765");
        // Sending a new password without the current one raises an error on the current-password
        // field.
        send();
        assertTrue(game.error("inputFieldLayoutCurrentPassword") != null);
        game.type("inputFieldCurrentPassword", "abc12345");
        send();
        game.type("inputFieldConfirmPassword", "xyz98765");
        send();
        game.waitFor("the new password", () -> game.got("MobileMailPlatform.doEventMobileMailModifyPasswordResult(0"));
        assertEquals("xyz98765", account.mobileMailPassword);
    }
}
