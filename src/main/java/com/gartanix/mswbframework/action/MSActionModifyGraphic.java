/*
 * Records a change to a group of graphics as an undoable action. onStart saves each graphic's
 * current properties in originMap under its id. onDoing and setToModifiedMap replace the target
 * properties in toModifiedMap while holding mapLock. Each lifecycle callback only posts a drawer
 * message that carries this action. The update methods are what apply a map to the graphics,
 * restore their stacking order where needed and return a redraw rectangle padded by 5 on every
 * side. applyTopToStack, applyBackToStack and applyColorToGraphics build id-to-properties maps of
 * the same shape as toModifiedMap.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageThumbnail;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSActionModifyGraphic extends MSAction {
    /**
     * The graphics this action works on. setModifiedGraphics swaps in the caller's list itself, so
     * later edits to that list show up here.
     */
    private List<MSGraphic> modifiedGraphics = new ArrayList<>();
    /**
     * Maps each id to the properties saved in onStart. updateUndo reads it to put each graphic
     * back.
     */
    private Map<String, Map<String, Object>> originMap = new HashMap<>();
    /**
     * Maps each id to the target properties. Writes happen under mapLock; updateDoing and
     * updateEnd also read it under mapLock.
     */
    private Map<String, Map<String, Object>> toModifiedMap = new HashMap<>();
    private final Object mapLock = new Object();
    /**
     * An extra graphic whose bound is merged into updateEnd's rectangle once, after which it is
     * cleared.
     */
    private MSGraphic selectedUI;

    public MSActionModifyGraphic(MSPage page) {
        super(page);
    }

    public List<MSGraphic> getModifiedGraphics() {
        return modifiedGraphics;
    }

    public Map<String, Map<String, Object>> getOriginMap() {
        return originMap;
    }

    /**
     * Brings the graphics to the front, then reads where each one now sits. For example, a graphic
     * at position 4 after the move gives {id: {"index": 4}}.
     */
    public Map<String, Map<String, Object>> applyTopToStack() {
        Map<String, Map<String, Object>> addHashMap = new HashMap<>();
        // Returns an empty map, with nothing moved, when there are no graphics, no page or no
        // graphic manager.
        if (modifiedGraphics.size() <= 0)
            return addHashMap;

        if (page == null)
            return addHashMap;

        if (page.getGraphicManager() == null)
            return addHashMap;

        page.getGraphicManager().bringToFront(modifiedGraphics);
        page.getGraphicManager().clearRestoreFlags(modifiedGraphics);

        List<MSGraphic> allGraphic = page.getGraphicManager().getGraphics();

        for (MSGraphic ms : modifiedGraphics) {
            // A graphic that is no longer in the manager's list gets -1 here and is left out of
            // the result.
            int index = allGraphic.indexOf(ms);
            if (index >= 0) {
                Map<String, Object> propertys = new HashMap<>();
                propertys.put("index", index);
                addHashMap.put(ms.getId(), propertys);
            }
        }

        return addHashMap;
    }

    /**
     * Same as applyTopToStack, except the graphics are sent to the back first.
     */
    public Map<String, Map<String, Object>> applyBackToStack() {
        Map<String, Map<String, Object>> addHashMap = new HashMap<>();
        if (modifiedGraphics.size() <= 0)
            return addHashMap;

        if (page == null)
            return addHashMap;

        if (page.getGraphicManager() == null)
            return addHashMap;

        page.getGraphicManager().sendToBack(modifiedGraphics);
        page.getGraphicManager().clearRestoreFlags(modifiedGraphics);

        List<MSGraphic> allGraphic = page.getGraphicManager().getGraphics();

        for (MSGraphic ms : modifiedGraphics) {
            int index = allGraphic.indexOf(ms);
            if (index >= 0) {
                Map<String, Object> propertys = new HashMap<>();
                propertys.put("index", index);
                addHashMap.put(ms.getId(), propertys);
            }
        }

        return addHashMap;
    }

    /**
     * Builds the map {id: {"color": color}} for each graphic but changes nothing. The colour only
     * takes effect once the map is passed to modify.
     */
    public Map<String, Map<String, Object>> applyColorToGraphics(String color) {
        Map<String, Map<String, Object>> addHashMap = new HashMap<>();
        if (modifiedGraphics.size() <= 0)
            return addHashMap;

        for (MSGraphic graphic : modifiedGraphics) {
            Map<String, Object> propertys = new HashMap<>();
            propertys.put("color", color);
            addHashMap.put(graphic.getId(), propertys);
        }

        return addHashMap;
    }

    public void applyColorToGraphicsTemp(String color) {
        if (color.isEmpty())
            return;

        if (modifiedGraphics.size() <= 0)
            return;

        for (MSGraphic graphic : modifiedGraphics) {
        }
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_MODIFYGRAPHIC;
    }

    /**
     * A null map leaves the current targets as they are. Otherwise the contents are replaced in
     * the same map object, so a reference from getToModifiedMap stays valid.
     */
    public void setToModifiedMap(Map<String, Map<String, Object>> map) {
        synchronized (mapLock) {
            if (map != null) {
                toModifiedMap.clear();
                toModifiedMap.putAll(map);
            }
        }
    }

    /**
     * Returns the live map without taking mapLock.
     */
    public Map<String, Map<String, Object>> getToModifiedMap() {
        return toModifiedMap;
    }

    /**
     * Applies the target properties again and restores stacking order once data has been loaded.
     * Ids with no entry are skipped.
     */
    public void refreshAfterLoadData() {
        if (modifiedGraphics != null && !modifiedGraphics.isEmpty()) {
            for (MSGraphic g : modifiedGraphics) {
                Map<String, Object> props = toModifiedMap.get(g.getId());
                if (props != null) {
                    g.modify(props);
                }
            }
            // Needs page and its graphic manager to be set; unlike the stack helpers, this method
            // does not check for null.
            page.getGraphicManager().restoreOrder(modifiedGraphics);
        }
    }

    @Override
    protected void onDoing(Object data) {
        // Data that is not a map is ignored and no message is sent. The cast below assumes string
        // keys and inner property maps.
        if (!(data instanceof Map<?, ?>)) {
            return;
        }

        synchronized (mapLock) {
            toModifiedMap.clear();
            toModifiedMap.putAll((Map<String, Map<String, Object>>) data);
        }

        sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_DOING);
    }

    @Override
    protected void onEnd(Object data) {
        // If the action ended with no target changes, it removes itself from the action manager
        // instead of reporting an end.
        if (toModifiedMap == null || toModifiedMap.isEmpty()) {
            page.getActionManager().removeAction(this);
        }
        else {
            sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_END);
        }
    }

    @Override
    protected void onRedo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_REDO);
    }

    @Override
    protected void onStart(Object data) {
        for (MSGraphic ms : modifiedGraphics) {
            // Saves the state before the change. It must run before any modify call, because
            // updateUndo has only these maps to go back to.
            originMap.put(ms.getId(), ms.getProps());
        }

        sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_START);
    }

    @Override
    protected void onUndo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_UNDO);
    }

    @Override
    protected void onAsync(Object data) {
        // The async path follows onEnd, but it reports DOING rather than END.
        if (toModifiedMap == null || toModifiedMap.isEmpty()) {
            page.getActionManager().removeAction(this);
        }
        else {
            sendFWBDrawerMessage(MSWBDrawerMessageType.MODIFYGRAPHIC_DOING);
        }
    }

    /**
     * The message is marked as remote when the user is in remote mode or the message came from
     * cache. With no drawer, nothing is sent.
     */
    private void sendFWBDrawerMessage(int msgType) {
        MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(msgType, this);
        if (getUserInfo() != null)
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());

        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    public void setModifiedGraphics(List<MSGraphic> modifiedGraphics) {
        this.modifiedGraphics = modifiedGraphics;
    }

    public void setOriginMap(Map<String, Map<String, Object>> originMap) {
        this.originMap = originMap;
    }

    public MSGraphic getSelectedUI() {
        return selectedUI;
    }

    public void setSelectedUI(MSGraphic selectedUI) {
        this.selectedUI = selectedUI;
    }

    /**
     * Each bound is read before modify, so the rectangle covers where the graphics were. Padding
     * example: a bound of (10,10,20,20) becomes (5,5,25,25). If there are no graphics, the result
     * is null.
     */
    @Override
    public RectF updateDoing() {
        RectF result = null;
        synchronized (mapLock) {
            for (MSGraphic g : modifiedGraphics) {
                if (result == null) {
                    result = new RectF(g.getBound());
                }
                else {
                    result.union(g.getBound());
                }

                Map<String, Object> props = toModifiedMap.get(g.getId());
                if (props != null) {
                    g.modify(props);
                }
            }
        }

        if (result != null) {
            result.left -= 5f;
            result.right += 5f;
            result.top -= 5f;
            result.bottom += 5f;
        }
        return result;
    }

    @Override
    public RectF updateEnd() {
        RectF result = null;
        synchronized (mapLock) {
            for (MSGraphic g : modifiedGraphics) {
                if (result == null) {
                    result = new RectF(g.getBound());
                }
                else {
                    result.union(g.getBound());
                }

                Map<String, Object> props = toModifiedMap.get(g.getId());
                if (props != null) {
                    g.modify(props);
                }
            }
        }

        // The selected graphic's bound is added after the loop, so any selection frame gets
        // redrawn too.
        if (selectedUI != null) {
            if (result == null) {
                result = new RectF(selectedUI.getBound());
            }
            else {
                result.union(selectedUI.getBound());
            }
        }

        if (result != null) {
            result.left -= 5f;
            result.right += 5f;
            result.top -= 5f;
            result.bottom += 5f;
        }

        MSPageThumbnail thumbnail = page.getPageThumbnail();
        if (thumbnail != null)
            thumbnail.dirtyThumbnail();

        // Clearing this means a later updateEnd does not include the old selection.
        selectedUI = null;
        return result;
    }

    /**
     * Unlike updateDoing, this method reads each bound after modify, so the rectangle covers the
     * new state. It reads toModifiedMap without taking mapLock.
     */
    @Override
    public RectF updateRedo() {
        RectF result = null;
        for (MSGraphic g : modifiedGraphics) {

            Map<String, Object> props = toModifiedMap.get(g.getId());
            if (props != null) {
                g.modify(props);
            }

            if (result == null) {
                result = new RectF(g.getBound());
            }
            else {
                result.union(g.getBound());
            }
        }
        page.getGraphicManager().restoreOrder(modifiedGraphics);

        if (result != null) {
            result.left -= 5f;
            result.right += 5f;
            result.top -= 5f;
            result.bottom += 5f;
        }

        MSPageThumbnail thumbnail = page.getPageThumbnail();
        if (thumbnail != null)
            thumbnail.dirtyThumbnail();

        return result;
    }

    @Override
    public RectF updateUndo() {
        RectF result = null;
        // Only graphics that have a saved entry add to the rectangle, and each bound is read
        // before the old properties are put back.
        for (MSGraphic g : modifiedGraphics) {

            Map<String, Object> props = originMap.get(g.getId());
            if (props != null) {
                if (result == null) {
                    result = new RectF(g.getBound());
                }
                else {
                    result.union(g.getBound());
                }
                g.modify(props);
            }
        }
        page.getGraphicManager().restoreOrder(modifiedGraphics);

        if (result != null) {
            result.left -= 5f;
            result.right += 5f;
            result.top -= 5f;
            result.bottom += 5f;
        }

        MSPageThumbnail thumbnail = page.getPageThumbnail();
        if (thumbnail != null)
            thumbnail.dirtyThumbnail();

        return result;
    }

    @Override
    public RectF updateStart() {
        return null;
    }
}
