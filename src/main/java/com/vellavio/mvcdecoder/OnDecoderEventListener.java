/*
 * Callback interface through which decoder events reach a listener.
 */
package com.vellavio.mvcdecoder;

public interface OnDecoderEventListener {
    void onDecodeEvent(DecoderEvent event);
}
