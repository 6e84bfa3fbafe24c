/*
 * Turns remote whiteboard data, a status map plus records that each hold an action map under "a"
 * and an optional graphic map under "g", into pages, backgrounds, graphics and actions inside an
 * MSPageManager. loadDataFromServer discards and rebuilds its own msPageManager from the initial
 * status, then replays every history record onto those pages. loadIncrementDataFromServer merges a
 * later status into a manager the caller supplies and replays missed records through
 * loadDataForAsync without asynchronous sync. loadDataForAsync applies one record at a time. The
 * wbStatusUpdatedTime field is shared by the status loads, so a status whose "ts" is not newer
 * than the last one handled is skipped.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.action.MSActionRedo4Remote;
import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.MSActionUndo4Remote;
import com.gartanix.mswbframework.bg.AbsBgDrawable;
import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.graphic.MSAutoUpdateColorInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository;
import com.gartanix.mswhiteboardsdk.extension.MSPageExtKt;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.pagemanager.MSPageManagerLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单纯的远程ms格式数据加载器
 */
public class MSSimpleLoader4Remote extends MSSimplePageLoader {

    private static final String TAG="MSSimpleLoader4Remote";
    /**
     * Built in the constructor and given this instance as its page loader; the page,
     * action-manager and graphic loaders used below are all reached through getPageLoader().
     */
    MSPageManagerLoader msPageManagerLoader;

    /**
     * Replaced by a fresh manager on every loadDataFromServer call, after the previous one is
     * released.
     */
    public MSPageManager msPageManager;

    /**
     * Starts at -1 so the first status is handled even when it has no "ts" and that defaults to 0;
     * a second status that also lacks "ts" is then skipped, because 0 <= 0.
     */
    private long wbStatusUpdatedTime = -1L;

    /**
     * Passed to MSPageExtKt.setUrl4Background whenever an image background has to be loaded from
     * its download URL.
     */
    private WhiteboardRepository whiteboardRepository = new WhiteboardRepository();


    /**
     * The page manager loader must be created after super(context), because it is built from
     * loaderContext, which the superclass sets up.
     */
    public MSSimpleLoader4Remote(MSLoaderContext context) {
        super(context);
        msPageManagerLoader=new MSPageManagerLoader(this.loaderContext);
        msPageManagerLoader.setPageLoader(this);
        msPageManager=new MSPageManager();
    }

    /**加载画布每页的背景和选中页面 （兼容于后续新增状态信息，不做解析）**/
    public void loadDataForWBStatus(Map<String, Object> status,MSPageManager fpagemanager) {
        // When status is null or empty, ischange ends up false, so "cp" is not read and page 0 is
        // selected.
        boolean ischange = true;
        if (status == null || status.isEmpty()) {
            //没有任何write board的状态信息，说明全都是默认的
            ischange = false;
        }
        int current_page_index = 0;
        long ts = Utils.getValue(status, "ts", Long.class, 0L);
        // Gate on the shared timestamp: with wbStatusUpdatedTime 500, a status with ts 500 or 480
        // returns here and leaves pages untouched, while ts 501 goes on and becomes the new mark.
        if(ts <= wbStatusUpdatedTime) {
            //只处理最新的状态
            Log.i(TAG, "loadDataForWBStatus 中 ，新获取的指令时间戳小于或者等于了最新的时间戳，说明是之前的指令被拉回来了");
            return;
        }

        wbStatusUpdatedTime = ts;
        // "pd" is the ordered list of page maps; the position of each entry in that list becomes
        // the page's index in the manager.
        ArrayList page_data_list = Utils.getValue(status, "pd", ArrayList.class, null);
        List<MSPage> fpages = fpagemanager.getPages();
        if (page_data_list != null && !page_data_list.isEmpty()) {
            List<String> page_ids = new ArrayList<>();
            Map<String, Map<String, Object>> page_data_listmap = new HashMap<>();
            // Page ids are gathered in order, and id to map pairs are stored for lookup; an entry
            // with no "id" is dropped and so plays no part in ordering or creation.
            for (Map<String, Object> page_data : (ArrayList<Map<String, Object>>) page_data_list) {
                String pid = Utils.getValue(page_data, "id", String.class, null);
                if (pid != null) {
                    page_ids.add(pid);
                    page_data_listmap.put(pid, page_data);
                }
            }
            // Pages that the status no longer lists are removed from the manager's own list, so
            // the remaining pages match the server's set before they are reordered.
            for (MSPage fpage : fpages) {
                if (!page_ids.contains(fpage.getId())) {
                    int index = fpages.indexOf(fpage);
                    if (index >= 0 && index < fpages.size()) {
                        fpages.remove(index);
                    }
                }
            }
            // When every page has been removed, the active index is reset to -1 before pages are
            // added back below.
            if (fpages.size() == 0) {
                fpagemanager.setActivePageIndex(-1);
            }

            // current_page_index walks the status order, and each page is put at that slot.
            // Example: ids [B, A] with pages [A, B, C]: C is removed, then B is moved from index 1
            // to 0, giving [B, A], and A already sits at 1.
            for (String page_id : page_ids) {
                MSPage fpage = fpagemanager.getPageById(page_id);
                if (fpage == null) {
                    // A page unknown locally is built from its status map, placed at its status
                    // position and given the manager as its action delegate.
                    MSPage pageadd = msPageManagerLoader.getPageLoader().load(page_data_listmap.get(page_id));
                    fpagemanager.addPageAt(pageadd, current_page_index);
                    pageadd.getActionManager().setDelegate(fpagemanager);
                } else {
                    Map<String, Object> page_data = page_data_listmap.get(page_id);
                    // A known page's background is refreshed only when the map carries both "id"
                    // and "bgt"; "bgt" must be an Integer for this cast.
                    if (page_data.containsKey("id") && page_data.containsKey("bgt")) {
                        int bgt = (Integer) page_data.get("bgt");
                        // Looks up the background loader by type; when none matches, or it returns
                        // null, the current background is kept.
                        MSPageBgLoader pageBgLoader = this.pageBgLoader.get(bgt);
                        if (pageBgLoader != null) {
                            MSPageBgDrawable fpageBgDrawable = pageBgLoader.load((Map<String, Object>) page_data.get("bg"));
                            if (fpageBgDrawable != null) {
                                // When the background kind changes, an image background is fetched
                                // from its URL through the extension function; the callback only
                                // logs. Any other kind is set directly.
                                if (fpage.getBackground().getType() != fpageBgDrawable.getType()) {
                                    if (fpageBgDrawable instanceof MSPagePathBitmapDrawable) {
                                        MSPagePathBitmapDrawable fpagePathBitmapDrawable = (MSPagePathBitmapDrawable)fpageBgDrawable;
                                        MSPageExtKt.setUrl4Background(fpage,fpagePathBitmapDrawable.getDownloadUrlString(),whiteboardRepository,this.loaderContext.getContext(),fpagePathBitmapDrawable.getBgColor(), () -> {
                                            Log.i(TAG,"背景设置成功！执行了 Java 的回调 没有做任何事。");
                                            return null;
                                        });
                                    }else {
                                        fpage.setBackground(fpageBgDrawable);
                                    }
                                } else {
                                    // Same kind of background: the image case is reloaded from the
                                    // new drawable's URL and colour, while the other kinds are
                                    // replaced only when a colour differs.
                                    if (fpage.getBackground() instanceof MSPagePathBitmapDrawable) {
                                        //图片背景每次都重新设置
                                        MSPagePathBitmapDrawable fpagePathBitmapDrawable = (MSPagePathBitmapDrawable)fpageBgDrawable;
                                        MSPageExtKt.setUrl4Background(fpage,fpagePathBitmapDrawable.getDownloadUrlString(),whiteboardRepository, this.loaderContext.getContext(),fpagePathBitmapDrawable.getBgColor(), () -> {
                                            Log.i(TAG,"背景设置成功！执行了 Java 的回调 没有做任何事。");
                                            return null;
                                        });
                                    } else if (fpage.getBackground() instanceof DotDrawable) {
                                        // Both casts hold because the two drawables have the same
                                        // type as checked above; the background is swapped only
                                        // when the background or dot colour differs.
                                        DotDrawable unitbgdrawable = (DotDrawable) fpage.getBackground();
                                        DotDrawable mergeunitbgdrawable = (DotDrawable) fpageBgDrawable;
                                        if (unitbgdrawable.getBgColor() != mergeunitbgdrawable.getBgColor() ||
                                                unitbgdrawable.getDotColor() != mergeunitbgdrawable.getDotColor()) {
                                            fpage.setBackground(fpageBgDrawable);
                                        }
                                    } else {
                                        // Any remaining kind is treated as an AbsBgDrawable, and
                                        // the background and line colours decide whether it is
                                        // replaced.
                                        AbsBgDrawable unitbgdrawable = (AbsBgDrawable) fpage.getBackground();
                                        AbsBgDrawable mergeunitbgdrawable = (AbsBgDrawable) fpageBgDrawable;
                                        if (unitbgdrawable.getBgColor() != mergeunitbgdrawable.getBgColor() ||
                                                unitbgdrawable.getLineColor() != mergeunitbgdrawable.getLineColor()) {
                                            fpage.setBackground(fpageBgDrawable);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Moves an existing page to its status position when its current index
                    // differs, by removing it and inserting it at current_page_index.
                    int index = fpages.indexOf(fpage);
                    if (index != current_page_index) {
                        fpages.remove(index);
                        fpagemanager.addPageAt(fpage, current_page_index);
                    }
                }
                current_page_index++;
            }
            // The page selected is "cp" from a non-empty status, or page 0 when that key is
            // missing.
            int select_page_index = 0;
            if (ischange) {
                select_page_index = Utils.getValue(status, "cp", Integer.class, select_page_index);
            }
            fpagemanager.selectPage(select_page_index);
        }else {
            // With no page list in the status, existing pages are kept as they are; a single
            // generated page is added only when the manager has none.
            if (fpages.isEmpty()) {
                fpagemanager.addPage(fpagemanager.generatePage());
            }
        }
    }

    /**
     * Falls back to the drawer size from GlobalDataManager for any missing key. Example: status
     * {"ws_w": 1920} with a 1280x720 drawer gives 1920x720.
     */
    public Size loadWBCanvasSizeData(Map<String, Object> status) {
        int fwidth = GlobalDataManager.getInstance().getDrawerWidth();
        int fheight = GlobalDataManager.getInstance().getDrawerHeight();
        int width = Utils.getValue(status, "ws_w", Integer.class, fwidth);
        int height = Utils.getValue(status, "ws_h", Integer.class, fheight);
        return new Size(width, height);
    }

    public int loadWBCanvasSizeType(Map<String, Object> status) {
        // Reads the canvas size type from "type" and returns 0 when that key is absent.
        return Utils.getValue(status, "type", Integer.class, 0);
    }

    /** 加载单个action&graphic **/
    public void loadDataForAsync(Map<String, Object> actiondata, MSPageManager fpageManager, Boolean isasync) {
        // A record is applied only when it has an "a" action map; "g" is optional, and without a
        // matching graphic loader no graphic is created.
        Map<String, Object> actionmap = Utils.getValue(actiondata, "a", Map.class, null);
        Map<String, Object> graphicmap = Utils.getValue(actiondata, "g", Map.class, null);
        if (actionmap == null) {
            Log.e(TAG, "loadDataForAsync 没有actionMap");
            return;
        }
        // A missing "type" becomes -1, and the action loader found for that value decides whether
        // anything at all is applied.
        Integer actiontype = Utils.getValue(actionmap, "type", Integer.class, -1);
        MSActionLoader factionloader = msPageManagerLoader.getPageLoader().getActionManagerLoader().getActionLoader(actiontype);
        Integer graphictype = Utils.getValue(graphicmap, "type", Integer.class, -1);
        MSGraphicLoader fgraphicloader = msPageManagerLoader.getPageLoader().getGraphicLoader(graphictype);
        if (factionloader != null) {
            long timestamp = Utils.getValue(actiondata, "ts", Long.class, -1L);
            // The target page id comes from "a_cp_id" on the record itself, not from the action
            // map, and must name a page the manager already holds.
            String pageid = (String) actiondata.get("a_cp_id");
            if (pageid == null || pageid.isEmpty()) {
                Log.e(TAG, "loadDataForAsync 这里解析action获取不到pageid");
            } else {
                MSPage fpage = fpageManager.getPageById(pageid);
                if (fpage == null) {
                    Log.e(TAG, "loadDataForAsync 历史数据中，没有查找到这个pageid -> " + pageid);
                } else {
                    MSGraphic fgraphic = null;
                    if (fgraphicloader != null) {
                        // The graphic is built and added to the page's graphic manager before the
                        // action is loaded; graphics that qualify for automatic colour updates get
                        // their colour refreshed against the page.
                        fgraphic = fgraphicloader.load4Remote(graphicmap);
                        if (fgraphic == null) {
                            Log.e(TAG, "loadDataForAsync fgraphic 创建失败了");
                        } else {
                            fpage.getGraphicManager().addGraphic(fgraphic);
                            if(fpage.getGraphicManager().canBeAdd2AutoUpdateColorSet(fgraphic)) {
                                MSAutoUpdateColorInterface autoUpdateColorInterface = (MSAutoUpdateColorInterface) fgraphic;
                                fpage.getGraphicManager().updateAutoColorGraphic(autoUpdateColorInterface, fpage);
                            }
                        }
                    }
                    // The action is loaded against the resolved page; a null result leaves any
                    // graphic added above in place and skips the remaining steps.
                    MSAction faction = factionloader.load4Remote(fpage, actionmap);
                    if (faction == null) {
                        Log.e(TAG, "loadDataForAsync faction没有创建成功");
                    } else {
                        //由于是历史数据回来的，这里我将数据类型的cacheMsg改了
                        faction.getUserInfo().setCacheMsg(false);
                        // Stamps the record-level "ts", or -1 when it is absent, onto the action.
                        faction.setTimestamp(timestamp);
                        if (fgraphic != null) {
                            // The graphic takes the same user info object as its action.
                            fgraphic.setUserInfo(faction.getUserInfo());
                        }
                        // Set by each branch below; faction.async(null) runs only when both this
                        // flag and isasync are true.
                        boolean shouldDoAsync = false;
                        if (faction.getType() == MSActionType.ACTION_UNDO) {
                            // Undo carries the id of the action it undoes; with no id the whole
                            // record is dropped. When isasync is false, the target action also
                            // gets updateUndo(), and if it can't be found the method returns
                            // early.
                            MSActionUndo4Remote fractionundo = (MSActionUndo4Remote) faction;
                            if (fractionundo.getUndoActionId() == null) {
                                Log.e(TAG, "undo action id为空!!! -> " + fractionundo.getId());
                                return;
                            } else {
                                fpage.getActionManager().undoAction(fractionundo.getUndoActionId());
                                shouldDoAsync=true;
                                if(!isasync) {
                                    MSAction find_undo_action = fpage.getActionManager().getActionById(fractionundo.getUndoActionId());
                                    if(find_undo_action == null){
                                        return;
                                    }
                                    find_undo_action.updateUndo();
                                }
                            }
                        } else if (faction.getType() == MSActionType.ACTION_REDO) {
                            // Redo mirrors undo: redoAction on the target id, then updateRedo() on
                            // the target only when isasync is false.
                            MSActionRedo4Remote fractionredo = (MSActionRedo4Remote) faction;
                            if (fractionredo.getRedoActionId() == null) {
                                Log.e(TAG, "redo action id为空!!! -> " + fractionredo.getId());
                                return;
                            } else {
                                fpage.getActionManager().redoAction(fractionredo.getRedoActionId());
                                shouldDoAsync=true;
                                if(!isasync) {
                                    MSAction find_redo_action = fpage.getActionManager().getActionById(fractionredo.getRedoActionId());
                                    if(find_redo_action == null){
                                        return;
                                    }
                                    find_redo_action.updateRedo();
                                }
                            }
                        } else if (faction.getType() == MSActionType.ACTION_RECTERASURE) {
                            // A rectangle erasure that neither creates nor deletes graphics is not
                            // added, so shouldDoAsync stays false and nothing is synced.
                            MSActionRectErasure fractiondelete = (MSActionRectErasure) faction;
                            if (!fractiondelete.getCreateGraphics().isEmpty() || !fractiondelete.getDeleteGraphics().isEmpty()) {
                                shouldDoAsync = fpage.getActionManager().addActionIfAbsent(faction);
                            }
                        } else {
                            // addActionIfAbsent's result drives the sync, so an action already
                            // present on the page is not synced again.
                            shouldDoAsync = fpage.getActionManager().addActionIfAbsent(faction);
                        }
                        if(isasync) {
                            if(shouldDoAsync) {
                                faction.async(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**获取增量指令 （断线重连后，增量指令接口返回的数据）**/
    public void loadIncrementDataFromServer(Map<String, Object> status, List<Map<String, Object>> actionDatas,MSPageManager fpageManager) {
        // The status is merged first so that pages created or reordered by it exist before missed
        // records are replayed against their page ids.
        Log.i(TAG,"处理增量历史消息（断线重连后）");
        if(msPageManager == null) {
            //应该是不存在的，这里只是把它变得健壮
            Log.e(TAG, "loadDataFromServer 时 fpagemanager为空，重新创建一下");
            msPageManager=new MSPageManager();
        }

        // Only fpageManager is touched by this call and the loop below; msPageManager is merely
        // ensured to be non-null.
        loadDataForWBStatus(status,fpageManager);
        // Each record is applied with isasync false: no async() call is made, and undo or redo
        // targets get updateUndo or updateRedo.
        for (Map<String, Object> actiondata : actionDatas) {
             loadDataForAsync(actiondata,fpageManager,false);
        }
    }

    /**
     * 解析初始历史数据：先根据状态信息加载页面，再逐条加载历史的action和graphic
     */
    public void loadDataFromServer(Map<String, Object> status, List<Map<String, Object>> actiondatas) {
        Log.i(TAG, "loadDataFromServer 打印一下历史 status -> " + status);
        //第一次获取，新建这些容器
        if (msPageManager == null) {
            Log.e(TAG, "loadDataFromServer 时 fpagemanager为空，重新创建一下");
        } else {
            // The old manager is released before it is replaced, so pages from a previous load
            // never mix with the new history.
            msPageManager.release();
        }
        msPageManager = new MSPageManager();

        boolean statusEmpty = false;
        // An empty status sets statusEmpty to true. Page 0 is then selected and every history
        // action is placed on page 0, whatever its "a_cp_id" says.
        if (status == null || status.isEmpty()) {
            //没有任何write board的状态信息，说明全都是默认的
            statusEmpty = true;
        }

        long ts = Utils.getValue(status, "ts", Long.class, 0L);
        // The manager was just recreated, so its pages are always rebuilt from the status.
        if(ts <= wbStatusUpdatedTime && !msPageManager.getPages().isEmpty()) {
            //只处理最新的状态
            Log.i(TAG, "loadDataFromServer 中 ，新获取的指令时间戳小于或者等于了最新的时间戳，说明是之前的指令被拉回来了");
        }else {
            // With no "pd" list a single generated page is added; otherwise each page map is
            // loaded in order and given this manager as its action delegate.
            ArrayList page_data_list = Utils.getValue(status, "pd", ArrayList.class, null);
            if(page_data_list == null || page_data_list.isEmpty()) {
                //没有页面数据，生成一个初始页
                MSPage fInitPage = msPageManager.generatePage();
                msPageManager.addPage(fInitPage);
            } else {
                for (Map<String, Object> page_data : (ArrayList<Map<String, Object>>) page_data_list) {
                    MSPage page = msPageManagerLoader.getPageLoader().load(page_data);
                    page.getActionManager().setDelegate(msPageManager);
                    msPageManager.addPage(page);
                }
            }
            // The timestamp is recorded only after the pages have been built, and never goes back.
            wbStatusUpdatedTime = Math.max(wbStatusUpdatedTime, ts);
        }

        // Selection happens before the history loop, using "cp" from the status, or 0 when the
        // status is empty or has no "cp".
        int select_page_index = statusEmpty ? 0 : Utils.getValue(status, "cp", Integer.class, 0);
        msPageManager.selectPage(select_page_index);

        // Each history record is replayed in list order; a bad record is logged and skipped with
        // continue, so one failure doesn't stop the rest.
        for (Map<String, Object> actiondata : actiondatas) {
            Map<String, Object> actionmap = Utils.getValue(actiondata, "a", Map.class, null);
            Map<String, Object> graphicmap = Utils.getValue(actiondata, "g", Map.class, null);
            if (actionmap == null) {
                Log.e(TAG, "loadDataFromServer 没有actionMap");
                continue;
            }
            Integer actiontype = Utils.getValue(actionmap, "type", Integer.class, -1);
            MSActionLoader factionloader = msPageManagerLoader.getPageLoader().getActionManagerLoader().getActionLoader(actiontype);
            Integer graphictype = Utils.getValue(graphicmap, "type", Integer.class, -1);
            MSGraphicLoader fgraphicloader = msPageManagerLoader.getPageLoader().getGraphicLoader(graphictype);
            if (factionloader != null) {
                long timestamp = Utils.getValue(actiondata, "ts", Long.class, -1L);
                String pageid = (String) actiondata.get("a_cp_id");
                if (pageid == null || pageid.isEmpty()) {
                    Log.e(TAG, "loadDataFromServer 这里解析action获取不到pageid");
                } else {
                    // Without a status every record goes to page 0, so a history can still be
                    // shown even when no page list came with it.
                    MSPage fpage = statusEmpty ? msPageManager.getPage(0) : msPageManager.getPageById(pageid);
                    if (fpage == null) {
                        Log.e(TAG, "loadDataFromServer 历史数据中，没有查找到这个pageid -> " + pageid);
                    } else {
                        MSGraphic fgraphic = null;
                        if (fgraphicloader != null) {
                            fgraphic = fgraphicloader.load4Remote(graphicmap);
                            if (fgraphic == null) {
                                Log.e(TAG, "loadDataFromServer fgraphic 创建失败了");
                            } else {
                                fpage.getGraphicManager().addGraphic(fgraphic);
                                if (fpage.getGraphicManager().canBeAdd2AutoUpdateColorSet(fgraphic)) {
                                    MSAutoUpdateColorInterface autoUpdateColorInterface = (MSAutoUpdateColorInterface) fgraphic;
                                    fpage.getGraphicManager().updateAutoColorGraphic(autoUpdateColorInterface, fpage);
                                }
                            }
                        }
                        // Unlike loadDataForAsync, this path leaves cacheMsg on the user info
                        // unchanged and never calls async().
                        MSAction faction = factionloader.load4Remote(fpage, actionmap);
                        if(faction == null) {
                            Log.e(TAG, "这个action 加载失败");
                            continue;
                        }
                        faction.setTimestamp(timestamp);
                        if (faction == null) {
                            Log.e(TAG, "loadDataFromServer faction没有创建成功");
                        } else {
                            if (fgraphic != null) {
                                fgraphic.setUserInfo(faction.getUserInfo());
                            }
                            // Undo and redo here always apply updateUndo or updateRedo to the
                            // target, and only log when the target id is not found.
                            if (faction.getType() == MSActionType.ACTION_UNDO) {
                                MSActionUndo4Remote fractionundo = (MSActionUndo4Remote) faction;
                                if (fractionundo.getUndoActionId() == null) {
                                    Log.e(TAG, "undo action id为空!!! -> " + fractionundo.getId());
                                    continue;
                                } else {
                                    fpage.getActionManager().undoAction(fractionundo.getUndoActionId());
                                    MSAction find_undo_action = fpage.getActionManager().getActionById(fractionundo.getUndoActionId());
                                    if (find_undo_action != null) {
                                        find_undo_action.updateUndo();
                                    }else {
                                        Log.e(TAG, "undo action 为空!!! -> " + fractionundo.getId());
                                    }
                                }
                            } else if (faction.getType() == MSActionType.ACTION_REDO) {
                                MSActionRedo4Remote fractionredo = (MSActionRedo4Remote) faction;
                                if (fractionredo.getRedoActionId() == null) {
                                    Log.e(TAG, "redo action id为空!!! -> " + fractionredo.getId());
                                    continue;
                                } else {
                                    fpage.getActionManager().redoAction(fractionredo.getRedoActionId());
                                    MSAction find_redo_action = fpage.getActionManager().getActionById(fractionredo.getRedoActionId());
                                    if (find_redo_action != null) {
                                        find_redo_action.updateRedo();
                                    }else {
                                        Log.e(TAG, "redo action 为空!!! -> " + fractionredo.getId());
                                    }
                                }
                            } else {
                                // Delete and modify actions record their end state before being
                                // added.
                                if(faction.getType() == MSActionType.ACTION_DELETE
                                ||faction.getType() == MSActionType.ACTION_MODIFYGRAPHIC) {
                                    //删除和修改类的action直接记录终点
                                    faction.updateEnd();
                                }

                                // Transform actions apply their stored transform through
                                // transform4Async before being added.
                                if(faction.getType() == MSActionType.ACTION_TRANSFORMGRAPHIC) {
                                    MSActionTransformGraphic fransform4Async = (MSActionTransformGraphic) faction;
                                    fransform4Async.transform4Async();
                                }

                                // addAction is used rather than addActionIfAbsent, since the page
                                // manager and its pages were just rebuilt from scratch.
                                fpage.getActionManager().addAction(faction);
                            }
                        }
                    }
                }
            }
        }
    }
}
