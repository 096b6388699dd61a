/*
 * An image view with button behaviour: each constructor attaches a UIButtonHelper, which becomes
 * its touch listener, scales it down while pressed and fires its click listener on a tap without a
 * drag.
 */
package vn.pelsabex.sdk.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class UIButtonView extends androidx.appcompat.widget.AppCompatImageView {
    private UIButtonHelper helper;

    public UIButtonView(Context context) {
        super(context);
        helper = new UIButtonHelper(this);
    }

    public UIButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new UIButtonHelper(this);
    }

    public UIButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new UIButtonHelper(this);

    }


}
