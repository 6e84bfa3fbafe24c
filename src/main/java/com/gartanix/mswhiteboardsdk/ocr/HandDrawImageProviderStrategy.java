/*
 * Contract each provider backend implements: produce an image string for a task, or cancel.
 */
package com.gartanix.mswhiteboardsdk.ocr;

interface HandDrawImageProviderStrategy {
    String generateImage(HandDrawAiTask task) throws Exception;

    void cancel();
}
