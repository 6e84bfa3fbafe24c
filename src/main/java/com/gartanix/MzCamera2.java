/*
 * Wraps a native camera library behind a Java object that finds a camera, opens a native handle
 * for one of its stream types, and turns each captured frame into a WebRTC VideoFrame. Static
 * members hold the shared camera list: init fills it on a background thread, and the query helpers
 * read it. An instance runs createNativeCamera, createNativeCamera(String) or createNativeCamera3
 * to get the handle and register a frame observer, then startCapture and the other controls pass
 * that handle to native code. Frame bytes arrive in the shared byteBufferEx array, which the
 * native side is given through cacheByteArray; the observer gets only the size, dimensions, type
 * and stream index.
 */
package com.gartanix;

import com.gartanix.rtc.test2.video.MzCameraCommon;
import android.util.Log;
import android.view.Surface;

import com.gartanix.rtc.video.EncodeVideoUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.JavaEncodedBuffer;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MJPEGBuffer;
import org.webrtc.VideoFrame;

public class MzCamera2 {


    /**
     * Called from native code once the handle is registered; onFrame does not carry the pixels, so
     * implementations must read the first size bytes of byteBufferEx before the next frame
     * overwrites them.
     */
    public interface MzCameraObserver {
        void onMessage(int message);

        void onFrame(int size, int width, int height, int type, int streamIndex);
    }

    public interface CameraErrorObserver {
        void onMessage(int message);
    }

    static String TAG = MzCamera2.class.getSimpleName();

    private MzCameraObserver mzCameraObserver;


    /**
     * Passed to the native SetLogLevel; the constructor sets LOG_ERROR for the whole process, not
     * just this instance.
     */
    public static final int LOG_DEBUG = 3;
    public static final int LOG_INFO = 4;
    public static final int LOG_WARN = 5;
    public static final int LOG_ERROR = 6;


    /**
     * Compared with the type argument of onFrame to choose between an I420 copy, an MJPEG buffer
     * or an encoded buffer; CAPTURER_I420 is also the value setOutType sends to native code.
     */
    public final static int CAPTURER_I420 = 420;
    public final static int CAPTURER_H264 = 1;
    public final static int CAPTURER_H264_SVC = 2;
    public final static int CAPTURER_H265 = 3;
    public final static int CAPTURER_MJPEG = 4;
    public final static int CAPTURER_YUYV = 5;
    public final static int CAPTURER_NV12 = 6;


    /**
     * 相机 ptz 参数类型
     */
    public static final int CAMERA_PAN = 0;
    public static final int CAMERA_TILT = 1;
    public static final int CAMERA_ZOOM = 2;

    /**
     * Values of streamIndex that createNativeCamera3 uses to pick the main or sub-stream observer.
     */
    public static final int CAMERA_INDEX_MAIN = 0;
    public static final int CAMERA_INDEX_SUB1 = 1;
    public static final int CAMERA_INDEX_SUB2 = 2;


    /**
     * Defaults until startCapture or resetCapture overwrite them; getWidth and getHeight return
     * the last requested size, not a size read back from the device.
     */
    int width = 1920;
    int height = 1080;
    int fps = 30;
    int id = -1;
    String type = "";
    String name = "";
    int count = 1;
    /**
     * Native handle returned by CreateNativeCamera; 0 means no camera is open, which isOpen and
     * dispose both test.
     */
    long nativeCamera = 0;
    private CameraCallback mCameraCallback;
    /**
     * Last argument to JavaEncodedBuffer.allocate in copyH264Buffer; it stays CAPTURER_YUYV (5)
     * unless the constructor sees "H264-SVC" (6) or "H265" (7).
     */
    private int encDataType = CAPTURER_YUYV;//标准
    private MzCameraObserver mzCameraObserverMain = null;
    private MzCameraObserver mzCameraObserverSub1 = null;
    private MzCameraObserver mzCameraObserverSub2 = null;
    /**
     * Type entry chosen by the createNativeCamera variants; the frame callbacks of
     * createNativeCamera read its type to decide how to wrap bytes.
     */
    MzCameraCommon.MzCameraInfo.TypeInfo mtypeInfo = null;


    public MzCamera2(int id, String type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
        // Exact, case-sensitive match: type "H265" sets 7, while "h265" or "H265-X" keeps the
        // default 5.
        if (type.equals("H264-SVC"))
            encDataType = 6;
        else if (type.equals("H265"))
            encDataType = 7;

        // Log level and version are process-wide native calls, so every construction resets the
        // native log level to LOG_ERROR.
        setLogLevel(LOG_ERROR);
        Log.i(TAG, toString() + "  MzCameraVersion:" + getVersion());
    }

    //初始化 mzCamera
    public static void init() {
        // Runs asynchronously, so when init returns, cameraList and mzCameraInfos may still hold
        // their old values; createNativeCamera fills mzCameraInfos itself if it is still empty.
        new Thread() {
            public void run() {
                cameraList = getCameraList(true);
                cameraErrList = getCameraErrList();
                // An empty error list means no camera reported a fault, and the first list is kept
                // without a second query.
                if (cameraErrList.length() > 0) {
                    if (cameraErrList.contains("|")) {

                        // Entries are separated by "|" and each is read as "node => message"; only
                        // the text before " =>" is passed on, so "a => x|b => y" yields "a" and
                        // "b".
                        String[] errs = cameraErrList.split("\\|");
                        for (String err : errs) {
                            upgradeRootPermission(err.substring(0, err.indexOf(" =>")));
                        }
                    } else {
                        upgradeRootPermission(cameraErrList.substring(0, cameraErrList.indexOf(" =>")));
                    }
                    // Waits three seconds before listing the cameras again with refresh set to
                    // true, so the second list can reflect the handled faults.
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cameraList = getCameraList(true);
                }

                // Replaces the shared static list that createNativeCamera, isSupportMirray,
                // isSupportH265 and judgeCameraType read.
                mzCameraInfos = MzCameraCommon.convertFromCameraList(cameraList);
            }
        }.start();
    }

    /**
     * Synchronized on this instance to match the synchronized read in the onMessage callback of
     * createNativeCamera(String).
     */
    public synchronized void setMzCameraObserver(MzCameraObserver mzCameraObserver) {
        this.mzCameraObserver = mzCameraObserver;
    }

    /**
     * 设置多流相机观察者监听
     *
     * @param mzCameraObserverMain
     */
    public void setMzCameraObserverMain(MzCameraObserver mzCameraObserverMain) {
        this.mzCameraObserverMain = mzCameraObserverMain;
    }

    public void setMzCameraObserverSub1(MzCameraObserver mzCameraObserverSub1) {
        this.mzCameraObserverSub1 = mzCameraObserverSub1;
    }

    public void setMzCameraObserverSub2(MzCameraObserver mzCameraObserverSub2) {
        this.mzCameraObserverSub2 = mzCameraObserverSub2;
    }

    //设置回调
    public void setCameraCallback(CameraCallback cameraCallback) {
        this.mCameraCallback = cameraCallback;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "MzCamera2{" +
                "deviceId=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", nativeCamera=" + nativeCamera +
                '}';
    }

    //参考  GetCameraList 获取相机列表
    public static String cameraList = null;
    public static String cameraErrList = null;

    //通知上层 的回调
    public interface CameraCallback {
        //视频帧回调
        void onFrame(VideoFrame videoFrame);

        //消息回调
        void onMessage(int message);
    }


    static {
        // Runs when the class is first used, so every native method, including the static ones
        // used by init, resolves only after this library is loaded.
        System.loadLibrary("mz_camera"); //加载mz_camera
    }


    //打开相机
    public boolean createNativeCamera() {

        Log.i(TAG, "createNativeCamera1 start1");
        // If init has not finished or found nothing, the list is read once without a refresh.
        if (mzCameraInfos == null || mzCameraInfos.isEmpty())
            mzCameraInfos = MzCameraCommon.convertFromCameraList(getCameraList(false));

        // For the entry whose device id equals this instance's id, the first type named exactly
        // "H264" is selected.
        for (MzCameraCommon.MzCameraInfo mzinfo : mzCameraInfos) {
            if (mzinfo.getDeviceId() == id) {
                for (MzCameraCommon.MzCameraInfo.TypeInfo typeInfo : mzinfo.typeInfos) {
                    if (typeInfo.getType().equals("H264")) {
                        mtypeInfo = typeInfo;
                        break;
                    }
                }
            }
        }
        // Without a matching type no handle is created, no observer is registered, nativeCamera
        // stays as it was, and the method returns false if it is 0.
        if (mtypeInfo != null) {
            nativeCamera = CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
            // The native side keeps this observer and calls it for every frame and message on the
            // new handle.
            setObserver(new MzCameraObserver() {
                @Override
                public void onMessage(int message) {
                    if (mCameraCallback != null) {
                        mCameraCallback.onMessage(message);
                    }
                }

                @Override
                public void onFrame(int size, int width, int height, int type, int streamIndex) {
                    if (mCameraCallback != null) {
                        VideoFrame.Buffer buffer = null;
                        // I420 copy from byteBufferEx: for 1920x1080 the Y plane is the first
                        // 2073600 bytes, U is the next 518400 starting at 2073600, and V is 518400
                        // bytes starting at 2592000, so 3110400 bytes must be present.
                        if (mtypeInfo.getType().equals("YUV") || mtypeInfo.getType().equals("YUYV")) {
                            final VideoFrame.I420Buffer i420Buffer = JavaI420Buffer.allocate(width, height);
                            JavaI420Buffer buffer_OBJ = (JavaI420Buffer) i420Buffer;
                            ByteBuffer dataY = buffer_OBJ.getDataY();
                            ByteBuffer dataU = buffer_OBJ.getDataU();
                            ByteBuffer dataV = buffer_OBJ.getDataV();
                            dataY.put(byteBufferEx, 0, width * height);
                            dataU.put(byteBufferEx, width * height, width * height / 4);
                            dataV.put(byteBufferEx, width * height * 5 / 4, width * height / 4);
                            buffer = i420Buffer;

                        } else {
                            // Every other type is wrapped as an encoded buffer tagged with
                            // encDataType.
                            buffer = copyH264Buffer(byteBufferEx, size, width, height);
                        }
                        // Milliseconds times 1000000 gives the nanosecond timestamp VideoFrame
                        // takes.
                        long timeStamp = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(buffer, 0, timeStamp);
                        mCameraCallback.onFrame(videoFrame);
                    }

                    // The field is read once into a local so a concurrent setMzCameraObserver
                    // cannot swap it between the null check and the call.
                    MzCameraObserver observer = mzCameraObserver;
                    if (observer != null)
                        observer.onFrame(size, width, height, type, streamIndex);
                }
            });

            //获取缓存 数据
            cacheByteArray();
        }
        Log.i(TAG, "nativeCamera111:" + nativeCamera);
        // True when the native side returned a nonzero handle.
        return 0 != nativeCamera;
    }


    //相机 绑定设备
    public boolean createNativeCamera(String mType) {

        // Unlike the no-argument version, the requested type name must match a type entry exactly,
        // for example "MJPEG" or "H264".
        String type = mType;

        Log.i(TAG, "createNativeCamera1 start22  mType=" + mType);
        if (mzCameraInfos == null || mzCameraInfos.isEmpty())
            mzCameraInfos = MzCameraCommon.convertFromCameraList(getCameraList(false));

        for (MzCameraCommon.MzCameraInfo mzinfo : mzCameraInfos) {
            if (mzinfo.getDeviceId() == id) {
                for (MzCameraCommon.MzCameraInfo.TypeInfo typeInfo : mzinfo.typeInfos) {
                    if (typeInfo.getType().equals(type)) {
                        Log.i(TAG, "createNativeCamera1 -->typeInfo: type=" + typeInfo.getType() + "  subId=" + typeInfo.getSubId());
                        mtypeInfo = typeInfo;
                        break;
                    }
                }
            }
        }
        if (mtypeInfo != null) {
            Log.i(TAG, "createNativeCamera1 typeInfo: type=" + mtypeInfo.getType() + "  subId=" + mtypeInfo.getSubId());
            nativeCamera = CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
            setObserver(new MzCameraObserver() {
                @Override
                public void onMessage(int message) {
                    // Locks the instance so the observer is read under the same lock
                    // setMzCameraObserver takes.
                    synchronized (MzCamera2.this) {
                        if (mzCameraObserver != null) {
                            mzCameraObserver.onMessage(message);
                        }
                    }
                    if (mCameraCallback != null) {
                        mCameraCallback.onMessage(message);
                    }

                }

                @Override
                public void onFrame(int size, int width, int height, int type, int streamIndex) {
                    // Copies the first size bytes out of the shared byteBufferEx, so the frame
                    // handed on keeps its data after the native side writes the next frame into
                    // the shared array.
                    byte[] data2 = new byte[size];
                    System.arraycopy(byteBufferEx, 0, data2, 0, size);
                    if (mCameraCallback != null) {
                        JavaEncodedBuffer buffer = null;

                        // MJPEG frames get an MJPEGBuffer tagged 8, and H264 frames an encoded
                        // buffer tagged 5 whose key-frame flag comes from
                        // EncodeVideoUtils.isKeyFrame on the copied bytes.
                        if (type == CAPTURER_MJPEG) {
                            buffer = MJPEGBuffer.allocate(data2, size, width, height, 8);
                        } else if (type == CAPTURER_H264) {
                            buffer = JavaEncodedBuffer.allocate(
                                    data2, size,
                                    width, height, 5
                            );

                            buffer.setKeyFrame(EncodeVideoUtils.isKeyFrame(data2));
                        }

                        // A frame of any other type produces no VideoFrame for the callback, but
                        // the MzCameraObserver below is still told about it.
                        if (buffer != null) {
                            long timeStamp = System.currentTimeMillis() * 1000000;
                            VideoFrame videoFrame = new VideoFrame(buffer, 0, timeStamp);
                            mCameraCallback.onFrame(videoFrame);
                        }

                    }
                    MzCameraObserver observer = mzCameraObserver;
                    if (observer != null)
                        observer.onFrame(size, width, height, type, streamIndex);
                }
            });

            //获取缓存 数据
            cacheByteArray();
        }
        Log.i(TAG, "nativeCamera111:" + nativeCamera);
        return 0 != nativeCamera;
    }

    //相机 绑定设备
    public boolean createNativeCamera3(String mType) {

        String type = mType;

        Log.i(TAG, "createNativeCamera1 start22  mType=" + mType);
        if (mzCameraInfos == null || mzCameraInfos.isEmpty())
            mzCameraInfos = MzCameraCommon.convertFromCameraList(getCameraList(false));

        for (MzCameraCommon.MzCameraInfo mzinfo : mzCameraInfos) {
            if (mzinfo.getDeviceId() == id) {
                for (MzCameraCommon.MzCameraInfo.TypeInfo typeInfo : mzinfo.typeInfos) {
                    if (typeInfo.getType().equals(type)) {
                        Log.i(TAG, "createNativeCamera1 -->typeInfo: type=" + typeInfo.getType() + "  subId=" + typeInfo.getSubId());
                        mtypeInfo = typeInfo;
                        break;
                    }
                }
            }
        }
        if (mtypeInfo != null) {
            Log.i(TAG, "createNativeCamera1 typeInfo: type=" + mtypeInfo.getType() + "  subId=" + mtypeInfo.getSubId());
            nativeCamera = CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
            setObserver(new MzCameraObserver() {
                @Override
                public void onMessage(int message) {}

                @Override
                public void onFrame(int size, int width, int height, int type, int streamIndex) {

                    if (mCameraCallback != null) {
                        VideoFrame.Buffer buffer = null;

                        // Chooses the layout from the per-frame type instead of mtypeInfo, so I420
                        // or YUYV frames become planar I420 copies and everything else an encoded
                        // buffer tagged with encDataType.
                        if (type == CAPTURER_I420 || type == CAPTURER_YUYV) {
                            final VideoFrame.I420Buffer i420Buffer = JavaI420Buffer.allocate(width,height);
                            JavaI420Buffer n= (JavaI420Buffer) i420Buffer;
                            ByteBuffer dataY = n.getDataY();
                            ByteBuffer dataU = n.getDataU();
                            ByteBuffer dataV = n.getDataV();
                            dataY.put(byteBufferEx, 0, width * height);
                            dataU.put(byteBufferEx, width * height, width * height / 4);
                            dataV.put(byteBufferEx, width * height * 5 / 4, width * height / 4);
                            buffer = i420Buffer;
                            Log.i(TAG, "createNativeCamera1 YUYV onFrame");

                        }else{
                            buffer= copyH264Buffer(byteBufferEx, size, width, height);
                        }

                        long timeStamp = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(buffer, 0, timeStamp);
                        mCameraCallback.onFrame(videoFrame);
                    }
                    // The stream index picks one observer: index 1 reaches only
                    // mzCameraObserverSub1, and an index with no observer set is dropped.
                    if (streamIndex == CAMERA_INDEX_MAIN && mzCameraObserverMain != null)
                        mzCameraObserverMain.onFrame(size, width, height, type, streamIndex);
                    else if (CAMERA_INDEX_SUB1 == streamIndex && mzCameraObserverSub1 != null)
                        mzCameraObserverSub1.onFrame(size, width, height, type, streamIndex);
                    else if (CAMERA_INDEX_SUB2 == streamIndex && mzCameraObserverSub2 != null)
                        mzCameraObserverSub2.onFrame(size, width, height, type, streamIndex);
                }
            });
            //获取缓存 数据
            cacheByteArray();
        }
        Log.i(TAG, "nativeCamera111:" + nativeCamera);
        return 0 != nativeCamera;
    }

    public boolean isOpen() {
        return 0 != nativeCamera;
    }

    //释放相机
    public void dispose() {
        // Freeing only a nonzero handle and then zeroing it lets dispose be called more than once;
        // dropping byteBufferEx releases the frame array.
        if (0 != nativeCamera)
            FreeNativeCamera(nativeCamera);
        nativeCamera = 0;
        //release
        byteBufferEx = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Records the requested size for getWidth and getHeight, then hands all parameters to native
     * code with the current handle, so a createNativeCamera variant must have run first.
     */
    public int startCapture(int width, int height, int fps, int gop, int bps) {
        this.width = width;
        this.height = height;
        Log.i(TAG, "打开摄像头 startCapture width=" + width + "  height=" + height + "  fps=" + fps + "  gop=" + gop + " bps=" + bps);
        return StartCapture(nativeCamera, width, height, fps, gop, bps);
    }

    /**
     * 打開子碼流
     *
     * @param index  子碼流序列號
     * @param width
     * @param height
     * @param fps
     * @param gop
     * @param bps
     * @param type
     * @return
     */
    public int openSubStream(int index, int width, int height, int fps, int gop, int bps, String type) {
        // Passes the index, size, rate, gop, bps and type name straight to native code for the
        // current handle; the returned int is the native status.
        return OpenSubStream(nativeCamera, index, width, height, fps, gop, bps, type);
    }

    /**
     * 关闭子码流
     *
     * @param index
     * @return
     */
    public int closeSubStream(int index) {
        return CloseSubStream(nativeCamera, index);
    }

    /**
     * Updates the recorded size like startCapture, then asks the native side to apply the new
     * parameters to the running capture.
     */
    public int resetCapture(int width, int height, int fps, int gop, int bps) {
        this.width = width;
        this.height = height;

        Log.i(TAG, "MzCamera.java  resetCapture width=" + width + "  height=" + height);
        return ResetCapture(nativeCamera, width, height, fps, gop, bps);
    }


    //强制编码 关键帧
    public int requestKeyFrame(int type) {
        return RequestKeyFrame(nativeCamera, type);
    }


    //重置bps
    public int setBps(int type, int bps) {
        return SetBps(nativeCamera, type, bps);
    }

    public String getCapturerParam() {
        return GetCapturerParam(nativeCamera);
    }

    public int stopCapture() {
        return StopCapture(nativeCamera);
    }

    public int setObserver(MzCameraObserver mzCameraObserver) {
        return SetObserver(nativeCamera, mzCameraObserver);
    }

    /**
     * Wraps the first size bytes of data without copying them here; the last argument is
     * encDataType, so the buffer tag follows the type given to the constructor.
     */
    public VideoFrame.Buffer copyH264Buffer(byte[] data, int size, int width, int height) {
        return JavaEncodedBuffer.allocate(
                data, size,
                width, height, encDataType
        );
    }

    /**
     * isSvc true forces tag 6, the same value the constructor uses for "H264-SVC"; false falls
     * back to encDataType.
     */
    public VideoFrame.Buffer copyH264BufferSVC(byte[] data, int size, int width, int height, boolean isSvc) {
        return JavaEncodedBuffer.allocate(
                data, size,
                width, height, isSvc ? 6 : encDataType
        );
    }

    public static String getCameraString(boolean all) {
        return MzCamera2.GetCameraList(all);
    }

    /**
     * Shared by all instances and starts empty rather than null, so readers see an empty list
     * until init or createNativeCamera fills it.
     */
    public static List<MzCameraCommon.MzCameraInfo> mzCameraInfos = new ArrayList<>();

    public static List<MzCameraCommon.MzCameraInfo> getCameraList() {
        return mzCameraInfos;
    }

    /**
     * True as soon as any listed camera reports an api equal to "JNI" ignoring case; an empty list
     * gives false.
     */
    public static boolean isSupportMirray() {

        boolean isSupport = false;

        List<MzCameraCommon.MzCameraInfo> cameraInfos = MzCamera2.getCameraList();
        for (MzCameraCommon.MzCameraInfo infoTem : cameraInfos) {
            if (infoTem.getApi().toUpperCase().equals("JNI")) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * 判断是否有 H264的编码方式
     *
     * @return
     */
    public static boolean isSupportH264() {
        boolean isSupport = false;
        // Reads the list without a refresh only if nothing has set it yet, then searches the whole
        // text, so any camera with "H264" anywhere in its entry makes this true.
        if (MzCamera2.cameraList == null)
            MzCamera2.cameraList = MzCamera2.getCameraString(false);
        if (MzCamera2.cameraList.contains("H264"))
            isSupport = true;
        return isSupport;
    }

    /**
     * 判断是否有H265的编码方式
     *
     * @param deviceId
     * @return
     */
    public static boolean isSupportH265(int deviceId) {
        boolean isSupport = false;

        List<MzCameraCommon.MzCameraInfo> cameraInfos = MzCamera2.getCameraList();
        // With exactly one camera the deviceId argument is ignored and that camera's id is used,
        // so callers with a stale id still get an answer.
        if (cameraInfos.size() == 0) {
            Log.i("isSupportH265", "  no" );
            return isSupport;
        }
        else if (cameraInfos.size() == 1)
            deviceId = cameraInfos.get(0).getDeviceId();

        for (MzCameraCommon.MzCameraInfo infoTem : cameraInfos) {
            // A camera qualifies only if its id matches, its type text contains "H265", and its
            // name is neither of the two excluded names.
            if (infoTem.getDeviceId() == deviceId && infoTem.getType().contains("H265")
                    && !infoTem.getName().equals("MC256") && !infoTem.getName().equals("Webcam gadget")) {
                isSupport = true;
                break;
            }
        }
        Log.i("isSupportH265", "  flag=" + isSupport );
        return isSupport;
    }

    public enum MultiStreamCameraType {
        YUV_CAMERA,
        C960_CAMERA,
        MC206_CAMERA
    }

    /**
     * 判断相机类型
     *
     * @param deviceId
     * @return
     */
    public static MultiStreamCameraType judgeCameraType(int deviceId) {
        // Defaults to YUV_CAMERA for a null or empty list or when no camera has the id, and, like
        // isSupportH265, uses the only camera's id when just one is listed.
        MzCamera2.MultiStreamCameraType multiStreamCameraType = MzCamera2.MultiStreamCameraType.YUV_CAMERA;
        List<MzCameraCommon.MzCameraInfo> cameraInfos = MzCamera2.getCameraList();
        if (cameraInfos == null) {
            return multiStreamCameraType;
        }

        if (cameraInfos.size() == 0) {
            return multiStreamCameraType;
        } else if (cameraInfos.size() == 1)
            deviceId = cameraInfos.get(0).getDeviceId();

        for (MzCameraCommon.MzCameraInfo mzinfo : cameraInfos) {
            if (mzinfo.getDeviceId() == deviceId) {
                // A count of 3 gives MC206_CAMERA; a count of 1 whose type text holds both "_0"
                // and "_1" gives C960_CAMERA; the first matching id ends the search.
                if (mzinfo.getCount() == 3)
                    multiStreamCameraType = MzCamera2.MultiStreamCameraType.MC206_CAMERA;
                else if (mzinfo.getCount() == 1 && mzinfo.getType().contains("_0")
                        && mzinfo.getType().contains("_1"))
                    multiStreamCameraType = MzCamera2.MultiStreamCameraType.C960_CAMERA;
                break;
            }
        }

        return multiStreamCameraType;

    }

    //设置surface
    public int setSurface(Surface in) {
        return SetSurface(nativeCamera, in);
    }


    //设置输出类型为420
    public int setOutType() {
        // Types starting with "H264" (including "H264-SVC") or "H265" get -1 without a native
        // call; any other type asks native code to output CAPTURER_I420.
        if (getType().startsWith("H264")) {
            return -1;
        } else if (getType().startsWith("H265")) {
            return -1;
        } else {
            return SetOutType(nativeCamera, CAPTURER_I420);
        }
    }


    /**
     * Returns the version string of mzcamera library.
     *
     * @return version string
     */
    private native static String GetVersion();

    public static String getVersion() {
        return GetVersion();
    }

    /**
     * Get camera formats.
     *
     * @param deviceId device id range(0 to N - 1)
     * @param type device type (UVC:null or CSI2)
     * @param maxFPS max fps
     * @return
     */
    private native static String GetSupportedFormats(int deviceId, String type, int maxFPS);

    /**
     * deviceId runs from 0 to N - 1; the result is the native format text, unparsed.
     */
    public static String getSupportedFormats(int deviceId, String type, int maxFPS) {
        return GetSupportedFormats(deviceId, type, maxFPS);
    }

    /**
     * Get Camera List.
     *
     * @param isInit void = false , init = true.
     * @return
     */
    private native static String GetCameraList(boolean isInit);

    /**
     * Same native call as getCameraString; refresh true asks the library to rescan, which init
     * uses for its first listing.
     */
    public static String getCameraList(boolean refresh) {
        return GetCameraList(refresh);
    }

    /**
     * Set Log Level.
     *
     * @param logLevel log level
     * @return
     */
    private native static int SetLogLevel(int logLevel);

    public static int setLogLevel(int logLevel) {
        return SetLogLevel(logLevel);
    }

    /**
     * Get fault camera list.
     *
     * @return
     */
    private native static String GetCameraErrList();

    /**
     * The "|" and " =>" layout that init parses comes from this native string.
     */
    public static String getCameraErrList() {
        return GetCameraErrList();
    }

    /**
     * upgrade camera Root Permission (only logs and reports success)
     *
     * @return
     */
    public static boolean upgradeRootPermission(String node) {
        // The node argument is not read, and init does not use the returned value.
        Log.i("XXX", "upgradeRootPermission ok");
        return true;
    }

    /**
     * Create a NativeCamera
     * Praram:
     * [in] deviceId device id range(0 to N - 1)
     * [in] deviceId-subId string
     *
     * @return
     */
    private native long CreateNativeCamera(int index, String type, int subId);


    /**
     * Public because native code locates this field by name through cacheByteArray; the frame
     * callbacks read it on every frame.
     */
    public byte[] byteBufferEx = null;


    /**
     * Cache Byte Array .
     *
     * @return
     */
    public int cacheByteArray() {

        // Allocates a fixed 23040 * 1080 = 24883200 bytes regardless of the capture size, then
        // registers the new array with the native handle.
        byteBufferEx = null;
        byteBufferEx = new byte[23040 * 1080];
        // The class path and field name strings tell the native side which field to fill, so
        // renaming byteBufferEx or moving the class needs these strings changed too.
        return CacheByteArray(nativeCamera, "com/gartanix/MzCamera2", "byteBufferEx");
    }

    /**
     * Cache Byte Array .
     *
     * @return
     */

    public int cacheByteArray(int width, int height) {

        byteBufferEx = null;
        // Sizes the array from the resolution: 1920x1080 gives 6220800 bytes, enough for the
        // 3110400-byte I420 frame at that size.
        byteBufferEx = new byte[width * height * 3];
        return CacheByteArray(nativeCamera, "com/gartanix/MzCamera2", "byteBufferEx");
    }


    private native void FreeNativeCamera(long nativeCamera);

    private native int SetObserver(long nativeCamera, MzCameraObserver observer);

    private native int CacheByteArray(long nativeCamera, String jClassString, String jByteBuffer);

    private native int StartCapture(long nativeCamera, int width, int height, int fps, int gop, int bps);

    private native int OpenSubStream(long nativeCamera, int index, int width, int height, int fps, int gop, int bps, String type);

    private native int CloseSubStream(long nativeCamera, int index);

    private native int ResetCapture(long nativeCamera, int width, int height, int fps, int gop, int bps);

    private native int RequestKeyFrame(long nativeCamera, int bps);

    private native int SetBps(long nativeCamera, int index, int bps);

    private native int StopCapture(long nativeCamera);

    private native String GetCapturerParam(long nativeCamera);

    private native int SetOutType(long nativeCamera, int type);

    private native int SetSurface(long nativeCamera, Surface in);

    /**
     * type selects the axis, as CAMERA_PAN, CAMERA_TILT or CAMERA_ZOOM, and the reply is the
     * native text for the current handle.
     */
    public String getPTZInfo(int type){
        return GetPTZInfo(nativeCamera,type);
    }

    /**
     * Sends one axis value to the native handle and returns its native status.
     */
    public int setPTZ(int type,int value){
        return SetPTZ(nativeCamera,type,value);
    }

    private native String GetPTZInfo(long nativeCamera, int type);

    private native int SetPTZ(long nativeCamera, int type, int value);

}
