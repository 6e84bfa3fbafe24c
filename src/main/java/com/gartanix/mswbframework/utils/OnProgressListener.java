/*
 * Callback that receives an integer index as work progresses.
 */
package com.gartanix.mswbframework.utils;

public interface OnProgressListener {
    void onProgress(int index);
}
