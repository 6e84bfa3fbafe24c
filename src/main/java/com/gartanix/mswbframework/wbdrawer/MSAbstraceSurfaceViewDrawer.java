/*
 * Abstract whiteboard drawer that owns a drawing surface, a message queue for draw and page
 * requests, and the bookkeeping for which screen regions must be repainted. The surface is a
 * SurfaceView or TextureView, wrapped by DrawingSurfaceController. Messages enter through
 * requestDraw and its many wrappers and are dispatched in onMessage, where registered action
 * drawers get first claim before the built-in page, undo/redo and gesture cases. A drawing pass
 * asks getCurrentDirtyRects for the regions to repaint, locks a canvas for them, draws, and hands
 * the canvas back with postCanvas, while surface callbacks keep drawerWidth, drawerHeight, isReady
 * and a generation counter in step. Release happens in two steps: beginResourceRelease blocks new
 * work and releaseResources tears everything down, while optional diagnostics time canvas locks
 * and posts and log batched summaries.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.gesture.MSGestureDispatcher;
import com.gartanix.mswbframework.gesture.MSGestureSelect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawer;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerSendActionData;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.IRPMessageQueue;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.MSSimpleMessageQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

public abstract class MSAbstraceSurfaceViewDrawer implements MSWhiteboardDrawer, SurfaceHolder.Callback {

    private static final String TAG = "FAbsSurfaceViewDrawer+aidan";
    /**
     * Number of consecutive getCurrentDirtyRects calls that return the whole surface after
     * seedFullDirtyRects; the four-slot window alone would drop the seeded full rect after four
     * calls.
     */
    private static final int SURFACE_DIRTY_STABILIZE_FRAME_COUNT = 8;

    protected MSWhiteboard whiteboard;
    /**
     * Ordered list: onDoingMessage hands a message to the first drawer whose isDealWithMessage
     * accepts it, so position decides priority. releaseResources sets it to null.
     */
    protected List<MSActionDrawer> actionDrawers = new java.util.ArrayList<>();
    /**
     * Surface size in pixels, written by surfaceChanged and onSurfaceDrawerSizeChanged and zero
     * until then; full-surface seeding and the full-dirty override both do nothing while either
     * side is zero or less.
     */
    protected int drawerWidth;
    protected int drawerHeight;
    protected IRPMessageQueue messageQueue;
    /**
     * Set when a surface size arrives and cleared on surface destruction, release start and
     * release; every canvas lock method returns null while it is false.
     */
    protected AtomicBoolean isReady = new AtomicBoolean(false);
    /**
     * Sliding window of the combined dirty rects from recent frames, oldest in the first slot.
     * Null means the slot is not filled yet, and slots fill strictly in order from first to
     * fourth.
     */
    protected List<RectF> firstDirtyRects = null,secondDirtyRects = null,
            thirdDirtyRects = null,fourthDirtyRects = null;//最近四次dirtyrects,其中如果有相但的情况是取它们的合集
    /**
     * Remaining getCurrentDirtyRects calls that will return the full surface; seedFullDirtyRects
     * sets it to SURFACE_DIRTY_STABILIZE_FRAME_COUNT and clearDirtyRects zeroes it.
     */
    private int fullDirtyFrameCount = 0;
    /**
     * Diagnostic switches are volatile, so a toggle from another thread is seen by the drawing
     * thread without locking.
     */
    private volatile boolean syretorSurfaceTimingDiagnosticsEnabled = false;
    private volatile boolean syretorDisableFullDirtyConvergenceExperiment = false;
    private volatile boolean syretorDirtyRectLockExperimentEnabled = false;
    /**
     * Chooses how lockCanvasForDirtyRects acquires a canvas.
     * setSyretorDirtyRectLockExperimentEnabled swaps it between the legacy and dirty-rect
     * strategies, and it is read once per lock call.
     */
    private volatile MSCanvasLockStrategy canvasLockStrategy = MSLegacyCanvasLockStrategy.INSTANCE;

    /**
     * Guards every syretorTiming field below; a window start of zero means no sample has been
     * recorded since the last reset.
     */
    private final Object syretorSurfaceTimingLock = new Object();
    private long syretorTimingWindowStartedAtMs = 0L;
    private long syretorTimingLockCount = 0L;
    private long syretorTimingLockTotalNs = 0L;
    private long syretorTimingLockMaxNs = 0L;
    private long syretorTimingLockNullCount = 0L;
    private long syretorTimingDirtyLockCount = 0L;
    private long syretorTimingPostCount = 0L;
    private long syretorTimingPostTotalNs = 0L;
    private long syretorTimingPostMaxNs = 0L;
    private long syretorTimingPostFailedCount = 0L;

    /**
     * Adapts the attached view to a DrawingSurface and receives its callbacks; as a non-static
     * inner class it updates the outer drawer's counters and reads its release flag.
     */
    class DrawingSurfaceController implements DrawingSurfaceCallback{
        private DrawingSurface surface = null;

        /**
         * Only SurfaceView and TextureView are supported; any other view leaves surface null,
         * after which every method here returns null or false or does nothing.
         */
        public DrawingSurfaceController(View view){
            if (view instanceof SurfaceView){
                surface = new SurfaceViewWrapper((SurfaceView) view, this);
            }else if(view instanceof TextureView){
                surface = new TextureViewWrapper((TextureView) view, this);
            }else{
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "drawer_surface_init_fail","drawing surface is not set", null, null);
            }
        }

        public Canvas getCanvas(){
            return surface == null ? null : surface.getCanvas();
        }

        public Canvas getCanvas(Rect dirty){
            return surface == null ? null : surface.getCanvas(dirty);
        }

        public DrawingSurface getDrawingSurface() {
            return surface;
        }

        public void postCanvas(Canvas canvas){
            if(surface == null){
                return;
            }
            surface.postCanvas(canvas);
        }

        public void init(int width, int height){
            if(surface == null){
                return;
            }
            surface.init(width, height);
        }

        public void release(){
            if(surface == null){
                return;
            }
            surface.release();
        }

        public View getView(){
            return surface == null ? null : surface.getView();
        }

        public boolean isAvailable(){
            return surface == null ? false : surface.isAvailable();
        }


        @Override
        public void onSurfaceCreated() {
            // Creation and resize callbacks are ignored once beginResourceRelease has run, so a
            // late surface cannot restart the queue or set isReady again.
            if (resourceReleaseRequested) {
                return;
            }
            drawingSurfaceGeneration.incrementAndGet();
            onSurfaceDrawerCreated();
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            if (resourceReleaseRequested) {
                return;
            }
            drawingSurfaceGeneration.incrementAndGet();
            onSurfaceDrawerSizeChanged(width, height);
        }

        @Override
        public void onSurfaceFrameSubmitted() {
            // postCanvas compares this counter before and after posting to tell whether the post
            // produced a submitted frame.
            submittedSurfaceFrameCount.incrementAndGet();
        }

        @Override
        public void onSurfaceFramePresented() {
            presentedSurfaceFrameCount.incrementAndGet();
        }

        @Override
        public void onSurfaceDestroyed() {
            // Destruction is still handled after release was requested, so the queue is suspended
            // and isReady cleared even then.
            drawingSurfaceGeneration.incrementAndGet();
            onSurfaceDrawerDestroyed();
        }

    }
    /**
     * Replaced by attachDrawingSurfaceView and set to null by releaseResources; every lock method
     * and getSurfaceView treat null as no surface.
     */
    private DrawingSurfaceController drawingSurfaceController = null;
    /**
     * Set by beginResourceRelease and cleared nowhere in this class; afterwards requestDraw drops
     * messages and surface creation and resize are ignored.
     */
    private volatile boolean resourceReleaseRequested = false;

    private final AtomicLong presentedSurfaceFrameCount = new AtomicLong(0L);
    private final AtomicLong submittedSurfaceFrameCount = new AtomicLong(0L);
    /**
     * Incremented on every surface create, resize and destroy callback, so comparing two readings
     * tells whether the surface changed between them.
     */
    private final AtomicLong drawingSurfaceGeneration = new AtomicLong(0L);
    /**
     * Written by attachSurfaceView and cleared on release; getSurfaceView and getContext read the
     * drawing controller's view instead of this field.
     */
    private SurfaceView surfaceView;
    private MSDirtyRectsManager msDirtyRectsManager = new MSDirtyRectsManager();
    private final MSSelectionOverlaySession selectionOverlaySession = new MSSelectionOverlaySession();
    private final MSErasureOverlaySession erasureOverlaySession = new MSErasureOverlaySession();

    public MSAbstraceSurfaceViewDrawer() {
        // initMessageQueue is overridable and runs here, before a subclass's own field
        // initializers, so an override must not depend on subclass fields.
        initMessageQueue();
    }

    public void addActionDrawer(MSActionDrawer actionDrawer){
        this.actionDrawers.add(actionDrawer);
    }

    public void addActionDrawerAtFront(MSActionDrawer actionDrawer){
        // Inserting at index zero gives this drawer first claim on every message in
        // onDoingMessage.
        this.actionDrawers.add(0, actionDrawer);
    }

    public void attachSurfaceView(SurfaceView surfaceView){
        this.surfaceView = surfaceView;
    }

    public void attachDrawingSurfaceView(View view){
        // Replaces any earlier controller without releasing it, and binds the selection and
        // erasure overlays to the same view.
        DrawingSurfaceController drawingSurfaceController = new DrawingSurfaceController(view);
        this.drawingSurfaceController = drawingSurfaceController;
        selectionOverlaySession.attachToDrawingView(view);
        erasureOverlaySession.attachToDrawingView(view);
    }

    public boolean isCanvasReady() {
        return this.isReady.get();
    }

    /**
     * Each frame counter is an AtomicLong, so these getters read without taking any lock.
     */
    public long getPresentedSurfaceFrameCount() {
        return this.presentedSurfaceFrameCount.get();
    }

    public long getSubmittedSurfaceFrameCount() {
        return this.submittedSurfaceFrameCount.get();
    }

    public long getDrawingSurfaceGeneration() {
        return this.drawingSurfaceGeneration.get();
    }

    public void setSyretorSurfaceTimingDiagnosticsEnabled(boolean enabled) {
        this.syretorSurfaceTimingDiagnosticsEnabled = enabled;
        // The window counters are reset on every toggle, so a summary never mixes samples from
        // before and after the change.
        synchronized (syretorSurfaceTimingLock) {
            resetSyretorSurfaceTimingWindowLocked();
        }
        if (enabled) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_surface_timing_enabled", "surface timing diagnostics enabled");
        }
    }

    public void setSyretorDisableFullDirtyConvergenceExperiment(boolean disabled) {
        // Turning the experiment on drops all slots and any pending full-surface countdown at
        // once; turning it off changes nothing until the next seedFullDirtyRects.
        this.syretorDisableFullDirtyConvergenceExperiment = disabled;
        if (disabled) {
            clearDirtyRects();
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_full_dirty_convergence_disabled", "diagnostic experiment enabled; startup dirty rects will remain partial");
        }
    }

    public void setSyretorDirtyRectLockExperimentEnabled(boolean enabled) {
        this.syretorDirtyRectLockExperimentEnabled = enabled;
        // The strategy is switched together with the flag, so the next lockCanvasForDirtyRects
        // call uses the matching strategy.
        canvasLockStrategy = enabled
                ? MSSyretorDirtyCanvasLockStrategy.INSTANCE
                : MSLegacyCanvasLockStrategy.INSTANCE;
        if (enabled) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_dirty_rect_lock_enabled",
                    "migrated drawing actions will acquire Surface canvas with lockCanvas(dirtyRect)");
        }
    }

    public boolean isSyretorDirtyRectLockExperimentEnabled() {
        return syretorDirtyRectLockExperimentEnabled;
    }

    public void logSyretorPageTransitionState(String stage, MSPage fromPage, MSPage toPage) {
        // Logs only while timing diagnostics are on; every lookup tolerates a missing whiteboard
        // or page manager, reporting -1 for the index and the count.
        if (!syretorSurfaceTimingDiagnosticsEnabled) {
            return;
        }
        MSWhiteboard currentWhiteboard = whiteboard;
        MSPageManager pageManager = currentWhiteboard == null ? null : currentWhiteboard.getPageManager();
        MSPage selectedPage = pageManager == null ? null : pageManager.getSelectedPage();
        StringBuilder gestureSummary = new StringBuilder();
        if (currentWhiteboard != null) {
            List<MSGestureDispatcher> dispatchers = currentWhiteboard.getGestureDispatchers();
            // Builds entries such as 0:idle|1:MSGestureSelect, one per dispatcher in list order,
            // writing null for a missing dispatcher.
            for (int i = 0; i < dispatchers.size(); i++) {
                MSGestureDispatcher dispatcher = dispatchers.get(i);
                if (i > 0) {
                    gestureSummary.append('|');
                }
                gestureSummary.append(i).append(':');
                if (dispatcher == null) {
                    gestureSummary.append("null");
                } else if (dispatcher.getActiveGesture() == null) {
                    gestureSummary.append("idle");
                } else {
                    gestureSummary.append(dispatcher.getActiveGesture().getClass().getSimpleName());
                }
            }
        }

        MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "syretor_page_transition_state",
                "stage=" + stage
                        + ", from=" + describePage(fromPage)
                        + ", to=" + describePage(toPage)
                        + ", selected=" + describePage(selectedPage)
                        + ", activePageIndex=" + (pageManager == null ? -1 : pageManager.getActivePageIndex())
                        + ", pageCount=" + (pageManager == null ? -1 : pageManager.getPageCount())
                        + ", dirtySlots=" + dirtySlotSize(firstDirtyRects) + "/"
                        + dirtySlotSize(secondDirtyRects) + "/"
                        + dirtySlotSize(thirdDirtyRects) + "/"
                        + dirtySlotSize(fourthDirtyRects)
                        + ", remainingFullDirtyFrames=" + fullDirtyFrameCount
                        + ", queue=" + (messageQueue == null ? "null" : messageQueue.getPendingMessageDebugSummary())
                        + ", submittedFrames=" + submittedSurfaceFrameCount.get()
                        + ", surfaceGeneration=" + drawingSurfaceGeneration.get()
                        + ", gestures=" + gestureSummary);
    }

    /**
     * Formats a page as id@identityHash(graphics=n,operating=m,drawer=hash); the identity hashes
     * tell apart page and drawer instances that share an id, and both counts are -1 when the page
     * has no graphic manager.
     */
    private String describePage(MSPage page) {
        if (page == null) {
            return "null";
        }
        int graphicCount = page.getGraphicManager() == null ? -1 : page.getGraphicManager().getGraphics().size();
        int operatingCount = page.getGraphicManager() == null ? -1 : page.getGraphicManager().getIsOperationRunningGraphics().size();
        return page.getId()
                + "@" + Integer.toHexString(System.identityHashCode(page))
                + "(graphics=" + graphicCount
                + ",operating=" + operatingCount
                + ",drawer=" + Integer.toHexString(System.identityHashCode(page.getDrawer()))
                + ")";
    }

    /**
     * Returns -1 for an unfilled slot, so the log separates an empty list from no list at all.
     */
    private int dirtySlotSize(List<RectF> rects) {
        return rects == null ? -1 : rects.size();
    }

    public boolean isTextureDrawingSurface() {
        // False before a drawing view is attached and after release, since the controller is then
        // null.
        return drawingSurfaceController != null
                && drawingSurfaceController.getView() instanceof TextureView;
    }

    public void clearDirtyRects() {
        // Each list is cleared before its slot is nulled; the first updateCurrentDirtyRects call
        // hands back the very list kept in the first slot, so a caller still holding that list
        // sees it emptied too.
        if (firstDirtyRects != null)
            firstDirtyRects.clear();
        firstDirtyRects = null;

        if (secondDirtyRects != null)
            secondDirtyRects.clear();
        secondDirtyRects = null;

        if (thirdDirtyRects != null)
            thirdDirtyRects.clear();
        thirdDirtyRects = null;

        if (fourthDirtyRects != null)
            fourthDirtyRects.clear();
        fourthDirtyRects = null;
        fullDirtyFrameCount = 0;
    }

    /**
     * Starts a new surface dirty generation by seeding full-surface dirty rects
     * for the next frames.
     */
    public void beginNewSurfaceDirtyGeneration() {
        seedFullDirtyRects();
    }

    protected void seedFullDirtyRects() {
        // Clears the window first. When the size is known and the experiment does not bypass it,
        // one full-surface rect goes into the first slot and the countdown is armed, so the next
        // eight getCurrentDirtyRects calls return the whole surface.
        clearDirtyRects();
        if (drawerWidth <= 0 || drawerHeight <= 0) {
            return;
        }
        if (syretorDisableFullDirtyConvergenceExperiment) {
            if (syretorSurfaceTimingDiagnosticsEnabled) {
                MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_dirty_convergence_seed_bypassed",
                        "remainingFullDirtyFrames=0, submittedFrames=" + submittedSurfaceFrameCount.get()
                                + ", surfaceGeneration=" + drawingSurfaceGeneration.get());
            }
            return;
        }
        List<RectF> fullRects = new ArrayList<>();
        fullRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        firstDirtyRects = fullRects;
        fullDirtyFrameCount = SURFACE_DIRTY_STABILIZE_FRAME_COUNT;
        if (syretorSurfaceTimingDiagnosticsEnabled) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_dirty_convergence_seed",
                    "remainingFullDirtyFrames=" + fullDirtyFrameCount
                            + ", submittedFrames=" + submittedSurfaceFrameCount.get()
                            + ", surfaceGeneration=" + drawingSurfaceGeneration.get());
        }
    }

    /**
     * Merges overlapping rects greedily: each input rect, copied so the input is untouched, is
     * compared with the rects kept so far. The first kept rect that MathUtils reports as crossing,
     * and whose union is smaller than the two areas added together, is replaced by that union. For
     * example (0,0,10,10) and (2,0,12,10) have areas 100 and 100 and a 12 by 10 union of 120,
     * below 200, so one rect is kept; (0,0,10,10) and (5,5,15,15) give a union of 225, above 200,
     * so both stay.
     */
    public List<RectF> combileSingleRects(List<RectF> old){
        List<RectF> result = new java.util.ArrayList<>();
        // Area cache kept index-aligned with result; entries missing at its tail are filled lazily
        // as the inner loop reaches them.
        List<Float> areas = new java.util.ArrayList<>();
        for(int i = 0; i < old.size(); i++){
            RectF now = new RectF(old.get(i));
            float nwidth = now.width();
            float nheight = now.height();

            float narea = nwidth * nheight;
            RectF mnow = new RectF(now);
            // 前后比较寻找重叠区域
            for(int j = 0; j < result.size(); j++){
                RectF past = result.get(j);
                float parea = 0;
                if(areas.size() <= j){
                    parea = past.width() * past.height();
                    areas.add(parea);
                }else{
                    parea = areas.get(j);
                }

                if(MathUtils.isRectCross(now, past)){
                    RectF nres = new RectF(now);
                    nres.union(past);
                    float mpari = nres.width() * nres.height();
                    if(mpari < narea + parea){
                        mnow = nres;
                        result.remove(j);
                        areas.remove(j);
                        // The union's area is cached only when the cache was complete, so its
                        // index matches the position the union takes when appended below.
                        if(areas.size() == result.size()){
                            areas.add(mpari);
                        }
                        // Only one merge per input rect; the merged rect is appended at the end
                        // and not compared again with the rest, so the output can still hold
                        // crossing rects.
                        break;
                    }
                }
            }

            result.add(mnow);
        }

        return result;
    }

    /**
     * Fills the slots in order on the first four calls and afterwards shifts them, dropping the
     * oldest. Each call returns the combination of every filled slot, so a region dirtied in one
     * frame is repainted for up to four calls in a row. On the very first call the result is the
     * same list object stored in the first slot.
     */
    private List<RectF> updateCurrentDirtyRects(List<RectF> rects) {
        List<RectF> result = null;
        if(firstDirtyRects == null){//初始
            result = combileSingleRects(rects);
            firstDirtyRects = result;
        }else{
            if(secondDirtyRects == null){//第1次
                secondDirtyRects = combileSingleRects(rects);
                List<RectF> tmpulist = new ArrayList<>(firstDirtyRects);
                tmpulist.addAll(secondDirtyRects);
                result = combileSingleRects(tmpulist);
            }else if(thirdDirtyRects == null){//第2次
                thirdDirtyRects = combileSingleRects(rects);
                List<RectF> tmpulist = new ArrayList<>(firstDirtyRects);
                tmpulist.addAll(secondDirtyRects);
                tmpulist.addAll(thirdDirtyRects);
                result = combileSingleRects(tmpulist);
            }else if(fourthDirtyRects == null){//第3次
                fourthDirtyRects = combileSingleRects(rects);
                List<RectF> tmpulist = new ArrayList<>(firstDirtyRects);
                tmpulist.addAll(secondDirtyRects);
                tmpulist.addAll(thirdDirtyRects);
                tmpulist.addAll(fourthDirtyRects);
                result = combileSingleRects(tmpulist);
            }else{//绵延情况下
                // The shift keeps the three newer lists by reference and lets go of the oldest one
                // without clearing it.
                firstDirtyRects = secondDirtyRects;
                secondDirtyRects = thirdDirtyRects;
                thirdDirtyRects = fourthDirtyRects;

                fourthDirtyRects = combileSingleRects(rects);
                List<RectF> tmpulist = new ArrayList<>(firstDirtyRects);
                tmpulist.addAll(secondDirtyRects);
                tmpulist.addAll(thirdDirtyRects);
                tmpulist.addAll(fourthDirtyRects);
                result = combileSingleRects(tmpulist);
            }
        }
        return result;
    }

    public List<RectF> getCurrentDirtyRects(List<RectF> rects){
        // The window is always updated, even when the countdown then replaces the result with one
        // full-surface rect. Example after a seed: the full rect sits in slot one and calls one to
        // three fill slots two to four. Call four shifts the full rect out, but the countdown
        // still forces full redraws until call eight has returned, and call nine returns the
        // window's own combination.
        List<RectF> result = updateCurrentDirtyRects(rects);
        if (fullDirtyFrameCount > 0 && drawerWidth > 0 && drawerHeight > 0) {
            fullDirtyFrameCount--;
            if (syretorSurfaceTimingDiagnosticsEnabled) {
                MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_dirty_convergence_consume",
                        "remainingFullDirtyFrames=" + fullDirtyFrameCount
                                + ", submittedFrames=" + submittedSurfaceFrameCount.get()
                                + ", surfaceGeneration=" + drawingSurfaceGeneration.get());
            }
            result = new ArrayList<>();
            result.add(new RectF(0, 0, drawerWidth, drawerHeight));
        }
        return result;
    }

    public List<RectF> getCurrentDirtyRectsByRect(RectF rect){
        List<RectF> list = new java.util.ArrayList<>();
        // The rect itself goes into the list, but combileSingleRects copies every rect, so the
        // caller's rect is not changed.
        list.add(rect);

        return getCurrentDirtyRects(list);
    }

    public List<RectF> getCurrentDirtyRects(List<RectF> dirts, String type){
        // The type argument is ignored; the result equals the one-argument form.
        return getCurrentDirtyRects(dirts);
    }

    public List<RectF> getCurrentDirtyRectsByRect(RectF rect, String type) {
        List<RectF> list = new java.util.ArrayList<>();
        list.add(rect);

        return getCurrentDirtyRects(list, type);
    }

    @Override
    public int getHeight() {
        return drawerHeight;
    }

    @Override
    public Context getContext(){
        // Null when no drawing view is attached, because the context comes from the drawing
        // controller's view.
        return getSurfaceView() == null ? null : getSurfaceView().getContext();
    }

    public Canvas getLockedCanvas(){
        // Locks the whole surface through the controller and returns null before the surface is
        // ready, with no controller, or when the surface reports itself unavailable. Lock time is
        // recorded only while diagnostics are on, and always as a non-dirty-rect lock.
        if (!isReady.get()) {
            return null;
        }
        if (drawingSurfaceController == null) {
            return null;
        }
        if (!drawingSurfaceController.isAvailable()) {
            return null;
        }
        long startedAtNs = syretorSurfaceTimingDiagnosticsEnabled ? SystemClock.elapsedRealtimeNanos() : 0L;
        Canvas canvas = drawingSurfaceController.getCanvas();
        if (syretorSurfaceTimingDiagnosticsEnabled) {
            recordSyretorCanvasLockTiming(SystemClock.elapsedRealtimeNanos() - startedAtNs, canvas == null, false);
        }
        return canvas;
    }

    public MSLockedCanvas lockCanvasForDirtyRects(List<RectF> redrawRects) {
        // Uses the same gates as getLockedCanvas, but the lock goes through the current
        // canvasLockStrategy with the requested rects and the surface size. The returned
        // MSLockedCanvas carries the canvas and the rects actually covered, and diagnostics count
        // a null result or a null canvas as a failed lock.
        if (!isReady.get()) {
            return null;
        }
        if (drawingSurfaceController == null) {
            return null;
        }
        if (!drawingSurfaceController.isAvailable()) {
            return null;
        }
        long startedAtNs = syretorSurfaceTimingDiagnosticsEnabled ? SystemClock.elapsedRealtimeNanos() : 0L;
        MSLockedCanvas locked = canvasLockStrategy.lock(
                drawingSurfaceController.getDrawingSurface(), redrawRects, drawerWidth, drawerHeight);
        if (syretorSurfaceTimingDiagnosticsEnabled) {
            recordSyretorCanvasLockTiming(SystemClock.elapsedRealtimeNanos() - startedAtNs,
                    locked == null || locked.getCanvas() == null,
                    locked != null && locked.isSystemDirtyRectLock());
        }
        return locked;
    }

    public Canvas lockCanvasAndReplaceDirtyRects(List<RectF> redrawRects) {
        MSLockedCanvas locked = lockCanvasForDirtyRects(redrawRects);
        if (locked == null) {
            return null;
        }
        List<RectF> actualRects = locked.getRedrawRects();
        // Compared by identity: the caller's list is rewritten only when the strategy returned a
        // different list object, so a list passed here must be mutable.
        if (actualRects != redrawRects) {
            // Replace the caller's rects in place with the rects that were actually locked.
            redrawRects.clear();
            redrawRects.addAll(actualRects);
        }
        return locked.getCanvas();
    }

    public Canvas lockCanvasForFullRedraw() {
        // Builds one rect covering the whole drawer size and returns only the canvas, so the
        // caller cannot see which rects the strategy actually locked.
        List<RectF> redrawRects = new ArrayList<>(1);
        redrawRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        MSLockedCanvas locked = lockCanvasForDirtyRects(redrawRects);
        return locked == null ? null : locked.getCanvas();
    }

    public View getSurfaceView(){
        return drawingSurfaceController == null ? null : drawingSurfaceController.getView();
    }


    /**
     * A null canvas, or a drawer without a drawing surface, makes this return without posting. A
     * canvas locked before the surface was destroyed is still handed back, so its lock is released.
     */
    public void postCanvas(Canvas canvas){
        if (canvas == null) {
            return;
        }
        if (drawingSurfaceController == null) {
            return;
        }
        // For diagnostics, a post counts as failed when the submitted-frame counter has not
        // advanced by the time the controller's postCanvas returns.
        long submittedBefore = submittedSurfaceFrameCount.get();
        long startedAtNs = syretorSurfaceTimingDiagnosticsEnabled ? SystemClock.elapsedRealtimeNanos() : 0L;
        drawingSurfaceController.postCanvas(canvas);
        if (syretorSurfaceTimingDiagnosticsEnabled) {
            recordSyretorCanvasPostTiming(SystemClock.elapsedRealtimeNanos() - startedAtNs,
                    submittedSurfaceFrameCount.get() <= submittedBefore);
        }
    }

    private void recordSyretorCanvasLockTiming(long durationNs, boolean canvasNull, boolean dirtyRectLock) {
        // Adds one lock sample to the open window; lock samples never close the window themselves,
        // so they are reported with the next post that does.
        synchronized (syretorSurfaceTimingLock) {
            ensureSyretorSurfaceTimingWindowLocked();
            syretorTimingLockCount++;
            syretorTimingLockTotalNs += durationNs;
            syretorTimingLockMaxNs = Math.max(syretorTimingLockMaxNs, durationNs);
            if (canvasNull) {
                syretorTimingLockNullCount++;
            }
            if (dirtyRectLock) {
                syretorTimingDirtyLockCount++;
            }
        }
    }

    private void recordSyretorCanvasPostTiming(long durationNs, boolean postFailed) {
        String summary = null;
        synchronized (syretorSurfaceTimingLock) {
            ensureSyretorSurfaceTimingWindowLocked();
            syretorTimingPostCount++;
            syretorTimingPostTotalNs += durationNs;
            syretorTimingPostMaxNs = Math.max(syretorTimingPostMaxNs, durationNs);
            if (postFailed) {
                syretorTimingPostFailedCount++;
            }
            long nowMs = SystemClock.elapsedRealtime();
            // The window closes after eight posts or once a second has passed since its first
            // sample, checked only when a post arrives. The summary is built under the lock and
            // logged after the lock is released.
            if (syretorTimingPostCount >= 8L || nowMs - syretorTimingWindowStartedAtMs >= 1000L) {
                summary = buildSyretorSurfaceTimingSummaryLocked(nowMs);
                resetSyretorSurfaceTimingWindowLocked();
            }
        }
        if (summary != null) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_surface_timing", summary);
        }
    }

    private void ensureSyretorSurfaceTimingWindowLocked() {
        // Starts the window lazily at the first sample after a reset, since a reset leaves the
        // start at zero.
        if (syretorTimingWindowStartedAtMs == 0L) {
            syretorTimingWindowStartedAtMs = SystemClock.elapsedRealtime();
        }
    }

    private String buildSyretorSurfaceTimingSummaryLocked(long nowMs) {
        // Averages are total nanoseconds over the count, converted to milliseconds: four locks
        // totalling 12,000,000 ns give 3.0 ms. A zero count gives 0.0 instead of dividing by zero.
        double lockAvgMs = syretorTimingLockCount == 0L
                ? 0.0
                : (syretorTimingLockTotalNs / 1_000_000.0) / syretorTimingLockCount;
        double postAvgMs = syretorTimingPostCount == 0L
                ? 0.0
                : (syretorTimingPostTotalNs / 1_000_000.0) / syretorTimingPostCount;
        return "windowMs=" + Math.max(0L, nowMs - syretorTimingWindowStartedAtMs)
                + ", lockCount=" + syretorTimingLockCount
                + ", lockAvgMs=" + lockAvgMs
                + ", lockMaxMs=" + (syretorTimingLockMaxNs / 1_000_000.0)
                + ", lockNullCount=" + syretorTimingLockNullCount
                + ", dirtyLockCount=" + syretorTimingDirtyLockCount
                + ", postCount=" + syretorTimingPostCount
                + ", postAvgMs=" + postAvgMs
                + ", postMaxMs=" + (syretorTimingPostMaxNs / 1_000_000.0)
                + ", postFailedCount=" + syretorTimingPostFailedCount
                + ", submittedFrames=" + submittedSurfaceFrameCount.get()
                + ", presentedFrames=" + presentedSurfaceFrameCount.get()
                + ", surfaceGeneration=" + drawingSurfaceGeneration.get()
                + ", remainingFullDirtyFrames=" + fullDirtyFrameCount;
    }

    /**
     * Zeroes every counter and the window start, so the next sample opens a fresh window.
     */
    private void resetSyretorSurfaceTimingWindowLocked() {
        syretorTimingWindowStartedAtMs = 0L;
        syretorTimingLockCount = 0L;
        syretorTimingLockTotalNs = 0L;
        syretorTimingLockMaxNs = 0L;
        syretorTimingLockNullCount = 0L;
        syretorTimingDirtyLockCount = 0L;
        syretorTimingPostCount = 0L;
        syretorTimingPostTotalNs = 0L;
        syretorTimingPostMaxNs = 0L;
        syretorTimingPostFailedCount = 0L;
    }

    public MSWhiteboard getWhiteboard(){
        return this.whiteboard;
    }

    public MSSelectionOverlaySession getSelectionOverlaySession() {
        return selectionOverlaySession;
    }

    public MSErasureOverlaySession getErasureOverlaySession() {
        return erasureOverlaySession;
    }

    @Override
    public int getWidth() {
        return drawerWidth;
    }

    protected void initMessageQueue(){
        // Builds the queue around this drawer; a subclass may override it to install another
        // queue.
        messageQueue = new MSSimpleMessageQueue(this);
    }

    @Override
    public boolean isDrawerReady(){
        // Readiness here is the queue's own state, not isReady, so it can differ from
        // isCanvasReady.
        return  messageQueue.isMessageQueueReady();
    }

    public boolean isMessageQueueIdle() {
        return messageQueue != null && messageQueue.isIdle();
    }

    public String getPendingMessageDebugSummary() {
        return messageQueue == null ? "messageQueue=null" : messageQueue.getPendingMessageDebugSummary();
    }

    /**
     * True when every slot is null or empty.
     */
    public boolean isEmpty() {
        // The first test is a fast path for all-null slots; the pending full-surface countdown is
        // not looked at.
        List<RectF> mlist1 = firstDirtyRects,mlist2 = secondDirtyRects,mlist3 = thirdDirtyRects,mlist4 = fourthDirtyRects;
        if(mlist1 == null && mlist2 == null && mlist3 == null && mlist4 == null){
            return true;
        }
        if((mlist1 == null || mlist1.isEmpty()) && (mlist2 == null || mlist2.isEmpty())
                && (mlist3 == null || mlist3.isEmpty()) && (mlist4 == null || mlist4.isEmpty())){
            return true;
        }
        return false;
    }

    protected boolean onDoingMessage(MSWBDrawerMessage msg) {
        // Returns true when the message was handled. Action drawers are asked first, in list
        // order, and the first that accepts ends the search, so a drawer that accepts a built-in
        // type hides the handling below. False comes back for unknown types and when a case lacks
        // its preconditions, such as no current user info or no whiteboard.
        for (int i = 0; i < actionDrawers.size(); i++) {
            if (actionDrawers.get(i).isDealWithMessage(msg)) {
                actionDrawers.get(i).doingWithMessage(msg);
                return true;
            }
        }
        // Each case casts msg.getData() to the shape its sender builds; for this type the payload
        // must be the new MSPageManager.
        if (msg.getType() == MSWBDrawerMessageType.PAGEMANGER_CHANGE){
            whiteboard.changePageManager((MSPageManager) msg.getData());
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.PAGE_UNLOAD) {
            // Expects a HashMap with the page to unload under the key p.
            HashMap<String, MSPage> datamap = (HashMap<String, MSPage>) msg.getData();
            MSPage page = datamap.get("p");
            page.unload();
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.UPDATE_GRAPHIC) {
            // Expects a map with the actions list under actions and the page under p; each action
            // is released before the page's graphics are updated.
            Map<String, Object> datamap = (Map<String, Object>) msg.getData();
            List<MSAction> actions = (List<MSAction>) datamap.get("actions");
            for (int i = 0; i < actions.size(); i++) {
                actions.get(i).release();
            }
            MSPage page = (MSPage) datamap.get("p");
            page.getGraphicManager().updateGraphics();

            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.PAGE_RESET) {
            MSPage page = (MSPage) msg.getData();
            page.reset();
            // The redraw is queued through requestDraw, so it runs after this reset and is dropped
            // once release has been requested.
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, null));
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.SEND_REMOTE_ACTION) {//发送操作到远端
            // Any payload other than MSWBDrawerSendActionData is skipped, but the message still
            // counts as handled; the action goes out through the selected page only.
            if (msg.getData() instanceof MSWBDrawerSendActionData){
                MSWBDrawerSendActionData actionData = (MSWBDrawerSendActionData) msg.getData();
                whiteboard.getPageManager()
                        .getSelectedPage()
                        .getActionManager()
                        .sendAction2Remote(actionData.msAction);
            }
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS) {//更新清屏按钮状态
            whiteboard.getPageManager()
                    .getSelectedPage()
                    .getActionManager()
                    .updateClearItemStatus();
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS) {//更新前进、后退按钮状态
            // Without current user info the message is left unhandled; otherwise the undo and redo
            // status is refreshed for the current user's number.
            if (GlobalDataManager.getInstance().getCurrentUserInfo() == null) {
                return false;
            }
            String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
            whiteboard.getPageManager()
                    .getSelectedPage()
                    .getActionManager()
                    .updateActionStatus(mzNumber);
            return true;
        }
        if (msg.getType() == MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS_BY_FORCE) {//强制更新前进、后退按钮状态

            // Same user-info gate as above, but this refresh does not take the user's number.
            if (GlobalDataManager.getInstance().getCurrentUserInfo() == null) {
                return false;
            }
            whiteboard.getPageManager()
                    .getSelectedPage()
                    .getActionManager()
                    .forceUpdateActionStatus();
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.CLEAR_ALL_NAMELABEL_DATA) {//清除所有名字标签
            if (GlobalDataManager.getInstance().getCurrentUserInfo() == null) {
                return false;
            }
            MSWhiteboard whiteboard = this.whiteboard;

            if (whiteboard == null) {
                return false;
            }
            MSPageManager pageManager = whiteboard.getPageManager();
            if (pageManager == null) {
                return false;
            }
            // Clears name labels on every page of the page manager, not just the selected one.
            for (MSPage page : pageManager.getPages()) {
                page.getGraphicManager().clearAllNameLabel();
            }
            return true;
        }

        if(msg.getType() == MSWBDrawerMessageType.CANCEL_SELECT_STATUS){//取消选中状态，调用Stop方法
            MSWhiteboard whiteboard = this.whiteboard;

            if (whiteboard == null) {
                return false;
            }
            List<MSGestureDispatcher> msGestureDispatchers = whiteboard.getGestureDispatchers();
            if (msGestureDispatchers == null) {
                return false;
            }
            for (MSGestureDispatcher dispatcher:msGestureDispatchers
            ) {
                // Stops only gestures that are MSGestureSelect; other active gestures keep
                // running.
                if (dispatcher.getActiveGesture() instanceof MSGestureSelect){
                    MSGestureSelect msGesture = (MSGestureSelect)dispatcher.getActiveGesture();
                    msGesture.stop();
                }
            }
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.CANCEL_SEND_REMOTE_ACTION) {

            // Consumed with no work, so it reports as handled.
            return true;
        }


        return false;
    }
    protected void onEndMessage(MSWBDrawerMessage msg){

    }
    @Override
    public void onMessage(MSWBDrawerMessage msg){
        // The handled flag is not used; onEndMessage runs after every message, handled or not, as
        // a hook for subclasses.
        onDoingMessage(msg);
        onEndMessage(msg);
    }

    public void relayoutDrawer() {
        // This and the wrappers below each queue one message type, most with no payload, through
        // requestDraw, so all of them are dropped after beginResourceRelease.
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.RESIZE_LAYER, null));
    }

    public void enterBackground() {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_BACKGROUND, null));
    }
    public void enterForeground() {
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "drawer_enter_foreground", "drawer enter foreground");
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_FOREGROUND, null));
    }
    public void updateGraphicsFrame(int width, int height){
        HashMap<String, Object> datamap = new HashMap<>();
        // The keys w and h carry the new size as boxed Integer values for whatever handler takes
        // UPDATE_GRAPHICS_FRAME.
        datamap.put("w", width);
        datamap.put("h", height);
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_GRAPHICS_FRAME, datamap));
    }

    public void updateCanvasSize(){
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_CANVAS_SIZE, null));
    }

    public void updateGraphicsFrameForRemoteCanvas(int width, int height,
                                                   BooleanSupplier currentCheck,
                                                   Runnable onApplied) {
        // Non-positive sizes are dropped before anything is queued; the supplier and runnable
        // travel in the payload under remoteCanvasIsCurrent and remoteCanvasOnApplied.
        if (width <= 0 || height <= 0) {
            return;
        }
        HashMap<String, Object> datamap = new HashMap<>();
        datamap.put("w", width);
        datamap.put("h", height);
        datamap.put("remoteCanvasIsCurrent", currentCheck);
        datamap.put("remoteCanvasOnApplied", onApplied);
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_GRAPHICS_FRAME, datamap));
    }

    public void updatePageSize(){
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_PAGE_SIZE, null));
    }

    public void reDrawer(Object data) {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, data));
    }

    public void clearAllNameLabel() {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.CLEAR_ALL_NAMELABEL_DATA, null));
    }

    public void updateClearItemStatus() {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS, null));
    }

    public void updateUndoRedoItemStatus() {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS, null));
    }

    public void updateUndoRedoItemStatusByForce() {
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS_BY_FORCE, null));
    }

    public void cancelSelectStatus(){
        requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.CANCEL_SELECT_STATUS, null));

    }

    @Override
    public void requestDraw(MSWBDrawerMessage msg) {
        // Messages after beginResourceRelease are discarded without notice rather than queued.
        if (resourceReleaseRequested) {
            return;
        }
        messageQueue.addMessage(msg);
    }

    @Override
    public void saveAsBitmap(Bitmap bmp, MSPage page) {
        // Leaves all drawing to page.snapShotToBitmap and applies no scale of its own.
        Canvas mcanvas = new Canvas(bmp);
        page.snapShotToBitmap(mcanvas);
    }

    @Override
    public void saveAsBitmapImmediate(Bitmap bmp, MSPage page) {
        // Draws the background unscaled and then every available graphic scaled from drawer size
        // to bitmap size: for a 1920 by 1080 drawer and a 960 by 540 bitmap both scales are 0.5.
        // The drawer size must be known, since it is the divisor.
        int bmp_width = bmp.getWidth();
        int bmp_heigth = bmp.getHeight();
        float scalew = (float) bmp_width / drawerWidth, scaleh = (float) bmp_heigth / drawerHeight;
        Matrix mmatrix = new Matrix();
        mmatrix.setScale(1.0f * scalew, 1.0f * scaleh);
        Canvas mcanvas = new Canvas(bmp);
        if (page.getBackground() != null) {
            page.getBackground().draw(mcanvas);
        }
        // save and restoreToCount keep the scale matrix from reaching anything drawn on this
        // canvas later.
        int s_outer = mcanvas.save();
        mcanvas.concat(mmatrix);
        List<MSGraphic> list = page.getGraphicManager().getGraphics();
        for (int i = 0; i < list.size(); i++) {
            MSGraphic engine = list.get(i);
            if (!engine.isAvailable()) {
                continue;
            }
            engine.draw(mcanvas);
        }
        mcanvas.restoreToCount(s_outer);
    }

    @Override
    public void setWhiteboard(MSWhiteboard cwb) {
        whiteboard = cwb;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Holder path: records the size, starts the queue and marks the canvas ready, the same
        // steps as onSurfaceDrawerSizeChanged.
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "surface_changed", "surface changed, width=" + width + ", height=" + height);
        drawerWidth = width;
        drawerHeight = height;
        messageQueue.start();
        isReady.set(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "surface_created", "surface created");
        Surface surface = holder.getSurface();
        if(surface == null){
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "surface_create_fail", "got null surface", null);
        }else {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "surface_created", "surface created successfully");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only suspends the queue; unlike onSurfaceDrawerDestroyed it leaves isReady as it was.
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "surface_destroyed", "surface destroyed");
        messageQueue.suspend();
    }

    public void resizeDrawer(int x, int y, int width, int height) {

    }

    public void onSurfaceDrawerCreated() {
        if (resourceReleaseRequested) {
            return;
        }
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "drawer_surface_created", "drawer surface created");
    }

    public void onSurfaceDrawerSizeChanged(int width, int height) {
        if (resourceReleaseRequested) {
            return;
        }
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "drawer_surface_size_changed", "drawer surface size changed, width=" + width + ", height=" + height);
        // The size is stored before the queue starts and before isReady is set, so the first lock
        // or seed after this call sees the new size.
        drawerWidth = width;
        drawerHeight = height;
        messageQueue.start();
        isReady.set(true);
    }

    public void onSurfaceDrawerDestroyed() {
        // Suspends the queue and clears isReady, so lock methods return null until a new size
        // callback arrives.
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "drawer_surface_destroyed", "drawer surface destroyed");
        messageQueue.suspend();
        isReady.set(false);
    }

    @Override
    public void releaseResources() {
        // isReady is cleared first, so lock methods return null during teardown. The queue is
        // suspended and then stopped with a wait of up to 300 ms for it to go idle, except on one
        // device model where it is stopped without waiting; in that branch queueIdle stays true
        // and no timeout is logged. Action drawers, the drawing controller and the selection
        // overlay are then released, and the dirty window is cleared.
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "drawer_release_start", "drawer releaseResources invoked");
        String model = Build.MODEL;

        isReady.set(false);
        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "drawer_release_model", "release accelerate drawer, model=" + model);
        boolean queueIdle = true;
        if (messageQueue != null) {
            messageQueue.suspend();
            if (!"t982_ar301".equals(model)){
                queueIdle = messageQueue.stopAndAwaitIdle(300);
            } else {
                messageQueue.stop();
            }

        }
        if (!queueIdle) {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "drawer_release_wait_timeout",
                    "queue still dispatching while releasing resources", null);
        }
        surfaceView = null;
        if(actionDrawers != null) {
              for (MSActionDrawer drawer : actionDrawers) {
                    drawer.releaseResources();
              }
              actionDrawers.clear();
              actionDrawers = null;
        }

        if(drawingSurfaceController != null){
            drawingSurfaceController.release();
            drawingSurfaceController = null;
        }
        selectionOverlaySession.release();

        clearDirtyRects();
    }

    public void beginResourceRelease() {
        // The flag is set before isReady is cleared and the queue is told, so requestDraw and the
        // surface create and resize callbacks stop taking effect from this point.
        resourceReleaseRequested = true;
        isReady.set(false);
        if (messageQueue != null) {
            messageQueue.beginRelease();
        }
    }

    public boolean awaitDrawingTermination(long timeoutMs) throws InterruptedException {
        // Returns true at once when there is no queue; otherwise returns the queue's own
        // awaitTermination result for the given timeout.
        return messageQueue == null || messageQueue.awaitTermination(timeoutMs);
    }
}
