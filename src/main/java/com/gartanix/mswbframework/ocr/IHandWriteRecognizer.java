/*
 * Defines a recognizer contract: a listener is registered, stroke graphics are handed in, and
 * results or errors come back through that listener; cancelling does nothing unless an
 * implementation overrides it.
 */
package com.gartanix.mswbframework.ocr;

import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;

/**
 * 手写识别器：接收笔迹图元，并通过 {@link OnRecognizeListener} 回调识别结果或错误。
 */
public interface IHandWriteRecognizer {
    public interface OnRecognizeListener {
        void onRecognizeResult(RecognizeResult result);

        void onRecognizeError(Exception e);

    }

    default void cancelRecognition(){}

    void setRecognizeListener(OnRecognizeListener l);

    void addStrokeGraphics(List<MSGraphic> strokes);


}
