/*
 * Callbacks for a compass arc preview. A caller begins once with the compass, style and start
 * angle, then updates the sweeps as the drag goes on, then clears. NO_OP ignores every call, so a
 * caller can hold it in place of null.
 */
package com.gartanix.mswbframework.instrument.draw;

import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;

/**
 * 圆规画弧时的预览回调；NO_OP 为不做任何事的实现。
 */
public interface MSInstrumentPreviewController {

    void beginCompassPreview(MSCompassGraphic compass, MSLineStyleProfile previewStyle,
                             float startRotationDegrees);

    /**
     * As the compass gesture calls it, the first two values are the largest sweep reached each
     * way, both zero or more, and the last is the current signed sweep.
     */
    void updateCompassPreview(float clockwiseSweepDegrees,
                              float counterClockwiseSweepDegrees,
                              float signedSweepDegrees);

    void clearCompassPreview();

    MSInstrumentPreviewController NO_OP = new MSInstrumentPreviewController() {
        @Override
        public void beginCompassPreview(MSCompassGraphic compass, MSLineStyleProfile previewStyle,
                                        float startRotationDegrees) {
        }

        @Override
        public void updateCompassPreview(float clockwiseSweepDegrees,
                                         float counterClockwiseSweepDegrees,
                                         float signedSweepDegrees) {
        }

        @Override
        public void clearCompassPreview() {
        }
    };
}
