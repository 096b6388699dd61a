package com.pribevan.mars.GooglePlay;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.GooglePlatform;

/**
 * A failed Google sign-in: once the user has read the dialog, the game hears of the failure with
 * its status code and text.
 */
class LoginFailureDialog implements UjMaterialAlertDialog.AlertDialogEvent {
    final GoogleLoginProxyActivity activity;
    final String statusCode;
    final String statusMsg;

    LoginFailureDialog(GoogleLoginProxyActivity activity, String statusCode, String statusMsg) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_FAIL_MSG, new String[] { statusCode, statusMsg });
    }
}
