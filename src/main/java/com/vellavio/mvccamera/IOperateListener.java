/*
 * Callback interface that delivers a single boolean result through OnFinished.
 */
package com.vellavio.mvccamera;

public interface IOperateListener {
    public void OnFinished(boolean result);
}
