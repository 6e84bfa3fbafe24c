/*
 * Routes one touch sequence at a time to an instrument gesture. On ACTION_DOWN it hit-tests the
 * scene, brings the hit instrument to the front, chooses a gesture from the hit zone and
 * instrument type, and marks function-button zones as pressed. Every later event goes to that
 * gesture until ACTION_UP or ACTION_CANCEL, which drops it and clears the pressed marks. Button
 * taps come back through onButtonClick, which builds, runs and completes an action on the action
 * manager. Each state change ends with the invalidate callback so the view is redrawn.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.MSInstrumentConfig;
import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.action.MSRemoveInstrumentAction;
import com.gartanix.mswbframework.instrument.action.MSSwapCompassFeetAction;
import com.gartanix.mswbframework.instrument.action.MSToggleRulerScaleAction;
import com.gartanix.mswbframework.instrument.bridge.MSInstrumentWhiteboardBridge;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;
import com.gartanix.mswbframework.instrument.draw.MSInstrumentPreviewController;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitResult;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.ruler.MSResizableRuler;
import com.gartanix.mswbframework.instrument.ruler.MSRulerEdgeGraphic;
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic;
import com.gartanix.mswbframework.instrument.scene.MSInstrumentScene;

/**
 * Dispatches touch events to single-pointer instrument gestures.
 *
 *功能：決定一次觸控屬於哪個工具操作，並把整個手勢交給對應的 MSInstrumentGesture 處理
 * 重要性：它是觸控入口，決定你是要拖動、旋轉、畫線還是按按鈕；
 * 如果它判斷錯，操作就會亂跳或按錯。
 *
 *
 * 是觸控事件入口，你按下或滑動螢幕時，它會看你按到哪個工具，然後交給對應手勢處理器。
 *
 */
public class MSInstrumentGestureDispatcher implements MSTapInstrumentButtonGesture.Listener {
    private final MSInstrumentScene scene;
    private final MSInstrumentActionManager actionManager;
    private final MSInstrumentConfig config;
    /**
     * Built once and reused for every rotate touch, while the other gestures are created per
     * touch. Reusing it keeps the last tap time and instrument that double-tap detection needs
     * across touches.
     */
    private final MSRotateInstrumentGesture rotateGesture;
    private final Runnable invalidateCallback;
    /**
     * Not final because setWhiteboardBridge replaces it. Draw gestures receive the current value
     * when they are created, so a replacement only affects touches that start afterwards.
     */
    private MSInstrumentWhiteboardBridge whiteboardBridge;
    private final MSInstrumentPreviewController previewController;
    /**
     * The gesture that owns the current touch stream, from a hit ACTION_DOWN until ACTION_UP,
     * ACTION_CANCEL or cancelActiveGesture.
     */
    private MSInstrumentGesture activeGesture;
    /**
     * Set only when the press lands on a function-button zone, and reset to NONE when the touch
     * ends or is cancelled.
     */
    private MSRulerEdgeGraphic pressedRuler;
    private MSCompassGraphic pressedCompass;

    public MSInstrumentGestureDispatcher(MSInstrumentScene scene,
                                         MSInstrumentActionManager actionManager,
                                         MSInstrumentConfig config,
                                         MSInstrumentWhiteboardBridge whiteboardBridge,
                                         MSInstrumentPreviewController previewController,
                                         Runnable invalidateCallback) {
        this.scene = scene;
        this.actionManager = actionManager;
        this.config = config;
        this.whiteboardBridge = whiteboardBridge;
        // A null preview controller is replaced by NO_OP, so the compass draw gesture is never
        // handed null from this field.
        this.previewController = previewController == null ? MSInstrumentPreviewController.NO_OP : previewController;
        this.invalidateCallback = invalidateCallback;
        this.rotateGesture = new MSRotateInstrumentGesture(actionManager, invalidateCallback, config.getTouchSlopPx());
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            MSInstrumentHitResult hitResult = scene.hitTest(event.getX(), event.getY());//把螢幕觸控位置丟給 hitTest()
            // On a miss the event is reported as unhandled, and no instrument is raised or marked.
            if (!hitResult.isHit()) {
                return false;
            }
            // The instrument is raised before the gesture is chosen, so a zone that yields no
            // gesture still brings it to the front.
            scene.bringToFront(hitResult.getInstrument());
            activeGesture = createGesture(hitResult);//用 createGesture(hitResult) 決定這次操作是什麼手勢
            // createGesture returns null for zones without a gesture or with the wrong instrument
            // type. activeGesture then stays null, so the following MOVE and UP events also return
            // false.
            if (activeGesture == null) {
                return false;
            }
            // Only function-button zones get the pressed look. For example, a ROTATE hit on a
            // ruler edge marks the rotate handle, while a DRAW_EDGE_TOP hit marks nothing.
            if (hitResult.getInstrument() instanceof MSRulerEdgeGraphic && isFunctionButton(hitResult.getZone())) {
                pressedRuler = (MSRulerEdgeGraphic) hitResult.getInstrument();
                pressedRuler.setPressedZone(hitResult.getZone());
            } else if (hitResult.getInstrument() instanceof MSCompassGraphic && isFunctionButton(hitResult.getZone())) {
                pressedCompass = (MSCompassGraphic) hitResult.getInstrument();
                pressedCompass.setPressedZone(hitResult.getZone());
            }
            // The gesture starts after the pressed zone is set, so one redraw shows both the
            // highlight and whatever the gesture set up.
            activeGesture.start(hitResult, event);
            invalidate();
            return true;
        }
        if (activeGesture == null) {
            return false;
        }
        // The gesture sees UP or CANCEL first, so it can end or cancel its action before the
        // pressed marks are cleared and the reference is dropped.
        boolean handled = activeGesture.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {//放開或取消時清掉 activeGesture。
            clearPressedRuler();
            activeGesture = null;
        }
        return handled;
    }

    /**
     * Maps the hit zone to a new gesture, except ROTATE, which returns the shared instance. Zones
     * tied to one instrument type check that type and return null otherwise. For example, STRETCH
     * on an instrument that is not an MSResizableRuler gives no gesture.
     */
    private MSInstrumentGesture createGesture(MSInstrumentHitResult hitResult) {
        switch (hitResult.getZone()) {
            case BODY_MOVE:
                return new MSMoveInstrumentGesture(actionManager, invalidateCallback);
            case STRETCH:
                return hitResult.getInstrument() instanceof MSResizableRuler
                        ? new MSStretchRulerGesture(actionManager, invalidateCallback) : null;
            case ROTATE:
                return rotateGesture;

            case DRAW_EDGE_TOP:
            case DRAW_EDGE_BOTTOM:
            case DRAW_EDGE_LEFT:
            case DRAW_EDGE_DIAGONAL:
            case DRAW_EDGE_INNER_TOP:
            case DRAW_EDGE_INNER_LEFT:
            case DRAW_EDGE_INNER_DIAGONAL:
                return hitResult.getInstrument() instanceof MSRulerEdgeGraphic
                        ? new MSDrawAlongRulerGesture(whiteboardBridge, invalidateCallback,
                        config.getTouchSlopPx(), config.getMinimumDrawLengthPx()) : null;
            case FLIP_SCALE:
            case CLOSE:
            case COMPASS_SWAP_FEET:
                // The three button zones share the tap gesture, which reports the click back to
                // onButtonClick on this dispatcher.
                return new MSTapInstrumentButtonGesture(this, invalidateCallback);

            case COMPASS_ADJUST_RADIUS:
                return hitResult.getInstrument() instanceof MSCompassGraphic
                        ? new MSAdjustCompassGesture(actionManager, invalidateCallback) : null;
            case COMPASS_DRAW:
                return hitResult.getInstrument() instanceof MSCompassGraphic
                        ? new MSDrawWithCompassGesture(whiteboardBridge, actionManager,
                        previewController, invalidateCallback) : null;
            default:
                return null;
        }
    }

    /**
     * Called by button gesture after one tap has been completed.
     */
    @Override
    public void onButtonClick(MSInstrumentHitResult hitResult) {
        // Each branch runs an action through start, its change, end, and then complete on the
        // action manager. FLIP_SCALE on anything but an MSStraightRulerGraphic, or
        // COMPASS_SWAP_FEET on a non-compass, changes nothing but still redraws.
        MSInstrumentGraphic instrument = hitResult.getInstrument();
        if (hitResult.getZone() == MSInstrumentHitZone.CLOSE) {
            MSRemoveInstrumentAction action = new MSRemoveInstrumentAction(scene, instrument, invalidateCallback);
            // CLOSE has no separate change step, so the remove action is started and ended at
            // once.
            action.start();
            action.end();
            actionManager.complete(action);
        } else if (hitResult.getZone() == MSInstrumentHitZone.FLIP_SCALE
                && instrument instanceof MSStraightRulerGraphic) {
            //切換尺規刻度方向 toggle()。
            MSToggleRulerScaleAction action = new MSToggleRulerScaleAction(
                    (MSStraightRulerGraphic) instrument,
                    invalidateCallback
            );
            action.start();
            action.toggle();
            action.end();
            actionManager.complete(action);
        } else if (hitResult.getZone() == MSInstrumentHitZone.COMPASS_SWAP_FEET
                && instrument instanceof MSCompassGraphic) {
            MSSwapCompassFeetAction action = new MSSwapCompassFeetAction(
                    (MSCompassGraphic) instrument,
                    invalidateCallback
            );
            action.start();
            action.swap();
            action.end();
            actionManager.complete(action);
        }
        invalidate();
    }

    /**
     * Works with no touch in progress. It also clears any pressed highlight and redraws.
     */
    public void cancelActiveGesture() {
        if (activeGesture != null) {
            activeGesture.cancel();
        }
        activeGesture = null;
        clearPressedRuler();
    }

    public void setWhiteboardBridge(MSInstrumentWhiteboardBridge whiteboardBridge) {
        // The running gesture is cancelled first so it does not continue with the old bridge. A
        // null argument becomes NO_OP.
        cancelActiveGesture();
        this.whiteboardBridge = whiteboardBridge == null
                ? MSInstrumentWhiteboardBridge.NO_OP
                : whiteboardBridge;
    }

    private void invalidate() {
        if (invalidateCallback != null) {
            invalidateCallback.run();//它會呼叫傳進來的 invalidateCallback()，讓 View 重畫。
        }
    }

    /**
     * Zones that show a pressed state. Draw-edge zones, BODY_MOVE and COMPASS_DRAW are left out,
     * so moving or drawing never highlights a zone through this check.
     */
    private boolean isFunctionButton(MSInstrumentHitZone zone) {
        return zone == MSInstrumentHitZone.FLIP_SCALE
                || zone == MSInstrumentHitZone.CLOSE
                || zone == MSInstrumentHitZone.STRETCH
                || zone == MSInstrumentHitZone.ROTATE
                || zone == MSInstrumentHitZone.COMPASS_SWAP_FEET
                || zone == MSInstrumentHitZone.COMPASS_ADJUST_RADIUS;
    }

    /**
     * Clears both the ruler and the compass highlight, although a press sets at most one, and
     * redraws even if nothing was pressed.
     */
    private void clearPressedRuler() {
        if (pressedRuler != null) {
            pressedRuler.setPressedZone(MSInstrumentHitZone.NONE);
        }
        pressedRuler = null;
        if (pressedCompass != null) {
            pressedCompass.setPressedZone(MSInstrumentHitZone.NONE);
        }
        pressedCompass = null;
        invalidate();
    }
}
