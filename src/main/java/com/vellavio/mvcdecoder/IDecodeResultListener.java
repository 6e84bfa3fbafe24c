/*
 * Callback interface that receives decoded bytes with their width, height and FormatType.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamera.FormatType;

interface IDecodeResultListener {
    void OnDcodeResult(byte[] data, int width, int height, FormatType formatType);
}
