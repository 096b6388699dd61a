/*
 * Stand-in for Google Sign-In's account (see GoogleSignIn), derived from the email the run names:
 * the id is 21 digits of its SHA-256, the display name its local part, no photo. When a client id
 * was asked for, the id token is an unsigned JWT ("alg":"none") whose payload holds iss
 * "stub.google", aud (the client id), sub (the id), email and name, for a server stand-in to read.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, String clientId, boolean emailRequested) {
        this.id = digits(email.toLowerCase());
        this.email = emailRequested ? email : null;
        this.displayName = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        this.idToken = clientId == null ? null : idToken(clientId, email);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public boolean isExpired() {
        return false;
    }

    private String idToken(String clientId, String accountEmail) {
        try {
            JSONObject payload = new JSONObject().put("iss", "stub.google").put("aud", clientId).put("sub", id)
                    .put("email", accountEmail).put("name", displayName);
            return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String digits(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).toString().substring(0, 21);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
