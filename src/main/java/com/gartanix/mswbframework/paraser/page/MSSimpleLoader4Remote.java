/*
 * Turns whiteboard data received as nested maps into pages, graphics and actions on an
 * MSPageManager. loadDataForWBStatus reconciles the page list with the "pd" entries of a status
 * map. loadDataForAsync applies one instruction, made of an action map "a", an optional graphic
 * map "g" and a target page id "a_cp_id". loadIncrementDataFromServer runs the first and then the
 * second for each history item, with drawing turned off. loadDataFromServer instead releases and
 * recreates its own msPageManager, builds every page from the status and replays the history
 * inline, and both status paths share one timestamp so a status no newer than the last accepted
 * one is skipped.
 */
package com.gartanix.mswbframework.paraser.page;

import android.util.Log;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.action.MSActionRedo4Remote;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.MSActionUndo4Remote;
import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.graphic.MSAutoUpdateColorInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.action.MSActionLoader;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswbframework.paraser.page.bg.MSPageBgLoader;
import com.gartanix.mswbframework.paraser.page.pagemanager.MSPageManagerLoader;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds the remote-sync entry points on top of the loaders that MSSimplePageLoader registers; page,
 * action, graphic and background parsing all go through those registrations.
 */
public class MSSimpleLoader4Remote extends MSSimplePageLoader {

    private static final String TAG = "MSSimpleLoader4Remote";

    /**
     * Its page loader is set to this instance in the constructor, so
     * msPageManagerLoader.getPageLoader() below resolves back to the loaders registered by this
     * class.
     */
    MSPageManagerLoader msPageManagerLoader;

    /**
     * Only loadDataFromServer replaces and fills this manager; the status, async and increment
     * methods work on the manager passed in by the caller.
     */
    public MSPageManager msPageManager;

    public MSSimpleLoader4Remote(MSLoaderContext loaderContext) {
        super(loaderContext);
        msPageManagerLoader = new MSPageManagerLoader(loaderContext);

        msPageManagerLoader.setPageLoader(this);

        msPageManager = new MSPageManager();

    }

    /**
     * Timestamp of the last accepted status; starting at -1 lets a first status with a missing
     * "ts" (read as 0) through, while a second such status is then skipped because 0 <= 0.
     */
    private long wbStatusUpdatedTime = -1;


    /**
     * Returns early when the status "ts" is not newer than the last accepted one. Otherwise, with
     * no "pd" it only makes sure one page exists; with "pd" it removes pages whose id is absent,
     * loads missing pages, refreshes backgrounds, reorders pages to match "pd" and selects "cp".
     */
    public void loadDataForWBStatus(Map<String, Object> dataMap, MSPageManager fpagemanager) {
        boolean fplistEmpty = dataMap == null || dataMap.isEmpty();

        Long ts = Utils.getValue(dataMap, "ts", Long.class, 0L);

        if (ts <= wbStatusUpdatedTime) {
            Log.i(TAG, "loadDataForWBStatus 中 ，新获取的指令时间戳小于或者等于了最新的时间戳，说明是之前的指令被拉回来了");
            return;
        }

        // The timestamp is recorded before the page data is read, so this status counts as
        // accepted even if its "pd" turns out empty.
        wbStatusUpdatedTime = ts;

        ArrayList<Map<String, Object>> pd = Utils.getValue(dataMap, "pd", ArrayList.class, null);
        List<MSPage> pages = fpagemanager.getPages();
        // An empty page list from the server never clears local pages; it only creates a blank
        // page when the manager has none.
        if (pd == null || pd.isEmpty()) {

            if (pages.isEmpty()) {
                MSPage fpage = fpagemanager.generatePage();
                fpagemanager.addPage(fpage);
            }

        } else {
            List<String> pageIdList = new ArrayList<>();
            Map<String, Map<String, Object>> pageMap = new HashMap<>();
            // Entries without an "id" are dropped, so they neither create pages nor keep an
            // existing page alive; a repeated id appears twice in pageIdList but the map keeps
            // only its last entry.
            for (Map<String, Object> dd : pd) {
                String id = Utils.getValue(dd, "id", String.class, null);
                if (id != null) {
                    pageIdList.add(id);
                    pageMap.put(id, dd);
                }
            }
            //why 这里一定要先删除多余的page 之后在把新的数据进行添加，因为如果新的添加到index 0 的位置之后别的id 的page index 也会跟着改变，就不会在删除以前 index 的page 了

            for (MSPage fpage : pages) {
                if (!pageIdList.contains(fpage.getId())) {
                    int indexOfPage = pages.indexOf(fpage);

                    if (indexOfPage >= 0 && indexOfPage < pages.size()) {
                        pages.remove(indexOfPage);
                    }
                }
            }

            // An active index of -1 marks that no page is active once every local page was
            // removed.
            if (pages.size() == 0) {
                fpagemanager.setActivePageIndex(-1);
            }

            // index is the target position in the manager, advancing once per id in server order,
            // so the Nth id in "pd" ends up at position N.
            int index = 0;
            for (String pageId : pageIdList) {
                MSPage fpage = fpagemanager.getPageById(pageId);
                if (fpage == null) {
                    // Pages new to this client are parsed by the registered page loader and
                    // inserted directly at their server position.
                    fpage = msPageManagerLoader.getPageLoader().load(pageMap.get(pageId));
                    fpagemanager.addPageAt(fpage, index);

                    // The new page's action manager reports to the manager that now holds it.
                    fpage.getActionManager().setDelegate(fpagemanager);

                } else {
                    Map<String, Object> pagemap = pageMap.get(pageId);
                    // The background is only revisited when the entry carries a "bgt" type code
                    // with a registered background loader; otherwise the existing background
                    // stays.
                    if (pagemap.containsKey("id") && pagemap.containsKey("bgt")) {
                        int bgtype = (int) pagemap.get("bgt");
                        MSPageBgLoader pageBgLoader = this.pageBgLoader.get(bgtype);
                        if (pageBgLoader != null) {

                            MSPageBgDrawable fbackground = pageBgLoader.load((Map<String, Object>) pagemap.get("bg"));

                            if (fbackground != null) {

                                // A different background type always replaces the page background;
                                // with the same type only a DotDrawable is compared, and it is
                                // replaced when its background or dot color differs, so an
                                // identical background is left as is.
                                if (fpage.getBackground().getType() != fbackground.getType()) {
                                    fpage.setBackground(fbackground);
                                } else {
                                    if (fpage.getBackground() instanceof DotDrawable) {
                                        DotDrawable dotDrawable = (DotDrawable) fpage.getBackground();
                                        DotDrawable screenDotDrawable = (DotDrawable) fbackground;
                                        if (dotDrawable.getBgColor() != screenDotDrawable.getBgColor() || dotDrawable.getDotColor() != screenDotDrawable.getDotColor()) {
                                            fpage.setBackground(fbackground);
                                        }
                                    }
                                }


                            }
                        }

                    }

                    // Moves an existing page to its server position; for example with local pages
                    // [A, B] and "pd" ids [B, A], B is found at 1 while index is 0, so it is
                    // removed and reinserted at 0, giving [B, A], and A then already sits at 1.
                    int indexofPage = pages.indexOf(fpage);
                    if (indexofPage != index) {
                        pages.remove(indexofPage);
                        fpagemanager.addPageAt(fpage, index);
                    }

                }

                index++;
            }

            // "cp" defaults to 0 when absent and is passed to selectPage as a position.
            Integer cp = fplistEmpty ? Integer.valueOf(0) : Utils.getValue(dataMap, "cp", Integer.class, 0);
            fpagemanager.selectPage(cp);
        }


    }

    /**
     * Reads the remote canvas size from "ws_w" and "ws_h", falling back to the local drawer width
     * and height from GlobalDataManager when a key is missing.
     */
    public Size loadWBCanvasSizeData(Map<String, Object> map) {
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();
        int wa_w = Utils.getValue(map, "ws_w", Integer.class, width);
        int wa_h = Utils.getValue(map, "ws_h", Integer.class, height);

        return new Size(wa_w, wa_h);
    }

    /**
     * 解析实时返回的指令，并执行在画板上
     *
     * @param dataMap
     * @param fpagemanager
     * @param isDraw
     */
    public void loadDataForAsync(Map<String, Object> dataMap, MSPageManager fpagemanager, Boolean isDraw) {

        // The action map "a" is required; the graphic map "g" is optional, and a missing or
        // unknown graphic type just yields no graphic loader.
        Map<String, Object> actionMap = Utils.getValue(dataMap, "a", Map.class, null);
        Map<String, Object> graphicMap = Utils.getValue(dataMap, "g", Map.class, null);

        if (actionMap == null) {
            Log.e(TAG, "loadDataForAsync 没有actionMap");
            return;
        }

        Integer actiontype = Utils.getValue(actionMap, "type", Integer.class, -1);

        // The action type code selects the parser registered in MSSimplePageLoader; an
        // unregistered type leaves actionLoader null and the whole instruction is ignored.
        MSActionLoader actionLoader = msPageManagerLoader.getPageLoader().getActionManagerLoader().getActionLoader(actiontype);

        Integer graphictype = Utils.getValue(graphicMap, "type", Integer.class, -1);
        MSGraphicLoader graphicLoader = msPageManagerLoader.getPageLoader().getGraphicLoader(graphictype);

        if (actionLoader != null) {

            // A missing "ts" is stored on the action as -1.
            long ts = Utils.getValue(dataMap, "ts", Long.class, -1L);

            String cp_id = (String) dataMap.get("a_cp_id");

            if (cp_id == null || cp_id.isEmpty()) {
                Log.e(TAG, "loadDataForAsync 这里解析action获取不到pageid");
                return;
            }

            // The target page must already exist in the given manager, which is why
            // loadIncrementDataFromServer applies the status before the history.
            MSPage fpage = fpagemanager.getPageById(cp_id);

            if (fpage == null) {
                Log.e(TAG, "loadDataForAsync 历史数据中，没有查找到这个pageid -> " + cp_id);
                return;
            }


            MSGraphic fgraphic = null;
            if (graphicLoader != null) {
                // The graphic is parsed and added to the page before the action is parsed; a
                // graphic that fails to parse is logged and the action is still loaded.
                fgraphic = graphicLoader.load4Remote(graphicMap);
                if (fgraphic == null) {
                    Log.e(TAG, "loadDataForAsync fgraphic 创建失败了");
                } else {

                    fpage.getGraphicManager().addGraphic(fgraphic);

//                    添加跟随背景色的系统内部
                    if (fpage.getGraphicManager().canBeAdd2AutoUpdateColorSet(fgraphic)) {
                        // Graphics that the graphic manager accepts for automatic color updates
                        // are cast to MSAutoUpdateColorInterface and updated against this page.
                        MSAutoUpdateColorInterface autoUpdateColorInterface = (MSAutoUpdateColorInterface) fgraphic;
                        fpage.getGraphicManager().updateAutoColorGraphic(autoUpdateColorInterface, fpage);
                    }
                }
            }


            MSAction fAction = actionLoader.load4Remote(fpage, actionMap);

            if (fAction == null) {
                Log.e(TAG, "loadDataForAsync faction没有创建成功");
                return;
            }

            // Live instructions set cacheMsg to false on their user info; the full replay in
            // loadDataFromServer leaves this flag untouched.
            fAction.getUserInfo().setCacheMsg(false);

            fAction.setTimestamp(ts);

            // The graphic takes the same user info object as its action.
            if (fgraphic != null) {
                fgraphic.setUserInfo(fAction.getUserInfo());
            }

            // Undo and redo instructions are not added to the action manager; they only name an
            // earlier action by id, which is undone or redone in place.
            if (fAction.getType() == MSActionType.ACTION_UNDO) {
                MSActionUndo4Remote actionUndo = (MSActionUndo4Remote) fAction;
                if (actionUndo.getUndoActionId() == null) {
                    Log.e(TAG, "undo action id为空!!! -> " + actionUndo.getId());
                    return;
                }

                fpage.getActionManager().undoAction(actionUndo.getUndoActionId());
                // During history replay (isDraw false) the target action's updateUndo is called
                // directly, since async at the end only runs when drawing.
                if (!isDraw){
                    MSAction undoAction = fpage.getActionManager().getActionById(((MSActionUndo4Remote) fAction).getUndoActionId());
                    if (undoAction == null) {
                        return;
                    }
                    undoAction.updateUndo();
                }


            } else if (fAction.getType() == MSActionType.ACTION_REDO) {
                MSActionRedo4Remote actionRedo = (MSActionRedo4Remote) fAction;
                if (actionRedo.getRedoActionId() == null) {
                    Log.e(TAG, "redo action id为空!!! -> " + actionRedo.getId());
                    return;
                }

                fpage.getActionManager().redoAction(actionRedo.getRedoActionId());

                // As for undo, without drawing the redone action is refreshed through updateRedo.
                if (!isDraw){
                    MSAction undoAction = fpage.getActionManager().getActionById(((MSActionRedo4Remote) fAction).getRedoActionId());
                    if (undoAction == null) {
                        return;
                    }
                    undoAction.updateRedo();
                }


            } else if (fAction.getType() == MSActionType.ACTION_RECTERASURE) {
                MSActionRectErasure rectErasure = (MSActionRectErasure) fAction;

                // A rectangle erasure that neither created nor deleted graphics is not recorded,
                // though it still reaches async below when drawing.
                if (rectErasure.getCreateGraphics().isEmpty() && rectErasure.getDeleteGraphics().isEmpty()) {

                } else {
                    fpage.getActionManager().addAction(fAction);
                }

            } else {
                fpage.getActionManager().addAction(fAction);

            }

            // Only live instructions are executed on the canvas here; replayed history goes
            // through the updateUndo and updateRedo calls above instead.
            if (isDraw) {
                fAction.async(null);
            }

        }

    }


    /**
     * 处理增量历史消息（断线重连后）
     *
     * @param dataMap
     * @param historys
     * @param fpagemanager
     */
    public void loadIncrementDataFromServer(Map<String, Object> dataMap, List<Map<String, Object>> historys, MSPageManager fpagemanager) {

        Log.i(TAG, "处理增量历史消息（断线重连后）");
        // Only makes sure this.msPageManager exists; the status and history below are applied to
        // the fpagemanager argument.
        if (this.msPageManager == null) {
            Log.e(TAG, "loadDataFromServer 时 fpagemanager为空，重新创建一下");
            this.msPageManager = new MSPageManager();
        }

//        回显 page 相关数据
        loadDataForWBStatus(dataMap, fpagemanager);


        // Each history item goes through loadDataForAsync with isDraw false, in list order, so an
        // undo or redo whose target is not yet on the page finds no action to update.
        for (Map<String, Object> itemHistory : historys) {
            loadDataForAsync(itemHistory, fpagemanager, false);
        }

    }

    /**
     * 重新创建 fpageManager，并按白板状态和历史指令还原页面
     *
     * @param wbStatus
     * @param historys
     */
    public void loadDataFromServer(Map<String, Object> wbStatus, List<Map<String, Object>> historys) {


        Log.i(TAG, "loadDataFromServer 打印一下历史 status -> " + wbStatus);

        // The previous manager is released and a fresh one is created in both branches, so this
        // replaces the whole board rather than merging into it.
        if (this.msPageManager == null) {
            Log.e(TAG, "loadDataFromServer 时 fpagemanager为空，重新创建一下");
            this.msPageManager = new MSPageManager();
        } else {
            this.msPageManager.release();
            this.msPageManager = new MSPageManager();
        }

        boolean fplistEmpty = wbStatus == null || wbStatus.isEmpty();


        // A missing "ts" reads as 0; the max below keeps the stored timestamp from moving
        // backwards.
        long ts = Utils.getValue(wbStatus, "ts", Long.class, 0L);

        // The manager was just recreated, so its pages are always rebuilt from the status.
        if (ts > wbStatusUpdatedTime || this.msPageManager.getPages().isEmpty()) {
            // 允许刷新

            ArrayList<Map<String, Object>> pd = Utils.getValue(wbStatus, "pd", ArrayList.class, null);
            // With no "pd" a single blank page is generated instead of parsed pages.
            if (pd == null || pd.isEmpty()) {
                MSPage fpage = this.msPageManager.generatePage();
                this.msPageManager.addPage(fpage);

            } else {

                for (Map<String, Object> sd : pd) {
                    MSPage fpage = msPageManagerLoader.getPageLoader().load(sd);
                    // Each loaded page's action manager reports to the new manager, as in
                    // loadDataForWBStatus.
                    fpage.getActionManager().setDelegate(this.msPageManager);
                    this.msPageManager.addPage(fpage);
                }

            }
            wbStatusUpdatedTime = Math.max(wbStatusUpdatedTime, ts);

        } else {
            Log.i(TAG, "loadDataFromServer 中 ，新获取的指令时间戳小于或者等于了最新的时间戳，说明是之前的指令被拉回来了");
        }

        // With a null or empty status map page 0 is selected; otherwise "cp", defaulting to 0.
        Integer cp = fplistEmpty ? Integer.valueOf(0) : Utils.getValue(wbStatus, "cp", Integer.class, 0);

        this.msPageManager.selectPage(cp);


        // History replay mirrors loadDataForAsync with drawing off, but items without an action
        // map, page id, page or parsed action are skipped with continue, and pages come from
        // this.msPageManager.
        for (Map<String, Object> itemHistory : historys) {


            Map<String, Object> actionMap = Utils.getValue(itemHistory, "a", Map.class, null);
            Map<String, Object> graphicMap = Utils.getValue(itemHistory, "g", Map.class, null);

            if (actionMap == null) {
                Log.e(TAG, "loadDataFromServer 没有actionMap");
                continue;
            }

            Integer actiontype = Utils.getValue(actionMap, "type", Integer.class, -1);

            MSActionLoader actionLoader = msPageManagerLoader.getPageLoader().getActionManagerLoader().getActionLoader(actiontype);

            Integer graphictype = Utils.getValue(graphicMap, "type", Integer.class, -1);
            MSGraphicLoader graphicLoader = msPageManagerLoader.getPageLoader().getGraphicLoader(graphictype);

            if (actionLoader != null) {

                // Reuses ts for each item's own timestamp; a missing one becomes -1.
                ts = Utils.getValue(itemHistory, "ts", Long.class, -1L);

                String cp_id = (String) itemHistory.get("a_cp_id");

                if (cp_id == null || cp_id.isEmpty()) {
                    Log.e(TAG, "loadDataFromServer 这里解析action获取不到pageid");
                    continue;
                }

                // When the status map was null or empty every action goes to page 0, the page
                // generated above, whatever its "a_cp_id".
                MSPage fpage = fplistEmpty ? this.msPageManager.getPage(0) : this.msPageManager.getPageById(cp_id);

                if (fpage == null) {
                    Log.e(TAG, "loadDataFromServer 历史数据中，没有查找到这个pageid -> " + cp_id);
                    continue;
                }


                MSGraphic fgraphic = null;
                if (graphicLoader != null) {
                    fgraphic = graphicLoader.load4Remote(graphicMap);
                    if (fgraphic == null) {
                        Log.e(TAG, "loadDataFromServer fgraphic 创建失败了");
                    } else {

                        fpage.getGraphicManager().addGraphic(fgraphic);

//                    添加跟随背景色的系统内部
                        if (fpage.getGraphicManager().canBeAdd2AutoUpdateColorSet(fgraphic)) {
                            MSAutoUpdateColorInterface autoUpdateColorInterface = (MSAutoUpdateColorInterface) fgraphic;
                            fpage.getGraphicManager().updateAutoColorGraphic(autoUpdateColorInterface, fpage);
                        }
                    }
                }


                MSAction fAction = actionLoader.load4Remote(fpage, actionMap);

                if (fAction == null) {
                    Log.e(TAG, "loadDataFromServer faction没有创建成功");
                    continue;
                }

                // cacheMsg is not set here, unlike in loadDataForAsync.
                fAction.setTimestamp(ts);

                if (fgraphic != null) {
                    fgraphic.setUserInfo(fAction.getUserInfo());
                }

                // Undo and redo targets are always refreshed here with updateUndo or updateRedo,
                // and an unknown target id is only logged.
                if (fAction.getType() == MSActionType.ACTION_UNDO) {
                    MSActionUndo4Remote actionUndo = (MSActionUndo4Remote) fAction;

                    if (actionUndo.getUndoActionId() == null) {
                        Log.e(TAG, "undo action id为空!!! -> " + actionUndo.getId());
                        return;
                    }

                    fpage.getActionManager().undoAction(actionUndo.getUndoActionId());


                    MSAction undoAction = fpage.getActionManager().getActionById(((MSActionUndo4Remote) fAction).getUndoActionId());

                    if (undoAction != null) {
                        undoAction.updateUndo();
                    } else {
                        Log.e(TAG, "undo action 为空!!! -> " + actionUndo.getId());
                    }


                } else if (fAction.getType() == MSActionType.ACTION_REDO) {
                    MSActionRedo4Remote actionRedo = (MSActionRedo4Remote) fAction;

                    if (actionRedo.getRedoActionId() == null) {
                        Log.e(TAG, "redo action id为空!!! -> " + actionRedo.getId());
                        return;
                    }

                    fpage.getActionManager().redoAction(actionRedo.getRedoActionId());


                    MSAction undoAction = fpage.getActionManager().getActionById(((MSActionRedo4Remote) fAction).getRedoActionId());
                    if (undoAction != null) {
                        undoAction.updateRedo();
                    } else {
                        Log.e(TAG, "redo action 为空!!! -> " + actionRedo.getId());
                    }

                } else {
                    // Every other action type is appended to the page's action manager, including
                    // a rectangle erasure that changed no graphics, which loadDataForAsync would
                    // drop.
                    fpage.getActionManager().addAction(fAction);

                }


            }

        }

    }

}
