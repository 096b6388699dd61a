/* Stand-in for Google Play services' Auth (see GoogleSignIn): its GoogleSignInApi reads a sign-in intent's outcome. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        return task.isSuccessful() ? new GoogleSignInResult(task.getResult(), new Status(0))
                : new GoogleSignInResult(null, ((ApiException) task.getException()).getStatus());
    };

    private Auth() {
    }
}
