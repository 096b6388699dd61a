/*
 * Saves Facebook AccessToken objects as Gson JSON in the default SharedPreferences, under keys
 * prefixed with the environment type and "-". A JSON index stored under
 * "Facebook_Prefs_Dictionary" keeps the unprefixed key of each saved token, so removeAll can
 * delete just those entries. The preferences, index and prefix are static and are set by
 * getInstance, and saveToken needs the index that getInstance loads. removeAll clears both the
 * instance and the index, so the next getInstance reloads them from storage.
 */
package com.pribevan.mars.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookTokenStore {

    private static FacebookTokenStore instance;
    private static String keyPrefix = "";

    private static SharedPreferences preferences;
    private static JSONObject tokenDictionary;

    /**
     * Accept Context
     * @param ctx
     */
    public FacebookTokenStore(Context ctx) {
        // preferences is static, so every construction replaces the shared handle.
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Get FacebookTokenStore
     * @return Instance Of FacebookTokenStore
     */
    public static FacebookTokenStore getInstance() {
        if (instance == null) {
            instance = new FacebookTokenStore(MarsMain.Instance().GetContext());
        }
        if (tokenDictionary == null) {
            try {
                String env = MarsDefine.ENVIRONMENT_TYPE;
                // An environment of "qa" gives keys such as "qa-key"; a null or empty environment
                // gives no prefix.
                keyPrefix = (env != null && !env.equals("")) ? env + "-" : "";
                // A missing index reads as "{}", which gives an empty dictionary.
                tokenDictionary = new JSONObject(preferences.getString("Facebook_Prefs_Dictionary", new JSONObject().toString()));
            } catch (JSONException e) {
                UjLog.LogErr(e.getMessage());
            }
        }
        return instance;
    }

    /**
     * 保存接口代號
     * 保存認証相關內容
     * @param key
     * @param accessToken
     */
    public void saveToken(String key, AccessToken accessToken) {
        try {
            // Only the key matters in the index; the value is always an empty string.
            tokenDictionary.put(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token_json = new Gson().toJson(accessToken);
        // The token goes under the prefixed key, while the index keeps the bare key; removeAll
        // adds the prefix back when deleting.
        preferences.edit().putString(keyPrefix+key, token_json).apply();
        preferences.edit().putString("Facebook_Prefs_Dictionary", tokenDictionary.toString()).apply();
    }

    /**
     * 清理
     */
    public void clearAllPreferences() {
        // Wipes every entry in the default preferences, not only tokens; clear() removes only the
        // indexed tokens.
        preferences.edit().clear().apply();
    }


    public AccessToken loadToken(String key, String extra)
    {
        Gson gson = new Gson();
        // Uses the prefixed key when it exists, and otherwise reads the bare key.
        key = preferences.contains(keyPrefix + key) ? keyPrefix + key : key;
        String token_json_text = preferences.getString(key, "");
        // A missing key yields "", and Gson returns null for empty input, so callers get null
        // rather than an exception.
        AccessToken token = gson.fromJson(token_json_text, AccessToken.class);
        return token;
    }

    /**
     * Removes the saved tokens (the keys of the index), leaving other preferences alone.
     */
    public void clear() {
        removeAll();
    }

    public void removeAll() {
        try {
            // Rereads the index from storage rather than trusting the in-memory copy.
            tokenDictionary = new JSONObject(preferences.getString("Facebook_Prefs_Dictionary", new JSONObject().toString()));
            Iterator<String> itr = tokenDictionary.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                UjLog.LogDebug("[Facebook Prefs] Delete data:" + key);
                preferences.edit().remove(keyPrefix + key).apply();
            }
            preferences.edit().remove("Facebook_Prefs_Dictionary").apply();
            instance = null;
            tokenDictionary = null;
        } catch (JSONException e) {
            UjLog.LogErr(e.getMessage());
        }
    }
}
