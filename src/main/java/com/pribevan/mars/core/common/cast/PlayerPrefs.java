/*
 * Keeps preferences per player by naming the dictionary after the player id, and hands out one
 * shared instance that is replaced whenever a different id is requested. Accessors store values
 * either under a fixed key or under keys scoped with the dictionary name. The clear methods remove
 * entries and then reload the in-memory dictionary.
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPrefs extends BasePrefs{

    private String playerId = "";
    private static PlayerPrefs instance = null;

    @Override
    public void clearMarsPrefs(){
        try{
            // Reads the saved dictionary rather than the in-memory one, then removes each key
            // listed in it and finally the dictionary itself; keys stored only through the Forever
            // setters are not listed, so they remain.
            JSONObject _json = new JSONObject(super.prefs.getString(prefsKey(), new JSONObject().toString()));

            Iterator<String> iterator = _json.keys();
            while (iterator.hasNext()) {
                String itKey = iterator.next();
                super.prefs.edit().remove(itKey).apply();
            }

            super.prefs.edit().remove(prefsKey()).apply();
            // With the dictionary removed, loadCache resets the cache to an empty object.
            loadCache();

        }catch (JSONException e){
            UjLog.LogErr(e.getMessage());
        }
    }

    @Override
    public void clearAllPrefs() {
        // Clears the whole default preferences file, including other players' dictionaries and
        // keys.
        super.prefs.edit().clear().apply();
        loadCache();
    }

    public PlayerPrefs(Context context, String playerId) {
        super(context);

        try {
            // An empty id skips init, which leaves prefsKey() as just the environment prefix.
            if(playerId.equals("")) throw new Exception("PlayerId Is Null");

            this.playerId = playerId;

            UjLog.LogDebug("Load player data: " + playerId);
            super.init(this.playerId + "-" + "Mars_Prefs_Dictionary");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static PlayerPrefs forPlayer(String playerId){
        try {
            // A null playerId throws here, and the previous instance, possibly null, is returned.
            if(instance == null || !playerId.equals(instance.getPlayerId())){

                UjLog.LogDebug("create new prefs_account");
                instance = new PlayerPrefs(MarsMain.Instance().GetContext(), playerId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }
    public String getPlayerId() {
        return playerId;
    }

    private String scopedKey(String marsKey){
        // Example: prefix "dev-" and player "p1" turn "UserRuleUpdateTime" into
        // "dev-p1-Mars_Prefs_Dictionary-UserRuleUpdateTime".
        return super.prefsKey() + "-" + marsKey;
    }

    public void setPgsUidLinked(String uidLinked) {
        // This key is not scoped, so its plain preference is shared by all players, while the
        // dictionary copy belongs to this player.
        super.setString("PGS_UID_LINKED", uidLinked);
    }
    public String getPgsUidLinked(String defaultVal) {
        return super.getString("PGS_UID_LINKED", defaultVal);
    }

    public void setUserRuleUpdateTime(Long value) {        super.setLongForever(scopedKey("UserRuleUpdateTime"), value);    }
    public Long getUserRuleUpdateTime(Long defaultVal) {        return super.getLong(scopedKey("UserRuleUpdateTime"), defaultVal);    }

    public void setPrivacyUpdateTime(Long value) {        super.setLongForever(scopedKey("PrivacyUpdateTime"), value);    }
    public Long getPrivacyUpdateTime(Long defaultVal) {        return super.getLong(scopedKey("PrivacyUpdateTime"), defaultVal);    }
}
