/*
 * Dispatches taps in AccountMenuFrameView's list by the tapped item's menuType. Type 13 always
 * opens a delete confirmation dialog. Type 12 opens a switch confirmation dialog only when no
 * platform is bound, and otherwise opens the account center. Types 8 to 11 open the
 * change-password frame, TelephoneVerify, MailVerify or MoJoyMailVerify when login has succeeded,
 * and otherwise call performLogin with the matching follow-up action. A position past the
 * adapter's item count is ignored, and other types match no case and do nothing.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

class AccountMenuClickListener implements UJRViewAdapterBase.OnItemClickListener {

    final AccountMenuFrameView owner;

    AccountMenuClickListener(AccountMenuFrameView frame) {
        owner = frame;
    }

    @Override
    public void onItemClick(View view, UJRViewHolder holder, int position) {
        // Guards against a stale position: with 5 items, position 5 returns here before getItem is
        // asked for it.
        if (position >= owner.adapter.getItemCount()) {
            return;
        }
        SingleUserCenterItem item = (SingleUserCenterItem) owner.adapter.getItem(position);
        // Computed once before the switch; only LOGIN_SUCCESS counts, so every other state takes
        // the performLogin branch in types 8 to 11.
        boolean isLoginSuccess = LoginMgr.Instance()
            .GetLoginState()
            .equals(LoginMgr.LoginState.LOGIN_SUCCESS);
        switch (item.menuType) {
            case 13:
                {
                    // The callback is given this listener rather than the frame, so it reaches the
                    // frame through owner.
                    DeleteAccountDialogCallback deleteCallback = new DeleteAccountDialogCallback(this);

                    String title = UjTools.GetStringResource("title_delete_acc");
                    String content = UjTools.GetStringResource("delete_account_warning_content");
                    // Only the deletion dialog passes the danger style; the switch-account dialog
                    // below uses createAlert without a style.
                    UjMaterialAlertDialog.getInstance()
                        .createAlert(
                            title,
                            content,
                            "MarsWidget.Light.Dialog.Danger",
                            deleteCallback
                        )
                        .setPositiveButton(
                            UjTools.GetStringResource("delete_account_button_title")
                        ) // 刪除帳號
                        .setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel")) // 取消
                        .show();
                    break;
                }
            case 8:
                // When not logged in, the matching ActionAfterLogin is passed to performLogin with
                // the owner instead of opening frame 119.
                if (!isLoginSuccess) {
                    AccountMenuFrameView.performLogin(
                            owner,
                        LoginMgr.ActionAfterLogin.ACTION_MODIFY_QUICKACCOUNT_PASSWORD
                    );
                } else {
                    MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_CHANGE_PASSWORD, null);
                }
                break;
            case 9:
                // Same split as type 8: without a successful login, the phone-verify follow-up
                // action goes to performLogin instead of opening the view.
                if (!isLoginSuccess) {
                    AccountMenuFrameView.performLogin(
                            owner,
                        LoginMgr.ActionAfterLogin.ACTION_VERTIFY_MOBILE
                    );
                } else {
                    TelephoneVerify.Instance().SwitchToView();
                }
                break;
            case 10:
                // Without a successful login, the mail-verify follow-up action goes to
                // performLogin; otherwise MailVerify switches to its view.
                if (!isLoginSuccess) {
                    AccountMenuFrameView.performLogin(
                            owner,
                        LoginMgr.ActionAfterLogin.ACTION_VERIFY_EMAIL
                    );
                } else {
                    MailVerify.Instance().SwitchToView();
                }
                break;
            case 11:
                // Same split for MoJoyMailVerify, with its own follow-up action.
                if (!isLoginSuccess) {
                    AccountMenuFrameView.performLogin(
                            owner,
                        LoginMgr.ActionAfterLogin.ACTION_MOJOY_VERIFY_EMAIL
                    );
                } else {
                    MoJoyMailVerify.Instance().SwitchToView();
                }
                break;
            case 12:
                // An account bound to a platform goes straight to the account center; an unbound
                // one first sees a dialog with confirm, switch-binding and cancel buttons, all
                // handled by SwitchAccountDialogCallback.
                if (LoginMgr.Instance().IsBindAnyPlatform()) {
                    owner.showAccountCenter();
                } else {
                    SwitchAccountDialogCallback warningCallback = new SwitchAccountDialogCallback(this);

                    String title = UjTools.GetStringResource("switch_account_warning_title"); // 切換帳號
                    String content = UjTools.GetStringResource("switch_account_warning_content");
                    UjMaterialAlertDialog.getInstance()
                        .createAlert(
                            title,
                            content,
                            warningCallback
                        )
                        .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm")) // 確定
                        .setNegativeButton(UjTools.GetStringResource("switch_binding_button_title")) // 切換綁定方式
                        .setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel")) // 取消
                        .show();
                }
                break;
        }
    }
}
