/*
 * Static accessors that keep session values in the SharePreferencesManager singleton under fixed
 * string keys: the access token, the refresh token, a Firebase token and the signed-in user. The
 * user is saved as Gson JSON of the nested user inside a Register response and read back as a
 * User. Setters and getters pair up by key, so renaming a key on one side breaks the other.
 */
package vn.pelsabex.sdk.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import vn.pelsabex.sdk.model.Register;
import vn.pelsabex.sdk.model.User;

public class Utils {
    public static void setAccess_token(String access_token) {
        SharePreferencesManager.getInstance().setValue("access_token",access_token);
    }
    public static void setTokenFireBase(String token) {
        SharePreferencesManager.getInstance().setValue("firebase",token);
    }

    public static void setRefresh_token(String refresh_token) {
        SharePreferencesManager.getInstance().setValue("refresh_token",refresh_token);
    }

    public static String getAccess_token() {
        return SharePreferencesManager.getInstance().getValue("access_token");
    }

    public static String getRefresh_token() {
        return SharePreferencesManager.getInstance().getValue("refresh_token");
    }

    public static String getTokenFireBase() {
        return SharePreferencesManager.getInstance().getValue("firebase");
    }

    public static User getUser() {
        String userString = SharePreferencesManager.getInstance().getValue("user_info");
        // String.valueOf prints a missing value as "null" rather than throwing.
        Log.e("CheckDataUser", String.valueOf(userString));
        // A missing or empty stored value gives a fresh default User, so callers never receive
        // null from this branch.
        if (userString == null || userString.isEmpty())
            return new User();
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(userString, User.class);
    }
    public static void clearUserInfo() {
        // Writes null under the same key that getUser reads, so later reads fall into the
        // empty-value branch.
        SharePreferencesManager.getInstance().setValue("user_info", null);
    }

    public static void setUser(Register register) {
        // Only the nested user object is serialized; its JSON fields must match User for getUser
        // to restore it.
        SharePreferencesManager.getInstance().setValue("user_info", new Gson().toJson(register.getData().getUser()));
    }
}
