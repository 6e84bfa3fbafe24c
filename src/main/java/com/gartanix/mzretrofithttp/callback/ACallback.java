package com.gartanix.mzretrofithttp.callback;

/**
 * Result of one REST call: the parsed body, or an error code and text.
 */
public abstract class ACallback<T> {

    public abstract void onSuccess(T data);

    /**
     * errCode is the HTTP status, or -1 when no answer came.
     */
    public abstract void onFail(int errCode, String errMsg);
}
