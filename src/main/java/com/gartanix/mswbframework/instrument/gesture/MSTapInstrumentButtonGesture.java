/*
 * Handles a press on an instrument button. It shows the pressed zone on a straight ruler while the
 * button is held, and on release fires the listener only if the release point hits the same zone
 * on the same instrument as the press. Every event is reported as handled.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitResult;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic;

public class MSTapInstrumentButtonGesture extends MSInstrumentGesture {
    /**
     * Receives the press hit, not the release hit, so the zone and instrument are those of the
     * press.
     */
    public interface Listener {
        void onButtonClick(MSInstrumentHitResult hitResult);
    }

    private final Listener listener;
    private final Runnable invalidateCallback;
    /**
     * Set only for an MSStraightRulerGraphic, the one type this gesture highlights itself.
     */
    private MSStraightRulerGraphic ruler;

    public MSTapInstrumentButtonGesture(Listener listener,
                                        Runnable invalidateCallback) {
        this.listener = listener;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart(MotionEvent event) {
        if (initialHit.getInstrument() instanceof MSStraightRulerGraphic) {
            ruler = (MSStraightRulerGraphic) initialHit.getInstrument();
            ruler.setPressedZone(initialHit.getZone());
            changed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE and other events are ignored, so the button stays pressed while the pointer moves.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            MSInstrumentHitResult hitResult = initialHit.getInstrument()
                    .hitTest(event.getX(), event.getY());
            //此方法會比對起手 hit zone 和放開點 hit zone,相同才觸發 click。
            clearPressed();
            // Sliding off the button before release gives a different zone, so no click fires. The
            // highlight is cleared before the listener runs, and that listener may remove the
            // instrument.
            if (hitResult.getZone() == initialHit.getZone() && listener != null) {
                listener.onButtonClick(initialHit);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
        return true;
    }

    /**
     * Redraws even when no ruler was highlighted.
     */
    private void clearPressed() {
        if (ruler != null) {
            ruler.setPressedZone(MSInstrumentHitZone.NONE);
        }
        changed();
    }

    private void changed() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }

    @Override
    public void cancel() {
        clearPressed();
        ruler = null;
    }
}
