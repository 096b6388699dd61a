/*
 * Base for tagged loggers that write to the Android log and can optionally forward error messages
 * to the network agent. Each level method returns early when DebugConfig.Debug_Threadhold exceeds
 * that level's Log constant. Only logError can report, and each logger instance sends any distinct
 * message at most once, remembering at most 30 messages.
 */
package com.pribevan.mars.core.common.utils.logging;

import android.util.Log;

import com.pribevan.mars.core.DebugConfig;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseLogger {
    private String tag = "MARS";
    /**
     * Holds the messages this instance has already reported. Lookup compares them with equals in a
     * linear scan.
     */
    private List<String> reportedMessages = new LinkedList<String>();
    public BaseLogger(final String tag) {
        this.tag = tag;
    }

    protected void logError(String errorMessage, Throwable t, boolean isReport) {
        if(DebugConfig.Debug_Threadhold > Log.ERROR){
            return;
        }

        if (t != null) {
            Log.e(tag, errorMessage, t);
        } else {
            Log.e(tag, errorMessage);
        }

        if(!isReport)
            return;

        //判断是否提交过
        if(reportedMessages.size() >= 30)
            return;
        for(String item : reportedMessages){
            if(item.equals(errorMessage)){
                return;
            }
        }

        // The message is recorded after the send call, so a later identical message is skipped.
        reportToAgent("0", errorMessage, "");
        reportedMessages.add(errorMessage);
    }

    protected void logWarn(String waringMessage, Throwable t) {
        if(DebugConfig.Debug_Threadhold > Log.WARN){
            return;
        }

        if (t != null) {
            Log.w(tag, waringMessage, t);
        } else {
            Log.w(tag, waringMessage);
        }
    }

    protected void logInfo(String message, Throwable t) {
        if(DebugConfig.Debug_Threadhold > Log.INFO){
            return;
        }

        if (t != null) {
            Log.i(tag, message, t);
        } else {
            Log.i(tag, message);
        }
    }

    protected void logDebug(String message) {
        if(DebugConfig.Debug_Threadhold > Log.DEBUG){
            return;
        }

        Log.d(tag, message);
    }

    /**
     * Packs the message, trace, code and a fixed "1" in that order and sends them to MarsAgent
     * with request code 6. The only caller here passes code "0" and an empty trace.
     */
    private void reportToAgent(final String exCode, final String exMsg, final String exTrace) {
        String[] values;
        values = new String[4];
        values[0] = exMsg;
        values[1] = exTrace;
        values[2] = exCode;
        values[3] = "1";
        NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 6, values);
    }
}
