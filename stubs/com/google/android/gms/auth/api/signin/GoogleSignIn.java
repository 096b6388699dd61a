/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be reached here; written from this
 * project's callers (PelsaBex NSGoogleLogin and MainFragment, mars GoogleLoginProxyActivity). It
 * signs in the account that the run names in the system property stub.google.account (an email);
 * the id, name and id token are derived from it (see GoogleSignInAccount). With none named, sign-in
 * ends cancelled (status 12501). The sign-in intent carries its outcome: SignInActivity, or a
 * Robolectric test, hands it back through onActivityResult, where getSignedInAccountFromIntent
 * reads it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_EMAIL = "stub.google.email";
    static final String EXTRA_CLIENT_ID = "stub.google.client_id";
    static final String EXTRA_EMAIL_REQUESTED = "stub.google.email_requested";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account the sign-in intent signed in; cancelled (12501) when none, or with no result data. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_CLIENT_ID),
                data.getBooleanExtra(EXTRA_EMAIL_REQUESTED, false)));
    }
}
