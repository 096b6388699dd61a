/*
 * Listener for the animation that shows the confirm-password field on a PasswordInputFrame. At
 * start it marks the frame as animating, shows the confirm layout and input, makes the input
 * focusable and focused, and shows the end icon. At end it hides the password layout and sets
 * inputHidden.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.Animation;

class InputShowAnimListener implements Animation.AnimationListener {
    final PasswordInputFrame frame;

    InputShowAnimListener(PasswordInputFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        frame.animating = true;
        frame.confirmPasswordLayout.setVisibility(View.VISIBLE);
        frame.confirmPasswordLayout.getEditText().setVisibility(View.VISIBLE);
        frame.confirmPasswordLayout.getEditText().setFocusableInTouchMode(true);
        frame.confirmPasswordLayout.getEditText().setFocusable(true);
        // Comes after both focusable flags are set, because requestFocus does nothing on a view
        // that cannot take focus.
        frame.confirmPasswordLayout.getEditText().requestFocus();

        frame.confirmPasswordLayout.setEndIconVisible(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The password layout is hidden only once the animation ends, so both fields are visible
        // while it runs.
        frame.passwordLayout.setVisibility(View.INVISIBLE);
        frame.inputHidden = true;
        frame.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
