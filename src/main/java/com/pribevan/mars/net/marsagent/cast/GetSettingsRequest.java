/*
 * Fetches the client settings (cmd 11, reply 12) for the session passed as args[0] and the SDK
 * language. It copies the reply's privacy-policy and user-rule texts for each region, plus the fan
 * page, platform, menu and management objects, into MarsPrefs. It then tells the platform that
 * settings are ready. Errors and raw responses are ignored.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingsRequest extends NetRequest
{
    public GetSettingsRequest(int action)
    {
        super(action);
        this.cmd = 11;
        this.replyCmd = 12;
    }

    @Override
    public void onComplete() {
        // Settings are written before the completion message, so a platform handler reacting to it
        // reads the new values.
        saveSettings(MarsPrefs.Instance());
        //回覆platform遊戲環境初始化設定成功
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE, new String[0]);
    }

    /** Keeps the client settings the reply carries where the SDK reads them; those it leaves out stay. */
    private void saveSettings(MarsPrefs prefs) {
        // optJSONObject returns null when the key is missing or not an object, which the null
        // checks below rely on.
        JSONObject privacy = response.optJSONObject("privacyPolicy");
        JSONObject rules = response.optJSONObject("userRule");
        // Only these five region keys are copied. A region missing from the reply keeps its
        // earlier stored text.
        for (String key : new String[] {"TW", "HK", "JP", "KOR", "EN"}) {
            if (privacy != null && privacy.has(key)) {
                prefs.setPrivacyPolicy(key, privacy.optString(key));
            }
            if (rules != null && rules.has(key)) {
                prefs.setUserRule(key, rules.optString(key));
            }
        }
        if (response.has("fanPage")) {
            prefs.setFanPage(response.optJSONObject("fanPage"));
        }
        if (response.has("platform")) {
            prefs.setPlatform(response.optJSONObject("platform"));
        }
        if (response.has("menu")) {
            prefs.setMenu(response.optJSONObject("menu"));
        }
        if (response.has("management")) {
            prefs.setManagement(response.optJSONObject("management"));
        }
    }

    @Override
    public void onResponse(String data){}

    @Override
    public void onResponseError(String errBody, int errCode) {}

    @Override
    public String getRequestPath() {

        // The status flag is set each time the path is built, which happens before any reply
        // arrives.
        MarsDefine.CLIENT_SETTING_STATUS = 1;
        // The caller must pass the session as the first argument; an empty args array throws
        // ArrayIndexOutOfBoundsException.
        String requestSession = args[0];
        JSONObject perform = new JSONObject();
        try {
            perform.put("cmd"           , cmd);
            perform.put("session"       , requestSession);
            perform.put("language_code" , UjTools.GetSDKLanguage());

        } catch (JSONException e) {
            UjLog.LogErr(GetSettingsRequest.class.getSimpleName() , e);
        }

        return encodeRequest(perform);
    }

}
