/*
 * Drives the agreement panel under Robolectric through a MarsTestGame that each test creates and
 * stops. Opening the panel directly shows the terms page with Agree disabled, and Decline sends
 * the close message and leaves frame 0. A one-click login can reach the agreement screen, frame
 * 110. Agreeing both pages there stores the server's terms and privacy times for the player, so
 * the next one-click login succeeds without the rule-update event. Declining instead resets the
 * stored terms time and the agreement platform.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.PlayerPrefs;
import com.pribevan.mars.platform.MarsPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadmeFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void openReadmePanelShowsTheTermsAndDeclineClosesToTheGame() {
        MarsPlatform.OpenReadmePanel(true, false, "https://example.com/terms", "");
        game.idle();
        assertEquals(110, game.frameId());
        assertEquals("Terms of Service", game.text("textTitleBar"));
        // Agree starts disabled because the page has not been read and no countdown time has
        // passed.
        assertFalse(game.view("readme_ask_agree").isEnabled());

        game.click("readme_ask_decline");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertEquals(0, game.frameId());
    }

    @Test
    public void agreeingBothPagesAtLoginStoresThemSoTheNextLoginAsksNoMore() {
        game.startServer();
        game.login();
        // Cleared so that got() below sees only the messages from the one-click login.
        game.received.clear();
        LoginMgr.Instance().LoginByOneClickV2();
        game.waitFor("the agreement screen", () -> game.frameId() == 110);

        agree("Terms of Service");
        agree("Privacy Policy");
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        String player = LoginMgr.Instance().GetPlayerID();
        // The casts unbox the stored times so that assertEquals compares two longs.
        assertEquals(game.server.termsUpdateTime, (long) PlayerPrefs.forPlayer(player).getUserRuleUpdateTime(0L));
        assertEquals(game.server.privacyUpdateTime, (long) PlayerPrefs.forPlayer(player).getPrivacyUpdateTime(0L));

        game.received.clear();
        LoginMgr.Instance().LoginByOneClickV2();
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        assertFalse(game.got("MarsPlatform.doEventUserRuleNeedUpdate"));
    }

    /** Agree waits for the page and its countdown; reading the page to its end enables it at once. */
    private void agree(String title) {
        assertEquals(title, game.text("textTitleBar"));
        game.view("webview").scrollTo(0, 50);
        assertFalse(game.view("readme_ask_agree").isEnabled());
        game.finishPage("webview");
        // Nine seconds in, the countdown reads 1 and Agree is still off. The terms page then waits
        // out the last second, while the privacy page is scrolled further, to 100, and is enabled
        // at once.
        game.advance(9000);
        assertFalse(game.view("readme_ask_agree").isEnabled());
        assertEquals("1", game.text("text_countdown"));
        if (title.startsWith("Terms")) {
            game.advance(1000);
        } else {
            game.view("webview").scrollTo(0, 100);
        }
        assertFalse(game.view("text_countdown").isShown());
        game.click("readme_ask_agree");
    }

    @Test
    public void declineClearsTheAgreementAndDropsTheWaitingLogin() {
        game.startServer();
        game.login();
        String player = LoginMgr.Instance().GetPlayerID();
        PlayerPrefs.forPlayer(player).setUserRuleUpdateTime(5L);
        LoginMgr.Instance().LoginByOneClickV2();
        game.waitFor("the agreement screen", () -> game.frameId() == 110);
        // While the agreement screen waits, the agreement records platform 9; Decline below resets
        // it to 0.
        assertEquals(9, UJConfirmAgreement.Instance().getPlatform());

        game.click("readme_ask_decline");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        // The -1 default shows that the 0 was written by Decline and is not a missing value.
        assertEquals(0L, (long) PlayerPrefs.forPlayer(player).getUserRuleUpdateTime(-1L));
        assertEquals(0, UJConfirmAgreement.Instance().getPlatform());
        // received is never cleared in this test, so one success in all means the login left
        // waiting on the agreement reported none.
        assertTrue(game.received.stream().filter(m -> m.startsWith("MarsPlatform.doEventLoginSuccess")).count() == 1);
    }
}
