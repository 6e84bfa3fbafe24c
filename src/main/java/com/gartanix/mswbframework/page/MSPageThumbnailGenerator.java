/*
 * Queues thumbnail renders for pages and runs them one at a time on a single worker thread that
 * the constructor starts. generate enqueues a task only when the page's thumbnail is dirty and its
 * id is not already pending. pageGeneratorMap holds the pending ids, is shared with each task, and
 * each task removes its id when it begins. The root path and callback in effect at enqueue time
 * are copied into each task, so later changes do not affect queued tasks.
 */
package com.gartanix.mswbframework.page;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class MSPageThumbnailGenerator {
    private static final String TAG = "MSPageThumbnailGenerator";
    /**
     * Serves as a set of pending page ids; only the keys are read.
     */
    private ConcurrentHashMap<String, Object> pageGeneratorMap = new ConcurrentHashMap<>();
    private Thread executorThread = null;
    private MSPageThumbnailGeneratorCallback generatorCallback;
    private String rootThumbnailPath = "";
    private AtomicBoolean isRunnableStarted = new AtomicBoolean(false);
    private LinkedBlockingDeque<MSPageThumbnailGeneratorRunnable> runnableTasks = new LinkedBlockingDeque<>();
    private static final String THUMBNAIL_DIR = "pthumbnail";

    public MSPageThumbnailGenerator(){
        initThreadPool();
    }

    private void initThreadPool(){
        isRunnableStarted.set(true);
        executorThread = new Thread(new GenerateThumbnailRunnable());
        executorThread.start();
    }

    public void generate(MSPage mspage){
        try{
            // A page whose task is queued but not yet started is skipped. Once the task starts it
            // removes the id, so a page dirtied again during rendering can be queued a second
            // time.
            if(pageGeneratorMap.containsKey(mspage.getId())){
                MSWBLogger.d(MSWBLogType.WB_PAGE, "MSPageThumbnailGenerator", "thumbnail_generate_skip", "page is already in queue, skip");
                return;
            }
            if(mspage.getPageThumbnail().isThumbnailDirty()) {
                pageGeneratorMap.put(mspage.getId(),"");
                MSPageThumbnailGeneratorRunnable generatorRunnable = new MSPageThumbnailGeneratorRunnable(mspage,pageGeneratorMap,generatorCallback,rootThumbnailPath);
                runnableTasks.offer(generatorRunnable);
            }
        }catch(Exception e){
            MSWBLogger.e(MSWBLogType.WB_ERROR, "MSPageThumbnailGenerator", "thumbnail_generate_fail", "generate thumbnail task enqueue failed", e, null);
        }
    }

    public void setThumbnailGeneratorCallback(MSPageThumbnailGeneratorCallback callback){
        generatorCallback = callback;
    }

    public void setThumbnailRootPath(String path){
        // Thumbnails go in a fixed pthumbnail subfolder, so root /data/x gives /data/x/pthumbnail,
        // created here if absent.
        rootThumbnailPath = path + "/" + THUMBNAIL_DIR;
        File thumbnailFolder = new File(rootThumbnailPath);
        if(!thumbnailFolder.exists()){
            thumbnailFolder.mkdirs();
        }
    }

    /**
     * A second call returns at once. The worker cannot be restarted, because only the constructor
     * starts it.
     */
    public void stop(){
        if(!isRunnableStarted.get()){
            return;
        }
        isRunnableStarted.set(false);
        if(executorThread!=null){
            executorThread.interrupt();
        }
        pageGeneratorMap.clear();
        File thumbnailFolder = new File(rootThumbnailPath);
        // File.delete removes a directory only when it is empty.
        if(thumbnailFolder.exists()){
            thumbnailFolder.delete();
        }
    }


    /**
     * 串行执行缩略图资源runnable
     */
    private class GenerateThumbnailRunnable implements Runnable{
        @Override
        public void run() {
            // An interrupt from stop lands either in take or in a task's sleep, where the task
            // catches it. Either way the loop re-reads the flag, now false, and ends.
            while(isRunnableStarted.get()){
                try {
                    MSPageThumbnailGeneratorRunnable exeRunnable = runnableTasks.take();
                    exeRunnable.run();
                } catch (InterruptedException e) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSPageThumbnailGenerator", "thumbnail_worker_interrupted", "thumbnail generator worker interrupted", e, null);
                }
            }
        }
    }
}
