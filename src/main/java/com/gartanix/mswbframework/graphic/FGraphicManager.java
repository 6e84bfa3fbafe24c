/*
 * Sorts graphics into layered lists by layer and type, and keeps side lists for graphics that are
 * always on top or exempt from rect erasure. Name labels (layer 3) also enter the main list and
 * wake a background checker. Every 10 ms the checker finds labels drawn more than 3000 ms ago and
 * posts their deletion to the main thread. Picture graphics report load events to the manager,
 * which relays them to its own listeners. The lists are copy-on-write, so the checker thread can
 * iterate them while the main thread edits them.
 */
package com.gartanix.mswbframework.graphic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.mswbframework.action.FActionDelete;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.bean.FUserInfo;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FGraphicManager implements PicLoadListener {
    private static final String TAG = "FGraphicManager";
    protected CopyOnWriteArrayList<FGraphic> alwaysOnTopGraphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> canNotBeRectErasure = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> graphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> noteGraphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<PicLoadListener> picLoadListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> secondLayerGraphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> nameLabelLayerGraphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<FGraphic> inProgressGraphics = new CopyOnWriteArrayList<FGraphic>();
    private NameLabelChecker nameLabelChecker = null;
    protected FPage page;
    /**
     * Static, so every manager instance shares one color rotation.
     */
    private static int currentIndex = 0;
    private static final String[] COLORS = new String[]{"#077DFF", "#24B353", "#FF4F47"};


    public FGraphicManager(FPage page) {
        this.page = page;
        nameLabelChecker = new NameLabelChecker(page);
    }

    public String getNextColor() {
        String color = COLORS[currentIndex];
        currentIndex = (currentIndex + 1) % COLORS.length;
        return color;
    }

    public int addGraphic(FGraphic item) {

        // Layer 3 goes into two lists and layer 2 into one; neither gets the erasure, top or
        // picture handling below.
        if (item.getLayer() == 3) {
            nameLabelLayerGraphics.add(item);
            graphics.add(item);
            nameLabelChecker.startIfNecessary();
            Log.i(TAG, "添加 layer == 3 addGraphic -> " + item + " 数组 -> " + nameLabelLayerGraphics);
        } else if (item.getLayer() == 2) {
            secondLayerGraphics.add(item);
        } else {
            if (item.getType() != FGraphicType.TYPE_NOTE) {
                boolean graphicAdded = false;
                if (item.isTopGraphic()) {
                    Log.e(TAG,"added graphic::::::::::::::::"+item);
                    graphics.add(item);
                    graphicAdded = true;
                }
                // Inserts after the last graphic that is not on top, which keeps top graphics at
                // the end. For example, [A, B, T1, T2] becomes [A, B, X, T1, T2].
                for (int i = graphics.size() - 1; i >= 0 && !graphicAdded; i--) {
                    FGraphic toTestGraphic = graphics.get(i);
                    if (!toTestGraphic.isTopGraphic()) {
                        //添加
                        Log.e(TAG,"added graphic2222::::::::::::::::"+item);
                        graphics.add(i + 1, item);
                        graphicAdded = true;
                    }
                }
                // Reached when graphics is empty or holds only top graphics.
                if (!graphicAdded) {
                    Log.e(TAG,"added graphic33333::::::::::::::::"+item);
                    //不是置顶，且无法添加了，那么就加在第一
                    graphics.add(0, item);
                }
            } else {
                noteGraphics.add(item);
            }
            // Notes also enter these side lists, even though they are kept out of graphics.
            if (!item.canBeRecterasure()) {
                this.canNotBeRectErasure.add(item);
            }
            if (item.isTopGraphic()) {
                this.alwaysOnTopGraphics.add(item);
            }
            if (item.getType() == FGraphicType.TYPE_PIC) {
                FGraphicPic pic = (FGraphicPic) item;
                pic.addPicLoadListener(this);
            }
        }

        // Counts only the graphics list, so adding a layer 2 item or a note returns an unchanged
        // size.
        return graphics.size();
    }

    public void addPicLoadCallback(PicLoadListener picLoadListener) {
        if (!picLoadListeners.contains(picLoadListener)) {
            picLoadListeners.add(picLoadListener);
        }
    }

    public void clearAll() {
        if (graphics != null) {
            graphics.clear();
        }
        if (secondLayerGraphics != null) {
            secondLayerGraphics.clear();
        }
        if (noteGraphics != null) {
            noteGraphics.clear();
        }
        if (nameLabelLayerGraphics != null) {
            nameLabelLayerGraphics.clear();
        }
        if (alwaysOnTopGraphics != null) {
            alwaysOnTopGraphics.clear();
        }
        if (canNotBeRectErasure != null) {
            canNotBeRectErasure.clear();
        }
        // postedDeletes is cleared so that labels added later are not skipped as already posted.
        nameLabelChecker.stopImmediately();
        nameLabelChecker.postedDeletes.clear();
    }

    public List<FGraphic> getAlwaysOnTopGraphic() {
        // Returns the live list, not a copy, as the other list getters do, so changes made by a
        // caller alter the manager's state.
        return alwaysOnTopGraphics;
    }

    public List<FGraphic> getCannotBeRectErasureGraphics() {
        return canNotBeRectErasure;
    }

    public FGraphic getGraphicById(String id) {
        // Searches only graphics, so layer 2 items and notes are never found; the first id match
        // wins.
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic item = graphics.get(i);
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public FGraphic getGraphicByIndex(int index) {
        if (index >= 0 && index < graphics.size()) {
            return graphics.get(index);
        }
        return null;
    }

    public List<FGraphic> getGraphics() {
        return graphics;
    }

    public List<FGraphic> getNoteGraphics() {
        return noteGraphics;
    }

    public List<FGraphic> getSecondLayerGraphics() {
        return this.secondLayerGraphics;
    }

    public List<FGraphic> getNameLabelLayerGraphics() {
        return this.nameLabelLayerGraphics;
    }

    public void onPicLoadFailed(FGraphic pic, String msg) {
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadFailed(pic, msg);
        }
    }

    public void onPicLoadRemoved(FGraphic pic) {
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadRemoved(pic);
        }
    }

    public void onPicLoadSuccess(FGraphic pic) {
        FGraphicPic graphicPic = (FGraphicPic) pic;
        // With no relay listeners the bitmap is marked ready here; when listeners are present this
        // method does not set it.
        if (picLoadListeners.size() <= 0) {
            graphicPic.setBitmapReady(true);
        }
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadSuccess(pic);
        }
    }

    public void reload() {
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic item = graphics.get(i);
            item.reload();
        }
    }

    /**
     * 同一用户存在未过期(3秒内)的名字标签时不可再创建
     */
    public boolean canBeCreateNameLabel(FUserInfo info) {
        long currentTS = Utils.getCurrentTS();
        for (FGraphic item : nameLabelLayerGraphics) {
            // Example: a label stamped 1000 and checked at 3900 is 2900 old, within 3000, so that
            // user is refused a new label. Each entry is cast to FGraphicNameLabel.
            boolean notExpired = currentTS - ((FGraphicNameLabel) item).getTimestamp() <= 3000;
            if (item.getUserInfo().getMzNumber() == info.getMzNumber() && notExpired) {
                return false;
            }
        }
        return true;
    }

    public void removeGraphic(FGraphic graphic) {
        if (graphic.getLayer() == 3) {
            nameLabelLayerGraphics.remove(graphic);
            graphics.remove(graphic);
            // Dropping the posted mark lets the same object expire again if it is re-added; the
            // timer stops once no labels remain.
            nameLabelChecker.postedDeletes.remove(graphic);
            nameLabelChecker.stopIfNecessary();
            Log.i(TAG, "删除 layer == 3 removeGraphic -> " + graphic + " 数组 -> " + nameLabelLayerGraphics);
        } else if (graphic.getLayer() == 2) {
            secondLayerGraphics.remove(graphic);
        } else {
            if (graphic.getType() == FGraphicType.TYPE_NOTE) {
                noteGraphics.remove(graphic);
            } else {
                graphics.remove(graphic);
            }
            if (!graphic.canBeRecterasure()) {
                this.canNotBeRectErasure.remove(graphic);
            }
            if (graphic.isTopGraphic()) {
                this.alwaysOnTopGraphics.remove(graphic);
            }
        }
    }

    public void unload() {
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic item = graphics.get(i);
            item.unload();
        }
    }

    public void updateGraphics() {
    }

    private class NameLabelChecker {
        private static final long CHECK_INTERVAL_MS = 10;
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        private ScheduledFuture<?> scheduledFuture;
        /**
         * Concurrent, because the executor thread adds marks while the main thread removes them.
         */
        private final Set<FGraphic> postedDeletes = Collections.newSetFromMap(new ConcurrentHashMap<FGraphic, Boolean>());
        private FPage page;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        NameLabelChecker(FPage page) {
            this.page = page;
        }

        synchronized void startIfNecessary() {
            // Schedules only when no timer is active, so repeated layer 3 additions share one
            // timer.
            if (scheduledFuture == null || scheduledFuture.isCancelled()) {
                scheduledFuture = executor.scheduleAtFixedRate(() -> {
                    try {
                        long currentTime = System.currentTimeMillis();
                        for (FGraphic graphic : nameLabelLayerGraphics) {
                            FGraphicNameLabel nameLabel = (FGraphicNameLabel) graphic;
                            // A label stays eligible on every tick for as long as it remains in
                            // the list, so postedDeletes keeps a delete from being posted twice.
                            if (nameLabel.isDrawed() && currentTime - nameLabel.getTimestamp() > 3000
                                    && postedDeletes.add(graphic)) {
                                Log.d(TAG, "Removing expired graphic: " + nameLabel);
                                FGraphic target = graphic;
                                mainHandler.post(() -> {
                                    // The label may have been removed between posting and running;
                                    // its mark is then dropped and nothing is deleted.
                                    if (!nameLabelLayerGraphics.contains(target)) {
                                        postedDeletes.remove(target);
                                        return;
                                    }
                                    //删除图形
                                    target.setAvailable(false);
                                    HashMap<String, Object> info = new HashMap<>();
                                    info.put("isDeleteGraphic", true);
                                    FActionDelete action = (FActionDelete) FActionAppGenerator.generateAction(page, FActionType.ACTION_DELETE);
                                    List<FGraphic> graphicList = new ArrayList<>();
                                    graphicList.add(target);
                                    action.setSelectedGraphics(graphicList);
                                    action.start(null);
                                    action.doing(null);
                                    action.end(info);
                                });
                            }
                        }


                        // 如果所有图形已经删除完成，取消定时器
                        stopIfNecessary();
                    } catch (Exception e) {
                        // Catching keeps the timer alive, since an exception escaping a
                        // scheduleAtFixedRate task suppresses all later runs.
                        Log.e(TAG, "Error in NameLabelChecker: " + e.getMessage(), e);
                    }
                }, 0, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }

        synchronized void stopIfNecessary() {
            if (nameLabelLayerGraphics.isEmpty()) {
                if (scheduledFuture != null) {
                    // 不为空取消定时器
                    scheduledFuture.cancel(false);
                    // Clearing the field lets startIfNecessary schedule again on the same
                    // executor.
                    scheduledFuture = null;
                }
            }
        }

        synchronized void stopImmediately() {
            if (scheduledFuture != null) {
                // 不为空取消定时器
                scheduledFuture.cancel(false);
                scheduledFuture = null;
            }
        }
    }

}
