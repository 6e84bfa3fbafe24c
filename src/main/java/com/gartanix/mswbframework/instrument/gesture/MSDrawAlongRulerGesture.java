/*
 * Draws a straight line along a ruler edge and shows its current length on the ruler in
 * centimetres. Each touch point is projected onto the edge that was hit, and its signed distance
 * from the projected down point along the edge direction gives the length. The direction locks
 * once the drag first passes the touch slop. The whiteboard line session starts only once the
 * length reaches the minimum draw length, using touch data saved when the gesture started. On up
 * the line is kept if it is long enough and cancelled otherwise; both up and cancel reset the
 * ruler label and the session state.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.bridge.MSConstrainedLineSession;
import com.gartanix.mswbframework.instrument.bridge.MSInstrumentTouchData;
import com.gartanix.mswbframework.instrument.bridge.MSInstrumentWhiteboardBridge;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.ruler.MSRulerEdgeGraphic;
import com.gartanix.mswbframework.instrument.ruler.MSRulerMath;

/**
 * 沿标尺边拖动画直线，并在标尺上显示当前长度（厘米）。
 */
public class MSDrawAlongRulerGesture extends MSInstrumentGesture {

    private final float touchSlopPx;
    private final float minimumDrawLengthPx;
    private final MSInstrumentWhiteboardBridge whiteboardBridge;
    private final Runnable invalidateCallback;

    private MSRulerEdgeGraphic ruler;
    private MSInstrumentHitZone edge;
    private PointF startPoint;
    private PointF axis;
    /**
     * Stays 0 until a direction is chosen, then is +1 or −1 relative to the edge axis.
     */
    private float directionSign;
    /**
     * Length in the chosen direction: 0 before a direction exists, and negative once the finger
     * moves back past the start.
     */
    private float signedLength;
    private MSConstrainedLineSession lineSession;
    private MSInstrumentTouchData downTouchData;
    /**
     * Makes beginLine be tried at most once per gesture, even when it returns null.
     */
    private boolean lineSessionAttempted;

    public MSDrawAlongRulerGesture(MSInstrumentWhiteboardBridge whiteboardBridge,
                                   Runnable invalidateCallback,
                                   float touchSlopPx,
                                   float minimumDrawLengthPx) {
        this.whiteboardBridge = whiteboardBridge;
        this.invalidateCallback = invalidateCallback;
        this.touchSlopPx = touchSlopPx;
        this.minimumDrawLengthPx = minimumDrawLengthPx;
    }

    @Override
    protected void onStart(MotionEvent event) {
        ruler = (MSRulerEdgeGraphic) initialHit.getInstrument();
        edge = initialHit.getZone();
        startPoint = ruler.projectToEdge(new PointF(event.getX(), event.getY()), edge);
        axis = ruler.getEdgeDirectionOverlay(edge);
        directionSign = 0f;
        signedLength = 0f;
        // 保存按下时的触摸数据，供之后开始的线段使用。
        downTouchData = MSInstrumentTouchData.from(event);
        lineSessionAttempted = false;
        // -1 is the value this gesture sets on the ruler whenever no line length applies.
        ruler.setCurrentLineLengthCm(-1f);
        changed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                update(new PointF(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                PointF endPoint = update(new PointF(event.getX(), event.getY()));
                // The line is only kept if its final length reaches the minimum; with a minimum of
                // 20 px, a final 12 px after backing up cancels the session that was started.
                if (lineSession != null && signedLength >= minimumDrawLengthPx) {
                    lineSession.end(endPoint);
                } else if (lineSession != null) {
                    lineSession.cancel();
                }
                clearPreview();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                return true;
        }
    }

    private PointF update(PointF touch) {
        PointF constrained = ruler.projectToEdge(touch, edge);
        // Signed distance of the projected point from the start point along the edge axis.
        float signed = MSRulerMath.signedProjection(startPoint.x, startPoint.y,
                constrained.x, constrained.y, axis.x, axis.y);
        // The direction locks the first time |signed| reaches the slop and never changes. With
        // slop 8 and signed −10 the sign becomes −1, after which signed −50 gives length 50 and +5
        // gives −5.
        if (directionSign == 0f && Math.abs(signed) >= touchSlopPx) {
            directionSign = signed >= 0f ? 1f : -1f;
        }
        signedLength = directionSign == 0f ? 0f : signed * directionSign;

        PointF directedAxis = new PointF(axis.x * directionSign, axis.y * directionSign);
        // A length of zero or less pins the end to the start, so the line never reaches behind its
        // starting point.
        PointF end = signedLength > 0f
                ? new PointF(startPoint.x + directedAxis.x * signedLength,
                startPoint.y + directedAxis.y * signedLength)
                : new PointF(startPoint.x, startPoint.y);
        if (signedLength > 0f) {
            // 拖动达到最小长度后才开始线段。
            if (!lineSessionAttempted && signedLength >= minimumDrawLengthPx) {
                lineSessionAttempted = true;
                lineSession = whiteboardBridge.beginLine(startPoint, downTouchData);
            }
            if (lineSession != null) {
                lineSession.update(end);
            }
            // Pixels become centimetres here; 120 px at 40 px per cm shows 3 cm.
            ruler.setCurrentLineLengthCm(signedLength / ruler.getPixelsPerCm());
        } else {
            // An existing session is kept and pulled back to the start point while the finger is
            // behind the start.
            if (lineSession != null) {
                lineSession.update(end);
            }
            ruler.setCurrentLineLengthCm(-1f);
        }
        changed();
        return end;
    }

    private void clearPreview() {
        ruler.setCurrentLineLengthCm(-1f);
        lineSession = null;
        downTouchData = null;
        lineSessionAttempted = false;
        changed();
    }

    private void changed() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }

    @Override
    public void cancel() {
        if (lineSession != null) {
            lineSession.cancel();
        }
        if (ruler != null) {
            ruler.setCurrentLineLengthCm(-1f);
        }
        lineSession = null;
        downTouchData = null;
        lineSessionAttempted = false;
        changed();
    }
}
