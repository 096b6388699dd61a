/*
 * Checks the mail verification flow from the profile: address form 127, then code screen 999. The
 * address is validated while typing, and sending produces a code that game.server.outbox holds per
 * address. A wrong code clears the input, while the real code binds the mail, returns to the
 * address form and makes MailVerifyPlatform report a bind.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.MailVerifyPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailVerifyFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theAddressGetsACodeAndTheCodeScreenVerifiesIt() {
        game.startServer();
        game.login();
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        game.clickRow("list_menu", 2);
        assertEquals(127, game.frameId());
        game.type("emailInputLayout", "dave@");
        assertEquals("Wrong e-mail address format.", String.valueOf(game.error("emailInputLayout")));
        game.type("emailInputLayout", "dave@example.com");
        game.click("btnSendVerify");
        game.waitFor("the code screen", () -> game.frameId() == 999);
        assertEquals("dave@example.com", game.text("addressInfoTextView"));
        // The code screen shows the prefix "UJ" in front of the code cells.
        assertEquals("UJ", game.text("emailVerifyCodePrefixTextView"));

        game.type("verify_code_input_filed", "000000");
        // A wrong code is rejected by emptying the input, which the test polls for.
        game.waitFor("the wrong code cleared", () -> game.text("verify_code_input_filed").isEmpty());
        game.type("verify_code_input_filed", game.server.outbox.get("dave@example.com"));
        // Each code character gets its own cell; for a six-character code, substring(5) is the
        // last character, shown in cell 5.
        assertEquals(game.server.outbox.get("dave@example.com").substring(5), game.text("emailVerifyCodeTextView_5"));
        game.waitFor("the bind", () -> game.got("MailVerifyPlatform.doEventMailBindResult([0])"));
        game.waitFor("the address form again", () -> game.frameId() == 127);
        assertTrue(MailVerifyPlatform.Instance().IsBind());
    }
}
