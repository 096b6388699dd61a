/*
 * Opens web pages and the Pribevan panels through the platform calls, then checks the frame and
 * layout each one leaves. An embedded page keeps a panel margin and a title, with JavaScript and
 * DOM storage on. A full-screen page has no margin and hides the icon, and its close sends the
 * close message. The panels open over one another, so Back steps down through them without
 * closing, while CloseAllPanell closes them all.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    private String page() {
        // The URL that the Robolectric shadow recorded as last loaded into the page's WebView.
        return shadowOf((WebView) game.view("webview")).getLastLoadedUrl();
    }

    /** The page's panel margin: embedded pages keep one, full-screen pages none. */
    private int margin() {
        // Read from the layout params of the WebView's parent, the panel that holds it.
        return ((ViewGroup.MarginLayoutParams) ((View) game.view("webview").getParent()).getLayoutParams()).leftMargin;
    }

    @Test
    public void openUrlShowsThePageEmbeddedOrFullScreenAndItsCloseLeaves() {
        MarsPlatform.OpenURL("https://example.com/event", false, "Event");
        game.idle();
        assertEquals(128, game.frameId());
        assertTrue(margin() > 0);
        assertEquals("https://example.com/event", page());
        assertEquals("Event", game.text("textTitleBar"));
        WebView web = game.view("webview");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        // Opened while the embedded page is up; for this page only the layout and the icon are
        // checked.
        MarsPlatform.OpenURL("https://example.com/full", true, "");
        game.idle();
        assertEquals(0, margin());
        assertEquals(View.INVISIBLE, game.view("imgUJIcon").getVisibility());
        game.click("btnTitleBarClose");
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertEquals(0, game.frameId());
    }

    @Test
    public void eachPribevanPanelOpensItsScreenAndCloseAllPanelsLeaves() {
        Runnable[] panels = {PribevanPlatform::OpenFirstLoginPanel, PribevanPlatform::OpenLoginUJAccountPanel,
                PribevanPlatform::OpenCreateUJAccountPanel, PribevanPlatform::OpenGetBackPanel,
                PribevanPlatform::OpenForgotWebview, PribevanPlatform::OpenDevLoginPanel,
                PribevanPlatform::OpenModifyUJPasswordPanel};
        // Frame ids by index, matching the entries of panels.
        int[] frames = {109, 102, 101, 1, 104, 108, 105};
        for (int i = 0; i < panels.length; i++) {
            panels[i].run();
            game.idle();
            assertEquals(frames[i], game.frameId());
        }
        // From the last panel, 105, two Backs pass 108 and land on the forgot-password page, 104.
        game.click("btnTitleBarBack");
        game.click("btnTitleBarBack");
        assertEquals(104, game.frameId());
        assertEquals("https://www.example.com/forgot_password", page());
        assertEquals("Forgot password", game.text("textTitleBar"));
        // Back alone must not send the close message.
        assertFalse(game.got("MarsPlatform.doEventLoginViewClose"));

        PribevanPlatform.CloseAllPanell();
        game.waitFor("the close message", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertEquals(0, game.frameId());
    }
}
