/*
 * A RelativeLayout that acts as a pressable button: each constructor hands the view to a
 * UIButtonHelper, which shrinks it while pressed and calls its click listener on a tap. The field
 * keeps the helper.
 */
package vn.pelsabex.sdk.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutButtonView extends RelativeLayout {
    private UIButtonHelper helper;
    public RelativeLayoutButtonView(Context context) {
        super(context);
        helper = new UIButtonHelper(this);
    }

    public RelativeLayoutButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new UIButtonHelper(this);
    }

    public RelativeLayoutButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new UIButtonHelper(this);
    }
}
