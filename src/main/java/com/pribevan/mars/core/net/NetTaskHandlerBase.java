/*
 * Holds the state of one network request and reacts to its outcome. Public fields receive the
 * command, payload, result and transport error flags, and the handle methods route transport
 * errors and HTTP status errors to the abstract callbacks. progressHidden records whether
 * showProgress or showMessage put up a wait indicator, so finish, handleError and
 * handleResponseCode dismiss it only in that case. Subclasses implement getRequestPath,
 * onResponse, onResponseError and onComplete, and override onDownloadProcess for downloads.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

import java.net.HttpURLConnection;

public abstract class NetTaskHandlerBase {
    /**
     * Attribute for cmd
     */
    public int cmd;

    public int byteCount;

    public String payload = "";

    /**
     * The default 1002 is always replaced by the constructor's key.
     */
    public int resultCode = 1002;

    public String statusMessage;

    public String urlPath;

    public String serverUrl;

    /**
     * Attribute for Exception Info
     */
    public String exceptionInfo = "";

    public int errorCode = -1;

    /**
     * Attribute for ioException : timeOut
     */
    public boolean timeout = false;

    /**
     * Attribute for ioException : malformedUrlException
     */
    public boolean malformedUrl = false;

    /**
     * Attribute for ioException : ioException
     */
    public boolean ioError = false;

    /**
     * Attribute for ioException : interruptedException
     */
    public boolean interrupted = false;

    /**
     * Not counted by hasNetworkError. It only selects the "(2)" timeout message in handleError.
     */
    public boolean outerTimeout = false;

    public String[] values;

    /**
     * Stays true until showProgress or showMessage runs, and gates every Dismiss call in this
     * class.
     */
    public boolean progressHidden = true;

    /**
     * Constructor
     * @param key
     */
    public NetTaskHandlerBase(int key) {
        this.resultCode = key;
    }

    /**
     * Utilities for retrieve value
     * @param index
     * @return
     */
    public String valueAt(int index, String defaultValue) {
        // Falls back to defaultValue only for an empty array. A non-empty array is indexed
        // directly with index.
        if (values.length > 0) {
            return values[index];
        }

        return defaultValue;
    }

    public void showProgress(String message) {
        progressHidden = false;
        WaitProgressManager.Instance().ShowProgressWithMessage(message);
    }

    public void showMessage(String message) {
        progressHidden = false;
        WaitProgressManager.Instance().ShowMessage(message);
    }

    public abstract String getRequestPath();
    public abstract void onResponse(String payload);

    public abstract void onResponseError(String urlPath, int error_code);


    /**
     * Any one of the four transport flags makes this true. outerTimeout does not count.
     */
    public boolean hasNetworkError(){
        return timeout || malformedUrl || ioError || interrupted;
    }

    public void onDownloadProcess(final HttpURLConnection urlConnection){
        UjLog.LogWarn("Please overwrite OnDownloadProcess, When extends NetTaskHandlerBase");
    }

    /**
     * Dismisses the indicator only if one was shown, then calls onComplete.
     */
    public void finish(){
        if (!progressHidden) {
            WaitProgressManager.Instance().Dismiss(0);
        }

        onComplete();
    }

    protected void onServiceError(){
        UjLog.LogWarn("OnServiceError, cmd = " + cmd);
    }

    public abstract void onComplete();

    public void handleDownload(final HttpURLConnection urlConnection){
        onDownloadProcess(urlConnection);
    }

    public void handleError(final String payload){
        // onResponse runs first with the error payload, before any logging or indicator change.
        onResponse(payload);
        if(timeout){
            UjLog.LogErr("!!!!! timeOut Error, cmd = " + cmd);
            UjLog.LogErr("!!!!! exception = " + exceptionInfo);
        }

        if(malformedUrl){
            UjLog.LogErr("!!!!! malFormedURL Error, cmd = " + cmd);
            UjLog.LogErr("!!!!! exception = " + exceptionInfo);
        }

        if(ioError){
            UjLog.LogErr("!!!!! ioException Error, cmd = " + cmd);
            UjLog.LogErr("!!!!! exception = " + exceptionInfo);
        }

        if(interrupted){
            UjLog.LogErr("!!!!! interrupted Error, cmd = " + cmd);
            UjLog.LogErr("!!!!! exception = " + exceptionInfo);
        }

        // After the dismiss, a timeout shows a message suffixed "(1)" and an outer timeout shows
        // one suffixed "(2)", each followed by Dismiss(3000). If both flags are set, timeout takes
        // precedence.
        if (!progressHidden) {
            WaitProgressManager.Instance().Dismiss(0);

            if(timeout){
                WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("RequestHttpConnectTimeout") + "(1)");
                WaitProgressManager.Instance().Dismiss(3000);
            }
            else if(outerTimeout){
                WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("RequestHttpConnectTimeout") + "(2)");
                WaitProgressManager.Instance().Dismiss(3000);
            }
        }
    }

    public void handleResponseCode(final String urlPath, int code){

        UjLog.LogErr("!!!!! ResponseCode Error, cmd = " + cmd + ", code = " + code + ", url = " + urlPath);
        // Only code 502 shows a toast to the user. Every code is logged, the indicator is
        // dismissed if shown, and then the code is passed to onResponseError.
        if(code == 502){
            UjTools.SafeToast(UjTools.GetStringResource("ServerIsBusy") + " : " + code);
        }

        if (!progressHidden) {
            WaitProgressManager.Instance().Dismiss(0);
        }

        onResponseError(urlPath, code);
    }
}
