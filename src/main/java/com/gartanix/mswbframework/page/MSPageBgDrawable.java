/*
 * Base for page backgrounds that the page draws, reloads, unloads and snapshots; isSame reports no
 * match unless a subclass overrides it.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Canvas;

public abstract class MSPageBgDrawable {

    public abstract void draw(Canvas canvas);

    public abstract void reload();

    public abstract void unload();

    public abstract int getType();

    @Override
    public abstract MSPageBgDrawable clone();

    public abstract void snapShot(Canvas canvas);

    public boolean isSame(MSPageBgDrawable bgDrawable) {
        return false;
    }
}
