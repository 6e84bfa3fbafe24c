/*
 * Groups normal and pressed drawables for the flip, close, stretch and rotate buttons; each
 * IconState starts with both drawables null and is filled through chained setters.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.graphics.drawable.Drawable;

public class MSRulerIconSet {

    public final IconState flip = new IconState();
    public final IconState close = new IconState();
    public final IconState stretch = new IconState();
    public final IconState rotate = new IconState();

    public static class IconState {
        private Drawable normal;
        private Drawable pressed;

        /**
         * Returns the pressed drawable when requested and available, otherwise the normal one.
         */
        public Drawable get(boolean pressedState) {
            // Without a normal drawable this returns null unless a pressed drawable is both
            // requested and set.
            return pressedState && pressed != null ? pressed : normal;
        }

        public IconState setNormal(Drawable normal) {
            this.normal = normal;
            return this;
        }

        public IconState setPressed(Drawable pressed) {
            this.pressed = pressed;
            return this;
        }
    }
}
