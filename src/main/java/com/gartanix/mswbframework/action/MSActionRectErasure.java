/*
 * Erases whiteboard graphics under a moving rectangular block, either removing them whole or
 * queuing them to be cut apart. Each pointer position from onStart and onDoing becomes a
 * block-sized rect that is recorded and handed to a small thread pool. There, one task per
 * non-empty graphic group tests collisions against the groups that constructGraphics built from
 * the page's available graphics. Worker tasks only mark hits unavailable and add them to
 * concurrent sets, and updateRectErasure, after waiting on the queued futures, turns those sets
 * into the action's create and delete lists and edits the page's graphic list. Order snapshots
 * taken there let updateUndo and updateRedo restore layering while toggling availability, and the
 * on* callbacks ask the page drawer to redraw through MSWBRectErasureMsg messages.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.bean.MSRoleType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.graphic.MSErasureIntersectsInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic4Shape;
import com.gartanix.mswbframework.graphic.MSGraphicPathRect;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicRoundRect;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.drawer.MSSimpleRectDrawer;
import com.gartanix.mswbframework.graphic.drawer.MSSinglePathDrawer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBRectErasureMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 区域形式的图形擦除：将擦除矩形区域之内的图形删除或分割
 * 1.创建graphic作为擦除块
 * 2.拿到采样得到的擦除矩形
 * 3.将矩形放入队列中
 * 4.在线程池中对每个矩形进行碰撞处理
 *   4.1 事先遍历待处理图形，进行分类
 *   4.2 将分类好的图形列表传给线程执行处理
 */
public class MSActionRectErasure extends MSAction {

    private static final String TAG = "MSActionRectErasure";
    /**
     * The pool keeps up to three core workers; because ensureExecutor gives it an unbounded
     * LinkedBlockingQueue, extra tasks wait in that queue once three are busy, so the pool does
     * not grow past its core size, and the thirty second keep-alive applies only to threads above
     * core.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 15;
    private static final long KEEP_ALIVE_SEC = 30;

    /**
     * Eraser size in pixels, changed through setErasureSize; rects extend blockWidth / 2 and
     * blockHeight / 2 from the pointer using integer division, so a width of 71 still gives 35 on
     * each side and a rect 70 wide.
     */
    private int blockHeight = DEFAULT_BLOCK_HEIGHT;
    private int blockWidth = DEFAULT_BLOCK_WIDTH;

    /**
     * Graphics created and deleted by this erasure; updateRectErasure fills them from the async
     * sets in local mode, and updateUndo and updateRedo toggle their availability.
     */
    private List<MSGraphic> createGraphics = new ArrayList<>();
    private List<MSGraphic> deleteGraphics = new ArrayList<>();
    /**
     * Rounded grey block that shows the eraser under the pointer; onStart and updateDoing move its
     * rect, and switchErasureGraphic reads its bound.
     */
    private MSGraphicRoundRect blockGraphic ;
    /**
     * Path of the rects erased so far, filled with a transparent colour in SRC mode so drawing it
     * clears what lies beneath; lastErasureRectGraphic receives the same rects and
     * switchErasureGraphic swaps the two.
     */
    private MSGraphicPathRect erasureRectGraphic = new MSGraphicPathRect();
    /**
     * Rects recorded since the last updateDoing, guarded by lockObject; updateDoing swaps in a
     * fresh list before dispatching them.
     */
    private List<RectF> erasureRects = new ArrayList<>();
    // 擦除任务线程池
    private ThreadPoolExecutor erasureExecutor;
    /**
     * Numbers worker thread names from 1, continuing across pools recreated by ensureExecutor.
     */
    private final AtomicInteger workerIndex = new AtomicInteger(1);
    /**
     * Futures of the submitted collision tasks, drained and waited on by updateRectErasure before
     * it reads the async result sets.
     */
    private final ConcurrentLinkedQueue<Future<?>> taskFutures = new ConcurrentLinkedQueue<>();
    // 异步线程专用的删除图形集合，解决并发修改问题，主线程数据安全
    private final Set<MSGraphic> asyncDeletedGraphics = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /// 异步线程产生的新图形 主线程合并 避免直接子项间的并发修改
    private final Set<MSGraphic> asyncCreatedGraphics = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /// 需要进行分割的trace候选（由子线程填充，避免跨线程结构修改）
    private final Set<MSGraphic> traceSegmentCandidates = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /// 需要进行分割的shape候选（描边式shape，避免实心图形）
    private final Set<MSGraphic> shapeSegmentCandidates = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Every rect of the current gesture, kept until updateRectErasure passes a copy to the segment
     * splitter and clears it; copying must hold the list's monitor, as synchronizedList requires
     * for iteration.
     */
    private final List<RectF> allErasureRects = Collections.synchronizedList(new ArrayList<>());

    /// 记录分割出来的graphic与来源graphic的映射，用于按来源顺序放置碎片
    private final Map<MSGraphic, List<MSGraphic>> splitCreatedBySource = new ConcurrentHashMap<>();
    /**
     * Page order before and after splitting, captured in updateRectErasure and restored by
     * updateUndo and updateRedo respectively.
     */
    private List<MSGraphic> graphicsOrderBeforeSplit = new ArrayList<>();
    private List<MSGraphic> graphicsOrderAfterSplit = new ArrayList<>();

    // 分类存放的待擦除图形：轨迹按点列表存放，其余按对象存放
    private Map<MSGraphic, List<PenPoint>> need2ErasureGraphics1 = new HashMap<>();
    /**
     * Traces go to one of these three maps and other erasable graphics to one of the three lists
     * below, by a counter modulo 3, so each rect can be checked by up to six tasks in parallel.
     */
    private Map<MSGraphic, List<PenPoint>> need2ErasureGraphics2 = new HashMap<>();
    private Map<MSGraphic, List<PenPoint>> needErasureGraphics = new HashMap<>();
    private List<MSGraphic> needErasureGraphics4Object = new ArrayList<>();
    private List<MSGraphic> needErasureGraphics4Object1 = new ArrayList<>();
    private List<MSGraphic> needErasureGraphics4Object2 = new ArrayList<>();

    // 轨迹点集合
    private List<PointF> tracePoints = new ArrayList<>();
    /**
     * Union of every area touched during the gesture, grown by updateDoing and updateEnd and
     * merged into the final redraw area by updateRectErasure, which resets it to null.
     */
    private RectF finishDirtyRect = null;
    private RectF lastBlockRect = new RectF();
    private MSGraphicPathRect lastErasureRectGraphic = new MSGraphicPathRect();
    /**
     * Last accepted pointer position, used by onDoing to drop moves shorter than 5 pixels.
     */
    private PointF lastPoint = null;

    /// 是否启用圆形碰撞检测（否则矩形）
    private volatile boolean circleCollisionEnabled = false;
    /// 是否启用分割擦除（将线/形状在擦除命中处打断）
    private volatile boolean segmentErasureEnabled = true;
    // 保护擦除矩形、轨迹点与擦除尺寸的锁对象
    private final Object lockObject = new Object();

    // 轻量UI更新防抖：在连续doing期间降低刷新频率
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Hits within one 150 ms window share a single redraw: requestUIUpdate posts at most one
     * pending run while updateScheduled is true, and the run clears the flag before sending its
     * message so the next hit schedules again.
     */
    private final long UPDATE_INTERVAL_MS = 150; // 刷新间隔
    private volatile boolean updateScheduled = false;
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateScheduled = false;
            if (page != null && page.getDrawer() != null) {
                // 使用即时擦除消息类型
                MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY, MSActionRectErasure.this);
                page.getDrawer().requestDraw(msg);
            }
        }
    };

    /**
     * Places the block at the default 70 by 50 size at the origin and sets up the paints of the
     * erasure path and the block; onStart sets the block's first real position.
     */
    public MSActionRectErasure(MSPage page) {
        super(page);

        blockGraphic = new MSGraphicRoundRect();
        blockGraphic.setRect(new RectF(0, 0, DEFAULT_BLOCK_WIDTH, DEFAULT_BLOCK_HEIGHT));
        MSSinglePathDrawer d = erasureRectGraphic.getDrawer();
        d.getPaint().setColor(Color.parseColor("#00000000"));
        d.getPaint().setStyle(Paint.Style.FILL);
        // SRC makes the fully transparent fill replace the destination pixels instead of blending
        // over them, which is what clears the erased area.
        d.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        MSSimpleRectDrawer dr = blockGraphic.getDrawer();
        dr.getPaint().setColor(Color.parseColor("#969696"));
        dr.getPaint().setStyle(Paint.Style.FILL);
        dr.setRadius(8,8 ,8 ,8);
    }

    /**
     * Creates the pool lazily and again after shutdownExecutor; submitTasksForRect uses
     * erasureExecutor without a null check, so this must run before any submission.
     */
    private void ensureExecutor() {
        ThreadPoolExecutor ex = erasureExecutor;
        if (ex == null || ex.isShutdown()) {
            erasureExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    KEEP_ALIVE_SEC, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "ErasureWorker-" + workerIndex.getAndIncrement());
                            // Daemon workers do not keep the process alive when the pool is never
                            // shut down.
                            t.setDaemon(true);
                            return t;
                        }
                    }
            );
        }
    }

    /**
     * Called from worker threads after each deletion; synchronizing on updateRunnable makes the
     * check and set of updateScheduled one step, so hits arriving together post one delayed run,
     * not one each.
     */
    private void requestUIUpdate() {
        synchronized (updateRunnable) {
            if (!updateScheduled) {
                updateScheduled = true;
                mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
            }
        }
    }

    /**
     * Pictures are erasable unless their category is COMPATIBLE; other graphics only when their
     * type is one of those listed, so traces are rejected here and are handled through the trace
     * maps instead.
     */
    private boolean isCanBeErasureGraphic(MSGraphic g) {
        if(g.getType() == MSGraphicType.TYPE_PIC) {
            // COMPATIBLE 类别的图片不参与擦除
            return ((MSGraphicPic) g).getPicCategory() != MSPicCategory.COMPATIBLE;
        } else {
            return g.getType() == MSGraphicType.TYPE_LINE
                    || g.getType() == MSGraphicType.TYPE_ARROWLINE
                    || g.getType() == MSGraphicType.TYPE_CIRCLE
                    || g.getType() == MSGraphicType.TYPE_ARC
                    || g.getType() == MSGraphicType.TYPE_CAPSULERECT
                    || g.getType() == MSGraphicType.TYPE_HEXAGON
                    || g.getType() == MSGraphicType.TYPE_TRIANGLE
                    || g.getType() == MSGraphicType.TYPE_QUADRILATERAL
                    || g.getType() == MSGraphicType.TYPE_TEXT
                    || g.getType() == MSGraphicType.TYPE_ELLIPSE
                    || g.getType() == MSGraphicType.TYPE_POLYGON
                    || g.getType() == MSGraphicType.TYPE_POLYLINE
                    || g.getType() == MSGraphicType.TYPE_PENTAGON;
        }
    }

    public MSGraphic getBlockGraphic() {
        return blockGraphic;
    }

    public List<MSGraphic> getCreateGraphics() {
        return createGraphics;
    }

    public List<MSGraphic> getDeleteGraphics() {
        return deleteGraphics;
    }

    /// 供渲染使用：返回异步线程中已标记删除、尚未合并的图形快照
    public List<MSGraphic> getPendingDeletedGraphicsSnapshot() {
        // Copies the concurrent set so a renderer can iterate while workers keep adding to it.
        return new ArrayList<>(asyncDeletedGraphics);
    }
    /**
     * Dispatches the rects gathered since the last call and moves the block to the newest pointer
     * position, returning the area to redraw, or null when no point arrived since the last call.
     * The block's current rect, grown by 5 on each side, is itself added as an erase rect: for a
     * 70 by 50 block centred at (100, 100), (65, 75, 135, 125) becomes (60, 70, 140, 130), which
     * is also the returned area.
     */
    @Override
    public RectF updateDoing() {
        RectF rect = new RectF(blockGraphic.getRect());
        rect.left = rect.left - 5.0f;
        rect.right = rect.right + 5.0f;
        rect.top = rect.top - 5.0f;
        rect.bottom = rect.bottom + 5.0f;

        synchronized (lockObject) {
            if (tracePoints.isEmpty()) {
                return null;
            }
            // Read before tracePoints is replaced below; it is the newest point and becomes the
            // centre of the block's next position.
            PointF lastPoint = tracePoints.get(tracePoints.size() - 1);
            this.erasureRects.add(new RectF(rect));
            if (finishDirtyRect == null) {
                finishDirtyRect = new RectF(rect);
            } else {
                finishDirtyRect.union(rect);
            }

            // 切换集合，把当前需要处理的内容转走
            List<RectF> currentErasureRects = erasureRects;

            // 重置集合，为下一次积累做准备
            erasureRects = new ArrayList<>();
            // Fresh lists start the next batch, so currentErasureRects is read only by this call.
            tracePoints = new ArrayList<>();
            RectF dirty = null;
            // 遍历矩形，并分别派发任务
            for (RectF ur : currentErasureRects) {
                lastErasureRectGraphic.addRect(ur);
                erasureRectGraphic.addRect(ur);
                if (dirty == null) {
                    dirty = new RectF(ur);
                } else {
                    dirty.union(ur);
                }

                if (finishDirtyRect == null) {
                    finishDirtyRect = new RectF(dirty);
                } else {
                    finishDirtyRect.union(dirty);
                }

                // Rects added by onDoing were submitted there already and are submitted again
                // here; results land in sets, so a repeated hit adds nothing new.
                ensureExecutor();
                submitTasksForRect(ur);
            }
            // Uses the current blockWidth and blockHeight, so a size change takes effect from this
            // move on.
            blockGraphic.setRect(new RectF(
                    lastPoint.x - (blockWidth / 2),
                    lastPoint.y - (blockHeight / 2),
                    lastPoint.x + (blockWidth / 2),
                    lastPoint.y + (blockHeight / 2)));
            return rect;
        }
    }

    /**
     * Gives the final refresh area for the gesture: the block rect grown by 5 on each side, also
     * merged into finishDirtyRect; the page thumbnail is marked dirty so it is rebuilt with the
     * erasure.
     */
    @Override
    public RectF updateEnd() {
        tracePoints.clear();
        RectF dirty = new RectF(blockGraphic.getRect());
        dirty.left = dirty.left - 5.0f;
        dirty.right = dirty.right + 5.0f;
        dirty.top = dirty.top - 5.0f;
        dirty.bottom = dirty.bottom + 5.0f;
        if (finishDirtyRect == null) {
            finishDirtyRect = new RectF(dirty);
        } else {
            finishDirtyRect.union(dirty);
        }

        page.getPageThumbnail().dirtyThumbnail();

        return dirty;
    }

    /**
     * Rebuilds the graphic groups from the page and submits only the newest pending rect;
     * returning null means nothing is redrawn yet.
     */
    @Override
    public RectF updateStart() {
        constructGraphics();

        // 按需延迟构造执行器
        ensureExecutor();

        synchronized (lockObject){
            if (!erasureRects.isEmpty()) {
                // 起始点先处理最新的rect
                RectF firstRect = erasureRects.get(erasureRects.size() - 1);
                submitTasksForRect(firstRect);
            }
        }

        return null;
    }

    /**
     * Commits the gesture: waits for the collision tasks, splits candidates, records the created
     * and deleted graphics, fixes their layering and returns the area to redraw, or null when
     * nothing was touched.
     */
    public RectF updateRectErasure() {
        try {
            // Polls until the queue is empty and blocks on each future in turn; a failing task is
            // logged and skipped, so one bad graphic does not stop the commit.
            while (true) {
                Future<?> f = taskFutures.poll();
                if (f == null) break;
                try {
                    f.get();
                } catch (Exception ex) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "task future get error", ex, null);
                }
            }
        } catch (Exception rex) {
            // 忽略
        }

        // 快照删除前的顺序，后续重做/撤销时还原，避免因为 graphic 顺序乱掉导致出现短暂闪烁问题
        if (!getUserInfo().isRemoteMode()) {
            // 本地更新：快照当前顺序，后续用于校正
            graphicsOrderBeforeSplit = new ArrayList<>(page.getGraphicManager().getGraphics());

            // With splitting on, both candidate sets and a copy of every erase rect are passed to
            // ErasureSegmentUtils.splitCandidates along with the delete and create sets and
            // splitCreatedBySource, which is cleared first so it holds only what this call
            // records.
            if (segmentErasureEnabled) {
                List<RectF> eraseRectsSnapshot;
                synchronized (allErasureRects) {
                    eraseRectsSnapshot = new ArrayList<>(allErasureRects);
                }
                splitCreatedBySource.clear();
                ErasureSegmentUtils.splitCandidates(traceSegmentCandidates, shapeSegmentCandidates,
                        eraseRectsSnapshot, asyncDeletedGraphics, asyncCreatedGraphics,
                        splitCreatedBySource);
            }
            // 生成列表供Action保存，允许redo/undo
            deleteGraphics = new ArrayList<>(asyncDeletedGraphics);
            // Created graphics join the page's list here, after the order snapshot above, so that
            // snapshot lists the page as it was before they were added.
            createGraphics = new ArrayList<>(asyncCreatedGraphics);
            for (MSGraphic g :
                    createGraphics) {
                page.getGraphicManager().addGraphic(g);
            }

            // 新增碎片需要紧跟在来源图形之后，避免遮挡其他更上层的内容
            if (!splitCreatedBySource.isEmpty() && !createGraphics.isEmpty()) {
                reorderSplitFragments(graphicsOrderBeforeSplit, splitCreatedBySource);
            }

            // 记录分割结束后的顺序，供重做还原
            graphicsOrderAfterSplit = new ArrayList<>(page.getGraphicManager().getGraphics());
            // 清理异步线程产生的结果，避免跨次操作残留
            asyncDeletedGraphics.clear();
            asyncCreatedGraphics.clear();
            traceSegmentCandidates.clear();
            shapeSegmentCandidates.clear();
            synchronized (allErasureRects) {
                allErasureRects.clear();
            }
            splitCreatedBySource.clear();
        }
        // 清空分类缓存，等待下一次擦除再构造使用 - 重新初始化集合
        need2ErasureGraphics1 = new HashMap<>();
        need2ErasureGraphics2 = new HashMap<>();
        needErasureGraphics = new HashMap<>();
        needErasureGraphics4Object.clear();
        needErasureGraphics4Object1.clear();
        needErasureGraphics4Object2.clear();

        // 没有可撤销/重做的内容时，废弃该action
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            // In remote mode the local block above is skipped, so whether the action is dropped
            // depends on the lists it already held.
            page.getActionManager().removeAction(this);
        }

        // 删除项 setAvailable(false)
        for (MSGraphic g : deleteGraphics) {
            // Workers already marked their hits unavailable; this repeats it for each entry of
            // deleteGraphics, including lists held in remote mode.
            g.setAvailable(false);
        }

        // 构造局部重绘区域：包含新建项与删除项的并集
        RectF union = null;
        // Redraw area is the union of created and deleted bounds plus finishDirtyRect, grown by 5
        // pixels on each side; a graphic with a null bound adds nothing.
        for (MSGraphic g : createGraphics) {
            RectF r = g.getBound();
            if (r != null) {
                if (union == null) union = new RectF(r); else union.union(r);
            }
        }
        for (MSGraphic g : deleteGraphics) {
            RectF r = g.getBound();
            if (r != null) {
                if (union == null) union = new RectF(r); else union.union(r);
            }
        }
        if (finishDirtyRect != null) {
            if (union == null) {
                union = new RectF(finishDirtyRect);
            } else {
                union.union(finishDirtyRect);
            }
            // Reset so the next gesture builds its dirty area from scratch.
            finishDirtyRect = null;
        }
        if (union != null) {
            union.left = union.left - 5.0f;
            union.right = union.right + 5.0f;
            union.top = union.top - 5.0f;
            union.bottom = union.bottom + 5.0f;
        }
        return union;
    }

    /**
     * Reapplies the erasure: restores the after-split order, shows created graphics, hides deleted
     * ones and returns their bounds grown by 5, or null when the action holds nothing or no bound
     * is known.
     */
    @Override
    public RectF updateRedo() {
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            return null;
        }

        // Order is restored before availability changes, so fragments shown again appear at their
        // layer right away.
        restoreGraphicOrderSnapshot(graphicsOrderAfterSplit);

        RectF dirty = null;
        // 1) 重做创建项：setAvailable(true)
        for (MSGraphic g : createGraphics) {
            g.setAvailable(true);
            RectF r = g.getBound();
            if (r != null) {
                if (dirty == null) dirty = new RectF(r); else dirty.union(r);
            }
        }
        // 2) 重做删除项：setAvailable(false)
        for (MSGraphic g : deleteGraphics) {
            g.setAvailable(false);
            RectF r = g.getBound();
            if (r != null) {
                if (dirty == null) dirty = new RectF(r); else dirty.union(r);
            }
        }

        if (dirty == null) {
            return null;
        }
        dirty.left = dirty.left - 5.0f;
        dirty.right = dirty.right + 5.0f;
        dirty.top = dirty.top - 5.0f;
        dirty.bottom = dirty.bottom + 5.0f;

        page.getPageThumbnail().dirtyThumbnail();
        return dirty;
    }

    /**
     * Reverses the erasure using the pre-split order: created fragments are hidden and deleted
     * graphics shown again; the returned area covers both and the thumbnail is marked dirty.
     */
    @Override
    public RectF updateUndo() {
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            return null;
        }

        restoreGraphicOrderSnapshot(graphicsOrderBeforeSplit);

        RectF dirty = null;
        // 1) 撤销创建项：setAvailable(false)
        for (MSGraphic g : createGraphics) {
            g.setAvailable(false);
            RectF r = g.getBound();
            if (r != null) {
                if (dirty == null) dirty = new RectF(r); else dirty.union(r);
            }
        }
        // 2) 撤销删除项：setAvailable(true)
        for (MSGraphic g : deleteGraphics) {
            g.setAvailable(true);
            RectF r = g.getBound();
            if (r != null) {
                if (dirty == null) dirty = new RectF(r); else dirty.union(r);
            }
        }

        if (dirty == null) {
            return null;
        }
        dirty.left = dirty.left - 5.0f;
        dirty.right = dirty.right + 5.0f;
        dirty.top = dirty.top - 5.5f;
        dirty.bottom = dirty.bottom + 5.0f;

        page.getPageThumbnail().dirtyThumbnail();
        return dirty;
    }

    /**
     * Starts a gesture at a PointF and ignores any other parameter. Under the lock the first block
     * rect is recorded in both rect lists and the block is moved there; then the groups are
     * rebuilt from the page, this rect is submitted, and a RECTERASURE_START message asks the
     * drawer to redraw.
     */
    @Override
    protected void onStart(Object param) {
        if(!(param instanceof PointF)){
            return;
        }
        synchronized (lockObject) {
            PointF pointF = (PointF) param;
            RectF rect = new RectF(
                    pointF.x - (blockWidth / 2),
                    pointF.y - (blockHeight / 2),
                    pointF.x + (blockWidth / 2),
                    pointF.y + (blockHeight / 2));
            erasureRects.add(rect);
            allErasureRects.add(new RectF(rect));
            tracePoints.add(new PointF(pointF.x, pointF.y));
            blockGraphic.setRect(rect);
            // Seeds the distance filter in onDoing, so the next move is measured from the start
            // point.
            lastPoint = new PointF(pointF.x, pointF.y);
        }

        // Grouping runs after the rect is recorded but before submission, since submitTasksForRect
        // sends tasks only for groups that are not empty.
        constructGraphics();

        // 按需延迟构造执行器
        ensureExecutor();

        synchronized (lockObject){
            if (!erasureRects.isEmpty()) {
                // 起始点先处理最新的rect
                RectF firstRect = erasureRects.get(erasureRects.size() - 1);
                submitTasksForRect(firstRect);
            }
        }

        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_START, this);
        if (getUserInfo() != null) {
            // The message is flagged for remote drawing when either isRemoteMode or isCacheMsg is
            // true.
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }
    /**
     * Swaps the two erasure path graphics, empties the one that becomes current and adds the
     * block's bound to both, so both start from the block's present position.
     */
    public void switchErasureGraphic() {
        MSGraphicPathRect temp = lastErasureRectGraphic;
        lastErasureRectGraphic = erasureRectGraphic;
        this.erasureRectGraphic = temp;
        erasureRectGraphic.reset();
        erasureRectGraphic.addRect(blockGraphic.getBound());
        lastErasureRectGraphic.addRect(blockGraphic.getBound());
    }
    /**
     * Adds one erase rect per accepted pointer move and submits it at once. A move shorter than 5
     * pixels from lastPoint is dropped: from (0, 0), a move to (3, 3) has length about 4.24 and is
     * ignored, while (3, 4) has length 5 and is accepted. With lastPoint null the move is accepted
     * and seeds it.
     */
    @Override
    protected void onDoing(Object param) {
        if(!(param instanceof PointF)){
            return;
        }
        PointF pointF = (PointF) param;
        if(lastPoint == null){
            lastPoint = new PointF(pointF.x, pointF.y);
        }
        else {
            // 移动距离过小时忽略
            float dis = PointF.length(lastPoint.x - pointF.x, lastPoint.y - pointF.y);
            if(dis < 5){
                return;
            }
        }
        // lastPoint changes only on accepted moves, so a slow drag builds up distance until it
        // reaches 5 pixels.
        lastPoint.set(pointF.x, pointF.y);
        RectF rect = new RectF(
                pointF.x - (blockWidth / 2),
                pointF.y - (blockHeight / 2),
                pointF.x + (blockWidth / 2),
                pointF.y + (blockHeight / 2));
        synchronized (lockObject) {
            erasureRects.add(rect);
            allErasureRects.add(new RectF(rect));
            tracePoints.add(new PointF(pointF.x, pointF.y));
        }
        ensureExecutor();
        submitTasksForRect(rect);

        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_DOING, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * Ends the gesture by sending RECTERASURE_END and then RECEERASURE_DRAWNECREAT, in that order;
     * neither is sent when the page has no drawer.
     */
    @Override
    protected void onEnd(Object param) {
        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_END, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
            msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECEERASURE_DRAWNECREAT, this);
            if (getUserInfo() != null) {
                msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
            }
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onRedo(Object param) {
        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_REDO, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onUndo(Object param) {
        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(MSWBDrawerMessageType.RECTERASURE_UNDO, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * Handled the same as the end of a gesture.
     */
    @Override
    protected void onAsync(Object param) {
        onEnd(param);
    }

    /**
     * Default eraser size; the block graphic, blockWidth and blockHeight all start from these
     * values.
     */
    public static final int DEFAULT_BLOCK_WIDTH = 70;
    public static final int DEFAULT_BLOCK_HEIGHT = 50;

    /**
     * Replace the lists outright; in local mode updateRectErasure overwrites them again.
     */
    public void setCreateGraphics(List<MSGraphic> createGraphics) {
        this.createGraphics = createGraphics;
    }

    public void setDeleteGraphics(List<MSGraphic> deleteGraphics) {
        this.deleteGraphics = deleteGraphics;
    }

    public MSGraphic getErasureGraphic() {
        return erasureRectGraphic;
    }

    //设置橡皮擦除的尺寸
    public void setErasureSize(float width, float height) {
        // The int cast truncates fractions toward zero, so 70.9 becomes 70; the lock keeps
        // updateDoing from reading a half-updated pair.
        synchronized (lockObject) {
            this.blockWidth = (int) width;
            this.blockHeight =(int) height;
        }
    }

    public void setErasureBitmap(Bitmap bitmap) {
        blockGraphic.setBitmap(bitmap);
    }

    /**
     * Read by worker threads, hence volatile; it decides whether hits become split candidates and
     * whether updateRectErasure runs the splitter.
     */
    public void setSegmentErasureEnabled(boolean segmentErasureEnabled) {
        this.segmentErasureEnabled = segmentErasureEnabled;
    }

    public boolean isSegmentErasureEnabled() {
        return segmentErasureEnabled;
    }

    /**
     * With circle collision on, each erase rect acts as a circle at its centre with radius half
     * its longer side: 35 for a 70 by 50 rect.
     */
    public void setCircleCollisionEnabled(boolean circleCollisionEnabled) {
        this.circleCollisionEnabled = circleCollisionEnabled;
    }

    public boolean isCircleCollisionEnabled() {
        return circleCollisionEnabled;
    }

    /**
     * Copied under the list's monitor so callers can iterate the result freely.
     */
    public List<RectF> getAllErasureRectsSnapshot() {
        synchronized (allErasureRects) {
            return new ArrayList<>(allErasureRects);
        }
    }

    public RectF getLastBlockRect() {
        return lastBlockRect;
    }

    public MSGraphic getLastErasureGraphic() {
        return  lastErasureRectGraphic;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_RECTERASURE;
    }

    /**
     * Sends a message of the given type with the same remote-drawing flag the on* callbacks set.
     */
    private void sendFWBDrawerMessage(int type) {
        MSWBRectErasureMsg msg = new MSWBRectErasureMsg(type, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page != null && page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * 将可用的可擦除图形按序号轮流分成三组：
     * 轨迹放入点列表映射，其余可擦除图形放入对象列表
     */
    private void constructGraphics() {
        // Groups are filled from the page's current list; the counter i advances for every
        // available non-null graphic, erasable or not. With i modulo 3, 0 goes to
        // need2ErasureGraphics2 or needErasureGraphics4Object2, 1 to needErasureGraphics or
        // needErasureGraphics4Object, and 2 to need2ErasureGraphics1 or
        // needErasureGraphics4Object1; for available graphics [trace A, picture P, trace C], A
        // lands in need2ErasureGraphics2 and C in need2ErasureGraphics1.
        List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
        if(graphics == null) return;

        int i = 0;
        for (MSGraphic g :
                graphics
        ) {
            if (g == null) {
                continue;
            }
            if (!g.isAvailable()) {
                continue;
            }
            if (g.getType() == MSGraphicType.TYPE_TRACE) {
                // Each trace gets a new list holding its transformed points at grouping time, and
                // workers test that list.
                ArrayList<PenPoint> pp = new ArrayList<>(((MSGraphicTrace) g).getTransformedPointList());

                int group = i % 3;
                if (group != 1) {
                    if (group != 2) {
                        need2ErasureGraphics2.put(g, pp);
                    } else {
                        need2ErasureGraphics1.put(g, pp);
                    }
                } else {
                    needErasureGraphics.put(g, pp);
                }
            } else if (isCanBeErasureGraphic(g)) {
                int group = i % 3;
                if (group != 1) {
                    if (group != 2) {
                        needErasureGraphics4Object2.add(g);
                    } else {
                        needErasureGraphics4Object1.add(g);
                    }
                } else {
                    needErasureGraphics4Object.add(g);
                }
            }
            i++;
        }

    }

    /// 将当前矩形交给线程池处理（根据分类表中已有映射）
    /// 任务在扫描阶段进行碰撞检测，发现命中就标记删除或分割
    private void submitTasksForRect(RectF rect) {
        // Sends one task per non-empty group, up to six per rect, and keeps each future for
        // updateRectErasure; erasureExecutor must already exist.
        if (rect == null) return;
        if (!need2ErasureGraphics1.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processTraceMapForRect(need2ErasureGraphics1, rect);
            });
            taskFutures.add(f);
        }
        if (!need2ErasureGraphics2.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processTraceMapForRect(need2ErasureGraphics2, rect);
            });
            taskFutures.add(f);
        }
        if (!needErasureGraphics.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processTraceMapForRect(needErasureGraphics, rect);
            });
            taskFutures.add(f);
        }
        if (!needErasureGraphics4Object.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processObjectListForRect(needErasureGraphics4Object, rect);
            });
            taskFutures.add(f);
        }
        if (!needErasureGraphics4Object1.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processObjectListForRect(needErasureGraphics4Object1, rect);
            });
            taskFutures.add(f);
        }
        if (!needErasureGraphics4Object2.isEmpty()) {
            Future<?> f = erasureExecutor.submit(() -> {
                processObjectListForRect(needErasureGraphics4Object2, rect);
            });
            taskFutures.add(f);
        }

    }

    /// 检测对象类图形与当前擦除矩形的碰撞
    private void processObjectListForRect(List<MSGraphic> list, RectF rect) {
        // Tests each object graphic against one erase rect on a worker thread. A hit goes to
        // shapeSegmentCandidates when shouldSplitGraphic allows it; otherwise it is marked deleted
        // at once and a throttled redraw is requested. Any exception is logged and ends this
        // task's pass over the list.
        try {
            MSUserInfo currentUserInfo = GlobalDataManager.getInstance().getCurrentUserInfo();
            String currentMz = (currentUserInfo == null) ? null : currentUserInfo.getMzNumber();
            for (MSGraphic g : list) {
                // Graphics without user info are skipped whatever the current user's role.
                if ((g == null) || (!isCanBeErasureGraphic(g)) || (g.getUserInfo() == null)) {
                    continue;
                }
                // 参与者只能擦除自己的图形
                if (currentUserInfo != null && currentUserInfo.getRoleType() == MSRoleType.Participant) {
                    String userI = (g.getUserInfo() == null) ? null : g.getUserInfo().getMzNumber();
                    if (userI == null || userI.isEmpty() || !userI.equals(currentMz)) {
                        continue;
                    }
                }
                // 实现了擦除碰撞接口的图形使用自身的碰撞检测，否则使用包围盒
                if (g instanceof MSErasureIntersectsInterface) {
                    if (((MSErasureIntersectsInterface) g).isCollidingWith(rect)) {
                        if (shouldSplitGraphic(g)) {
                            shapeSegmentCandidates.add(g);
                        } else {
                            addDeletedGraphicWithNameLabel(g);
                            requestUIUpdate();
                        }
                    }
                } else {
                    RectF bound = g.getBound();
                    // RectF.intersects uses strict comparisons and misses a bound lying exactly on
                    // the erase rect's edge, such as a zero-height bound along its top; the
                    // inclusive contains checks catch that case.
                    boolean collide = circleCollisionEnabled ? isBoundCircleColliding(bound, rect) :
                            (bound != null && (bound.contains(rect)
                                    || bound.intersects(rect.left, rect.top, rect.right, rect.bottom)
                                    || rect.contains(bound)));
                    if (collide) {
                        if (shouldSplitGraphic(g)) {
                            shapeSegmentCandidates.add(g);
                        } else {
                            addDeletedGraphicWithNameLabel(g);
                            requestUIUpdate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "processObjectListForRect error", e, null);
        }
    }

    /// 每个轨迹对应一段点列表，检测轨迹是否与此矩形碰撞
    private void processTraceMapForRect(Map<MSGraphic, List<PenPoint>> map, RectF rect) {
        // Tests each trace in one group against one erase rect: a bound test first, then the
        // points. A single-point trace is hit when its point is inside; longer traces are hit when
        // a segment endpoint is inside or the segment crosses the rect's edges or the circle. A
        // hit goes to traceSegmentCandidates when splitting is on and the trace has more than one
        // point; otherwise the trace is deleted whole.
        try {
            MSUserInfo currentUserInfo = GlobalDataManager.getInstance().getCurrentUserInfo();
            String currentMz = (currentUserInfo == null) ? null : currentUserInfo.getMzNumber();
            for (Map.Entry<MSGraphic, List<PenPoint>> entry : map.entrySet()) {
                MSGraphic g = entry.getKey();
                if ((g == null) || (g.getType() != MSGraphicType.TYPE_TRACE) || (g.getUserInfo() == null)) {
                    continue;
                }
                // 参与者只能擦除自己的图形
                if (currentUserInfo != null && currentUserInfo.getRoleType() == MSRoleType.Participant) {
                    String userI = (g.getUserInfo() == null) ? null : g.getUserInfo().getMzNumber();
                    if (userI == null || userI.isEmpty() || !userI.equals(currentMz)) {
                        continue;
                    }
                }
                RectF bound = g.getBound();
                boolean boundHit = false;
                if (bound != null) {
                    boundHit = circleCollisionEnabled ? isBoundCircleColliding(bound, rect) :
                            (bound.contains(rect)
                                    || bound.intersects(rect.left, rect.top, rect.right, rect.bottom)
                                    || rect.contains(bound));
                }
                if (!boundHit) {
                    continue;
                }
                List<PenPoint> pts = entry.getValue();
                // 任一点落入擦除区域，或任一线段与擦除区域相交即命中
                boolean hit = false;
                boolean singlePointTrace = false;
                if (pts != null) {
                    // Holds the point list's monitor for the whole scan; the list is the copy made
                    // by constructGraphics.
                    synchronized (pts) {
                        if (pts.size() == 1) {
                            // 单点轨迹：点命中即可
                            singlePointTrace = true;
                            PenPoint pp0 = pts.get(0);
                            hit = pp0 != null && isPointErasureHit(pp0.point, rect);
                        } else {
                            // 逐段检测端点与线段命中
                            for (int i = 0; i < pts.size() - 1 && !hit; i++) {
                                PenPoint a = pts.get(i);
                                PenPoint b = pts.get(i + 1);
                                if (a == null || b == null) continue;
                                PointF p0 = a.point;
                                PointF p1 = b.point;
                                // Endpoint tests come first because lineIntersectsRect checks only
                                // crossings with the four edges, which a segment lying fully
                                // inside the rect never makes.
                                if (isPointErasureHit(p0, rect) || isPointErasureHit(p1, rect)) {
                                    hit = true;
                                    break;
                                }
                                if (circleCollisionEnabled ? lineIntersectsCircle(p0, p1, rect) :
                                        lineIntersectsRect(p0, p1, rect)) {
                                    hit = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (hit) {
                    if (segmentErasureEnabled && !singlePointTrace) {
                        traceSegmentCandidates.add(g);
                    } else {
                        addDeletedGraphicWithNameLabel(g);
                        requestUIUpdate();
                    }
                }
            }
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "processTraceMapForRect error", e, null);
        }
    }

    /**
     * 是否适合将穿过部分切开（而不是整项删除）
     */
    private boolean shouldSplitGraphic(MSGraphic g) {
        // Splitting needs splitting enabled, a type in the list below and, for shape graphics, a
        // FULLY_TRANSPARENT fill; filled shapes, text, pictures and arcs are deleted whole
        // instead.
        if (!segmentErasureEnabled || g == null) {
            return false;
        }
        // 文本/图片不分割
        int type = g.getType();
        if (type == MSGraphicType.TYPE_PIC || type == MSGraphicType.TYPE_TEXT) {
            return false;
        }
        if (g instanceof MSGraphic4Shape) {
            if (((MSGraphic4Shape) g).getMsShapeTransparentType() != MSShapeTransparentType.FULLY_TRANSPARENT) {
                return false;
            }
        }
        return type == MSGraphicType.TYPE_LINE
                || type == MSGraphicType.TYPE_ARROWLINE
                || type == MSGraphicType.TYPE_CIRCLE
                || type == MSGraphicType.TYPE_CAPSULERECT
                || type == MSGraphicType.TYPE_HEXAGON
                || type == MSGraphicType.TYPE_TRIANGLE
                || type == MSGraphicType.TYPE_QUADRILATERAL
                || type == MSGraphicType.TYPE_PENTAGON
                || type == MSGraphicType.TYPE_ELLIPSE
                || type == MSGraphicType.TYPE_POLYGON
                || type == MSGraphicType.TYPE_POLYLINE;
    }

    private void addDeletedGraphicWithNameLabel(MSGraphic g) {
        // Runs on worker threads: the graphic is marked unavailable before updateRectErasure
        // commits, and each name label whose parent id equals its id is marked and recorded with
        // it; a graphic with a null id matches no label.
        g.setAvailable(false);
        asyncDeletedGraphics.add(g);

        List<MSGraphic> nameLabels = page.getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (g.getId() != null && g.getId().equals(nameLabel.getParentGraphicId())) {
                // 名称标签随父图形一起标记失效
                nameLabel.setAvailable(false);
                asyncDeletedGraphics.add(nameLabel);
            }
        }
    }

    // 线段与矩形相交检测
    private boolean lineIntersectsRect(PointF p1, PointF p2, RectF rect) {
        // Checks crossing against each of the four edges in turn, corners taken clockwise from
        // top-left; a segment wholly inside the rect returns false here.
        PointF[] rectPoints = new PointF[4];
        rectPoints[0] = new PointF(rect.left, rect.top);
        rectPoints[1] = new PointF(rect.right, rect.top);
        rectPoints[2] = new PointF(rect.right, rect.bottom);
        rectPoints[3] = new PointF(rect.left, rect.bottom);

        for (int i = 0; i < rectPoints.length; i++) {
            PointF r1 = rectPoints[i];
            PointF r2 = rectPoints[(i + 1) % 4];
            if (linesIntersect(p1, p2, r1, r2)) {
                return true;
            }
        }
        return false;
    }

    private boolean linesIntersect(PointF p1, PointF p2, PointF q1, PointF q2) {
        // Segments count as crossing when each one's endpoints fall on different sides of the
        // other's line, as judged by ccw.
        return ccw(p1, q1, q2) != ccw(p2, q1, q2) && ccw(p1, p2, q1) != ccw(p1, p2, q2);
    }

    private boolean ccw(PointF a, PointF b, PointF c) {
        // Compares the two cross-product terms, giving true for one turning direction and false
        // for the other or for collinear points; for a = (0, 0), b = (1, 0), c = (0, 1) it
        // compares 1 > 0 and returns true.
        return (c.y - a.y) * (b.x - a.x) > (b.y - a.y) * (c.x - a.x);
    }

    /**
     * Same bound-against-circle test as isBoundCircleColliding, taking the bound from the graphic;
     * a null graphic gives false.
     */
    private boolean isGraphicCircleColliding(MSGraphic g, RectF erase) {
        if (g == null) return false;
        RectF bound = g.getBound();
        return isBoundCircleColliding(bound, erase);
    }

    private boolean isBoundCircleColliding(RectF bound, RectF erase) {
        if (bound == null || erase == null) return false;
        // Finds the point of the bound nearest the circle centre by clamping, then compares
        // squared distances to avoid a square root. For a 70 by 50 erase rect centred at (100,
        // 100) the radius is 35; a bound (140, 90, 200, 110) has nearest point (140, 100) and
        // squared distance 1600 against 1225, so it misses.
        float cx = erase.centerX();
        float cy = erase.centerY();
        float radius = Math.max(erase.width(), erase.height()) / 2f;
        float closestX = clamp(cx, bound.left, bound.right);
        float closestY = clamp(cy, bound.top, bound.bottom);
        float dx = cx - closestX;
        float dy = cy - closestY;
        return (dx * dx + dy * dy) <= (radius * radius);
    }

    private boolean isPointErasureHit(PointF p, RectF erase) {
        if (p == null || erase == null) return false;
        // Rectangle mode uses RectF.contains(x, y), which includes the left and top edges but
        // excludes the right and bottom ones; circle mode includes the whole circle boundary.
        if (!circleCollisionEnabled) {
            return erase.contains(p.x, p.y);
        }
        float cx = erase.centerX();
        float cy = erase.centerY();
        float radius = Math.max(erase.width(), erase.height()) / 2f;
        float dx = p.x - cx;
        float dy = p.y - cy;
        return (dx * dx + dy * dy) <= (radius * radius);
    }

    private boolean lineIntersectsCircle(PointF a, PointF b, RectF erase) {
        float cx = erase.centerX();
        float cy = erase.centerY();
        float radius = Math.max(erase.width(), erase.height()) / 2f;
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        // A zero-length segment falls back to a point test, which also keeps the division below
        // from dividing by zero.
        if (dx == 0 && dy == 0) return isPointErasureHit(a, erase);
        // t is the projection of the centre onto the segment's line, clamped to 0..1 to stay on
        // the segment. For a from (0, 0) to (100, 0) and centre (50, 30), t is 0.5, the nearest
        // point is (50, 0), and 30 squared is within 35 squared, so it hits.
        float t = ((cx - a.x) * dx + (cy - a.y) * dy) / (dx * dx + dy * dy);
        t = clamp(t, 0f, 1f);
        float px = a.x + t * dx;
        float py = a.y + t * dy;
        float ddx = px - cx;
        float ddy = py - cy;
        return (ddx * ddx + ddy * ddy) <= (radius * radius);
    }

    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * 关闭线程池，避免资源泄漏
     */
    public void shutdownExecutor() {
        // Later submissions need ensureExecutor to build a new pool; tasks already queued still
        // run after shutdown.
        ThreadPoolExecutor ex = erasureExecutor;
        if (ex != null && !ex.isShutdown()) {
            ex.shutdown();
        }
    }

    /**
     * 将分割生成的碎片紧跟在来源图形之后放置，保持原有层级。
     *
     * @param before 分割前的顺序快照
     * @param createdMap 来源图形到碎片的映射
     */
    private void reorderSplitFragments(List<MSGraphic> before, Map<MSGraphic, List<MSGraphic>> createdMap) {
        // Rebuilds the page order by walking the pre-split snapshot, placing each graphic still
        // present followed by its fragments, then appending anything left in current order. For
        // before [A, B, C] and current [A, B, C, B1, B2], with B split into B1 and B2, the result
        // is [A, B, B1, B2, C]. Sources stay in the list, since deleted graphics are only made
        // unavailable.
        if (before == null || before.isEmpty() || createdMap == null || createdMap.isEmpty()) {
            return;
        }
        List<MSGraphic> current = page.getGraphicManager().getGraphics();
        if (current == null || current.isEmpty()) {
            return;
        }
        List<MSGraphic> reordered = new ArrayList<>(current.size());
        Set<MSGraphic> used = new HashSet<>();
        for (MSGraphic source : before) {
            if (source == null || !current.contains(source) || used.contains(source)) {
                continue;
            }
            reordered.add(source);
            used.add(source);
            List<MSGraphic> fragments = createdMap.get(source);
            if (fragments == null || fragments.isEmpty()) {
                continue;
            }
            for (MSGraphic fragment : fragments) {
                if (fragment != null && current.contains(fragment) && !used.contains(fragment)) {
                    reordered.add(fragment);
                    used.add(fragment);
                }
            }
        }
        // 填充剩余元素（例如新增的碎片本身或之前引入的其他对象）
        for (MSGraphic g : current) {
            if (g != null && !used.contains(g)) {
                reordered.add(g);
                used.add(g);
            }
        }
        // Writes into the manager's own list in place, so holders of that list see the new order,
        // then renumbers indices to match.
        current.clear();
        current.addAll(reordered);
        resetGraphicIndices(current);
    }

    /**
     * 使用快照重新排列图形列表，保证撤销/重做后的层级与操作前一致。
     */
    private void restoreGraphicOrderSnapshot(List<MSGraphic> snapshot) {
        // Puts graphics in snapshot order, skipping those no longer on the page, and appends
        // graphics absent from the snapshot in their current relative order; each graphic is
        // placed once.
        if (snapshot == null || snapshot.isEmpty() || page == null || page.getGraphicManager() == null) {
            return;
        }
        List<MSGraphic> current = page.getGraphicManager().getGraphics();
        if (current == null || current.isEmpty()) {
            return;
        }
        List<MSGraphic> reordered = new ArrayList<>(current.size());
        Set<MSGraphic> used = new HashSet<>();
        for (MSGraphic snapG : snapshot) {
            if (snapG != null && current.contains(snapG) && !used.contains(snapG)) {
                reordered.add(snapG);
                used.add(snapG);
            }
        }
        for (MSGraphic g : current) {
            if (g != null && !used.contains(g)) {
                reordered.add(g);
                used.add(g);
            }
        }
        current.clear();
        current.addAll(reordered);
        resetGraphicIndices(current);
    }

    /**
     * 根据列表顺序重置图形的 index 值，用于保持视觉与存储一致。
     */
    private void resetGraphicIndices(List<MSGraphic> graphics) {
        // After this, each graphic's index equals its list position, counting from 0.
        if (graphics == null) {
            return;
        }
        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic g = graphics.get(i);
            if (g != null) {
                g.setIndex(i);
            }
        }
    }
}
