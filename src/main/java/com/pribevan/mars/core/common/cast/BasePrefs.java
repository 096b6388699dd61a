/*
 * Gives subclasses typed getters and setters over the default shared preferences and holds each
 * value in two places: under its own key, and inside one JSON dictionary that is kept in memory
 * and saved as a string under prefsKey(). A subclass calls init with its name, which fixes
 * prefsKey() and loads the dictionary. Getters look in the dictionary first and fall back to the
 * plain key. The Forever setters write only the plain key and take the key out of the dictionary.
 * Clearing is left to subclasses, and clearMars and clearAll wrap those methods.
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pribevan.mars.MarsDefine;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePrefs {
    /**
     * Either empty or ENVIRONMENT_TYPE followed by a dash, so each environment keeps a separate
     * dictionary.
     */
    private String environmentPrefix = "";
    private String prefsName = "";
    /**
     * Starts empty and is replaced by loadCache; until init runs, prefsKey() is only the
     * environment prefix.
     */
    protected JSONObject cache = new JSONObject();

    protected SharedPreferences prefs = null;
    public BasePrefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // set environment Prefix
        this.environmentPrefix = (MarsDefine.ENVIRONMENT_TYPE != null) && !MarsDefine.ENVIRONMENT_TYPE.equals("") ? MarsDefine.ENVIRONMENT_TYPE + "-" : "";
    }

    protected boolean init(String prefsName){
        this.prefsName = prefsName;
        return loadCache();
    }

    /**
     * Example: environment "dev" and name "p1-Mars_Prefs_Dictionary" give
     * "dev-p1-Mars_Prefs_Dictionary".
     */
    protected String prefsKey(){
        return this.environmentPrefix + this.prefsName;
    }

    /**
     * Rereads the saved dictionary, using an empty object when none is stored; if the stored text
     * fails to parse, the previous cache stays, and the method returns true in every case.
     */
    protected boolean loadCache(){
        try {
            String _cache = this.prefs.getString(prefsKey(), new JSONObject().toString());
            cache = new JSONObject(_cache);
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    public abstract void clearMarsPrefs();
    public abstract void clearAllPrefs();

    public void clearMars(){
        this.logPrefs(getClass().getName() + " - clear mars prefs...");
        clearMarsPrefs();
    }

    public void clearAll(){
        this.logPrefs(getClass().getName() + " - clear all prefs...");
        clearAllPrefs();
    }

    /**
     * An empty hook, so the messages passed here are dropped unless a subclass overrides it.
     */
    protected void logPrefs(String message){
    }

    /**
     * Two separate edits are applied: one saves the whole re-serialized dictionary and the other
     * saves the plain key.
     */
    public void setString(String key, String value){
        logPrefs("Pref - SetValue : " + key);
        try {
            cache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.prefs.edit().putString(prefsKey(), cache.toString()).apply();
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * defValue is used only when the key is in neither place; if an exception occurs, this returns
     * an empty string rather than defValue, and the other getters likewise return 0, 0L, false or
     * null.
     */
    public String getString(String key, String defValue){
        try {
            if(cache.has(key)){
                return cache.getString(key);
            }

            return this.prefs.getString(key, defValue);

        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * A stored empty string counts as absent, and so does any failure inside getString.
     */
    public boolean hasString(String key){
        String _tmp = getString(key, "");
        return !_tmp.equals("");
    }

    public void setInt(String key, int value){
        logPrefs("Pref - SetValue : " + key);
        try {
            cache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.prefs.edit().putString(prefsKey(), cache.toString()).apply();
        this.prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue){
        try {
            if(cache.has(key)){
                return cache.getInt(key);
            }

            return this.prefs.getInt(key, defValue);

        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    public void setLong(String key, Long value){
        logPrefs("Pref - SetValue : " + key);
        try {
            cache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.prefs.edit().putString(prefsKey(), cache.toString()).apply();
        this.prefs.edit().putLong(key, value).apply();
    }

    /**
     * If the key is not cached and defValue is null, unboxing it for the preferences call throws,
     * and the catch returns 0.
     */
    public Long getLong(String key, Long defValue){
        try {
            if(cache.has(key)){
                return cache.getLong(key);
            }
            return this.prefs.getLong(key, defValue);
        }catch (Exception e){
            e.printStackTrace();
        }

        return Long.valueOf("0");
    }

    public void setBoolean(String key, boolean value){
        logPrefs("Pref - SetValue : " + key);
        try {
            cache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.prefs.edit().putString(prefsKey(), cache.toString()).apply();
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue){
        try {
            if(cache.has(key)){
                return cache.getBoolean(key);
            }
            return this.prefs.getBoolean(key, defValue);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public void setJson(String key, JSONObject value){
        logPrefs("Pref - SetValue : " + key);
        try {
            cache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.prefs.edit().putString(prefsKey(), cache.toString()).apply();
        this.prefs.edit().putString(key, value.toString()).apply();
    }

    public JSONObject getJson(String key, JSONObject defValue){
        try {
            if(cache.has(key)){
                // The cached entry is read as text and parsed again, so the caller receives a new
                // object rather than the one held in the cache.
                JSONObject _cacheJson = new JSONObject(cache.getString(key));
                return _cacheJson;
            }

            // A null defValue throws at toString() and ends in the catch, which returns null.
            JSONObject _json = new JSONObject(this.prefs.getString(key, defValue.toString()));
            return _json;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /* The following values are written straight to the preferences, bypassing the cache; an
       older cached value for the key is dropped, so the getters read the new one. */

    private SharedPreferences.Editor editDroppingCached(String key){
        // The key's removal and the shrunken dictionary go into the same editor as the value, so
        // one apply saves all three.
        cache.remove(key);
        return this.prefs.edit().putString(prefsKey(), cache.toString());
    }

    public void setIntForever(String key, int value){
        logPrefs("Pref - SetValueForever : " + key);
        editDroppingCached(key).putInt(key, value).apply();
    }
    public void setLongForever(String key, Long value){
        logPrefs("Pref - SetValueForever : " + key);
        editDroppingCached(key).putLong(key, value).apply();
    }
    public void setStringForever(String key, String value){
        logPrefs("Pref - SetValueForever : " + key);
        editDroppingCached(key).putString(key, value).apply();
    }
}
