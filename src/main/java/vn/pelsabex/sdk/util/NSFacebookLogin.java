/*
 * Facebook login helper built around one shared callback manager. A caller registers its callback
 * through fbCallback, starts login from an Activity or a Fragment, and must forward
 * onActivityResult so the manager can deliver the result.
 */
package vn.pelsabex.sdk.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NSFacebookLogin {
    private CallbackManager callbackManager;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and the callback
     * manager is made only once.
     */
    private static NSFacebookLogin nsFacebookLogin = new NSFacebookLogin();

    private NSFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
    }

    public static NSFacebookLogin getInstance() {
        return nsFacebookLogin;
    }

    /**
     * Each call registers the new callback on the same shared manager.
     */
    public void fbCallback(FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void loginFb(Activity mContext) {

        // From an Activity only the public profile is requested; the Fragment overload below also
        // asks for email.
        LoginManager.getInstance().logInWithReadPermissions(mContext, Collections.singletonList("public_profile"));
    }

    public void loginFb(Fragment fragment) {
        List<String> permissions = Arrays.asList("public_profile", "email");
        LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
    }

    /**
     * Without this forwarding from the hosting screen, the registered callback is never called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logoutFb() {
        LoginManager.getInstance().logOut();
    }
}
