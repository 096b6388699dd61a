/*
 * Touch listener that gives any view a press effect. On down it shrinks the view to scaleMin; on
 * up or cancel it springs back to full size with BackEaseOut. An up with no drag calls the view's
 * click listener. The constructor installs it as the view's touch listener, replacing any set
 * before. A finger moving 10 px or more marks a drag, which only suppresses the click; the view
 * itself never moves.
 */
package vn.pelsabex.sdk.customviews;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import vn.pelsabex.sdk.R;

public class UIButtonHelper implements View.OnTouchListener {
    private float cX, cY;
    private float sX, sY;

    private float scaleMin = 0.9f;
    private long timeAnimation = 300;

    private boolean dragging = false;
    private AnimatorSet mAnimator;
    private BackEaseOut backEaseOut = new BackEaseOut();
    private static final float DRAG_TRIGGER = 10.0f;

    private View view;


    public UIButtonHelper(View view) {
        this.view = view;
        view.setOnTouchListener(this);
        // With null attributes the defaults stay in force: scale 0.9 and 300 ms.
        setUp(null);
    }

    private void setUp(AttributeSet attrs) {
        if (attrs != null) {
            setUpWithAttributes(attrs);
        }
    }

    public Context getContext() {
        return view.getContext();
    }

    private void setUpWithAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.UIButton,0, 0);
        scaleMin = styledAttributes.getFloat(R.styleable.UIButton_scaleMin, 0.9f);
        timeAnimation = styledAttributes.getInt(R.styleable.UIButton_timeAnimation, 300);

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(event);
            case MotionEvent.ACTION_UP:
                return onTouchUp();
            case MotionEvent.ACTION_CANCEL:
                return onTouchCancel();
            default:
                break;
        }
        // Other actions are left unhandled.
        return false;
    }

    private boolean onTouchCancel() {
        return onStopTouch(true);
    }

    private boolean onTouchUp() {
        return onStopTouch(false);
    }

    private boolean onStopTouch(boolean cancel) {

        // A cancel never clicks, even without a drag.
        if (!dragging && !cancel) {
            // callOnClick runs only the attached OnClickListener, without the extra actions
            // performClick would take.
            view.callOnClick();
        }
        animateScale(timeAnimation, 1.0f, null);
        return false;
    }

    private void stopAnimator() {
        if (mAnimator != null)
            mAnimator.cancel();
    }

    private void animateScale(long duration, float scale, AnimatorListenerAdapter callback) {
        stopAnimator();
        // A new set each time: a reused one keeps every earlier press's animators and replays them.
        mAnimator = new AnimatorSet();
        // setV(duration, timeAnimation) gives s = 1 for the usual press, so the spring overshoots
        // by about 4 percent of the change.
        mAnimator.playTogether(AnimationHelper.animate(backEaseOut.setV(duration, timeAnimation),duration, ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale)),
                AnimationHelper.animate(backEaseOut.setV(duration, timeAnimation),duration, ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale)));
        mAnimator.setDuration(duration);
        if (callback != null)
            mAnimator.addListener(callback);
        mAnimator.start();
    }

    private boolean onTouchMove(MotionEvent event) {
        // Only the drag flag changes; positions are recorded but the view does not follow.
        if (!dragging) {
            if ((Math.abs(event.getRawX() - sX) >= DRAG_TRIGGER || (Math.abs(event.getRawY() - sY) >= DRAG_TRIGGER))) {
                dragging = true;
            }
        }
        cX = event.getRawX();
        cY = event.getRawY();

        return dragging;
    }

    private boolean onTouchDown(MotionEvent event) {
        cX = event.getRawX();
        sX = cX;
        cY = event.getRawY();
        sY = cY;
        dragging = false;
        stopAnimator();
        animateScale(timeAnimation, scaleMin, null);
        // Returning true claims the gesture so its later events arrive here.
        return true;
    }

}
