/*
 * Listener for the animation that brings the password field back in place of the confirm field on
 * the frame held by holder. At start it marks the frame as animating, shows the password layout
 * and makes the confirm input unfocusable. At end it hides the confirm input and its layout, then
 * clears inputHidden and animating.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.Animation;

class InputHideAnimListener implements Animation.AnimationListener {
    final InputFrameHolder holder;

    InputHideAnimListener(InputFrameHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        holder.frame.animating = true;
        holder.frame.passwordLayout.setVisibility(View.VISIBLE);
        // Made unfocusable before it is hidden, so the fading confirm input cannot keep or take
        // focus.
        holder.frame.confirmPasswordLayout.getEditText().setFocusable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.frame.confirmPasswordLayout.getEditText().setVisibility(View.INVISIBLE);
        holder.frame.confirmPasswordLayout.setVisibility(View.INVISIBLE);
        // Resets the flag that InputShowAnimListener sets to true, so the two listeners agree on
        // which field is showing.
        holder.frame.inputHidden = false;
        holder.frame.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
