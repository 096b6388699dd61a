/*
 * Turns the current session into a named account. The user enters a user name, email, password and
 * confirmation, and upgradeAccount validates them and calls RestAPI.setDeviceAcc with the bearer
 * token and the device language. On a success code the returned user is stored as JSON under
 * "user_info", the host ESMainActivity is switched back through onBtnBackPress, and PelsaBexSDK is
 * notified. The back and close buttons are optional in the layout and are only wired when present.
 */
package vn.pelsabex.sdk.login;

import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.base.BaseFragment;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.KeyboardUtil;
import vn.pelsabex.sdk.util.RESTCode;
import vn.pelsabex.sdk.util.SharePreferencesManager;
import vn.pelsabex.sdk.util.Utils;

public class UpgradeFragment extends BaseFragment {

    EditText edtUserName;
    EditText edtPass;
    EditText edtRePass;
    EditText edtEmail;

    @Override
    protected int getViewResource() {
        return R.layout.upgrade_account_fragment;
    }

    @Override
    protected void onInitFragment(View view) {
        edtEmail = view.findViewById(R.id.email);
        edtUserName = view.findViewById(R.id.usrName);
        edtRePass = view.findViewById(R.id.rePwd);
        edtPass = view.findViewById(R.id.pwd);
        view.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeAccount();
            }
        });
        View v = view.findViewById(R.id.btnBack);
        // The layout may omit this button, so findViewById can return null.
        if (v != null)
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    onBtnBackPress();
                }
            });

        v = view.findViewById(R.id.btnClose);
        if (v != null)
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Close ends the whole host activity rather than just this screen.
                    getActivity().finish();
                }
            });
    }

    /**
     * Requires the host to be ESMainActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    private void onBtnBackPress() {
        ((ESMainActivity) getActivity()).switchFragment(3);
    }

    private void upgradeAccount() {
        final String usrName = edtUserName.getText().toString().trim();
        final String email = edtEmail.getText().toString().trim();
        final String pass = edtPass.getText().toString().trim();
        final String rePass = edtRePass.getText().toString().trim();

        // All four fields must be non-empty after trimming; each failing check shows its toast and
        // returns before any request is made.
        if (usrName.isEmpty()
                || email.isEmpty()
                || pass.isEmpty()
                || rePass.isEmpty()) {
            showLoading(false);
            Toast.makeText(getContext(), getText(R.string.missing_info_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showLoading(false);
            Toast.makeText(getContext(), getText(R.string.invalid_email), Toast.LENGTH_SHORT).show();

            return;
        }
        if (!pass.equals(rePass)) {
            showLoading(false);
            Toast.makeText(getContext(), R.string.error_pass_repass_not_match, Toast.LENGTH_SHORT).show();
            return;
        }

        KeyboardUtil.hideKeyboardFrom(getContext(), getView());

        showLoading(true);

        requests.add(RestAPI.getRestAPI().setDeviceAcc(PelsaBexSDK.Accept, "Bearer " +
                        Utils.getAccess_token(),
                usrName, pass, rePass, email, Locale.getDefault().getLanguage())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.from(getActivity().getMainLooper()))
                .subscribe(register -> {
                    // The server message is toasted whatever the code; on failure it also appears
                    // in a popup.
                    Toast.makeText(getActivity(), register.getMessage(), Toast.LENGTH_SHORT).show();
                    showLoading(false);
                    if (register.getCode() == RESTCode.SUCCESS) {
                        SharePreferencesManager.getInstance().setValue("user_info", new Gson()
                                .toJson(register.getData().getUser()));
                        // Navigation back happens before the SDK is notified of the new user.
                        onBtnBackPress();
                        PelsaBexSDK.getInstance().notifyUserInfoChange(register.getData().getUser());
                    } else {
                        showPopUpMessage(true, register.getMessage());
                    }
                }, e -> {
                    // Network and parse errors get the generic failure popup.
                    showLoading(false);
                    showPopUpMessage(true, getText(R.string.upgrade_account_fail).toString());
                    Log.e("changeInfo err", "msg:" + e.getMessage());
                    e.printStackTrace();
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
