package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.MarsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadmeFrameViewTest {

    @Test
    public void openReadmePanelShowsTheTermsAndDeclineClosesToTheGame() {
        MarsTestGame game = new MarsTestGame();
        MarsPlatform.OpenReadmePanel(true, false, "https://example.com/terms", "");
        game.idle();
        assertEquals(110, game.frameId());
        assertEquals("Terms of Service", game.text("textTitleBar"));
        assertFalse(game.view("readme_ask_agree").isEnabled());

        game.click("readme_ask_decline");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertEquals(0, game.frameId());
    }
}
