/*
 * Stores the SDK's links, social media list and JSON settings in BasePrefs under keys beginning
 * "Mars_". Instance builds the single object on first call from MarsMain's context, which is null
 * before MarsMain.Init. The JSON getters read stored text and give a new empty object when it is
 * missing or does not parse. The two clear methods remove entries and then call loadCache.
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MarsPrefs extends BasePrefs{

    private static MarsPrefs instance = null;

    /**
     * A failing init is only printed, so the object is still built and returned.
     */
    public MarsPrefs(Context context) {
        super(context);

        try {
            super.init("Mars_Prefs_Dictionary");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If construction throws, this returns null, and since instance stays null, the next call
     * tries again.
     */
    public static MarsPrefs Instance(){
        try {
            if(instance == null){
                UjLog.LogDebug("create new prefs_settings");
                instance = new MarsPrefs(MarsMain.Instance().GetContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    @Override
    public void clearMarsPrefs(){
        try{
            // The text under prefsKey() is a JSON object whose keys name other entries; each is
            // removed, then the index itself. A missing index parses as "{}", so only the index
            // removal and loadCache run.
            JSONObject _json = new JSONObject(super.prefs.getString(prefsKey(), new JSONObject().toString()));

            Iterator<String> iterator = _json.keys();
            while (iterator.hasNext()) {
                String itKey = iterator.next();
                super.prefs.edit().remove(itKey).apply();
            }

            super.prefs.edit().remove(prefsKey()).apply();
            loadCache();

        }catch (JSONException e){
            // A parse failure happens before any removal, so nothing is removed and loadCache does
            // not run.
            UjLog.LogErr(e.getMessage());
        }
    }

    @Override
    public void clearAllPrefs() {
        // Removes every entry of prefs, including those not listed under prefsKey().
        super.prefs.edit().clear().apply();
        loadCache();
    }

    /**
     * Platforms 41, 6 and 40 choose the suffix by company ("uj" TW, "up" HK, any other leaves it
     * empty); the rest choose it by language (22 JP, 23 KOR, else EN). For example, platform 1
     * with language 23 reads "Mars_PrivacyPolicyKOR", with resource "PrivacyPolicyKOR" as the
     * default.
     */
    public String getPrivacyPolicy(int platform){
        String _defVal;
        String _key = "";

        if(platform == 41 || platform == 6 || platform == 40){
            if(UjTools.GetSDKCompany().equals("uj")) _key = "TW";
            else if(UjTools.GetSDKCompany().equals("up")) _key = "HK";
        }
        else{
            if(UjTools.GetSDKLanguage() == 22) _key = "JP";
            else if(UjTools.GetSDKLanguage() == 23) _key = "KOR";
            else _key = "EN";
        }

        _defVal = UjTools.GetStringResource("PrivacyPolicy" + _key);
        // A stored value wins; the string resource is used only when nothing is stored.
        return super.getString("Mars_PrivacyPolicy" + _key, _defVal);
    }

    /**
     * key is read back only if it matches a suffix the getter builds: TW, HK, JP, KOR or EN.
     */
    public void setPrivacyPolicy(String key, String url){
        super.setString("Mars_PrivacyPolicy" + key, url);
    }

    /**
     * Chooses the suffix exactly as getPrivacyPolicy does, with "UserRule" in place of
     * "PrivacyPolicy".
     */
    public String getUserRule(int platform){
        String _defVal;
        String _key = "";

        if(platform == 41 || platform == 6 || platform == 40){
            if(UjTools.GetSDKCompany().equals("uj")) _key = "TW";
            else if(UjTools.GetSDKCompany().equals("up")) _key = "HK";
        }
        else{
            if(UjTools.GetSDKLanguage() == 22) _key = "JP";
            else if(UjTools.GetSDKLanguage() == 23) _key = "KOR";
            else _key = "EN";
        }

        _defVal = UjTools.GetStringResource("UserRule" + _key);
        return super.getString("Mars_UserRule" + _key, _defVal);
    }

    public void setUserRule(String key, String url){
        super.setString("Mars_UserRule" + key, url);
    }

    public String getSocialMedia(){
        // Gives "" when nothing is stored.
        return super.getString("Mars_SocialMedia", "");
    }

    public void setSocialMedia(String socialMediaList){
        super.setString("Mars_SocialMedia", socialMediaList);
    }

    /**
     * Empty and unparsable text both give a new empty object, never null; the parse error is only
     * printed.
     */
    public JSONObject getFanPage(){
        String _fanPageStr = super.getString("Mars_FanPage", "");

        try {
            return _fanPageStr.isEmpty() ? new JSONObject() : new JSONObject(_fanPageStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return new object value
        return new JSONObject();
    }

    public void setFanPage(JSONObject fanPage){
        // toString is called on fanPage, so it must not be null.
        super.setString("Mars_FanPage", fanPage.toString());
    }

    /**
     * Same fallback as getFanPage.
     */
    public JSONObject getPlatform(){
        String _platformStr = super.getString("Mars_Platform", "");

        try {
            return _platformStr.isEmpty() ? new JSONObject() : new JSONObject(_platformStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return new object value
        return new JSONObject();
    }

    public void setPlatform(JSONObject platform){
        super.setString("Mars_Platform", platform.toString());
    }

    /**
     * Same fallback as getFanPage.
     */
    public JSONObject getMenu(){
        String _menuStr = super.getString("Mars_Menu", "");

        try {
            return _menuStr.isEmpty() ? new JSONObject() : new JSONObject(_menuStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return new object value
        return new JSONObject();
    }

    public void setMenu(JSONObject menu){
        super.setString("Mars_Menu", menu.toString());
    }

    /**
     * Same fallback as getFanPage.
     */
    public JSONObject getManagement(){
        String _managementStr = super.getString("Mars_Management", "");

        try {
            return _managementStr.isEmpty() ? new JSONObject() : new JSONObject(_managementStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return new object value
        return new JSONObject();
    }

    public void setManagement(JSONObject management){
        super.setString("Mars_Management", management.toString());
    }

    /**
     * Same fallback as getFanPage.
     */
    public JSONObject getSettingData(){
        String _settingDataStr = super.getString("Mars_SettingData", "");

        try {
            return _settingDataStr.isEmpty() ? new JSONObject() : new JSONObject(_settingDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return new object value
        return new JSONObject();
    }

    public void setSettingData(JSONObject settingData){
        // Unlike the other JSON setters, this stores through BasePrefs.setJson rather than
        // toString.
        super.setJson("Mars_SettingData", settingData);
    }

    public Long getSettingVersion(){
        // Gives 0 when no version is stored.
        return super.getLong("Mars_SettingVersion", 0L);
    }

    public void setSettingVersion(long settingVersion){
        super.setLong("Mars_SettingVersion", settingVersion);
    }
}
