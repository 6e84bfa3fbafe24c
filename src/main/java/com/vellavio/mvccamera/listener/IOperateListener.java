/*
 * Single callback that reports whether an operation succeeded.
 */
package com.vellavio.mvccamera.listener;

public interface IOperateListener {
    public void OnFinished(boolean bSuccess);
}
