/*
 * A single activity shows one SDK screen at a time in fragmentContainer. The start type in the
 * intent picks the first screen, and it is also what popBackStackOrOpenDefault returns to when
 * there is nothing to go back to. A static instance lets other code reach the open activity.
 * finish() sets the continue result when it leaves the upgrade screen with a stored register
 * object.
 */
package vn.pelsabex.sdk.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.SDKUI;
import vn.pelsabex.sdk.util.Utils;

/**
 * Hosts the SDK's screens. ES_START_TYPE: 0 sign-in (MainFragment), 1 upgrade a device account
 * (UpgradeFragment), 2 account info (UpdateInfoFragment), 3 the signed-in user's menu (InGameMainFragment).
 * The screens end it with result 22 and "data_user"; leaving the upgrade screen without upgrading
 * ends it with result 23 (continue with the device account). Results of the fragments' own
 * requests (Google, Facebook) reach them through FragmentActivity.
 */
public class ESMainActivity extends AppCompatActivity implements SDKUI {
    /**
     * Set in onCreate and cleared in onDestroy only by the same activity.
     */
    private static ESMainActivity instance;

    public static ESMainActivity getInstance() {
        return instance;
    }

    /**
     * Also false while the activity is finishing, though instance stays set until onDestroy.
     */
    public static boolean isOpenned() {
        return instance != null && !instance.isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.es_main_activity);
        // After recreation the fragment manager restores the shown fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            switchFragment(getIntent().getIntExtra("ES_START_TYPE", 0));
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field, so only this activity's own
        // reference is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void switchFragment(int startType) {
        Fragment fragment;
        // Unknown types fall back to sign-in, the same as a missing extra.
        switch (startType) {
            case 1:
                fragment = new UpgradeFragment();
                break;
            case 2:
                fragment = new UpdateInfoFragment();
                break;
            case 3:
                fragment = new InGameMainFragment();
                break;
            default:
                fragment = new MainFragment();
                break;
        }
        // Clears the whole back stack first, so the new root screen does not sit above screens
        // stacked earlier.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switchFragment(fragment, fragment.getClass().getName(), false);
    }

    @Override
    public void switchFragment(Fragment fragment, String tag, boolean isStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag);
        if (isStack) {
            transaction.addToBackStack(tag);
        }
        // The commit does not throw after the state is saved. The change can then be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void popBackStackOrOpenDefault() {
        // Goes back one stacked screen. With none stacked, it shows the start-type screen again
        // rather than closing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            switchFragment(getIntent().getIntExtra("ES_START_TYPE", 0));
        }
    }

    @Override
    public void showPopUp(boolean isSuccess, String message) {
        PelsaBexSDK.getInstance().showPopUp(isSuccess, message);
    }

    @Override
    public void showLoading(boolean show) {
        PelsaBexSDK.getInstance().showLoading(show);
    }

    @Override
    public void finish() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Runs for any finish call while the upgrade screen is shown and a register object is
        // stored.
        if (current instanceof UpgradeFragment && PelsaBexSDK.getInstance().getRegisterObj() != null) {
            // The player keeps the device account: hand the session back with the stored user.
            JsonObject register = new Gson().toJsonTree(PelsaBexSDK.getInstance().getRegisterObj()).getAsJsonObject();
            // Puts the user from Utils.getUser() in the data.user field of the copied register
            // JSON, replacing the user it held.
            register.getAsJsonObject("data").add("user", new Gson().toJsonTree(Utils.getUser()));
            setResult(PelsaBexSDK.PELSABEX_SDK_UPGRADE_CONTINUE_RESULT_CODE, new Intent().putExtra("data_user", register.toString()));
        }
        super.finish();
    }
}
