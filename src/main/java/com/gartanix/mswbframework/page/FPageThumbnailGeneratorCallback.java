/*
 * Receives the outcome of each thumbnail job, called on the generator's worker thread.
 */
package com.gartanix.mswbframework.page;

public interface FPageThumbnailGeneratorCallback{
    void onThumbnailGenerateSuccess(FPage page);
    void onThumbnailGenerateFailed(FPage page);
}
