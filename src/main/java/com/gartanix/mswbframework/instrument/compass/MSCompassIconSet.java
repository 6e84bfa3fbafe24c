/*
 * Holds the normal and optional pressed drawables for four compass buttons. Setters return this
 * for chaining. get falls back to the normal drawable when no pressed one is set, and a null
 * result makes drawButton paint a plain circle.
 */
package com.gartanix.mswbframework.instrument.compass;

import android.graphics.drawable.Drawable;

/**
 * Drawable set for compass buttons, each with a normal and an optional pressed state.
 */
public class MSCompassIconSet {
    public final IconState close = new IconState();
    public final IconState swapFeet = new IconState();
    public final IconState adjustRadius = new IconState();
    public final IconState rotate = new IconState();

    public static class IconState {
        private Drawable normal;
        private Drawable pressed;

        public Drawable get(boolean pressed) {
            if (pressed && this.pressed != null) return this.pressed;
            return normal;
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
