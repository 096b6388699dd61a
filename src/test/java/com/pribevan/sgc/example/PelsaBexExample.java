/*
 * Plays the game's side of one sign-in and sign-out: it starts a GameHost, passes it to
 * Bridge.InitPelsaBexSDK as the callback, and waits for ESMainActivity to hold MainFragment in
 * fragmentContainer. It then taps playNow and waits for onLoginSuccess. Next it calls
 * Bridge.Logout and waits for onLogout and for no Bridge activity to be open, then asserts that
 * onViewClose also arrived. The host is closed in finally, so it is closed even when a wait or
 * assert fails.
 */
package com.pribevan.sgc.example;

import static org.junit.Assert.assertTrue;

import com.pribevan.sgc.esgamebridge.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.login.ESMainActivity;
import vn.pelsabex.sdk.login.MainFragment;

/**
 * The game's part, as Unity does it: set Bridge.unityActivity, InitPelsaBexSDK(callback), then the
 * commands, printing what the game receives. Runs under Robolectric (ExampleMain), against the
 * PelsaBex account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PelsaBexExample {

    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        System.out.println("EXAMPLE account server stand-in at " + host.server.url());
        try {
            System.out.println("EXAMPLE game -> Bridge.InitPelsaBexSDK");
            Bridge.getInstance().InitPelsaBexSDK(host);
            // open is called twice, and the first call guards against null before the fragment
            // manager is read.
            host.waitFor("the sign-in screen", () -> host.open(ESMainActivity.class) != null
                    && host.open(ESMainActivity.class).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MainFragment);
            System.out.println("EXAMPLE no saved session: ESMainActivity shows MainFragment (sign-in screen)");

            System.out.println("EXAMPLE player taps \"Play now\"");
            host.open(ESMainActivity.class).findViewById(R.id.playNow).performClick();
            host.waitFor("onLoginSuccess", () -> host.got("onLoginSuccess"));

            System.out.println("EXAMPLE game -> Bridge.Logout");
            Bridge.getInstance().Logout();
            host.waitFor("onLogout", () -> host.got("onLogout"));
            host.waitFor("the bridge to close", () -> host.open(Bridge.class) == null);
            assertTrue(host.got("onViewClose"));
        } finally {
            host.close();
        }
    }
}
