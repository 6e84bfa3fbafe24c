/*
 * Generates an image for a hand-drawing task through a remote image service and returns the path
 * of a local JPEG. generateImage derives a request size from the task's target bounds and sends
 * one blocking Retrofit call. HTTP errors, empty bodies, in-body errors and missing URLs all
 * become IllegalStateException. The first returned URL goes to compressResultToLocalPath, which
 * downloads the bitmap with Glide, shrinks it to fit the render bounds and writes it as JPEG into
 * the task's output directory. cancel may be called from another thread and aborts the call
 * generateImage most recently stored.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

final class DoubaoHandDrawImageStrategy implements HandDrawImageProviderStrategy {

    /**
     * Sent whenever the task bounds are unusable or the computed size falls outside the allowed
     * pixel range.
     */
    private static final String DEFAULT_REQUEST_SIZE = "2048x2048";
    /**
     * Allowed request area in pixels, from 3,686,400 up to 16,777,216; for example 2560x1440 has
     * exactly the minimum area and 4096x4096 the maximum.
     */
    private static final long MIN_REQUEST_TOTAL_PIXELS = 3_686_400L;
    private static final long MAX_REQUEST_TOTAL_PIXELS = 16_777_216L;
    /**
     * Aspect ratios are clamped to the range 1:16 through 16:1 before the size is derived.
     */
    private static final double MIN_REQUEST_ASPECT_RATIO = 1.0 / 16.0;
    private static final double MAX_REQUEST_ASPECT_RATIO = 16.0;
    /**
     * Default box the downloaded result must fit into; smaller task bounds replace it, but never
     * below MIN_RENDER_BOUND per side.
     */
    private static final int MAX_RENDER_WIDTH = 1280;
    private static final int MAX_RENDER_HEIGHT = 720;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int OUTPUT_QUALITY = 92;
    private static final int MIN_RENDER_BOUND = 256;

    private final Context context;
    private final HandDrawImageRuntimeConfig runtimeConfig;
    /**
     * Volatile so cancel on another thread sees the call generateImage just created; the field is
     * not cleared after the call completes.
     */
    private volatile Call<DoubaoImageGenerateResponse> activeCall;

    DoubaoHandDrawImageStrategy(Context context, HandDrawImageRuntimeConfig runtimeConfig) {
        this.context = context;
        this.runtimeConfig = runtimeConfig;
    }

    /**
     * Blocks first on the network call and then on the image download, so it must run off the UI
     * thread. The request carries the configured model, the prompt, the task's source image URL
     * and the derived size, and asks for a url response format.
     */
    @Override
    public String generateImage(HandDrawAiTask task) throws Exception {
        String requestSize = buildRequestSize(task);
        DoubaoImageGenerateRequest request = new DoubaoImageGenerateRequest(
                runtimeConfig.getModel(),
                task.getPrompt(),
                task.getSourceImageUrl(),
                requestSize,
                false,
                "url",
                false
        );
        // A service is created per call from the configured API key, and the call is stored before
        // execute so cancel can reach it while it is in flight.
        activeCall = DoubaoImageApiClient.INSTANCE.createService(runtimeConfig.getApiKey())
                .generate(runtimeConfig.getUrl(), request);
        // execute throws IOException on a network failure or after cancel, and that propagates to
        // the caller.
        Response<DoubaoImageGenerateResponse> response = activeCall.execute();
        if (!response.isSuccessful()) {
            // The x-request-id header and raw error body are appended only when non-blank, so a
            // 400 with both yields the code, requestId and body in one message.
            String requestId = response.headers().get("x-request-id");
            String errorBody = readErrorBody(response);
            StringBuilder builder = new StringBuilder("豆包生图 HTTP 错误: ")
                    .append(response.code());
            if (requestId != null && !requestId.trim().isEmpty()) {
                builder.append(", requestId=").append(requestId);
            }
            if (errorBody != null && !errorBody.trim().isEmpty()) {
                builder.append(", body=").append(errorBody);
            }
            throw new IllegalStateException(builder.toString());
        }
        DoubaoImageGenerateResponse body = response.body();
        if (body == null) {
            throw new IllegalStateException("豆包生图返回为空");
        }
        // A successful status can still carry an error object, whose message becomes the exception
        // text; an error without a message falls through to the URL check.
        if (body.getError() != null && body.getError().getMessage() != null) {
            throw new IllegalStateException(body.getError().getMessage());
        }
        // Only the first image URL in the response is used.
        String resultUrl = DoubaoResponseMapper.INSTANCE.firstImageUrl(body);
        if (resultUrl == null || resultUrl.trim().isEmpty()) {
            throw new IllegalStateException("豆包生图未返回图片 URL");
        }
        return compressResultToLocalPath(resultUrl, task);
    }

    @Override
    public void cancel() {
        Call<DoubaoImageGenerateResponse> call = activeCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Maps the task's bounds to a WIDTHxHEIGHT string that keeps their shape while the area lies
     * within the allowed range. Worked example: bounds 1280x720 give ratio 1.777..., and area
     * 921,600 is raised to 3,686,400. Width is then round(sqrt(3,686,400 × 1.777...)) = 2560 and
     * height round(sqrt(3,686,400 / 1.777...)) = 1440, giving 2560x1440.
     */
    private String buildRequestSize(HandDrawAiTask task) {
        int boundsWidth = task.getTargetWidth();
        int boundsHeight = task.getTargetHeight();
        if (boundsWidth <= 0 || boundsHeight <= 0) {
            Log.w("DoubaoHandDrawStrategy", "手绘尺寸无效，回退默认豆包尺寸: " + DEFAULT_REQUEST_SIZE);
            return DEFAULT_REQUEST_SIZE;
        }

        // Ratio and area are clamped separately, so an extreme shape such as 100x10000 is
        // requested at 1:16 instead.
        double aspectRatio = boundsWidth / (double) boundsHeight;
        double clampedAspectRatio = Math.max(
                MIN_REQUEST_ASPECT_RATIO,
                Math.min(MAX_REQUEST_ASPECT_RATIO, aspectRatio)
        );
        long sourcePixels = (long) boundsWidth * boundsHeight;
        double targetPixels = Math.max(
                MIN_REQUEST_TOTAL_PIXELS,
                Math.min(MAX_REQUEST_TOTAL_PIXELS, sourcePixels)
        );

        int requestWidth = Math.max(1, (int) Math.round(Math.sqrt(targetPixels * clampedAspectRatio)));
        int requestHeight = Math.max(1, (int) Math.round(Math.sqrt(targetPixels / clampedAspectRatio)));

        // Rounding width and height can push the area just outside the range. Ceil when scaling up
        // guarantees at least the minimum, and floor when scaling down guarantees at most the
        // maximum.
        long requestPixels = (long) requestWidth * requestHeight;
        if (requestPixels < MIN_REQUEST_TOTAL_PIXELS) {
            double scale = Math.sqrt(MIN_REQUEST_TOTAL_PIXELS / (double) requestPixels);
            requestWidth = Math.max(1, (int) Math.ceil(requestWidth * scale));
            requestHeight = Math.max(1, (int) Math.ceil(requestHeight * scale));
        } else if (requestPixels > MAX_REQUEST_TOTAL_PIXELS) {
            double scale = Math.sqrt(MAX_REQUEST_TOTAL_PIXELS / (double) requestPixels);
            requestWidth = Math.max(1, (int) Math.floor(requestWidth * scale));
            requestHeight = Math.max(1, (int) Math.floor(requestHeight * scale));
        }

        requestPixels = (long) requestWidth * requestHeight;
        if (requestPixels < MIN_REQUEST_TOTAL_PIXELS || requestPixels > MAX_REQUEST_TOTAL_PIXELS) {
            Log.w("DoubaoHandDrawStrategy",
                    "豆包请求尺寸落在非法像素区间，回退默认尺寸. request=" + requestWidth + "x" + requestHeight
                            + ", pixels=" + requestPixels);
            return DEFAULT_REQUEST_SIZE;
        }

        String requestSize = requestWidth + "x" + requestHeight;
        Log.i("DoubaoHandDrawStrategy",
                "豆包请求尺寸: sourceBounds=" + boundsWidth + "x" + boundsHeight
                        + ", sourceAspect=" + aspectRatio
                        + ", requestSize=" + requestSize
                        + ", requestPixels=" + requestPixels);
        return requestSize;
    }

    /**
     * Returns null when there is no error body, and turns a read failure into a message instead of
     * throwing, so generateImage still reports the HTTP error.
     */
    private String readErrorBody(Response<DoubaoImageGenerateResponse> response) {
        if (response.errorBody() == null) {
            return null;
        }
        try {
            return response.errorBody().string();
        } catch (IOException ioException) {
            return "读取错误响应失败: " + ioException.getMessage();
        }
    }

    /**
     * Downloads the result URL as a Bitmap, scales it down to fit the render box with its aspect
     * ratio kept, and saves it. The finally block recycles only a scaled copy made here, never the
     * bitmap Glide returned, and clears the Glide target so Glide can reclaim that bitmap.
     */
    private String compressResultToLocalPath(String resultUrl, HandDrawAiTask task) throws Exception {
        File outputDir = new File(task.getOutputDirPath());
        // An existing directory is reused; only a failed mkdirs on a missing one aborts.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IllegalStateException("无法创建豆包结果目录: " + outputDir.getAbsolutePath());
        }

        FutureTarget<Bitmap> futureTarget = null;
        Bitmap originalBitmap = null;
        Bitmap outputBitmap = null;
        try {
            futureTarget = Glide.with(context)
                    .asBitmap()
                    .load(resultUrl)
                    .submit();
            originalBitmap = futureTarget.get();
            if (originalBitmap == null) {
                throw new IllegalStateException("豆包结果图下载为空");
            }

            int maxWidth = MAX_RENDER_WIDTH;
            int maxHeight = MAX_RENDER_HEIGHT;
            // Task bounds replace the 1280x720 box only when both are positive and both fit inside
            // it; e.g. 200x600 becomes a 256x600 box, while 1920x1080 keeps 1280x720.
            if (task.getTargetWidth() > 0
                    && task.getTargetHeight() > 0
                    && task.getTargetWidth() <= MAX_RENDER_WIDTH
                    && task.getTargetHeight() <= MAX_RENDER_HEIGHT) {
                maxWidth = Math.max(MIN_RENDER_BOUND, task.getTargetWidth());
                maxHeight = Math.max(MIN_RENDER_BOUND, task.getTargetHeight());
            }
            Log.i("DoubaoHandDrawStrategy",
                    "豆包结果图原始尺寸: " + originalBitmap.getWidth() + "x" + originalBitmap.getHeight()
                            + ", targetBounds=" + maxWidth + "x" + maxHeight
                            + ", handDrawBounds=" + task.getTargetWidth() + "x" + task.getTargetHeight());

            float scale = calculateScale(originalBitmap.getWidth(), originalBitmap.getHeight(), maxWidth, maxHeight);
            Log.i("DoubaoHandDrawStrategy", "豆包结果图缩放比例: " + scale);
            // A scale of 1 or more means the image already fits, so it is never enlarged.
            if (scale < 1.0f) {
                // E.g. a 2560x1440 result in a 1280x720 box gives scale 0.5 and a 1280x720 output.
                int outputWidth = Math.max(1, Math.round(originalBitmap.getWidth() * scale));
                int outputHeight = Math.max(1, Math.round(originalBitmap.getHeight() * scale));
                outputBitmap = Bitmap.createScaledBitmap(originalBitmap, outputWidth, outputHeight, true);
                Log.i("DoubaoHandDrawStrategy", "豆包结果图缩放后尺寸: " + outputWidth + "x" + outputHeight);
            } else {
                Log.i("DoubaoHandDrawStrategy", "豆包结果图无需缩放，沿用原始尺寸: "
                        + originalBitmap.getWidth() + "x" + originalBitmap.getHeight());
                outputBitmap = originalBitmap;
            }
            return saveBitmapToLocalFile(outputBitmap, outputDir);
        } finally {
            if (outputBitmap != null && outputBitmap != originalBitmap && !outputBitmap.isRecycled()) {
                outputBitmap.recycle();
            }
            if (futureTarget != null) {
                Glide.with(context).clear(futureTarget);
            }
        }
    }

    /**
     * Returns the largest factor no greater than 1 at which width by height fits inside maxWidth
     * by maxHeight, taking the tighter of the two axes; non-positive sizes return 1 so no scaling
     * happens.
     */
    private float calculateScale(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
    }

    /**
     * Writes the bitmap as JPEG at OUTPUT_QUALITY into a file named from the current time in
     * milliseconds and returns its absolute path.
     */
    private String saveBitmapToLocalFile(Bitmap bitmap, File outputDir) throws Exception {
        File outputFile = new File(outputDir, "doubao_result_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, OUTPUT_QUALITY, outputStream);
            // Flushed before the compress result is checked; finally closes the stream whether or
            // not compress succeeded.
            outputStream.flush();
            if (!compressed) {
                throw new IllegalStateException("压缩后的豆包结果图保存失败");
            }
            Log.i("DoubaoHandDrawStrategy", "豆包结果图保存完成: path=" + outputFile.getAbsolutePath()
                    + ", size=" + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + ", bytes=" + outputFile.length());
            return outputFile.getAbsolutePath();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
