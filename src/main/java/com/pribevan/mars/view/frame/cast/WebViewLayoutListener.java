package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.FrameViewManager;

class WebViewLayoutListener implements View.OnLayoutChangeListener
{
    final WebViewFrameView owner;

    WebViewLayoutListener(WebViewFrameView base)
    {
        owner = base;
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7)
    {
        // Recomputed on every layout pass; the static webView must already be set.
        owner.webView.setInitialScale(owner.calcInitialScale(view.getWidth(), view.getHeight()));

        // Skip the first layout, when there are no previous bounds.
        if (i7 != 0 || i4 != 0 || i6 != 0 || i5 != 0)
        {
            // New bounds are the old ones with width and height swapped.
            if (i3 == i6 && i2 == i7)
            {
                // After a rotation: clear any progress indicator, then open view 0 if nothing is
                // active, else refresh the active view.
                WaitProgressManager.Instance().Dismiss(0);

                if(!FrameViewManager.Instance().hasActiveView())
                {
                    FrameViewManager.Instance().openView(0, null);
                }
                else
                {
                    FrameViewManager.Instance().refreshActiveView();

                    // Any active view other than 0 is given the args this frame was built with.
                    if(FrameViewManager.Instance().getActiveViewId() != 0)
                    {
                        FrameViewManager.Instance().setActiveViewArgs(owner.args);
                    }
                }
            }
        }
    }
}
