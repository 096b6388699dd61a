/*
 * A draggable floating image button that sits on the left or right edge of its parent and tucks
 * half out of view after a quiet spell. Attaching or finishing a touch posts waitToHide after
 * timeWaitToHide. A press cancels it, stops any slide and shrinks the view; a move of 10 px turns
 * the gesture into a drag that follows the finger. Release snaps the view to the nearer edge, or,
 * for a tap, either slides a tucked view back or calls the click listener. Every move and scale
 * uses one BackEaseOut, which setV retunes before each use.
 */
package vn.pelsabex.sdk.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import vn.pelsabex.sdk.R;

public class FloatingView extends androidx.appcompat.widget.AppCompatImageView {
    private float cX, cY;
    private float sX, sY;

    /**
     * Time for a slide of two view widths when snapping after a drag; 1000 ms when built in code,
     * 500 ms by default from XML.
     */
    private long baseTimeBackToEdge = 1000;
    private long timeWaitToHide = 3000;
    private long timeHide = 1200;
    private long timeToShow = 1200;
    /**
     * Distance in raw pixels from the press point that turns a touch into a drag.
     */
    private static final float DRAG_TRIGGER = 10.0f;
    private float scaleMin = 0.9f;
    private long timeAnimation = 300;

    private boolean dragging = false;
    private AnimatorSet mAnimator, mScaleAnimator;
    private BackEaseOut backEaseOut = new BackEaseOut();
    private AnimatorListenerAdapter callbackOnMoveToEdge;
    private Runnable waitToHide;

    public FloatingView(Context context) {
        super(context);
        setUp();
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpWithAttributes(attrs);
        setUp();
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpWithAttributes(attrs);
        setUp();
    }

    private void setUp() {
        // After a slide to the edge ends, the hide countdown starts again.
        callbackOnMoveToEdge = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                postDelayed(waitToHide, timeWaitToHide);
            }
        };
        waitToHide = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide, which reads the parent's width, once the view leaves the window.
        removeCallbacks(waitToHide);
    }

    /**
     * XML values override the field defaults; the UIButton attributes give the press scale and its
     * duration.
     */
    private void setUpWithAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.FloatingView,0, 0);
        baseTimeBackToEdge = styledAttributes.getInt(R.styleable.FloatingView_baseTimeBackToEdge, 500);
        timeWaitToHide = styledAttributes.getInt(R.styleable.FloatingView_timeWaitToHide, 3000);
        timeHide = styledAttributes.getInt(R.styleable.FloatingView_timeHide, 1200);
        timeToShow = styledAttributes.getInt(R.styleable.FloatingView_timeToShow, 1200);
        styledAttributes.recycle();

        styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.UIButton,0, 0);
        scaleMin = styledAttributes.getFloat(R.styleable.UIButton_scaleMin, 0.9f);
        timeAnimation = styledAttributes.getInt(R.styleable.UIButton_timeAnimation, 300);
        styledAttributes.recycle();

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the first countdown to tucking away as soon as the view is attached.
        postDelayed(waitToHide, timeWaitToHide);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
        // Other actions, such as extra pointers, get the image view's default handling.
        return super.onTouchEvent(event);
    }

    private boolean onTouchCancel() {
        return onStopTouch();
    }

    private boolean onTouchUp() {
        return onStopTouch();
    }

    private boolean onStopTouch() {
        // Scaling starts before any slide because animateScale cancels mAnimator and would stop a
        // slide started first.
        animateScale(timeAnimation, 1.0f, null);
        float curX = getX();
        View parent = (View) getParent();

        if (!dragging) {
            // A tap on a view past the parent's horizontal bounds, as after hide, slides it back
            // instead of clicking: with parent 1080 and view 100, x = -50 gives toX 0.
            if (curX < 0 || curX > (parent.getWidth() - getWidth())) {
                float toX = curX < 0 ? 0 : parent.getWidth() - getWidth();
                moveWithDuration(timeToShow, toX, callbackOnMoveToEdge);

            } else {
                postDelayed(waitToHide, timeWaitToHide);
                callOnClick();
            }
        } else {
            // Snap time grows with distance: base 500, view 100 wide, x 300 to 0 gives
            // 500*300/100/2 = 750 ms.
            float toX = curX <= parent.getWidth()/2 ? 0 : parent.getWidth() - getWidth();
            long duration = (long) (baseTimeBackToEdge * Math.abs(toX - getX()) / getWidth() / 2f);
            // Zero when already on the edge or close enough to truncate to 0, so only the hide
            // countdown restarts.
            if (duration > 0)
                moveWithDuration(duration, toX, callbackOnMoveToEdge);
            else {
                postDelayed(waitToHide, timeWaitToHide);
            }
        }

        return false;
    }

    private void hide() {
        float curX = getX();
        View parent = (View) getParent();
        // Parks the view half past the nearer edge: with parent 1080 and view 100, x 200 goes to
        // -50 and x 900 to 1030.
        float toX = curX <= parent.getWidth() / 2 ? -getWidth()/2 : parent.getWidth() - getWidth()/2;
        // No listener, so the tucked view stays until it is touched.
        moveWithDuration(timeHide, toX, null);
    }

    private void stopAnimator() {
        if (mAnimator != null)
            mAnimator.cancel();
    }

    private void moveWithDuration(long duration, float toX, AnimatorListenerAdapter callback) {
        stopAnimator();
        // A new set each move: a reused one keeps every earlier move's animator and replays them.
        mAnimator = new AnimatorSet();
        // setV sets the easing duration to this move's and s to duration/baseTimeBackToEdge
        // clamped to 1..1.3, so longer slides overshoot more.
        mAnimator.play(AnimationHelper.animate(backEaseOut.setV(duration, baseTimeBackToEdge),duration, ObjectAnimator.ofFloat(this, "x", getX(), toX)));
        mAnimator.setDuration(duration);
        if (callback != null)
            mAnimator.addListener(callback);
        mAnimator.start();
    }

    private boolean onTouchMove(MotionEvent event) {
        if (!dragging) {
            // The view stays put until the finger strays 10 px on either axis from the press
            // point.
            if (Math.abs(event.getRawX() - sX) >= DRAG_TRIGGER || (Math.abs(event.getRawY() - sY) >= DRAG_TRIGGER)) {
                dragging = true;
            }
        } else {
            // Raw screen coordinates from the last event are used because view-relative ones shift
            // as the view moves under the finger.
            float dx = event.getRawX() - cX;
            float dy = event.getRawY() - cY;

            setX(getX() + dx);
            setY(getY() + dy);
        }
        cX = event.getRawX();
        cY = event.getRawY();

        // Move events are consumed only once a drag has begun.
        return dragging;
    }

    private boolean onTouchDown(MotionEvent event) {
        cX = event.getRawX();
        sX = cX;
        cY = event.getRawY();
        sY = cY;
        dragging = false;
        // A press stops any slide and the hide countdown, so the view stays where the finger
        // caught it.
        stopAnimator();
        removeCallbacks(waitToHide);
        animateScale(timeAnimation, scaleMin, null);
        // Returning true claims the gesture so the move and up events reach this view.
        return true;
    }

    private void animateScale(long duration, float scale, AnimatorListenerAdapter callback) {
        stopAnimator();
        if (mScaleAnimator != null)
            mScaleAnimator.cancel();
        // A new set each time, as for moves.
        mScaleAnimator = new AnimatorSet();
        // Both axes scale from their current values, so a release in the middle of a shrink grows
        // from where the shrink stopped.
        mScaleAnimator.playTogether(AnimationHelper.animate(backEaseOut.setV(duration, timeAnimation),duration, ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scale)),
                AnimationHelper.animate(backEaseOut.setV(duration, timeAnimation),duration, ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scale)));
        mScaleAnimator.setDuration(duration);
        if (callback != null)
            mScaleAnimator.addListener(callback);
        mScaleAnimator.start();
    }

}
