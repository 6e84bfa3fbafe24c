/*
 * Immutable value object carrying one hand-drawing generation request: the source image both as a
 * URL and as a local path, the prompt, the target bounds in pixels, and the directory where
 * results are written.
 */
package com.gartanix.mswhiteboardsdk.ocr;

final class HandDrawAiTask {

    private final String sourceImageUrl;
    private final String sourceImagePath;
    private final String prompt;
    /**
     * Target bounds in pixels; DoubaoHandDrawImageStrategy treats zero or negative values as
     * unknown and falls back to its defaults.
     */
    private final int targetWidth;
    private final int targetHeight;
    private final String outputDirPath;

    HandDrawAiTask(
            String sourceImageUrl,
            String sourceImagePath,
            String prompt,
            int targetWidth,
            int targetHeight,
            String outputDirPath
    ) {
        this.sourceImageUrl = sourceImageUrl;
        this.sourceImagePath = sourceImagePath;
        this.prompt = prompt;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.outputDirPath = outputDirPath;
    }

    String getSourceImageUrl() {
        return sourceImageUrl;
    }

    String getSourceImagePath() {
        return sourceImagePath;
    }

    String getPrompt() {
        return prompt;
    }

    int getTargetWidth() {
        return targetWidth;
    }

    int getTargetHeight() {
        return targetHeight;
    }

    String getOutputDirPath() {
        return outputDirPath;
    }
}
