/*
 * Builds the create-order request and handles its reply. buildRequest reads the product, server,
 * character, nickname and coin values from params, adds the login session, and encodes them as one
 * JSON message with action 1 and platform 1. onResponse reads the reply status. A nonzero status
 * shows a toast made of the CreateOrderFail resource text followed by the status number. A zero
 * status goes on to read the order fields and the spToken. Both failure callbacks do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order with action 1 on command 67 (reply 68), the same command pair UjOrderListRequest
 * uses with action 5.
 */
public class CreateUjOrderRequest extends NetRequest
{
    /**
     * cmdId and replyCmd are assigned after super(_cmd), so once construction ends they hold 67
     * and 68 whatever argument was passed.
     */
    public CreateUjOrderRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 67;
        replyCmd = 68;
    }
    
    @Override
    public String buildRequest()
    {
        // Create JSON string
        // params needs at least five entries in this order; a shorter array throws before any JSON
        // is built.
        String prodId = params[0];
        String serverId = params[1];
        String id = params[2];
        String nickName = params[3];
        String leftCoin = params[4];
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 1);
            
            // Integer.valueOf throws NumberFormatException for a non-numeric product ID. That is
            // not a JSONException, so the catch below does not take it and the exception leaves
            // buildRequest.
            json.put("itemId", Integer.valueOf(prodId)); // Product ID
            json.put("serverID", serverId); // ServerID
            json.put("characterID", id); // Character ID
            json.put("characterName", nickName); // Nickname
            json.put("extraInformation", leftCoin);
            json.put("platform", 1);
        }
        catch(JSONException e)
        {
            // A put failure is only logged; the partly filled object is still encoded and
            // returned.
            UjLog.LogErr(CreateUjOrderRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {
        try
        {
            // The status arrives as a string and is parsed to an int. A missing key goes to the
            // catch, but a non-numeric value throws NumberFormatException, which this catch does
            // not handle.
            int status = Integer.parseInt(response.getString("status"));
            if (status != 0)
            {
                // For example, status 3 produces the resource text followed by "3". Code 67005 is
                // also written to the error log before the same toast is shown.
                String prompt = UjTools.GetStringResource("CreateOrderFail") + status;
                if (status == 67005)
                {
                    UjLog.LogErr("STATUS_CREATE_UJ_ORDER_FAIL (code = " + status + ")");
                }
                UjTools.SafeToast(prompt);
                
                return;
            }
            
            String orderID = response.getString("ujOrderId");
            String orderProdId = response.getString("productId");
            
            // Generate SHA-256 with playerID
            String playerID = LoginMgr.Instance().GetPlayerID();
            String chkCode = UjTools.getSHA256(playerID);

            // optString falls back to "", so a missing spToken and an empty one both reach the
            // log-and-return branch.
            String spToken = response.optString("spToken", "");
            if (spToken.equals(""))
            {
                String promptMsg = "Missing [spToken] on CreateUJOrder...";
                UjLog.LogErr(promptMsg, true);
                return;
            }
        }
        catch(JSONException e)
        {
            UjLog.LogErr(CreateUjOrderRequest.class.getSimpleName(), e);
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
