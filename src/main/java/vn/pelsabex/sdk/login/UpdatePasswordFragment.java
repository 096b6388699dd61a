/*
 * Lets the signed-in user change their password. onInitFragment binds the three password fields
 * and the submit button, and updatePassword checks them before calling RestAPI.changePassword with
 * the bearer token from Utils. Input errors and the server's reply are shown through PelsaBexSDK's
 * popup, and the call's subscription is kept in requests.
 */
package vn.pelsabex.sdk.login;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.base.BaseFragment;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.KeyboardUtil;
import vn.pelsabex.sdk.util.Utils;

public class UpdatePasswordFragment extends BaseFragment {
    EditText edtPass;
    EditText oldPwd;
    EditText edtRePass;

    @Override protected void onInitFragment(View view) {
        oldPwd = view.findViewById(R.id.oldPwd);
        edtRePass = view.findViewById(R.id.rePwd);
        edtPass = view.findViewById(R.id.pwd);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                updatePassword();
            }
        });
    }

    @Override protected int getViewResource() {
        return R.layout.update_password_fragment;
    }

    /**
     * Checks stop at the first failure, in this order: old password empty, new password empty,
     * confirmation empty, then new and confirmation differing, such as "abc" against "abd".
     */
    private void updatePassword() {
        // Because of trimming, a password of only spaces counts as empty, and leading or trailing
        // spaces are never sent.
        String oldPass = oldPwd.getText().toString().trim();
        String pass = edtPass.getText().toString().trim();
        String rePass = edtRePass.getText().toString().trim();

        if (TextUtils.isEmpty(oldPass)) {
            PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.error_empty_old_pass));
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.error_empty_pass));
            return;
        }
        if (TextUtils.isEmpty(rePass)) {
            PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.error_empty_repass));
            return;
        }

        if (!pass.equals(rePass)) {
            showLoading(false);
            PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.error_pass_repass_not_match));
            return;
        }
        KeyboardUtil.hideKeyboardFrom(getContext(), getView());

        showLoading(true);
        requests.add(RestAPI.getRestAPI().changePassword(PelsaBexSDK.Accept, "Bearer " + Utils.getAccess_token(), oldPass,
                pass).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.from(getActivity().getMainLooper()))
                .subscribe(register -> {
                    // No response code is checked here; success and failure are both reported
                    // through the message text, and an empty message shows nothing.
                    if (!TextUtils.isEmpty(register.getMessage())) {
                        PelsaBexSDK.getInstance().showPopUp(true, register.getMessage());
                    }
                    showLoading(false);
                }, e -> {
                    // Transport or parse errors show the generic failure string instead of a
                    // server message.
                    showLoading(false);
                    PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.upgrade_account_fail));
                    Log.e("changeInfo err", "msg:" + e.getMessage());
                    e.printStackTrace();
                }));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }
}
