/*
 * Sends the order-tracking request with action 25 and pay_source 1, and records a checkout event
 * when the reply status is zero. buildRequest takes the token, order, c_status, server and
 * character values from params and adds the login session. onResponse reads the partyTrack object
 * and orderListCount from the reply. Because these use getJSONObject and getInt, a missing field
 * throws, which skips the event and reaches showError(41005). The service-error, failure and
 * failure-with-code paths each pass their own code to showError.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.facebook.FacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends action 25 on command 113 (reply 1131). On success it logs an initiated-checkout event
 * through FacebookManager.
 */
public class PartyTrackRequest extends NetRequest
{
    public PartyTrackRequest(int _cmd)
    {
        super(_cmd);
        
        // These are set after super(_cmd), so the request always uses 113 with reply 1131,
        // regardless of the argument.
        cmdId = 113;
        replyCmd = 1131;
    }
    
    @Override
    public String buildRequest()
    {
        // Create JSON string
        // params needs at least five entries: token, order ID, c_status, server ID and character
        // ID, in that order.
        String token = params[0];
        String uj_order_id = params[1];
        String c_status = params[2];
        String serverId = params[3];
        String characterId = params[4];

        String session = LoginMgr.Instance().GetLoginSession();

        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", session);
            json.put("action", 25);
            
            json.put("token", token);
            json.put("order", uj_order_id);
            json.put("c_status", c_status);
            json.put("pay_source", 1);
            json.put("serverId", serverId);
            json.put("characterId", characterId);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(PartyTrackRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onServiceError()
    {
        // The log uses the inherited cmd field, which is separate from the cmdId assigned in the
        // constructor.
        String info = "OnServiceError, cmd = " + cmd;
        UjLog.LogWarn(info);
        showError(41008);
    }
    
    @Override
    public void onResponse()
    {
        try
        {
            // Any nonzero status falls through, with no event and no error call.
            int status = Integer.parseInt(response.getString("status"));
            if (status == 0)
            { // Success
            	JSONObject track = response.getJSONObject("partyTrack");
            	// optString gives "" when productId is missing, so the event is still logged, with
            	// an empty content ID.
            	String productID = track.optString("productId", "");
            	String ujOrderID = track.optString("ujOrderId", "");
	            // getInt throws if orderListCount is absent or not numeric. That sends control to
	            // the catch before the event is logged.
	            int orderCount = response.getInt("orderListCount");
	            String purchaseToken = response.optString("purchaseToken", "");
	            
	            // The bundle describes one product item, flags payment info as available and fixes
	            // the currency to TWD. It is sent under the initiated-checkout event name.
	            Bundle parameters = new Bundle();
	            parameters.putString("fb_content_type", "product");
	            parameters.putString("fb_content_id", productID);
	            parameters.putInt("fb_num_items", 1);
	            parameters.putInt("fb_payment_info_available", 1);
	            parameters.putString("fb_currency", "TWD");
	            FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", parameters);
            }
        }
        catch(JSONException e)
        { // parse error
            showError(41005);
            UjLog.LogErr(PartyTrackRequest.class.getSimpleName(), e);
        }
    }
    
    @Override
    public void onFailure(String error)
    {
        showError(41006);
    }
    
    @Override
    public void onFailureWithCode(String error, int errorCode)
    {
        showError(41007);
    }
    
    // No-op.
    private void showError(int errCode)
    {
    }

}
