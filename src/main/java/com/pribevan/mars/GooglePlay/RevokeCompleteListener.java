/*
 * Reports the end of a Google access revocation to the game on channel "2" under
 * GOOGLE_REVOKE_ACCESS_MSG, logging the same result and detail pair it sends.
 */
package com.pribevan.mars.GooglePlay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.GooglePlatform;

/**
 * End of a Google access revocation: tells the game, "0" when it was revoked, "1" and the error
 * otherwise.
 */
class RevokeCompleteListener implements OnCompleteListener<Void> {
    final GoogleLoginProxyActivity activity;

    RevokeCompleteListener(GoogleLoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        String result = task.isSuccessful() ? "0" : "1";
        // Detail stays empty on success and when a failed task carries no exception;
        // String.valueOf turns a null exception message into "null" instead of throwing.
        String detail = task.isSuccessful() || task.getException() == null ? "" : String.valueOf(task.getException().getMessage());
        UjLog.LogInfo("[GoogleLoginProxyActivity] revoke access result " + result + " " + detail);
        MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_REVOKE_ACCESS_MSG, new String[] { result, detail });
    }
}
