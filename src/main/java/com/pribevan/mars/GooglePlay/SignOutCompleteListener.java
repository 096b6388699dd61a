package com.pribevan.mars.GooglePlay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * End of a Google sign-out started by the proxy activity (which has already finished by then).
 */
class SignOutCompleteListener implements OnCompleteListener<Void> {
    final GoogleLoginProxyActivity activity;

    SignOutCompleteListener(GoogleLoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            UjLog.LogInfo("[GoogleLoginProxyActivity] sign-out done");
        } else {
            UjLog.LogErr("[GoogleLoginProxyActivity] sign-out failed: " + task.getException());
        }
    }
}
