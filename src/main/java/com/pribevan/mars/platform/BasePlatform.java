package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform {	
	protected int platformId = 0;
	protected Map<String, Method> messageMethods;

    public BasePlatform() {
    	
    }

    public BasePlatform(int id) {
        platformId = id;
    }
    
    /**
     * Initializes lazily on the first login.
     */
    public boolean Login(Object[] args) {
        // initialized is set only when DoInitialize succeeds, so a failed init is tried again on
        // the next call.
        if (!initialized) {
            if (!initialize(args))
                return false;
        }
        if (DoLogin(args))
            return true;
        // A refused sign-in leaves no login, bind or unbind pending in LoginMgr, so the next
        // platform's sign-in is not taken for it.
        LoginMgr.Instance().SetRequestMode(-1);
        return false;
    }
    
    
    public void NotifyMessageProcess(String messageID, String[] params) 
    {
    	try
    	{
    		// params[0] must be a numeric error code. Empty input is ignored, and a non-number is
    		// caught as a RuntimeException.
    		if (params.length == 0)
    			return;
    		
    		int errorCode = Integer.valueOf(params[0]);
    		String[] msgParams = Arrays.copyOfRange(params, 1, params.length );
    		// dispatchMessage receives the error code and the params after it.
    		dispatchMessage( messageID, errorCode, msgParams );
    	}
    	catch(RuntimeException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    protected void dispatchMessage(String messageID, int errorcode, String[] arg)
    {
    }
    protected void onCreateOrderResult(int errorcode, String messageID, String[] arg)
    {
    }
    
    protected abstract boolean DoInitialize(Object[] args);

    protected abstract boolean DoLogin(Object[] args);

    protected int sendOrderRequest(String service, int cmdID, String param1, String param2, String param3, String param4, JSONObject params) {
        // The order of the array fields is fixed: service, four params, command ID, platform ID,
        // then JSON. A null params throws here.
        return NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 105, new String[]{
            service,
            param1,
            param2,
            param3,
            param4,
            String.valueOf(cmdID),
            String.valueOf(platformId),
            params.toString()
        });
    }

    private boolean initialized = false;

    protected boolean initialize(Object[] args) {
        // A call after a successful one only warns and returns false, without running
        // DoInitialize again.
        if (initialized) {
            UjLog.LogWarn("Platform Initialize : Should not come here!");
            return false;
        }

        initialized = DoInitialize(args);

        return initialized;
    }



}
