/*
 * Runs a two-step form on one button. The first press validates the account, the current password
 * (when modify is set) and the new password, then fades the confirm field in. The second press
 * compares the two passwords and asks LoginMgr to create the account or change its password. The
 * back button undoes the second step before it closes the frame. The animating and inputHidden
 * flags are the state shared between steps: next and back only read them, and a press while
 * animating is ignored.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.FormFrame;

/**
 * New password for a UJ (mobile-mail) account: creating one (frame 101) or changing its password
 * (frame 105, which also asks for the current password). The new password is typed, then the
 * confirm field takes its place (InputShowAnimListener) and it is typed again; back returns to the
 * first field (InputHideAnimListener). args[0], when given, is the account.
 */
public class PasswordInputFrame extends FormFrame {
    /**
     * Length of each fade in milliseconds, used for both the show and the hide animation.
     */
    static final long ANIM_MS = 250;

    /**
     * True for the change-password form: it shows the current password field, prefills the account
     * from LoginMgr when args gives none, and submits a change instead of a create.
     */
    final boolean modify;
    final TextInputLayout accountLayout;
    final TextInputLayout currentPasswordLayout;
    final TextInputLayout passwordLayout;
    final TextInputLayout confirmPasswordLayout;
    final TextInputEditText accountInput;
    final TextInputEditText currentPasswordInput;
    final TextInputEditText passwordInput;
    final TextInputEditText confirmPasswordInput;

    /** An input swap is running. */
    boolean animating = false;
    /** The password field is swapped out and the confirm field shows. */
    boolean inputHidden = false;

    public PasswordInputFrame(boolean modify, Object[] args) {
        super("view_password_input", args);
        this.modify = modify;
        setTitle(UjTools.GetStringResource(modify ? "title_modify_uj_password" : "title_create_uj_account"));

        accountLayout = (TextInputLayout) findView("inputFieldLayoutAccount");
        currentPasswordLayout = (TextInputLayout) findView("inputFieldLayoutCurrentPassword");
        passwordLayout = (TextInputLayout) findView("inputFieldLayoutPassword");
        confirmPasswordLayout = (TextInputLayout) findView("inputFieldLayoutConfirmPassword");
        accountInput = (TextInputEditText) findView("inputFieldAccount");
        currentPasswordInput = (TextInputEditText) findView("inputFieldCurrentPassword");
        passwordInput = (TextInputEditText) findView("inputFieldPassword");
        confirmPasswordInput = (TextInputEditText) findView("inputFieldConfirmPassword");
        MaterialButton sendButton = (MaterialButton) findView("sendButton");

        currentPasswordLayout.setVisibility(modify ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the confirm field's space in the layout, so fading it
        // in later does not shift the other fields.
        confirmPasswordLayout.setVisibility(View.INVISIBLE);
        confirmPasswordInput.setFocusable(false);
        // An account in args[0] wins over the stored one; with neither, create mode starts with an
        // empty account.
        if (args != null && args.length > 0 && args[0] != null) {
            accountInput.setText(args[0].toString());
        } else if (modify) {
            accountInput.setText(LoginMgr.Instance().GetMobileMailAccount());
        }

        confirmPasswordInput.addTextChangedListener(new ClearErrorWatcher(this));
        sendButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        }));
        SetRootBtnBackOnClicklistener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }));
        onShow();
    }

    /** First press checks the fields and shows the confirm field; second press submits. */
    final void next() {
        if (animating) {
            return;
        }
        if (!inputHidden) {
            // Failing checks leave errors on their fields and keep the first step in place;
            // nothing animates.
            if (checkFirstStep()) {
                Animation show = new AlphaAnimation(0f, 1f);
                show.setDuration(ANIM_MS);
                show.setAnimationListener(new InputShowAnimListener(this));
                confirmPasswordLayout.startAnimation(show);
            }
            // The first step never submits, even when every check passes; submission needs a
            // second press.
            return;
        }
        String password = String.valueOf(passwordInput.getText());
        // Only equality is checked at submission; the format was checked when the first step
        // passed.
        if (!password.equals(String.valueOf(confirmPasswordInput.getText()))) {
            confirmPasswordLayout.setError(UjTools.GetStringResource("text_password_not_match"));
            return;
        }
        // The account is trimmed the same way as in checkFirstStep, so the submitted value is the
        // one that was validated.
        String account = String.valueOf(accountInput.getText()).trim();
        LoginMgr.Instance().SetIsUJLoginUI(true);
        // In modify mode the current password is sent untrimmed, just as it was checked for
        // emptiness.
        if (modify) {
            LoginMgr.Instance().ModifyMobileMailAccountPassword(account,
                    String.valueOf(currentPasswordInput.getText()), password);
        } else {
            LoginMgr.Instance().CreateMobileMailAccount(account, password);
        }
    }

    /**
     * Checks every field rather than stopping at the first bad one, so all errors show at once;
     * each passing field has its error cleared.
     */
    private boolean checkFirstStep() {
        boolean valid = true;
        String account = String.valueOf(accountInput.getText()).trim();
        // Accepts an e-mail address or a number of 6 to 15 digits with an optional leading plus:
        // "+441234567" passes, while "12345" (five digits) fails.
        if (!UjTools.IsEmailAddress(account) && !account.matches("\\+?[0-9]{6,15}")) {
            accountLayout.setError(UjTools.GetStringResource("MailAPI_WrongAccountFormat"));
            valid = false;
        } else {
            accountLayout.setError(null);
        }
        // Outside modify mode the current password field is hidden, so its error is always
        // cleared.
        if (modify && String.valueOf(currentPasswordInput.getText()).isEmpty()) {
            currentPasswordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
            valid = false;
        } else {
            currentPasswordLayout.setError(null);
        }
        if (!UjTools.CheckPasswordFormat(String.valueOf(passwordInput.getText()))) {
            passwordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
            valid = false;
        } else {
            passwordLayout.setError(null);
        }
        return valid;
    }

    /** Back from the confirm field to the password field; from the password field, out of the frame. */
    final void back() {
        if (animating) {
            return;
        }
        if (inputHidden) {
            Animation hide = new AlphaAnimation(1f, 0f);
            hide.setDuration(ANIM_MS);
            hide.setAnimationListener(new InputHideAnimListener(new InputFrameHolder(this)));
            confirmPasswordLayout.startAnimation(hide);
        } else {
            MarsViewManager.Instance().closeCurrentFrame();
        }
    }
}
