/*
 * Keeps a page's graphics in several concurrent lists sorted by role, and serves them for drawing,
 * lookup and reordering. addGraphic files each graphic by layer: 3 for name labels, 2 for the
 * second layer, and anything else goes to the notes list or the main stacked list. It also updates
 * a duplicate-id set, an id index, the auto-color set and the container manager, and removeGraphic
 * undoes the same steps. The reorder methods move entries inside the main list, whose end is
 * treated as the front, and some of them rely on the index each graphic stores. A background
 * checker thread deletes drawn name labels once they are old, starting when a label is added and
 * stopping once none remain.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionDelete;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.bg.AbsBgDrawable;
import com.gartanix.mswbframework.bg.DefaultBgColors;
import com.gartanix.mswbframework.bg.TransparentDrawable;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.graphic.container.MSContainerManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBitmapBgDrawable;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A manager for different type of drawables.
 *
 */
public class MSGraphicManager implements PicLoadListener {

    private static final String TAG = "MSGraphicManager";

    /**
     * Also present in graphics; filled only by addGraphic's default-layer branch when
     * isTopGraphic() is true.
     */
    protected CopyOnWriteArrayList<MSGraphic> alwaysOnTopGraphics = new CopyOnWriteArrayList<MSGraphic>();
    /**
     * Graphics whose canBeRecterasure() returns false, recorded from the default-layer branch with
     * notes included.
     */
    protected CopyOnWriteArrayList<MSGraphic> canNotBeRectErasure = new CopyOnWriteArrayList<MSGraphic>();
    /**
     * Main stacked list holding default-layer non-note graphics plus every layer-2 and layer-3
     * graphic. Top graphics stay after the last non-top one, bringToFront moves entries to the end
     * and sendToBack moves them to the head.
     */
    protected CopyOnWriteArrayList<MSGraphic> graphics = new CopyOnWriteArrayList<MSGraphic>();
    /**
     * Default-layer note graphics, which never enter graphics, so getGraphicByIndex, reload,
     * unload and the picture count do not see them.
     */
    protected CopyOnWriteArrayList<MSGraphic> noteGraphics = new CopyOnWriteArrayList<MSGraphic>();
    protected CopyOnWriteArrayList<PicLoadListener> picLoadListeners = new CopyOnWriteArrayList<PicLoadListener>();
    protected CopyOnWriteArrayList<MSGraphic> secondLayerGraphics = new CopyOnWriteArrayList<MSGraphic>();
    protected CopyOnWriteArrayList<MSGraphic> nameLabelLayerGraphics = new CopyOnWriteArrayList<MSGraphic>();
    /**
     * graphicId values currently accepted; addGraphic rejects a graphic whose graphicId is already
     * here, and removeGraphic frees it again.
     */
    private final Set<String> graphIdSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Cache keyed by getId() rather than graphicId. It is filled on add and on fallback lookups,
     * trimmed on remove, and rebuilt from scratch by reload.
     */
    private final Map<String, MSGraphic> graphicsById = new ConcurrentHashMap<>();
    protected CopyOnWriteArrayList<MSGraphic> isOperationRunningGraphics = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<MSGraphic> inProgressGraphics = new CopyOnWriteArrayList<>();
    /**
     * Lets a user keep the same label color across calls; filled by getNextColor and emptied by
     * clearAll.
     */
    protected Map<String, String> nameLabelColorCache = new HashMap<>();
    protected MSPage page;
    /**
     * Time of the last canBeCreateNameLabel call per mzNumber, written on every call whether or
     * not it was allowed.
     */
    protected Map<String, Long> nameLabelUpdateTsMap = new HashMap<>();
    /**
     * Only white or black graphics implementing MSAutoUpdateColorInterface enter this set;
     * updateAutoColorGraphics recolors them from the page background.
     */
    private final Set<MSAutoUpdateColorInterface> autoUpdateGraphics = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Palette walked in turn by getNextColor through currentIndex.
     */
    private final String[] COLORS = new String[]{"#077DFF", "#24B353", "#FF4F47"};
    private int currentIndex = 0;
    private NameLabelChecker nameLabelChecker = null;
    /**
     * Graphics lifted by bringToFrontTemporary, mapped to the position they held before the lift,
     * until restoreFromFront or clearRestoreFlags drops them.
     */
    private final Map<MSGraphic, Integer> tempTopGraphics = new ConcurrentHashMap<>();
    private int validGraphicCount = 0;//有效的图形数量（包括渲染中的图形）
    /**
     * Told about every add and remove, cleared by clearAll and unload, and rebuilt by reload.
     */
    private final MSContainerManager containerManager;
    //==== 单个正在绘制的MsGraphic对象
    private MSGraphic isOperatingGraphic;

    public MSGraphicManager(MSPage page) {
        super();
        this.page = page;
        // The checker is created idle; its thread starts only when addGraphic receives a layer-3
        // graphic.
        nameLabelChecker = new NameLabelChecker(page);
        this.containerManager = new MSContainerManager(this);
    }

    /**
     * Returns the cached color for a known mzNumber, otherwise hands out the next palette entry
     * and advances modulo the palette size. Example: three new users get COLORS[0], [1], [2] and
     * currentIndex wraps (2+1)%3=0, so a fourth new user shares COLORS[0] with the first.
     */
    public String getNextColor(String mzNumber) {

        if (nameLabelColorCache.containsKey(mzNumber)) {
            return nameLabelColorCache.get(mzNumber);
        } else {
            String ret = this.COLORS[currentIndex];
            currentIndex = (currentIndex + 1) % COLORS.length;
            nameLabelColorCache.put(mzNumber, ret);
            return ret;
        }
    }

    private void addGraphic2AutoUpdateColorSet(MSGraphic graphic) {

        // Graphics failing the check are still added to the manager; they are just never
        // recolored.
        if (canBeAdd2AutoUpdateColorSet(graphic)) {
            MSAutoUpdateColorInterface autoColorGraphic = (MSAutoUpdateColorInterface) graphic;
            this.autoUpdateGraphics.add(autoColorGraphic);
        }
    }

    public boolean canBeAdd2AutoUpdateColorSet(MSGraphic graphic) {

        // Only exact Color.WHITE or Color.BLACK qualify, so a graphic already in any other color
        // keeps it.
        if (graphic instanceof MSAutoUpdateColorInterface) {
            MSAutoUpdateColorInterface autoColorGraphic = (MSAutoUpdateColorInterface) graphic;
            // 黑白图形才需要
            return autoColorGraphic.getGraphicColor() == Color.WHITE ||
                    autoColorGraphic.getGraphicColor() == Color.BLACK;
        }

        return false;
    }

    public void updateAutoColorGraphics() {

        // Iterates the concurrent set, so graphics added or removed during the pass may or may not
        // be visited.
        for (MSAutoUpdateColorInterface g : this.autoUpdateGraphics) {
            updateAutoColorGraphic(g, this.page);
        }
    }

    /**
     * Picks the color that contrasts with the page background: black on a light background, white
     * otherwise. It returns early without a page or background, and also for a transparent
     * background.
     */
    public void updateAutoColorGraphic(MSAutoUpdateColorInterface gColorUpdate, MSPage p) {

        if (p == null) {
            return;
        }

        if (p.getBackground() == null) {
            return;
        }

        // Only AbsBgDrawable and MSPageBitmapBgDrawable backgrounds are handled; any other
        // background type leaves the graphic's color unchanged.
        if (p.getBackground() instanceof AbsBgDrawable) {

            AbsBgDrawable bg = (AbsBgDrawable) p.getBackground();
            if (bg == null) {
                return;
            }

            if (bg instanceof TransparentDrawable) {
                // 透明背景不用换颜色
                return;
            }

            // DefaultBgColors.isLightBackground decides the split; any color it rejects, including
            // mid tones, yields white.
            if (DefaultBgColors.isLightBackground(bg.getBgColor())) {
                // 浅色背景
                gColorUpdate.setGraphicColor(Color.BLACK);
            } else {
                gColorUpdate.setGraphicColor(Color.WHITE);
            }
        } else if (p.getBackground() instanceof MSPageBitmapBgDrawable) {

            MSPageBitmapBgDrawable bg = (MSPageBitmapBgDrawable) p.getBackground();
            if (bg == null) {
                return;
            }

            if (DefaultBgColors.isLightBackground(bg.getBgColor())) {
                // 浅色背景
                gColorUpdate.setGraphicColor(Color.BLACK);
            } else {
                gColorUpdate.setGraphicColor(Color.WHITE);
            }
        }
    }

    public int addGraphic(MSGraphic graphic) {
        // Adding the graphic that is being drawn, matched by object or id, ends its role as the
        // operating graphic, so drawOperatingGraphic stops drawing it separately.
        if (isOperatingGraphic != null && (isOperatingGraphic == graphic || isOperatingGraphic.getId().equals(graphic.getId()))) {
            isOperatingGraphic = null;
        }
        // 如果已经存在id，不接收这个图形
        if (graphic.graphicId != null && graphIdSet.contains(graphic.graphicId)) {
            MSWBLogger.w(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_skip_duplicate",
                    "graph with ID " + graphic.graphicId + " already exists, skipping.", null);

            // A skipped duplicate still returns the current size, so callers cannot tell from the
            // value alone whether the graphic went in.
            return this.graphics.size();
        }

        if (graphic.graphicId != null) {
            this.graphIdSet.add(graphic.graphicId);
        }

        addGraphic2AutoUpdateColorSet(graphic);

        // Layer-3 and layer-2 graphics go into both their own list and graphics, appended at the
        // end, with contains() checks that keep a repeat call from duplicating them.
        if (graphic.getLayer() == 3) {
            if (!nameLabelLayerGraphics.contains(graphic)) {
                nameLabelLayerGraphics.add(graphic);
                if (nameLabelChecker != null) {
                    // The checker only creates a thread if none is running, so many labels in a
                    // row share one thread.
                    nameLabelChecker.startIfNecessary();
                }
                MSWBLogger.i(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_name_label",
                        "添加 layer == 3 addGraphic -> " + graphic + " 数组 -> " + nameLabelLayerGraphics);
            }

            if (!graphics.contains(graphic)) {
                graphics.add(graphic);
            }
        } else if (graphic.getLayer() == 2) {
            if (!secondLayerGraphics.contains(graphic)) {
                secondLayerGraphics.add(graphic);
            }
            if (!graphics.contains(graphic)) {
                graphics.add(graphic);
            }
        } else {// 这种情况可以添加到白板中的图形绘制中
            // Notes go only to noteGraphics and leave graphics and the returned size unchanged;
            // they still pass through the erasure, top and picture steps below.
            if (graphic.getType() == MSGraphicType.TYPE_NOTE) {
                noteGraphics.add(graphic);
            } else {

                boolean isAdded = false;
                // A top graphic is simply appended at the end, its stored index is not set, and
                // the scan below is skipped because isAdded is already true.
                if (graphic.isTopGraphic()) {
                    MSWBLogger.d(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_top",
                            "added graphic: " + graphic);
                    graphics.add(graphic);
                    isAdded = true;
                }

                // 插入到最后一个非置顶图形之后
                for (int i = graphics.size() - 1; i >= 0 && !isAdded; i--) {
                    // Scans from the end, skipping the top block, so the new graphic lands just
                    // after the last non-top entry and below every top graphic.
                    if (graphics.get(i).isTopGraphic()) {
                        continue;
                    }

                    MSWBLogger.d(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_insert",
                            "added graphic insert: " + graphic);

                    if (graphics.contains(graphic)) {
                        MSWBLogger.w(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_skip_exists",
                                "已经添加过了,trace类型", null);
                    } else {
                        // The stored index is the slot actually used. With [a, b, T1, T2] the
                        // new graphic lands at position 2 and records 2. bringToFront and
                        // sendToBack later sort by this value.
                        graphic.setIndex(i + 1);
                        // i + 1 never exceeds size() here, since i starts at size()-1, so this
                        // guard only fires if the list shrinks concurrently.
                        if ((i + 1) <= graphics.size()) {
                            graphics.add(i + 1, graphic);
                        } else {
                            MSWBLogger.w(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_index_out_of_bounds",
                                    "注意，已经越界了", null);
                            graphics.add(graphic);
                        }
                    }
                    isAdded = true;
                    break;
                }

                // Reached when graphics is empty or holds only top graphics. Example: with [T1,
                // T2] the scan skips both, and the graphic goes to position 0 with index 0.
                if (!isAdded) {
                    MSWBLogger.d(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_add_to_head",
                            "added graphic head: " + graphic);
                    graphic.setIndex(0);
                    graphics.add(0, graphic);
                }
            }

            // Runs for notes and normal graphics alike, but never for layer 2 or 3.
            if (!graphic.canBeRecterasure()) {
                canNotBeRectErasure.add(graphic);
            }

            if (graphic.isTopGraphic()) {
                alwaysOnTopGraphics.add(graphic);
            }

            // 如果是图片，添加监听
            if (graphic.getType() == MSGraphicType.TYPE_PIC) {
                ((MSGraphicPic) graphic).addPicLoadListener(this);
            }
        }
        // Indexing happens after filing, so a graphic with a null or empty getId() is filed but
        // cannot be found through the cache.
        indexGraphic(graphic);
        containerManager.onGraphicAdded(graphic);
        return this.graphics.size();
    }

    /**
     * Lifts the given graphics to the end while keeping their mutual order, and records each one's
     * old position. Example: [a,b,c,d] with {b,d} records b=1, d=3 and yields [a,c,b,d].
     */
    public void bringToFrontTemporary(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        List<MSGraphic> toMove = new ArrayList<>();
        for (MSGraphic graphic : this.graphics) {
            // A graphic already recorded is neither re-recorded nor moved, so repeated calls keep
            // its first original position.
            if (graphics.contains(graphic) && !tempTopGraphics.containsKey(graphic)) {
                int originalIndex = this.graphics.indexOf(graphic);
                tempTopGraphics.put(graphic, originalIndex);
                toMove.add(graphic);
            }
        }

        // Removing all and then re-appending in list order keeps the lifted group in its prior
        // relative order.
        this.graphics.removeAll(toMove);
        this.graphics.addAll(toMove);
    }

    /**
     * Puts graphics lifted by bringToFrontTemporary back at their recorded positions. Continuing
     * the example, b goes back to 1 and d to 3, giving [a,b,c,d] again.
     */
    public void restoreFromFront(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        List<Map.Entry<MSGraphic, Integer>> toRestore = new ArrayList<>();
        for (MSGraphic graphic : graphics) {
            Integer originalIndex = tempTopGraphics.get(graphic);
            if (originalIndex != null) {
                toRestore.add(new AbstractMap.SimpleEntry<>(graphic, originalIndex));
            }
        }

        // 按原始索引从小到大排序
        toRestore.sort(Comparator.comparingInt(Map.Entry::getValue));

        for (Map.Entry<MSGraphic, Integer> entry : toRestore) {
            MSGraphic graphic = entry.getKey();
            int originalIndex = entry.getValue();
            if (this.graphics.contains(graphic)) {
                this.graphics.remove(graphic);
                // Clamping to size() appends instead of throwing when the list has shrunk since
                // the lift.
                int safeIndex = Math.min(originalIndex, this.graphics.size());
                this.graphics.add(safeIndex, graphic);
            }

            // 清理标记
            tempTopGraphics.remove(graphic);
        }
    }

    /**
     * Forgets the lift records for graphics matched by getId() without moving anything, so they
     * stay where they are now.
     */
    public void clearRestoreFlags(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        for (MSGraphic graphic : graphics) {
            for (MSGraphic g : tempTopGraphics.keySet()) {
                if (graphic.getId().equals(g.getId())) {
                    // Removing from a ConcurrentHashMap key set while iterating it does not throw.
                    tempTopGraphics.remove(g);
                }
            }
        }
    }

    /**
     * Counts available picture graphics in the main list, skipping the COMPATIBLE category and any
     * picture whose shouldCountTowardsRuntimeLimit() is false; notes are never counted.
     */
    public int getAvailableRuntimeNormalPicCount() {
        int count = 0;
        for (MSGraphic g : graphics) {
            if (g != null && g.isAvailable() && g.getType() == MSGraphicType.TYPE_PIC) {
                MSGraphicPic pic = (MSGraphicPic) g;
                if (pic.getPicCategory() == MSPicCategory.COMPATIBLE) {
                    continue;
                }
                if (pic.shouldCountTowardsRuntimeLimit()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Moves the given graphics to the end in ascending stored-index order, so the highest index
     * ends last. Example: indexes 5 and 2 move g2 first, then g5, giving [..., g2, g5].
     */
    public void bringToFront(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        List<MSGraphic> toReorder = new ArrayList<>(graphics);
        // Sorting a copy leaves the caller's list untouched; graphics not in the main list are
        // skipped.
        toReorder.sort(Comparator.comparingInt(MSGraphic::getIndex));

        for (MSGraphic graphic : toReorder) {
            if (graphic == null) {
                continue;
            }
            if (this.graphics.contains(graphic)) {
                this.graphics.remove(graphic);
                this.graphics.add(graphic);
            }
        }
    }

    /**
     * Mirror of bringToFront: sorting by descending index and inserting each at the head leaves
     * the lowest index first. Example: indexes 5 and 2 put g5 at the head, then g2, giving [g2,
     * g5, ...].
     */
    public void sendToBack(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        List<MSGraphic> toReorder = new ArrayList<>(graphics);
        toReorder.sort((a, b) -> Integer.compare(b.getIndex(), a.getIndex()));

        for (MSGraphic graphic : toReorder) {
            if (graphic == null) {
                continue;
            }
            if (this.graphics.contains(graphic)) {
                this.graphics.remove(graphic);
                this.graphics.add(0, graphic);
            }
        }
    }

    /**
     * Reinserts each graphic at its stored index, lowest first, clamped to the current size.
     * Unlike restoreFromFront there is no membership check, so a graphic not currently in the list
     * is inserted as well.
     */
    public void restoreOrder(List<MSGraphic> graphics) {
        if (null == graphics || graphics.isEmpty()) {
            return;
        }

        List<MSGraphic> toRestore = new ArrayList<>(graphics);
        toRestore.sort(Comparator.comparingInt(MSGraphic::getIndex));

        for (MSGraphic graphic : toRestore) {
            if (graphic == null) {
                continue;
            }
            this.graphics.remove(graphic);
            int originalIndex = graphic.getIndex();
            int safeIndex = Math.min(originalIndex, this.graphics.size());
            this.graphics.add(safeIndex, graphic);
        }
    }

    /**
     * Tracks a graphic only if it is available and its isOperationRunning flag is already true, so
     * callers must set the flag before calling.
     */
    public void addOperationRunningGraphics(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        if (graphic.isAvailable && graphic.isOperationRunning
                && !isOperationRunningGraphics.contains(graphic)) {
            graphic.setOperationRunning(true);
            isOperationRunningGraphics.add(graphic);
        }
    }

    /**
     * The graphic leaves the list only once its isOperationRunning flag is already false, so
     * callers must clear the flag first or it stays tracked.
     */
    public void removeOperationRunningGraphics(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        if (!graphic.isOperationRunning) {
            graphic.setOperationRunning(false);
            isOperationRunningGraphics.remove(graphic);
        }
    }

    /**
     * Duplicates are ignored, so a listener receives each relayed event once.
     */
    public void addPicLoadCallback(PicLoadListener picLoadListener) {
        if (!picLoadListeners.contains(picLoadListener)) {
            picLoadListeners.add(picLoadListener);
        }
    }

    /**
     * Empties every list, set and index along with the container manager, then stops the
     * name-label checker thread through release().
     */
    public void clearAll() {
        if (this.graphics != null) {
            this.graphics.clear();
        }

        if (this.secondLayerGraphics != null) {
            this.secondLayerGraphics.clear();
        }

        if (this.noteGraphics != null) {
            this.noteGraphics.clear();
        }

        if (this.nameLabelLayerGraphics != null) {
            this.nameLabelLayerGraphics.clear();
        }

        if (this.alwaysOnTopGraphics != null) {
            this.alwaysOnTopGraphics.clear();
        }

        if (this.canNotBeRectErasure != null) {
            this.canNotBeRectErasure.clear();
        }

        if (this.isOperationRunningGraphics != null) {
            this.isOperationRunningGraphics.clear();
        }

        if (this.autoUpdateGraphics != null) {
            this.autoUpdateGraphics.clear();
        }

        if (this.graphIdSet != null) {
            this.graphIdSet.clear();
        }

        this.graphicsById.clear();

        this.containerManager.clear();

        if (this.graphics != null) {
            this.graphics.clear();
        }

        this.nameLabelColorCache.clear();
        this.nameLabelChecker.release();
    }

    /**
     * Get always on top graphics.
     *
     * @return Graphic list.
     */
    public List<MSGraphic> getAlwaysOnTopGraphic() {
        // Returns the live list, so changes made by the caller alter the manager's state.
        return this.alwaysOnTopGraphics;
    }

    public List<MSGraphic> getCannotBeRectErasureGraphics() {
        return this.canNotBeRectErasure;
    }

    /**
     * Tries the id cache first, then scans graphics and secondLayerGraphics in turn, caching any
     * hit. Notes are found only through the cache, which add and reload fill; null id or no match
     * returns null.
     */
    public MSGraphic getGraphicById(String id) {
        if (id == null) {
            return null;
        }

        MSGraphic indexed = graphicsById.get(id);
        if (indexed != null) {
            return indexed;
        }

        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic graphic = graphics.get(i);
            if (id.equals(graphic.getId())) {
                indexGraphic(graphic);
                return graphic;
            }
        }

        // 依然要做全量查询
        for (int i = 0; i < secondLayerGraphics.size(); i++) {
            MSGraphic graphic = secondLayerGraphics.get(i);
            if (id.equals(graphic.getId())) {
                indexGraphic(graphic);
                return graphic;
            }
        }

        return null;
    }

    public MSContainerManager getContainerManager() {
        return containerManager;
    }

    /**
     * Bounds-checked access to the main list only; an out-of-range index yields null instead of
     * throwing.
     */
    public MSGraphic getGraphicByIndex(int index) {
        if (index < 0) {
            return null;
        }

        if (index >= this.graphics.size()) {
            return null;
        }

        return this.graphics.get(index);
    }

    public List<MSGraphic> getGraphics() {
        return this.graphics;
    }

    public List<MSGraphic> getNoteGraphics() {
        return noteGraphics;
    }

    public List<MSGraphic> getSecondLayerGraphics() {
        return this.secondLayerGraphics;
    }

    public List<MSGraphic> getNameLabelLayerGraphics() {
        return this.nameLabelLayerGraphics;
    }

    public CopyOnWriteArrayList<MSGraphic> getIsOperationRunningGraphics() {
        return isOperationRunningGraphics;
    }

    /**
     * The manager registers itself on each picture graphic in addGraphic and relays every event to
     * the listeners in registration order.
     */
    @Override
    public void onPicLoadFailed(MSGraphic graphic, String msg) {

        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadFailed(graphic, msg);
        }
    }

    @Override
    public void onPicLoadRemoved(MSGraphic graphic) {

        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadRemoved(graphic);
        }
    }

    @Override
    public void onPicLoadSuccess(MSGraphic graphic) {

        MSGraphicPic g = (MSGraphicPic) graphic;
        // With no listeners registered, the manager marks the bitmap ready itself; otherwise it
        // leaves that to the listeners it relays to.
        if (picLoadListeners.size() <= 0) {
            // 没有其他监听时直接标记位图就绪
            g.setBitmapReady(true);
        }

        for (int i = 0; i < picLoadListeners.size(); i++) {

            picLoadListeners.get(i).onPicLoadSuccess(graphic);
        }
    }

    public void updateGraphics() {

    }

    /**
     * Reload all graphics.
     */
    public void reload() {

        // Only graphics in the main list are reloaded, but the id index rebuild below also covers
        // second-layer and note graphics.
        for (int i = 0; i < this.graphics.size(); i++) {

            this.graphics.get(i).reload();
        }
        rebuildGraphicIdIndex();
        containerManager.rebuild();
    }

    /**
     * Throttles name labels per user. Allowed when no previous call exists or more than 3000 has
     * passed since the previous call, and every call resets the stamp. Example: calls at 0, 2000
     * and 4500 give true, false (2000), then false (4500-2000=2500).
     */
    public boolean canBeCreateNameLabel(MSUserInfo user) {
        long now = Utils.getCurrentTS();
        boolean ret = true;
        if (this.nameLabelUpdateTsMap.containsKey(user.getMzNumber())) {
            // 已经有key了，就要和最后一个value比较
            long last = this.nameLabelUpdateTsMap.getOrDefault(user.getMzNumber(), 0L);
            ret = now - last > 3000;
        }

        this.nameLabelUpdateTsMap.put(user.getMzNumber(), now);

        return ret;
    }

    /**
     * Undoes addGraphic branch by branch, using the same layer and type tests, so a graphic whose
     * layer or type changed since adding may be looked for in the wrong list.
     */
    public void removeGraphic(MSGraphic graphic) {

        if (graphic == null) {
            return;
        }

        if (graphic.graphicId != null) {
            // Freeing the graphicId first lets the same id be added again afterwards.
            graphIdSet.remove(graphic.graphicId);
        }

        if (graphic.getLayer() == 3) {
            if (nameLabelLayerGraphics.contains(graphic)) {
                graphic.setAvailable(false);
                nameLabelLayerGraphics.remove(graphic);
                MSWBLogger.i(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_remove_name_label",
                        "删除 layer == 3 removeGraphic -> " + graphic + " 数组 -> " + nameLabelLayerGraphics);
            }

            if (graphics.contains(graphic)) {
                graphics.remove(graphic);
            }

            // Stops the checker only if no name labels remain; otherwise its thread keeps running.
            nameLabelChecker.stopImmediately();
        } else if (graphic.getLayer() == 2) {
            if (secondLayerGraphics.contains(graphic)) {
                secondLayerGraphics.remove(graphic);
            }
            if (graphics.contains(graphic)) {
                graphics.remove(graphic);
            }
        } else {
            if (graphic.getType() == MSGraphicType.TYPE_NOTE) {
                noteGraphics.remove(graphic);
            } else {
                graphics.remove(graphic);
            }

            if (!graphic.canBeRecterasure()) {
                canNotBeRectErasure.remove(graphic);
            }

            if (graphic.isTopGraphic()) {
                alwaysOnTopGraphics.remove(graphic);
            }
        }

        if (autoUpdateGraphics.contains(graphic)) {
            autoUpdateGraphics.remove(graphic);
        }
        // Two-argument remove in removeGraphicIndex keeps another object that has since been
        // cached under the same id.
        removeGraphicIndex(graphic);
        containerManager.onGraphicRemoved(graphic);
    }

    /**
     * Unloads the main-list graphics but leaves them in the lists; name labels are removed for
     * good first.
     */
    public void unload() {

        clearAllNameLabel();
        for (int i = 0; i < this.graphics.size(); i++) {
            this.graphics.get(i).unload();
        }

        containerManager.clear();
    }

    /**
     * Graphics without an id are not cached; a later graphic with the same id replaces the earlier
     * entry.
     */
    private void indexGraphic(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        String id = graphic.getId();
        if (id == null || id.isEmpty()) {
            return;
        }
        graphicsById.put(id, graphic);
    }

    private void removeGraphicIndex(MSGraphic graphic) {
        String id = graphic.getId();
        if (id == null || id.isEmpty()) {
            return;
        }
        graphicsById.remove(id, graphic);
    }

    /**
     * Rebuilds from graphics, then secondLayerGraphics, then notes, so on an id clash the last
     * list wins.
     */
    private void rebuildGraphicIdIndex() {
        graphicsById.clear();
        for (MSGraphic graphic : graphics) {
            indexGraphic(graphic);
        }
        for (MSGraphic graphic : secondLayerGraphics) {
            indexGraphic(graphic);
        }
        for (MSGraphic graphic : noteGraphics) {
            indexGraphic(graphic);
        }
    }

    /**
     * Walks backward so removing by index does not shift entries not yet visited; the layer list
     * is then cleared and the checker stopped, since no labels remain.
     */
    public void clearAllNameLabel() {
        for (int i = graphics.size() - 1; i >= 0; i--) {
            MSGraphic g = graphics.get(i);
            if (g.getType() == MSGraphicType.TYPE_NAME_LABEL) {
                graphics.remove(i);
            }
        }
        nameLabelLayerGraphics.clear();
        nameLabelChecker.stopImmediately();
    }

    /**
     * Keeps at most one operating graphic. A different object with a different id replaces it only
     * if available; otherwise the first one stays.
     */
    public void setOperatingGraphic(MSGraphic gOperating) {
        if (isOperatingGraphic == null) {
            isOperatingGraphic = gOperating;
        } else {
            if (isOperatingGraphic != gOperating) {
                // Compares the current getId() with the newcomer's graphicId field, not with its
                // getId().
                if (!isOperatingGraphic.getId().equals(gOperating.graphicId)) {
                    if (gOperating.isAvailable) {
                        MSWBLogger.w(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_operating_cache_add",
                                "图形 -> " + gOperating.getId() + "被添加到正在绘制中对象缓存", null);

                        isOperatingGraphic = gOperating;
                    }
                }
            }
        }
    }

    /**
     * Matches by id, so a different object with the same id also clears it.
     */
    public void removeOperatingGraphic(MSGraphic gOperating) {
        if (isOperatingGraphic != null && gOperating.getId().equals(isOperatingGraphic.getId())) {
            isOperatingGraphic = null;
        }
    }

    public void drawOperatingGraphic(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Draws it only while its operation runs and it is available, and logs a warning on each
        // draw.
        if (isOperatingGraphic != null && isOperatingGraphic.isOperationRunning && isOperatingGraphic.isAvailable) {

            isOperatingGraphic.draw(canvas);

            MSWBLogger.w(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "graphic_operating_draw",
                    "图形 -> " + isOperatingGraphic.getId() + "正在被绘制防止闪烁", null);
        }
    }

    /**
     * Draws available second-layer graphics whose bounds cross the clip rectangle, in list order.
     */
    public void drawTraceGraphics(Canvas canvas, RectF clip) {
        if (canvas == null) {
            return;
        }
        if (secondLayerGraphics != null && secondLayerGraphics.size() != 0) {
            for (int i = 0; i < secondLayerGraphics.size(); i++) {
                MSGraphic g = secondLayerGraphics.get(i);
                if (g.isAvailable() && MathUtils.isRectCross(clip, g.getBound())) {
                    g.draw(canvas);
                }
            }
        }
    }

    /**
     * Polls the name-label list on its own thread and deletes labels that were drawn more than
     * 3000 ms ago. Each delete runs a delete action synchronously on that thread.
     */
    private class NameLabelChecker implements Runnable {

        private static final long CHECK_INTERVAL_MS = 10; // 检查间隔,单位：ms
        private final MSPage page;
        /**
         * Ids already sent for deletion in this run, so one label is not deleted twice; cleared on
         * start and release.
         */
        protected CopyOnWriteArrayList<String> deleteCache = new CopyOnWriteArrayList<>();
        private Thread checkerThread;
        /**
         * Loop flag: set by startIfNecessary and cleared by release, which is what ends run().
         */
        private AtomicBoolean isStarted = new AtomicBoolean(false);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public NameLabelChecker(MSPage page) {
            this.page = page;
        }

        @Override
        public void run() {

            // Each pass sleeps 10 ms and then calls stopImmediately, so the thread ends on its own
            // once the list is empty.
            while (isStarted.get()) {

                try {
                    long now = System.currentTimeMillis();
                    List<MSGraphic> delayDeleteQueue = new ArrayList<>();
                    for (MSGraphic g : MSGraphicManager.this.nameLabelLayerGraphics) {
                        // Assumes every layer-3 graphic is an MSGraphicNameLabel; any other type
                        // throws, which the generic catch logs before the loop continues.
                        MSGraphicNameLabel label = (MSGraphicNameLabel) g;
                        // Only labels already drawn expire; an undrawn label stays regardless of
                        // age.
                        if (label.isDrawed() && now - label.getTimestamp() > 3000) {
                            MSWBLogger.d(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "name_label_expired",
                                    "Removing expired graphic: id=" + label.getId()
                                            + ", available=" + label.isAvailable()
                                            + ", layer=" + label.getLayer()
                                            + ", bound=" + label.getBound()
                                            + ", ageMs=" + (now - label.getTimestamp())
                                            + ", graphic=" + label);
                            if (!delayDeleteQueue.contains(g)) {
                                delayDeleteQueue.add(g);
                            }
                        }
                    }

                    if (!delayDeleteQueue.isEmpty()) {
                        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "name_label_cleanup_start",
                                "开启操作执行删除操作 -> " + page.getId());

                        for (MSGraphic g : delayDeleteQueue) {
                            // An id seen again means its earlier delete did not empty it from the
                            // list; the thread then only tries to stop, which succeeds only if no
                            // labels remain.
                            if (deleteCache.contains(g.getId())) {
                                stopImmediately();
                                continue;
                            }

                            deleteCache.add(g.getId());
                            MSWBLogger.i(MSWBLogType.WB_GRAPHIC, "MSGraphicManager", "name_label_cleanup_execute",
                                    "执行删除操作 ---> id=" + g.getId()
                                            + ", available=" + g.isAvailable()
                                            + ", layer=" + g.getLayer()
                                            + ", bound=" + g.getBound()
                                            + ", graphic=" + g);
                            HashMap<String, Boolean> param = new HashMap<>();
                            param.put("isDeleteGraphic", true);
                            // The action is built for this page and the current user and marked
                            // synchronous, then driven through start, doing and end in that order,
                            // with end receiving isDeleteGraphic=true.
                            MSActionDelete action = (MSActionDelete) MSActionAppGenerator.generateAction(page,
                                    MSActionType.ACTION_DELETE, GlobalDataManager.getInstance().getCurrentUserInfo());

                            action.setNeedAsync(false);
                            List<MSGraphic> sgs = new ArrayList<>();
                            sgs.add(g);
                            action.setSelectedGraphics(sgs);
                            action.start(null);
                            action.doing(null);
                            action.end(param);
                        }
                    }

                    Thread.sleep(CHECK_INTERVAL_MS);
                    // When this call releases, it interrupts the current thread and clears the
                    // flag, so the while test ends the loop.
                    stopImmediately();
                } catch (InterruptedException e) {
                    // An interrupt during sleep exits at once, even if the flag is still set.
                    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphicManager", "name_label_checker_interrupted",
                            "NameLabelChecker thread interrupted", e, null);
                    break;
                } catch (Exception e) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphicManager", "name_label_checker_error",
                            "Error in NameLabelChecker: " + e.getMessage(), e, null);
                }
            }
        }

        /**
         * Synchronized with stopImmediately, so start and stop cannot interleave; a new thread is
         * created only when none is marked running.
         */
        public synchronized void startIfNecessary() {
            MSWBLogger.i(MSWBLogType.WB_THREAD, "MSGraphicManager", "name_label_checker_start_if_needed",
                    "nameLabel checker startIfNecessary");
            // 启动线程
            if (!isStarted.get()) {
                deleteCache.clear();
                isStarted.set(true);
                checkerThread = new Thread(this);
                checkerThread.start();
                MSWBLogger.i(MSWBLogType.WB_THREAD, "MSGraphicManager", "name_label_checker_thread_created",
                        "nameLabel checker startIfNecessary 创建了新的thread");
            }
        }

        /**
         * 立即停止检查线程
         */
        public synchronized void stopImmediately() {

            // Stops only when running and no name labels remain, so removing one of several labels
            // keeps the thread alive.
            if (isStarted.get() && nameLabelLayerGraphics.size() == 0) {
                release();
            }
        }

        /**
         * Safe to call when idle because it acts only if a thread exists; it clears the flag
         * before interrupting so the loop cannot continue.
         */
        public void release() {
            if (checkerThread != null) {
                isStarted.set(false);
                deleteCache.clear();
                MSWBLogger.i(MSWBLogType.WB_THREAD, "MSGraphicManager", "name_label_checker_release",
                        "nameLabel checker release");
                checkerThread.interrupt();
                checkerThread = null;
            }
        }
    }
}
