/*
 * Serializes a whiteboard's page manager into a map that FileManager writes to a file, returning
 * the file as a Uri, in two ways. The synchronous serialize saves every action of every page
 * through MSSaverUtils.saveAction. The callback serialize instead renders each page to a 1920x1080
 * thumbnail without background, uploads it through WhiteboardRepository, and records one
 * picture-drawing action per uploaded page pointing at the returned URL. Pages go one at a time:
 * each upload's callback starts the next page, and after the last page the map is written on the
 * main thread and its Uri handed to the caller. Both paths share the header entries file_number,
 * save_time, canvas_size and whiteboard_status.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.net.Uri;
import android.util.Log;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bean.MSRoleType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository;
import com.gartanix.mswhiteboardsdk.paraser.MSNetSaverContext;
import com.gartanix.mswhiteboardsdk.utils.FileManager;
import com.gartanix.mswhiteboardsdk.utils.IdUtils;
import com.gartanix.mswhiteboardsdk.utils.MainThread;
import com.gartanix.mswhiteboardsdk.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Uses the inherited pageBgSaverMap, actionManagerSaver and graphicSaverMap to turn backgrounds,
 * actions and graphics into maps.
 */
public class MSSimpleSaver4Serialization extends MSSimplePageSaver {
    private static final String TAG = "MSSimpleSaver4Serialization";


    public MSSimpleSaver4Serialization(MSNetSaverContext saverContext) {
        super(saverContext);
        this.netSaverContext = saverContext;
    }


    /**
     * Set in the constructor and read for getContext() by both serialize paths: for the unique
     * file id, the cache directory and the final file write.
     */
    MSNetSaverContext netSaverContext;

    /**
     * 将白板数据序列化为文件，并在生成缩略图后回调
     *
     * @param pageManager 白板页面管理器
     * @param callback    生成文件后的回调方法，返回文件Uri
     */
    public void serialize(MSPageManager pageManager, Function1<Uri, Unit> callback) {
        // A null manager returns at once without invoking callback, so a caller waiting on the Uri
        // receives nothing.
        if (pageManager == null) {
            Log.e(TAG, "传入的 MSPageManager 为空 无法序列化 返回！");
            return;
        }

        final HashMap<String, Object> whiteBoardDataMap = new HashMap<>();
        // The same id is stored as file_number and later read back from the map as the file name
        // passed to writeHashMapToFile.
        String fileNumber = IdUtils.INSTANCE.generateUniqueId(netSaverContext.getContext());
        whiteBoardDataMap.put("file_number", fileNumber);
        whiteBoardDataMap.put("save_time", TimeUtils.Companion.getEpochMilliTS());
        // canvas_size and whiteboard_status are put only when their savers return non-null, so the
        // written map may lack either key.
        Map wbCanvasSize = MSSaverUtils.saveWBCanvasSize();
        if (wbCanvasSize != null) {
            whiteBoardDataMap.put("canvas_size", wbCanvasSize);
        }

        Map whiteboardStatusMap = MSSaverUtils.saveWBStatus(pageManager, pageBgSaverMap);
        if (whiteboardStatusMap != null) {
            whiteBoardDataMap.put("whiteboard_status", whiteboardStatusMap);
        }

        // 缩略图缓存目录
        File snapshotDir = new File(netSaverContext.getContext().getCacheDir(), "wb_snapshot");
        if (!snapshotDir.exists()) {
            snapshotDir.mkdirs();
        }

        // Filled from background callbacks page by page; only successful uploads add an entry, so
        // a 3-page board with one failed upload yields 2 actions.
        List<Map<String, Object>> actionsList = new ArrayList<>();
        WhiteboardRepository uploadApi = new WhiteboardRepository();

        // 定义缩略图尺寸
        int thumbWidth = 1920;
        int thumbHeight = 1080;

        // Starts the chain with the pages' iterator; this method returns right away and the Uri
        // arrives later through callback.
        uploadNextPage(pageManager.getPages().iterator(), thumbWidth, thumbHeight, snapshotDir, uploadApi, actionsList, whiteBoardDataMap, callback);
    }

    /**
     * 递归上传下一页缩略图
     */
    private void uploadNextPage(Iterator<MSPage> iterator, int thumbWidth, int thumbHeight, File snapshotDir, WhiteboardRepository uploadApi, List<Map<String, Object>> actionsList, HashMap<String, Object> whiteBoardDataMap, Function1<Uri, Unit> callback) {
        // End of the chain, reached after the last page or at once for a board with no pages,
        // which then writes a file with an empty actions list.
        if (!iterator.hasNext()) {
            // 所有页面处理完毕，封装数据并写入文件
            MainThread.INSTANCE.runOnMainThread(() -> {
                // actions is added only here, after every page has been tried, so the map is
                // complete before it is written.
                whiteBoardDataMap.put("actions", actionsList);
                final Uri uri = FileManager.INSTANCE.writeHashMapToFile(
                        netSaverContext.getContext(),
                        (String) whiteBoardDataMap.get("file_number"),
                        whiteBoardDataMap,
                        "wb"
                );
                callback.invoke(uri);
                return null;
            });
            return;
        }

        // The next page is taken only from inside the previous page's completion, so one caller
        // advances the iterator at a time.
        MSPage page = iterator.next();

        // 切换到后台线程处理耗时操作
        MainThread.INSTANCE.runOnAsync(() -> {
            // The completion runs on success and on failure alike and both end by recursing, so
            // one failing page does not stop the rest.
            generateAndUploadThumbnail(page, thumbWidth, thumbHeight, snapshotDir, uploadApi, (pngUrl, errorMsg) -> {
                if (pngUrl != null) {
                    // Every generated picture action is attributed to a fixed user info built with
                    // "-1" ids and the Owner role.
                    MSUserInfo userInfo = new MSUserInfo("-1", MSRoleType.Owner, false, "-1");
                    // The action is created for this page and given a COMPATIBLE picture graphic
                    // that points at the uploaded URL, not the local PNG.
                    MSActionDrawPic action = (MSActionDrawPic) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPIC, userInfo);
                    MSGraphicPic graphicPic = (MSGraphicPic) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_PIC);
                    graphicPic.setMaxSize(thumbWidth, thumbHeight);
                    graphicPic.setUrl(pngUrl);
                    graphicPic.setPicCategory(MSPicCategory.COMPATIBLE);
                    action.setGraphicPic(graphicPic);

                    // A timestamp is taken per page, so picture actions can carry different times,
                    // unlike the synchronous path.
                    long plateTs = TimeUtils.Companion.getEpochMilliTS();
                    Map<String, Object> map = MSSaverUtils.saveAction(action, plateTs, actionManagerSaver, graphicSaverMap);
                    actionsList.add(map);
                } else {
                    Log.e(TAG, "页面上传失败: " + errorMsg);
                }

                // 递归处理下一页
                uploadNextPage(iterator, thumbWidth, thumbHeight, snapshotDir, uploadApi, actionsList, whiteBoardDataMap, callback);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

    }

    /**
     * 为单页生成缩略图并上传
     */
    public void generateAndUploadThumbnail(MSPage page, int thumbWidth, int thumbHeight, File snapshotDir, WhiteboardRepository uploadApi, Function2<String, String, Unit> callback) {
        // 生成缩略图
        if (!page.getPageThumbnail().generateThumbnailNoBg(thumbWidth, thumbHeight, snapshotDir.getAbsolutePath())) {
            // On each early exit callback gets a null URL plus a message, which uploadNextPage
            // logs before moving on to the next page.
            callback.invoke(null,"生成缩略图失败");
            return;
        }

        // The PNG path is read from the thumbnail after rendering; a null path or a missing file
        // counts as failure, like a failed render.
        String pngPath = page.getPageThumbnail().getNoBgUrl();
        if (pngPath == null) {
            callback.invoke(null,"生成图片路径为空");
            return;
        }

        File pngFile = new File(pngPath);
        if (!pngFile.exists()) {
            callback.invoke(null,"生成图片文件不存在");
            return;
        }

        // 上传文件
        String projection = "whiteboard";
        String secretKey = "YOUR_UPLOAD_SECRET";

        // Success forwards the result's URL with a null error; otherwise the URL is null and the
        // repository's error text is passed on.
        uploadApi.uploadWhiteboardPic(pngFile, projection, secretKey, (uploadResult, uploadError) -> {
            if (uploadResult != null) {
                callback.invoke(uploadResult.getUrl(), null);
            } else {
                callback.invoke(null, uploadError);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 将 MSPageManager 序列化为文件
     *
     * @param pageManager 白板页面管理器
     * @return 返回生成的文件Uri，如果 pageManager 为空则返回 null
     */
    public Uri serialize(MSPageManager pageManager) {
        // No thumbnails or uploads here: returns null for a null manager, otherwise the Uri of the
        // written file.
        if (pageManager == null) {
            Log.e(TAG, "传入的 MSPageManager 为空 无法序列化 返回！");
            return null;
        }
        final HashMap<String, Object> whiteBoardDataMap = new HashMap<>();
        String fileNumber =IdUtils.INSTANCE.generateUniqueId(netSaverContext.getContext()) ;
        whiteBoardDataMap.put("file_number", fileNumber);
        // One timestamp serves as save_time and as the time passed for every saved action.
        long plateTs = TimeUtils.Companion.getEpochMilliTS();

        whiteBoardDataMap.put("save_time", plateTs);
        Map wbCanvasSize = MSSaverUtils.saveWBCanvasSize();
        if (wbCanvasSize != null) {
            whiteBoardDataMap.put("canvas_size", wbCanvasSize);
        }

        Map whiteboardStatusMap = MSSaverUtils.saveWBStatus(pageManager, pageBgSaverMap);
        if (whiteboardStatusMap != null) {
            whiteBoardDataMap.put("whiteboard_status", whiteboardStatusMap);
        }

        List<Map<String, Object>> actionsList = new ArrayList<>();
        // Pages are visited in getPages order and actions in manager order, flattened into one
        // list; 2 pages of 3 actions each yield 6 entries.
        for (MSPage page : pageManager.getPages()) {
            for (MSAction action : page.getActionManager().getActions()) {
                Map<String, Object> map = MSSaverUtils.saveAction(action, plateTs, actionManagerSaver, graphicSaverMap);
                actionsList.add(map);
            }
        }
        whiteBoardDataMap.put("actions", actionsList);
        // fileNumber is reused as the file name, with "wb" as the last argument.
        return FileManager.INSTANCE.writeHashMapToFile(netSaverContext.getContext(), fileNumber, whiteBoardDataMap, "wb");

    }
}
