/*
 * Turns the server's reply to an image message upload into a result message for the platform and a
 * toast. onComplete logs urlPath and passes it to handleReply, which reads only the first entry,
 * SVRCB "0". When status is 0 and the downloadKey has exactly three slash-separated parts, the
 * large and small image paths are sent with "1". In every other case "0" and a failure code are
 * sent. getRequestPath only copies params[0] into statusMessage and returns an empty path.
 */
package com.pribevan.mars.net.imagemessage.request;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageUploadRequest extends NetRequest {

    private static String downloadKeyName = "downloadKey";

    public ImageMessageUploadRequest(int enMsgId) {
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
            // status arrives as a string and is parsed as an int. A non-numeric value raises
            // NumberFormatException, which the JSONException catch below does not handle.
            int status = Integer.parseInt(jsonObject.getString("status"));
            if (status == 0)
            {
                String downloadKey = jsonObject.getString(downloadKeyName);
                UjLog.LogInfo(downloadKey);
                String[] splitPath = downloadKey.split("/");
                // A key such as "a/b/c.jpg" splits into three parts. Keys like "c.jpg" or
                // "a/b/c/d" take the else branch.
                if ( splitPath.length == 3 )
                {
                    // Large and small image keys carry an "L" / "S" prefix on the file name
                    String largePath = splitPath[0] + "/" + splitPath[1] + "/L" + splitPath[2];
                    // For "a/b/c.jpg" this gives largePath "a/b/Lc.jpg" and smallPath
                    // "a/b/Sc.jpg".
                    String smallPath = splitPath[0] + "/" + splitPath[1] + "/S" + splitPath[2];

                    // The success result is {"1", largePath, smallPath}, and the toast is shown
                    // after the message is sent.
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"1", largePath, smallPath});
                    UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
                }
                else
                {
                    // Any other key shape is reported, and shown, as failure "11" even though the
                    // status was 0.
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "11"});
                    UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : 11");
                }
            } else {
                    // The failure code is the raw status string: status "3" toasts "DSSUploadFail
                    // : 3" and sends {"0", "3"}. In this branch the toast comes before the
                    // message.
                    UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + jsonObject.getString("status"));
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"0", jsonObject.getString("status")});
            }
        }
        catch(JSONException e)
        {
            // A malformed reply or a missing key is only logged. Neither a result message nor a
            // toast is sent.
            UjLog.LogErr(ImageMessageUploadRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public String getRequestPath() {
        // params must hold at least one entry, and its first value becomes statusMessage.
        statusMessage = params[0];
        return "";
    }
}
