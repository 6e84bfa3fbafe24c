/*
 * Keeps one process-wide coordinator for every screen-cast receiver (BzCastManager,
 * LocalCastManager, MiracastManager, HDMICastManager, AirPlayManager, MzCastDongleManager) plus an
 * MzByomManager. start() builds the receiver list and registers this object as each receiver's
 * start, end and video listener, so sessions, frames and cursor data pass through here before
 * reaching the UI listener of each kind. When a receiver reports a session, it becomes
 * mUserCastManager and every other receiver is stopped; when the session ends, receivers are
 * restarted according to the saved SwitchState. Most state changes are posted to the single-thread
 * mExecutor, which is also handed to BzCastManager, so they run one at a time. setDeviceInfo is
 * meant to precede start(), which reads the stored number and nickname; after start it renames
 * each receiver in place.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.gartanix.airserver.DNSNotify;
import com.gartanix.media.MediaManager;
import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.viiscreen.cast.listener.CastCursorListener;
import com.gartanix.viiscreen.cast.listener.CastEndListener;
import com.gartanix.viiscreen.cast.listener.CastStartListener;
import com.gartanix.viiscreen.cast.listener.DeviceListener;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viiscreen.data.SwitchState;
import com.gartanix.viiscreen.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talvoto.ViiTALKXMPPEnum;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class CastManager implements CastStartListener, CastEndListener, CastCursorListener, VideoSink {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CastManager mInstance;
    private final Context mContext;

    /**
     * Only the Context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static CastManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CastManager.class) {
                if (mInstance == null) {
                    mInstance = new CastManager(context);
                }
            }
        }
        return mInstance;
    }

    private CastManager(Context context) {
        mContext = context;
        // SPManager is initialized before anything else so start() and the queued tasks can read
        // saved switches, ids and device preferences.
        SPManager.INSTANCE.init(context);
        mMzByomManager = new MzByomManager(context);
    }

    /**
     * Receivers in registration order, filled by start() through initCastManager, including
     * disabled ones so later enable and resume calls can find them by type.
     */
    private final List<AbstractCastManager> mCastManagerList = new ArrayList<>();
    /**
     * When set, this listener alone receives onStart and the HDMI session is not started here;
     * castEnd also skips the XMPP presence update then.
     */
    private CastStartListener mCastStartListener;
    /**
     * Secondary start listener, notified only when mCastStartListener is null.
     */
    private CastStartListener mStartListener;
    private CastEndListener mCastEndListener;
    private CastCursorListener mCastCursorListener;
    /**
     * The receiver holding the current session; non-null from onStart until onEnd or
     * disconnectCast clears it, and written on mExecutor.
     */
    private ICastManager mUserCastManager;
    /**
     * Single destination for decoded frames from every receiver; see onFrame.
     */
    private VideoSink mVideoSink;
    private MzByomManager mMzByomManager;
    /**
     * Runs session changes, enable switches and listener callbacks one at a time on one background
     * thread.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private String mNumber = "";
    private String mNickName = "";

    //开始初始化数据
    public void start() {
        GallaVo.initGallaVo(mContext);
        // Every receiver except LocalCastManager is named with this prefix plus the formatted
        // number; LocalCastManager gets the nickname instead.
        String deviceName = "TalvoTo " + CommonUtil.formatMzNum(mNumber);
        SwitchState switchState = SPManager.INSTANCE.getSwitchState();
        String airPlayId = SPManager.INSTANCE.getAirPlayId();
        // The AirPlay id is generated once and persisted, so later launches advertise the same id.
        if (TextUtils.isEmpty(airPlayId)) {
            airPlayId = DNSNotify.createMacByUUID();
            SPManager.INSTANCE.saveAirPlayId(airPlayId);
        }
        BzCastManager bzCastManager = BzCastManager.getInstance(mContext);
        // Which receivers start now follows the saved switch: Bz and dongle only with
        // SWITCH_DONGLE_ON, Miracast only with SWITCH_MIRACAST_ON, while Local, HDMI and AirPlay
        // always start.
        initCastManager(bzCastManager, mNumber, deviceName, (switchState == SwitchState.SWITCH_DONGLE_ON));
        bzCastManager.setExecutor(mExecutor);
        LocalCastManager localCastManager = LocalCastManager.getInstance(mContext);
        // Cursor data from the local receiver reaches onCursorInfo and is forwarded to
        // mCastCursorListener.
        localCastManager.setCastCursorListener(this);
        initCastManager(localCastManager, mNumber, mNickName, true);
        initCastManager(new MiracastManager(mContext), mNumber, deviceName, (switchState == SwitchState.SWITCH_MIRACAST_ON));
        initCastManager(new HDMICastManager(mContext), mNumber, deviceName, true);
        initCastManager(new AirPlayManager(mContext, airPlayId), mNumber, deviceName, true);
        initCastManager(new MzCastDongleManager(mContext), mNumber, deviceName, switchState == SwitchState.SWITCH_DONGLE_ON);
        mMzByomManager.setDeviceInfo(mNumber, deviceName);
        // Saved device preferences are applied before the optional start, so the first session
        // uses them.
        mMzByomManager.switchCamera(SPManager.INSTANCE.getByomPreferredCameraName());
        mMzByomManager.switchMic(SPManager.INSTANCE.getByomPreferredMicName());
        mMzByomManager.switchSpeaker(SPManager.INSTANCE.getByomPreferredSpeakerName());
        if (SPManager.INSTANCE.isByomEnable()) {
            mMzByomManager.start();
        }
    }

    /**
     * Listeners and sink are set before start() so events raised during startup reach this
     * manager; the receiver is added to the list whether or not it was started.
     */
    private void initCastManager(AbstractCastManager castManager, String number, String deviceName, boolean isEnabled) {
        castManager.setCastStartListener(this);
        castManager.setCastEndListener(this);
        castManager.setVideoSink(this);
        castManager.setDeviceInfo(number, deviceName);
        if (isEnabled) {
            castManager.start();
        }
        mCastManagerList.add(castManager);
    }

    //设置dongle设备监听
    public void setDeviceListener(DeviceListener deviceListener) {
        for (ICastManager castManager : mCastManagerList) {
            // Only MzCastDongleManager entries get the listener; before start() the list is empty
            // and the call has no effect.
            if (castManager instanceof MzCastDongleManager) {
                ((MzCastDongleManager) castManager).setDeviceListener(deviceListener);
            }
        }
    }

    //设置设备信息
    public void setDeviceInfo(String number, String deviceName) {
        // Stored for start(); if start already ran, the loop below also renames the live
        // receivers.
        mNumber = number;
        mNickName = deviceName;
        String castName = "TalvoTo " + CommonUtil.formatMzNum(mNumber);
        for (ICastManager castManager : mCastManagerList) {
            // LocalCastManager shows the nickname. The rest show "TalvoTo " plus the formatted
            // number, matching start().
            castManager.setDeviceInfo(number, castManager instanceof LocalCastManager ? deviceName : castName);
        }
        mMzByomManager.setDeviceInfo(number, castName);
    }

    public String getNumber() {
        return mNumber;
    }

    public boolean isScreenCasting() {
        // True only while a receiver holds an active session.
        return mUserCastManager != null;
    }

    //压入后台
    public void pauseAllCast() {
        // Queued on mExecutor so it runs after pending session changes; the receiver holding the
        // session keeps running.
        mExecutor.execute(this::hideDevice);
    }

    //按开关状态重新启动各投屏服务
    public void resumeAllDevice() {
        // Example: with SWITCH_MIRACAST_ON saved, Bz and dongle are skipped, Miracast is started,
        // and Local, HDMI and AirPlay are started unconditionally.
        mExecutor.execute(() -> {
            SwitchState switchState = SPManager.INSTANCE.getSwitchState();
            for (AbstractCastManager castManager : mCastManagerList) {
                if (castManager instanceof BzCastManager || castManager instanceof MzCastDongleManager) {
                    if (switchState == SwitchState.SWITCH_DONGLE_ON) {
                        //需要重启博卓和dongle
                        castManager.start();
                    }
                } else if (castManager instanceof MiracastManager) {
                    if (switchState == SwitchState.SWITCH_MIRACAST_ON) {
                        castManager.start();
                    }
                } else {
                    castManager.start();
                }
            }
        });
    }

    public void disconnectCast() {
        mExecutor.execute(() -> {
            // castEnd runs while mUserCastManager is still set, since it restarts receivers only
            // in that case. The restart is posted to this same single-thread executor, so it runs
            // after this task has disconnected and cleared the session.
            castEnd();
            if (mUserCastManager != null) {
                mUserCastManager.disconnectCast();
                mUserCastManager = null;
            }
        });
    }

    /**
     * Restarts receivers only if a session was active, and publishes online presence only when no
     * primary start listener is registered.
     */
    private void castEnd() {
        if (mUserCastManager != null) {
            restart();
        }
        if (mCastStartListener == null) {
            MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceOnline);
        }
    }

    /**
     * Only starts or stops the service; the saved enable flag that start() reads is not changed
     * here.
     */
    public void enableMzByom(boolean enable) {
        mExecutor.execute(() -> {
            if (enable) {
                mMzByomManager.start();
            } else {
                mMzByomManager.stop();
            }
        });
    }

    public void switchCamera(String cameraName) {
        mExecutor.execute(() -> {
            if (mMzByomManager != null) {
                mMzByomManager.switchCamera(cameraName);
            }
        });
    }


    public void switchMic(String micName) {
        mExecutor.execute(() -> {
            if (mMzByomManager != null) {
                mMzByomManager.switchMic(micName);
            }
        });
    }


    public void switchSpeaker(String speakerName) {
        mExecutor.execute(() -> {
            if (mMzByomManager != null) {
                mMzByomManager.switchSpeaker(speakerName);
            }
        });
    }

    // 设置是否需要开启miracast
    public void enableMiracast(boolean enable) {
        mExecutor.execute(() -> {
            // Only the first MiracastManager in the list is toggled; the loop stops there.
            for (ICastManager castManager : mCastManagerList) {
                if (castManager instanceof MiracastManager) {
                    if (enable) {
                        castManager.start();
                    } else {
                        castManager.stop();
                    }
                    break;
                }
            }
        });

    }

    // 设置是否需要开启博卓投屏和dongle
    public void enableBzCast(boolean enable) {
        // An empty code means the Bz receiver is started without a prior stop.
        enableBzCast(enable, "");
    }

    // 设置是否需要开启博卓投屏和dongle
    public void enableBzCast(boolean enable, String activateCode) {
        mExecutor.execute(() -> {
            for (ICastManager castManager : mCastManagerList) {
                if (castManager instanceof BzCastManager) {
                    if (enable) {
                        ((BzCastManager) castManager).setActivateCode(activateCode);
                        // A non-empty activation code forces stop then start so the receiver
                        // restarts with the new code; with an empty code start() is called on its
                        // own.
                        if (!TextUtils.isEmpty(activateCode)) {
                            //激活码不为空时，重启博卓
                            castManager.stop();
                        }
                        castManager.start();
                    } else {
                        castManager.stop();
                    }
                }
                // The dongle follows the same switch; both checks run for every entry, so all Bz
                // and dongle receivers in the list are toggled.
                if (castManager instanceof MzCastDongleManager) {
                    if (enable) {
                        castManager.start();
                    } else {
                        castManager.stop();
                    }
                }
            }
        });

    }

    // 发送点击事件返回
    public void touchClient(int x, int y, int edgeWidth, int edgeHeight, int action, MotionEvent motionEvent) {
        // Bounds are inclusive: with edges 1920x1080, (1920, 1080) is forwarded and (1921, 0) is
        // dropped.
        if (x >= 0 && y >= 0 && x <= edgeWidth && y <= edgeHeight) {
            // Read once into a local because the field is written on mExecutor; the null check and
            // the call then see the same receiver.
            ICastManager userCastManager = mUserCastManager;
            if (userCastManager != null) {
                userCastManager.touchClient(x, y, edgeWidth, edgeHeight, action, motionEvent);
            }
        }
    }

    /**
     * One EGL context shared by renderers set up in initVideoSink and by the hardware decoder in
     * DecodeCastManager.
     */
    public static final EglBase mEglBase = EglBase.create();


    private void restart() {
        // Delegates to resumeAllDevice, which queues the restart on mExecutor rather than running
        // it inline.
        resumeAllDevice();
    }

    // 压入后台
    private void hideDevice() {
        // Stops every receiver except the one holding the session, so only one cast stays
        // reachable; called from onStart and pauseAllCast.
        for (ICastManager castManager : mCastManagerList) {
            if (mUserCastManager != castManager) {
                castManager.stop();
            }
        }
    }

    public boolean isCastActive(String deviceMac) {
        // False whenever no session is active.
        if (mUserCastManager != null) {
            return mUserCastManager.isCastActive(deviceMac);
        }
        return false;
    }

    public void setCastStartListener(CastStartListener startListener) {
        this.mCastStartListener = startListener;
    }

    public void setStartListener(CastStartListener startListener) {
        this.mStartListener = startListener;
    }

    public void setCastEndListener(CastEndListener castEndListener) {
        this.mCastEndListener = castEndListener;
    }

    public void removeCastEndListener(CastEndListener castEndListener) {
        // Clears only if the caller still owns the slot, so an older screen removing itself cannot
        // drop a newer screen's listener.
        if (this.mCastEndListener == castEndListener) {
            this.mCastEndListener = null;
        }
    }

    public void setCastCursorListener(CastCursorListener castCursorListener) {
        this.mCastCursorListener = castCursorListener;
    }

    public void removeCastCursorListener(CastCursorListener castCursorListener) {
        if (this.mCastCursorListener == castCursorListener) {
            this.mCastCursorListener = null;
        }
    }

    public void initVideoSink(VideoSink sink) {
        // Only SurfaceViewRenderer and TextuerViewRender are initialized against mEglBase; other
        // sinks are left as they are.
        if (sink instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) sink).init(mEglBase.getEglBaseContext(), null);
        } else if (sink instanceof TextuerViewRender) {
            ((TextuerViewRender) sink).init(mEglBase.getEglBaseContext(), null);
        }
    }

    public void setVideoSink(VideoSink videoSink) {
        mVideoSink = videoSink;
    }

    public String getVideoInfo() {
        // Empty string when no session is active.
        if (mUserCastManager != null) {
            return mUserCastManager.getVideoInfo();
        }
        return "";
    }

    public ICastManager getUserCastManager() {
        return mUserCastManager;
    }

    /*********************************************************************
     * VideoSink
     ********************************************************************/
    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Runs on the calling receiver's thread, not mExecutor; frames are dropped while no sink
        // is set.
        if (mVideoSink != null) {
            mVideoSink.onFrame(videoFrame);
        }
    }

    /*********************************************************************
     * CastStartListener CastEndListener
     ********************************************************************/
    @Override
    public void onStart(ICastManager castManager, String castNumber, String castName, String jid) {
        mExecutor.execute(() -> {
            // Recorded first so isScreenCasting and touchClient see the new session; other
            // receivers are stopped only after the listeners have run.
            mUserCastManager = castManager;
            if (mCastStartListener != null) {
                mCastStartListener.onStart(castManager, castNumber, castName, jid);
            } else {
                if (castManager instanceof HDMICastManager) {
                    HDMICastManager hdmiCastManager = (HDMICastManager) castManager;
                    hdmiCastManager.startCast();
                }
                if (mStartListener != null) {
                    mStartListener.onStart(castManager, castNumber, castName, jid);
                }
            }
            hideDevice();
        });
    }

    @Override
    public void onEnd(ICastManager castManager) {
        mExecutor.execute(() -> {
            // castEnd must still see the session to trigger the restart; the field is cleared
            // afterwards and then the UI listener is told.
            castEnd();
            mUserCastManager = null;
            Log.e("TimTestTemp", "通知界面关闭 " + mCastEndListener);
            if (mCastEndListener != null) {
                mCastEndListener.onEnd(castManager);
            }
        });
    }

    @Override
    public void onCursorInfo(int xRender, int yRender, int videoWidth, int videoHeight, int renderWidth, int renderHeight, Bitmap bitmap) {
        // The listener runs on mExecutor's thread, not the main thread.
        mExecutor.execute(() -> {
            if (mCastCursorListener != null) {
                mCastCursorListener.onCursorInfo(xRender, yRender, videoWidth, videoHeight, renderWidth, renderHeight, bitmap);
            }
        });
    }

}
