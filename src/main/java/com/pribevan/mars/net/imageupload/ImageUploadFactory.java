package com.pribevan.mars.net.imageupload;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.imageupload.request.ImageUploadRequest;

/**
 * Builds requests for personal image uploads. createReplyRequest always returns null.
 */
public class ImageUploadFactory extends RequestFactory {
    public ImageUploadFactory(String key)
    {
        super(key);
    }

    @Override
    public NetRequest createRequest(int type) {
        NetRequest mRequest = null;
        switch (type)
        {
            case 1:
                // Only type 1 yields a request, with message id 1005; any other type returns
                // null.
                mRequest = new ImageUploadRequest(1005);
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
