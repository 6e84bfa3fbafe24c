/*
 * Ties one scene to a renderer, an action manager and a gesture dispatcher that all share it, and
 * keeps them in step with an optional overlay view and a replaceable whiteboard bridge. The add
 * methods place new instruments from the current viewport size, and onViewportChanged recomputes
 * the length limits of rulers already in the scene. Touch input passes the released and enabled
 * flags and, on ACTION_DOWN, a start policy before the dispatcher sees it. Snapshots capture and
 * restore the scene. release is final: afterwards the attach and add methods throw, and several
 * other methods do nothing.
 */
package com.gartanix.mswbframework.instrument;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.bridge.MSInstrumentWhiteboardBridge;
import com.gartanix.mswbframework.instrument.compass.MSCompassConfig;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;
import com.gartanix.mswbframework.instrument.draw.MSInstrumentOverlayView;
import com.gartanix.mswbframework.instrument.draw.MSInstrumentRenderer;
import com.gartanix.mswbframework.instrument.gesture.MSInstrumentGestureDispatcher;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphicFactory;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitResult;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;
import com.gartanix.mswbframework.instrument.ruler.MSRulerConfig;
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic;
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerConfig;
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerGraphic;
import com.gartanix.mswbframework.instrument.scene.MSInstrumentScene;
import com.gartanix.mswbframework.instrument.scene.MSInstrumentSceneSnapshot;

/**
 * Owns instrument scene state, rendering lifecycle, and gesture routing.
 */
public class MSInstrumentController {
    /**
     * Default policy that accepts every hit result, misses included, so any ACTION_DOWN may reach
     * the dispatcher.
     */
    private static final TouchStartPolicy ALLOW_TOUCH_INPUT = hitResult -> true;

    private final MSInstrumentConfig config;
    private final MSInstrumentScene scene = new MSInstrumentScene();
    private final MSInstrumentRenderer renderer = new MSInstrumentRenderer(scene);
    private final MSInstrumentActionManager actionManager;
    private final MSInstrumentGestureDispatcher gestureDispatcher;

    private MSInstrumentOverlayView overlayView;
    private MSInstrumentWhiteboardBridge whiteboardBridge;
    private TouchStartPolicy touchStartPolicy = ALLOW_TOUCH_INPUT;
    private boolean enabled = true;
    /**
     * Set only by release and never cleared.
     */
    private boolean released;
    /**
     * Zero until a view is attached or onViewportChanged is called. While zero, the add methods
     * fall back to fixed positions and the limit helpers skip.
     */
    private int viewportWidth;
    private int viewportHeight;

    public MSInstrumentController(MSInstrumentConfig config, MSInstrumentWhiteboardBridge whiteboardBridge) {
        this.config = config == null ? new MSInstrumentConfig() : config;
        this.whiteboardBridge = whiteboardBridge == null ? MSInstrumentWhiteboardBridge.NO_OP : whiteboardBridge;
        // The manager receives only this boolean, taken at construction time.
        this.actionManager = new MSInstrumentActionManager(this.config.isHistoryEnabled());
        // The dispatcher gets the initial bridge, which is why setWhiteboardBridge forwards each
        // new bridge to it. this::invalidate lets gestures repaint whichever overlay is attached
        // at that moment.
        this.gestureDispatcher = new MSInstrumentGestureDispatcher(scene, actionManager, this.config,
            this.whiteboardBridge, renderer, this::invalidate);
    }

    /**
     * Attaches instrument rendering and input to a view.
     */
    public void attachOverlayView(MSInstrumentOverlayView overlayView) {
        ensureActive();
        this.overlayView = overlayView;
        // Reads the view's current size, which Android reports as 0 before layout; limits then
        // stay unset until onViewportChanged is called again.
        onViewportChanged(overlayView.getWidth(), overlayView.getHeight());
    }

    /**
     * Releases an overlay attachment without releasing controller scene state.
     */
    public void detachOverlayView(MSInstrumentOverlayView overlayView) {
        // The identity check ignores a detach that names a view other than the attached one.
        if (this.overlayView != overlayView) {
            return;
        }
        // Disables input and repaints while the view is still attached. enabled stays false until
        // enterForeground is called.
        enterBackground();
        this.overlayView = null;
    }

    public MSStraightRulerGraphic addStraightRuler(MSRulerConfig rulerConfig) {
        ensureActive();
        if (rulerConfig == null) {
            throw new IllegalArgumentException("rulerConfig == null");
        }
        MSStraightRulerGraphic ruler = new MSStraightRulerGraphic(rulerConfig);
        // The limit is applied before x is computed, because x uses the ruler's measurement
        // length.
        updateRulerViewportLimit(ruler);
        // Centres the measurement scale, but never further left than the left padding plus 0.4 cm.
        // With viewport 1000, length 600, padding 20 and 40 px/cm, max(36, 200) gives 200; with no
        // viewport it gives max(36, 80), which is 80.
        float x = Math.max(rulerConfig.getLeftPaddingPx() + rulerConfig.getPixelsPerCm() * 0.4f,
            viewportWidth > 0 ? (viewportWidth - ruler.getMeasurementLengthPx()) / 2f : 80f);
        float y = viewportHeight > 0 ? viewportHeight / 2f : rulerConfig.getBodyHeightPx();
        ruler.setPosition(x, y);
        scene.add(ruler);
        invalidate();
        return ruler;
    }

    public MSTriangleRulerGraphic addTriangleRuler(MSTriangleRulerConfig rulerConfig) {
        ensureActive();
        if (rulerConfig == null) {
            throw new IllegalArgumentException("rulerConfig == null");
        }
        MSTriangleRulerGraphic ruler = new MSTriangleRulerGraphic(rulerConfig);
        updateTriangleRulerViewportLimit(ruler);
        // Centres the outer box. With no viewport, the ruler sits 0.6 cm from each edge.
        float x = viewportWidth > 0 ? (viewportWidth - ruler.getOuterWidthPx()) / 2f : ruler.getPixelsPerCm() * 0.6f;
        float y = viewportHeight > 0 ? (viewportHeight - ruler.getOuterHeightPx()) / 2f : ruler.getPixelsPerCm() * 0.6f;
        ruler.setPosition(x, y);
        scene.add(ruler);
        invalidate();
        return ruler;
    }

    public MSCompassGraphic addCompass(MSCompassConfig compassConfig) {
        ensureActive();
        if (compassConfig == null) {
            throw new IllegalArgumentException("compassConfig == null");
        }
        // Changes the caller's config: the max radius becomes 55% of the viewport width, but no
        // less than the min radius. For example, width 1000 with min 50 gives 550.
        if (viewportWidth > 0) {
            compassConfig.setMaxRadiusPx(Math.max(compassConfig.getMinRadiusPx(), viewportWidth * 0.55f));
        }
        MSCompassGraphic compass = new MSCompassGraphic(compassConfig);
        // Width and height are checked separately. On 1000x1000 the pivot lands at (250, 620).
        float x = viewportWidth > 0 ? viewportWidth * 0.25f : 180f;
        float y = viewportHeight > 0 ? viewportHeight * 0.62f : 420f;
        compass.setPosition(x, y);
        // The pen style is taken from the bridge once, at creation time.
        compass.setPenStyle(whiteboardBridge.getSmallPenStyle());
        scene.add(compass);
        invalidate();
        return compass;
    }

    public void removeAll() {
        // Has no released check. The active gesture is cancelled before the scene and history it
        // may refer to are cleared.
        gestureDispatcher.cancelActiveGesture();
        renderer.clearCompassPreview();
        scene.clear();
        actionManager.clear();
        invalidate();
    }

    /**
     * Draws the instruments using the bridge's current small pen style.
     */
    public void draw(Canvas canvas) {
        // Refreshed on every frame, so a bridge swapped through setWhiteboardBridge takes effect
        // on the next draw.
        renderer.setSmallPenStyle(whiteboardBridge.getSmallPenStyle());
        renderer.draw(canvas);
    }

    /**
     * Forwards one Android motion event to gesture routing.
     *
     * @return whether instrument routing consumed the event
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the host.
        if (released || !enabled) {
            return false;
        }
        // The policy is consulted only on ACTION_DOWN, with a hit test at the down point; later
        // events in the sequence go straight to the dispatcher. A rejected down also cancels any
        // gesture still active.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
            && !touchStartPolicy.canStart(scene.hitTest(event.getX(), event.getY()))) {
            gestureDispatcher.cancelActiveGesture();
            return false;
        }
        return gestureDispatcher.onTouchEvent(event);
    }

    /**
     * Sets the app-owned policy that decides whether a new touch sequence may start instrument handling.
     */
    public void setTouchStartPolicy(TouchStartPolicy touchStartPolicy) {
        if (released) {
            return;
        }
        // Null restores the allow-all policy. Cancelling means the new policy governs from the
        // next down.
        this.touchStartPolicy = touchStartPolicy == null ? ALLOW_TOUCH_INPUT : touchStartPolicy;
        gestureDispatcher.cancelActiveGesture();
    }

    @FunctionalInterface
    public interface TouchStartPolicy {
        /**
         * The argument is the scene's hit test at the ACTION_DOWN position.
         */
        boolean canStart(MSInstrumentHitResult hitResult);
    }

    /**
     * Updates viewport-sensitive defaults and limits after the host viewport changes.
     */
    public void onViewportChanged(int width, int height) {
        // Not guarded by released. Zero sizes are stored too, which makes the limit helpers skip.
        viewportWidth = width;
        viewportHeight = height;
        // Only rulers have viewport limits; a compass keeps the max radius it was given when
        // added.
        for (MSInstrumentGraphic instrument : scene.getInstruments()) {
            if (instrument instanceof MSStraightRulerGraphic) {
                updateRulerViewportLimit((MSStraightRulerGraphic) instrument);
            } else if (instrument instanceof MSTriangleRulerGraphic) {
                updateTriangleRulerViewportLimit((MSTriangleRulerGraphic) instrument);
            }
        }
        invalidate();
    }

    private void updateRulerViewportLimit(MSStraightRulerGraphic ruler) {
        if (viewportWidth <= 0) {
            return;
        }
        // The scale starts at the local width minus its length. With bounds 700, length 600,
        // viewport 1000 and 40 px/cm, the start is 100 and the available space is 1000-100-24=876
        // px, or 21.9 cm.
        float measurementStartX = ruler.getLocalBounds().width() - ruler.getMeasurementLengthPx();
        float availableMeasurementPx = Math.max(0f, viewportWidth - measurementStartX - ruler.getPixelsPerCm() * 0.6f);
        ruler.setViewportLimitedMaxLengthCm(availableMeasurementPx / ruler.getPixelsPerCm());
    }

    private void updateTriangleRulerViewportLimit(MSTriangleRulerGraphic ruler) {
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        // Each start is the outer size minus that leg's scale length in pixels.
        float horizontalMeasurementStartX = ruler.getOuterWidthPx()
            - ruler.getMeasurementLengthCm() * ruler.getPixelsPerCm();
        float verticalMeasurementStartY = ruler.getOuterHeightPx()
            - ruler.getVerticalMeasurementLengthCm() * ruler.getPixelsPerCm();
        // Each axis keeps a 0.6 cm margin.
        float availableHorizontalPx = Math.max(0f, viewportWidth - ruler.getPixelsPerCm() * 0.6f);
        float availableVerticalPx = Math.max(0f, viewportHeight - ruler.getPixelsPerCm() * 0.6f);
        // Takes the smaller of the two axis limits; the vertical one is divided by the ratio as
        // well. With 40 px/cm, a 1000x800 viewport, both starts at 40 and ratio 0.5, the limits
        // are (976-40)/40=23.4 and (776-40)/20=36.8, so the result is 23.4.
        float maxLengthCm = Math.min(
            Math.max(0f, availableHorizontalPx - horizontalMeasurementStartX) / ruler.getPixelsPerCm(),
            Math.max(0f, availableVerticalPx - verticalMeasurementStartY)
                / (ruler.getPixelsPerCm() * ruler.getVerticalToHorizontalRatio()));
        ruler.setViewportLimitedMaxLengthCm(maxLengthCm);
    }

    /**
     * Enables or disables input handling.
     */
    public void setEnabled(boolean enabled) {
        if (released) {
            return;
        }
        // Cancels only on a change from enabled to disabled; enabling again leaves gestures alone.
        if (this.enabled && !enabled) {
            gestureDispatcher.cancelActiveGesture();
        }
        this.enabled = enabled;
    }

    /**
     * Updates the whiteboard bridge used by drawing and gesture routing.
     */
    public void setWhiteboardBridge(MSInstrumentWhiteboardBridge whiteboardBridge) {
        if (released) {
            return;
        }
        // Null becomes NO_OP, and the dispatcher receives the same instance so both use one
        // bridge.
        this.whiteboardBridge = whiteboardBridge == null ? MSInstrumentWhiteboardBridge.NO_OP : whiteboardBridge;
        gestureDispatcher.setWhiteboardBridge(this.whiteboardBridge);
    }

    /**
     * Returns the retained instrument scene.
     */
    public MSInstrumentScene getScene() {
        return scene;
    }

    /**
     * Returns the history manager, disabled unless configured.
     */
    public MSInstrumentActionManager getActionManager() {
        return actionManager;
    }

    public void cancelActiveGesture() {
        gestureDispatcher.cancelActiveGesture();
    }

    public void enterBackground() {
        if (released) {
            return;
        }
        enabled = false;
        gestureDispatcher.cancelActiveGesture();
        renderer.clearCompassPreview();
        invalidate();
    }

    public void enterForeground() {
        if (released) {
            return;
        }
        // Enables input unconditionally, even after an earlier setEnabled(false).
        enabled = true;
        invalidate();
    }

    public MSInstrumentSceneSnapshot captureSceneSnapshot() {
        // After release this still returns a snapshot of the already cleared scene.
        if (!released) {
            gestureDispatcher.cancelActiveGesture();
            renderer.clearCompassPreview();
        }
        return scene.snapshot();
    }

    public void restoreScene(MSInstrumentSceneSnapshot snapshot, MSInstrumentGraphicFactory graphicFactory) {
        // Null arguments leave everything unchanged. Otherwise the scene and history are cleared
        // before the version check, so an unsupported snapshot leaves an empty scene.
        if (released || snapshot == null || graphicFactory == null) {
            return;
        }
        gestureDispatcher.cancelActiveGesture();
        renderer.clearCompassPreview();
        scene.clear();
        actionManager.clear();
        // Only schema version 1 snapshots and states are restored.
        if (snapshot.getSchemaVersion() != 1) {
            invalidate();
            return;
        }
        for (MSInstrumentState state : snapshot.getStates()) {
            // States with no type or another schema version are skipped one by one.
            if (state.type == null || state.schemaVersion != 1) {
                continue;
            }
            // The factory gets a copy, and restore gets the original state. A graphic whose type
            // differs from the state's type is dropped.
            MSInstrumentGraphic graphic = graphicFactory.create(state.copy());
            if (graphic == null || graphic.getType() != state.type) {
                continue;
            }
            graphic.restore(state);
            // Restored rulers are re-limited to the current viewport.
            if (graphic instanceof MSStraightRulerGraphic) {
                updateRulerViewportLimit((MSStraightRulerGraphic) graphic);
            } else if (graphic instanceof MSTriangleRulerGraphic) {
                updateTriangleRulerViewportLimit((MSTriangleRulerGraphic) graphic);
            }
            scene.addRestored(graphic);
        }
        invalidate();
    }

    public void release() {
        if (released) {
            return;
        }
        // The order matters: enterBackground and the clears must run before released is set,
        // because enterBackground returns early once it is true.
        enterBackground();
        scene.clear();
        actionManager.clear();
        invalidate();
        overlayView = null;
        touchStartPolicy = ALLOW_TOUCH_INPUT;
        whiteboardBridge = MSInstrumentWhiteboardBridge.NO_OP;
        gestureDispatcher.setWhiteboardBridge(whiteboardBridge);
        released = true;
    }

    /**
     * Does nothing while no view is attached.
     */
    private void invalidate() {
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    /**
     * Guards only attach and the add methods; the other entry points ignore calls after release
     * instead.
     */
    private void ensureActive() {
        if (released) {
            throw new IllegalStateException("Instrument controller is released");
        }
    }
}
