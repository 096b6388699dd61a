package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.view.MarsViewManager;

/**
 * Sign in with Apple page (frame 125, args {SIWAWebURL}). When the page is sent on to a URL that
 * carries the result, the frame takes it: an id_token (or code) is reported as success (ApplePlatform
 * hands it to the Mars login or bind); an error is reported as canceled (user_cancelled_authorize)
 * or failed. Leaving the frame without a result reports canceled. Results go to ApplePlatform's
 * message "1" as {result, token or detail}.
 */
public class AppleSignInFrame extends UJWebFrame
{
    private boolean done = false;

    public AppleSignInFrame(Object[] args)
    {
        super(args);
    }

    @Override
    protected boolean onUrlLoading(String url)
    {
        if (done)
            return true;

        String token = urlParameter(url, "id_token");
        if (token.isEmpty())
            token = urlParameter(url, "code");
        if (!token.isEmpty())
        {
            finish(ApplePlatform.AppleAuthorizationResult_Succeeded, token);
            return true;
        }

        String error = urlParameter(url, "error");
        if (!error.isEmpty())
        {
            finish(error.equals("user_cancelled_authorize")
                    ? ApplePlatform.AppleAuthorizationResult_Canceled
                    : ApplePlatform.AppleAuthorizationResult_Failed, error);
            return true;
        }
        return false;
    }

    private void finish(int result, String detail)
    {
        done = true;
        MarsMain.Instance().SendMessageWithPlatformId(23, ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT,
                new String[]{String.valueOf(result), detail});
        MarsViewManager.Instance().closeCurrentFrame();
    }

    @Override
    protected void onDestroy()
    {
        if (!done)
        {
            done = true;
            MarsMain.Instance().SendMessageWithPlatformId(23, ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT,
                    new String[]{String.valueOf(ApplePlatform.AppleAuthorizationResult_Canceled), "closed"});
        }
    }
}
