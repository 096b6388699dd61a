package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.MarsViewManager;

/**
 * Rotation of a frame: when the new bounds are the old ones with width and height swapped, any
 * progress indicator is cleared and the frame is built again for the new orientation.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener
{
    final BaseFrameView owner;

    LayoutChangeListener(BaseFrameView base)
    {
        owner = base;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // The first layout has no previous bounds.
        if (oldLeft == 0 && oldTop == 0 && oldRight == 0 && oldBottom == 0)
            return;

        if (right - left == oldBottom - oldTop && bottom - top == oldRight - oldLeft
                && right - left != bottom - top)
        {
            WaitProgressManager.Instance().Dismiss(0);
            if (MarsViewManager.Instance().getCurrentFrame() != null)
                MarsViewManager.Instance().refreshActiveFrame();
        }
    }
}
