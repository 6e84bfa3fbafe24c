/*
 * Contract for an offscreen layer: init sizes it, getters expose its bitmap and canvas,
 * resizeLayer adapts it and release frees it.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface FDrawLayer {
	public void init(int width,int height);
	public Bitmap getBitmap();
	public Canvas getCanvas();
	public void release();
  public void resizeLayer(int w, int h);

}
