/*
 * Acts as the Java bridge to the native display service: loads the JNI library, exposes the native
 * command, event and frame-buffer calls, and gives out the manager singletons that all share one
 * HwDisplayManager. Native events come in through postEventFromNative, are posted to a Handler on
 * the constructing thread's Looper (or the main Looper), and are then sent to listeners kept in
 * mListnerMap by event id. HdmiManager fills and empties that map when callbacks are registered.
 * Listeners on event 48 also receive every message.
 */
package com.syretor.android.displaymanager;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.syretor.android.displaymanager.listener.IListener;
import com.syretor.android.displaymanager.util.LogTool;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwDisplayManager {
    static {
        // The library has to be loaded before native_init runs, because native methods can't be
        // bound until it is.
        System.loadLibrary("displaymanager_jni");

        native_init();
    }

    private static final String TAG = "HwDisplayManager";
    private static final String VER = "20221122:1000";

    /**
     * Maps an event id to its listeners. It is public so HdmiManager can add and remove entries,
     * and EventHandler reads it on the Looper thread.
     */
    public Map<Integer, List<IListener>> mListnerMap;
    private static HwDisplayManager displayManager;
    /**
     * Static, so postEventFromNative, which is static, can post without an instance.
     */
    private static EventHandler mEventHandler;
    private long mNativeContext;

    private static final native void native_init();

    private final native void native_setup(Object request);

    public final native int native_invoke(Parcel request, Parcel reply);

    public final native void native_register(int commandId);

    public final native void native_unregister(int commandId);

    public final native boolean native_acquire_fb_Canvas(Canvas canvas);

    public final native void native_release_fb_Canvas();

    /**
     * The constructor prefers the calling thread's Looper, so listeners run on the thread that
     * first called getInstance if it has one, otherwise on the main thread.
     */
    private HwDisplayManager() {

        try {
            LogTool.info(TAG, "load HwDisplayManager VER = " + VER);
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                mEventHandler = new EventHandler(looper);
            } else if ((looper = Looper.getMainLooper()) != null) {
                mEventHandler = new EventHandler(looper);
            } else {
                mEventHandler = null;
            }

            // Created before native_setup, so the map exists before any native event can be
            // dispatched.
            mListnerMap = new ConcurrentHashMap<>();
            // Passes a weak reference to this instance to native setup.
            native_setup(new WeakReference<>(this));
        } catch (IllegalStateException e) {
            LogTool.error(TAG, "load HwDisplayManager service failed");
        }
    }

    /**
     * Synchronized lazy creation, so only one HwDisplayManager is ever built.
     */
    public synchronized static HwDisplayManager getInstance() {
        if (displayManager == null) {
            displayManager = new HwDisplayManager();
        }
        return displayManager;
    }

    /**
     * Turns the event arguments into a Message whose what is the event id. The event is dropped
     * with an error log when no handler exists.
     */
    private static void postEventFromNative(Object ref, int what,
                                            int arg1, int arg2, Parcel obj) {
        if (mEventHandler == null) {
            LogTool.error(TAG, "postEventFromNative:mEventHandler is null.");
            return;
        }

        LogTool.info(TAG, "postEventFromNative begin, what=" + what);
        Message msg = mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mEventHandler.sendMessage(msg);
    }

    public FrameBufferManager getFrameBufferManager() {
        LogTool.info(TAG, "FB Editing: getFrameBufferManager");
        // Passes the static singleton rather than this; with a single instance they are the same
        // object.
        return FrameBufferManager.getInstance(displayManager);
    }

    public HdmiManager getHdmiManager() {
        return HdmiManager.getInstance(displayManager);
    }

    public MultiDisplayManager getMultiDisplayManager() {
        return MultiDisplayManager.getInstance(displayManager);
    }

    public PQManager getPQManager() {
        return PQManager.getInstance(displayManager);
    }

    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Listeners for the message's own event id are notified first.
            if (mListnerMap.containsKey(msg.what)) {
                LogTool.info(TAG, "notifyMessage msg, eventId=" + msg.what);
                List<IListener> iListenerList = mListnerMap.get(msg.what);
                for (IListener listener : iListenerList) {
                    // The reply Parcel is passed as is, so each listener in turn reads from the
                    // same object.
                    listener.notifyMessage(msg.what, msg.arg1, msg.arg2, (Parcel) msg.obj);
                }
            }

            // 注册在事件48上的监听器接收所有消息
            if (mListnerMap.containsKey(48)) {
                LogTool.info(TAG, "notifyMessage msg, eventId=" + 48);
                List<IListener> iListenerList = mListnerMap.get(48);
                for (IListener listener : iListenerList) {
                    listener.notifyMessage(msg.what, msg.arg1, msg.arg2, (Parcel) msg.obj);
                }
            }

        }
    }
}
