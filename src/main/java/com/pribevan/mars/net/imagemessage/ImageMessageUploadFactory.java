package com.pribevan.mars.net.imagemessage;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.imagemessage.request.ImageMessageUploadRequest;

/**
 * Builds requests for image message uploads. createReplyRequest always returns null.
 */
public class ImageMessageUploadFactory extends RequestFactory
{
    public ImageMessageUploadFactory(String key)
    {
        super(key);
    }

    @Override
    public NetRequest createRequest(int type) {
        NetRequest mRequest = null;
        switch (type)
        {
            case 1:
                // Only type 1 yields a request, with message id 1006, and it shares the
                // "ImageUpload" progress text. Any other type returns null.
                mRequest = new ImageMessageUploadRequest(1006);
                mRequest.showProgress(UjTools.GetStringResource("ImageUpload"));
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
