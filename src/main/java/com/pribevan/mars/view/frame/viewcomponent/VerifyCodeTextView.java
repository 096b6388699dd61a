package com.pribevan.mars.view.frame.viewcomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One box of the verify code: an outlined cell that shows one character. The box where the next
 * character goes has a thicker, coloured outline (setFocus). The prefix cell (applyPrefixStyle)
 * has no outline and shows the code's prefix in bold.
 */
public class VerifyCodeTextView extends AppCompatTextView {
    static final int COLOR_IDLE = Color.parseColor("#9E9E9E");
    static final int COLOR_FOCUS = Color.parseColor("#1E88E5");

    private final GradientDrawable box = new GradientDrawable();
    private boolean focused = false;

    public VerifyCodeTextView(Context context) {
        super(context);
        init();
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        box.setColor(Color.WHITE);
        box.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        drawBox();
        setBackground(box);
    }

    private void drawBox() {
        float density = getResources().getDisplayMetrics().density;
        box.setStroke(Math.round((focused ? 2 : 1) * density), focused ? COLOR_FOCUS : COLOR_IDLE);
    }

    public void setFocus(boolean focus) {
        focused = focus;
        drawBox();
        invalidate();
    }

    public void applyPrefixStyle() {
        setBackground(null);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
