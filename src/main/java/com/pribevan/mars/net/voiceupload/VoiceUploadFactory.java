package com.pribevan.mars.net.voiceupload;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.voiceupload.request.VoiceUploadRequest;

/**
 * Builds upload requests for recorded voice files. createReplyRequest always returns null.
 */
public class VoiceUploadFactory extends RequestFactory {
    public VoiceUploadFactory(String key)
    {
        super(key);
    }

    @Override
    public NetRequest createRequest(int type) {
        NetRequest mRequest = null;
        switch (type)
        {
            case 1:
                // Only type 1 yields a request, with message id 1003; any other type returns
                // null.
                mRequest = new VoiceUploadRequest(1003);
                mRequest.showProgress(UjTools.GetStringResource("VoiceUpload"));
                break;
        }
        return mRequest;
    }

    @Override
    public NetRequest createReplyRequest(int msgId, int msgReply)
    {
        return null;
    }


}
