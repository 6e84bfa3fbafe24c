/*
 * Copies graphics on a page as an undoable action. setCopyList clones the given graphics, remaps
 * parent and child ids onto the clones and adds them to the page's graphic manager.
 * justSetCopyList takes finished copies and shifts them by the offset ratios. onEnd, onUndo and
 * onRedo only post drawer messages, while the matching update methods toggle the copies'
 * availability, apply or reverse the recorded container mutations and return the region to
 * repaint. prepareContainerPlacement may apply those mutations early, and the flags it sets keep
 * updateEnd from applying them again.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSAutoChangeGraphicFrameInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.graphic.PicLoadListener;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.graphic.container.MSContainerRebindFactory;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBCopyMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MSActionCopy extends MSAction implements MSAutoChangeGraphicFrameInterface, PicLoadListener {
    /**被复制的图形*/
    private List<MSGraphic> copiedGraphics = new ArrayList<MSGraphic>();

    /**
     * Container changes recorded by prepareContainerPlacement; empty means there is nothing to
     * apply, and setCopyList resets it to empty.
     */
    private List<MSContainerMutation> containerMutations = Collections.emptyList();

    /**
     * Set on the first prepareContainerPlacement call so later calls return at once; setCopyList
     * clears it so a new copy list can be prepared again.
     */
    private boolean containerPlacementPrepared;

    /**
     * True once prepareContainerPlacement has applied the mutations, which tells updateEnd not to
     * apply them a second time.
     */
    private boolean preparedContainerStateApplied;

    /**
     * Repaint region returned when the mutations were applied early; updateEnd copies it rather
     * than growing it in place.
     */
    private RectF preparedContainerDirtyBounds;

    /**水平偏移距离系数（相对画布宽度）*/
    private float offsetRatioX = -1;

    /**垂直偏移距离系数（相对画布高度）*/
    private float offsetRatioY = -1;

    public MSActionCopy(MSPage page) {
        super(page);
        // The origin size comes from the remote origin drawer dimensions;
        // updateFrame4CanvasSizeChanged divides it by the new canvas size to scale the offset.
        setOriginDrawerSize(new Size(GlobalDataManager.getInstance().getRemoteOriginDrawerWidth(),
                GlobalDataManager.getInstance().getRemoteOriginDrawerHeight()));
    }

    public List<MSGraphic> getCopiedGraphics() {
        return copiedGraphics;
    }

    public void prepareContainerPlacement() {
        if (containerPlacementPrepared) {
            return;
        }
        // The flag is set before the empty check, so a copy list that yields no mutations is still
        // marked prepared and is not recomputed.
        containerPlacementPrepared = true;
        // Mutations are built from where the copies sit at this moment, so call this once the
        // copies have their final positions.
        containerMutations = MSContainerRebindFactory.createForCurrentPositions(page.getGraphicManager(), copiedGraphics);
        if (containerMutations.isEmpty()) {
            return;
        }
        // Applied forward straight away; the returned bounds are kept for updateEnd, which starts
        // its repaint region from them.
        preparedContainerDirtyBounds =
                page.getGraphicManager().getContainerManager().applyBatchFromAction(containerMutations, true);
        preparedContainerStateApplied = true;
    }

    public boolean hasContainerMutations() {
        return !containerMutations.isEmpty();
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_COPY;
    }

    @Override
    protected void onDoing(Object data) {
        // Intermediate updates take the same path as the end and post a COPY_END message.
        onEnd(data);
    }
    /**远端操作画布尺寸*/
    protected Size originDrawerSize = new Size(0, 0);

    public Size getOriginDrawerSize() {
        return originDrawerSize;
    }

    public void setOriginDrawerSize(Size originDrawerSize) {
        this.originDrawerSize = originDrawerSize;
    }

    @Override
    protected void onEnd(Object data) {
        if (page.getDrawer() != null) {
            // The copy message carries a list of actions; here it holds just this one.
            List<MSAction> actions = new ArrayList<>();
            actions.add(this);
            MSWBCopyMsg msg = new MSWBCopyMsg(MSWBDrawerMessageType.COPY_END, actions);
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * 直接设置已经copy完毕的图形
     * */
    public void justSetCopyList(List<MSGraphic> graphics){
        copiedGraphics.clear();
        for (MSGraphic elem : graphics) {
            // Each copy takes this action's user info before it is moved and registered.
            elem.setUserInfo(getUserInfo());
            // 按当前画布尺寸计算图形偏移
            int w = GlobalDataManager.getInstance().getDrawerWidth();
            int h = GlobalDataManager.getInstance().getDrawerHeight();

            Matrix matrix = new Matrix();
            // The offset is the ratio times the current canvas size: offsetRatioX 0.05 on a 1000
            // px wide canvas moves the copy 50 px right, and a negative ratio moves it left.
            matrix.postTranslate(offsetRatioX * w, offsetRatioY * h);
            elem.transform(matrix);
            elem.transformEnd();

            copiedGraphics.add(elem);
            page.getGraphicManager().addGraphic(elem);
        }
    }

    public float getOffsetRatioX() {
        return offsetRatioX;
    }

    public void setOffsetRatioX(float offsetRatioX) {
        this.offsetRatioX = offsetRatioX;
    }

    public float getOffsetRatioY() {
        return offsetRatioY;
    }

    public void setOffsetRatioY(float offsetRatioY) {
        this.offsetRatioY = offsetRatioY;
    }

    @Override
    protected void onRedo(Object data) {
        // Only posts COPY_REDO; availability and container state change in updateRedo.
        sendFWBDrawerMessage(MSWBDrawerMessageType.COPY_REDO);
    }

    @Override
    protected void onStart(Object data) {
        for (MSGraphic elem : this.copiedGraphics) {
            // Picture copies register this action as load listener and reload their bitmap, and
            // the page's bitmap memory tally grows by each picture's size.
            if (elem instanceof MSGraphicPic) {
                ((MSGraphicPic) elem).addPicLoadListener(this);
                elem.reload();
                page.addBitmapMemory(((MSGraphicPic) elem).getMemSize());
            }
            page.getGraphicManager().addGraphic(elem);
        }
    }

    @Override
    protected void onUndo(Object data) {
        // Only posts COPY_UNDO; the copies are hidden and container changes reversed in
        // updateUndo.
        sendFWBDrawerMessage(MSWBDrawerMessageType.COPY_UNDO);
    }

    @Override
    protected void onAsync(Object data) {
        onEnd(data);
    }

    private void sendFWBDrawerMessage(int type) {
        MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(type, this);
        if (getUserInfo() != null) {
            // Remote mode is set when the user info is remote or marked as a cached message; with
            // no user info the message keeps its default mode.
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        // Without a drawer the message is dropped.
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    public void release() {
        super.release();
        // Each copy is released before the list is cleared, so the copies must not be used
        // afterwards.
        for (MSGraphic elem : copiedGraphics) {
            elem.release();
        }
        copiedGraphics.clear();
    }


    public void setCopyList(List<MSGraphic> list) {
        copiedGraphics.clear();
        // All prepared container state is reset, so a new list must be prepared again, and a null
        // or empty list leaves the action with no copies.
        containerMutations = Collections.emptyList();
        preparedContainerDirtyBounds = null;
        preparedContainerStateApplied = false;
        containerPlacementPrepared = false;
        if (list == null || list.isEmpty()) {
            return;
        }

        Map<MSGraphic, MSGraphic> copiedByOriginal = new LinkedHashMap<>();
        Map<String, String> idMap = new LinkedHashMap<>();
        // The first pass clones plain graphics only. It skips null entries and clones that come
        // back null, and idMap records old id to new id.
        for (MSGraphic elem : list) {
            if (elem == null || elem instanceof MSGraphicContainer) {
                continue;
            }
            MSGraphic copied = elem.clone();
            if (copied == null) {
                continue;
            }
            copiedByOriginal.put(elem, copied);
            idMap.put(elem.getId(), copied.getId());
        }

        // 容器图形的 clone 要在普通图形全部有新 id 后执行，
        // 这样容器克隆可以把子图 id 重映射到新图形上。
        for (MSGraphic elem : list) {
            if (!(elem instanceof MSGraphicContainer)) {
                continue;
            }
            // When a container's clone returns null, the container is left out and its id stays
            // unmapped, so children copied with it fall back to no parent.
            MSGraphic copied = ((MSGraphicContainer) elem).cloneWithGraphicIdMap(idMap);
            if (copied == null) {
                continue;
            }
            copiedByOriginal.put(elem, copied);
            idMap.put(elem.getId(), copied.getId());
        }

        // The third pass walks the input order, so copiedGraphics keeps the caller's order even
        // though containers were cloned last.
        for (MSGraphic elem : list) {
            MSGraphic copied = copiedByOriginal.get(elem);
            if (copied == null) {
                continue;
            }
            if (!(copied instanceof MSGraphicContainer)) {
                // A plain copy is re-parented to its original parent's clone. If that parent was
                // not copied, for example child A of group G copied without G, the parent id
                // becomes empty and the copy stands alone.
                String localParentId = idMap.get(elem.getParentGraphicId());
                copied.setParentGraphicId(localParentId == null ? "" : localParentId);
            }
            copiedGraphics.add(copied);
            copied.setUserInfo(getUserInfo());
            page.getGraphicManager().addGraphic(copied);
        }
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        // Starts from a copy of the early bounds so the later union and inset do not alter the
        // stored field.
        RectF dirtyBounds = preparedContainerDirtyBounds == null
                ? null
                : new RectF(preparedContainerDirtyBounds);
        // Mutations are applied here only if prepareContainerPlacement did not already apply them.
        if (!preparedContainerStateApplied) {
            dirtyBounds = union(dirtyBounds, applyContainerMutations(true));
        }
        for (MSGraphic graphic : copiedGraphics) {
            RectF bound = graphic.getBound();
            // Copies without bounds add nothing to the repaint region.
            if (bound == null) {
                continue;
            }
            if (dirtyBounds == null) {
                dirtyBounds = new RectF(bound);
            } else {
                dirtyBounds.union(bound);
            }
        }
        if (dirtyBounds != null) {
            // A negative inset grows the box by 5 on each side, so (10,10,50,50) becomes
            // (5,5,55,55).
            dirtyBounds.inset(-5, -5);
        }
        // The thumbnail is marked dirty even when there is nothing to repaint.
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateRedo() {
        RectF dirtyBounds = null;
        for (MSGraphic graphic : copiedGraphics) {
            // Copies are made visible again before their bounds are collected.
            graphic.setAvailable(true);
            RectF bound = graphic.getBound();
            if (bound == null) {
                continue;
            }
            if (dirtyBounds == null) {
                dirtyBounds = new RectF(bound);
            } else {
                dirtyBounds.union(bound);
            }
        }
        // Mutations are reapplied after the copies reappear, the mirror of updateUndo, which
        // reverses them before hiding the copies.
        dirtyBounds = union(dirtyBounds, applyContainerMutations(true));
        if (dirtyBounds != null) {
            dirtyBounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    @Override
    public RectF updateUndo() {
        // Container changes are reversed first and each copy is then hidden; a null result here
        // starts the union from the copies' bounds.
        RectF dirtyBounds = applyContainerMutations(false);
        for (MSGraphic graphic : copiedGraphics) {
            graphic.setAvailable(false);
            RectF bound = graphic.getBound();
            if (bound == null) {
                continue;
            }
            if (dirtyBounds == null) {
                dirtyBounds = new RectF(bound);
            } else {
                dirtyBounds.union(bound);
            }
        }
        if (dirtyBounds != null) {
            dirtyBounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    private RectF applyContainerMutations(boolean forward) {
        // No recorded mutations means no container work and no extra repaint area.
        if (containerMutations.isEmpty()) {
            return null;
        }
        List<MSContainerMutation> mutations = containerMutations;
        if (!forward) {
            // Undo runs on a reversed copy so the stored order stays intact: [m1, m2, m3] is
            // applied as m3, m2, m1 with forward set to false.
            mutations = new ArrayList<>(containerMutations);
            java.util.Collections.reverse(mutations);
        }
        return page.getGraphicManager().getContainerManager().applyBatchFromAction(mutations, forward);
    }

    /**
     * Null-safe union: returns target when source is null, a new copy of source when target is
     * null, and otherwise grows target in place and returns it.
     */
    private static RectF union(RectF target, RectF source) {
        if (source == null) {
            return target;
        }
        if (target == null) {
            return new RectF(source);
        }
        target.union(source);
        return target;
    }


    @Override
    public void updateFrame4CanvasSizeChanged(int w, int h) {

        if (copiedGraphics == null) return;

        int drawerW = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerH = GlobalDataManager.getInstance().getDrawerHeight();

        // The scale is the origin size over the new canvas size, so an origin width of 1920 on a
        // 960 wide canvas gives scaleX 2.
        float scaleX = getOriginDrawerSize().getWidth() * 1.0f / w;
        float scaleY = getOriginDrawerSize().getHeight() * 1.0f / h;
        for (MSGraphic graphic : copiedGraphics) {
            // An id is taken from the copy's id with Utils.getSubStringBeforeC. When it is
            // non-empty and no graphic with that id exists, the copy is skipped entirely,
            // including the offset below.
            String oldGraphicId = Utils.getSubStringBeforeC(graphic.getId());
            if (oldGraphicId != null && !oldGraphicId.isEmpty()) {
                MSGraphic old = page.getGraphicManager().getGraphicById(oldGraphicId);
                if (old == null) {
                    continue;
                }
                // 按原图形的变换修正图形位置
                graphic.transform(old.getTransformMatrix());
                graphic.transformEnd();
            }

            Matrix matrix = new Matrix();
            // Offset equals ratio times current drawer size times scale; with offsetRatioX 0.02,
            // drawer width 960 and scaleX 2, the copy moves 38.4 px.
            matrix.postTranslate(offsetRatioX * drawerW * scaleX, offsetRatioY * drawerH * scaleY);
            graphic.transform(matrix);
            graphic.transformEnd();

            MSWBLogger.i(MSWBLogType.WB_CORE, "MSActionCopy", "legacy_log_i", "copy graphic -> "+graphic.toString());
        }

        MSWBLogger.i(MSWBLogType.WB_CORE, "MSActionCopy", "legacy_log_i", "w -> " +w + " h -> " + h + " drawerWidth -> "+drawerW+
                " drawerHeight -> " + drawerH+
                " scaleX -> "+scaleX + " scaleY -> "+ scaleY + "getOriginDrawerSize ->" +getOriginDrawerSize() + " offsetRatioX -> " + offsetRatioX +
                " offsetRatioY -> " + offsetRatioY);


    }

    @Override
    public void resetTransformState() {
        if (copiedGraphics != null) {
            for (MSGraphic graphic : copiedGraphics) {
                // Only copies that implement the frame interface themselves get their transform
                // state reset; others are left as they are.
                if (graphic instanceof MSAutoChangeGraphicFrameInterface) {
                    ((MSAutoChangeGraphicFrameInterface) graphic).resetTransformState();
                }
            }
        }
    }

    @Override
    public void onPicLoadSuccess(MSGraphic graphic) {
        MSWBLogger.i(MSWBLogType.WB_CORE, "copyAction", "legacy_log_i", "\u56fe\u7247\u52a0\u8f7d\u6210\u529f\u4e86!");
        // The thumbnail is refreshed on every successful load, whatever the picture category.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphic instanceof  MSGraphicPic) {
            MSGraphicPic pic = (MSGraphicPic)graphic;
            // Only NORMAL pictures are flagged bitmap-ready and trigger a DRAWPIC_REC draw
            // request.
            if(pic.getPicCategory()== MSPicCategory.NORMAL){
                pic.setBitmapReady(true);

                MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWPIC_REC, this);
                if (page.getDrawer() != null) {
                    page.getDrawer().requestDraw(msg);
                }
            }
        }
    }

    @Override
    public void onPicLoadFailed(MSGraphic graphic, String msg) {
    }

    @Override
    public void onPicLoadRemoved(MSGraphic graphic) {
        // A removed picture only marks the thumbnail dirty; no draw request is posted.
        MSWBLogger.i(MSWBLogType.WB_CORE, "copyAction", "legacy_log_i", "\u56fe\u7247\u79fb\u9664\u6210\u529f\u4e86!");
        page.getPageThumbnail().dirtyThumbnail();
    }
}
