/*
 * Stand-in for Facebook Login, which can't be reached here; written from this project's callers
 * (PelsaBex NSFacebookLogin and MainFragment, mars facebook/). It signs in the account that the run
 * names in the system property stub.facebook.account, with the permissions asked for, and reports a
 * cancel when none is named. The login intent carries its outcome: FacebookActivity, or a
 * Robolectric test, hands it back through onActivityResult to the registered CallbackManager,
 * which sets the current AccessToken and Profile.
 * The user id is 15 digits of the account's SHA-256; the token is "fbstub." and the Base64url JSON
 * {"user_id", "account", "permissions"}, for a server stand-in to read.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    /** The request code of the login screen, which the CallbackManager answers to. */
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_ACCOUNT = "stub.facebook.account";
    private static final String EXTRA_PERMISSIONS = "stub.facebook.permissions";
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> finishLogin(data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity, permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(fragment.requireContext(), permissions), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static Intent loginIntent(Context context, Collection<String> permissions) {
        Intent intent = new Intent(context, FacebookActivity.class);
        String account = System.getProperty("stub.facebook.account", "").trim();
        if (!account.isEmpty()) {
            intent.putExtra(EXTRA_ACCOUNT, account);
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        return intent;
    }

    private static boolean finishLogin(Intent data, FacebookCallback<LoginResult> callback) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            callback.onCancel();
            return true;
        }
        List<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        String userId = userId(account);
        AccessToken token;
        try {
            JSONObject payload = new JSONObject().put("user_id", userId).put("account", account)
                    .put("permissions", new JSONArray(permissions));
            token = new AccessToken("fbstub." + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), userId, permissions);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account.contains("@") ? account.substring(0, account.indexOf('@')) : account));
        callback.onSuccess(new LoginResult(token));
        return true;
    }

    private static String userId(String account) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(account.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).toString().substring(0, 15);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
