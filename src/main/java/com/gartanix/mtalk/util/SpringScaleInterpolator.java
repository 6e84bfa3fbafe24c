/*
 * A spring-like overshoot interpolator: a sine wave with period factor decays by 2^(-10·input)
 * around 1.
 */
package com.gartanix.mtalk.util;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator {

    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine is at -1, giving 0. By input 1 the amplitude has decayed to about
        // 1/1024, leaving roughly 1.
        return (float) (Math.pow(2.0D, -10.0F * input) * Math.sin((input - this.factor / 4.0F) * 6.283185307179586D / this.factor) + 1.0D);
    }
}
