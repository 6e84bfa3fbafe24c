/*
 * Single-method callback that receives the page whose scale changed.
 */
package com.gartanix.mswbframework.page;

public interface OnPageScaleListener {
    void onPageScaleChange(MSPage page);
}
