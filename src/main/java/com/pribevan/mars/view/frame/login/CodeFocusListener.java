package com.pribevan.mars.view.frame.login;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pribevan.mars.core.MarsMain;

/**
 * Focus on the code input: the box for the next character is marked while it has focus, and the
 * keyboard opens (digits when the code screen was reached from the account profile).
 */
class CodeFocusListener implements View.OnFocusChangeListener
{
    final VerifyCodeFrameView owner;

    CodeFocusListener(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        owner.showFocus = hasFocus;
        if (hasFocus)
        {
            owner.codeInput.setInputType(owner.isNumericKeyboardEnabled()
                    ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
        else
        {
            // Without focus no box is marked.
            for (int i = 0; i < owner.activeCodeViews.length; i++)
                owner.activeCodeViews[i].setFocus(false);
        }
        owner.refreshCodeViews();
    }
}
