/*
 * Checks the MoJoy mail flow: the profile's row 3 opens form 130, and sending opens the code
 * screen 999 with the "MJ" prefix. After the clock advances, a resend brings a new code and a new
 * countdown, with the prefix kept. Entering the latest code binds the address and returns to form
 * 130.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.MoJoyPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoJoyEmailVerifyFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theMoJoyAddressGetsCodesShownWithTheMoJoyPrefixAndIsVerified() {
        game.startServer();
        game.login();
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 3);
        assertEquals(130, game.frameId());
        game.type("emailInputLayout", "mo@example.com");
        game.click("btnSendVerify");
        game.waitFor("the code screen", () -> game.frameId() == 999);
        assertEquals("mo@example.com", game.text("addressInfoTextView"));
        assertEquals("MJ", game.text("emailVerifyCodePrefixTextView"));

        // The clock is moved 62 000 ms on before the resend button is pressed.
        game.advance(62000);
        String first = game.server.outbox.get("mo@example.com");
        game.click("buttonRegetCode");
        // The resend is proved by the outbox holding a code different from the first one.
        game.waitFor("a new code", () -> !first.equals(game.server.outbox.get("mo@example.com")));
        // The button text ends in ")" again once its countdown restarts.
        game.waitFor("the countdown again", () -> game.text("buttonRegetCode").endsWith(")"));
        assertEquals("MJ", game.text("emailVerifyCodePrefixTextView"));

        // The latest code from the outbox is the one that binds.
        game.type("verify_code_input_filed", game.server.outbox.get("mo@example.com"));
        game.waitFor("the bind", () -> game.got("MoJoyPlatform.doEventMoJoyBindResult([0])"));
        game.waitFor("the address form again", () -> game.frameId() == 130);
        assertTrue(MoJoyPlatform.Instance().IsBind());
    }
}
