/*
 * One queued thumbnail job. It frees the page's pending slot, renders a 320x180 PNG through the
 * page's thumbnail, and reports success or failure to the callback if one is set. It then pauses
 * before the worker takes the next job.
 */
package com.gartanix.mswbframework.page;

import java.util.Map;

class FPageThumbnailGeneratorRunnable implements Runnable {
    private static final String TAG = "FPageThumbnailGeneratorRunnable";

    private static final int THUMBNAIL_WIDTH = 320;
    private static final int THUMBNAIL_HEIGHT = 180;

    public FPage page;
    private FPageThumbnailGeneratorCallback generatorCallback;
    private Map<String, Object> dataMap;
    private String toSavePath;

    public FPageThumbnailGeneratorRunnable(FPage page, Map<String, Object> dataMap, FPageThumbnailGeneratorCallback generatorCallback, String toSavePath) {
        this.page = page;
        this.dataMap = dataMap;
        this.generatorCallback = generatorCallback;
        this.toSavePath = toSavePath;
    }

    @Override
    public void run() {
        // Removing the id first lets generate queue this page again if it is dirtied while this
        // render runs.
        dataMap.remove(page.getId());
        if(page == null) return;
        try {
            boolean isSuccess = page.getPageThumbnail().generateThumbnail(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, toSavePath);
            if(generatorCallback != null){
                if(isSuccess)
                    generatorCallback.onThumbnailGenerateSuccess(page);
                else
                    generatorCallback.onThumbnailGenerateFailed(page);

            }
            // Runs on the shared worker thread, so successful jobs are spaced at least 200 ms
            // apart. An exception from the render or the callback skips the pause.
            Thread.sleep(200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
