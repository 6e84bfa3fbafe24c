/*
 * Called on the generator's worker thread with the page of each finished thumbnail job.
 */
package com.gartanix.mswbframework.page;

public interface MSPageThumbnailGeneratorCallback {
    void onThumbnailGenerateFailed(MSPage page);
    void onThumbnailGenerateSuccess(MSPage page);

}
