/*
 * Checks the first login panel (109): its option buttons, in order, and the quick-login button,
 * which always asks first through a dialog. The neutral answer opens frame 114, and the positive
 * answer creates a new account, logs in and lands on the info frame 103.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.PribevanPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOptionsFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void quickLoginAsksFirstThenMakesANewAccountOrOffersThePlayerIdLogin() {
        game.startServer();
        PribevanPlatform.OpenFirstLoginPanel();
        game.idle();
        assertEquals(109, game.frameId());
        LinearLayout options = game.view("list_login_options");
        StringBuilder names = new StringBuilder();
        // Each button label is joined with ';' so order and count are checked at once.
        for (int i = 0; i < options.getChildCount(); i++) names.append(((Button) options.getChildAt(i)).getText()).append(';');
        assertEquals("Google;Facebook;Twitter;Apple;Quick login;", names.toString());
        // Quick login is the last child of the options list.
        Button quick = (Button) options.getChildAt(options.getChildCount() - 1);

        game.tap(quick);
        // The neutral choice opens frame 114 instead of making an account.
        game.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(114, game.frameId());
        game.click("btnTitleBarBack");

        game.tap(quick);
        // The positive choice makes a new account and then shows its info frame.
        game.clickDialog(DialogInterface.BUTTON_POSITIVE);
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        game.waitFor("the new account's info", () -> game.frameId() == 103);
    }
}
