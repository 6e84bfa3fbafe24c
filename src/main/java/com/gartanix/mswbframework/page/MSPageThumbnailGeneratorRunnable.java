/*
 * One queued thumbnail job. It renders the page's full thumbnail at 320x180 into the save path and
 * reports success or failure to the callback when one is set.
 */
package com.gartanix.mswbframework.page;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.util.Map;

class MSPageThumbnailGeneratorRunnable implements Runnable {
    private static final String TAG = "MSPageThumbnailGeneratorRunnable";
    private static final int THUMBNAIL_WIDTH = 320;
    private static final int THUMBNAIL_HEIGHT = 180;
    public MSPage page;
    private Map<String,Object> dataMap;
    private MSPageThumbnailGeneratorCallback generatorCallback;
    private String toSavePath;

    public MSPageThumbnailGeneratorRunnable(MSPage page, Map<String, Object> dataMap, MSPageThumbnailGeneratorCallback generatorCallback,String toSavePath) {
        this.page = page;
        this.dataMap = dataMap;
        this.generatorCallback = generatorCallback;
        this.toSavePath = toSavePath;
    }

    @Override
    public void run() {
        // Removed first, so generate can queue this page again while it renders.
        dataMap.remove(page.getId());
        boolean result = false;
        if(page!=null){
            try{
                 result = page.getPageThumbnail().generateThumbnail(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT,toSavePath);
                if(generatorCallback != null){
                   if(result){
                       generatorCallback.onThumbnailGenerateSuccess(page);
                   }else{
                       generatorCallback.onThumbnailGenerateFailed(page);
                   }
                }
                // Pauses the single worker for 200 ms between jobs; an interrupt here is caught by
                // the Exception handler below.
                Thread.sleep(200);
            }catch(OutOfMemoryError error){
                //捕捉OutOfMemoryError，尝试回收内存
                System.gc();
                // On an OutOfMemoryError the callback is skipped, so neither success nor failure
                // is reported for this page.
                MSWBLogger.e(MSWBLogType.WB_ERROR, "LegacyException", "legacy_print_stack_trace", "printStackTrace invoked", error, null);
            }catch (Exception e){
                MSWBLogger.e(MSWBLogType.WB_ERROR, "LegacyException", "legacy_print_stack_trace", "printStackTrace invoked", e, null);
            }
        }

    }
}
