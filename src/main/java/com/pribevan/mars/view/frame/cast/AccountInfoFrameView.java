/*
 * Fills an account header inside a frame: the user or platform name, the platform icon, the player
 * ID, the app's own icon, a warning bar and a button that copies the account ID. The constructor
 * looks up the views by id, wires the copy button, loads the app icon and turns on warning
 * auto-size where the platform supports it. It then fills the account fields. onSetArgs and
 * refresh refill those fields from LoginMgr, so the header follows the current login state
 * whenever the frame gets new args or is shown. Subclasses read the two height percents and
 * getAccountIdTextSize, and can override isWarningBarVisible and isGuestAccount.
 */
package com.pribevan.mars.view.frame.cast;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

public class AccountInfoFrameView extends BaseFrameView
{
    public final MaterialTextView userNameText;
    protected final MaterialTextView warningText;
    protected final MaterialTextView accountIdText;
    protected final MaterialButton copyAccountIdButton;
    protected final AppCompatImageView appIconImage;
    protected final AppCompatImageView platformIconImage;
    protected final ConstraintLayout warningBar;
    /**
     * Item height fractions a subclass passes to its list adapter: 0.32 in landscape, 0.16 in any
     * other orientation.
     */
    protected final float landscapeHeightPercent = 0.32f;
    protected final float portraitHeightPercent = 0.16f;

    public AccountInfoFrameView(String view_name, Object[] args)
    {
        super(view_name, args);

        userNameText = (MaterialTextView) findView("textUserName");
        accountIdText = (MaterialTextView) findView("textAccountID");
        warningText = (MaterialTextView) findView("warning_textView");
        copyAccountIdButton = (MaterialButton) findView("accountIdCopyButton");
        appIconImage = (AppCompatImageView) findView("ImgAppIcon");
        platformIconImage = (AppCompatImageView) findView("imgPlatformIcon");
        warningBar = (ConstraintLayout) findView("warningBar_section");

        copyAccountIdButton.setOnClickListener(wrapClickListener(new CopyAccountIdClickListener(this)));

        try
        {
            // The icon is looked up by this app's own package name; if the lookup throws
            // NameNotFoundException, the image is left as it was.
            appIconImage.setImageDrawable(
                    MarsMain.Instance().GetContext().getPackageManager().getApplicationIcon(
                            MarsMain.Instance().GetContext().getPackageName()));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // setAutoSizeTextTypeUniformWithConfiguration exists from API 26 (O), so older devices
        // keep the warning text at its fixed size.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setWarningTextAutoSize();

        refreshAccountInfo();
    }

    protected void setWarningTextAutoSize()
    {
        // Auto-sizes from 8 to 50 sp in steps of 1.
        warningText.setAutoSizeTextTypeUniformWithConfiguration(8, 50, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    @Override
    protected void onSetArgs(Object[] args)
    {
        super.onSetArgs(args);

        // The args themselves are not read here; new args only trigger a re-read of the login
        // state.
        refreshAccountInfo();
    }


    protected void refreshAccountInfo()
    {
        // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the views
        // around it.
        warningBar.setVisibility(isWarningBarVisible() ? View.VISIBLE : View.INVISIBLE);

        if (LoginMgr.Instance().IsBindAnyPlatform())
        {
            int loginPlatformType = LoginMgr.Instance().GetLastLoginPlatformType();
            userNameText.setText(LoginMgr.Instance().getPlatformDisplayName(loginPlatformType));
            platformIconImage.setImageDrawable(
                    UjTools.GetImageResource(SinglePlatformItem.getPlatformSmallIconName(
                            loginPlatformType)));

            // With the default isGuestAccount, which negates IsBindAnyPlatform, this test passes
            // inside this branch, so a bound account's warning text is cleared.
            if (!isGuestAccount())
                warningText.setText("");
        }
        else
        {
            // No platform bound: the guest label and the small icon for platform type 0 are shown.
            userNameText.setText(UjTools.GetStringResource("text_guest"));
            platformIconImage.setImageDrawable(UjTools.GetImageResource(
                    SinglePlatformItem.getPlatformSmallIconName(0)));
        }

        accountIdText.setText(LoginMgr.Instance().GetPlayerID());
    }

    @Override
    protected void refresh()
    {
        refreshAccountInfo();
    }

    /**
     * getTextSize returns pixels, not sp; a subclass hands this to its row delegate.
     */
    protected float getAccountIdTextSize()
    {
        return accountIdText.getTextSize();
    }

    protected boolean isGuestAccount()
    {
        return !LoginMgr.Instance().IsBindAnyPlatform();
    }

    protected boolean isWarningBarVisible()
    {
        return true;
    }
}
