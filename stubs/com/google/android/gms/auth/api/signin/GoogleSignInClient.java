/*
 * Stand-in for Google Sign-In's client (see GoogleSignIn): the sign-in intent carries the outcome
 * for the account the run names; sign-out and revoke complete at once, as no session is kept.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInActivity.class);
        String account = System.getProperty("stub.google.account", "").trim();
        if (!account.isEmpty()) {
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, account);
            intent.putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId);
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL_REQUESTED, options.emailRequested);
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
