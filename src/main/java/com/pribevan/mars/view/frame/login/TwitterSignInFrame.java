package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.null_.TwitterManager;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.view.MarsViewManager;

/**
 * Twitter authorisation page (frame 126, args {authentication URL}). When the page returns to the
 * callback URL (string Twitter_Callback_URL), its oauth_verifier goes to TwitterManager.verifyLogin,
 * which finishes the login; a return without a verifier (denied), or leaving the frame first,
 * sends TWITTER_PLATFORM_LOGIN_VERIFY_FAILED on channel 6.
 */
public class TwitterSignInFrame extends UJWebFrame
{
    private boolean done = false;

    public TwitterSignInFrame(Object[] args)
    {
        super(args);
    }

    @Override
    protected boolean onUrlLoading(String url)
    {
        if (done)
            return true;

        String callbackUrl = UjTools.GetStringResource("Twitter_Callback_URL");
        if (callbackUrl.isEmpty() || !url.startsWith(callbackUrl))
            return false;

        done = true;
        String verifier = urlParameter(url, "oauth_verifier");
        if (verifier.isEmpty())
            fail(urlParameter(url, "denied").isEmpty() ? "no_verifier" : "denied");
        else
            TwitterManager.getInstance().verifyLogin(verifier);
        MarsViewManager.Instance().closeCurrentFrame();
        return true;
    }

    private void fail(String reason)
    {
        MarsMain.Instance().SendMessage(String.valueOf(6), TwitterPlatform.TWITTER_PLATFORM_LOGIN_VERIFY_FAILED,
                new String[]{reason});
    }

    @Override
    protected void onDestroy()
    {
        if (!done)
        {
            done = true;
            fail("cancel");
        }
    }
}
