/*
 * Click handler bound to one AccountInfoFrameView, reading that frame's accountIdText when
 * clicked.
 */
package com.pribevan.mars.view.frame.cast;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Copies the shown account id to the clipboard and says so.
 */
class CopyAccountIdClickListener implements View.OnClickListener
{
    final AccountInfoFrameView owner;

    CopyAccountIdClickListener(AccountInfoFrameView frame)
    {
        owner = frame;
    }

    @Override
    public void onClick(View view)
    {
        // Read at click time, so it copies whatever the field shows then, even an empty string.
        String accountId = owner.accountIdText.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) MarsMain.Instance().GetContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // account_id only labels the clip, and setting the primary clip replaces what was copied
        // before.
        clipboard.setPrimaryClip(ClipData.newPlainText("account_id", accountId));
        UjTools.SafeToast(UjTools.GetStringResource("text_account_id_copied"));
    }
}
