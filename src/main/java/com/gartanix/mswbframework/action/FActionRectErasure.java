/*
 * Implements a rectangular eraser on a page. Touch points become block-sized rects that are
 * painted into two transparent clear paths and fed to four background workers: three split
 * hand-drawn traces and one hides lines and arrow lines. The on* callbacks record input under
 * lockObject and post drawer messages carrying this action, while the update* methods do the
 * matching work and return the rect to repaint, or null. The calls must run in the order onStart,
 * updateStart, updateDoing, updateEnd, updateRectErasure. The created and deleted lists that
 * updateRectErasure builds are what updateUndo and updateRedo flip by availability.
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

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicArrowLine;
import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.graphic.FGraphicPathRect;
import com.gartanix.mswbframework.graphic.FGraphicRoundRect;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.drawer.FSimpleRectDrawer;
import com.gartanix.mswbframework.graphic.drawer.FSinglePathDrawer;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBRectErasureMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State is shared between the caller of on* and update* and four worker threads, so the pending
 * rects and points are only touched under lockObject.
 */
public class FActionRectErasure extends FAction {
    private static final String TAG = FActionRectErasure.class.getSimpleName();

    /**
     * With integer halving the block reaches 25 pixels above and below its centre.
     */
    public static final int DEFAULT_BLOCK_HEIGHT = 50;

    /**
     * With integer halving the block reaches 35 pixels left and right of its centre.
     */
    public static final int DEFAULT_BLOCK_WIDTH = 70;

    /**
     * setErasureSize truncates into these fields, so a width of 70.9 gives 70, and an odd width of
     * 71 still halves to 35 and yields a 70-pixel rect.
     */
    private int blockHeight = DEFAULT_BLOCK_HEIGHT;

    private int blockWidth = DEFAULT_BLOCK_WIDTH;

    /**
     * create graphics
     */
    private List<FGraphic> createGraphics = new CopyOnWriteArrayList<FGraphic>();

    /**
     * delete graphics
     */
    private List<FGraphic> deleteGraphics = new CopyOnWriteArrayList<FGraphic>();

    /**
     * Accumulates every drained erasure rect for the current gesture; switchErasureGraphic swaps
     * it with lastErasureRectGraphic.
     */
    private FGraphicPathRect erasureRectGraphic = new FGraphicPathRect();

    /**
     * Pending rects from onStart and onDoing that updateDoing has not yet drained; guarded by
     * lockObject.
     */
    private List<RectF> erasureRects = new ArrayList<>();

    /**
     * Traces for collisionCalculatorExecutor1, each mapped to its own copy of the transformed
     * points that the worker nulls out as they are erased.
     */
    private Map<FGraphic, List<PenPoint>> need2ErasureGraphics1 = new HashMap<>();

    /**
     * Traces for collisionCalculatorExecutor2, in the same form.
     */
    private Map<FGraphic, List<PenPoint>> need2ErasureGraphics2 = new HashMap<>();

    /**
     * Traces for collisionCalculatorExecutor, in the same form.
     */
    private Map<FGraphic, List<PenPoint>> needErasureGraphics = new HashMap<>();

    /**
     * Lines and arrow lines, which are hit-tested as whole objects by
     * collisionCalculatorExecutor4Object.
     */
    private List<FGraphic> needErasureGraphics4Object = new ArrayList<>();

    /**
     * Accepted pointer centres since the last drain; the newest one positions the block in
     * updateDoing.
     */
    private List<PointF> tracePoints = new ArrayList<>();

    /**
     * Each worker field is null before updateStart and again after updateRectErasure, and
     * updateDoing skips the null ones.
     */
    private CollisionCalculatorExecutor collisionCalculatorExecutor;

    private CollisionCalculatorExecutor collisionCalculatorExecutor1;

    private CollisionCalculatorExecutor collisionCalculatorExecutor2;

    private CollisionCalculatorExecutor4Object collisionCalculatorExecutor4Object;

    /**
     * Created with a count of four in onStart, one count per worker started in updateStart.
     */
    private CountDownLatch countDownLatch;

    /**
     * Union of every area touched during the gesture; updateRectErasure folds it into its result
     * and resets it to null.
     */
    private RectF finishDirtyRect = null;

    private RectF lastBlockRect = new RectF();

    private FGraphicPathRect lastErasureRectGraphic = new FGraphicPathRect();

    /**
     * Last accepted point, used by onDoing to drop moves shorter than 5 pixels.
     */
    private PointF lastPoint = null;

    /**
     * Guards erasureRects, tracePoints and the block size against concurrent input and draining.
     */
    private Object lockObject = new Object();

    /**
     * Atomic because the three trace workers each take ids from it on their own thread.
     */
    private final AtomicInteger newTraceIndex = new AtomicInteger();

    /**
     * The visible eraser block; its rect is the block's current position and the base for the
     * padded repaint areas.
     */
    private FGraphicRoundRect blockGraphic;

    /**
     * Both clear paths fill with a fully transparent colour in SRC mode, which replaces the pixels
     * under the path instead of blending, so filling them clears what they cover; the block starts
     * at the origin at default size.
     */
    public FActionRectErasure(FPage page) {
        super(page);

        blockGraphic = new FGraphicRoundRect();
        blockGraphic.setRect(new RectF(0, 0, DEFAULT_BLOCK_WIDTH, DEFAULT_BLOCK_HEIGHT));

        FSinglePathDrawer drawer = erasureRectGraphic.getDrawer();
        drawer.getPaint().setColor(Color.parseColor("#00000000"));
        drawer.getPaint().setStyle(Paint.Style.FILL);
        drawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        drawer = lastErasureRectGraphic.getDrawer();
        drawer.getPaint().setColor(Color.parseColor("#00000000"));
        drawer.getPaint().setStyle(Paint.Style.FILL);
        drawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // The block itself is a filled rect with a corner radius of 8 on all four corners.
        FSimpleRectDrawer sRectDrawer = blockGraphic.getDrawer();
        sRectDrawer.getPaint().setColor(Color.parseColor("#969696"));
        sRectDrawer.getPaint().setStyle(Paint.Style.FILL);
        sRectDrawer.setRadius(8, 8, 8, 8);
    }

    /**
     * Sorts the page's available graphics into the worker inputs: traces round-robin over three
     * maps, and lines and arrow lines into the object list. The counter i counts every available
     * graphic, not only traces, so the split is uneven; for example, with trace A, line L, trace B
     * and trace C, A gets i 0 and goes to need2ErasureGraphics2, L gets i 1 and goes to the object
     * list, B gets i 2 and goes to need2ErasureGraphics1, and C gets i 3 and goes to
     * need2ErasureGraphics2.
     */
    private void constructGraphics() {
        List<FGraphic> temp = page.getGraphicManager().getGraphics();
        if (temp == null) {
            return;
        }
        int i = 0;
        for (FGraphic graphic : temp) {
            if(graphic == null || !graphic.isAvailable()) {
                continue;
            }

            if (graphic.getType() == FGraphicType.TYPE_TRACE) {
                // The copy lets workers null out entries without touching the trace's own point
                // list.
                List<PenPoint> points = new ArrayList<>(((FGraphicTrace) graphic).getTransformedPointList());
                // spread traces over the three collision executors
                switch (i % 3) {
                    case 0:
                        need2ErasureGraphics2.put(graphic, points);
                        break;
                    case 1:
                        needErasureGraphics.put(graphic, points);
                        break;
                    case 2:
                        need2ErasureGraphics1.put(graphic, points);
                        break;
                }
            } else if (graphic.getType() == FGraphicType.TYPE_LINE || graphic.getType() == FGraphicType.TYPE_ARROWLINE) {
                needErasureGraphics4Object.add(graphic);
            }
            // Incremented for every available graphic, including ones that go to neither worker
            // input.
            i++;
        }
    }

    public FGraphic getBlockGraphic() {
        return blockGraphic;
    }

    public List<FGraphic> getCreateGraphics() {
        return createGraphics;
    }

    public List<FGraphic> getDeleteGraphics() {
        return deleteGraphics;
    }

    public FGraphic getErasureGraphic() {
        return erasureRectGraphic;
    }

    public RectF getLastBlockRect() {
        return lastBlockRect;
    }

    public FGraphic getLastErasureGraphic() {
        return lastErasureRectGraphic;
    }

    @Override
    public int getType() {
        return FActionType.ACTION_RECTERASURE;
    }

    @Override
    protected void onDoing(Object param) {
        // Input that is not a PointF is ignored.
        if (!(param instanceof PointF)) {
            return;
        }

        PointF point = (PointF) param;
        // Spacing filter. After a last point of (100,100), the point (103,103) lies about 4.24
        // away and is dropped, while (104,104) lies about 5.66 away and is kept.
        if (lastPoint == null) {
            lastPoint = new PointF(point.x, point.y);
        } else {
            float dis = PointF.length(lastPoint.x - point.x, lastPoint.y - point.y);
            if (dis < 5) {
                return;
            }
        }
        lastPoint.set(point.x, point.y);

        // The rect is centred on the point and uses integer half sizes, so the default gives
        // (x-35, y-25, x+35, y+25).
        RectF currentRect = new RectF(point.x - blockWidth / 2,
                point.y - blockHeight / 2,
                point.x + blockWidth / 2,
                point.y + blockHeight / 2);

        // Locked because updateDoing drains and replaces these lists.
        synchronized (lockObject) {
            erasureRects.add(currentRect);
            tracePoints.add(new PointF(point.x, point.y));
        }

        if (page != null && page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_DOING, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * Posts two messages for this action, END followed by DRAWNECREAT; like onRedo and onUndo it
     * changes no state itself.
     */
    @Override
    protected void onEnd(Object param) {
        if (page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_END, this);
            page.getDrawer().requestDraw(msg);
        }

        if (page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECEERASURE_DRAWNECREAT, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onRedo(Object param) {
        if (page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_REDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onStart(Object param) {
        if (!(param instanceof PointF)) {
            return;
        }

        // A fresh latch for each gesture. Each worker counts down once when its loop stops and
        // then waits, so none of them starts its commit phase until all four have stopped; the
        // count has to match the number of workers started in updateStart.
        countDownLatch = new CountDownLatch(4);

        synchronized (lockObject) {
            PointF point = (PointF) param;
            RectF currentRect = new RectF(point.x - blockWidth / 2,
                    point.y - blockHeight / 2,
                    point.x + blockWidth / 2,
                    point.y + blockHeight / 2);

            erasureRects.add(currentRect);
            tracePoints.add(new PointF(point.x, point.y));
            // The block jumps to the start point, and lastPoint restarts the 5-pixel filter from
            // here.
            blockGraphic.setRect(currentRect);
            lastPoint = new PointF(point.x, point.y);
        }

        if (page != null && page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_START, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onUndo(Object param) {
        if (page.getDrawer() != null) {
            FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_UNDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    public void setCreateGraphics(List<FGraphic> createGraphics) {
        this.createGraphics = createGraphics;
    }

    public void setDeleteGraphics(List<FGraphic> deleteGraphics) {
        this.deleteGraphics = deleteGraphics;
    }

    /**
     * The new size applies to rects built afterwards; blockGraphic keeps its rect until onStart or
     * updateDoing sets a new one.
     */
    public void setErasureSize(float width, float height) {
        synchronized (lockObject) {
            blockWidth = (int) width;
            blockHeight = (int) height;
        }
    }

    public void setErasureBitmap(Bitmap bitmap) {
        blockGraphic.setBitmap(bitmap);
    }

    /**
     * After the swap, the path that had been accumulating becomes lastErasureRectGraphic and keeps
     * its rects; the other path is emptied. Both then get the current block bound.
     */
    public void switchErasureGraphic() {
        FGraphicPathRect temp = lastErasureRectGraphic;
        lastErasureRectGraphic = erasureRectGraphic;
        erasureRectGraphic = temp;
        erasureRectGraphic.reset();
        erasureRectGraphic.addRect(blockGraphic.getBound());
        lastErasureRectGraphic.addRect(blockGraphic.getBound());
    }

    /**
     * Drains pending rects into both clear paths and every running worker, then moves the block to
     * the newest point.
     */
    @Override
    public RectF updateDoing() {
        List<RectF> rects;
        PointF lastPoint;
        // The old block position is padded by 5 on each side, so a block at (0,0,70,50) gives
        // (-5,-5,75,55).
        RectF blockRect = new RectF(blockGraphic.getRect());
        blockRect.left -= 5;
        blockRect.right += 5;
        blockRect.top -= 5;
        blockRect.bottom += 5;
        synchronized (lockObject) {
            // Returns null when onDoing has added no points since the last drain.
            if(tracePoints.isEmpty()) {
                return null;
            }

            lastPoint = tracePoints.get(tracePoints.size() - 1);

            // The padded old block area is erased and hit-tested too, not only the rects around
            // the pointer.
            erasureRects.add(new RectF(blockRect));

            if (finishDirtyRect == null) {
                finishDirtyRect = new RectF(blockRect);
            } else {
                finishDirtyRect.union(blockRect);
            }

            // The drained list is detached from the field, so later onDoing calls append to fresh
            // lists.
            rects = erasureRects;
            erasureRects = new ArrayList<>();
            tracePoints = new ArrayList<>();

            RectF rect = null;
            for (RectF temp : rects) {
                lastErasureRectGraphic.addRect(temp);
                erasureRectGraphic.addRect(temp);
                if (rect == null) {
                    rect = new RectF(temp);
                } else {
                    rect.union(temp);
                }
                if (finishDirtyRect == null) {
                    finishDirtyRect = new RectF(rect);
                } else {
                    finishDirtyRect.union(rect);
                }

                // Every rect goes to all four workers; the trace workers each hold a different
                // subset of traces.
                if (collisionCalculatorExecutor != null) {
                    collisionCalculatorExecutor.addRect(temp);
                }
                if (collisionCalculatorExecutor1 != null) {
                    collisionCalculatorExecutor1.addRect(temp);
                }
                if (collisionCalculatorExecutor2 != null) {
                    collisionCalculatorExecutor2.addRect(temp);
                }
                if (collisionCalculatorExecutor4Object != null) {
                    collisionCalculatorExecutor4Object.addRect(temp);
                }
            }
            // The block is re-centred on the newest point using the current size, which may differ
            // from the size of its old rect.
            blockGraphic.setRect(new RectF(lastPoint.x - blockWidth / 2,
                    lastPoint.y - blockHeight / 2,
                    lastPoint.x + blockWidth / 2,
                    lastPoint.y + blockHeight / 2));
            // Returns the padded old block area; the drained rects only reach finishDirtyRect.
            return blockRect;
        }
    }

    /**
     * Ends the gesture on the drawing side: stops the workers and adds the final padded block area
     * to finishDirtyRect.
     */
    @Override
    public RectF updateEnd() {
        tracePoints.clear();
        // The stop marker is appended behind rects already queued, so each worker processes them
        // before it stops.
        if (collisionCalculatorExecutor != null) {
            collisionCalculatorExecutor.stop();
        }
        if (collisionCalculatorExecutor1 != null) {
            collisionCalculatorExecutor1.stop();
        }
        if (collisionCalculatorExecutor2 != null) {
            collisionCalculatorExecutor2.stop();
        }
        if (collisionCalculatorExecutor4Object != null) {
            collisionCalculatorExecutor4Object.stop();
        }
        RectF blockRect = new RectF(blockGraphic.getRect());
        blockRect.left -= 5;
        blockRect.right += 5;
        blockRect.top -= 5;
        blockRect.bottom += 5;

        if (finishDirtyRect == null) {
            finishDirtyRect = new RectF(blockRect);
        } else {
            finishDirtyRect.union(blockRect);
        }
        // Marks the page thumbnail as needing a redraw.
        page.getPageThumbnail().dirtyThumbnail();
        return blockRect;
    }

    /**
     * Joins the workers and commits their results. It needs updateEnd's stop markers first, since
     * without them the workers stay blocked in take and the joins do not return.
     */
    public RectF updateRectErasure() {
        if (collisionCalculatorExecutor != null) {
            collisionCalculatorExecutor.waitThreadEnd();
        }
        if (collisionCalculatorExecutor1 != null) {
            collisionCalculatorExecutor1.waitThreadEnd();
        }
        if (collisionCalculatorExecutor2 != null) {
            collisionCalculatorExecutor2.waitThreadEnd();
        }
        if (collisionCalculatorExecutor4Object != null) {
            collisionCalculatorExecutor4Object.waitThreadEnd();
        }

        // Fresh lists replace whatever the setters or an earlier gesture left in these fields.
        deleteGraphics = new ArrayList<>();
        createGraphics = new ArrayList<>();
        if (collisionCalculatorExecutor != null) {
            deleteGraphics.addAll(collisionCalculatorExecutor.getDeletedGraphics());
            createGraphics.addAll(collisionCalculatorExecutor.getCreatedGraphics());
        }

        if (collisionCalculatorExecutor1 != null) {
            deleteGraphics.addAll(collisionCalculatorExecutor1.getDeletedGraphics());
            createGraphics.addAll(collisionCalculatorExecutor1.getCreatedGraphics());
        }

        if (collisionCalculatorExecutor2 != null) {
            deleteGraphics.addAll(collisionCalculatorExecutor2.getDeletedGraphics());
            createGraphics.addAll(collisionCalculatorExecutor2.getCreatedGraphics());
        }

        // The object worker adds deletions only, and has already hidden those graphics during the
        // gesture.
        if (collisionCalculatorExecutor4Object != null) {
            deleteGraphics.addAll(collisionCalculatorExecutor4Object.getDeleteGraphics());
        }

        // Dropping the workers makes any further updateDoing calls feed only the clear paths.
        collisionCalculatorExecutor = null;
        collisionCalculatorExecutor1 = null;
        collisionCalculatorExecutor2 = null;
        collisionCalculatorExecutor4Object = null;

        // A gesture that changed nothing removes this action from the manager, but the method
        // still returns the area the gesture touched.
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            page.getActionManager().removeAction(this);
        }

        // Hits trace graphics as whole objects; the pieces that survive the erasure are added back
        // as new traces below.
        for (FGraphic deleteGraphic : deleteGraphics) {
            deleteGraphic.setAvailable(false);
        }

        RectF dirtyRect = null;

        // The result is the union of created bounds, deleted bounds and finishDirtyRect, with no
        // extra padding of its own.
        for (FGraphic createGraphic : createGraphics) {
            RectF rect = createGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }
            page.getGraphicManager().addGraphic(createGraphic);
        }

        for (FGraphic deleteGraphic : deleteGraphics) {
            RectF rect = deleteGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }

        }

        if (finishDirtyRect != null) {
            if (dirtyRect == null) {
                dirtyRect = new RectF(finishDirtyRect);
            } else {
                dirtyRect.union(finishDirtyRect);
            }
            // Reset so the next gesture starts its dirty area from scratch.
            finishDirtyRect = null;
        }
        return dirtyRect;
    }

    /**
     * Reapplies the erasure: created traces become visible and deleted graphics hidden. The union
     * of their bounds is padded by 5, so (10,10,20,20) and (30,5,40,15) give (10,5,40,20) and then
     * (5,0,45,25).
     */
    @Override
    public RectF updateRedo() {
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            return null;
        }
        RectF dirtyRect = null;
        for (FGraphic createGraphic : createGraphics) {
            createGraphic.setAvailable(true);
            RectF rect = createGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }
        }

        for (FGraphic deleteGraphic : deleteGraphics) {
            deleteGraphic.setAvailable(false);
            RectF rect = deleteGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }
        }

        // When no graphic has a bound, returns null and leaves the thumbnail as it is.
        if(dirtyRect == null) {
            return null;
        }
        dirtyRect.left -= 5;
        dirtyRect.right += 5;
        dirtyRect.top -= 5;
        dirtyRect.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyRect;
    }

    /**
     * Must follow onStart, which creates the latch the four workers share.
     */
    @Override
    public RectF updateStart() {
        // Snapshots the page's graphics at the start of the gesture; graphics added later are not
        // hit-tested.
        constructGraphics();
        collisionCalculatorExecutor = new CollisionCalculatorExecutor(needErasureGraphics, countDownLatch);
        collisionCalculatorExecutor.start();
        // Only the first worker is seeded with the start rect. That rect is still pending, so
        // updateDoing later offers it to all four; on a repeat, trace points are already null, and
        // the contains check keeps each trace listed once.
        if (!erasureRects.isEmpty()) {
            RectF rect = erasureRects.get(erasureRects.size() - 1);
            collisionCalculatorExecutor.addRect(rect);
        }

        collisionCalculatorExecutor1 = new CollisionCalculatorExecutor(need2ErasureGraphics1, countDownLatch);
        collisionCalculatorExecutor1.start();

        collisionCalculatorExecutor2 = new CollisionCalculatorExecutor(need2ErasureGraphics2, countDownLatch);
        collisionCalculatorExecutor2.start();

        collisionCalculatorExecutor4Object = new CollisionCalculatorExecutor4Object(countDownLatch, needErasureGraphics4Object, page);
        collisionCalculatorExecutor4Object.start();
        // Nothing needs repainting at this stage.
        return null;
    }

    /**
     * Reverses the erasure: created traces are hidden and deleted graphics shown, with the same
     * 5-pixel padding and null cases as updateRedo.
     */
    @Override
    public RectF updateUndo() {
        if (createGraphics.isEmpty() && deleteGraphics.isEmpty()) {
            return null;
        }
        RectF dirtyRect = null;
        for (FGraphic createGraphic : createGraphics) {
            createGraphic.setAvailable(false);
            RectF rect = createGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }
        }

        for (FGraphic deleteGraphic : deleteGraphics) {
            deleteGraphic.setAvailable(true);
            RectF rect = deleteGraphic.getBound();
            if (rect != null) {
                if (dirtyRect == null) {
                    dirtyRect = new RectF(rect);
                } else {
                    dirtyRect.union(rect);
                }
            }
        }

        if(dirtyRect == null) {
            return null;
        }
        dirtyRect.left -= 5;
        dirtyRect.right += 5;
        dirtyRect.top -= 5;
        dirtyRect.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyRect;
    }

    /**
     * One worker thread over one trace map. While rects arrive it nulls erased points; after the
     * stop marker and the shared latch it turns each hit trace into new traces made from its
     * surviving runs.
     */
    public class CollisionCalculatorExecutor implements  Runnable {
        /**
         * Unbounded FIFO, so addRect never blocks the caller.
         */
        private LinkedBlockingDeque<RectF> collisionRect = new LinkedBlockingDeque<>();

        private Map<FGraphic, List<PenPoint>> erasureGraphics;

        private AtomicBoolean isStarted = new AtomicBoolean(false);

        private CountDownLatch countLatch;

        private Thread runnableThread;

        private List<FGraphic> need2CreatedGraphics = new ArrayList<>();

        private List<FGraphic> need2DeleteGraphics = new ArrayList<>();

        public CollisionCalculatorExecutor(Map<FGraphic, List<PenPoint>> erasureGraphics, CountDownLatch countLatch) {
            // The map passed in is kept by reference, so the nulled points live in the action's
            // map.
            this.erasureGraphics = new HashMap<>();
            this.countLatch = countLatch;
            this.erasureGraphics = erasureGraphics;
        }

        /**
         * Nulls every non-null point of a trace that lies inside rect, and lists the trace for
         * deletion once any of its points are hit.
         */
        private void calculateRectHit(RectF rect) {
            for (Map.Entry<FGraphic, List<PenPoint>> entry : erasureGraphics.entrySet()) {
                FGraphic graphic = entry.getKey();
                if (graphic.getType() == FGraphicType.TYPE_TRACE) {
                    boolean isChanged = false;
                    RectF bound = graphic.getBound();
                    // A bound test runs before the per-point scan, so traces far from the rect are
                    // skipped.
                    if (bound.contains(rect) || bound.intersects(rect.left, rect.top, rect.right, rect.bottom) || rect.contains(bound)) {
                        List<PenPoint> pointList = entry.getValue();
                        for (int i = 0; i < pointList.size(); i++) {
                            PenPoint point = pointList.get(i);
                            if (point == null) {
                                continue;
                            }
                            if (rect.contains(point.point.x, point.point.y)) {
                                isChanged = true;
                                pointList.set(i, null);
                            }
                        }
                    }
                    if (isChanged) {
                        // A trace hit by many rects is still listed only once.
                        if (!need2DeleteGraphics.contains(graphic)) {
                            need2DeleteGraphics.add(graphic);
                        }
                    }
                }
            }
        }

        /**
         * Splits each hit trace at its nulled points. For a list of p0, p1, null, p3, p4, p5,
         * null, p7, the run p0 and p1 is too short and dropped, the run p3 to p5 becomes a new
         * trace, and the trailing p7 is dropped.
         */
        private void finishCalculateHit() {
            try {
                for (int i = 0; i < need2DeleteGraphics.size(); i++) {
                    FGraphic graphic = need2DeleteGraphics.get(i);
                    if (graphic.getType() == FGraphicType.TYPE_TRACE) {
                        List<PenPoint> pointList = erasureGraphics.get(graphic);
                        // The source list is read at the same index j as the transformed copy, so
                        // both lists have to line up point for point.
                        List<PenPoint> sourcePointList = ((FGraphicTrace) graphic).getSourcePointList();
                        if (pointList != null) {
                            FGraphicTrace trace = (FGraphicTrace) graphic;
                            List<PenPoint> currentPoints = null;
                            for (int j = 0, k = 0; j < pointList.size(); j++) {
                                PenPoint point = pointList.get(j);
                                if (point == null) {
                                    // A run must have at least three points to become a trace.
                                    if (currentPoints != null && currentPoints.size() > 2) {
                                        FGraphicTrace newTrace = createNewTrace(graphic, trace, currentPoints, k);
                                        need2CreatedGraphics.add(newTrace);
                                        k++;
                                    }
                                    currentPoints = null;
                                } else {
                                    if (currentPoints == null) {
                                        currentPoints = new ArrayList<>();
                                    }
                                    // The piece keeps the untransformed source point, and the
                                    // original matrix is applied to it in createNewTrace.
                                    currentPoints.add(sourcePointList.get(j).clone());
                                }
                            }
                            if (currentPoints != null && currentPoints.size() > 2) {
                                FGraphicTrace newTrace = createNewTrace(graphic, trace, currentPoints, k);
                                need2CreatedGraphics.add(newTrace);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On an exception the pieces already built stay in need2CreatedGraphics.
                e.printStackTrace();
            }
        }

        /**
         * Builds a piece that keeps the original's props, pen type, colour, size and transform
         * matrix, on layer 1.
         */
        private FGraphicTrace createNewTrace(FGraphic graphic, FGraphicTrace trace, List<PenPoint> pointList, int k) {
            FGraphicTrace newTrace = new FGraphicTrace();
            newTrace.modify(graphic.getProps());
            // The suffix comes from a counter shared by all executors of this action.
            newTrace.setId(FActionRectErasure.this.getId() + "_g_" + newTraceIndex.getAndIncrement());
            newTrace.setPen(trace.getPen().getType());
            newTrace.setPenColor(trace.getPenColor());
            newTrace.setPenSize(trace.getPen().getPenSize());
            newTrace.setPointList(pointList);
            newTrace.setTransformMatrix(graphic.getTransformMatrix());
            newTrace.transformEnd();
            newTrace.setLayer(1);
            return newTrace;
        }

        /**
         * Called from updateDoing and updateStart, on the caller's thread.
         */
        public void addRect(RectF rect) {
            collisionRect.offer(rect);
        }

        public List<FGraphic> getCreatedGraphics() {
            return need2CreatedGraphics;
        }

        public List<FGraphic> getDeletedGraphics() {
            return need2DeleteGraphics;
        }

        /**
         * Consumes rects until the stop marker or an interrupt, then meets the other workers at
         * the latch before building pieces.
         */
        @Override
        public void run() {
            while (isStarted.get()) {
                try {
                    RectF rect = collisionRect.take();
                    // an all-zero rect is the stop marker
                    if (rect.left != 0 || rect.right != 0 || rect.top != 0 || rect.bottom != 0) {
                        calculateRectHit(rect);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

            try {
                // Counts its own arrival, then blocks until all four workers have arrived.
                countLatch.countDown();
                countLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Pieces are built only after every worker has stopped, so no new rect reaches this
            // map while the traces are being split.
            finishCalculateHit();
            // Once this is cleared, waitThreadEnd returns without joining.
            runnableThread = null;
        }

        public void start() {
            isStarted.set(true);
            runnableThread = new Thread(this);
            runnableThread.start();
        }

        /**
         * Uses the stop marker, queued behind any pending rects.
         */
        public void stop() {
            collisionRect.add(new RectF(0, 0, 0, 0));
        }

        /**
         * Reads the thread field once, so it is not affected if the worker clears it between the
         * check and the join.
         */
        public void waitThreadEnd() {
            Thread thread = runnableThread;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Worker for lines and arrow lines. Any rect that touches one hides it right away during the
     * gesture and asks the drawer on the main thread to repaint.
     */
    public class CollisionCalculatorExecutor4Object implements Runnable {
        private LinkedBlockingDeque<RectF> collisionRect = new LinkedBlockingDeque<>();

        private List<FGraphic> erasureGraphics;

        private AtomicBoolean isStarted = new AtomicBoolean(false);

        private CountDownLatch countLatch;

        private Thread runnableThread;

        private FPage page;

        private List<FGraphic> deleteGraphics = new ArrayList<>();

        /**
         * Bound to the main looper, so draw requests made from the worker thread run on the main
         * thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        public CollisionCalculatorExecutor4Object(CountDownLatch countLatch, List<FGraphic> need2CalculateGraphics, FPage page) {
            this.countLatch = countLatch;
            this.erasureGraphics = need2CalculateGraphics;
            this.page = page;
        }

        public List<FGraphic> getDeleteGraphics() {
            return deleteGraphics;
        }

        /**
         * Tests each line or arrow line against rect with its own intersection check.
         */
        private void calculateRectHit(RectF rect) {
            for (FGraphic graphic : erasureGraphics) {
                if (graphic.getType() == FGraphicType.TYPE_LINE || graphic.getType() == FGraphicType.TYPE_ARROWLINE) {
                    if (graphic.getType() == FGraphicType.TYPE_LINE) {
                        FGraphicLine line = (FGraphicLine) graphic;
                        if (line.isTouchRectIntersectWithLine(rect)) {
                            dealDeleteObject(line);
                        }
                    } else if (graphic.getType() == FGraphicType.TYPE_ARROWLINE) {
                        FGraphicArrowLine line = (FGraphicArrowLine) graphic;
                        if (line.isTouchRectIntersectWithLine(rect)) {
                            dealDeleteObject(line);
                        }
                    }
                }
            }
        }

        /**
         * Hides the graphic on every hit but records it only once, together with any name-label
         * graphic whose parent id matches it.
         */
        private void dealDeleteObject(FGraphic graphic) {
            graphic.setAvailable(false);
            if (!deleteGraphics.contains(graphic)) {
                deleteGraphics.add(graphic);
                if (graphic.getType() == FGraphicType.TYPE_LINE || graphic.getType() == FGraphicType.TYPE_ARROWLINE) {
                    List<FGraphic> nameGraphics = page.getGraphicManager().getNameLabelLayerGraphics();
                    for (FGraphic nameGraphic : nameGraphics) {
                        if (nameGraphic.getParentGraphicId() == graphic.getId()) {
                            nameGraphic.setAvailable(false);
                            if (!deleteGraphics.contains(nameGraphic)) {
                                deleteGraphics.add(nameGraphic);
                            }
                        }
                    }
                }
                // Posted only on the first deletion of a graphic; the message carries no action.
                handler.post(() -> {
                    if (page.getDrawer() != null) {
                        FWBRectErasureMsg msg = new FWBRectErasureMsg(FWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY, null);
                        page.getDrawer().requestDraw(msg);
                    }
                });
            }
        }

        public void addRect(RectF rect) {
            collisionRect.offer(rect);
        }

        /**
         * Same loop and latch handshake as the trace workers, with no build step afterwards, since
         * deletions are recorded as they happen.
         */
        @Override
        public void run() {
            while (isStarted.get()) {
                try {
                    RectF rect = collisionRect.take();
                    // an all-zero rect is the stop marker
                    if (rect.left != 0 || rect.right != 0 || rect.top != 0 || rect.bottom != 0) {
                        calculateRectHit(rect);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

            try {
                countLatch.countDown();
                countLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            runnableThread = null;
        }

        public void start() {
            isStarted.set(true);
            runnableThread = new Thread(this);
            runnableThread.start();
        }

        /**
         * Appends the stop marker behind any pending rects.
         */
        public void stop() {
            collisionRect.add(new RectF(0, 0, 0, 0));
        }

        /**
         * Returns at once if the worker has already finished and cleared its thread field.
         */
        public void waitThreadEnd() {
            Thread thread = runnableThread;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void finishCalculateHit() {
        }
    }
}
