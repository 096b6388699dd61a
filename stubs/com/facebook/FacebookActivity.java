/*
 * Stand-in for Facebook's login screen (see com.facebook.login.LoginManager): it hands the outcome
 * its intent carries back to the caller at once, RESULT_OK for an account, RESULT_CANCELED for none.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent outcome = new Intent().putExtras(getIntent());
        setResult(outcome.hasExtra("stub.facebook.account") ? RESULT_OK : RESULT_CANCELED, outcome);
        finish();
    }
}
