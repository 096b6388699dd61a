/*
 * Singleton around one private preference file for the SDK, with string and boolean get and set.
 * initializeInstance must run before getInstance, which otherwise throws; only the first context
 * given is used.
 */
package vn.pelsabex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesManager {
    private static SharePreferencesManager sInstance;
    private static final String PREF_NAME = "pelsabex_sdk";
    private final SharedPreferences mPref;

    private SharePreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Later calls are ignored, so the first context given decides the preference store.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreferencesManager(context);
        }
    }

    public static synchronized SharePreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(SharePreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }


    /**
     * commit writes to storage synchronously, so this blocks the calling thread until the write
     * finishes; the same holds for the other setters.
     */
    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }

    public String getValue(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    /**
     * A missing key returns the empty string default rather than null.
     */
    public String getValue(String key) {
        return mPref.getString(key, "");
    }

    public void setValueBool(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    public boolean getValueBool(String key) {
        return mPref.getBoolean(key, false);
    }

    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

    /**
     * Returns whether the clearing write succeeded.
     */
    public boolean clear() {
        return mPref.edit().clear().commit();
    }
}
