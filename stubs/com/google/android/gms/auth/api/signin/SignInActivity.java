/*
 * Stand-in for Google's sign-in screen (see GoogleSignIn): it hands the outcome its intent carries
 * back to the caller at once, RESULT_OK for an account, RESULT_CANCELED for none.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent outcome = new Intent().putExtras(getIntent());
        setResult(outcome.hasExtra(GoogleSignIn.EXTRA_EMAIL) ? RESULT_OK : RESULT_CANCELED, outcome);
        finish();
    }
}
