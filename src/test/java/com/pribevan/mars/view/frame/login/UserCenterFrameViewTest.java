/*
 * Logs in, opens the user center, agrees both agreement pages, then walks every row of its menu.
 * Each row must open the frame listed for it, and web rows must also show their title and page.
 * Back must return to the menu, frame 111, and a last Back leaves the user center for frame 103.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.MarsPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void afterTheAgreementEachEntryOpensItsScreenAndBackLeavesIt() {
        game.startServer();
        game.login();
        MarsPlatform.OpenUserCenterPanel();
        game.waitFor("the agreement screen", () -> game.frameId() == 110);
        // Each of the two pages is read to its end and its countdown is run out with 10 s before
        // Agree is tapped.
        for (int page = 0; page < 2; page++) {
            game.finishPage("webview");
            game.advance(10000);
            game.click("readme_ask_agree");
        }
        assertEquals(111, game.frameId());

        // One entry per menu row, in order: the expected frame id, plus the title and loaded page
        // for rows that open a web page.
        String[][] entries = {{"122"}, {"121"}, {"128", "News", "https://www.example.com/news"},
                {"128", "Fan page", "https://www.facebook.com/"}, {"4"}, {"128", "FAQ", "https://www.example.com/faq"},
                {"128", "Privacy Policy", "https://www.example.com/privacy/en"},
                {"128", "Terms of Service", "https://www.example.com/terms/en"}, {"109"}};
        String serviceUrl = "";
        for (int row = 0; row < entries.length; row++) {
            game.clickRow("list_menu", row);
            game.waitFor("the screen of row " + row, () -> game.frameId() != 111);
            assertEquals(entries[row][0], String.valueOf(game.frameId()));
            // Row 4's page carries a token made by the server, so its URL is kept here and matched
            // by pattern after the loop.
            if (row == 4) serviceUrl = shadowOf((WebView) game.view("webview")).getLastLoadedUrl();
            if (entries[row].length > 1) {
                assertEquals(entries[row][1], game.text("textTitleBar"));
                assertEquals(entries[row][2], shadowOf((WebView) game.view("webview")).getLastLoadedUrl());
            }
            game.pressBack();
            assertEquals(111, game.frameId());
        }
        game.pressBack();
        // back to the new account's quick-account panel that the login left open
        assertEquals(103, game.frameId());
        // The escaped question mark is literal, and the token must be one or more word characters
        // followed by showtype=1.
        assertTrue(serviceUrl.matches(game.server.url() + "/pages/ujweb\\?token=\\w+&showtype=1"));
    }
}
