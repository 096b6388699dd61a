/*
 * A short-lived activity that performs one Google account operation chosen by the "action" extra
 * of its launching intent: sign-in, sign-out or access revocation. For sign-in it shows a wait
 * indicator and launches the Google sign-in intent with request code 1. onActivityResult then
 * copies the account's name, email, id, photo and type into GooglePlatform, hands an
 * "id,name,photo" string to LoginMgr, and posts a success, cancel or failure message to MarsMain.
 * The static activity and signInClient fields are shared: the client is built lazily from
 * whichever instance onCreate stored last, and onDestroy clears both when that same instance goes
 * away. Sign-out, revocation and every result callback finish the activity.
 */
package com.pribevan.mars.GooglePlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.GooglePlatform;

public class GoogleLoginProxyActivity extends Activity {
    /**
     * Shared across instances and built lazily by getSignInClient. signOut, revokeAccess and
     * onDestroy reset it to null, so the next use rebuilds it against the current activity.
     */
    private static GoogleSignInClient signInClient;
    /**
     * The most recently created instance, set in onCreate; it must be set before getSignInClient
     * runs, since the client is built from it.
     */
    public static Activity activity;
    private GoogleSignInOptions signInOptions;
    /**
     * Set true on each finishing path; onDestroy dismisses the wait indicator only while this is
     * still false, which covers an activity that dies before a sign-in result arrives.
     */
    private Boolean logoutFinished;

    public GoogleLoginProxyActivity() {
        this.signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        this.logoutFinished = false;
    }

    /**
     * Returns the cached client, or builds one from DEFAULT_SIGN_IN with id, email and profile
     * requests, using the stored activity.
     */
    public static GoogleSignInClient getSignInClient() {
        if(signInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId().requestEmail().requestProfile().build();
            signInClient = GoogleSignIn.getClient(activity, gso);
        }
        return signInClient;
    }

    /**
     * Swaps in a games-sign-in client, signs it out asynchronously with SignOutCompleteListener,
     * then clears the shared client so the next login builds a fresh one with the default options.
     */
    final void signOut() {
        signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // signInClient was just assigned, so getSignInClient returns that games client instead of
        // building the default one.
        getSignInClient().signOut().addOnCompleteListener(this, new SignOutCompleteListener(this));
        signInClient = null;
        logoutFinished = true;
        finish();
    }

    /**
     * The indicator shown here is dismissed in onActivityResult or, if the activity is destroyed
     * first, in onDestroy.
     */
    private void startLogin() {
        WaitProgressManager.Instance().SetProgressMessage(UjTools.GetStringResource("Authing"));
        WaitProgressManager.Instance().ShowProgress();
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(getSignInClient().getSignInIntent(), 1);
    }

    /**
     * Same sequence as signOut, but revokes the app's access through RevokeCompleteListener
     * instead of only signing out.
     */
    private void revokeAccess() {
        signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        getSignInClient().revokeAccess().addOnCompleteListener(this, new RevokeCompleteListener(this));
        signInClient = null;
        logoutFinished = true;
        finish();
    }

    /**
     * Any request code, including codes other than 1, ends with the activity finishing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("[GoogleLoginProxyActivity] requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Kept as a string because it is compared with string forms of the status constants
            // below and sent in the message payload.
            String statusCode = Integer.toString(result.getStatus().getStatusCode());
            String statusMsg = GoogleSignInStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
            UjLog.LogInfo("[GoogleLoginProxyActivity] getStatusCode:" + statusCode);
            WaitProgressManager.Instance().DismissProgress();
            if(result.isSuccess()) {
                GoogleSignInAccount authResult = result.getSignInAccount();
                if(authResult != null) {
                    // An expired account is signed out instead of reported. signOut already
                    // finishes, hence the return.
                    if(authResult.isExpired()) {
                        UjLog.LogErr("[GoogleLoginProxyActivity] result isExpired, do signout");
                        this.signOut();
                        return;
                    }

                    // Each value is stored twice, through the plain setter and through the Sys
                    // setter.
                    GooglePlatform.Instance().SetGoogleAccountDisplayName(authResult.getDisplayName());
                    GooglePlatform.Instance().SetSysGoogleAccountDisplayName(authResult.getDisplayName());
                    GooglePlatform.Instance().SetGoogleAccountEmail(authResult.getEmail());
                    GooglePlatform.Instance().SetSysGoogleAccountEmail(authResult.getEmail());
                    GooglePlatform.Instance().SetGoogleAccountUID(authResult.getId());
                    GooglePlatform.Instance().SetSysGoogleAccountUID(authResult.getId());
                    GooglePlatform.Instance().SetGoogleAccountUID(authResult.getId());
                    if(authResult.getPhotoUrl() != null) {
                        GooglePlatform.Instance().SetGoogleAccountPhotoUri(authResult.getPhotoUrl().toString());
                        GooglePlatform.Instance().SetSysGoogleAccountPhotoUri(authResult.getPhotoUrl().toString());
                    }

                    if(authResult.getAccount() != null) {
                        GooglePlatform.Instance().SetGoogleAccountType(authResult.getAccount().type);
                        GooglePlatform.Instance().SetSysGoogleAccountType(authResult.getAccount().type);
                    }

                    // Fields are joined with commas and a missing photo leaves the last field
                    // empty, e.g. id "123" and name "Player" with no photo give "123,Player,".
                    String snsData = authResult.getId() + "," + authResult.getDisplayName() + "," + (authResult.getPhotoUrl() != null?authResult.getPhotoUrl().toString():"");
                    // The string goes to LoginMgr together with the constant 3, before the success
                    // message is posted.
                    LoginMgr.Instance().RequestDispatcherSns(3, snsData);
                    MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_SUCCESS_MSG, new String[]{statusCode, statusMsg});
                } else {
                    // Success without an account shows a confirm-only dialog whose message places
                    // the status code between three localized strings; the listener receives the
                    // code.
                    CertificationDialogListener dialogInterface = new CertificationDialogListener(this, statusCode);
                    String msg = UjTools.GetStringResource("CommunityCertification_FrontString") + " Google " + UjTools.GetStringResource("CommunityCertification_MiddleString") + statusCode + UjTools.GetStringResource("CommunityCertification_LastString");
                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", msg, dialogInterface).show();
                }
            } else if(statusCode.equals(Integer.toString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))) {
                // sign-in cancelled by the user
                UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));
                // Cancel posts GOOGLE_LOGIN_CANCEL_MSG with the code and its name, then signs out;
                // signOut finishes the activity itself.
                MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_CANCEL_MSG, new String[]{statusCode, statusMsg});
                signOut();
            } else if(statusCode.equals(Integer.toString(GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS))) {
                // a sign-in is already in progress
                logoutFinished = true;
                // No message is posted for this status; the activity simply finishes.
                this.finish();
                return;
            } else {
                UjLog.LogErr("[GoogleLoginProxyActivity] is not success");
                // Any other status shows the failure dialog with the code and its name, then signs
                // out.
                LoginFailureDialog dialogInterface = new LoginFailureDialog(this, statusCode, statusMsg);
                String msg = UjTools.GetStringResource("CommunityCertification_FrontString") + " Google " + UjTools.GetStringResource("CommunityCertification_MiddleString") + statusCode + UjTools.GetStringResource("CommunityCertification_LastString");
                UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", msg, dialogInterface).show();
                signOut();
            }
        }

        // Reached for request codes other than 1 and after the success, failure and cancel
        // branches.
        logoutFinished = true;
        finish();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any action runs, because getSignInClient and the sign-out paths build
        // clients from it.
        activity = this;
        // Without extras, or with an action other than the three below, nothing starts and the
        // activity stays open.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            String action = extras.getString("action");
            if(action != null && action.equals("Login")) {
                this.startLogin();
            } else if(action != null && action.equals("Logout")) {
                this.signOut();
            } else if(action != null && action.equals("RevokeAccess")) {
                this.revokeAccess();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // While no finishing path has run, the login indicator may still be showing, so it is
        // dismissed here.
        if(!this.logoutFinished) {
            WaitProgressManager.Instance().DismissProgress();
        }
        // The shared client is built from this activity, so neither outlives it.
        if(activity == this) {
            activity = null;
            signInClient = null;
        }

    }

    protected void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

}
