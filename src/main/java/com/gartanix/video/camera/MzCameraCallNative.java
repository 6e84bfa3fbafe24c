/*
 * Wraps one MzCamera1 object and the native camera handle it creates, turning a device id and a
 * stream type string into native create, capture, sub-stream, bitrate, PTZ and release calls.
 * Static members hold a shared device listing: the raw text from MzCamera1.GetCameraList goes into
 * cameraList, and MzCameraCommon.convertFromCameraList parses it into mzCameraInfos, which the
 * capability checks read back. An instance must create its handle with createNativeCamera or
 * createNativeCamera3 before any capture call, because every such call passes nativeCamera, which
 * is 0 until creation succeeds. dispose frees the handle and sets it back to 0.
 */
package com.gartanix.video.camera;

import android.text.TextUtils;
import android.view.Surface;

import com.gartanix.MzCamera1;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.camera.callback.CameraCallback;
import com.gartanix.video.config.ConfigOtherInfo;
import com.gartanix.video.entity.MzCameraInfoEntity;
import com.gartanix.video.entity.TypeInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于处理MzCamera sdk init，startCapturered方法的操作
 */
public class MzCameraCallNative {
    /**
     * Output format codes; within this class only CAPTURER_I420 is used, passed to SetOutType by
     * setOutType.
     */
    public final static int CAPTURER_I420 = 0x1A4;
    public final static int CAPTURER_H264 = 0x1;
    public final static int CAPTURER_H264_SVC = 0x2;
    public final static int CAPTURER_MJPEG = 0x4;
    public final static int CAPTURER_YUYV = 0x5;
    public final static int CAPTURER_NV12 = 0x6;
    public final static int CAPTURER_H265 = 0x3;

    public final static int CAMERA_INDEX_MAIN = 0x0;
    public final static int CAMERA_INDEX_SUB1 = 0x1;
    public final static int CAMERA_INDEX_SUB2 = 0x2;


    public final static int CAMERA_PAN= 0x0;// 0: PAN
    public final static int CAMERA_TILT= 0x1;//1: TILT
    public final static int CAMERA_ZOOM= 0x2;//2: ZOOM
    /**
     * Device id matched against MzCameraInfoEntity.getDeviceId in getTypeInfo and passed to
     * CreateNativeCamera; it is -1 when built by a constructor that takes no id.
     */
    int id;

    String type;

    private List<MzCamera1.MzCameraObserver> mzCameraObserverList;

    private CameraCallback mCameraCallback;

    String name;
    /**
     * Starts at 1; this class only reads and writes it through getCount and setCount.
     */
    int count = 1;

    MzCamera1 mzCamera;
    /**
     * Handle returned by CreateNativeCamera; 0 means no camera, and isOpen and the create methods
     * test it.
     */
    long nativeCamera = 0;
    /**
     * Set by getTypeInfo and never cleared, so a later lookup that finds nothing leaves the
     * previous match in place.
     */
    TypeInfoEntity mtypeInfo = null;

    /**
     * Defaults used by cacheByteArray(); startCapture and resetCapture overwrite width and height
     * with the requested size.
     */
    int width = 1920;// 默认1920*1080
    int height = 1080;
    int fps = 30;

    /**
     * Null until init, getMzCameraInfos, getMzCameraNames or getTypeInfo fills it; it is shared by
     * all instances.
     */
    public static List<MzCameraInfoEntity> mzCameraInfos;

    public static String cameraList;

    /**
     * The log level is set at once, but the device listing runs on a new thread, so mzCameraInfos
     * and cameraList may still be null when this method returns.
     */
    public static void init() {
        MzCamera1.SetLogLevel(ConfigOtherInfo.SHOW_JNI_LOG);
        new Thread() {
            @Override
            public void run() {
                mzCameraInfos = getMzCameraInfos();
                // 初始化打印cameraList....
                MzLogger.iSDK("createVideoCapturer,createNativeCamera cameraList:" + cameraList);
                for (MzCameraInfoEntity mzCameraInfo : mzCameraInfos) {
                    MzLogger.iSDK("mzCameraInfo:" + mzCameraInfo.toString());
                }
                MzLogger.iSDK("createVideoCapturer,createNativeCamera cameraList:" + cameraList + "  CameraErrList:" + MzCamera1.GetCameraErrList() + "  version:" + MzCamera1.GetVersion());
            }
        }.start();
    }

    /**
     * Passes true to GetCameraList and updates both static caches from the result.
     */
    public static List<MzCameraInfoEntity> getMzCameraInfos() {
        cameraList = MzCamera1.GetCameraList(true);
        mzCameraInfos = MzCameraCommon.convertFromCameraList(cameraList);
        return mzCameraInfos;
    }

    /**
     * Re-queries the device list on every call and returns the first entry whose name matches
     * exactly, or null if none matches.
     */
    public static MzCameraInfoEntity getMzCameraInfo( String name) {
        List<MzCameraInfoEntity> appTypeInfos = getMzCameraInfos();
        for (MzCameraInfoEntity appTypeInfo : appTypeInfos) {
            if (appTypeInfo.getName().equals(name)) {
                return appTypeInfo;
            }
        }
        MzLogger.iSDK("createVideoCapturer,createNativeCamera getMzCameraInfo='"  + appTypeInfos);
        return null;
    }

    /**
     * Re-parses the cached cameraList string without a native query, so it relies on an earlier
     * listing call; entries with an empty name are skipped.
     */
    public static List<String> getMzCameraNames() {
        MzLogger.iSDK("createVideoCapturer,createNativeCamera,  cameraList:'"  + cameraList);
        mzCameraInfos = MzCameraCommon.convertFromCameraList(cameraList);
        MzLogger.iSDK("createVideoCapturer,createNativeCamera, mzCameraInfos:'"  + mzCameraInfos);
        List<String> result = new ArrayList<>();
        for (MzCameraInfoEntity appTypeInfo : mzCameraInfos) {
            if (!TextUtils.isEmpty(appTypeInfo.getName())) {
                result.add(appTypeInfo.getName());
            }
        }
        MzLogger.iSDK("createVideoCapturer,createNativeCamera, getMzCameraNames end ="+ result.size());
        return result;
    }

    public void setMzCameraObserverList(List<MzCamera1.MzCameraObserver> mzCameraObserverList) {
        this.mzCameraObserverList = mzCameraObserverList;
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.mCameraCallback = cameraCallback;
    }

    public MzCameraCallNative() {
        this.id = -1;
        this.type = "";
        this.name = "";
    }

    /**
     * Of the three constructors, only this one creates the MzCamera1 object that the instance
     * methods call into.
     */
    public MzCameraCallNative(int id, String type, String name){
        this.id = id;
        this.type = type;
        this.name = name;
        mzCamera = new MzCamera1();
        if (type.equals("H264-SVC")) {
        }else if (type.equals("H265")) {
        }
        MzLogger.iSDK("  MzCameraVersion:"+MzCamera1.GetVersion());
    }
    //直接构造函数
    public MzCameraCallNative(String name) {
        this.id = -1;
        this.type = "";
        this.name = name;
        if (type.equals("H264-SVC")) {
        }else if (type.equals("H265")) {
        }
        MzLogger.iSDK("  MzCameraVersion:"+MzCamera1.GetVersion());
    }

    /**
     * Uses the "H264" stream type.
     */
    public boolean createNativeCamera() {
        return createNativeCamera("H264");
    }

    /**
     * The native camera is created only when getTypeInfo finds a matching type; otherwise
     * nativeCamera keeps its old value, and the result is true whenever that value is nonzero.
     */
    public boolean createNativeCamera(String mType) {
        getTypeInfo(mType);
        if (mtypeInfo != null) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera typeInfo: type=" + mtypeInfo.getType() + "  subId=" + mtypeInfo.getSubId());
            nativeCamera = mzCamera.CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
        }
        MzLogger.iSDK("createVideoCapturer,createNativeCamera:" + nativeCamera);
        return 0 != nativeCamera;
    }

    /**
     * Like createNativeCamera, but also installs an observer built from the list and callback
     * given to the setters, so those setters must be called first. It then allocates the frame
     * buffer at the stored size, 1920x1080 unless startCapture or resetCapture ran before.
     */
    public boolean createNativeCamera3(String mType) {
        getTypeInfo(mType);
        if (mtypeInfo != null) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera typeInfo: type=" + mtypeInfo.getType() + "  subId=" + mtypeInfo.getSubId());
            nativeCamera = mzCamera.CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
            setObserver(new MzCameraObserverImp(mzCameraObserverList, mCameraCallback));
            cacheByteArray();
        }
        MzLogger.iSDK("createVideoCapturer,createNativeCamera:" + nativeCamera);
        return 0 != nativeCamera;
    }


    /**
     * Loads the device list with refresh=false if it is not loaded yet. The break leaves only the
     * inner loop, so a later entry with the same device id and a matching type overwrites
     * mtypeInfo.
     */
    private void getTypeInfo(String mType) {
        MzLogger.iSDK("createVideoCapturer,createNativeCamera start22  mType=" + mType);
        if (mzCameraInfos == null) {
            String cameraList = MzCamera1.GetCameraList(false);
            mzCameraInfos = MzCameraCommon.convertFromCameraList(cameraList);
        }
        for (MzCameraInfoEntity mzCameraInfo : mzCameraInfos) {
            if (mzCameraInfo.getDeviceId() == id) {
                for (TypeInfoEntity typeInfo : mzCameraInfo.getTypeInfos()) {
                    if (typeInfo.getType().equals(mType)) {
                        MzLogger.iSDK("createVideoCapturer,createNativeCamera -->typeInfo: type=" + typeInfo.getType() + "  subId=" + typeInfo.getSubId());
                        mtypeInfo = typeInfo;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sizes the buffer from the stored width and height, not from any value passed to the native
     * layer.
     */
    public int cacheByteArray() {
        return cacheByteArray(width, height);
    }

    public int cacheByteArray(int mwidth, int mheight) {
        return mzCamera.cacheByteArray(nativeCamera, mwidth, mheight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Stores the size before starting, so a later cacheByteArray() uses it; the native status 0
     * becomes true and any other status becomes false.
     */
    public boolean startCapture(int mwidth, int mheight, int fps, int gop, int bps) {
        this.width = mwidth;
        this.height = mheight;
        MzLogger.iSDK("createVideoCapturer,createNativeCamera isSpecialYUYVCamera  startCapture width=" + width + "  height=" + height + ",gop=" + gop);
        return 0 == mzCamera.StartCapture(nativeCamera, mwidth, mheight, fps, gop, bps);
    }

    /**
     * Opens an extra stream on the same handle; width and height are left unchanged.
     */
    public boolean openSubStream(int mwidth, int mheight, int fps, int gop, int bps, int camera_index, String mtype) {
        MzLogger.iSDK("createVideoCapturer,createNativeCamera isSpecialYUYVCamera  openSubStream width=" + mwidth + "  height=" + mheight + ",gop=" + gop);
        return 0 == mzCamera.OpenSubStream(nativeCamera, mwidth, mheight, fps, gop, bps, camera_index, mtype);
    }

    public int closeSubStream(int camera_index) {
        return mzCamera.CloseSubStream(nativeCamera, camera_index);
    }

    /**
     * Updates the stored size like startCapture, but returns the raw native status instead of a
     * boolean.
     */
    public int resetCapture(int mwidth, int mheight, int fps, int gop, int mTargetBitrateBps) {
        this.width = mwidth;
        this.height = mheight;
        MzLogger.iSDK("createVideoCapturer,createNativeCamera isSpecialYUYVCamera  resetCapture width=" + width + "  height=" + height + ",gop=" + gop);
        return mzCamera.ResetCapture(nativeCamera,mwidth,mheight,fps,gop,mTargetBitrateBps);
    }

    public int requestKeyFrame(int size) {
        return mzCamera.RequestKeyFrame(nativeCamera, size);
    }

    public int setBps(int mbps, int camera_index) {
        return mzCamera.SetBps(nativeCamera, mbps, camera_index);
    }

    public String getCapturerParam() {
        return mzCamera.GetCapturerParam(nativeCamera);
    }

    public int stopCapture() {
        return mzCamera.StopCapture(nativeCamera);
    }

    public int setObserver(MzCamera1.MzCameraObserver observer) {
        return mzCamera.SetObserver(nativeCamera, observer);
    }


    public static String getCameraString(boolean refresh) {
        return MzCamera1.GetCameraList(refresh);
    }

    public static List<MzCameraInfoEntity> getCameraList() {
        return mzCameraInfos;
    }

    /**
     * True as soon as any cached entry reports the API "JNI", compared without regard to case;
     * false when the list has not been loaded.
     */
    public static boolean isSupportMirray() {
        List<MzCameraInfoEntity> mzCameraInfoEntityList = getCameraList();
        if (mzCameraInfoEntityList == null) {
            return false;
        }
        for (MzCameraInfoEntity mzCameraInfoEntity : mzCameraInfoEntityList) {
            if (mzCameraInfoEntity.getApi().equalsIgnoreCase("JNI") ){
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the raw listing lazily with refresh=false. The test is a substring match over the
     * whole string, so a single camera offering "H264-SVC" also makes the result true.
     */
    public static boolean isSupportH264() { //true:支持H264，false:不支持H264
        if (cameraList == null) {
            cameraList = getCameraString(false);
        }
        if (cameraList.contains("H264")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With exactly one listed camera, the caller's index is replaced by that camera's device id.
     * The result is true only for an entry whose id matches, whose type contains "H265" and whose
     * name is not exactly "MC256".
     */
    public static boolean isSupportH265(int nowCameraIndex) {
        List<MzCameraInfoEntity> mzCameraInfoEntityList = getCameraList();
        if (mzCameraInfoEntityList == null || mzCameraInfoEntityList.size() == 0) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera isSupportH265  no");
            return false;
        }
        if (mzCameraInfoEntityList.size() == 1){
            nowCameraIndex = mzCameraInfoEntityList.get(0).getDeviceId();
        }
        for (MzCameraInfoEntity mzCameraInfo : mzCameraInfoEntityList) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera isSupportH265 chooseCameraIndex="+ nowCameraIndex + "  H264Camera mzCameraInfo.getDeviceId():" + mzCameraInfo.getDeviceId());
            if (mzCameraInfo.getDeviceId() == nowCameraIndex) {
                if (mzCameraInfo.getType().contains("H265")) {
                    if (!mzCameraInfo.getName().equals("MC256")) {// mc256 没有H265....
                        MzLogger.iSDK(" createVideoCapturer,createNativeCamera isSupportH265 flag=true");
                        return true;
                    }
                }
            }
        }
        MzLogger.iSDK(" createVideoCapturer,createNativeCamera isSupportH265 flag=false");
        return false;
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
        return "MzCamera{" +
                "deviceId=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", nativeCamera=" + nativeCamera +
                '}';
    }

    /**
     * 多流相机类型
     */
    public enum MultiStreamCameraType {
        /** yuv普通相机*/
        YUV_CAMERA,
        /** 960P双流相机*/
        C960_CAMERA,
        /** MC206三目相机*/
        MC206_CAMERA
    }

    /**
     * Defaults to YUV_CAMERA. The first entry with a matching id decides the type: a count of 3
     * gives MC206_CAMERA, and a count of 1 with a type containing both "_0" and "_1" gives
     * C960_CAMERA. As in isSupportH265, a single listed camera overrides the index.
     */
    public static MultiStreamCameraType judgeCameraType(int nowCameraIndex) {
        MultiStreamCameraType cameraType = MultiStreamCameraType.YUV_CAMERA;
        List<MzCameraInfoEntity> mzCameraInfoEntityList = getCameraList();
        if (mzCameraInfoEntityList == null || mzCameraInfoEntityList.size() == 0) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera judgeCameraType  cameraType=" + cameraType);
            return cameraType;
        }
        if (mzCameraInfoEntityList.size() == 1){
            nowCameraIndex = mzCameraInfoEntityList.get(0).getDeviceId();
        }
        for (MzCameraInfoEntity mzCameraInfo : mzCameraInfoEntityList) {
            MzLogger.iSDK("createVideoCapturer,createNativeCamera chooseCameraIndex="+ nowCameraIndex + "  H264Camera mzCameraInfo.getDeviceId():" + mzCameraInfo.getDeviceId());
            if (mzCameraInfo.getDeviceId() == nowCameraIndex) {
                if (mzCameraInfo.getCount() == 3) {
                   cameraType = MultiStreamCameraType.MC206_CAMERA;
                } else if (mzCameraInfo.getCount() == 1) {
                    if (mzCameraInfo.getType().contains("_0") && mzCameraInfo.getType().contains("_1")) {
                        cameraType = MultiStreamCameraType.C960_CAMERA;
                    }
                }
                MzLogger.iSDK("createVideoCapturer,createNativeCamera H264Camera create ok  cameraType=" + cameraType);
                break;
            }
        }
        return cameraType;
    }

    public int setSurface(Surface surface) {
        return mzCamera.SetSurface(nativeCamera, surface);
    }

    /**
     * Checks the type given to the constructor, not the type passed to createNativeCamera; encoded
     * H264/H265 types return -1 without a native call, and every other type requests I420 output.
     */
    public int setOutType() {
        if (getType().startsWith("H264") || getType().startsWith("H265")) {
            return -1;
        } else {
            return mzCamera.SetOutType(nativeCamera, CAPTURER_I420);
        }
    }

    public byte[] getByteBufferEx() {
        return mzCamera.byteBufferEx;
    }

    public boolean isOpen() {
        return nativeCamera != 0;
    }

    /**
     * Frees the handle only when one exists, then zeroes it so isOpen returns false and a second
     * dispose frees nothing; mzCamera.dispose runs on every call.
     */
    public void dispose() {
        if (0 != nativeCamera) {
            mzCamera.FreeNativeCamera(nativeCamera);
        }
        nativeCamera = 0;
        mzCamera.dispose();
    }

    public String getVersion() {
        return MzCamera1.GetVersion();
    }

    public String getSupportedFormats(int id, String type, int sub_id) {
        return MzCamera1.GetSupportedFormats(id, type, sub_id);
    }

    public int setLogLevel(int log_level) {
        return MzCamera1.SetLogLevel(log_level);
    }

    public String getCameraErrList() {
        return MzCamera1.GetCameraErrList();
    }

    /**
     * Builds a separate MzCamera1 and returns its raw handle; no instance tracks that handle, so
     * dispose does not release it.
     */
    public static long createNativeCamera(int id, String type, int sub_id) {
        return new MzCamera1().CreateNativeCamera(id, type, sub_id);
    }

    /**
     * This overload and the matching setPTZ overload act on the caller's handle; the
     * single-argument forms use this instance's nativeCamera.
     */
    public String getPTZInfo(long nativeCamera, int info_type) {
        return mzCamera.GetPTZInfo(nativeCamera, info_type);
    }

    public String getPTZInfo(int info_type) {
        return mzCamera.GetPTZInfo(nativeCamera, info_type);
    }

    public int setPTZ(long nativeCamera, int p_type, int value) {
        return mzCamera.SetPTZ(nativeCamera, p_type, value);
    }

    public int setPTZ(int p_type, int value) {
        return mzCamera.SetPTZ(nativeCamera, p_type, value);
    }



}
