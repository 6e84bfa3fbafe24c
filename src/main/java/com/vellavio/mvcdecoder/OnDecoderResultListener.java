/*
 * Callback receiving decoded frame bytes with dimensions, pixel format and presentation timestamp.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;

public interface OnDecoderResultListener {
    void onDecodeResult(byte[] data, int width, int height, FormatType formatType, long presentationTimeUs);
}
