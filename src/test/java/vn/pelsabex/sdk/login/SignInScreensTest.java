/*
 * Drives the sign-in screens from a signed-out start: password sign-in and its errors, short and
 * full registration, device play, Google and Facebook sign-in chosen through system properties,
 * answers that arrive after their screens are gone, and the server setting that hides all but
 * account sign-in. start makes a fresh GameHost for each test. stop clears both account properties
 * and closes the host, so one test's account does not reach the next.
 */
package vn.pelsabex.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribevan.sgc.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @After
    public void stop() {
        System.clearProperty("stub.google.account");
        System.clearProperty("stub.facebook.account");
        host.close();
    }

    /**
     * Asserts are made on the stored user, not only on the callback.
     */
    private User signedInUser() {
        host.waitFor("onLoginSuccess", () -> host.got("onLoginSuccess"));
        // the stored user, that the in-game menu and the info screen show
        return Utils.getUser();
    }

    private void fillAccount(String name) {
        host.type(R.id.usrName, name);
        host.type(R.id.email, name + "@example.com");
        host.type(R.id.pwd, "secret12");
        host.type(R.id.rePwd, "secret12");
    }

    @Test
    public void passwordSignInStaysOnErrorsThenSucceeds() throws Exception {
        // The account is made by a direct server call, so only the sign-in screens are under test.
        host.call("register", "username", "an", "email", "an@example.com", "password", "secret12", "password_confirmation", "secret12");
        host.initSignedOut();
        // The first btnSigin click opens LoginFragment. With empty fields, missing_info_toast
        // shows as a dialog message here, whereas a wrong password gets the server's text as a
        // toast and stays on LoginFragment.
        host.click(R.id.btnSigin);
        assertTrue(host.screen() instanceof LoginFragment);
        host.click(R.id.btnSigin);
        assertEquals(host.game.getString(R.string.missing_info_toast),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        host.type(R.id.usrName, "an");
        host.type(R.id.pwd, "wrong");
        host.click(R.id.btnSigin);
        host.waitFor("the server's answer", () -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.screen() instanceof LoginFragment);
        host.type(R.id.pwd, "secret12");
        host.click(R.id.btnSigin);
        assertEquals("an", signedInUser().getName());
        // After success the screens close and host.screen becomes null.
        host.waitFor("the screens to close", () -> host.screen() == null);
    }

    @Test
    public void registerShortForm() {
        host.initSignedOut();
        host.click(R.id.btnRegistration);
        // With default settings fullPn is hidden, so the four account fields are enough.
        assertEquals(View.GONE, host.view(R.id.fullPn).getVisibility());
        fillAccount("binh");
        host.click(R.id.btnRegister);
        assertEquals("binh", signedInUser().getName());
    }

    @Test
    public void registerFullFormWhenServerAsks() {
        // With these settings fullPn is shown and rbFemale is preselected. Submitting only the
        // account fields gives missing_info_toast as a toast and keeps RegistrationFragment open.
        host.server.setSettings(false, 1, 180);
        host.initSignedOut();
        host.click(R.id.btnRegistration);
        assertEquals(View.VISIBLE, host.view(R.id.fullPn).getVisibility());
        assertTrue(((RadioButton) host.view(R.id.rbFemale)).isChecked());
        fillAccount("chi");
        host.click(R.id.btnRegister);
        assertEquals(host.game.getString(R.string.missing_info_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen() instanceof RegistrationFragment);
        host.type(R.id.fullName, "Tran Thi Chi");
        host.type(R.id.birthday, "07-03-1995");
        host.type(R.id.phone, "0901234567");
        host.type(R.id.cmt, "012345678");
        host.click(R.id.btnRegister);
        User user = signedInUser();
        assertEquals("Tran Thi Chi", user.getFull_name());
        // The gender was never changed, so the preselected female option is stored as "0".
        assertEquals("0", user.getGender());
    }

    @Test
    public void playNowSignsInTheDevice() {
        host.initSignedOut();
        host.click(R.id.playNow);
        assertEquals("app_device", signedInUser().getProvider());
    }

    @Test
    public void googleSignIn() {
        // The user's name is expected to be the account given in stub.google.account; the Facebook
        // test expects the same with stub.facebook.account.
        System.setProperty("stub.google.account", "mai@example.com");
        host.initSignedOut();
        host.click(R.id.btnLoginGoogle);
        User user = signedInUser();
        assertEquals("google", user.getProvider());
        assertEquals("mai@example.com", user.getName());
    }

    @Test
    public void facebookSignIn() {
        System.setProperty("stub.facebook.account", "hoa");
        host.initSignedOut();
        host.click(R.id.btnLoginFacebook);
        User user = signedInUser();
        assertEquals("facebook", user.getProvider());
        assertEquals("hoa", user.getName());
    }

    @Test
    public void screensLeftBeforeTheirAnswerDropIt() {
        // Starts a password sign-in, a registration and a device sign-in, and leaves each one
        // before its answer, the last with btnClose. The test then waits more than 1500 ms of
        // wall-clock time and expects no onLoginSuccess.
        host.initSignedOut();
        host.click(R.id.btnSigin);
        host.type(R.id.usrName, "an");
        host.type(R.id.pwd, "secret12");
        host.click(R.id.btnSigin);
        host.click(R.id.btnBack);
        host.click(R.id.btnRegistration);
        fillAccount("lan");
        host.click(R.id.btnRegister);
        host.click(R.id.btnBack);
        host.click(R.id.playNow);
        host.click(R.id.btnClose);
        // the answers come a second later, to screens that are gone
        long left = System.currentTimeMillis();
        host.waitFor("the answers", () -> System.currentTimeMillis() - left > 1500);
        assertFalse(host.got("onLoginSuccess"));
    }

    @Test
    public void governmentCheckLeavesOnlyAccountSignIn() {
        // Under the government-check setting, playNow, Google and Facebook are hidden and only
        // btnSigin stays visible.
        host.server.setSettings(true, 0, 180);
        host.initSignedOut();
        assertEquals(View.GONE, host.view(R.id.playNow).getVisibility());
        assertEquals(View.GONE, host.view(R.id.btnLoginGoogle).getVisibility());
        assertEquals(View.GONE, host.view(R.id.btnLoginFacebook).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.btnSigin).getVisibility());
    }
}
