/*
 * Contract for page backgrounds: drawing, snapshotting, a type code, copying, and loading or
 * releasing resources.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Canvas;

public abstract class FPageBgDrawable {

    @Override
    public abstract FPageBgDrawable clone();

    public abstract void draw(Canvas canvas);

    public abstract int getType();

    public abstract void reload();

    public abstract void snapShot(Canvas canvas);

    public abstract void unload();
}
