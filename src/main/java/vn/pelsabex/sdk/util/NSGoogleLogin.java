/*
 * Google sign-in helper: init stores sign-in options that ask for an ID token for the given client
 * id and for the email, and it also becomes the shared instance. loginGG builds the client and
 * starts the sign-in screen under RC_SIGN_IN. The host forwards onActivityResult, which turns a
 * result with that code into a call to the listener's onGoogleSigned or onSignGoogleError.
 */
package vn.pelsabex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class NSGoogleLogin {

    /**
     * The request code used to launch sign-in and to recognise its result; onActivityResult
     * ignores every other code.
     */
    public static int RC_SIGN_IN = 765;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    /**
     * Set by the constructor, so it stays null until init runs and then points at the latest
     * instance created.
     */
    private static NSGoogleLogin nsGoogleLogin;

    private IGoogleLoginListener iGoogleLoginListener;

    private NSGoogleLogin(String clientId) {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        // Storing itself here is what lets getInstance return the object made by init; each later
        // init call replaces it.
        nsGoogleLogin = this;
    }

    public void setGoogleLoginListener(IGoogleLoginListener iGoogleLoginListener) {
        this.iGoogleLoginListener = iGoogleLoginListener;
    }

    public static NSGoogleLogin init(String clientId) {
        return new NSGoogleLogin(clientId);
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static NSGoogleLogin getInstance() {
        return nsGoogleLogin;
    }

    public void loginGG(Activity mContext) {
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    /**
     * Launching from the Fragment makes the result arrive in that Fragment's onActivityResult,
     * which must forward it here.
     */
    public void loginGG(Context mContext, Fragment fragment) {
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        fragment.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which routes to
            // the error branch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, notify the listener.
            if (iGoogleLoginListener != null)
                iGoogleLoginListener.onGoogleSigned(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            if (iGoogleLoginListener != null)
                iGoogleLoginListener.onSignGoogleError("signInResult:failed code=" + e.getStatusCode());
            Log.w("NSGoogleLogin", "signInResult:failed code=" + e
                    .getStatusCode());
        }
    }

    public void logoutGoogle(Context mContext) {
        // A player signed in during an earlier run has no client yet in this one.
        if (mGoogleSignInClient == null)
            mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        mGoogleSignInClient.signOut();
    }


    public interface IGoogleLoginListener {
        void onGoogleSigned(GoogleSignInAccount googleSignInAccount);

        void onSignGoogleError(String message);
    }
}
