package com.gartanix.mtalk.generated.callback;

/**
 * Data-binding listener for the activation code view's onCodeCompleted expression.
 */
public final class OnCodeCompletedListener implements com.gartanix.mtalk.weight.ActivationCodeEditText.OnCodeCompletedListener {
    final Listener mListener;
    final int mSourceId;

    public OnCodeCompletedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onCompleted(boolean callbackArg_0) {
        mListener._internalCallbackOnCompleted(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnCompleted(int sourceId, boolean callbackArg_0);
    }
}
