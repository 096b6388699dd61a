/*
 * Sets an easing method as a ValueAnimator's evaluator, so the animator's values follow that
 * curve; any easing listeners given are first registered on the easing method. The same animator
 * is returned for chaining.
 */
package vn.pelsabex.sdk.customviews;

import android.animation.ValueAnimator;

import com.daimajia.easing.BaseEasingMethod;

public class AnimationHelper {

    public static ValueAnimator animate(BaseEasingMethod easingMethod, float duration, ValueAnimator animator) {
        return animate(easingMethod, duration, animator, (BaseEasingMethod.EasingListener[]) null);

    }

    public static ValueAnimator animate(BaseEasingMethod easingMethod, float duration, ValueAnimator animator, BaseEasingMethod.EasingListener... easingListeners) {

        if (easingListeners != null) {
            easingMethod.addEasingListeners(easingListeners);
        }
        animator.setEvaluator(easingMethod);
        return animator;
    }
}
