/*
 * Layout-change listener for a web frame's root view. Each layout resets the shared WebView's
 * initial scale. When the new bounds are the old ones turned by a quarter, it dismisses the wait
 * spinner and reopens or refreshes the current frame with the owner's args.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.MarsViewManager;

class WebViewLayoutListener implements View.OnLayoutChangeListener
{
    final WebViewFrameView owner;

    WebViewLayoutListener(WebViewFrameView base)
    {
        owner = base;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // With a 1600 by 900 view the short edge is 900 and the percentage 1, so the scale is 100
        // × 1600/900 − 10 ≈ 167.8, truncated to 167.
        owner.webView.setInitialScale(owner.calcInitialScale(view.getWidth(), view.getHeight()));

        // Skip the first layout, when there are no previous bounds.
        if (oldBottom != 0 || oldLeft != 0 || oldRight != 0 || oldTop != 0)
        {
            // New bounds are the old ones with width and height swapped.
            if (bottom == oldRight && right == oldBottom)
            {
                WaitProgressManager.Instance().Dismiss(0);

                // No current frame opens FRAME_NONE; otherwise the active frame refreshes and gets
                // the owner's args unless its id is FRAME_NONE.
                if(MarsViewManager.Instance().getCurrentFrame() == null)
                {
                    MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
                }
                else
                {
                    MarsViewManager.Instance().refreshActiveFrame();

                    if(MarsViewManager.Instance().getCurrentFrameId() != MarsViewManager.FRAME_NONE)
                    {
                        MarsViewManager.Instance().setCurrentFrameArgs(owner.args);
                    }
                }
            }
        }
    }
}
