/*
 * Acts as the single shared entry point that opens logging, initializes Mars, picks a v1 or v2
 * engine and forwards lifecycle and task calls to it. initialMars must run first: it opens the log
 * appender, calls Mars.init with the main looper, supplies a debug profile factory when none is
 * given and then chooses the engine. When the current engine throws, startTask and onCreate switch
 * to a freshly initialized v1 engine. They rethrow when already on v1 or when that switch fails.
 * The public instance methods that touch the engine are synchronized on the singleton.
 */
package com.gartanix.mars;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mars.Mars;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * NetService
 *
 * mars日志路径在  /sdcard/whiteboard/log/
 *
 */
public class NetService {
    private static final String TAG = "MarsSDK.NetService";

    /**
     * False until the first successful onCreate and reset by onDestroy. It is passed negated as
     * isFirstCreate and gates makesureLongLinkConnected.
     */
    private boolean hasInitialized = false;
    private Context mContext = null;
    /**
     * Kept so that a later switch to v1 can be initialized with the same factory.
     */
    public MarsServiceProfileFactory gFactory;

    /**
     * Holds a v1 engine that has not been initialized; initEngineWithFallback replaces it on every
     * path that returns normally.
     */
    private MarsEngine engine = new MarsV1Engine(); // 替换成 V1 or V2的 接口



    private NetService() { }
    /**
     * The JVM creates INSTANCE during the holder's class initialization on the first getInstance
     * call, and that initialization runs only once even under concurrent calls.
     */
    private static class NetServiceHelper {
        private static final NetService INSTANCE = new NetService();
    }


    public static NetService getInstance() {
        return NetService.NetServiceHelper.INSTANCE;
    }

    /***
     * 加载 c++_shared 库
     */
    public static void loadDefaultMarsLibrary() {
        // A load failure is logged and swallowed, so callers continue without an exception.
        try {
            System.loadLibrary("c++_shared");
        } catch (Throwable e) {
            Log.e("mars.Mars", "", e);
        }
    }

    public synchronized void initialMars(Context context, MarsServiceProfileFactory factory) {
        /* start whiteboard xlog */
        Mars.loadDefaultMarsLibrary();
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/whiteboard/log";
        Xlog xlog = new Xlog();
        // The appender is opened with first argument 1 when the Mars library's BuildConfig.DEBUG
        // is true and 4 otherwise. The remaining arguments are identical.
        if(com.tencent.mars.BuildConfig.DEBUG){
            xlog.appenderOpen(1, 0, "", logPath, "whiteboard", 30);
        }else{
            xlog.appenderOpen(4, 0, "", logPath, "whiteboard", 30);
        }
        Log.setLogImp(xlog);
        Log.setConsoleLogOpen(true);
        /* end whiteboard xlog */

        gFactory = factory;
        mContext = context;

        // Mars.init runs before any engine is created, and the Handler ties it to the main thread.
        Mars.init(context, new Handler(Looper.getMainLooper()));

        // gFactory was just assigned from the argument, so only a null argument is replaced.
        if (gFactory == null) {
            createMarsServiceProfileFactory();
        }
        initEngineWithFallback();
    }

    /**
     * Not synchronized because it only touches the StnCallback singleton, the same instance
     * MarsV2Engine hands to its bridge.
     */
    public void setStnDelegate(IStnCallbackInterface iStnCallbackInterface) {
        StnCallback.getInstance().setDelegate(iStnCallbackInterface);
    }

    public synchronized int startTask(CGITask task) {
        // The host is registered before the engine call, so it stays registered even if the task
        // fails.
        MarsConfig.addDnsStrategyHost(task.host);
        try {
            return engine.startTask(task);
        } catch (Throwable throwable) {
            Log.e(TAG, "startTask failed with engine=" + engine.name() + ", error=" + throwable.getMessage());
            // Rethrows when already on v1 or when v1 cannot be set up. Otherwise the same task is
            // retried once on the new v1 engine, and a failure there propagates.
            if (engine instanceof MarsV1Engine || !fallbackToV1()) {
                throw throwable;
            }
            return engine.startTask(task);
        }
    }

    /**
     * isFirstCreate is true only before the first success since construction or the last
     * onDestroy.
     */
    public synchronized void onCreate() {
        try {
            engine.onCreate(!hasInitialized);
            Log.i(TAG, "mars service created by engine=" + engine.name());
            if (!hasInitialized) {
                hasInitialized = true;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "onCreate failed with engine=" + engine.name() + ", error=" + throwable.getMessage());
            if (engine instanceof MarsV1Engine || !fallbackToV1()) {
                throw throwable;
            }
            // After a successful switch, the new v1 engine receives onCreate with the current
            // flag, and hasInitialized is set only if that call returns.
            engine.onCreate(!hasInitialized);
            if (!hasInitialized) {
                hasInitialized = true;
            }
        }
    }

    public synchronized void onForeground(boolean isForeground) {
        engine.onForeground(isForeground);
    }

    /**
     * Ignored until onCreate has succeeded at least once since the last onDestroy.
     */
    public synchronized void makesureLongLinkConnected() {
        if (hasInitialized) {
            engine.makesureLongLinkConnected();
        }
    }

    /***
     * 此函数 是 销毁长联接 不要 乱用
     */
    public synchronized void onDestroy() {
        Log.i(TAG, "mars service onDestroy, engine=" + engine.name());
        // Teardown errors are logged only. The context and hasInitialized are cleared regardless,
        // so the next onCreate passes isFirstCreate true.
        try {
            engine.onDestroy();
        } catch (Throwable throwable) {
            Log.e(TAG, "onDestroy failed: " + throwable.getMessage());
        }
        if (mContext != null) {
            mContext = null;
        }
        hasInitialized = false;
    }

    /***
     * 此 部分代码 是 初始化 代码
     */
    /**************************************************************************************************/
    private void initEngineWithFallback() {
        // Tries v2 when the mode is FORCE_V2, or when it is AUTO and supportsV2 is true; FORCE_V1
        // always leads to v1. For example, AUTO with supportsV2 false skips v2 and initializes v1
        // directly.
        MarsConfig.EngineMode mode = MarsConfig.getEngineMode();
        // The IPv4 preference is set for every mode before either engine is initialized.
        MarsConfig.setDnsIpStrategy(MarsConfig.DnsIpStrategy.PREFER_IPV4);
        boolean supportsV2 = MarsConfig.supportsV2();
        boolean shouldTryV2 = mode == MarsConfig.EngineMode.FORCE_V2
                || (mode == MarsConfig.EngineMode.AUTO && supportsV2);
        if (mode == MarsConfig.EngineMode.FORCE_V1) {
            shouldTryV2 = false;
        }
        if (shouldTryV2) {
            try {
                MarsEngine v2 = new MarsV2Engine();
                v2.initialMars(mContext, gFactory);
                // The engine is assigned only after v2 initialized without throwing, so a failed
                // v2 engine is never kept. Under FORCE_V2 the failure is rethrown instead of
                // falling back.
                engine = v2;
                Log.i(TAG, "using v2 engine");
                return;
            } catch (Throwable throwable) {
                Log.e(TAG, "v2 init failed, fallback to v1: " + throwable.getMessage());
                if (mode == MarsConfig.EngineMode.FORCE_V2) {
                    throw new IllegalStateException("FORCE_V2 but init failed", throwable);
                }
            }
        }
        engine = new MarsV1Engine();
        engine.initialMars(mContext, gFactory);
        Log.i(TAG, "using v1 engine");
    }

    /**
     * Builds and initializes a fresh v1 engine with the stored context and factory. If the service
     * was already created, it also runs onCreate(false) on it. The engine is swapped only if all
     * of that succeeds; otherwise the current engine is kept and false is returned.
     */
    private boolean fallbackToV1() {
        try {
            MarsEngine v1 = new MarsV1Engine();
            v1.initialMars(mContext, gFactory);
            if (hasInitialized) {
                v1.onCreate(false);
            }
            engine = v1;
            Log.i(TAG, "fallback to v1 success");
            return true;
        } catch (Throwable throwable) {
            Log.e(TAG, "fallback to v1 failed: " + throwable.getMessage());
            return false;
        }
    }

    /***
     * 未传入 factory 时 使用 DebugMarsServiceProfile
     */
    private void createMarsServiceProfileFactory() {
        gFactory = new MarsServiceProfileFactory() {
            public MarsServiceProfile createMarsServiceProfile() {
                return new DebugMarsServiceProfile();
            }
        };
    }
}
