package com.pribevan.mars.net.voiceupload.request;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a voice upload and moves or deletes the recorded file depending on the
 * reported status.
 */
public class VoiceUploadRequest extends NetRequest {

    private static String downloadKeyName = "downloadKey";

    public VoiceUploadRequest(int msgId) {
        super(msgId);
    }

    // Moves the recorded voice file into the DSS folder, named after the last part of the download key;
    // false when the copy failed (e.g. storage full), whose partial file is removed
    private boolean saveVoiceFile(String downloadKey) {
        File dst = null;
        try {
            File src = new File(params[2]);
            File DSSPath = MarsMain.Instance().GetContext().getExternalFilesDir("DSS");
            String splitPath[] = downloadKey.split("/");
            // For a key "a/b/abc", the destination file is named "abc".
            String downKey = splitPath[splitPath.length - 1];
            dst = new File(DSSPath, downKey);
            DSSManager.Instance().CopyFile(src, dst);
            // The source is deleted only after CopyFile returns without throwing.
            src.delete();
            return true;
        }catch (IOException e)
        {
            UjLog.LogErr(VoiceUploadRequest.class.getSimpleName(), e);
            dst.delete();
            return false;
        }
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
            // Only the first reply, under key "0" of "SVRCB", is examined.
            jsonObject = jsonObject.getJSONObject("SVRCB").getJSONObject("0");

            // statusMessage is "<type>_<target>"; type 2 is a voice message, type 1 a personal voice
            String[] message = statusMessage.split("_");
            // statusMessage is set in getRequestPath, so that must run before the reply arrives. A
            // type other than 1 or 2 sends no result message, but the file is still saved or
            // deleted and the toast is still shown.
            int type = Integer.parseInt(message[0]);

            // A non-numeric status throws NumberFormatException, which the JSONException handler
            // does not catch.
            int status = Integer.parseInt(jsonObject.getString("status"));
            if (status == 0)
            {
                String downloadKey = jsonObject.getString(downloadKeyName);
                DSSManager.Instance().currentDownloadKey = downloadKey;
                UjLog.LogInfo("Print DownloadKey => " + downloadKey);
                // A key whose file is not in the DSS folder stays out of the key map, so playing it
                // downloads it.
                if (saveVoiceFile(downloadKey))
                    DSSManager.Instance().WriteDownloadKeyToKeyMap(downloadKey);
                if (type == 2) {
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"1", downloadKey});
                } else if (type == 1) {
                    // A personal upload needs a "<type>_<target>" statusMessage, because
                    // message[1] is read here.
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"1", message[1], downloadKey});
                }
                UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
            } else {
                if (type == 2) {
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"0", jsonObject.getString("status")});
                } else if (type == 1) {
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", jsonObject.getString("status")});
                }
                // On failure the recorded file is deleted instead of being moved into DSS.
                deleteVoiceFile();
                UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + jsonObject.getString("status"));
            }
        }
        catch(JSONException e)
        {
            UjLog.LogErr(VoiceUploadRequest.class.getSimpleName(), e);
        }
    }


    @Override
    public String getRequestPath() {
        // params needs three entries: params[0] becomes serverUrl and params[1] becomes
        // statusMessage. The returned path is empty. params[2], the uploaded file, is the one the
        // reply moves or deletes (a newer recording may be under way by then).
        UjLog.LogInfo("VoiceUploadHandler arg [0] = " + params[0]);
        UjLog.LogInfo("VoiceUploadHandler arg [1] = " + params[1]);
        serverUrl = params[0];
        statusMessage = params[1];
        return "";
    }

    private void deleteVoiceFile()
    {
        File voicePath = new File(params[2]);
        voicePath.delete();
    }
}
