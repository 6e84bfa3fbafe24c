/*
 * Turns a list of whiteboard strokes into an AI-generated image and hands the result to an
 * OnRecognizeListener. addStrokeGraphics checks the network and a single-run flag, then computes a
 * padded bounding box. It resolves the model configuration and may check the daily quota before
 * rendering the strokes into a temp PNG. That file, uploaded first unless the provider is OPENAI,
 * goes to a provider strategy on a worker thread; the output is materialized, counted and
 * delivered. Each async callback is gated by a request id in activeRequestId. Whichever path first
 * swaps that id to zero (success, failure, timeout or cancel) does the cleanup, and later
 * callbacks are ignored.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.aiconfig.AiImageModelResolution;
import com.gartanix.mswhiteboardsdk.aiconfig.AiImageModelResolver;
import com.gartanix.mswhiteboardsdk.aiconfig.AiModelConfigSettings;
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository;
import com.gartanix.mswhiteboardsdk.dialog.AiQuotaLimitDialog;
import com.gartanix.mswhiteboardsdk.dialog.AiRegionUnavailableDialog;
import com.gartanix.mswhiteboardsdk.utils.MainThread;
import com.gartanix.mswhiteboardsdk.utils.NetworkUtils;
import com.gartanix.mswhiteboardsdk.utils.NotificationCenter;
import com.gartanix.mswhiteboardsdk.utils.Toaster;
import com.gartanix.mswhiteboardsdk.utils.TalvoToIdManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;

/**
 * Implements the recognizer interface so the whiteboard can drive image generation through
 * addStrokeGraphics, cancelRecognition and setRecognizeListener, as it would a handwriting
 * recognizer.
 */
public class HandDrawImageGenerator implements IHandWriteRecognizer {

    private static final String TAG = "HandDrawImageGenerator";
    /**
     * The default watchdog is 3 × 60 × 1000 = 180000 ms. startTimeout uses OPENAI_TIMEOUT (300000
     * ms) only when the provider is OPENAI and the CN network workaround is enabled.
     */
    private static final long AI_TIMEOUT = 3 * 60 * 1000L;
    private static final long OPENAI_TIMEOUT = 5 * 60 * 1000L;
    /**
     * This code and the secret below are sent with every repository call: quota check, source
     * upload, result upload and success count.
     */
    private static final String AI_CREATE_PIC_APP_CODE = "YOUR_APP_CODE";
    private static final String AI_CREATE_PIC_APP_SECRET = "YOUR_APP_SECRET";
    private static final String DEFAULT_PROMPT = "将手绘图形转为高清风格化图片，适配安卓大屏显示，色彩鲜艳，细节丰富";

    /**
     * Upload and generation failures share one counter, because both retry through runAiTask with
     * retryCount + 1. That allows at most 3 attempts per request in total, starting from 0.
     */
    private static final int MAX_RETRY = 2;
    /**
     * Caps the longest side of the source image. For example, a 2160×540 render scales by 0.5 to
     * 1080×270.
     */
    private static final int MAX_IMAGE_DIMENSION = 1080;
    /**
     * 5 × 1024 × 1024 = 5242880 bytes, the JPEG size threshold in the quality loop of
     * compressImageIfNeeded.
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    private static final int COMPRESS_QUALITY_BASE = 100;
    /**
     * This flag is static, so it applies to every instance in the process.
     * shouldUseAiCreatePicQuotaLimit combines it with the per-instance
     * aiCreatePicQuotaLimitEnabled.
     */
    private static volatile boolean aiCreatePicQuotaLimitBypassedForCurrentLifecycle = false;

    /**
     * Holds the application context, used for toasts, directories, Glide and repository helpers.
     * popupContext keeps the caller's original context.
     */
    private final Context context;
    /** 供 Dialog 定位宿主 Activity 使用 */
    private final Context popupContext;
    /**
     * Bound to the main looper. It runs the timeout and forwards dialog display from background
     * threads, so both always execute on the UI thread.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Only getProvider reads this; a request takes its provider from the resolved runtime config.
     */
    private volatile HandDrawImageProvider providerOverride;

    /**
     * Replaced by each startTimeout. stopTimeout removes only the runnable stored here.
     */
    private Runnable timeoutRunnable;
    private File tempImageDir;
    private File generatedImageDir;
    private AiGeneratedImageMaterializer generatedImageMaterializer;

    /**
     * The active* fields and aiWorkerThread point at the in-flight work of the current request.
     * cancel and the timeout read them to interrupt or cancel that work, and resetExecutionState
     * nulls them.
     */
    private volatile WhiteboardRepository activeRepository;
    private volatile HandDrawImageProviderStrategy activeStrategy;
    private volatile AiImageModelResolver activeModelResolver;
    private volatile Thread aiWorkerThread;

    /**
     * Allows only one generation at a time. addStrokeGraphics sets it with compareAndSet, and only
     * resetExecutionState clears it.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Produces increasing ids starting at 1, so 0 can mean "no active request" in activeRequestId.
     */
    private final AtomicLong requestIdGenerator = new AtomicLong(0);
    private final AtomicLong activeRequestId = new AtomicLong(0);

    private OnRecognizeListener listener;
    private String customPrompt = DEFAULT_PROMPT;
    private volatile boolean aiCreatePicQuotaLimitEnabled = true;

    /**
     * The raw context is kept for dialogs, because an application context cannot host them.
     * initTempDir runs at construction, so both directories and the materializer exist before any
     * request.
     */
    public HandDrawImageGenerator(Context context) {
        this.popupContext = context;
        this.context = context.getApplicationContext();
        initTempDir();
    }

    /** 运行时覆盖默认 Provider */
    public static void setDefaultProvider(HandDrawImageProvider provider) {
        HandDrawImageProviderConfig.setRuntimeProvider(provider);
    }

    public static void configureAiModelRouting(
            String appId,
            String assistantId,
            String openAiUrl
    ) {
        AiModelConfigSettings.configure(appId, assistantId, openAiUrl);
    }

    public static void persistDefaultProvider(Context context, HandDrawImageProvider provider) {
        HandDrawImageProviderConfig.persistProvider(context, provider);
    }

    public static HandDrawImageProvider getConfiguredProvider(Context context) {
        return HandDrawImageProviderConfig.resolve(context);
    }

    public static void setOpenAiDebugLoggingEnabled(boolean enabled) {
        HandDrawImageProviderConfig.setRuntimeOpenAiDebugLoggingEnabled(enabled);
    }

    public static void persistOpenAiDebugLoggingEnabled(Context context, boolean enabled) {
        HandDrawImageProviderConfig.persistOpenAiDebugLoggingEnabled(context, enabled);
    }

    public static boolean isOpenAiDebugLoggingEnabled(Context context) {
        return HandDrawImageProviderConfig.isOpenAiDebugLoggingEnabled(context);
    }

    public static String getOpenAiDebugLogFilePath(Context context) {
        return OpenAiDebugLogger.getLogFilePath(context.getApplicationContext());
    }

    public static void setOpenAiCnNetworkWorkaroundEnabled(boolean enabled) {
        HandDrawImageProviderConfig.setRuntimeOpenAiCnNetworkWorkaroundEnabled(enabled);
    }

    public static void persistOpenAiCnNetworkWorkaroundEnabled(Context context, boolean enabled) {
        HandDrawImageProviderConfig.persistOpenAiCnNetworkWorkaroundEnabled(context, enabled);
    }

    public static boolean isOpenAiCnNetworkWorkaroundEnabled(Context context) {
        return HandDrawImageProviderConfig.isOpenAiCnNetworkWorkaroundEnabled(context);
    }

    /**
     * Process-wide switch. It disables both the pre-check and the success count for every instance
     * until it is set back.
     */
    public static void setAiCreatePicQuotaLimitBypassedForCurrentLifecycle(boolean bypassed) {
        aiCreatePicQuotaLimitBypassedForCurrentLifecycle = bypassed;
        Log.i(TAG, "AI create pic quota limit bypassed for current lifecycle: " + bypassed);
    }

    public static boolean isAiCreatePicQuotaLimitBypassedForCurrentLifecycle() {
        return aiCreatePicQuotaLimitBypassedForCurrentLifecycle;
    }

    private void initTempDir() {
        // Source images go under the cache directory, which release empties. Generated results go
        // under filesDir below and are not removed here.
        tempImageDir = new File(context.getCacheDir(), "HandDrawTemp");
        if (!tempImageDir.exists()) {
            boolean result = tempImageDir.mkdirs();
            Log.i(TAG, "创建临时目录: " + tempImageDir.getAbsolutePath() + " 结果: " + result);
        } else {
            Log.i(TAG, "临时目录已存在: " + tempImageDir.getAbsolutePath());
        }

        generatedImageDir = new File(context.getFilesDir(), "HandDrawGenerated");
        if (!generatedImageDir.exists()) {
            boolean result = generatedImageDir.mkdirs();
            Log.i(TAG, "创建结果目录: " + generatedImageDir.getAbsolutePath() + " 结果: " + result);
        } else {
            Log.i(TAG, "结果目录已存在: " + generatedImageDir.getAbsolutePath());
        }
        generatedImageMaterializer = new AiGeneratedImageMaterializer(context, generatedImageDir);
        // Every construction stores false for OpenAI debug logging, so a persisted true does not
        // survive creating a new generator.
        persistOpenAiDebugLoggingEnabled(context, false);
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public void setCustomPrompt(String prompt) {
        // A null, empty or whitespace-only prompt is ignored and the previous one stays. Otherwise
        // the prompt is stored trimmed, e.g. "  cat  " becomes "cat".
        if (prompt != null && !prompt.trim().isEmpty()) {
            this.customPrompt = prompt.trim();
        }
    }

    public void setProvider(HandDrawImageProvider provider) {
        this.providerOverride = provider;
    }

    public HandDrawImageProvider getProvider() {
        // An explicit override wins; otherwise the provider comes from the configuration as
        // resolved by HandDrawImageProviderConfig.
        return providerOverride != null ? providerOverride : HandDrawImageProviderConfig.resolve(context);
    }

    public void clearProviderOverride() {
        this.providerOverride = null;
    }

    /** 已弃用：生图模型由后台配置决定 */
    public void setQwenImageModelName(String modelName) {
        Log.w(TAG, "setQwenImageModelName 已废弃，生图模型由后台配置决定");
    }

    /**
     * Per-instance switch. It takes effect only while the static lifecycle bypass is false.
     */
    public void setAiCreatePicQuotaLimitEnabled(boolean enabled) {
        this.aiCreatePicQuotaLimitEnabled = enabled;
    }

    @Override
    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addStrokeGraphics(List<MSGraphic> strokeGraphics) {
        // The network check comes before the run flag is claimed. An offline tap therefore only
        // toasts: no HUD, no request id, no listener call.
        if (!NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
            Toaster.showToast(context, context.getString(R.string.network_error_01));
            return;
        }
        // A second call while a job runs is dropped with only a log line, and the listener is not
        // told.
        if (!isRunning.compareAndSet(false, true)) {
            Log.i(TAG, "已有 AI 任务在运行中");
            return;
        }

        // The id is allocated before input validation, so the failRequest calls below can
        // deactivate it, clear isRunning and hide the HUD.
        long requestId = beginRequest();
        // Each request gets its own repository. It is stored so cancel or the timeout can cancel
        // its network calls.
        WhiteboardRepository repository = new WhiteboardRepository();
        activeRepository = repository;
        // Every terminal path runs resetExecutionState, which posts AI_HUD_HIDE to balance this.
        NotificationCenter.INSTANCE.post("AI_HUD_SHOW", null);

        if (strokeGraphics == null || strokeGraphics.isEmpty()) {
            failRequest(requestId, new IllegalArgumentException("笔迹列表为空"));
            return;
        }

        RectF totalBounds = calculateTotalBounds(strokeGraphics);
        // An empty rect here means no available MSGraphicTrace had a bound, because
        // calculateTotalBounds then returns (0,0,0,0).
        if (totalBounds.isEmpty()) {
            failRequest(requestId, new IllegalArgumentException("笔迹包围矩形无效"));
            return;
        }

        resolveImageModelThenPrepareTask(requestId, strokeGraphics, totalBounds, repository);
    }

    private void resolveImageModelThenPrepareTask(long requestId, List<MSGraphic> strokeGraphics,
                                                  RectF totalBounds, WhiteboardRepository repository) {
        // The resolver is stored so a cancel or timeout that comes before the callback can cancel
        // it.
        AiImageModelResolver resolver = new AiImageModelResolver(context);
        activeModelResolver = resolver;
        resolver.resolve(resolution -> {
            // A callback from a superseded or cancelled request exits without touching shared
            // state.
            if (!isRequestActive(requestId)) {
                Log.i(TAG, "请求已失效，忽略模型配置回调 requestId=" + requestId);
                return;
            }
            // The field is cleared only if it still holds this resolver, so a newer request's
            // resolver is left alone.
            if (activeModelResolver == resolver) {
                activeModelResolver = null;
            }

            // An unsupported region shows a dialog and ends the request without a toast or
            // onRecognizeError.
            if (resolution.getStatus() == AiImageModelResolution.Status.UNSUPPORTED_REGION) {
                finishRegionUnavailable(requestId);
                return;
            }
            if (resolution.getStatus() != AiImageModelResolution.Status.SUPPORTED) {
                Exception error = resolution.getError();
                // If the resolution carries no error, a generic IllegalStateException stands in so
                // the listener always receives an exception.
                failRequest(requestId, error != null ? error : new IllegalStateException("AI model config failed"));
                return;
            }

            // This snapshot is used for the whole request, retries included, so a configuration
            // change mid-request does not switch the provider.
            HandDrawImageRuntimeConfig runtimeConfig = new HandDrawImageRuntimeConfig(
                    resolution.getProvider(),
                    resolution.getRegion(),
                    resolution.getUrl(),
                    resolution.getModel(),
                    resolution.getApiKey(),
                    resolution.getExpiresAt()
            );
            Log.i(TAG, "AI模型配置已锁定, provider=" + runtimeConfig.getProvider().getStoredValue()
                    + ", region=" + runtimeConfig.getRegion());
            // The watchdog starts only after the configuration arrives; time spent resolving is
            // not bounded by it.
            startTimeout(requestId, runtimeConfig);
            if (shouldUseAiCreatePicQuotaLimit()) {
                checkAiCreatePicQuotaThenPrepareTask(requestId, strokeGraphics, totalBounds,
                        repository, runtimeConfig);
                return;
            }
            Log.i(TAG, "AI生图限流已绕过，直接准备图片 requestId=" + requestId);
            prepareTaskAndRun(requestId, strokeGraphics, totalBounds, repository, runtimeConfig);
        });
    }

    private void prepareTaskAndRun(long requestId, List<MSGraphic> strokeGraphics,
                                   RectF totalBounds, WhiteboardRepository repository,
                                   HandDrawImageRuntimeConfig runtimeConfig) {
        // This re-check is needed because the quota callback can call in after a cancel or
        // timeout.
        if (!isRequestActive(requestId)) {
            Log.i(TAG, "请求已失效，忽略AI生图图片准备 requestId=" + requestId);
            return;
        }

        // Null means the bounds rounded to a zero width or height.
        Bitmap drawBitmap = generateDrawBitmap(strokeGraphics, totalBounds);
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            failRequest(requestId, new RuntimeException("生成笔迹Bitmap失败"));
            return;
        }

        // The pre-scale size is captured here and sent as the requested output size. A 2200×800
        // render asks for 2200×800 even though the uploaded file is 1080×392.
        int currentWidth = drawBitmap.getWidth();
        int currentHeight = drawBitmap.getHeight();
        Bitmap compressedBitmap = compressImageIfNeeded(drawBitmap);
        if (compressedBitmap == null) {
            failRequest(requestId, new RuntimeException("图片压缩失败"));
            return;
        }

        File compressedFile = saveCompressedBitmapToFile(compressedBitmap);
        if (compressedFile == null) {
            failRequest(requestId, new RuntimeException("保存临时图片文件失败"));
            return;
        }

        // The original is recycled only after the file is written. When no scaling happened,
        // compressedBitmap is this same object and is no longer needed.
        drawBitmap.recycle();
        // Retries start at 0 here; both upload and generation failures increase the count.
        runAiTask(requestId, compressedFile, strokeGraphics, totalBounds, currentWidth, currentHeight, 0, repository, runtimeConfig);
    }

    private void checkAiCreatePicQuotaThenPrepareTask(long requestId, List<MSGraphic> strokeGraphics,
                                                      RectF totalBounds, WhiteboardRepository repository,
                                                      HandDrawImageRuntimeConfig runtimeConfig) {
        // The same device id is used for the pre-check and the success count.
        String deviceId = getAiCreatePicDeviceId();
        repository.checkAICreatePicOverload(
                deviceId,
                AI_CREATE_PIC_APP_CODE,
                AI_CREATE_PIC_APP_SECRET,
                (countInfo, errorMessage) -> {
                    if (!isRequestActive(requestId)) {
                        Log.i(TAG, "请求已失效，忽略AI生图限流回调 requestId=" + requestId);
                        return Unit.INSTANCE;
                    }
                    // A null countInfo means the quota query itself failed, and the request fails
                    // with the repository's message.
                    if (countInfo == null) {
                        Log.e(TAG, "AI生图限流查询失败: " + errorMessage);
                        failRequest(requestId, new RuntimeException(errorMessage));
                    } else if (countInfo.isOverload()) {
                        Log.i(TAG, "AI生图功能超出每日限额: " + countInfo);
                        showAiQuotaLimitDialog();
                        failRequest(requestId, new RuntimeException("AI create pic daily limit exceeded"), false);
                    } else {
                        prepareTaskAndRun(requestId, strokeGraphics, totalBounds, repository, runtimeConfig);
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * 显示今日次数已用完弹窗；不在主线程时经主线程 Handler 转发。
     */
    private void showAiQuotaLimitDialog() {
        // Falls back to a toast when no live Activity is reachable or XPopup throws while showing.
        Runnable showOnMain = () -> {
            Activity activity = findActivity(popupContext);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Toaster.showToast(context, context.getString(R.string.aigc_generator_daily_limit_exceeded));
                return;
            }
            try {
                new XPopup.Builder(activity)
                        .asCustom(new AiQuotaLimitDialog(activity))
                        .show();
            } catch (Exception e) {
                Log.e(TAG, "show AI quota limit dialog failed", e);
                Toaster.showToast(context, context.getString(R.string.aigc_generator_daily_limit_exceeded));
            }
        };
        // Runs inline on the UI thread; otherwise the runnable is posted to the main-looper
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain.run();
        } else {
            timeoutHandler.post(showOnMain);
        }
    }

    private void finishRegionUnavailable(long requestId) {
        // If another path already ended this request, its cleanup has run and nothing is done
        // here.
        if (!deactivateRequest(requestId)) {
            return;
        }
        stopTimeout();
        resetExecutionState();
        showAiRegionUnavailableDialog();
    }

    private void showAiRegionUnavailableDialog() {
        Runnable showOnMain = () -> {
            Activity activity = findActivity(popupContext);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Toaster.showToast(context, context.getString(R.string.aigc_region_unavailable_message));
                return;
            }
            try {
                new XPopup.Builder(activity)
                        .asCustom(new AiRegionUnavailableDialog(activity))
                        .show();
            } catch (Exception e) {
                Log.e(TAG, "show AI region unavailable dialog failed", e);
                Toaster.showToast(context, context.getString(R.string.aigc_region_unavailable_message));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain.run();
        } else {
            timeoutHandler.post(showOnMain);
        }
    }

    private Activity findActivity(Context base) {
        Context ctx = base;
        // Unwraps ContextWrapper layers until an Activity is found. It returns null once the chain
        // reaches a non-wrapper base, e.g. when given an application context.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Unions the bounds of available MSGraphicTrace items only, skipping other graphics and null
     * bounds. It then pads by 20 and clamps left/top at 0. Example: a union of (5,50,105,150)
     * becomes (0,30,125,170); right and bottom are never clamped.
     */
    private RectF calculateTotalBounds(List<MSGraphic> strokeGraphics) {
        RectF totalBounds = new RectF();
        boolean isFirst = true;

        for (MSGraphic baseGraphic : strokeGraphics) {
            if (!(baseGraphic instanceof MSGraphicTrace) || !baseGraphic.isAvailable()) {
                continue;
            }
            RectF bound = ((MSGraphicTrace) baseGraphic).getBound();
            if (bound == null) {
                continue;
            }

            if (isFirst) {
                totalBounds.set(bound);
                isFirst = false;
            } else {
                totalBounds.union(bound);
            }
        }

        // No usable trace leaves the rect at (0,0,0,0) with no padding, which the caller treats as
        // empty.
        if (isFirst) {
            return totalBounds;
        }
        float padding = 20f;
        totalBounds.left = Math.max(0, totalBounds.left - padding);
        totalBounds.top = Math.max(0, totalBounds.top - padding);
        totalBounds.right += padding;
        totalBounds.bottom += padding;
        return totalBounds;
    }

    private Bitmap generateDrawBitmap(List<MSGraphic> strokeGraphics, RectF bounds) {
        // Rounds up so partial pixels are kept, e.g. a width of 125.3 gives 126.
        int width = (int) Math.ceil(bounds.width());
        int height = (int) Math.ceil(bounds.height());
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // After the white fill, translating by the negative top-left maps bounds.left/top to pixel
        // (0,0), so strokes keep their positions relative to the box.
        canvas.translate(-bounds.left, -bounds.top);

        // One black, round-capped, anti-aliased stroke paint is passed to every trace's
        // snapShotWithCustomPaint.
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);

        for (MSGraphic baseGraphic : strokeGraphics) {
            if (baseGraphic instanceof MSGraphicTrace && baseGraphic.isAvailable()) {
                ((MSGraphicTrace) baseGraphic).snapShotWithCustomPaint(canvas, strokePaint);
            }
        }
        return bitmap;
    }

    private Bitmap compressImageIfNeeded(Bitmap original) {
        try {
            Bitmap resized = original;
            int width = original.getWidth();
            int height = original.getHeight();
            // Only shrinks, never enlarges. Example: 3000×1500 gives scale 1080/3000 = 0.36 and a
            // 1080×540 result after the truncating casts below.
            float scale = Math.min(1.0f, (float) MAX_IMAGE_DIMENSION / Math.max(width, height));
            if (scale < 1.0f) {
                int newWidth = (int) (width * scale);
                int newHeight = (int) (height * scale);
                resized = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 100, then 90, 80 and so on down to 10, while the encoded
            // size exceeds MAX_FILE_SIZE.
            int quality = COMPRESS_QUALITY_BASE;
            resized.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] bytes = baos.toByteArray();
            while (bytes.length > MAX_FILE_SIZE && quality > 10) {
                baos.reset();
                quality -= 10;
                resized.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                bytes = baos.toByteArray();
            }
            baos.close();
            return resized;
        } catch (Exception e) {
            Log.e(TAG, "compressImageIfNeeded failed", e);
            return null;
        }
    }

    private File saveCompressedBitmapToFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG, "Bitmap 为 null 或已回收");
            return null;
        }

        try {
            // The directory is recreated if it was removed after construction.
            if (!tempImageDir.exists()) {
                boolean mkdirResult = tempImageDir.mkdirs();
                Log.i(TAG, "再次创建临时目录: " + tempImageDir.getAbsolutePath() + " 结果: " + mkdirResult);
            }

            // The name uses the current millisecond. The file is PNG, so the 90 quality argument
            // has no effect on the lossless output.
            String fileName = "hand_draw_" + System.currentTimeMillis() + ".png";
            File imageFile = new File(tempImageDir, fileName);
            FileOutputStream fos = new FileOutputStream(imageFile);
            boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "保存临时文件成功: " + imageFile.getAbsolutePath() + " 压缩结果: " + success);
            // Null is returned when Bitmap.compress reports failure, even though the file may
            // exist.
            return success ? imageFile : null;
        } catch (Exception e) {
            Log.e(TAG, "保存临时图片文件失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Setting the new id makes every callback of an earlier request fail isRequestActive from this
     * point on.
     */
    private long beginRequest() {
        long requestId = requestIdGenerator.incrementAndGet();
        activeRequestId.set(requestId);
        return requestId;
    }

    private boolean isRequestActive(long requestId) {
        return activeRequestId.get() == requestId;
    }

    /**
     * Only one caller can swap a given id to 0. This is how success, failure, timeout and
     * region-unavailable paths avoid running cleanup twice.
     */
    private boolean deactivateRequest(long requestId) {
        return activeRequestId.compareAndSet(requestId, 0);
    }

    /**
     * Does not touch activeRequestId; callers deactivate or swap it first.
     */
    private void resetExecutionState() {
        isRunning.set(false);
        aiWorkerThread = null;
        activeRepository = null;
        activeStrategy = null;
        activeModelResolver = null;
        NotificationCenter.INSTANCE.post("AI_HUD_HIDE", null);
    }

    /**
     * Interrupts the worker, then cancels the repository, strategy and resolver, skipping nulls.
     * All steps share one try block, so an exception in one step skips the steps after it; it is
     * only logged.
     */
    private void cancelExecutionResources(Thread workerThread, WhiteboardRepository repository,
                                          HandDrawImageProviderStrategy strategy,
                                          AiImageModelResolver resolver) {
        try {
            // The extra debug logging is written only for the OpenAI strategy.
            if (strategy instanceof OpenAiHandDrawImageStrategy) {
                OpenAiDebugLogger.log(context,
                        "cancelExecutionResources"
                                + ", workerThread=" + (workerThread == null ? "null" : workerThread.getName())
                                + ", workerInterrupted=" + (workerThread != null && workerThread.isInterrupted())
                                + ", repository=" + (repository == null ? "null" : repository.getClass().getSimpleName())
                                + ", strategy=" + strategy.getClass().getSimpleName());
            }
            if (workerThread != null) {
                workerThread.interrupt();
                Log.i(TAG, "aiWorkerThread interrupted");
                if (strategy instanceof OpenAiHandDrawImageStrategy) {
                    OpenAiDebugLogger.log(context,
                            "worker thread interrupted"
                                    + ", workerThread=" + workerThread.getName()
                                    + ", workerInterruptedAfter=" + workerThread.isInterrupted());
                }
            }
            if (repository != null) {
                repository.cancelRequest();
                Log.i(TAG, "WhiteboardRepository cancelRequest called");
            }
            if (strategy != null) {
                strategy.cancel();
                Log.i(TAG, "HandDrawImageProviderStrategy cancel called");
            }
            if (resolver != null) {
                resolver.cancel();
                Log.i(TAG, "AiImageModelResolver cancel called");
            }
        } catch (Exception e) {
            Log.e(TAG, "cancel execution exception", e);
        }
    }

    private void failRequest(long requestId, Exception e) {
        failRequest(requestId, e, true);
    }

    private void failRequest(long requestId, Exception e, boolean showErrorToast) {
        // This guard makes a late failure for a finished or cancelled request a no-op, so the
        // listener never gets an error after a result.
        if (!deactivateRequest(requestId)) {
            Log.i(TAG, "请求已失效，忽略失败回调 requestId=" + requestId);
            return;
        }
        stopTimeout();
        resetExecutionState();
        notifyError(e, showErrorToast);
    }

    private void startTimeout(long requestId, HandDrawImageRuntimeConfig runtimeConfig) {
        final long timeoutMs;
        // Picks 300000 ms for OPENAI with the CN workaround, otherwise 180000 ms.
        if (runtimeConfig.getProvider() == HandDrawImageProvider.OPENAI
                && HandDrawImageProviderConfig.isOpenAiCnNetworkWorkaroundEnabled(context)) {
            timeoutMs = OPENAI_TIMEOUT;
        } else {
            timeoutMs = AI_TIMEOUT;
        }
        timeoutRunnable = () -> {
            // If the request already ended, the timeout does nothing.
            if (!deactivateRequest(requestId)) {
                return;
            }
            Log.e(TAG, "AI task timeout, requestId=" + requestId);
            if (activeStrategy instanceof OpenAiHandDrawImageStrategy) {
                OpenAiDebugLogger.log(context,
                        "generator timeout, requestId=" + requestId + ", timeoutMs=" + timeoutMs);
            }
            // The active fields are copied before resetExecutionState nulls them; otherwise
            // cancelExecutionResources would receive nulls.
            Thread workerThread = aiWorkerThread;
            WhiteboardRepository repository = activeRepository;
            HandDrawImageProviderStrategy strategy = activeStrategy;
            AiImageModelResolver resolver = activeModelResolver;
            stopTimeout();
            cancelExecutionResources(workerThread, repository, strategy, resolver);
            resetExecutionState();
            notifyError(new RuntimeException("AI timeout"), true);
        };
        // Posted on the main looper, so the timeout body and its listener notification start on
        // the UI thread.
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    private void stopTimeout() {
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Swaps the id to 0 unconditionally, so any callbacks still in flight are ignored. Cancel does
     * not notify the listener.
     */
    public void cancel() {
        long requestId = activeRequestId.getAndSet(0);
        // With no request and no run flag, only the HUD is hidden. A leftover running flag with id
        // 0 still gets the full cleanup below.
        if (requestId == 0 && !isRunning.get()) {
            NotificationCenter.INSTANCE.post("AI_HUD_HIDE", null);
            return;
        }

        Log.i(TAG, "cancel called, requestId=" + requestId);
        if (activeStrategy instanceof OpenAiHandDrawImageStrategy) {
            OpenAiDebugLogger.log(context, "generator cancel called, requestId=" + requestId);
        }
        // Copied before resetExecutionState clears the fields, for the same reason as in the
        // timeout.
        Thread workerThread = aiWorkerThread;
        WhiteboardRepository repository = activeRepository;
        HandDrawImageProviderStrategy strategy = activeStrategy;
        AiImageModelResolver resolver = activeModelResolver;
        stopTimeout();
        cancelExecutionResources(workerThread, repository, strategy, resolver);
        resetExecutionState();
        Log.i(TAG, "AI task cancelled fully");
    }

    @Override
    public void cancelRecognition() {
        cancel();
    }

    /**
     * For OPENAI the local file goes straight to the strategy. Other providers first upload it
     * through the repository and pass the returned URL. A failed upload calls this method again
     * with the same file until MAX_RETRY is reached.
     */
    private void runAiTask(long requestId, File compressedFile, List<MSGraphic> strokeGraphics,
                           RectF totalBounds, int requestWidth, int requestHeight, int retryCount,
                           WhiteboardRepository repository, HandDrawImageRuntimeConfig runtimeConfig) {
        HandDrawImageProvider provider = runtimeConfig.getProvider();
        if (provider == HandDrawImageProvider.OPENAI) {
            Log.i(TAG, "OpenAI 链路跳过源图 OSS 上传，直接使用本地文件");
            runProviderStrategy(requestId, provider, compressedFile, null, strokeGraphics,
                    totalBounds, requestWidth, requestHeight, retryCount, repository, runtimeConfig);
            return;
        }

        Log.i(TAG, "开始上传OSS: " + compressedFile.getAbsolutePath());
        repository.uploadWhiteboardPic(
                compressedFile,
                AI_CREATE_PIC_APP_CODE,
                AI_CREATE_PIC_APP_SECRET,
                (result, message) -> {
                    if (!isRequestActive(requestId)) {
                        Log.i(TAG, "请求已失效，忽略OSS回调 requestId=" + requestId);
                        return Unit.INSTANCE;
                    }
                    if (result != null) {
                        String originalUrl = result.getUrl();
                        Log.i(TAG, "OSS上传成功: " + originalUrl);
                        runProviderStrategy(requestId, provider, compressedFile, originalUrl, strokeGraphics,
                                totalBounds, requestWidth, requestHeight, retryCount, repository, runtimeConfig);
                    } else {
                        Log.e(TAG, "OSS上传失败: " + message);
                        if (retryCount < MAX_RETRY) {
                            int nextRetry = retryCount + 1;
                            Log.i(TAG, "OSS上传重试: " + nextRetry);
                            runAiTask(requestId, compressedFile, strokeGraphics, totalBounds,
                                    requestWidth, requestHeight, nextRetry, repository, runtimeConfig);
                        } else {
                            failRequest(requestId, new RuntimeException(message));
                        }
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * A fresh strategy and worker thread are created on every attempt, replacing activeStrategy
     * and aiWorkerThread. Cancel therefore always targets the latest attempt.
     */
    private void runProviderStrategy(long requestId, HandDrawImageProvider provider, File compressedFile,
                                     String originalUrl, List<MSGraphic> strokeGraphics,
                                     RectF totalBounds, int requestWidth, int requestHeight, int retryCount,
                                     WhiteboardRepository repository,
                                     HandDrawImageRuntimeConfig runtimeConfig) {
        HandDrawImageProviderStrategy strategy = HandDrawImageProviderFactory.create(runtimeConfig, context);
        activeStrategy = strategy;
        Log.i(TAG, "开始AI生图, provider=" + provider.getStoredValue());

        aiWorkerThread = new Thread(() -> {
            try {
                if (!isRequestActive(requestId)) {
                    return;
                }

                // Blocks this worker thread until the strategy returns a URL or path, or throws.
                String generatedImageUrl = strategy.generateImage(new HandDrawAiTask(
                        originalUrl,
                        compressedFile.getAbsolutePath(),
                        customPrompt,
                        requestWidth,
                        requestHeight,
                        generatedImageDir.getAbsolutePath()
                ));
                // Cancel or timeout may have happened during the blocking call; the result is then
                // discarded without reporting.
                if (!isRequestActive(requestId)) {
                    return;
                }
                // A blank result is thrown so the catch below can retry it.
                if (generatedImageUrl == null || generatedImageUrl.trim().isEmpty()) {
                    throw new RuntimeException("生成图片URL为空");
                }

                Log.i(TAG, "AI生成结果: " + generatedImageUrl);
                // The OPENAI output is re-uploaded before completing; other providers' output is
                // materialized and delivered directly.
                if (provider == HandDrawImageProvider.OPENAI) {
                    uploadGeneratedResultAndComplete(requestId, generatedImageUrl, strokeGraphics, totalBounds, repository);
                } else {
                    String materializedPath = materializeGeneratedImage(generatedImageUrl);
                    preloadImageWithGlide(materializedPath);
                    RecognizeResult result = new RecognizeResult(
                            materializedPath,
                            1.0f,
                            1L,
                            strokeGraphics,
                            totalBounds
                    );
                    submitAiCreatePicCountAndComplete(requestId, result, repository);
                }
            } catch (Exception e) {
                Log.e(TAG, "AI任务异常", e);
                if (retryCount < MAX_RETRY && isRequestActive(requestId)) {
                    int nextRetry = retryCount + 1;
                    Log.i(TAG, "AI任务重试: " + nextRetry);
                    runAiTask(requestId, compressedFile, strokeGraphics, totalBounds,
                            requestWidth, requestHeight, nextRetry, repository, runtimeConfig);
                } else {
                    failRequest(requestId, e);
                }
            }
        });
        aiWorkerThread.start();
    }

    /**
     * Called on the worker thread. A local path must exist, otherwise the throw reaches the
     * worker's catch and is retried. A materialize failure fails the request directly without
     * retry. The uploaded URL is only checked and logged: the result always carries
     * materializedPath. Remote URLs are materialized and completed without uploading.
     */
    private void uploadGeneratedResultAndComplete(long requestId, String generatedImageUrl,
                                                  List<MSGraphic> strokeGraphics, RectF totalBounds,
                                                  WhiteboardRepository repository) {
        boolean remoteUrl = generatedImageUrl.startsWith("http://") || generatedImageUrl.startsWith("https://");
        if (!remoteUrl) {
            File generatedFile = new File(generatedImageUrl);
            if (!generatedFile.exists()) {
                throw new IllegalStateException("生成结果文件不存在: " + generatedImageUrl);
            }

            final String materializedPath;
            try {
                materializedPath = materializeGeneratedImage(generatedImageUrl);
            } catch (Exception e) {
                failRequest(requestId, e);
                return;
            }

            repository.uploadWhiteboardPic(
                    generatedFile,
                    AI_CREATE_PIC_APP_CODE,
                    AI_CREATE_PIC_APP_SECRET,
                    (uploadResult, uploadMessage) -> {
                        if (!isRequestActive(requestId)) {
                            Log.i(TAG, "请求已失效，忽略AI结果上传回调 requestId=" + requestId);
                            return Unit.INSTANCE;
                        }
                        if (uploadResult == null || uploadResult.getUrl() == null || uploadResult.getUrl().trim().isEmpty()) {
                            failRequest(requestId, new RuntimeException("AI结果上传失败: "
                                    + (uploadMessage == null ? "" : uploadMessage)));
                            return Unit.INSTANCE;
                        }
                        Log.i(TAG, "AI结果上传成功: " + uploadResult.getUrl());
                        preloadImageWithGlide(materializedPath);
                        RecognizeResult result = new RecognizeResult(
                                materializedPath,
                                1.0f,
                                1L,
                                strokeGraphics,
                                totalBounds
                        );
                        submitAiCreatePicCountAndComplete(requestId, result, repository);
                        return Unit.INSTANCE;
                    }
            );
            return;
        }

        try {
            String materializedPath = materializeGeneratedImage(generatedImageUrl);
            preloadImageWithGlide(materializedPath);
            RecognizeResult result = new RecognizeResult(
                    materializedPath,
                    1.0f,
                    1L,
                    strokeGraphics,
                    totalBounds
            );
            submitAiCreatePicCountAndComplete(requestId, result, repository);
        } catch (Exception e) {
            failRequest(requestId, e);
        }
    }

    /**
     * The field is read into a local once so the null check and the call see the same instance.
     */
    private String materializeGeneratedImage(String generatedImageResult) throws Exception {
        AiGeneratedImageMaterializer materializer = generatedImageMaterializer;
        if (materializer == null) {
            throw new IllegalStateException("AI image materializer is not initialized");
        }
        return materializer.materialize(generatedImageResult);
    }

    private void submitAiCreatePicCountAndComplete(long requestId, RecognizeResult result,
                                                   WhiteboardRepository repository) {
        // When the limit is bypassed, no count is sent and the result is delivered straight away
        // on the current thread.
        if (!shouldUseAiCreatePicQuotaLimit()) {
            Log.i(TAG, "AI生图限流已绕过，跳过成功计数 requestId=" + requestId);
            completeRecognizeResult(requestId, result);
            return;
        }
        String deviceId = getAiCreatePicDeviceId();
        repository.addAICreatePicCount(
                deviceId,
                AI_CREATE_PIC_APP_CODE,
                AI_CREATE_PIC_APP_SECRET,
                (countInfo, errorMessage) -> {
                    if (!isRequestActive(requestId)) {
                        Log.i(TAG, "请求已失效，忽略AI生图计数回调 requestId=" + requestId);
                        return Unit.INSTANCE;
                    }
                    // A failed count is only logged; the image is still delivered.
                    if (countInfo == null) {
                        Log.e(TAG, "AI生图成功计数提交失败: " + errorMessage);
                    } else {
                        Log.i(TAG, "AI生图成功计数提交成功: " + countInfo);
                    }
                    // The id is swapped here rather than through completeRecognizeResult(long, …),
                    // because the check above does not claim the request.
                    if (!deactivateRequest(requestId)) {
                        Log.i(TAG, "请求已失效，丢弃生图结果 requestId=" + requestId);
                        return Unit.INSTANCE;
                    }
                    completeRecognizeResult(result);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Both must hold: this instance has the limit enabled, and the process-wide bypass is off.
     */
    private boolean shouldUseAiCreatePicQuotaLimit() {
        return aiCreatePicQuotaLimitEnabled && !aiCreatePicQuotaLimitBypassedForCurrentLifecycle;
    }

    private void completeRecognizeResult(long requestId, RecognizeResult result) {
        if (!deactivateRequest(requestId)) {
            Log.i(TAG, "请求已失效，丢弃生图结果 requestId=" + requestId);
            return;
        }
        completeRecognizeResult(result);
    }

    /**
     * Runs on the caller's thread, which may be a worker or a repository callback thread, unlike
     * notifyError, which posts to the main thread.
     */
    private void completeRecognizeResult(RecognizeResult result) {
        stopTimeout();
        resetExecutionState();
        if (listener != null) {
            listener.onRecognizeResult(result);
        }
    }

    private String getAiCreatePicDeviceId() {
        // Prefers the cached TalvoTo number and falls back to getOrCreateDeviceId when it is empty
        // or null.
        String displayDeviceNo = TalvoToIdManager.getCachedTalvoToNumber(context);
        if (!TextUtils.isEmpty(displayDeviceNo)) {
            return displayDeviceNo;
        }
        return TalvoToIdManager.getOrCreateDeviceId(context);
    }

    private void preloadImageWithGlide(String imageUrl) {
        // Downloads into Glide's cache on a background task so the blocking get() stays off the UI
        // thread. Failures are only logged and do not affect the request.
        MainThread.INSTANCE.runOnAsync(() -> {
            try {
                File file = Glide.with(context.getApplicationContext())
                        .downloadOnly()
                        .load(imageUrl)
                        .submit()
                        .get();
                Log.i(TAG, "Glide缓存文件: " + file.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "Glide下载失败", e);
            }
            return Unit.INSTANCE;
        });
    }

    private void notifyError(Exception e, boolean showErrorToast) {
        // The toast and onRecognizeError both run on the main thread, after the request state has
        // been reset.
        MainThread.INSTANCE.runOnMainThread(() -> {
            if (showErrorToast) {
                Toaster.showToast(context, context.getString(R.string.aigc_generator_failed_retry));
            }
            if (listener != null) {
                listener.onRecognizeError(e);
            }
            return null;
        });
    }

    /**
     * Cancels the current job first and then drops the listener, so nothing is reported
     * afterwards. Temp file names are listed now and deleted on a background task; the
     * generated-results directory is left alone.
     */
    public void release() {
        cancel();
        listener = null;
        if (tempImageDir != null && tempImageDir.exists()) {
            File[] files = tempImageDir.listFiles();
            if (files != null) {
                MainThread.INSTANCE.runOnAsync(() -> {
                    for (File file : files) {
                        file.delete();
                    }
                    Log.i(TAG, "临时缓存文件已删除");
                    return null;
                });
            }
        }
    }
}
