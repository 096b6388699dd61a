/*
 * WebView that forwards every scroll change to an optional listener and calls a second listener
 * whenever the visible bottom edge comes within a set number of pixels of the end of the content.
 */
package com.pribevan.mars.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class UJWebViewBase extends WebView {

    public interface OnScrollBottomListener {
        void onScrollBottom(WebView v);
    };

    public interface OnScrollChangedListener {
        void onScrollChanged(WebView v, int l, int t, int oldl, int oldt);
    };

    private OnScrollChangedListener scrollChangedListener = null;

    private OnScrollBottomListener scrollBottomListener = null;
    private int bottomThreshold = 0;

    public UJWebViewBase(Context context) {
        super(context);
    }

    public void setScrollBottomListener(OnScrollBottomListener listener, int threshold) {
        scrollBottomListener = listener;
        bottomThreshold = threshold;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        // Fires on every scroll event inside the threshold, not only once on arrival.
        if (scrollBottomListener != null) {
            int webViewHeight = this.getHeight();
            int webViewContentHeight = (int) Math.ceil(this.computeVerticalScrollRange());
            // Example: height 800, content 3000 and scroll top 2150 leave 50 pixels below the
            // view; with threshold 100 the bottom listener fires, and with the default 0 only at
            // the very end.
            int remain = webViewContentHeight - (t + webViewHeight);
            if (remain <= bottomThreshold) {
                scrollBottomListener.onScrollBottom(this);
            }
        }
    }

    /**
     * @param changedListener the OnScrollChangedListener interface
     */
    public void setOnScrollChangedListener(OnScrollChangedListener changedListener) {
        scrollChangedListener = changedListener;
    }

    public UJWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UJWebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
