/*
 * Produces an image from a sketch in two remote steps. First a vision model is asked to describe
 * the source image URL as an English prompt. Then an image2image synthesis call uses that prompt
 * with the same URL as the sketch. The first image URL in the synthesis result is downloaded with
 * Glide, fitted and centered on a white canvas of the task's target size, and saved as a JPEG
 * whose absolute path is returned. cancel has an empty body, so a running request cannot be
 * aborted through it.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.dashscope.aigc.imagesynthesis.ImageSynthesis;
import com.alibaba.dashscope.aigc.imagesynthesis.ImageSynthesisParam;
import com.alibaba.dashscope.aigc.imagesynthesis.ImageSynthesisResult;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversation;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversationParam;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversationResult;
import com.alibaba.dashscope.common.MultiModalMessage;
import com.alibaba.dashscope.common.Role;
import com.alibaba.dashscope.utils.JsonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.gartanix.mswhiteboardsdk.utils.ArkKeyProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

final class QwenHandDrawImageStrategy implements HandDrawImageProviderStrategy {

    private static final String TAG = "QwenHandDrawStrategy";
    /**
     * Fixed model for the describe step; the synthesis model comes from runtimeConfig.
     */
    private static final String VISION_MODEL = "qwen3-vl-plus";
    private static final int OUTPUT_QUALITY = 92;

    private final Context context;
    private final HandDrawImageRuntimeConfig runtimeConfig;

    QwenHandDrawImageStrategy(Context context, HandDrawImageRuntimeConfig runtimeConfig) {
        this.context = context;
        this.runtimeConfig = runtimeConfig;
    }

    @Override
    public String generateImage(HandDrawAiTask task) throws Exception {
        // The vision call uses this key, while synthesis uses runtimeConfig.getApiKey(); a blank
        // key fails before any request is made.
        String apiKey = ArkKeyProvider.getKey();
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalStateException("千问视觉模型本地 API Key 为空");
        }
        apiKey = apiKey.trim();

        MultiModalConversation conversation = new MultiModalConversation();
        // One user message carrying the source image URL and a fixed instruction that asks for an
        // English prompt only.
        MultiModalMessage message = MultiModalMessage.builder().role(Role.USER.getValue())
                .content(Arrays.asList(
                        Collections.singletonMap("image", task.getSourceImageUrl()),
                        Collections.singletonMap("text", "图中描绘的是什么,给我英文提示词，不需要解释。")
                ))
                .build();
        MultiModalConversationParam param = MultiModalConversationParam.builder()
                .apiKey(apiKey)
                .model(VISION_MODEL)
                .messages(Arrays.asList(message))
                .build();
        MultiModalConversationResult result = conversation.call(param);
        // Takes the text of the first content item of the first choice; nothing along the chain is
        // checked, so a response missing any level throws from this line.
        String prompt = result.getOutput().getChoices().get(0).getMessage().getContent().get(0).get("text").toString();
        Log.i(TAG, "VL识别Prompt: " + prompt);

        // The vision output becomes the prompt and the same source URL is given as the sketch,
        // with one image requested.
        ImageSynthesisParam imageSynthesisParam = ImageSynthesisParam.builder()
                .model(runtimeConfig.getModel())
                .prompt(prompt)
                .n(1)
                .sketchImageUrl(task.getSourceImageUrl())
                .style("<auto>")
                .apiKey(runtimeConfig.getApiKey())
                .build();
        // The SDK is given a base URL derived from the configured full endpoint by
        // toDashScopeBaseUrl.
        ImageSynthesis imageSynthesis = new ImageSynthesis("image2image", toDashScopeBaseUrl(runtimeConfig.getUrl()));
        ImageSynthesisResult synthesisResult = imageSynthesis.call(imageSynthesisParam);
        // The result is serialized back to JSON and parsed by extractImageUrl, so the lookup
        // depends only on the output.results[0].url path.
        String resultJson = JsonUtils.toJson(synthesisResult);
        String imageUrl = extractImageUrl(resultJson);
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return null;
        }

        return normalizeResultToLocalPath(imageUrl, task);
    }

    @Override
    public void cancel() {
    }

    /**
     * Trims the URL, drops any query string and strips the fixed endpoint suffix. For example, a
     * URL ending in /api/v1/services/aigc/image2image/image-synthesis?x=1 yields the part up to
     * /api/v1. A null or non-matching URL throws IllegalArgumentException.
     */
    static String toDashScopeBaseUrl(String configuredUrl) {
        String baseUrl = configuredUrl == null ? "" : configuredUrl.trim();
        int queryIndex = baseUrl.indexOf('?');
        if (queryIndex >= 0) {
            baseUrl = baseUrl.substring(0, queryIndex);
        }
        if (!baseUrl.endsWith("/services/aigc/image2image/image-synthesis")) {
            throw new IllegalArgumentException("千问生图 URL 与 DashScope SDK 接口不匹配");
        }
        return baseUrl.substring(0, baseUrl.length() - "/services/aigc/image2image/image-synthesis".length());
    }

    /**
     * Follows output.results[0].url; any missing level returns null, and parse errors are logged
     * and also return null.
     */
    static String extractImageUrl(String resultJson) {
        try {
            JSONObject root = JSON.parseObject(resultJson);
            if (root == null) {
                return null;
            }
            JSONObject output = root.getJSONObject("output");
            if (output == null) {
                return null;
            }
            JSONArray results = output.getJSONArray("results");
            if (results == null || results.isEmpty()) {
                return null;
            }
            JSONObject first = results.getJSONObject(0);
            return first == null ? null : first.getString("url");
        } catch (Exception e) {
            Log.e(TAG, "extractImageUrl failed", e);
            return null;
        }
    }

    /**
     * The Glide get blocks until the download finishes. The downloaded bitmap is not recycled here
     * but released through clear on the target, while a separately created canvas bitmap is
     * recycled.
     */
    private String normalizeResultToLocalPath(String imageUrl, HandDrawAiTask task) throws Exception {
        File outputDir = new File(task.getOutputDirPath());
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IllegalStateException("无法创建千问结果目录: " + outputDir.getAbsolutePath());
        }

        FutureTarget<Bitmap> futureTarget = null;
        Bitmap sourceBitmap = null;
        Bitmap normalizedBitmap = null;
        try {
            futureTarget = Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit();
            sourceBitmap = futureTarget.get();
            if (sourceBitmap == null) {
                throw new IllegalStateException("千问结果图下载为空");
            }

            normalizedBitmap = createCenteredBitmap(sourceBitmap, task.getTargetWidth(), task.getTargetHeight());
            return saveBitmapToLocalFile(normalizedBitmap, outputDir);
        } finally {
            // normalizedBitmap is the same object as sourceBitmap when the target size is
            // non-positive, and in that case it is left to Glide.
            if (normalizedBitmap != null && normalizedBitmap != sourceBitmap && !normalizedBitmap.isRecycled()) {
                normalizedBitmap.recycle();
            }
            if (futureTarget != null) {
                Glide.with(context).clear(futureTarget);
            }
        }
    }

    /**
     * Fits the source inside the canvas while keeping its ratio, scaling up or down, and centers
     * it on white. For example, 1024x1024 into 800x600 gives a scale of 0.586, a 600x600 image
     * drawn at left 100, top 0. Non-positive canvas sizes return the source unchanged.
     */
    private Bitmap createCenteredBitmap(Bitmap sourceBitmap, int canvasWidth, int canvasHeight) {
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            return sourceBitmap;
        }

        float scaleX = canvasWidth / (float) sourceBitmap.getWidth();
        float scaleY = canvasHeight / (float) sourceBitmap.getHeight();
        float scale = Math.min(scaleX, scaleY);
        int targetWidth = Math.max(1, Math.round(sourceBitmap.getWidth() * scale));
        int targetHeight = Math.max(1, Math.round(sourceBitmap.getHeight() * scale));
        Bitmap scaledBitmap = targetWidth == sourceBitmap.getWidth() && targetHeight == sourceBitmap.getHeight()
                ? sourceBitmap
                : Bitmap.createScaledBitmap(sourceBitmap, targetWidth, targetHeight, true);

        Bitmap canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.WHITE);
        float left = (canvasWidth - scaledBitmap.getWidth()) / 2F;
        float top = (canvasHeight - scaledBitmap.getHeight()) / 2F;
        canvas.drawBitmap(scaledBitmap, left, top, null);
        // The intermediate scaled copy is freed once drawn; the source is left to its caller.
        if (scaledBitmap != sourceBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        return canvasBitmap;
    }

    private String saveBitmapToLocalFile(Bitmap bitmap, File outputDir) throws Exception {
        // Uses millisecond naming and quality OUTPUT_QUALITY, and returns the absolute path; a
        // false result from compress throws, and the stream is closed on every path.
        File outputFile = new File(outputDir, "qwen_result_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, OUTPUT_QUALITY, outputStream);
            outputStream.flush();
            if (!success) {
                throw new IllegalStateException("归一化后的千问结果图保存失败");
            }
            return outputFile.getAbsolutePath();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
