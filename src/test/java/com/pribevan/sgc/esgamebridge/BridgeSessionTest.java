package com.pribevan.sgc.esgamebridge;

import static org.junit.Assert.assertTrue;

import com.pribevan.sgc.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.login.ESMainActivity;
import vn.pelsabex.sdk.login.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class BridgeSessionTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void initWithoutSessionOpensSignInScreen() {
        Bridge.getInstance().InitPelsaBexSDK(host);
        host.waitFor("sign-in screen", () -> host.open(ESMainActivity.class) != null
                && host.open(ESMainActivity.class).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MainFragment);
        assertTrue(host.received.isEmpty());
    }
}
