/*
 * Keeps the current selection, and graphics selected earlier in the same session, drawn in an
 * overlay view stacked directly above the drawing view. Graphics are rendered into two padded,
 * possibly downscaled bitmaps: an active one for the current selection and a resident one for the
 * rest. Each bitmap comes with a matrix back to page coordinates. Gestures post matrices onto the
 * overlay without redrawing, and the matching finish call re-renders the snapshots. begin must run
 * before most calls have any effect. clearState ends the session and clears the overlay-resident
 * flags on every graphic it owned.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.action.MSActionSelect;
import com.gartanix.mswbframework.container.edit.MSContainerEditSession;
import com.gartanix.mswbframework.container.edit.MSContainerSelectionDecoration;
import com.gartanix.mswbframework.container.edit.MSTableDropTargetDecoration;
import com.gartanix.mswbframework.container.edit.MSTableSelectionDecoration;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;
import com.gartanix.mswbframework.log.MSWBLogLevel;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Session object whose mutable state is guarded by one lock; every public method except
 * attachToDrawingView takes it before touching that state.
 */
public class MSSelectionOverlaySession {
    private static final String TAG = "MSSelectionOverlaySession";
    /**
     * Page-space margin added to each side of the union bounds so strokes drawn past a graphic's
     * bound are not clipped.
     */
    private static final int SNAPSHOT_PADDING = 48;
    private static final int MAX_SNAPSHOT_DIMENSION = 4096;
    /**
     * Cap on the total bitmap pixel count; at 4 bytes per ARGB_8888 pixel this is about 32 MB per
     * snapshot.
     */
    private static final long MAX_SNAPSHOT_PIXELS = 8000000L;

    private final Object lock = new Object();
    /**
     * Every graphic the session has flagged overlay-resident, including the active ones. Insertion
     * order is the fallback draw order when a graphic is not on the page.
     */
    private final Set<MSGraphic> residentGraphics = new LinkedHashSet<>();
    /**
     * Current selection; while active, this is always a subset of residentGraphics, because each
     * path that fills it also adds it there.
     */
    private final List<MSGraphic> activeGraphics = new ArrayList<>();
    /**
     * Holds the active snapshot's bitmap-to-page matrix, with each previewTransform matrix
     * post-concatenated onto it until the next rebuild resets it.
     */
    private final Matrix activeDisplayMatrix = new Matrix();
    private MSSelectionOverlayView overlayView;
    private MSGraphicSelected selectedUI;
    private MSContainerSelectionDecoration containerDecoration;
    private MSPage activePage;
    private MSActionSelect activeSelectAction;
    /**
     * At most one callback waits for finishTransform; a later registration replaces an earlier
     * one.
     */
    private Runnable transformFinishedCallback;
    private boolean active;

    /**
     * Does nothing if an overlay is already attached or the drawing view's parent is not a
     * ViewGroup. It runs without the lock, so it is meant to be called once during setup.
     */
    public void attachToDrawingView(View drawingView) {
        if (drawingView == null || overlayView != null) {
            return;
        }
        ViewGroup parent = drawingView.getParent() instanceof ViewGroup
                ? (ViewGroup) drawingView.getParent()
                : null;
        if (parent == null) {
            return;
        }
        MSSelectionOverlayView view = new MSSelectionOverlayView(drawingView.getContext());
        // Inserting at drawingIndex + 1 puts the overlay right after the drawing view in child
        // order, so it draws over it. The min keeps the index within the child count.
        int drawingIndex = parent.indexOfChild(drawingView);
        // Matches the parent type so the overlay gets layout params the parent accepts, filling
        // the parent in both cases.
        ViewGroup.LayoutParams params = parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(view, Math.min(drawingIndex + 1, parent.getChildCount()), params);
        this.overlayView = view;
    }

    public boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    public boolean owns(MSGraphic graphic) {
        synchronized (lock) {
            return residentGraphics.contains(graphic);
        }
    }

    /**
     * Returns false when the session is inactive, unlike owns, which reads the set regardless of
     * the active flag.
     */
    public boolean ownsAny(List<MSGraphic> graphics) {
        synchronized (lock) {
            if (!active || graphics == null) {
                return false;
            }
            for (MSGraphic graphic : graphics) {
                if (residentGraphics.contains(graphic)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only when the given graphics are exactly all resident graphics. With resident {a, b}:
     * deleting [a, b] gives true, [a] gives false (b remains), and [a, b, c] gives false (c is not
     * resident).
     */
    public boolean canDeleteWithoutSurfaceFlush(List<MSGraphic> graphics) {
        synchronized (lock) {
            if (!active || graphics == null || graphics.isEmpty() || !residentGraphics.containsAll(graphics)) {
                return false;
            }
            List<MSGraphic> remaining = new ArrayList<>(residentGraphics);
            remaining.removeAll(graphics);
            return remaining.isEmpty();
        }
    }

    /**
     * Applies the same check as canDeleteWithoutSurfaceFlush; on success the whole session is
     * cleared and the overlay hidden in one locked step.
     */
    public boolean consumeDeleteWithoutSurfaceFlush(List<MSGraphic> graphics) {
        synchronized (lock) {
            if (!canDeleteWithoutSurfaceFlushLocked(graphics)) {
                return false;
            }
            clearState(true);
            return true;
        }
    }

    /**
     * Compares by identity, so only the exact select action that began or was adopted into the
     * session matches.
     */
    public boolean shouldFlush(MSActionSelect selectAction) {
        synchronized (lock) {
            return active && activeSelectAction == selectAction;
        }
    }

    /**
     * Swaps in a new select action without re-rendering any snapshot; ignored when inactive.
     */
    public void adoptActiveSelectAction(MSActionSelect selectAction) {
        if (selectAction == null) {
            return;
        }
        synchronized (lock) {
            if (active) {
                activeSelectAction = selectAction;
            }
        }
    }

    public void begin(MSActionSelect selectAction) {
        // An empty selection never starts or changes a session.
        if (selectAction == null || selectAction.getSelectedGraphics().isEmpty()) {
            return;
        }
        synchronized (lock) {
            if (!active) {
                // Resets leftover state without clearing the overlay view, since the snapshot
                // built below replaces the active bitmap.
                clearState(false);
                active = true;
            } else if (!sameGraphics(activeGraphics, selectAction.getSelectedGraphics())) {
                // The resident bitmap is first redrawn with the outgoing selection included. Those
                // graphics stay flagged resident and remain visible in the overlay after they stop
                // being active.
                commitActiveToResidentBitmap();
                if (selectedUI != null) {
                    selectedUI.setOverlayResident(false);
                }
                activeGraphics.clear();
                activeGraphics.addAll(selectAction.getSelectedGraphics());
                residentGraphics.addAll(activeGraphics);
                // Redraws the resident bitmap without the graphics that are now active.
                rebuildResidentSnapshot();
            }

            // Only true on a fresh start, because the branch above already filled the list when
            // the selection changed.
            if (activeGraphics.isEmpty()) {
                activeGraphics.addAll(selectAction.getSelectedGraphics());
            }
            residentGraphics.addAll(selectAction.getSelectedGraphics());
            activePage = selectAction.getPage();
            activeSelectAction = selectAction;
            // The select UI is cast directly, so a non-MSGraphicSelected UI throws
            // ClassCastException.
            selectedUI = (MSGraphicSelected) selectAction.getSelectUI();
            setOverlayResident(activeGraphics, true);
            if (selectedUI != null) {
                selectedUI.setOverlayResident(true);
            }
            if (overlayView != null) {
                overlayView.setSelectionGraphic(selectedUI);
            }
            updateContainerDecoration(selectAction);
            // If nothing could be rendered (all bounds null or allocation failed), the session is
            // torn down. Without an overlay view it stays active with no snapshot.
            if (!rebuildActiveSnapshot() && overlayView != null) {
                clearState(true);
            }
        }
    }

    /**
     * Preview only: the matrix is applied to the existing bitmap and the bitmap is not redrawn, so
     * the image may look scaled or soft until finishTransform.
     */
    public void previewTransform(Matrix virtualToCanvas) {
        if (virtualToCanvas == null) {
            return;
        }
        synchronized (lock) {
            if (!active) {
                return;
            }
            // postConcat applies the new matrix after what is already there, so successive gesture
            // deltas accumulate in order.
            activeDisplayMatrix.postConcat(virtualToCanvas);
            if (overlayView != null) {
                overlayView.postTransform(virtualToCanvas);
            }
        }
    }

    public void invalidateSelectionGraphic() {
        synchronized (lock) {
            if (!active || overlayView == null) {
                return;
            }
            overlayView.invalidateSelectionGraphic();
        }
    }

    public void finishTransform() {
        Runnable callback;
        synchronized (lock) {
            if (!active) {
                return;
            }
            // Re-rendering resets activeDisplayMatrix to the fresh snapshot's matrix, discarding
            // the accumulated preview matrices.
            rebuildActiveSnapshot();
            if (overlayView != null) {
                overlayView.invalidateSelectionGraphic();
                overlayView.resetDecorationTransform();
                overlayView.invalidateContainerDecoration();
            }
            // The callback is taken and cleared under the lock but run after the lock is released,
            // so it can call back into this session.
            callback = transformFinishedCallback;
            transformFinishedCallback = null;
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Queues the callback if any listed graphic is resident; false means nothing was queued.
     */
    public boolean runAfterTransformFinished(List<MSGraphic> graphics, Runnable callback) {
        if (callback == null) {
            return false;
        }
        synchronized (lock) {
            if (!active || graphics == null) {
                return false;
            }
            for (MSGraphic graphic : graphics) {
                if (residentGraphics.contains(graphic)) {
                    transformFinishedCallback = callback;
                    return true;
                }
            }
            return false;
        }
    }

    public void invalidateGraphics(List<MSGraphic> graphics) {
        if (graphics == null || graphics.isEmpty()) {
            return;
        }
        synchronized (lock) {
            if (!active) {
                return;
            }
            // Both flags are computed before any rebuild. A graphic that is both resident and
            // active only triggers the active rebuild, since the resident bitmap excludes active
            // graphics.
            boolean activeAffected = intersects(activeGraphics, graphics);
            boolean residentAffected = intersectsResidentOnly(graphics);
            if (residentAffected) {
                rebuildResidentSnapshot();
            }
            if (activeAffected) {
                rebuildActiveSnapshot();
            }
        }
    }

    public void invalidateContainerDecoration() {
        synchronized (lock) {
            if (active && overlayView != null && containerDecoration != null) {
                overlayView.invalidateContainerDecoration();
            }
        }
    }

    /**
     * Replaces whatever container decoration is showing; a null or empty map removes it.
     */
    public void showContentDragTargets(Map<MSGraphicTable, ? extends Collection<String>> targets) {
        synchronized (lock) {
            if (!active || overlayView == null) {
                return;
            }
            containerDecoration = targets == null || targets.isEmpty()
                    ? null
                    : new MSTableDropTargetDecoration(targets);
            overlayView.setContainerDecoration(containerDecoration);
        }
    }

    /**
     * Restores the decoration from the current select action, a table selection decoration or
     * none. That action is non-null while active, because begin sets it and
     * adoptActiveSelectAction ignores null.
     */
    public void clearContentDragTargets() {
        synchronized (lock) {
            if (!active) {
                return;
            }
            updateContainerDecoration(activeSelectAction);
        }
    }

    /**
     * Acts only when the graphic is the active action's selection root. Its bound is copied so
     * later changes to the graphic's RectF do not move the selection frame.
     */
    public void refreshContainerSelectionBounds(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        synchronized (lock) {
            if (!active
                    || activeSelectAction == null
                    || selectedUI == null
                    || activeSelectAction.getSelectionRoot() != graphic
                    || graphic.getBound() == null) {
                return;
            }
            selectedUI.setSelectedRect(new RectF(graphic.getBound()));
            if (overlayView != null) {
                overlayView.invalidateSelectionGraphic();
                overlayView.invalidateContainerDecoration();
            }
        }
    }

    /**
     * Whole-canvas counterpart of previewTransform. The matrix goes only to the view, so
     * activeDisplayMatrix is left alone.
     */
    public void previewCanvasTransform(Matrix virtualToCanvas) {
        if (virtualToCanvas == null) {
            return;
        }
        synchronized (lock) {
            if (!active || overlayView == null) {
                return;
            }
            overlayView.postCanvasTransform(virtualToCanvas);
        }
    }

    public void finishCanvasTransform() {
        synchronized (lock) {
            if (!active || overlayView == null) {
                return;
            }
            overlayView.resetCanvasTransform();
            // Both layers are redrawn after the view transform is reset, so the bitmaps match the
            // new canvas state.
            rebuildResidentSnapshot();
            rebuildActiveSnapshot();
            overlayView.invalidateSelectionGraphic();
        }
    }

    /**
     * Makes pasted graphics the new active set: the old active and resident graphics are flattened
     * into the resident bitmap, and selection UI and container decoration are dropped.
     */
    public void acceptCopiedGraphics(MSActionCopy copyAction) {
        if (copyAction == null || copyAction.getCopiedGraphics().isEmpty()) {
            return;
        }
        synchronized (lock) {
            if (!active) {
                return;
            }
            List<MSGraphic> copiedGraphics = copyAction.getCopiedGraphics();
            // Removing the copies first keeps them out of the resident bitmap committed on the
            // next step, in case any were already resident.
            residentGraphics.removeAll(copiedGraphics);

            commitActiveToResidentBitmap();
            if (selectedUI != null) {
                selectedUI.setOverlayResident(false);
            }
            activeGraphics.clear();
            activeGraphics.addAll(copiedGraphics);
            residentGraphics.addAll(activeGraphics);
            setOverlayResident(activeGraphics, true);

            selectedUI = null;
            if (overlayView != null) {
                overlayView.setSelectionGraphic(null);
            }
            containerDecoration = null;
            if (overlayView != null) {
                overlayView.setContainerDecoration(null);
            }
            if (!rebuildActiveSnapshot()) {
                clearState(true);
            }
        }
    }

    /**
     * Clears only the flags on graphics and the selection UI. The sets, the active flag and the
     * overlay bitmaps are left as they are.
     */
    public void prepareForSurfaceFlush() {
        synchronized (lock) {
            setOverlayResident(residentGraphics, false);
            if (selectedUI != null) {
                selectedUI.setOverlayResident(false);
            }
        }
    }

    /**
     * Ends the session but leaves the overlay view attached for reuse.
     */
    public void finishAndRelease() {
        synchronized (lock) {
            clearState(true);
        }
    }

    /**
     * Removal is posted to the parent's message queue, so the view leaves the hierarchy later.
     * overlayView is nulled at once, so attachToDrawingView can attach a new view.
     */
    public void release() {
        synchronized (lock) {
            clearState(true);
            if (overlayView != null && overlayView.getParent() instanceof ViewGroup) {
                MSSelectionOverlayView view = overlayView;
                ((ViewGroup) view.getParent()).post(() -> {
                    // The parent is checked again because the view may have been detached before
                    // the posted task runs.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                });
            }
            overlayView = null;
        }
    }

    /**
     * Returns false when there is no view, no active graphic, or no snapshot. Callers use that to
     * decide whether to tear the session down.
     */
    private boolean rebuildActiveSnapshot() {
        if (overlayView == null || activeGraphics.isEmpty()) {
            return false;
        }
        Snapshot snapshot = createSnapshot(activeGraphics);
        if (snapshot == null) {
            return false;
        }
        activeDisplayMatrix.set(snapshot.matrix);
        overlayView.setActiveBitmap(snapshot.bitmap, activeDisplayMatrix);
        overlayView.setSelectionGraphic(selectedUI);
        return true;
    }

    /**
     * Draws every resident graphic, active ones included, into the resident layer. If the snapshot
     * fails, the previous resident bitmap stays.
     */
    private void commitActiveToResidentBitmap() {
        if (overlayView == null || residentGraphics.isEmpty()) {
            return;
        }
        Snapshot snapshot = createSnapshot(new ArrayList<>(residentGraphics));
        if (snapshot == null) {
            return;
        }
        overlayView.setResidentBitmap(snapshot.bitmap, snapshot.matrix);
    }

    private void rebuildResidentSnapshot() {
        if (overlayView == null) {
            return;
        }
        List<MSGraphic> residentOnly = new ArrayList<>(residentGraphics);
        residentOnly.removeAll(activeGraphics);
        if (residentOnly.isEmpty()) {
            // With nothing outside the active set, a null bitmap and identity matrix empty the
            // resident layer.
            overlayView.setResidentBitmap(null, new Matrix());
            return;
        }
        Snapshot snapshot = createSnapshot(residentOnly);
        if (snapshot != null) {
            overlayView.setResidentBitmap(snapshot.bitmap, snapshot.matrix);
        }
    }

    /**
     * Renders graphics in page order into one bitmap covering their padded union bounds. It
     * returns that bitmap with the matrix mapping bitmap pixels back to page space, or null when
     * no graphic has bounds or allocation fails.
     */
    private Snapshot createSnapshot(List<MSGraphic> graphics) {
        long start = SystemClock.elapsedRealtime();
        List<MSGraphic> ordered = orderByPageLayer(graphics);
        RectF bounds = unionBounds(ordered);
        if (bounds == null) {
            return null;
        }
        bounds.inset(-SNAPSHOT_PADDING, -SNAPSHOT_PADDING);
        float width = Math.max(1f, bounds.width());
        float height = Math.max(1f, bounds.height());
        // Downscale so that neither side nor the total pixel count exceeds the limits.
        float scale = Math.min(1f, Math.min(MAX_SNAPSHOT_DIMENSION / width, MAX_SNAPSHOT_DIMENSION / height));
        // Example: 3952x3952 bounds pad to 4048x4048. The side limit leaves scale at 1, but
        // 16,386,304 pixels exceed the cap. Scale becomes sqrt(8000000/16386304), about 0.699,
        // giving a bitmap of about 2829x2829.
        double estimatedPixels = width * height * scale * scale;
        if (estimatedPixels > MAX_SNAPSHOT_PIXELS) {
            scale *= (float) Math.sqrt(MAX_SNAPSHOT_PIXELS / estimatedPixels);
        }
        // ceil plus the minimum of 1 keeps each side at least one pixel and covers the fractional
        // edge.
        int bitmapWidth = Math.max(1, (int) Math.ceil(width * scale));
        int bitmapHeight = Math.max(1, (int) Math.ceil(height * scale));
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            MSWBLogger.e(
                    MSWBLogType.WB_ERROR,
                    TAG,
                    "overlay_snapshot_oom",
                    "snapshot allocation failed, width=" + bitmapWidth
                            + ", height=" + bitmapHeight
                            + ", graphics=" + ordered.size()
                            + ", active=" + activeGraphics.size()
                            + ", resident=" + residentGraphics.size(),
                    error,
                    null
            );
            // Allocation failure is logged and reported as null; the session does not rethrow it.
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // Page point p lands at (p - bounds.left/top) * scale. For example, with scale 0.5 and
        // left -48, page x -28 maps to bitmap x 10.
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        for (MSGraphic graphic : ordered) {
            graphic.drawForOverlay(canvas);
        }
        // Inverse of the canvas setup: bitmap x 10 maps to 10 / 0.5 + (-48) = -28 page x, which
        // puts the bitmap back where the graphics were.
        Matrix matrix = new Matrix();
        float inverseScale = 1f / scale;
        matrix.setScale(inverseScale, inverseScale);
        matrix.postTranslate(bounds.left, bounds.top);
        long elapsed = SystemClock.elapsedRealtime() - start;
        // The long cast happens before multiplying, so the byte estimate cannot overflow int; 4 is
        // the bytes per ARGB_8888 pixel.
        MSWBLogger.log(
                MSWBLogLevel.DEBUG,
                MSWBLogType.WB_PERF,
                TAG,
                "overlay_snapshot_created",
                "width=" + bitmapWidth
                        + ", height=" + bitmapHeight
                        + ", estimatedBytes=" + (long) bitmapWidth * bitmapHeight * 4L
                        + ", graphics=" + ordered.size()
                        + ", active=" + activeGraphics.size()
                        + ", resident=" + residentGraphics.size(),
                Long.valueOf(elapsed),
                null,
                null
        );
        return new Snapshot(bitmap, matrix);
    }

    /**
     * Graphics found in the active page's graphic list come first, in that list's order, so
     * overlap matches the page. Any others follow in input order. Without a page, input order is
     * kept.
     */
    private List<MSGraphic> orderByPageLayer(List<MSGraphic> graphics) {
        List<MSGraphic> ordered = new ArrayList<>();
        if (activePage != null && activePage.getGraphicManager() != null) {
            for (MSGraphic graphic : activePage.getGraphicManager().getGraphics()) {
                if (graphics.contains(graphic)) {
                    ordered.add(graphic);
                }
            }
        }
        for (MSGraphic graphic : graphics) {
            if (!ordered.contains(graphic)) {
                ordered.add(graphic);
            }
        }
        return ordered;
    }

    /**
     * Graphics with a null bound are skipped; returns null only when none has a bound.
     */
    private RectF unionBounds(List<MSGraphic> graphics) {
        RectF result = null;
        for (MSGraphic graphic : graphics) {
            RectF bounds = graphic.getBound();
            if (bounds == null) {
                continue;
            }
            if (result == null) {
                result = new RectF(bounds);
            } else {
                result.union(bounds);
            }
        }
        return result;
    }

    /**
     * hideOverlay false keeps the current overlay content, for begin, which renders new content
     * right away.
     */
    private void clearState(boolean hideOverlay) {
        setOverlayResident(residentGraphics, false);
        if (selectedUI != null) {
            selectedUI.setOverlayResident(false);
        }
        residentGraphics.clear();
        activeGraphics.clear();
        activePage = null;
        activeSelectAction = null;
        selectedUI = null;
        containerDecoration = null;
        transformFinishedCallback = null;
        activeDisplayMatrix.reset();
        active = false;
        if (hideOverlay && overlayView != null) {
            overlayView.clearOverlay();
        }
    }

    /**
     * Only a table selection root with a container edit session gets a decoration. In every other
     * case the view is given null, so a stale decoration never stays on screen.
     */
    private void updateContainerDecoration(MSActionSelect selectAction) {
        containerDecoration = null;
        if (overlayView == null
                || !(selectAction.getSelectionRoot() instanceof MSGraphicTable)) {
            if (overlayView != null) {
                overlayView.setContainerDecoration(null);
            }
            return;
        }

        MSContainerEditSession containerEditSession = selectAction.getContainerEditSession();
        if (containerEditSession != null) {
            containerDecoration = new MSTableSelectionDecoration(
                    overlayView.getContext(),
                    (MSGraphicTable) selectAction.getSelectionRoot(),
                    containerEditSession
            );
        }
        overlayView.setContainerDecoration(containerDecoration);
    }

    private boolean canDeleteWithoutSurfaceFlushLocked(List<MSGraphic> graphics) {
        if (!active || graphics == null || graphics.isEmpty()) {
            return false;
        }
        if (!residentGraphics.containsAll(graphics)) {
            return false;
        }
        List<MSGraphic> remaining = new ArrayList<>(residentGraphics);
        remaining.removeAll(graphics);
        return remaining.isEmpty();
    }

    private void setOverlayResident(Iterable<MSGraphic> graphics, boolean resident) {
        for (MSGraphic graphic : graphics) {
            if (graphic != null) {
                graphic.setOverlayResident(resident);
            }
        }
    }

    /**
     * Order-insensitive comparison: [a, b] and [b, a] count as the same selection, so begin keeps
     * the current snapshots.
     */
    private boolean sameGraphics(List<MSGraphic> left, List<MSGraphic> right) {
        return left.size() == right.size() && left.containsAll(right);
    }

    private boolean intersects(Iterable<MSGraphic> left, List<MSGraphic> right) {
        for (MSGraphic graphic : left) {
            if (right.contains(graphic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a listed graphic is resident but not active, meaning only the resident layer needs
     * redrawing for it.
     */
    private boolean intersectsResidentOnly(List<MSGraphic> graphics) {
        for (MSGraphic graphic : residentGraphics) {
            if (!activeGraphics.contains(graphic) && graphics.contains(graphic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a rendered bitmap with the matrix that maps its pixels to page coordinates.
     */
    private static class Snapshot {
        final Bitmap bitmap;
        final Matrix matrix;

        Snapshot(Bitmap bitmap, Matrix matrix) {
            this.bitmap = bitmap;
            this.matrix = matrix;
        }
    }
}
