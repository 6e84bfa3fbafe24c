package com.gartanix.mtalk.data;

/**
 * A loaded value with the outcome of its request: the data (null when none), a message and the
 * state.
 */
public class BaseData<T> {
    public enum STATE {SUCCESS, EMPTY, FAIL}

    private final T mData;
    private final String mMsg;
    private final STATE mState;

    public BaseData(T data, String msg, STATE state) {
        mData = data;
        mMsg = msg;
        mState = state;
    }
}
