/*
 * Queues thumbnail jobs for pages and runs them one at a time on a single background thread, which
 * the constructor starts. generate queues a page only when its thumbnail is dirty and its id is
 * not already pending. Each job removes its own id when it starts, so the page can be queued again
 * while it renders. Jobs take the root path as it is when they are queued, so setThumbnailRootPath
 * should come first. stop ends the worker and deletes the thumbnail directory.
 */
package com.gartanix.mswbframework.page;

import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class FPageThumbnailGenerator {
    private static final String TAG = "FPageThumbnailGenerator";

    private static final String THUMBNAIL_DIR = "pthumbnail";

    private LinkedBlockingDeque<FPageThumbnailGeneratorRunnable> runnableTasks;
    /**
     * Keys are the ids of pages with a job waiting in the queue; the values are unused
     * placeholders.
     */
    private ConcurrentHashMap<String, Object> pageGeneratorMap = new ConcurrentHashMap<>();

    private AtomicBoolean isRunnableStarted = new AtomicBoolean(false);
    private Thread executorThread;
    private String rootThumbnailPath = "";

    private FPageThumbnailGeneratorCallback generatorCallback;

    public FPageThumbnailGenerator(){
        runnableTasks = new LinkedBlockingDeque<>();
        initThreadPool();
    }

    private void initThreadPool(){
        isRunnableStarted.set(true);
        executorThread = new Thread(new GenerateThumbnailRunnable());
        executorThread.start();
    }

    private class GenerateThumbnailRunnable implements Runnable{
        @Override
        public void run() {
            // take blocks until a job arrives. The interrupt from stop breaks that wait, and the
            // loop then sees the flag is false and exits. Any other interrupt just resumes
            // waiting.
            while (isRunnableStarted.get()) {
                try {
                    FPageThumbnailGeneratorRunnable fPageThumbnailGeneratorRunnable = runnableTasks.take();
                    fPageThumbnailGeneratorRunnable.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void generate(FPage page) {
        try{
            // Stops a page from being queued twice while its first job is still waiting.
            if (pageGeneratorMap.containsKey(page.getId())) {
                Log.d(TAG, "Page is already in map, skipping generation.");
                return;
            }

            if(page.getPageThumbnail().isThumbnailDirty()){
                // The id is recorded before the job is queued, so the job's own removal of it
                // always comes afterwards.
                pageGeneratorMap.put(page.getId(), "");
                FPageThumbnailGeneratorRunnable runnable = new FPageThumbnailGeneratorRunnable(page, pageGeneratorMap, generatorCallback,rootThumbnailPath);
                runnableTasks.offer(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setThumbnailGeneratorCallback(FPageThumbnailGeneratorCallback generatorCallback){
        this.generatorCallback = generatorCallback;
    }

    public void setThumbnailRootPath(String rootPath){
        // For example, /data/app becomes /data/app/pthumbnail, created if missing.
        rootThumbnailPath = rootPath + "/" + THUMBNAIL_DIR;
        File file = new File(rootThumbnailPath);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    public void stop(){
        isRunnableStarted.set(false);
        if(executorThread != null){
            executorThread.interrupt();
        }
        pageGeneratorMap.clear();

        File file = new File(rootThumbnailPath);
        if(file.exists()){
            // listFiles returns null if the directory cannot be read. Only direct children are
            // deleted, and the directory's own delete fails if anything remains inside it.
            File[] children = file.listFiles();
            if(children != null){
                for(File child : children){
                    child.delete();
                }
            }
            file.delete();
        }
    }
}
