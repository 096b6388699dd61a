/* Stand-in for Google Sign-In's GoogleSignInApi (see GoogleSignIn and Auth): reads a sign-in intent's outcome. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
