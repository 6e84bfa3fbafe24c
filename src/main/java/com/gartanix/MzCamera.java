/*
 * Wraps a native camera library for Java callers: it discovers attached cameras, opens one native
 * camera per instance, and forwards each captured frame to listeners. init() lists cameras on a
 * background thread, tries to make unreadable device nodes accessible through su, and stores the
 * parsed list in static fields that the other static helpers read. An instance matches its name
 * and a type against that list in createNativeCamera(), gets a native handle, and registers an
 * observer. Native code then fills the shared byteBufferEx array, which onFrame wraps as an I420
 * or encoded WebRTC VideoFrame. Every capture, sub-stream and PTZ call passes that handle back to
 * native code, so createNativeCamera() must succeed before any of them.
 */
package com.gartanix;

import android.util.Log;
import android.view.Surface;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.EncodedBuffer;
import com.gartanix.rtc.test2.video.MzCameraCommon;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

public class MzCamera {
    static String TAG = "MzCamera2";
    static {
        // Loads the native library when the class loads; every native method below depends on it.
        System.loadLibrary("mz_camera");
    }

    public static final int CAPTURER_I420 = 420;
    public static final int CAPTURER_H264 = 1;
    public static final int CAPTURER_H264_SVC = 2;
    public static final int CAPTURER_H265 = 3;
    public static final int CAPTURER_MJPEG = 4;
    public static final int CAPTURER_YUYV = 5;
    public static final int CAPTURER_NV12 = 6;

    /**
     * Raw camera list text from the native side, filled by init() or lazily by isSupportH264();
     * isSupportH264() searches it as plain text.
     */
    public static String cameraList = null;
    /**
     * Text of the devices that failed to open; init() splits it on "|" and takes the device path
     * before " =>" in each entry.
     */
    public static String cameraErrList = null;
    /**
     * Parsed camera list shared by createNativeCamera(), isSupportH265() and judgeCameraType(); it
     * stays null until init() or createNativeCamera() fills it.
     */
    public static  List<MzCameraCommon.MzCameraInfo> mzCameraInfos = null;

    /**
     * Capture size, overwritten by startCapture() and resetCapture() and read back through
     * getWidth()/getHeight().
     */
    int width = 1920;
    int height = 1080;
    int fps = 30;
    int count = 1;
    /**
     * Native camera handle; 0 means no camera is open, which isOpen() and dispose() rely on.
     */
    long nativeCamera = 0;
    String name;
    /**
     * Device id copied from the matched camera info in createNativeCamera(); stays -1 until a name
     * matches.
     */
    int id = -1;
    String type = "";
    MzCameraCommon.MzCameraInfo.TypeInfo mtypeInfo = null;
    /**
     * Frame buffer that the native side is pointed at by name in cacheByteArray(); onFrame reads
     * each frame's bytes from here.
     */
    public byte[] byteBufferEx = null;
    private CameraCallback mCameraCallback;

    static public void init() {
        // Runs on a new thread, so the list fields are still null right after init() returns;
        // register a DeviceChangedListener first to learn when they are ready.
        new Thread() {
            @Override
            public void run() {
                cameraList = MzCamera.getCameraList(true);
                cameraErrList = getCameraErrList();
                Log.i("gartanix_camera.cpp", "ceshiceshi cameraList=" + cameraList);
                Log.i("gartanix_camera.cpp", "ceshiceshi errList=" + cameraErrList);
                if (cameraErrList.length() > 0) {
                    if (cameraErrList.contains("|")) {
                        for (String s : cameraErrList.split("\\|")) {
                            // Each entry looks like "<device> => ...", so the text before " =>" is
                            // taken as the device path to chmod.
                            upgradeRootPermission(s.substring(0, s.indexOf(" =>")));
                        }
                    } else {
                        upgradeRootPermission(cameraErrList.substring(0, cameraErrList.indexOf(" =>")));
                    }
                    try {
                        // Waits 3 seconds after changing permissions before listing cameras again;
                        // the error list is not read a second time.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cameraList = MzCamera.getCameraList(true);
                    Log.i("gartanix_camera.cpp", "ceshiceshi 22222 cameraList=" + cameraList);
                    Log.i("gartanix_camera.cpp","ceshiceshi 22222 errList=" + cameraErrList);
                }


                mzCameraInfos = MzCameraCommon.convertFromCameraList(cameraList);
                // Listeners registered after this point are not called for this scan.
                if (mDeviceChangedListener != null) {
                    mDeviceChangedListener.onDeviceChanged();
                }


            }
        }.start();
    }

    /**
     * Runs "chmod 666 <dev>" in a su shell and waits for it to exit; returns false if starting or
     * talking to the process throws, true otherwise, whatever chmod's exit status.
     */
    public static boolean upgradeRootPermission(String dev) {
        Log.i("XXX", "upgradeRootPermission  dev:" + dev);
        Process process = null;
        DataOutputStream os = null;
        try {
            String cmd = "chmod 666  " + dev;   //dev 设备名, 如dev="/dev/ttyS2"
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            Log.i("XXX", "upgradeRootPermission:" + e.toString());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        Log.i("XXX", "upgradeRootPermission ok");
        return true;
    }

    /**
     * Synchronized so the update pairs with the synchronized block in the internal observer's
     * onMessage.
     */
    public synchronized void setMzCameraObserver(MzCameraObserver mzCameraObserver) {
        this.mzCameraObserver = mzCameraObserver;
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.mCameraCallback = cameraCallback;
    }

    private MzCameraObserver mzCameraObserver;
    private static DeviceChangedListener mDeviceChangedListener;


    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
    private native void FreeNativeCamera(long mz_camera);
    public static void setDeviceChangedListener(DeviceChangedListener listener) {
        mDeviceChangedListener = listener;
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

    public MzCamera(String name) {
        this.name = name;
        // Level 6 is the same value as LOG_ERROR.
        setLogLevel(6);
        Log.i(TAG,toString() + "  MzCameraVersion:" +  getVersion());

    }

    /**
     * Looks up this camera's name in the cached list, takes the device id of each matching entry
     * and the first of its type entries whose type equals the argument, then opens a native camera
     * for that type and sub-id. Any earlier handle is freed first so only one is held. If no type
     * matches, nothing is created and the result reflects whatever handle already existed.
     */
    public boolean createNativeCamera(String type) {
        Log.i(TAG,"createNativeCamera1 start22  mType=" + type);
        mtypeInfo = null;
        // If init() has not finished, the list is fetched here synchronously without USB devices.
        if (mzCameraInfos == null) {
            mzCameraInfos = MzCameraCommon.convertFromCameraList(getCameraList(false));
        }
        for (MzCameraCommon.MzCameraInfo info : mzCameraInfos) {
            if (info.getName().equals(name)) {
                this.id = info.getDeviceId();
                // The break only leaves this inner loop, so a later camera entry with the same
                // name can still replace id and mtypeInfo.
                for (MzCameraCommon.MzCameraInfo.TypeInfo item : info.typeInfos) {
                    if (item.getType().equals(type)) {
                        Log.i(TAG,"createNativeCamera1 -->typeInfo: type=" + item.getType() + "  subId=" + item.getSubId());
                        mtypeInfo = item;
                        break;
                    }
                }
            }
        }

        if (mtypeInfo != null) {
            Log.i(TAG,"createNativeCamera1 typeInfo: type=" + mtypeInfo.getType() + "  subId=" + mtypeInfo.getSubId());
            if (0 != nativeCamera) {
                FreeNativeCamera(nativeCamera);
            }
            nativeCamera = CreateNativeCamera(id, mtypeInfo.getType(), mtypeInfo.getSubId());
            this.type = mtypeInfo.getType();

            // The observer is registered on the new handle, so setObserver() must follow
            // CreateNativeCamera().
            setObserver(new MzCameraObserver() {
                @Override
                public void onFrame(int length, int w, int h, int type, int flags) {
                    if (mCameraCallback != null) {
                        VideoFrame.Buffer videoBuffer;
                        // For I420 and YUYV the array is copied as three I420 planes: Y has w*h
                        // bytes, U w*h/4 bytes from offset w*h, and V w*h/4 bytes from offset
                        // w*h*5/4. For 1920x1080 that is Y 2073600 bytes, U at 2073600 for 518400,
                        // and V at 2592000 for 518400.
                        if ((type == CAPTURER_I420 || type == CAPTURER_YUYV)) {
                            JavaI420Buffer buffer = JavaI420Buffer.allocate(w, h);
                            videoBuffer = buffer;
                            ByteBuffer yBuffer = buffer.getDataY();
                            ByteBuffer uBuffer = buffer.getDataU();
                            ByteBuffer vBuffer = buffer.getDataV();
                            yBuffer.put(byteBufferEx, 0, w * h);
                            uBuffer.put(byteBufferEx, w * h, w * h / 4);
                            vBuffer.put(byteBufferEx, w * h * 5 / 4, w * h / 4);
                            Log.i(TAG,"createNativeCamera1 YUYV onFrame" );

                        } else {
                            // Other types are wrapped as H264 encoded data using the first length
                            // bytes of the array.
                            videoBuffer = copyH264Buffer(byteBufferEx, length, w, h, flags);
                        }
                        // Converts wall-clock milliseconds to nanoseconds; for example 1500 ms
                        // becomes 1500000000 ns.
                        long timeStampNs = System.currentTimeMillis() * 1000000;
                        VideoFrame videoFrame = new VideoFrame(videoBuffer, 0, timeStampNs);
                        mCameraCallback.onFrame(videoFrame);
                    }

                    // Reads the field once into a local, so a concurrent setMzCameraObserver()
                    // cannot change the target between the null check and the call.
                    MzCameraObserver observer = mzCameraObserver;
                    if (observer != null) {
                        observer.onFrame(length, w, h, type, flags);
                    }

                }

                @Override
                public void onMessage(int flag) {
                    synchronized (MzCamera.this) {
                        if (mzCameraObserver != null) {
                            mzCameraObserver.onMessage(flag);
                        }
                    }

                    if (mCameraCallback != null) {
                        mCameraCallback.onMessage(flag);
                    }
                }
            });
            // Allocates the frame array only after the native handle exists, because
            // CacheByteArray needs that handle.
            cacheByteArray();
        }

        Log.i(TAG,"nativeCamera111:" + nativeCamera);

        return 0 != nativeCamera;
    }

    public boolean isOpen() {
        return nativeCamera != 0;
    }

    /**
     * Frees the native camera and drops the frame array; later calls that pass the handle pass 0.
     */
    public void dispose() {
        if (0 != nativeCamera) {
            FreeNativeCamera(nativeCamera);
        }
        nativeCamera = 0;
        byteBufferEx = null;
    }
    public int getWidth(){
        return width;
    }
    public int getHeight(){
        return height;
    }
    /**
     * Records the requested size before starting, so getWidth()/getHeight() report it even if the
     * native start fails; native code returns 0 on success.
     */
    public boolean startCapture(int width, int height, int fps, int bitrate, int interval) {
        Log.i(TAG,"startCapture width=" + width + "  height=" + height);
        this.width = width;
        this.height = height;
        int ret = StartCapture(nativeCamera, width,height, fps, bitrate, interval);
        return ret == 0;
    }

    public boolean openSubStream(int subId, int width, int height, int framerate, int bitrate, int gop,String type) {
        return OpenSubStream(nativeCamera, subId, width, height, framerate, bitrate,gop,type) == 0;
    }

    public int closeSubStream(int subId) {
        return CloseSubStream(nativeCamera, subId);
    }

    public int resetCapture(int width, int height, int fps, int bitrate, int gop) {
        this.width = width;
        this.height = height;
        Log.i(TAG,"MzCamera.java  resetCapture width=" + width + "  height=" + height);
        return ResetCapture(nativeCamera, width, height, fps, bitrate, gop);
    }

    public int requestKeyFrame(int subId) {
        return RequestKeyFrame(nativeCamera, subId);
    }

    public int setBps(int subId, int bps) {
        return SetBps(nativeCamera, subId, bps);
    }

    public String getCapturerParam() {
        return GetCapturerParam(nativeCamera);
    }

    /**
     * After stopping, resets pan, tilt and zoom to 0.
     */
    public int stopCapture() {
        int ret = StopCapture(nativeCamera);

        setPTZ(MzCamera.CAMERA_PAN,0);
        setPTZ(MzCamera.CAMERA_TILT,0);
        setPTZ(MzCamera.CAMERA_ZOOM,0);

        return ret;
    }

    public int setObserver(MzCameraObserver observer) {
        return SetObserver(nativeCamera, observer);
    }

    public VideoFrame.Buffer copyH264Buffer(byte[] data, int length, int width, int height, int flags) {
        return EncodedBuffer.allocate(data, length, width, height, VideoFormat.VideoType.H264, flags, 0);
    }

    public static String getCameraString(boolean loadUsb) {
        return GetCameraList(loadUsb);
    }

    public static List<MzCameraCommon.MzCameraInfo> getCameraList() {
        return mzCameraInfos;
    }

    /**
     * Fetches the list without USB devices if none is cached yet, then looks for the substring
     * "H264" anywhere in the whole list text, across all cameras.
     */
    public static boolean isSupportH264() {
        if (cameraList == null) {
            cameraList = getCameraString(false);
        }

        if (cameraList.contains("H264")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the chosen camera's type text contains "H265" and its name is not
     * "MC256". When exactly one camera is listed, that camera is used whatever deviceId was
     * passed.
     */
    public static boolean isSupportH265(int deviceId) {
        List<MzCameraCommon.MzCameraInfo> listNativeCamera = getCameraList();
        boolean flag = false;
        if (listNativeCamera == null || listNativeCamera.size() == 0) {
            Log.i("isSupportH265", "  no");
            return flag;
        }

        int chooseCameraIndex = deviceId;

        if(listNativeCamera.size() == 1){//如果有且只有一个摄像头，那么使用这个摄像头连接。
            chooseCameraIndex = listNativeCamera.get(0).getDeviceId();
        }

        for (MzCameraCommon.MzCameraInfo mzCameraInfo : listNativeCamera) {
                    Log.i("isSupportH265", "chooseCameraIndex=" + chooseCameraIndex + "  H264Camera mzCameraInfo.getDeviceId():" + mzCameraInfo.getDeviceId());

                    if (mzCameraInfo.getDeviceId() == chooseCameraIndex) {

                        if (mzCameraInfo.getType().contains("H265") && !mzCameraInfo.getName().equals("MC256")) {
                            flag = true;
                            break;
                        }
                    }

        }
                    Log.i("isSupportH265", "  flag=" + flag);
                return flag;

    }

    /**
     * Defaults to YUV_CAMERA. A chosen camera with count 3 becomes MC206_CAMERA; one with count 1
     * whose type text contains both "_0" and "_1" becomes C960_CAMERA. As in isSupportH265(), a
     * single listed camera overrides deviceId.
     */
    public static MultiStreamCameraType judgeCameraType(int deviceId) {
        MultiStreamCameraType cameraType = MultiStreamCameraType.YUV_CAMERA;
        List<MzCameraCommon.MzCameraInfo> temmpList = getCameraList();
        if (temmpList == null || temmpList.size() == 0) {
            return cameraType;
        }

        int chooseCameraIndex = deviceId;
        if (temmpList.size() == 1) {
            chooseCameraIndex = temmpList.get(0).getDeviceId();
        }

        for (MzCameraCommon.MzCameraInfo mzCameraInfo : temmpList) {
            Log.i("MzCamera2", "chooseCameraIndex=" + chooseCameraIndex + "  H264Camera mzCameraInfo.getDeviceId():" + mzCameraInfo.getDeviceId());
            if (mzCameraInfo.getDeviceId() != chooseCameraIndex) {
                continue;
            }

            if (mzCameraInfo.getCount() == 3) {
                cameraType = MultiStreamCameraType.MC206_CAMERA;
            } else if (mzCameraInfo.getCount() == 1 && mzCameraInfo.getType().contains("_0") && mzCameraInfo.getType().contains("_1")) {
                cameraType = MultiStreamCameraType.C960_CAMERA;
            }

            Log.i("MzCamera2", "H264Camera create ok  cameraType=" + cameraType);
            break;
        }

        return cameraType;
    }

    public int setSurface(Surface surface) {
        return SetSurface(nativeCamera, surface);
    }

    /**
     * Returns -1 without a native call for H264/H265 types; every other type is asked to output
     * I420.
     */
    public int setOutType() {
        if (getType().startsWith("H264") || getType().startsWith("H265")) {
            return -1;
        } else {
            return SetOutType(nativeCamera, CAPTURER_I420);
        }
    }
    public static String getVersion() {
        return GetVersion();
    }

    public static String getSupportedFormats(int id, String type, int subid) {
        return GetSupportedFormats(id, type, subid);
    }
    public static String getCameraList(boolean loadUsb) {
        return GetCameraList(loadUsb);
    }

    public static int setLogLevel(int level) {
        return SetLogLevel(level);
    }

    public static String getCameraErrList() {
        return GetCameraErrList();
    }

    /**
     * Fixed size of 1920*1080*4*3 = 24883200 bytes. The class path and field name are passed so
     * native code can reach byteBufferEx.
     */
    public int cacheByteArray() {
        this.byteBufferEx = new byte[1920 * 1080 * 4 * 3];
        return CacheByteArray(nativeCamera, "com/gartanix/MzCamera", "byteBufferEx");
    }

    /**
     * Sizes the array as width*height*3; for 1280x720 that is 2764800 bytes. Replacing the array
     * needs this call again so the native side is given the new field value.
     */
    public int cacheByteArray(int width, int height) {
        this.byteBufferEx = null;
        this.byteBufferEx = new byte[width * height * 3];
        return CacheByteArray(nativeCamera, "com/gartanix/MzCamera", "byteBufferEx");
    }
    public String getPTZInfo(int type){
        return GetPTZInfo(nativeCamera,type);
    }

    public int setPTZ(int type,int value){
        return SetPTZ(nativeCamera,type,value);
    }

    private static native String GetCameraErrList();
    private native int CacheByteArray(long mz_camera, String classname, String filedname);
    private native int SetObserver(long mz_camera, MzCameraObserver camera_observer);
    private native long CreateNativeCamera(int dev_id, String type, int subid);
    private native String GetCapturerParam(long mz_camera);
    private native int RequestKeyFrame(long mz_camera, int subid);
    private native int SetBps(long mz_camera, int subid, int bps);
    private native int ResetCapture(long mz_camera, int width, int height, int frame_rate, int bitrate_kbps, int gop);
    private native int StartCapture(long mz_camera, int width,int height, int frame_rate, int bitrate_kbps, int gop);
    private native int StopCapture(long mz_camera);
    private native String GetPTZInfo(long mz_camera, int type);
    private native int SetPTZ(long mz_camera,int type,int value);
    private native int SetSurface(long mine_mz_camera, Surface surface);
    private native int SetOutType(long mz_camera, int out_type);
    private native int OpenSubStream(long mz_camera, int subid, int width,int height, int frame_rate,
                                     int bitrate_kbps, int gop, String pixfmt);
    private native int CloseSubStream(long mz_camera, int subid);
    private static native String GetVersion();
    private static native String GetSupportedFormats(int id, String type, int subid);
    private static native String GetCameraList(boolean loadUsb);
    private static native int SetLogLevel(int level);

    public static final int LOG_DEBUG = 3;
    public static final int LOG_INFO = 4;
    public static final int LOG_WARN = 5;
    public static final int LOG_ERROR = 6;

    public static final int CAMERA_PAN = 0;
    public static final int CAMERA_TILT = 1;
    public static final int CAMERA_ZOOM = 2;

    public static final int CAMERA_INDEX_MAIN = 0;   // 主流
    public static final int CAMERA_INDEX_SUB1 = 1;   // 子流
    public static final int CAMERA_INDEX_SUB2 = 2;

    public interface CameraCallback {
        void onMessage(int flag);
        void onFrame(VideoFrame videoFrame);
    }
    public interface DeviceChangedListener {
        void onDeviceChanged();
    }

    public enum MultiStreamCameraType {
        YUV_CAMERA,
        C960_CAMERA,
        MC206_CAMERA
    }

    public interface MzCameraObserver {
        void onFrame(int size, int width, int height, int type, int flags);
        void onMessage(int flag);
    }

    public interface CameraErrorObserver{
        void onMessage(int flag);
    }
}
