/*
 * Adds to RefreshableFrame a root touch listener that closes the soft keyboard.
 */
package com.pribevan.mars.view.frame.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Frame with input fields: a touch outside the fields closes the soft keyboard.
 */
public abstract class FormFrame extends RefreshableFrame {

    @SuppressLint("ClickableViewAccessibility")
    public FormFrame(String layoutName, Object[] args) {
        super(layoutName, args);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, so each gesture hides the keyboard once, and focus moves
                // to the touched view, off the edit field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    v.requestFocus();
                }
                // False leaves the touch unconsumed, so normal touch handling goes on.
                return false;
            }
        });
    }
}
