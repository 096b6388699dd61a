/*
 * Checks the phone verification flow: the profile's row 1 opens form 129, whose area codes load
 * asynchronously with Japan +81 selected. A too-short number is not sent. A valid number opens the
 * code screen 999, shown with the area code, and the code from game.server.outbox binds the number
 * and returns to form 129.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theNumberWithItsAreaCodeGetsACodeAndIsVerified() {
        game.startServer();
        game.login();
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 1);
        assertEquals(129, game.frameId());
        Spinner areas = game.view("spinnerAreaCode");
        // The spinner fills asynchronously, so the test waits for items before reading the
        // selection.
        game.waitFor("the area codes", () -> areas.getCount() > 0);
        assertEquals("Japan +81", areas.getSelectedItem());
        game.type("phoneInputLayout", "12");
        game.click("btnSendVerify");
        // A two-digit number is not sent, and the form stays open.
        assertEquals(129, game.frameId());
        game.type("phoneInputLayout", "09012345678");
        game.click("btnSendVerify");
        game.waitFor("the code screen", () -> game.frameId() == 999);
        // The area code replaces the leading zero: "09012345678" with +81 becomes "+819012345678".
        assertEquals("+819012345678", game.text("addressInfoTextView"));
        assertTrue(game.view("phoneVerifyCodeTextView_0").isShown());
        // The code screen shows phone code cells and hides the e-mail re-entry button.
        assertFalse(game.view("buttonReEnterEmail").isShown());

        // The outbox holds the code under the full number, with its area code.
        game.type("verify_code_input_filed", game.server.outbox.get("+819012345678"));
        game.waitFor("the bind", () -> game.got("TelephoneVerifyPlatform.doEventTelephoneBindResult([0])"));
        game.waitFor("the number form again", () -> game.frameId() == 129);
        assertTrue(TelephoneVerifyPlatform.Instance().IsBind());
    }
}
