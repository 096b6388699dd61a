/*
 * Back-ease-out curve: the value passes its target by an amount set by s, then settles on it.
 */
package vn.pelsabex.sdk.customviews;

import com.daimajia.easing.BaseEasingMethod;

public class BackEaseOut extends BaseEasingMethod {
    private static float backDefault = 1f;
    private float s = backDefault;

    public BackEaseOut(float duration) {
        super(duration);
    }
    public BackEaseOut() {
        this(0);
    }
    public  BackEaseOut(float duration, float s) {
        this(duration);
        this.s = s;
    }
    public BackEaseOut setV(float time, float def) {
        setDuration(time);
        // s is time/def clamped to 1..1.3: 600/500 gives 1.2, 1200/500 gives 1.3, 300/500 gives 1.
        float v = backDefault * time / def;
        s = Math.min(Math.max(v, backDefault), 1.3f);
        return this;
    }
    public BackEaseOut set(float time, float s) {
        setDuration(time);
        this.s = s;
        return this;
    }
    @Override
    public Float calculate(float t, float b, float c, float d) {
        // t=0 gives b and t=d gives b+c; with s=1, t=3d/4 gives b+1.03125c before settling.
        float temp = (t/d)-1;
        return c*(temp*temp*((s+1f)*temp + s) +1) + b;
    }
}
