/*
 * Drives Sign in with Apple through a web sign-in frame, using the BasePlatform login flow with
 * platform id 23. DoLogin opens the frame at the SIWAWebURL resource. The result comes back as a
 * message routed by DoMessageProcess, by action ID, to MsgProcessSIWAResult. Successful results
 * send the token to LoginMgr, and every known result is forwarded to the static Callback. The
 * static helpers pass bind, login and unbind requests to LoginMgr, while the Apple-ID queries
 * return fixed values with a warning on Android.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApplePlatform extends BasePlatform {
	private static ApplePlatform instance = null;
	/**
	 * Maps action IDs to handler methods found by reflection; the constructor registers only
	 * APPLE_PLATFORM_MSG_SIWA_RESULT.
	 */
	private Map<String, Method> messageHandlers = Collections.synchronizedMap(new HashMap<String, Method>());

	public static final int AppleAuthorizationResult_Succeeded = 0;					/* SIWA密碼登入成功 */
	public static final int AppleAuthorizationResult_password_Succeeded = 1;		/* SIWA帳密登入成功 */
	public static final int AppleAuthorizationResult_Failed = 2;					/* SIWA登入失敗 */
	public static final int AppleAuthorizationResult_Canceled = 3;					/* SIWA登入被取消 */


    public static String APPLE_PLATFORM_MSG_SIWA_RESULT = "1";
    
    public interface MessageProcess    {        
    	void doAppleEventpasswordSucceeded(String[] args);        
		void doAppleEventSIWASucceeded(String[] args);
		void doAppleEventSIWAFailed(String[] args);
		void doEventUserCanceled(String[] args);
	}   
    public static MessageProcess Callback;    
    
	public ApplePlatform()
	{
		super(23);
		
		try {
			// getMethod finds only public methods, so MsgProcessSIWAResult must stay public with a
			// String[] parameter, or the lookup fails and the map stays empty.
			messageHandlers.put(APPLE_PLATFORM_MSG_SIWA_RESULT, this.getClass().getMethod("MsgProcessSIWAResult", new Class[] {String[].class}));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static ApplePlatform Instance()
	{
		if(null == instance)
			instance = new ApplePlatform();

		return instance;
	}

	public void DoMessageProcess(String strActionID, String[] params)
	{
		Object[] args = new Object[] {params};

		try {
			// An unregistered action ID yields a null Method, and the NullPointerException is
			// caught and printed. Exceptions thrown inside the handler arrive wrapped by invoke
			// and are caught here too, so a bad result message never propagates to the caller.
			messageHandlers.get(strActionID).invoke(Instance(), args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    protected boolean DoInitialize(Object[] args) {
    	UjLog.LogInfo("ApplePlatform : do init");
        return true;
    }

    @Override
    protected boolean DoLogin(Object[] args) {
		// Returning false makes BasePlatform.Login reset the LoginMgr request mode to -1, so the
		// sign-in attempt is abandoned.
		if(!NetAgent.getInstance().isReady())
			return false;

    	UjLog.LogInfo("ApplePlatform : do login");                
        
        String SIWAWebURL = UjTools.GetStringResource("SIWAWebURL");
        // A missing URL resource fails the login the same way as an unready network.
        if(SIWAWebURL.isEmpty()) {
        	UjLog.LogErr("[ApplePlatform.DoLogin] miss SIWA Web URL setting.");
        	return false;
        }

        MarsViewManager.Instance().openFrame( MarsViewManager.FRAME_APPLE_SIGN_IN, new Object[]{SIWAWebURL} );        
        return true;
    }
    
    public void MsgProcessSIWAResult(String[] params) {
    	// A non-numeric first parameter throws NumberFormatException. Both sign-in results carry the
    	// token in params[1], which goes to the Mars server before the game hears of it.
    	switch(Integer.parseInt(params[0])) {
    	case AppleAuthorizationResult_Succeeded:
    		LoginMgr.Instance().RequestDispatcherSns(23, params[1]);
			// The login request is sent before this check, so a missing Callback only costs the
			// game its notification, not the server login.
			if (Callback == null)
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doAppleEventSIWASucceeded");
    		else
    			Callback.doAppleEventSIWASucceeded(params);
    		break;
    	case AppleAuthorizationResult_password_Succeeded:
    		LoginMgr.Instance().RequestDispatcherSns(23, params[1]);
			if (Callback == null)
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doAppleEventpasswordSucceeded");
    		else
    			Callback.doAppleEventpasswordSucceeded(params);
    		break;
    	// Failure and cancel send nothing to the server; only the Callback hears of them.
    	case AppleAuthorizationResult_Failed:
			if (Callback == null)
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doAppleEventSIWAFailed");
    		else
    			Callback.doAppleEventSIWAFailed(params);
    		break;
    	case AppleAuthorizationResult_Canceled:
			if (Callback == null)
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doEventUserCanceled");
    		else
    			Callback.doEventUserCanceled(params);
    		break;
    	}
    }

    public static void BindByApple() {
    	LoginMgr.Instance().BindByApple();
    }

    public static void LoginByApple() {
    	LoginMgr.Instance().LoginByApple();    
    }

    public static void UnBindApple() {
    	LoginMgr.Instance().UnBindApple();        
    }

    public static String GetAppleUserID() {
    	// Always returns an empty string on this platform.
    	UjLog.LogWarn("[ApplePlatform] Android not support this function");

        return "";
    }

    public static boolean IsSupportSIWA() {
    	UjLog.LogWarn("[ApplePlatform] Android not support this function"); 
        return false;
    }

    public static String GetAppleAccountDisplayName() {
    	return UjTools.GetStringResource("text_apple_user");
    }

    public static boolean IsBindApple() {
        // The result depends only on whether LoginMgr's bind list has the "_APPLE_" key, not on
        // the current sign-in.
        return LoginMgr.Instance().GetBindPlatformList().has("_APPLE_");
    }

	
	
}
