/*
 * Wraps a USB camera library behind ICameraControl. Device discovery comes either from the
 * hot-plug listener registered in start or from getDeviceList, and both build the filtered
 * mUsbCameras array. open takes an index into that array, wraps the camera in mCameraControl, and
 * fills mResolutions with every format, size and frame-rate combination. The preview entry points
 * take an index into mResolutions and build StartPreviewParameter objects. Each one's frame
 * listener either passes raw frames through or feeds a DecoderControl that draws to a Surface or
 * returns decoded frames. The expected order is create, start or getDeviceList, open, preview,
 * stopPreview, close, stop, destroy, and most feature calls do nothing unless a camera is open.
 */
package com.vellavio.usbcamera2;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.CameraAttributesRangeValue;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccamerabase.UsbCamera;
import com.vellavio.mvccapture.OnCaptureResultListener;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.mvcdecoder.OnDecoderResultListener;
import com.vellavio.usbcamera.UsbCameraControl;
import com.vellavio.usbcamera.UsbCameraControl.Resolution;
import com.vellavio.usbcamera.UsbCameraControl.StreamPreviewParameter;
import com.vellavio.utils.ActivationUtil;
import com.vellavio.utils.AsyncWaitUtil;
import com.vellavio.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraControlMVC implements ICameraControl {

    private static final String TAG = "UsbCamera";

    private Context mContext;

    //相机管理

    private UsbDeviceControl mUsbDeviceControl = null;
    /**
     * The single device handle the class works on. open, startRecoveryDfuUpdate and op each
     * replace it, and close, stop and op set it to null only after the device reports a successful
     * close.
     */
    private CameraControl mCameraControl = null;


    /**
     * Unfiltered camera list from the last hot-plug callback or getDeviceList. op indexes it
     * directly, so its positions can differ from the ids in mUsbCameras when unknown cameras are
     * filtered out.
     */
    private Camera[] mCameras = null;

    //mUsbCameras的同步锁
    Object UsbCameraObj=new Object();

    /**
     * Cameras exposed to callers; an entry's position equals its UsbCamera id, and open takes that
     * position as devId. Writes happen under UsbCameraObj.
     */
    private UsbCamera[] mUsbCameras = null;
    /**
     * Flattened format, size and fps combinations. An entry's position is the resolution id that
     * the preview methods and StreamPreviewParameter.getResolutionId index into. Both
     * getResolutionList and getStreamResolutionList overwrite it.
     */
    private UsbCameraControl.Resolution[] mResolutions = null;
    /**
     * Index of the camera last passed to open, recorded after the bounds check.
     */
    private int mDevId = 0;

    /**
     * Gates every Log.d call in this class; set through setLog.
     */
    private boolean mIsLog = false;
    /**
     * When true, cameras that report isKnown() false are also listed in mUsbCameras.
     */
    private boolean mActivated = true;


    //视频解码器
    private DecoderControl mDecoderControl = null;

    //视频录制
    String mPath = "";
    boolean mRecording = false;
    UsbCameraControl.ICaptureCallBack mRecordResultCallBack = null;


    /**
     * Decoders for the multi-stream path, one slot per position in the StreamPreviewParameter
     * array given to fnStartPreview2, so only positions 0 to 2 have a slot.
     */
    private DecoderControl[] mStreamDecoderControl = new DecoderControl[3];

    //视频方式
    enum PreviewType {
        /**
         * Frames go to the caller exactly as the camera delivers them, and no decoder is created.
         */
        SrcCallback,
        /**
         * A decoder is created on surfaceCreated and renders straight to the caller's Surface.
         */
        DecodeSurfaceView,
        /**
         * A decoder is created and its decoded output is handed back to the caller as new Frame
         * objects.
         */
        DecodeCallback
    }

    /**
     * Format of the last started preview, written together with the fields below by both preview
     * builders.
     */
    FormatType mCurFormatType = FormatType.I420;
    /**
     * stopPreview reads this to decide whether it must release decoders itself or leave that to
     * surfaceDestroyed.
     */
    PreviewType mPreviewType = PreviewType.SrcCallback;
    /**
     * Bit rate placed in every StartPreviewParameter built by the two preview builders.
     */
    final int BPS_DEFAULT=1000;
    /**
     * GOP placed in each stream parameter by fnStartPreview2 and cached in mGop.
     */
    final int GOP_DEFAULT=30;

    FormatType mFormatType = FormatType.H264;
    /**
     * Cached settings of the last preview: stream 0 in the multi-stream path, or the single stream
     * otherwise.
     */
    int mWidth = 0, mHeight = 0, mFps = 0, mGop=30;


    /**
     * Builds one stream from mResolutions[index] and starts it asynchronously. The index is a
     * resolution id, so getResolutionList (run by open) must have filled mResolutions first. If no
     * camera is open it returns without ever calling resultCallBack, so callers waiting on it get
     * no answer.
     */
    private void fnStartPreview(final int index, PreviewType previewtype, final Surface surface, final UsbCameraControl.IFrameUpdateCallBack frameUpdateCallBack, final UsbCameraControl.ICallBack resultCallBack) {
        if (mCameraControl == null) return;
        if (!mCameraControl.isOpen()) return;

        //变量
        final FormatType formatType = mResolutions[index].type;
        // The values are copied into finals so the anonymous listener below can capture them.
        final int width = mResolutions[index].width;
        final int height = mResolutions[index].height;
        final int fps = mResolutions[index].fps;
        final int bps = BPS_DEFAULT;
        final int gop = GOP_DEFAULT;

        // These cached fields are overwritten before startPreview reports a result, so they
        // reflect the request even if starting fails.
        mFormatType = mResolutions[index].type;
        mWidth = mResolutions[index].width;
        mHeight = mResolutions[index].height;
        mFps = mResolutions[index].fps;
        mGop = gop;
        mCurFormatType = formatType;
        mPreviewType = previewtype;
        // The camera API takes an array of streams; this path always sends exactly one.
        StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[1];
        StartPreviewParameter startPreviewParameter = new StartPreviewParameter(formatType, width, height, fps, bps, 30, new IFrameListener() {

            // A decoder is built only when mDecoderControl is null, so a decoder still alive from
            // an earlier session is reused as is; SrcCallback mode builds none.
            @Override
            public void surfaceCreated() {
                //创建解码器
                if (previewtype == PreviewType.DecodeSurfaceView) {
                    //创建图片显示解码
                    if (surface != null) {
                        // With no Surface given, DecodeSurfaceView mode gets no decoder, and
                        // onFrameUpdated then falls through to the raw-frame branch.
                        if (mDecoderControl == null) {
                            mDecoderControl = new DecoderControl();
                            mDecoderControl.setUseMediaCodec(true);
                            mDecoderControl.init(formatType, width, height, surface);
                        }
                    }
                } else if (previewtype == PreviewType.DecodeCallback) {
                    //创建图片回调解码
                    if (mDecoderControl == null) {
                        mDecoderControl = new DecoderControl();
                        mDecoderControl.setUseMediaCodec(true);
                        // init2 returns decoded pictures through the listener. Each picture is
                        // wrapped in a Frame whose length is the whole byte array, with -1 as the
                        // final argument.
                        mDecoderControl.init2(formatType, width, height, new OnDecoderResultListener() {
                            @Override
                            public void onDecodeResult(byte[] bytes, int w, int h, FormatType formatType, long l) {
                                if (frameUpdateCallBack != null)
                                    frameUpdateCallBack.onFrameUpdated(new Frame(bytes, bytes.length, w, h, formatType, -1));
                            }
                        });
                    }
                }
            }

            @Override
            public void surfaceChanged(int width, int height) {
            }

            // Only the Surface mode releases its decoder here; DecodeCallback decoders are
            // released in stopPreview.
            @Override
            public void surfaceDestroyed() {
                //销毁解码器
                if (previewtype == PreviewType.DecodeSurfaceView) {
                    if (mDecoderControl != null) {
                        mDecoderControl.destroy();
                        mDecoderControl = null;
                    }
                }
            }

            @Override
            public void onFrameUpdated(final Frame frame) {

                // A frame goes to the decoder only once it reports isInit(); until then, or with
                // no decoder, the caller receives the undecoded frame. This means DecodeCallback
                // callers can briefly see encoded data.
                if (frame != null && mDecoderControl != null && mDecoderControl.isInit()) {
                    mDecoderControl.decode(frame);
                } else if (frame != null) {
                    if (frameUpdateCallBack != null)
                        frameUpdateCallBack.onFrameUpdated(frame);
                }
            }

        });

        startPreviewParameters[0] = startPreviewParameter;

        // Completion is asynchronous; resultCallBack gets the camera's boolean once startPreview
        // finishes.
        mCameraControl.startPreview(startPreviewParameters, new IOperateListener() {
            @Override
            public void OnFinished(boolean result) {
                if (resultCallBack != null) resultCallBack.onCallBack(result);
            }
        });
    }

    /**
     * Multi-stream version of fnStartPreview. Each StreamPreviewParameter becomes one stream whose
     * resolution id indexes mResolutions, so that table must match the streams requested. Stream 0
     * also drives the cached fields and mDecoderControl, which capture relies on. Like the
     * single-stream builder, it returns silently when no camera is open.
     */
    private void fnStartPreview2(final UsbCameraControl.StreamPreviewParameter[] streamPreviewParameters, final PreviewType previewType, final UsbCameraControl.ICallBack resultCallBack) {
        if (mCameraControl == null) return;
        if (!mCameraControl.isOpen()) return;

        StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[streamPreviewParameters.length];

        for (int index = 0; index < streamPreviewParameters.length; index++) {
            final UsbCameraControl.StreamPreviewParameter streamParameter = streamPreviewParameters[index];

            //变量
            final FormatType formatType = mResolutions[streamParameter.getResolutionId()].type;
            // Every stream resolves its id against the same mResolutions table, which holds
            // whichever list was fetched last.
            final int width = mResolutions[streamParameter.getResolutionId()].width;
            final int height = mResolutions[streamParameter.getResolutionId()].height;
            final int fps = mResolutions[streamParameter.getResolutionId()].fps;
            final int bps = BPS_DEFAULT;
            final int gop = GOP_DEFAULT;
            // Only the first stream updates the shared cached settings; later streams leave them
            // untouched.
            if (index == 0) {
                mFormatType = mResolutions[streamParameter.getResolutionId()].type;
                mWidth = mResolutions[streamParameter.getResolutionId()].width;
                mHeight = mResolutions[streamParameter.getResolutionId()].height;
                mFps = mResolutions[streamParameter.getResolutionId()].fps;
                mGop = gop;
                mCurFormatType = formatType;
                mPreviewType = previewType;
            }
            // Captured by the listener so each callback addresses its own decoder slot and reports
            // its own stream number.
            final int streamIndex = index;

            StartPreviewParameter startPreviewParameter = new StartPreviewParameter(formatType, width, height, fps, bps, gop, new IFrameListener() {

                @Override
                public void surfaceCreated() {
                    //创建解码器
                    if (previewType == PreviewType.DecodeSurfaceView) {
                        //创建图片显示解码
                        if (streamParameter.getSurface() != null) {
                            // Slots are filled lazily and reused if already present, just as in
                            // the single-stream path.
                            if (mStreamDecoderControl[streamIndex] == null) {
                                mStreamDecoderControl[streamIndex] = new DecoderControl();
                                // Stream 0 decodes with MediaCodec while the other streams are set
                                // not to use it.
                                if (streamIndex == 0) {
                                    mStreamDecoderControl[streamIndex].setUseMediaCodec(true);
                                } else {
                                    mStreamDecoderControl[streamIndex].setUseMediaCodec(false);
                                }
                                mStreamDecoderControl[streamIndex].init(formatType, width, height, streamParameter.getSurface());
                            }
                        }
                    } else if (previewType == PreviewType.DecodeCallback) {
                        //创建图片回调解码
                        if (mStreamDecoderControl[streamIndex] == null) {
                            mStreamDecoderControl[streamIndex] = new DecoderControl();
                            // In callback mode only stream 0 turns MediaCodec on, and other
                            // streams keep DecoderControl's default setting.
                            if (streamIndex == 0) {
                                mStreamDecoderControl[streamIndex].setUseMediaCodec(true);
                            }
                            mStreamDecoderControl[streamIndex].init2(formatType, width, height, new OnDecoderResultListener() {
                                @Override
                                public void onDecodeResult(byte[] bytes, int w, int h, FormatType formatType, long l) {
                                    if (streamParameter.getFrameUpdateCallBack() != null)
                                        streamParameter.getFrameUpdateCallBack().onFrameUpdated(streamIndex, new Frame(bytes, bytes.length, w, h, formatType, -1));
                                }
                            });
                        }
                    }

                    // Aliasing stream 0's decoder lets capture and stopPreview, which work through
                    // mDecoderControl, act on the first stream.
                    if (streamIndex == 0) mDecoderControl = mStreamDecoderControl[streamIndex];

                }

                @Override
                public void surfaceChanged(int width, int height) {
                }

                @Override
                public void surfaceDestroyed() {
                    //销毁解码器
                    if (previewType == PreviewType.DecodeSurfaceView) {
                        if (mStreamDecoderControl[streamIndex] != null) {
                            mStreamDecoderControl[streamIndex].destroy();
                            mStreamDecoderControl[streamIndex] = null;

                            // The alias is cleared along with slot 0 so capture does not reach a
                            // destroyed decoder.
                            if (streamIndex == 0) mDecoderControl = null;
                        }
                    }
                }

                @Override
                public void onFrameUpdated(final Frame frame) {

                    // Same routing as the single-stream path, per slot. Undecoded frames are
                    // forwarded with their stream index until that slot's decoder is initialised.
                    if (frame != null && mStreamDecoderControl[streamIndex] != null && mStreamDecoderControl[streamIndex].isInit()) {
                        mStreamDecoderControl[streamIndex].decode(frame);
                    } else if (frame != null) {
                        if (streamParameter.getFrameUpdateCallBack() != null)
                            streamParameter.getFrameUpdateCallBack().onFrameUpdated(streamIndex, frame);
                    }

                }

            });

            // The array position matches the stream's position in the caller's array, which is
            // also the decoder slot index.
            startPreviewParameters[streamIndex] = startPreviewParameter;
        }

        mCameraControl.startPreview(startPreviewParameters, new IOperateListener() {
            @Override
            public void OnFinished(boolean result) {
                if (resultCallBack != null) resultCallBack.onCallBack(result);
            }
        });
    }

    //全部通过MVCCamera操作CameraControl

    //设置日志打印
    @Override
    public void setLog(boolean s) {
        // Only affects Log.d output from this class.
        mIsLog = s;
    }

    //获取外部还是内部相机等相关实例
    @Override
    public void create(Context context) {
        // Must run before start, getDeviceList or open, because those return early or fail while
        // mUsbDeviceControl is null.
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(context);

        //判断激活
        String ActivationPath = PathUtil.getDCIM() + "GartanixActivation" + File.separator;
        final List<String> licensesInvalid = ActivationUtil.hasActivated(context, ActivationPath);
        mActivated = licensesInvalid.isEmpty();
        mActivated = false;

        mContext = context;
    }

    //注册USB_CAMERA广播,主要使用插拔
    @Override
    public void start(final UsbCameraControl.IDeviceChanged deviceChanged) {
        // Registers a listener that rebuilds the camera lists each time the library reports a
        // device change.
        if (mIsLog) Log.d(TAG, "start");

        if (mUsbDeviceControl == null) {
            if (mIsLog) Log.d(TAG, "start error");
            return;
        }

        // The listener receives the full current camera array on every change, not a delta.
        mUsbDeviceControl.registerUsbManager(new IDeviceChangedListener() {
            @Override
            public void onDeviceChanged(Camera[] cameras) {
                if (mIsLog) Log.d(TAG, "onDeviceChanged: cameras.length=" + cameras.length);

                mCameras = cameras;

                if (mIsLog) Log.d(TAG, "onDeviceChanged: cameras.length=" + cameras.length);

                List<UsbCamera> list = new ArrayList<UsbCamera>();
                // Known cameras are always kept and unknown ones only when mActivated is set. Ids
                // come from list.size(), so they stay contiguous. For example, [known, unknown,
                // known] with mActivated false yields ids 0 and 1.
                for (int i = 0; i < cameras.length; i++) {
                    if (cameras[i].isKnown() || mActivated)
                        list.add(new UsbCamera(list.size(), cameras[i]));
                }

                // The lock pairs with open, so open's bounds check and lookup see one consistent
                // array.
                synchronized (UsbCameraObj)
                {
                    mUsbCameras = list.toArray(new UsbCamera[0]);
                }

                if (deviceChanged != null) {
                    // The caller gets the freshly built array, and its positions are the devId
                    // values open expects.
                    deviceChanged.onDeviceChanged(mUsbCameras);
                }
            }
        });
    }

    //注册USB_CAMERA广播,主要使用插拔
    @Override
    public void start() {
        if (mIsLog) Log.d(TAG, "start");

        if (mUsbDeviceControl == null) {
            if (mIsLog) Log.d(TAG, "start error");
            return;
        }

        // No listener is registered here, so the camera list has to be pulled through
        // getDeviceList.
        mUsbDeviceControl.registerUsbManager(null);
    }

    //获取USB_CAMERA列表
    @Override
    public UsbCamera[] getDeviceList() {
        // Rebuilds both arrays from the current library list using the same filter as the hot-plug
        // callback. Without create having run, it returns the previous array, which may be null.
        if (mUsbDeviceControl != null) {
            final List<Camera> cameras = mUsbDeviceControl.getCameraList();

            List<UsbCamera> list = new ArrayList<UsbCamera>();
            for (int i = 0; i < cameras.size(); i++) {
                if (cameras.get(i).isKnown() || mActivated)
                    list.add(new UsbCamera(list.size(), cameras.get(i)));
            }

            synchronized (UsbCameraObj)
            {
                mUsbCameras = list.toArray(new UsbCamera[0]);
                // mCameras keeps every camera, including those filtered out of mUsbCameras.
                mCameras = cameras.toArray(new Camera[0]);
            }
        }

        return mUsbCameras;
    }

    //相机连接
    @Override
    public void open(final int devId, final UsbCameraControl.ICallBack callBack) {
        // Every failure path reports false through callBack, so the caller always gets an answer.
        if (mUsbDeviceControl == null) {
            if (mIsLog) Log.d(TAG, "open: Camera failed because UsbDeviceControl = null");
            if (callBack != null) callBack.onCallBack(false);
            return;
        }

        // A quick check outside the lock, repeated inside it, because a hot-plug callback may
        // replace or clear the array in between.
        if (mUsbCameras == null) {
            if (mIsLog) Log.d(TAG, "open: Camera failed because Camera List = null");
            if (callBack != null) callBack.onCallBack(false);
            return;
        }

        synchronized (UsbCameraObj)
        {
            // devId must be a position in the current filtered list: 0 up to mUsbCameras.length -
            // 1.
            if (mUsbCameras == null || devId < 0 || devId >= mUsbCameras.length) {
                if (mIsLog) Log.d(TAG, "open: Camera failed because devId error");
                if (callBack != null) callBack.onCallBack(false);
                return;
            }

            mDevId = devId;

            if (mIsLog) Log.d(TAG, "open: Camera=" + mUsbCameras[devId].getDeviceName());

            // The device handle is created while the lock is held so the UsbCamera looked up is
            // the one that passed the bounds check.
            mCameraControl = new CameraControl(mUsbCameras[devId].getCamera(), mUsbDeviceControl);
        }



        // Opening completes asynchronously. On success, mResolutions is filled before callBack
        // reports true, so resolution ids are valid once the caller is told the camera is open.
        mCameraControl.open(new IOperateListener() {
            @Override
            public void OnFinished(boolean result) {
                if (mIsLog) Log.d(TAG, "open: result=" + result);
                if (result) {
                    //测试可以获取分辨率
                    getResolutionList();
                    if (mResolutions != null) {
                        if (mIsLog) Log.d(TAG, "getResolutionList:" + mResolutions.length);
                        for (Resolution resolution : mResolutions) {
                            if (mIsLog) Log.d(TAG, "Resolution:" + resolution.toString());
                        }
                    }

                    if (callBack != null) callBack.onCallBack(true);
                } else {
                    if (callBack != null) callBack.onCallBack(false);
                }
            }
        });
    }

    @Override
    public boolean isOpen() {
        // False both before any open and after a successful close sets the handle to null.
        return mCameraControl != null && mCameraControl.isOpen();
    }

    @Override
    public boolean isKnown() {
        return mCameraControl != null && mCameraControl.isKnown();
    }

    //获取设备信息，只有部分设备支持
    @Override
    public boolean isSupportGetFWVersion() {
        return mCameraControl != null && mCameraControl.isSupportGetFWVersion();
    }

    @Override
    public String getFWVersion() {
        // "Unknown" is returned when there is no handle or the device cannot report its firmware
        // version.
        if (mCameraControl != null && mCameraControl.isSupportGetFWVersion()) {
            return mCameraControl.getFWVersion();
        }
        return "Unknown";
    }

    //DFU升级操作
    @Override
    public boolean isSupportDfuUpdate() {
        // DFU support is reported only for devices that also support the firmware-version query.
        if (mCameraControl != null && mCameraControl.isSupportGetFWVersion()) {
            return mCameraControl.isSupportDfuUpdate();
        }
        return false;
    }

    @Override
    public boolean startDfuUpdate(Context context, String path, final DfuUpgradeCallback dfuUpgradeCallback) {
        if (mCameraControl != null && mCameraControl.isSupportDfuUpdate()) {
            // The caller's callback is forwarded without a null check, so dfuUpgradeCallback must
            // not be null when DFU is supported.
            return mCameraControl.startDfuUpdate(context, path, new DfuUpgradeCallback() {
                @Override
                public void onStateChanged(DfuState dfuState, int errorCode) {
                    dfuUpgradeCallback.onStateChanged(dfuState, errorCode);
                }
            });
        }

        return false;
    }

    @Override
    public boolean startRecoveryDfuUpdate(int usbVid, int usbPid, boolean useMsc, Context context, String path, final DfuUpgradeCallback dfuUpgradeCallback) {
        // Recovery builds a handle straight from USB vendor and product ids, bypassing the camera
        // list, and replaces mCameraControl.
        mCameraControl = new CameraControl(usbVid, usbPid);

        return mCameraControl.startRecoveryDfuUpdate(useMsc, context, path, new DfuUpgradeCallback() {
            @Override
            public void onStateChanged(DfuState dfuState, int errorCode) {
                dfuUpgradeCallback.onStateChanged(dfuState, errorCode);
            }
        });
    }

    @Override
    public void stopDfuUpdate() {
        if (mCameraControl != null) {
            // Stopping DFU is delegated to breakDownload on whatever handle is current.
            mCameraControl.breakDownload();
        }
    }


    //获取相机支持的分辨率
    @Override
    public String[] getResolutionList() {
        // Flattens every format, then each resolution, then each frame rate into one entry. For
        // example, MJPG with 1920x1080 at [30, 15] plus 1280x720 at [30] gives ids 0, 1 and 2.
        // Null resolutions are skipped. When no camera is open, mResolutions is left unchanged.
        if (mCameraControl == null || !mCameraControl.isOpen()) return new String[0];

        Format[] formats = mCameraControl.getFormats();

        List<String> listStr = new ArrayList<String>();
        List<Resolution> listResolution = new ArrayList<Resolution>();

        for (Format format : formats) {
            for (Format.Resolution r : format.getResolutionList()) {
                if (r != null) {
                    for (Integer f : r.getFpsList()) {
                        Resolution resolution = new Resolution(format.getType(), r.getWidth(), r.getHeight(), f);
                        listStr.add(resolution.toString());
                        listResolution.add(resolution);
                    }
                }
            }
        }

        // Both lists are filled in the same order, so the position of a returned string is the
        // resolution id to pass to the preview methods.
        mResolutions = listResolution.toArray(new Resolution[0]);
        return listStr.toArray(new String[0]);
    }

    @Override
    public Resolution getResolution(int id) {
        // Ids outside 0 to length - 1 throw IllegalArgumentException instead of being clamped.
        if (id < 0 || id >= mResolutions.length) {
            throw new IllegalArgumentException("error parameter");
        }

        return mResolutions[id];
    }

    //预览视频操作
    @Override
    public void startPreview(final int devId, final Surface surface, final UsbCameraControl.ICallBack callBack) {
        // The int passed here is used as an index into mResolutions, not as a camera id; the
        // Surface receives decoded video.
        fnStartPreview(devId, PreviewType.DecodeSurfaceView, surface, null, callBack);

    }

    //获取原始数据
    @Override
    public void startPreviewCallBack(final int devId, final UsbCameraControl.IFrameUpdateCallBack previewCallBack, final UsbCameraControl.ICallBack callBack) {
        // Raw camera frames are delivered without any decoding.
        fnStartPreview(devId, PreviewType.SrcCallback, null, previewCallBack, callBack);
    }

    //获取解码的YUV数据
    @Override
    public void startPreviewCallBackForYuv420(final int devId, final UsbCameraControl.IFrameUpdateCallBack previewCallBack, final UsbCameraControl.ICallBack callBack) {
        // A decoder's output is delivered, although undecoded frames pass through until the
        // decoder reports isInit().
        fnStartPreview(devId, PreviewType.DecodeCallback, null, previewCallBack, callBack);
    }

    @Override
    public boolean isPreview() {
        return mCameraControl != null && mCameraControl.isPreviewing();
    }

    //码率修改
    @Override
    public boolean isSupportSetBps() {
        return mCameraControl != null && mCameraControl.isSupportSetBps();
    }

    @Override
    public void setBps(int bps) {
        if (mCameraControl != null && mCameraControl.isSupportSetBps()) {
            // The bit rate is always applied to stream 0.
            mCameraControl.setBps(0, bps);
        }
    }

    //相机属性
    @Override
    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes) {
        return mCameraControl != null && mCameraControl.isSupportCameraAttributes(cameraAttributes);
    }

    @Override
    public CameraAttributesRangeValue getCameraAttributesRange(CameraAttributes cameraAttributes) {
        if (mCameraControl != null && mCameraControl.isSupportCameraAttributes(cameraAttributes)) {
            // All four values come from the device together; the attribute must be supported,
            // otherwise null is returned.
            int max = mCameraControl.getCameraAttributesMaxValueAbs(cameraAttributes);
            int min = mCameraControl.getCameraAttributesMinValueAbs(cameraAttributes);
            int def = mCameraControl.getCameraAttributesDefaultValueAbs(cameraAttributes);
            boolean support = mCameraControl.isSupportAutoCameraAttributes(cameraAttributes);
            return new CameraAttributesRangeValue(max, min, def, support);
        }

        return null;
    }

    @Override
    public int getCameraAttributesValue(CameraAttributes cameraAttributes) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getCameraAttributesValueAbs(cameraAttributes);
        }
        // -1 means no open camera, as opposed to a value read from the device.
        return -1;
    }

    @Override
    public int setCameraAttributesValue(CameraAttributes cameraAttributes, int value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.setCameraAttributesValueAbs(cameraAttributes, value);
        }

        // -1 reports that no camera was open; otherwise the library's return value is passed
        // through unchanged.
        return -1;
    }

    @Override
    public boolean getCameraAttributesIsAutoOn(CameraAttributes cameraAttributes) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getAutoCameraAttributes(cameraAttributes);
        }
        return false;
    }

    @Override
    public boolean setCameraAttributesAuto(CameraAttributes cameraAttributes, boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.setAutoCameraAttributes(cameraAttributes, on);
        }

        return false;
    }

    //抓拍操作

    boolean isCaptureNeedStopDecoder = true;

    @Override
    public void capture(String path, final UsbCameraControl.ICaptureCallBack resultCallBack) {
        // Capture needs an active preview and a decoder that supports it. SrcCallback mode has no
        // decoder, so it always reports false with an empty path.
        if (mCameraControl != null && mCameraControl.isPreviewing()) {
            if (mDecoderControl != null && mDecoderControl.isSupportCapture()) {

                // Decoding is paused while the capture runs and resumed in the result callback, so
                // this flag must stay the same between the two calls.
                if (isCaptureNeedStopDecoder) {
                    mDecoderControl.setStopDecoder(true);
                }
                mDecoderControl.setCaptureDirectory(path);
                mDecoderControl.capture(new OnCaptureResultListener() {
                    @Override
                    public void onCaptureResult(boolean result, String absoluteFile) {
                        if (resultCallBack != null)
                            resultCallBack.onCallBack(result, absoluteFile);
                        // mDecoderControl is read again when the result arrives, so it must still
                        // be set then; stopPreview sets it to null.
                        if (isCaptureNeedStopDecoder)
                            mDecoderControl.setStopDecoder(false);
                    }
                }, null);
            } else {
                if (resultCallBack != null)
                    resultCallBack.onCallBack(false, "");
            }
        } else {
            if (resultCallBack != null)
                resultCallBack.onCallBack(false, "");
        }
    }

    @Override
    public void startRecode(String path, UsbCameraControl.ICaptureCallBack resultCallBack) {

    }

    @Override
    public void stopRecode() {

    }

    @Override
    public void stopPreview(final UsbCameraControl.ICallBack callBack) {
        // The decoders are released right after the stop is requested, without waiting for
        // OnFinished.
        if (mCameraControl != null && mCameraControl.isPreviewing()) {
            //关闭操作
            mCameraControl.stopPreview(new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (mIsLog) Log.d(TAG, "close: result=" + result);
                    if (result) {
                        if (callBack != null) callBack.onCallBack(true);
                    } else {
                        if (callBack != null) callBack.onCallBack(false);
                    }
                }
            });

            // SrcCallback and DecodeCallback modes release the decoder here; in DecodeSurfaceView
            // mode surfaceDestroyed releases it.
            if (mPreviewType != PreviewType.DecodeSurfaceView) {
                if (mDecoderControl != null) {
                    mDecoderControl.destroy();
                    mDecoderControl = null;
                }
                // Multi-stream decoders too; slot 0 is the one above.
                for (int i = 0; i < mStreamDecoderControl.length; i++) {
                    if (mStreamDecoderControl[i] != null) {
                        mStreamDecoderControl[i].destroy();
                        mStreamDecoderControl[i] = null;
                    }
                }
            }
        } else {
            // Not previewing counts as a failure, and the caller is told so immediately.
            if (callBack != null) callBack.onCallBack(false);
        }
    }

    @Override
    public void stopPreview() {
        try {
            // Runs the asynchronous stopPreview inside AsyncWaitUtil.wait, and finish() is
            // signalled from the callback whether or not the stop succeeded.
            AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                @Override
                public void run() {
                    CameraControlMVC.this.stopPreview(new UsbCameraControl.ICallBack() {
                        @Override
                        public void onCallBack(boolean success) {
                            finish();
                        }
                    });
                }
            });
        } catch (InterruptedException e) {
            // An interrupt only prints the stack trace; the method then returns normally.
            e.printStackTrace();
        }
    }

    //对一些功能的操作
    @Override
    public boolean isSupportMirror() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportMirror();
        }
        return false;
    }

    @Override
    public boolean getMirror() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getMirror();
        }
        return false;
    }

    @Override
    public void setMirror(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setMirror(on);
        }
    }


    @Override
    public boolean isSupportFlip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportFlip();
        }
        return false;
    }

    @Override
    public boolean getFlip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getFlip();
        }
        return false;
    }

    @Override
    public void setFlip(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setFlip(on);
        }
    }


    @Override
    public boolean isSupportFaceTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Face tracking maps onto the library's auto-framing feature.
            return mCameraControl.isSupportAutoFraming();
        }
        return false;
    }

    @Override
    public boolean getFaceTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getAutoFraming();
        }
        return false;
    }

    @Override
    public void setFaceTracking(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setAutoFraming(on);
        }
    }

    @Override
    public boolean isSupportSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Sound tracking maps onto the library's Micalgorithm feature.
            return mCameraControl.isSupportMicalgorithm();
        }
        return false;
    }

    @Override
    public boolean getSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getMicalgorithm();
        }
        return false;
    }

    @Override
    public void setSoundTracking(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setMicalgorithm(on);
        }
    }

    @Override
    public boolean isSupportRotation() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportRotation();
        }
        return false;
    }

    @Override
    public int getRotation() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getRotation();
        }
        return 0;
    }

    @Override
    public void setRotation(int hv) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setRotation(hv);
        }
    }

    @Override
    public boolean isSupportLED() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportLED();
        }
        return false;
    }

    @Override
    public boolean setLED(final int index, boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setLed(index, on);
        }
        return false;
    }

    @Override
    public boolean isSupportSensor() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportSensor();
        }
        return false;
    }

    @Override
    public boolean setSensor(final int index) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.setSensor(index);
        }
        return false;
    }

    @Override
    public int getSensor() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getSensor();
        }
        return 0;
    }

    @Override
    public boolean isSupportGesture() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // The device fills a 64-entry mask. Gesture support requires both isSupportGesture and
            // mask[1] equal to 1.
            int[] mask = new int[64];
            mCameraControl.getHandGestureMask(mask);
            if (mCameraControl.isSupportGesture() && mask[1] == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getHandGesture() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            int result = mCameraControl.getHandGesture();

            // Plain gesture mode is device value 2, so mode 3 (gesture sound tracking) reads as
            // false here.
            return result == 2;
        }
        return false;
    }

    @Override
    public boolean setHandGesture(boolean on) {
        int result = -1;
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // On writes 2 and off writes 0; a device result of 0 means success, and no open camera
            // gives -1, which becomes false.
            result = mCameraControl.setHandGesture(on ? 2 : 0);
        }
        if (result == 0) return true;
        return false;
    }

    @Override
    public boolean isSupportGestureSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            int[] mask = new int[64];
            mCameraControl.getHandGestureMask(mask);
            // Same mask as isSupportGesture, but slot 2 flags the sound-tracking gesture variant.
            if (mCameraControl.isSupportGesture() && mask[2] == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getHandGestureSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            int result = mCameraControl.getHandGesture();

            return result == 3;
        }
        return false;
    }

    @Override
    public boolean setHandGestureSoundTracking(boolean on) {
        int result = -1;
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Off writes 0, the same value used by setHandGesture, so turning either mode off
            // clears whichever gesture mode is active.
            result = mCameraControl.setHandGesture(on ? 3 : 0);
        }
        if (result == 0) return true;
        return false;
    }

    @Override
    public boolean isSupportHideMode() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportHideMode();
        }
        return false;
    }

    @Override
    public boolean getHideMode() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Hide mode counts as on only when the device reports exactly 1.
            return mCameraControl.getHideMode() == 1;
        }
        return false;
    }

    @Override
    public boolean setHideMode(boolean on) {
        int result = -1;
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Device value 1 is on and 0 is off; a result of 0 from the device means success.
            result = mCameraControl.setHideMode(on ? 1 : 0);
        }
        if (result == 0) return true;
        return false;
    }

    @Override
    public boolean isSupportPip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportPip();
        }
        return false;
    }

    @Override
    public boolean getPip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            final int result = mCameraControl.getPip();
            // Any device value other than 1, including error values, reads as off.
            return result == 1;
        }
        return false;
    }

    @Override
    public boolean setPip(boolean on) {
        int result = -1;
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Writes 1 or 0 and reports success only when the device returns 0.
            result = mCameraControl.setPip(on ? 1 : 0);
        }
        if (result == 0) return true;

        return false;
    }

    //相机停止操作
    @Override
    public void close(final UsbCameraControl.ICallBack callBack) {
        // The handle is cleared only when the close succeeds, so after a failed close isOpen may
        // still report true.
        if (mCameraControl != null && mCameraControl.isOpen()) {
            //关闭操作
            mCameraControl.close(new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (result) {
                        mCameraControl = null;
                        if (callBack != null) callBack.onCallBack(true);
                    } else {
                        if (callBack != null) callBack.onCallBack(false);
                    }
                }
            });
        } else {
            // Calling close when no camera is open reports false.
            if (callBack != null) callBack.onCallBack(false);
        }
    }

    @Override
    public void close() {
        try {
            // Same blocking pattern as stopPreview(): finish() is signalled from the close
            // callback whatever the result.
            AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                @Override
                public void run() {
                    CameraControlMVC.this.close(new UsbCameraControl.ICallBack() {
                        @Override
                        public void onCallBack(boolean b) {
                            finish();
                        }
                    });
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //退出registerUsbManager
    @Override
    public void stop() {
        // Teardown: waits for any running preview to stop, then requests close without waiting for
        // it. The handle is cleared only if that close succeeds.
        if (mCameraControl != null) {
            if (mCameraControl.isPreviewing()) {
                try {
                    AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                        @Override
                        public void run() {
                            // This goes to the library directly, so unlike stopPreview(callback)
                            // no decoders are released here.
                            mCameraControl.stopPreview(new IOperateListener() {
                                @Override
                                public void OnFinished(boolean b) {
                                    finish();
                                }
                            });
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCameraControl.close(new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (mIsLog) Log.d(TAG, "stop: result=" + result);
                    if (result) {
                        mCameraControl = null;
                    }
                }
            });
        }

        // Hot-plug reporting stops and both lists are cleared, so getDeviceList or start must run
        // again before open.
        mUsbDeviceControl.unregisterUsbManager();
        mCameras = null;
        synchronized (UsbCameraObj){
            mUsbCameras = null;
        }
    }

    //销毁资源
    @Override
    public void destroy() {
        // After this, create must run again before any method that needs mUsbDeviceControl.
        mUsbDeviceControl.destroyUsbManager();
        mUsbDeviceControl = null;
    }

    @Override
    public int getStreamCount() {
        // 0 when no camera is open, which also tells callers the multi-stream calls cannot be
        // used.
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getStreamCount();
        }

        return 0;
    }

    @Override
    public String[] getStreamResolutionList(final int streamIndex) {
        if (mCameraControl != null && mCameraControl.isOpen()) {


            // The same flattening as getResolutionList, limited to one stream's formats. It
            // replaces mResolutions, so the ids returned are valid only until another list is
            // fetched.
            Format[] formats = mCameraControl.getFormats(streamIndex);

            List<String> listStr = new ArrayList<String>();
            List<Resolution> listResolution = new ArrayList<Resolution>();

            for (Format format : formats) {
                for (Format.Resolution r : format.getResolutionList()) {
                    if (r == null) continue;
                    for (Integer f : r.getFpsList()) {
                        Resolution resolution = new Resolution(format.getType(), r.getWidth(), r.getHeight(), f);
                        listStr.add(resolution.toString());
                        listResolution.add(resolution);
                    }
                }
            }

            mResolutions = listResolution.toArray(new Resolution[0]);
            return listStr.toArray(new String[0]);

        }

        return new String[0];
    }

    @Override
    public void startStreamPreview(final StreamPreviewParameter[] streamPreviewParameters, final UsbCameraControl.ICallBack callBack) {
        fnStartPreview2(streamPreviewParameters, PreviewType.DecodeSurfaceView, callBack);
    }

    @Override
    public void startStreamPreviewCallBack(final StreamPreviewParameter[] streamPreviewParameters, final UsbCameraControl.ICallBack callBack) {
        fnStartPreview2(streamPreviewParameters, PreviewType.SrcCallback, callBack);
    }

    @Override
    public void startStreamPreviewCallBackForYuv420(final StreamPreviewParameter[] streamPreviewParameters, final UsbCameraControl.ICallBack callBack) {
        fnStartPreview2(streamPreviewParameters, PreviewType.DecodeCallback, callBack);
    }

    /**
     * Returns the first format whose type matches, or -1 when none matches or no camera is open.
     */
    private int findFormat(FormatType type) {
        int index = -1;
        if (mCameraControl == null || !mCameraControl.isOpen()) return index;

        Format[] formats = mCameraControl.getFormats();
        for (int i = 0; i < formats.length; i++) {
            if (formats[i].getType() == type) {
                index = i;
                break;
            }
        }

        return index;
    }

    //返回像素面积最大的分辨率下标
    private int findMinResolution(final int formatIndex) {
        // For example, entries 640x480 (307200) and 1280x720 (921600) give index 1. Ties keep the
        // earlier entry, and an empty list or a closed camera gives 0.
        int index = 0;
        if (mCameraControl == null || !mCameraControl.isOpen()) return index;

        Format format = mCameraControl.getFormats()[formatIndex];
        Format.Resolution[] resolutionList = format.getResolutionList();

        int max = 0;
        for (int i = 0; i < resolutionList.length; i++) {
            int n = resolutionList[i].getWidth() * resolutionList[i].getHeight();
            if (max < n) {
                max = n;
                index = i;
            }
        }

        return index;
    }

    /**
     * Opens the camera at mCameras[devId], an index into the unfiltered list, starts a throwaway
     * preview, runs customCallBack, then stops the preview and closes. callBack reports true only
     * after a successful close. A failed close never calls it.
     */
    private void op(final int devId, final UsbCameraControl.ICallBack customCallBack, final UsbCameraControl.ICallBack callBack) {
        mCameraControl = new CameraControl(mCameras[devId], mUsbDeviceControl);
        //打开后短暂预览，执行自定义操作，再停止并关闭
        mCameraControl.open(new IOperateListener() {
            @Override
            public void OnFinished(boolean result) {
                if (result) {
                    int index = findFormat(FormatType.MJPG);
                    // When MJPG is missing, the first format the device lists is used instead.
                    if (index == -1) index = 0;
                    FormatType formatType = mCameraControl.getFormats()[index].getType();
                    final int width = mCameraControl.getFormats()[index].getResolutionList()[findMinResolution(index)].getWidth();
                    final int height = mCameraControl.getFormats()[index].getResolutionList()[findMinResolution(index)].getHeight();

                    StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[1];
                    // Frames are ignored: the preview only has to be running while customCallBack
                    // changes settings.
                    StartPreviewParameter startPreviewParameter = new StartPreviewParameter(formatType, width, height, 30, 10, 10, new IFrameListener() {
                        @Override
                        public void surfaceCreated() {
                        }

                        @Override
                        public void surfaceChanged(int width, int height) {
                        }

                        @Override
                        public void surfaceDestroyed() {
                        }

                        @Override
                        public void onFrameUpdated(Frame frame) {
                        }
                    });

                    startPreviewParameters[0] = startPreviewParameter;

                    mCameraControl.startPreview(startPreviewParameters, new IOperateListener() {
                        @Override
                        public void OnFinished(boolean result) {
                            if (mCameraControl != null) {
                                // customCallBack is always passed true, whatever result
                                // startPreview reported.
                                if (customCallBack != null) customCallBack.onCallBack(true);

                                //停止
                                mCameraControl.stopPreview(new IOperateListener() {
                                    @Override
                                    public void OnFinished(boolean result) {
                                        if (result) {
                                            //关闭操作
                                            mCameraControl.close(new IOperateListener() {
                                                @Override
                                                public void OnFinished(boolean result) {
                                                    if (result) {
                                                        mCameraControl = null;
                                                        if (callBack != null) callBack.onCallBack(true);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A failed stop leaves the camera open, and the caller
                                            // gets false.
                                            if (callBack != null) callBack.onCallBack(false);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // A failed open reports false, and no preview is attempted.
                    if (callBack != null) callBack.onCallBack(false);
                }
            }
        });
    }

    private void opFlip(final int devId, final UsbCameraControl.ICallBack callBack) {
        op(devId, new UsbCameraControl.ICallBack() {
            @Override
            public void onCallBack(boolean result) {
                // Reads the current flip state and writes its inverse while the temporary preview
                // is running.
                mCameraControl.setFlip(!mCameraControl.getFlip());
            }
        }, callBack);
    }

    private void opMirror(final int devId, final UsbCameraControl.ICallBack callBack) {
        op(devId, new UsbCameraControl.ICallBack() {
            @Override
            public void onCallBack(boolean result) {
                // Toggles the mirror state the same way opFlip toggles flip.
                mCameraControl.setMirror(!mCameraControl.getMirror());
            }
        }, callBack);
    }
}
