/*
 * Asks the server for the character's order list with action 5 on command 67, then forwards the
 * list count to the game side. buildRequest takes the server ID, character ID and name from
 * params. On a zero status, onResponse picks the message channel by whether PaymentMgr reports the
 * Google app as installed. If it is installed, the count goes out on "2" with the Google constant;
 * if not, on "3" with the UJ-order constant. In both cases the only data sent is orderListCount,
 * as a one-element string array.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.payment.PaymentMgr;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.PribevanPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class UjOrderListRequest extends NetRequest
{    
    public UjOrderListRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 67;
        replyCmd = 68;
    }
    
    @Override
    public String buildRequest()
    {
        // Create JSON string
        // params needs at least three entries: server ID, character ID and name.
        String sid = params[0];
        String id = params[1];
        String nickName = params[2];
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 5);
            json.put("serverID", sid);
            json.put("characterID", id);
            json.put("characterName", nickName);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(UjOrderListRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {
        try
        {
            int status = Integer.parseInt(response.getString("status"));
            // A nonzero status returns silently, so no count message is sent at all.
            if (status != 0)
            {
                return;
            }
            
            // Success
            if (!PaymentMgr.Instance().checkGoogleInstallApp())
            {
            	MarsMain.Instance().SendMessage("3", // UJ Order
            			PribevanPlatform.PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST, 
    					new String[]{response.getString("orderListCount")});
            }
            else
            {
            	MarsMain.Instance().SendMessage("2", // Google Order
            			GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, 
    					new String[]{response.getString("orderListCount")});
            }

        }
        catch(JSONException e)
        {
            UjLog.LogErr(UjOrderListRequest.class.getSimpleName(), e);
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
