package com.pribevan.sgc.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.MarsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part for the mars SDK: MarsMain.Instance().Init(its activity) and the platforms'
 * Callbacks set (MarsTestGame), the Mars server stand-in started and the SDK pointed at it, a
 * one-click login (the quick-account screen's Start Game), then MarsPlatform.OpenReadmePanel shows the terms screen; Agree
 * is enabled once the countdown has run out, the player declines, and the game receives the close
 * message. Runs under Robolectric (ExampleMain).
 */
@RunWith(RobolectricTestRunner.class)
public class MarsExample {

    @Test
    public void run() {
        MarsTestGame game = new MarsTestGame();
        game.print = true;
        System.out.println("EXAMPLE game -> MarsMain.Init(activity), MarsPlatform.Callback and the other platforms' set");
        System.out.println("EXAMPLE Mars server stand-in at " + game.startServer().url() + ", the SDK pointed at it");
        game.waitFor("the settings", () -> game.got("MarsPlatform.doEventGetSettingsComplete"));
        System.out.println("EXAMPLE game -> LoginMgr.LoginByOneClick()");
        game.login();
        System.out.println("EXAMPLE logged in: state " + LoginMgr.Instance().GetLoginState() + ", player " + LoginMgr.Instance().GetPlayerID());
        game.click("btnStartGame");
        game.waitFor("the quick-account screen to close", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        game.received.clear();

        System.out.println("EXAMPLE game -> MarsPlatform.OpenReadmePanel(true, false, \"\", \"\")");
        MarsPlatform.OpenReadmePanel(true, false, "", "");
        game.idle();
        game.finishPage("webview");
        screen(game);

        System.out.println("EXAMPLE player waits " + MarsDefine.AGREEMENT_COUNTDOWN + " s");
        game.advance(MarsDefine.AGREEMENT_COUNTDOWN * 1000L);
        screen(game);
        assertTrue(game.view("readme_ask_agree").isEnabled());

        System.out.println("EXAMPLE player taps Decline");
        game.click("readme_ask_decline");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertTrue(game.frame() == null);
        game.stop();
    }

    private static void screen(MarsTestGame game) {
        WebView page = game.view("webview");
        System.out.println("SCREEN frame " + game.frameId() + " \"" + game.text("textTitleBar") + "\" page="
                + shadowOf(page).getLastLoadedUrl()
                + (game.view("text_countdown").isShown() ? " countdown=" + game.text("text_countdown") : "")
                + " Agree " + (game.view("readme_ask_agree").isEnabled() ? "enabled" : "disabled"));
    }
}
