/*
 * Binds an email address through the code screen, frame 999, against the test server, whose outbox
 * holds the last code sent to each address. Sending disables Resend and hides the re-enter button
 * until a countdown ends, and Resend mails a new code and restarts the countdown. Re-entering
 * leads back to the address form, frame 127, where a second address gets its own code screen and
 * its typed code completes the bind.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    private void sendCodeTo(String address) {
        game.type("emailInputLayout", address);
        game.click("btnSendVerify");
        // Waiting on the shown address as well keeps a code screen left from an earlier address
        // from passing the check.
        game.waitFor("the code screen for " + address, () -> game.frameId() == 999 && game.text("addressInfoTextView").equals(address));
    }

    @Test
    public void resendWaitsForTheCountdownAndAnotherAddressGetsItsOwnCodeScreen() {
        game.startServer();
        game.login();
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 2);
        // Taken before the send, so the lower bound below covers the whole wall-clock gap.
        long sent = System.currentTimeMillis() / 1000;
        sendCodeTo("dave@example.com");
        long shown = System.currentTimeMillis() / 1000;
        assertFalse(game.view("buttonRegetCode").isEnabled());
        assertFalse(game.view("buttonReEnterEmail").isShown());
        game.advance(5000);
        // The wait is counted on the wall clock from the second the code went out: 56 left, less
        // the wall-clock seconds that passed before the code screen came.
        Matcher left = Pattern.compile("Send the code again\\((\\d+)\\)").matcher(game.text("buttonRegetCode"));
        assertTrue(game.text("buttonRegetCode"), left.matches());
        // For example, with shown - sent = 1 the number must be 55 or 56.
        assertTrue(left.group(1), Integer.parseInt(left.group(1)) <= 56 && Integer.parseInt(left.group(1)) >= 56 - (shown - sent));
        game.advance(57000);
        assertEquals("Send the code again", game.text("buttonRegetCode"));
        assertTrue(game.view("buttonReEnterEmail").isShown());

        // Kept so the resent code can be told apart from the first one.
        String first = game.server.outbox.get("dave@example.com");
        game.click("buttonRegetCode");
        game.waitFor("a new code", () -> !first.equals(game.server.outbox.get("dave@example.com")));
        // A label ending in a closing parenthesis shows a number again, which means the countdown
        // restarted.
        game.waitFor("the countdown again", () -> game.text("buttonRegetCode").endsWith(")"));
        assertFalse(game.view("buttonRegetCode").isEnabled());

        game.advance(62000);
        game.click("buttonReEnterEmail");
        assertEquals(127, game.frameId());
        sendCodeTo("erin@example.com");
        game.type("verify_code_input_filed", game.server.outbox.get("erin@example.com"));
        game.waitFor("the bind", () -> game.got("MailVerifyPlatform.doEventMailBindResult([0])"));
        game.waitFor("the address form again", () -> game.frameId() == 127);
    }
}
