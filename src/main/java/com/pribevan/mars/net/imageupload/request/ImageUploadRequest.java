/*
 * Reports the outcome of a personal image upload to the platform and shows a toast. getRequestPath
 * builds statusMessage from a prefix, the logged-in player ID and two optional parts, then returns
 * an empty path. onComplete logs urlPath and passes it to handleReply, which reads SVRCB "0".
 * Status 0 sends {"1", downloadKey}; any other status sends {"0", status}, both under
 * MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT.
 */
package com.pribevan.mars.net.imageupload.request;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadRequest extends NetRequest {

    /**
     * Starts empty and is reassigned from params[0] on each getRequestPath call.
     */
    private String prefix = "";
    private static String downloadKeyName = "downloadKey";

    public ImageUploadRequest(int enMsgId) {
        super(enMsgId);
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onResponseError(String response, int error) {
    }

    @Override
    public void onComplete() {
        UjLog.LogInfo("Record Upload Reply => " + urlPath);
        handleReply(urlPath);
    }

    public void handleReply(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("SVRCB").getJSONObject("0");
            // A non-numeric status raises NumberFormatException, which the JSONException catch
            // does not handle.
            int status = Integer.parseInt(jsonObject.getString("status"));
            if (status == 0)
            {
                String downloadKey = jsonObject.getString(downloadKeyName);
                // The download key is passed on unchanged, without being split or given prefixes.
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, new String[]{"1", downloadKey});
                UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
            } else {
                	// Status "4" toasts "DSSUploadFail : 4" and then sends {"0", "4"}.
                	UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + jsonObject.getString("status"));
                	MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, new String[]{"0", jsonObject.getString("status")});
            }
        }
        catch(JSONException e)
        {
            // A malformed reply is only logged, so the platform gets no result message.
            UjLog.LogErr(ImageUploadRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public String getRequestPath() {
        // params must hold at least three entries: prefix, gp and se.
        prefix = params[0];
        String playerId = LoginMgr.Instance().GetPlayerID();
        String gp = params[1];
        String se = params[2];
        // With prefix "p", player "7", gp "g" and se "s", this gives statusMessage "p_7_g_s". If
        // gp or se is empty, it gives "p_7".
        statusMessage = prefix + "_" + playerId;
        // Both extra parts are appended only when both are given
        if ( !gp.equals("") && !se.equals("") )
        {
            statusMessage += "_" + gp + "_" + se;
        }
        return "";
    }
}
