/*
 * Exercises the account screens that a signed-in player reaches: the floating button's menu,
 * device-account upgrade, info and password updates, logout, and the repeating overtime notice.
 * Most tests call signIn, which builds a new GameHost, hands the path and form to savedSession and
 * inits signed in. Because each test makes its own host, stop closes whichever host that test
 * built. Screens are checked through host.screen, and popups through the message view of
 * ShadowDialog's latest dialog.
 */
package vn.pelsabex.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pribevan.sgc.example.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.customviews.NSDialogLoading;
import vn.pelsabex.sdk.model.Register;
import vn.pelsabex.sdk.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private GameHost host;

    @After
    public void stop() {
        host.close();
    }

    private void signIn(String path, String... form) throws Exception {
        host = new GameHost();
        host.savedSession(path, form);
        host.initSignedIn();
    }

    private void signInWithPassword() throws Exception {
        signIn("register", "username", "em", "email", "em@example.com", "password", "secret12", "password_confirmation", "secret12");
    }

    /** A device account's player opens the upgrade screen and fills it in. */
    private void openUpgrade(String device, String name) throws Exception {
        signIn("login/device", "device_id", device);
        PelsaBexSDK.getInstance().startUpgradeAccount();
        host.waitFor("upgrade screen", () -> host.screen() instanceof UpgradeFragment);
        host.type(R.id.usrName, name);
        host.type(R.id.email, name + "@example.com");
        host.type(R.id.pwd, "secret12");
        host.type(R.id.rePwd, "secret12");
    }

    /**
     * Pumps first so that a dismissal still queued on the main looper can run. NSDialogLoading is
     * then looked for among the framework (android.app) fragments, not the support fragments that
     * hold the screens.
     */
    private void assertNoLoading() {
        host.pump();
        for (android.app.Fragment f : host.open(ESMainActivity.class).getFragmentManager().getFragments()) {
            assertFalse("loading dialog left up", f instanceof NSDialogLoading);
        }
    }

    /**
     * Gives null when there is no dialog or it has no R.id.message view, so the waits can compare
     * it with equals without a null check.
     */
    private String popUpMessage() {
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        TextView message = latest == null ? null : latest.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void floatingButtonOpensTheAccountMenu() throws Exception {
        signIn("login/device", "device_id", "dev-1");
        // A device-signed-in player sees btnUpgrade in the menu. btnBack on the info screen then
        // leads back to that menu, not out of the screens.
        host.game.findViewById(R.id.floatingView).performClick();
        host.waitFor("account menu", () -> host.screen() instanceof InGameMainFragment);
        assertEquals(View.VISIBLE, host.view(R.id.btnUpgrade).getVisibility());
        host.click(R.id.btnAccountInfo);
        host.waitFor("account info", () -> host.screen() instanceof UpdateInfoFragment);
        host.click(R.id.btnBack);
        host.waitFor("account menu again", () -> host.screen() instanceof InGameMainFragment);
    }

    @Test
    public void upgradeDeviceAccount() throws Exception {
        openUpgrade("dev-2", "giang");
        host.click(R.id.btnRegister);
        host.waitFor("account menu", () -> host.screen() instanceof InGameMainFragment);
        // After the upgrade the stored user's provider is pelsabex and the menu hides btnUpgrade.
        assertEquals("pelsabex", Utils.getUser().getProvider());
        assertEquals(View.GONE, host.view(R.id.btnUpgrade).getVisibility());
    }

    @Test
    public void upgradeScreenLeftBeforeItsAnswer() throws Exception {
        openUpgrade("dev-4", "hanh");
        synchronized (host.server) {
            // the answer comes once the player has gone back
            host.click(R.id.btnRegister);
            host.click(R.id.btnBack);
        }
        long left = System.currentTimeMillis();
        // Waits more than 500 ms of wall-clock time for the late answer, then checks that it did
        // not move the player off the menu.
        host.waitFor("the answer", () -> System.currentTimeMillis() - left > 500);
        assertTrue(host.screen() instanceof InGameMainFragment);
    }

    @Test
    public void upgradeThatCannotReachTheServer() throws Exception {
        openUpgrade("dev-5", "khanh");
        // With the server stopped the register request cannot succeed. The popup must show
        // upgrade_account_fail, and no loading dialog may be left up.
        host.server.stop();
        host.click(R.id.btnRegister);
        host.waitFor("network error", () -> host.game.getString(R.string.upgrade_account_fail).equals(popUpMessage()));
        assertNoLoading();
    }

    @Test
    public void guestWhoKeepsTheDeviceAccountContinues() throws Exception {
        signIn("login/device", "device_id", "dev-3");
        // checkUserSignInDevice with the device session opens the upgrade screen. Closing that
        // screen must set PELSABEX_SDK_UPGRADE_CONTINUE_RESULT_CODE as ESMainActivity's result,
        // with the same user id in the data_user JSON.
        Register session = PelsaBexSDK.getInstance().getRegisterObj();
        PelsaBexSDK.getInstance().checkUserSignInDevice(session);
        host.waitFor("upgrade screen", () -> host.screen() instanceof UpgradeFragment);
        // The activity is held before the click, so its result can still be read after closing.
        ESMainActivity screens = host.open(ESMainActivity.class);
        host.click(R.id.btnClose);
        assertEquals(PelsaBexSDK.PELSABEX_SDK_UPGRADE_CONTINUE_RESULT_CODE, shadowOf(screens).getResultCode());
        assertEquals(session.getData().getUser().getId(),
                Register.fromJson(shadowOf(screens).getResultIntent().getStringExtra("data_user")).getData().getUser().getId());
    }

    @Test
    public void updateInfoSendsTheForm() throws Exception {
        signInWithPassword();
        PelsaBexSDK.getInstance().startUpdateAccount();
        host.waitFor("account info", () -> host.screen() instanceof UpdateInfoFragment);
        // The info screen opens prefilled with the registered username em.
        assertEquals("em", ((TextView) host.view(R.id.usrName)).getText().toString());
        host.type(R.id.fullName, "Le Van Em");
        host.type(R.id.birthday, "01-02-2000");
        host.click(R.id.rbMale);
        host.type(R.id.address, "12 Hang Bac");
        host.click(R.id.submit);
        // Waits on full_name first, then checks the other fields, including rbMale stored as
        // gender "1".
        host.waitFor("saved info", () -> "Le Van Em".equals(Utils.getUser().getFull_name()));
        assertEquals("01-02-2000", Utils.getUser().getBirthday());
        assertEquals("1", Utils.getUser().getGender());
        assertEquals("12 Hang Bac", Utils.getUser().getAddress());
    }

    @Test
    public void changePasswordAndItsErrors() throws Exception {
        signInWithPassword();
        PelsaBexSDK.getInstance().startUpdateAccount();
        host.waitFor("account info", () -> host.screen() instanceof UpdateInfoFragment);
        host.click(R.id.updatePassword);
        host.waitFor("password screen", () -> host.screen() instanceof UpdatePasswordFragment);
        // One form is submitted three times. A wrong old password gets the server's message, the
        // right one gets "Password changed.", and with the server stopped the same form gets
        // upgrade_account_fail. The new-password fields are typed only once.
        host.type(R.id.oldPwd, "wrong123");
        host.type(R.id.pwd, "newpass1");
        host.type(R.id.rePwd, "newpass1");
        host.click(R.id.submit);
        host.waitFor("server's answer", () -> "The current password is wrong.".equals(popUpMessage()));
        host.type(R.id.oldPwd, "secret12");
        host.click(R.id.submit);
        host.waitFor("changed", () -> "Password changed.".equals(popUpMessage()));
        host.server.stop();
        host.click(R.id.submit);
        host.waitFor("network error", () -> host.game.getString(R.string.upgrade_account_fail).equals(popUpMessage()));
        assertNoLoading();
    }

    @Test
    public void logoutFromTheAccountMenu() throws Exception {
        signInWithPassword();
        PelsaBexSDK.getInstance().startInGameMain();
        host.waitFor("account menu", () -> host.screen() instanceof InGameMainFragment);
        host.click(R.id.btnLogout);
        host.waitFor("onLogout", () -> host.got("onLogout"));
        // After logout the token must be an empty string, not null, or isEmpty would throw.
        assertTrue(Utils.getAccess_token().isEmpty());
    }

    @Test
    public void overtimeNoticeRepeatsForAnUnderAgePlayer() throws Exception {
        host = new GameHost();
        // The 45 here is the minute count the schedule is expected to use in the asserts below.
        host.server.setSettings(true, 0, 45);
        // A 2015 birthday makes the player under age. The host then starts signed out, so the
        // sign-in happens through the screens after the timer has been swapped in.
        host.call("register/full", "username", "khoa", "email", "khoa@example.com", "password", "secret12",
                "password_confirmation", "secret12", "full_name", "Khoa", "birthday", "01-01-2015", "phone", "0900000000",
                "national_id", "123456789");
        host.initSignedOut();
        // the SDK's timer, kept so the test can see its period and run its task
        List<Object[]> scheduled = new ArrayList<>();
        // Replaces the private static scheduleTaskExecutor by reflection; set(null, ...) works
        // only because the field is static. The replacement records each scheduleAtFixedRate call
        // instead of running it, and returns a no-op future a day away so that the caller still
        // gets a real ScheduledFuture.
        Field executor = PelsaBexSDK.class.getDeclaredField("scheduleTaskExecutor");
        executor.setAccessible(true);
        executor.set(null, new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
                scheduled.add(new Object[]{task, delay, period, unit});
                return super.schedule(() -> { }, 1, TimeUnit.DAYS);
            }
        });
        // The first btnSigin click opens LoginFragment, and the second click, after typing,
        // submits.
        host.click(R.id.btnSigin);
        host.type(R.id.usrName, "khoa");
        host.type(R.id.pwd, "secret12");
        host.click(R.id.btnSigin);
        host.waitFor("onLoginSuccess", () -> host.got("onLoginSuccess"));
        // There must be exactly one schedule, with 45 as both delay and period in MINUTES. Running
        // its task by hand must show overtime_notify formatted with 45.
        assertEquals(1, scheduled.size());
        assertEquals(45L, scheduled.get(0)[1]);
        assertEquals(45L, scheduled.get(0)[2]);
        assertEquals(TimeUnit.MINUTES, scheduled.get(0)[3]);
        ((Runnable) scheduled.get(0)[0]).run();
        host.pump();
        assertEquals(host.game.getString(R.string.overtime_notify, 45), popUpMessage());
    }
}
