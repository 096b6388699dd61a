package com.pribevan.mars.GooglePlay;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.GooglePlatform;

/**
 * A sign-in that succeeded without an account: once the user has read the dialog, the game hears
 * that the Google login failed, with the status code.
 */
class CertificationDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final GoogleLoginProxyActivity activity;
    final String statusCode;

    CertificationDialogListener(GoogleLoginProxyActivity activity, String statusCode) {
        this.activity = activity;
        this.statusCode = statusCode;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        String statusMsg = GoogleSignInStatusCodes.getStatusCodeString(Integer.parseInt(statusCode));
        MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_FAIL_MSG, new String[] { statusCode, statusMsg });
    }
}
