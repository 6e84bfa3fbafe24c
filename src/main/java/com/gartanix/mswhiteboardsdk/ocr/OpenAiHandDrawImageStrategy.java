/*
 * Turns a hand-drawn source image into an edited image through an OpenAI image-edit request and
 * stores the result as a local JPEG. generateImage first checks the source file and derives a size
 * string with buildRequestSize. It then sends the multipart edit call synchronously and checks the
 * response in stages. Finally it decodes the base64 image, shrinks it to the render bounds and
 * writes it through saveBitmapToLocalFile. The in-flight call is kept in activeCall so that
 * cancel, called from another thread, can abort the blocking execute, which then surfaces as an
 * exception from generateImage. Progress and each failure path are written through
 * OpenAiDebugLogger.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance holds a single in-flight call at a time; a second generateImage on the same
 * instance overwrites activeCall, so cancel then reaches only the newest call.
 */
final class OpenAiHandDrawImageStrategy implements HandDrawImageProviderStrategy {

    private static final String TAG = "OpenAiHandDrawStrategy";
    /**
     * Fallback size sent when the task's target size is non-positive or when the computed size
     * fails isValidRequestSize.
     */
    private static final String DEFAULT_REQUEST_SIZE = "1536x1024";
    private static final String OUTPUT_FORMAT = "jpeg";
    /**
     * Sent to the service as request text; it is unrelated to OUTPUT_QUALITY, which governs only
     * the local JPEG re-encode.
     */
    private static final String OUTPUT_COMPRESSION = "15";
    private static final String REQUEST_QUALITY = "high";
    /**
     * Bounds that buildRequestSize aims for and isValidRequestSize enforces: each edge a multiple
     * of 16 within 16..3840, a long-to-short ratio of at most 3, and a pixel total between the two
     * totals below.
     */
    private static final int REQUEST_MIN_EDGE = 16;
    private static final int REQUEST_MAX_EDGE = 3840;
    private static final double REQUEST_MAX_ASPECT_RATIO = 3D;
    private static final long REQUEST_MIN_TOTAL_PIXELS = 655360L;
    private static final long REQUEST_MAX_TOTAL_PIXELS = 8294400L;
    private static final int OUTPUT_QUALITY = 92;
    /**
     * Caps on the locally saved result; a target size that fits inside both replaces them, raised
     * to at least MIN_RENDER_BOUND per edge.
     */
    private static final int MAX_RENDER_WIDTH = 1280;
    private static final int MAX_RENDER_HEIGHT = 720;
    private static final int MIN_RENDER_BOUND = 256;

    private final Context context;
    private final HandDrawImageRuntimeConfig runtimeConfig;
    /**
     * Written by generateImage and read by cancel, which may run on another thread; volatile makes
     * the latest assigned call visible there.
     */
    private volatile Call<OpenAiImageEditResponse> activeCall;

    OpenAiHandDrawImageStrategy(Context context, HandDrawImageRuntimeConfig runtimeConfig) {
        this.context = context;
        this.runtimeConfig = runtimeConfig;
    }

    @Override
    public String generateImage(HandDrawAiTask task) throws Exception {
        long startMs = System.currentTimeMillis();
        File sourceFile = new File(task.getSourceImagePath());
        // Checked before any network work, so a bad path fails at once and the message carries the
        // path.
        if (!sourceFile.exists()) {
            OpenAiDebugLogger.log(context, "source file missing path=" + sourceFile.getAbsolutePath());
            throw new IllegalStateException("OpenAI 输入图片不存在: " + sourceFile.getAbsolutePath());
        }

        String requestSize = buildRequestSize(task);
        boolean forceHttp11 = HandDrawImageProviderConfig.isOpenAiCnNetworkWorkaroundEnabled(context);
        OpenAiDebugLogger.log(context,
                "request start"
                        + ", sourcePath=" + sourceFile.getAbsolutePath()
                        + ", sourceBytes=" + sourceFile.length()
                        + ", sourceExists=" + sourceFile.exists()
                        + ", targetWidth=" + task.getTargetWidth()
                        + ", targetHeight=" + task.getTargetHeight()
                        + ", requestSize=" + requestSize
                        + ", promptLength=" + (task.getPrompt() == null ? 0 : task.getPrompt().length())
                        + ", forceHttp11=" + forceHttp11);
        List<MultipartBody.Part> imageParts = OpenAiImageApiClient.createImageParts(Collections.singletonList(sourceFile));

        try {
            OpenAiDebugLogger.log(context, "create service");
            // Assigned before execute so that cancel can reach the call as soon as it exists; the
            // text parts are positional and must keep the order of the edit method's parameters.
            activeCall = OpenAiImageApiClient.createService(runtimeConfig.getApiKey(), forceHttp11).edit(
                    runtimeConfig.getUrl(),
                    OpenAiImageApiClient.plainTextPart(runtimeConfig.getModel()),
                    imageParts,
                    OpenAiImageApiClient.plainTextPart(task.getPrompt()),
                    OpenAiImageApiClient.plainTextPart(requestSize),
                    OpenAiImageApiClient.plainTextPart(REQUEST_QUALITY),
                    OpenAiImageApiClient.plainTextPart(OUTPUT_FORMAT),
                    OpenAiImageApiClient.plainTextPart(OUTPUT_COMPRESSION),
                    OpenAiImageApiClient.plainTextPart("auto")
            );
            OpenAiDebugLogger.log(context,
                    "call execute begin"
                            + ", thread=" + Thread.currentThread().getName()
                            + ", interrupted=" + Thread.currentThread().isInterrupted());
            // Synchronous execute; a cancel from another thread makes it throw, and that exception
            // lands in the catch below.
            Response<OpenAiImageEditResponse> response = activeCall.execute();
            long costMs = System.currentTimeMillis() - startMs;
            OpenAiDebugLogger.log(context,
                    "call execute end"
                            + ", elapsedMs=" + costMs
                            + ", successful=" + response.isSuccessful()
                            + ", code=" + response.code()
                            + ", message=" + safeValue(response.message()));
            // For a non-2xx reply, the x-request-id header and the error body are appended to the
            // exception message, each only when non-blank.
            if (!response.isSuccessful()) {
                String requestId = response.headers().get("x-request-id");
                String bodyText = readErrorBody(response);
                OpenAiDebugLogger.log(context,
                        "http failure"
                                + ", code=" + response.code()
                                + ", requestId=" + safeValue(requestId)
                                + ", elapsedMs=" + costMs
                                + ", body=" + safeValue(bodyText));
                StringBuilder builder = new StringBuilder("OpenAI 生图 HTTP 错误: ").append(response.code());
                if (requestId != null && !requestId.trim().isEmpty()) {
                    builder.append(", requestId=").append(requestId);
                }
                if (bodyText != null && !bodyText.trim().isEmpty()) {
                    builder.append(", body=").append(bodyText);
                }
                throw new IllegalStateException(builder.toString());
            }

            OpenAiImageEditResponse body = response.body();
            if (body == null) {
                OpenAiDebugLogger.log(context, "empty body, elapsedMs=" + costMs);
                throw new IllegalStateException("OpenAI 生图返回为空");
            }
            // An error object aborts the request only when it carries a message; an error with a
            // null message falls through to the image-data check.
            if (body.getError() != null && body.getError().getMessage() != null) {
                OpenAiDebugLogger.log(context,
                        "body error"
                                + ", elapsedMs=" + costMs
                                + ", message=" + safeValue(body.getError().getMessage()));
                throw new IllegalStateException(body.getError().getMessage());
            }

            String base64Image = OpenAiResponseMapper.INSTANCE.firstImageBase64(body);
            if (base64Image == null || base64Image.trim().isEmpty()) {
                OpenAiDebugLogger.log(context, "missing image data, elapsedMs=" + costMs);
                throw new IllegalStateException("OpenAI 生图未返回图片数据");
            }

            // Runs only after every response check has passed, so the local file is written only
            // for a response that holds non-blank image text.
            File resultFile = normalizeResultToLocalFile(base64Image, task);
            OpenAiDebugLogger.log(context,
                    "request success"
                            + ", elapsedMs=" + costMs
                            + ", outputPath=" + resultFile.getAbsolutePath()
                            + ", outputBytes=" + resultFile.length());
            return resultFile.getAbsolutePath();
        } catch (Exception e) {
            OpenAiDebugLogger.log(context,
                    "request exception"
                            + ", elapsedMs=" + (System.currentTimeMillis() - startMs)
                            + ", thread=" + Thread.currentThread().getName()
                            + ", interrupted=" + Thread.currentThread().isInterrupted()
                            + ", callCanceled=" + (activeCall != null && activeCall.isCanceled())
                            + ", type=" + e.getClass().getSimpleName()
                            + ", message=" + safeValue(e.getMessage()));
            throw e;
        }
    }

    @Override
    public void cancel() {
        // Copied to a local so the null check and the cancel act on the same call even if
        // generateImage assigns a new one meanwhile; activeCall is not cleared when a request
        // ends, so a late cancel targets the finished call.
        Call<OpenAiImageEditResponse> call = activeCall;
        if (call != null) {
            OpenAiDebugLogger.log(context,
                    "cancel called"
                            + ", thread=" + Thread.currentThread().getName()
                            + ", callCanceledBefore=" + call.isCanceled());
            call.cancel();
            OpenAiDebugLogger.log(context, "cancel finished, callCanceledAfter=" + call.isCanceled());
        } else {
            OpenAiDebugLogger.log(context, "cancel called, activeCall is null");
        }
    }

    /**
     * Example: target 1000x600 passes the ratio and edge checks and is floored to 992x592 (587264
     * px). That is under the minimum, so growth by about 1.056 gives ceilings 1048 and 626,
     * rounded up to 1056x640 (675840 px). The result is "1056x640".
     */
    private String buildRequestSize(HandDrawAiTask task) {
        int width = task.getTargetWidth();
        int height = task.getTargetHeight();
        if (width <= 0 || height <= 0) {
            Log.w(TAG, "手绘尺寸无效，回退默认 OpenAI 尺寸: " + DEFAULT_REQUEST_SIZE);
            return DEFAULT_REQUEST_SIZE;
        }

        // Edges under 16 are raised to 16 before any ratio math, which also keeps the divisions
        // below free of zero.
        int normalizedWidth = Math.max(REQUEST_MIN_EDGE, width);
        int normalizedHeight = Math.max(REQUEST_MIN_EDGE, height);
        // Shorten the long edge so the aspect ratio stays within the allowed maximum
        if ((double) Math.max(normalizedWidth, normalizedHeight) / Math.min(normalizedWidth, normalizedHeight)
                > REQUEST_MAX_ASPECT_RATIO) {
            // Only the long edge is cut, to round(short × 3); for example, 5000x1000 becomes
            // 3000x1000.
            if (normalizedWidth >= normalizedHeight) {
                normalizedWidth = (int) Math.round(normalizedHeight * REQUEST_MAX_ASPECT_RATIO);
            } else {
                normalizedHeight = (int) Math.round(normalizedWidth * REQUEST_MAX_ASPECT_RATIO);
            }
        }

        // Scales both edges down uniformly when the long edge exceeds 3840; it never scales up,
        // because the factor is capped at 1.
        double longEdgeScale = Math.min(1D, REQUEST_MAX_EDGE / (double) Math.max(normalizedWidth, normalizedHeight));
        int requestWidth = Math.max(REQUEST_MIN_EDGE, (int) Math.floor(normalizedWidth * longEdgeScale));
        int requestHeight = Math.max(REQUEST_MIN_EDGE, (int) Math.floor(normalizedHeight * longEdgeScale));

        // Flooring to 16 can take up to 15 pixels off each edge, which may push the ratio or pixel
        // total past a bound; the final validation catches that.
        requestWidth = floorToMultipleOf16(requestWidth);
        requestHeight = floorToMultipleOf16(requestHeight);

        long totalPixels = (long) requestWidth * requestHeight;
        // Shrinks both edges by the square root of the excess. For example, 3840x2880 (11059200
        // px) uses a factor of about 0.866, giving 3325→3312 and 2494→2480, so 3312x2480 = 8213760
        // px.
        if (totalPixels > REQUEST_MAX_TOTAL_PIXELS) {
            double pixelScale = Math.sqrt(REQUEST_MAX_TOTAL_PIXELS / (double) totalPixels);
            requestWidth = floorToMultipleOf16((int) Math.floor(requestWidth * pixelScale));
            requestHeight = floorToMultipleOf16((int) Math.floor(requestHeight * pixelScale));
            totalPixels = (long) requestWidth * requestHeight;
        }

        // Growth mirrors the shrink but uses ceilings, so the product reaches at least the
        // minimum. Edges are then clamped to 3840, which can leave the total short and lead to the
        // default.
        if (totalPixels < REQUEST_MIN_TOTAL_PIXELS) {
            double pixelScale = Math.sqrt(REQUEST_MIN_TOTAL_PIXELS / (double) Math.max(1L, totalPixels));
            requestWidth = ceilToMultipleOf16((int) Math.ceil(requestWidth * pixelScale));
            requestHeight = ceilToMultipleOf16((int) Math.ceil(requestHeight * pixelScale));
            requestWidth = Math.min(requestWidth, REQUEST_MAX_EDGE);
            requestHeight = Math.min(requestHeight, REQUEST_MAX_EDGE);
            totalPixels = (long) requestWidth * requestHeight;
        }

        // Any bound still unmet after adjustment yields DEFAULT_REQUEST_SIZE instead of an invalid
        // request.
        if (!isValidRequestSize(requestWidth, requestHeight, totalPixels)) {
            Log.w(TAG, "OpenAI 请求尺寸非法，回退默认尺寸. request=" + requestWidth + "x" + requestHeight
                    + ", pixels=" + totalPixels);
            return DEFAULT_REQUEST_SIZE;
        }

        String requestSize = requestWidth + "x" + requestHeight;
        Log.i(TAG, "OpenAI 请求尺寸: sourceBounds=" + width + "x" + height
                + ", requestSize=" + requestSize
                + ", requestPixels=" + totalPixels);
        return requestSize;
    }

    /**
     * Checks each limit in turn on the final size; the ratio test runs last, after the
     * minimum-edge test has ruled out a zero divisor.
     */
    private boolean isValidRequestSize(int width, int height, long totalPixels) {
        if (width < REQUEST_MIN_EDGE || height < REQUEST_MIN_EDGE) {
            return false;
        }
        if (width > REQUEST_MAX_EDGE || height > REQUEST_MAX_EDGE) {
            return false;
        }
        if (width % 16 != 0 || height % 16 != 0) {
            return false;
        }
        if (totalPixels < REQUEST_MIN_TOTAL_PIXELS || totalPixels > REQUEST_MAX_TOTAL_PIXELS) {
            return false;
        }
        double aspectRatio = Math.max(width, height) / (double) Math.min(width, height);
        return aspectRatio <= REQUEST_MAX_ASPECT_RATIO;
    }

    private int floorToMultipleOf16(int value) {
        // Rounds down to a multiple of 16 but never below 16, so 20 → 16 and 10 → 16 rather than
        // 0.
        return Math.max(REQUEST_MIN_EDGE, (value / 16) * 16);
    }

    private int ceilToMultipleOf16(int value) {
        // Rounds up, so 626 → 640 and 640 stays 640; values under 16 become 16.
        return Math.max(REQUEST_MIN_EDGE, ((value + 15) / 16) * 16);
    }

    /**
     * Returns null when there is no error body; a read failure is turned into text, so the HTTP
     * error is still reported instead of being replaced by the IOException.
     */
    private String readErrorBody(Response<OpenAiImageEditResponse> response) {
        if (response.errorBody() == null) {
            return null;
        }
        try {
            // string() consumes the body, so it can be read only once per response.
            return response.errorBody().string();
        } catch (IOException e) {
            return "读取错误响应失败: " + e.getMessage();
        }
    }

    /**
     * Maps null to an empty string and line breaks to spaces so each debug entry stays on one
     * line.
     */
    private String safeValue(String value) {
        if (value == null) {
            return "";
        }
        return value.replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Both bitmaps are recycled in the finally block whether or not saving succeeds, so the
     * returned file is the only lasting output.
     */
    private File normalizeResultToLocalFile(String base64Image, HandDrawAiTask task) throws Exception {
        File outputDir = new File(task.getOutputDirPath());
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IllegalStateException("无法创建 OpenAI 结果目录: " + outputDir.getAbsolutePath());
        }

        byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // decodeByteArray returns null for bytes it cannot decode as an image, and that case is
        // turned into an exception here.
        if (sourceBitmap == null) {
            throw new IllegalStateException("OpenAI base64 图片解码失败");
        }

        Bitmap renderBitmap = null;
        try {
            int maxWidth = MAX_RENDER_WIDTH;
            int maxHeight = MAX_RENDER_HEIGHT;
            // Example: a target of 800x600 fits the 1280x720 cap, so the bounds become 800x600; a
            // target of 1920x1080, or a non-positive one, keeps 1280x720.
            if (task.getTargetWidth() > 0
                    && task.getTargetHeight() > 0
                    && task.getTargetWidth() <= MAX_RENDER_WIDTH
                    && task.getTargetHeight() <= MAX_RENDER_HEIGHT) {
                maxWidth = Math.max(MIN_RENDER_BOUND, task.getTargetWidth());
                maxHeight = Math.max(MIN_RENDER_BOUND, task.getTargetHeight());
            }

            // With bounds of 800x600 and a 1536x1024 result, scale = min(0.521, 0.586) = 0.521,
            // giving 800x533.
            float renderScale = calculateScale(sourceBitmap.getWidth(), sourceBitmap.getHeight(), maxWidth, maxHeight);
            // Only shrinks; a result already inside the bounds is saved at its own size.
            if (renderScale < 1F) {
                int renderWidth = Math.max(1, Math.round(sourceBitmap.getWidth() * renderScale));
                int renderHeight = Math.max(1, Math.round(sourceBitmap.getHeight() * renderScale));
                renderBitmap = Bitmap.createScaledBitmap(sourceBitmap, renderWidth, renderHeight, true);
            } else {
                renderBitmap = sourceBitmap;
            }
            return saveBitmapToLocalFile(renderBitmap, outputDir);
        } finally {
            // The scaled copy is recycled only if it is a separate bitmap; the decoded source
            // belongs to this method and is recycled after it.
            if (renderBitmap != null && renderBitmap != sourceBitmap && !renderBitmap.isRecycled()) {
                renderBitmap.recycle();
            }
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
    }

    /**
     * Returns the largest factor of at most 1 that fits the source inside the target box; a
     * non-positive source size returns 1, so no scaling happens.
     */
    private float calculateScale(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return 1F;
        }
        float scaleX = targetWidth / (float) sourceWidth;
        float scaleY = targetHeight / (float) sourceHeight;
        return Math.min(1F, Math.min(scaleX, scaleY));
    }

    private File saveBitmapToLocalFile(Bitmap bitmap, File outputDir) throws Exception {
        // The file is named by the current millisecond time inside the output directory.
        File outputFile = new File(outputDir, "openai_result_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, OUTPUT_QUALITY, outputStream);
            outputStream.flush();
            // A false result from compress becomes an exception after the flush; the finally block
            // closes the stream on every path.
            if (!success) {
                throw new IllegalStateException("压缩后的 OpenAI 结果图保存失败");
            }
            Log.i(TAG, "OpenAI 结果图保存完成: path=" + outputFile.getAbsolutePath()
                    + ", size=" + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + ", bytes=" + outputFile.length());
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return outputFile;
    }
}
