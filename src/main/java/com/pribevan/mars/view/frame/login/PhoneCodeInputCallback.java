package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.MarsMain;

/**
 * A phone code that arrives from outside the screen (read from the SMS, say) is typed into the code
 * input, which then sends it.
 */
class PhoneCodeInputCallback implements VerifyCodeFrameView.InputCallback
{
    final VerifyCodeFrameView owner;

    PhoneCodeInputCallback(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void onCodeInput(final String code)
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                owner.codeInput.setText(code);
            }
        });
    }
}
