package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * A forgotten mobile mail password (type 104): the server mails a new one; the player logs in
 * with it and is then asked to change it (AskModifyPasswordListener).
 */
public class MobileMailPasswordCheck extends MobileMailAccountCommand {

    public MobileMailPasswordCheck(int type) {
        super(type);
    }

    @Override
    protected void onSuccess() {
        LoginMgr.Instance().SetMobileMailAccount(mailAccount);
        UjMaterialAlertDialog.getInstance()
                .createOnlyConfirmDialog("", UjTools.GetStringResource("PleaseLoginFirst"), new AskModifyPasswordListener(this))
                .show();
    }
}
