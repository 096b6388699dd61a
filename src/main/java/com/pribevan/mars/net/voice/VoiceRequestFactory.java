/*
 * Builds voice network requests by command number. Command 1 yields a voice download request that
 * shows a progress message. No reply requests are produced.
 */
package com.pribevan.mars.net.voice;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.voice.request.VoiceDownloadRequest;

public class VoiceRequestFactory extends RequestFactory
{
    public  VoiceRequestFactory(String key)
    {
        super(key);
    }

    @Override
    public NetRequest createRequest(int cmd)
    {
        NetRequest request = null;

        // Only command 1 is handled; any other command returns null, so callers must check the
        // result.
        switch (cmd) {
            case 1:
                request = new VoiceDownloadRequest(1004);
                request.showProgress(UjTools.GetStringResource("VoiceDownload"));
                break;
        }
        return request;
    }

    @Override
    public NetRequest createReplyRequest(int cmd, int replyCode)
    {
        // Always null, since voice requests have no reply handlers here.
        return null;
    }
}
