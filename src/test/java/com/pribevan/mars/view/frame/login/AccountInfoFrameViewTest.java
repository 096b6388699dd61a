/*
 * Checks the info frame (id 103) that a fresh quick-login account lands on. It compares the shown
 * id with LoginMgr's player id, and the password with LoginMgr's one-click password, masked and
 * then revealed by the visibility toggle. Start game closes the SDK UI.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aNewQuickAccountShowsItsIdAndPasswordThenStartsTheGame() {
        game.startServer();
        game.login();
        game.waitFor("the new account's info", () -> game.frameId() == 103);
        String password = LoginMgr.Instance().GetOneClickPassword();
        assertEquals(LoginMgr.Instance().GetPlayerID(), game.text("accountValue"));
        // replaceAll(".", "●") turns each character into one dot, so an eight-character password
        // shows as eight dots.
        assertEquals(password.replaceAll(".", "●"), game.text("passwordValue"));
        game.click("passwordVisibilityButton");
        assertEquals(password, game.text("passwordValue"));
        game.click("passwordVisibilityButton");
        assertEquals(password.replaceAll(".", "●"), game.text("passwordValue"));

        // Start game leaves the SDK UI: a close message is sent and no frame remains.
        game.click("btnStartGame");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertEquals(0, game.frameId());
    }
}
