package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typed code: the boxes follow the input, and a full six-character code is sent for checking.
 */
class CodeTextWatcher implements TextWatcher
{
    final VerifyCodeFrameView owner;

    CodeTextWatcher(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        owner.refreshCodeViews();
        if (s.length() == 6)
            owner.submitVerifyCode(s.toString());
    }
}
