/*
 * Requests a web billing token and URL on command 86, then either opens the in-app web frame or
 * hands the URL to the game. buildRequest stores the redirect number, set ID, character ID,
 * nickname and send mode in static fields, and onTokenReply later reads them to decide what to do
 * with the reply. Because the fields are static, a second request built before the first reply
 * arrives overwrites them. The first reply is then acted on with the second request's values. A
 * reply is used only when its status is "0" and its reply ID, game ID and player ID all match the
 * current login.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UjWebTokenRequest extends NetRequest
{
    /**
     * These statics are shared by all instances. They are written in buildRequest and read in
     * onTokenReply, so a request must be built before its reply is handled.
     */
    private static String redirectNo = "";
    private static String setId = "";
    private static String characterId = "";
    private static String nickname = "";
    /**
     * A value of 0 opens the web frame and 1 sends the URL as a message. Any other value passes
     * the checks and then does nothing.
     */
    private static int sendMode = 0;
    
    public UjWebTokenRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 86;
        replyCmd = 87;
    }
    
    @Override
    public String buildRequest()
    {
        // Create JSON string
        // params needs at least eight entries. Ten adds item ID and type, and eleven adds the
        // country code.
        String nickname = params[0];
        String deviceType = params[1];
        String setID = params[2];
        String language = params[3];
        String ctype = params[4];
        String redirectno = params[5];
        String characterID = params[6];
        String sendMsgMethod = params[7];
        String itemID = "";
        String itemtype = "";
        // The item fields are read only as a pair; with exactly nine entries, params[8] is ignored
        // and both stay "".
        if (params.length >= 10)
        {
	        itemID = params[8];
	        itemtype = params[9];
        }
        // The country code is read only when there are eleven or more entries; otherwise it is
        // sent as "".
        String countrycode = "";        
        if (this.params.length >= 11)
        	countrycode = params[10];
        
        // Copy data for internal
        UjWebTokenRequest.redirectNo = redirectno;
        UjWebTokenRequest.setId = setID;
        UjWebTokenRequest.characterId = characterID;
        UjWebTokenRequest.nickname = nickname;
        // parseInt throws NumberFormatException for a non-numeric params[7]. This happens outside
        // the try, after the four statics above are already overwritten, so nothing is encoded.
        UjWebTokenRequest.sendMode = Integer.parseInt(sendMsgMethod);
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            // Besides the session, this request sends the pass key, game ID and player ID. The
            // reply's game and player IDs are later compared against the same LoginMgr values.
            json.put("keys", LoginMgr.Instance().GetPassKey());
            json.put("gameid", LoginMgr.Instance().GetGameID());
            json.put("playerid", LoginMgr.Instance().GetPlayerID());
            
            json.put("nickname", nickname);
            json.put("devicetype", deviceType);
            json.put("setid", setID);
            json.put("lan", language);
            json.put("ctype", ctype);
            json.put("redirectno", redirectno);
            
            json.put("characterID", characterID);
            json.put("itemid", itemID);
            json.put("itemtype", itemtype);
            json.put("countrycode", countrycode);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(UjWebTokenRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    

    
    @Override
    public void onResponse()
    {
    	onTokenReply();
    }
    
    
    public void onTokenReply()
    {
        try
        {
        	String status = response.getString("status");
        	// The status is compared as a string, so only exactly "0" counts as success; "00" or "
        	// 0" would be treated as an error.
        	boolean hasErr = status.equals("0") == false;
        	if (hasErr)
        	{
        		String errInfo = "";
        		// errmsg is optional; without it, the log shows an empty message.
        		if (response.has("errmsg"))
        			errInfo = response.getString("errmsg");
                UjLog.LogErr("status = " + status + ", errMsg : " + errInfo);
                UjTools.SafeToast(UjTools.GetStringResource("ujwebconfirmerror"));
                return;
        	}
        	
            int reply = response.getInt("reply");
            String gameid = response.getString("gameid");
            String playerid = response.getString("playerid");
            String url = response.getString("url");
            // The show type is appended with "&", so a returned URL of ".../pay?t=abc" becomes
            // ".../pay?t=abc&showtype=1".
            String showType = "&showtype=1";
            url = url + showType;
            // The three checks run in order and stop at the first mismatch, which is logged. A
            // mismatched reply opens nothing and sends nothing.
            if(reply != replyCmd){
            	UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY ID not match.");
            } else if(gameid.compareTo(LoginMgr.Instance().GetGameID()) != 0){
            	UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY GameID not match.ID1 = " + gameid + ", ID2 = " + LoginMgr.Instance().GetGameID());
            } else if(playerid.compareTo(LoginMgr.Instance().GetPlayerID()) != 0){
            	UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY PlayerID not match. reply playerID = " + playerid + ", current playerID : " + LoginMgr.Instance().GetPlayerID());
            } else {
            	switch (sendMode)
            	{
            	case 0:
            		// When both setId and characterId are empty, the frame gets empty strings for
            		// set, character and nickname, so a stored nickname is dropped. If either ID
            		// is set, all three stored values are passed.
            		if (setId.equals("") && characterId.equals(""))
            			MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_UJ_WEB, new Object[]{url, redirectNo, "", "", ""});
            		else
            			MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_UJ_WEB, new Object[]{url, redirectNo, setId, characterId, nickname});
	            	break;
            		
            	case 1:
            		// Mode 1 sends only the URL, on channel "1"; the stored IDs and nickname are
            		// not used.
            		MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_GET_UJ_WEB_URL, new String[]{url});
            		break;
            	}
            }
        }
        catch(JSONException e)
        {
            UjLog.LogErr(UjWebTokenRequest.class.getSimpleName(), e);
        }
    }
    
    @Override
    public void onFailure(String error)
    {
    	
    }
    
    @Override
    public void onFailureWithCode(String error, int errorCode)
    {
    	
    }
}
