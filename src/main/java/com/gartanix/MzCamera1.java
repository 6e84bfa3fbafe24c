package com.gartanix;

import android.view.Surface;

import com.gartanix.mzlogger.MzLogger;

/**
 * Wrapper over a native camera. The handle from CreateNativeCamera is passed to every instance
 * call and must later go to FreeNativeCamera. The PTZ constants are the nType codes used by SetPTZ
 * and GetPTZInfo.
 */
public class MzCamera1 {

    /*
     *  MzCameraObserver
     *  Camera反馈信息
     */
    public interface MzCameraObserver {
        /*
         *  onFrame
         *  输出视频帧
         *  nStreamId 流ID 0为主流
         *  nWidth 当前采集分辨率-宽
         *  nHeight 当前采集分辨率-高
         *  nFormat 当前采集格式
         *  iTimestamp 视频帧时戳
         *  byte[] byteBufferEx 视频帧数据
         */
        public void onFrame(int nStreamId, int nWidth, int nHeight, int nFormat, int iTimestamp);

        /*
         *  onMessage
         *  Camera反馈信息
         */
        public void onMessage(int nMsgId);
    }

    // PTZ Type
    public final static int CAMERA_PAN = 0; //水平(左右)
    public final static int CAMERA_TILT = 1; //垂直(上下)
    public final static int CAMERA_ZOOM = 2; //缩放

    /*
     *  cacheByteArray
     *  分配视频帧缓存并交给native层
     */
    public int cacheByteArray(long nativeCamera, int nWidth, int nHeight) {
        // 3 bytes per pixel, computed in int. For 1920x1080 this is 6,220,800 bytes. The array
        // must exist before CacheByteArray, which hands it to the native layer.
        byteBufferEx = new byte[nWidth * nHeight * 3];
        MzLogger.iSDK("cacheByteArray nativeCamera=" + nativeCamera + ",width=" + nWidth + ",height=" + nHeight);
        // The native side finds the buffer by the field name "byteBufferEx", so renaming that
        // field breaks frame delivery.
        return CacheByteArray(nativeCamera, "com/gartanix/MzCamera1", "byteBufferEx");
    }

    /*
     *  SetLogLevel
     *  设定日志级别
     */
    public static native int SetLogLevel(int nLevel);

    /*
     *  CreateNativeCamera
     *  创建Camera实例
     */
    public native long CreateNativeCamera(int nIndex, String sCamera, int nFlag);

    /*
     *  FreeNativeCamera
     *  释放Camera实例
     *  When you no longer use a Camera, it should be freed
     *  Always be sure to use it in pairs
     *
     */
    public native void FreeNativeCamera(long nativeCamera);

    /*
     *  SetObserver
     *  注册回调
     *
     */
    public native int SetObserver(long nativeCamera, MzCameraObserver observer);

    /*
     *  GetCameraErrList
     *  当前Camera错误信息
    */
    public native static String GetCameraErrList();

    /*
     *  GetCameraList
     *  获取设备列表
    */
    public native static String GetCameraList(boolean nFlag);

    /*
     *  SetSurface
     *  设定渲染窗口-surface
     *
     */
    public native int SetSurface(long nativeCamera, Surface surface);

    /*
     *  GetCapturerParam
     *  获取Camera的参数(String)
    */
    public native String GetCapturerParam(long nativeCamera);

    /*
     *  StartCapture
     *  启动主流数据-采集和输出视频数据(光学设备)
     */
    public native int StartCapture(long nativeCamera, int nWidth, int nHeight, int nFps, int nBps, int nOutType);

    /*
     *  ResetCapture
     *  重置主流数据-采集和输出视频数据(光学设备)
     */
    public native int ResetCapture(long nativeCamera, int nWidth, int nHeight, int nFps, int nBps, int nOutType);

    /*
     *  OpenSubStream
     *  启动子流数据-采集和输出视频数据(光学设备)
     */
    public native int OpenSubStream(long nativeCamera, int nStreamId, int nWidth, int nHeight, int nFps, int nBps, int nOutType, String sPara);

    /*
     *  CloseSubStream
     *  关闭子流数据-采集和输出视频数据(光学设备)
     */
    public native int CloseSubStream(long nativeCamera, int nStreamId);

    /*
     *  StopCapture
     *  关闭主流数据-采集和输出视频数据(光学设备)
     */
    public native int StopCapture(long nativeCamera);

    /*
     *  SetBps
     *  设定视频编码器(光学设备)码率
     */
    public native int SetBps(long nativeCamera, int nWith, int nBps);

    /*
     *  RequestKeyFrame
     *  请求关键帧
     */
    public native int RequestKeyFrame(long nativeCamera, int nWith);

    /*
     *  SetOutType
     *  重置码流类型
     *
     */
    public native int SetOutType(long nativeCamera, int nOutType);

    /*
     *  SetPTZ
     *  nType 0:水平(左右)1:垂直(上下)2:缩放
     *  nValue 参数
     */
    public native int SetPTZ(long nativeCamera, int nType, int nValue);

    /*
     *  GetPTZInfo
     *  nType 0:水平(左右)1:垂直(上下) 2:缩放
     *
     */
    public native String GetPTZInfo(long nativeCamera, int nType);

    /*
     *  GetVersion
     *
     */
    public native static String GetVersion();

    /*
     *  CacheByteArray
     *  缓存Java端的视频帧地址
     *
     */
    public native int CacheByteArray(long nativeCamera, String classPath, String paraName);

    /*
     *  GetSupportedFormats
     *
     */
    public native static String GetSupportedFormats(int nWith, String sCamera, int nStreamId);

    //用以缓存Java端的视频帧地址
    public byte[] byteBufferEx = null;

    /*
     *  dispose
     *
     */
    public void dispose() {
        // This only drops the Java buffer. It does not call FreeNativeCamera, so the native
        // instance has to be freed separately.
        byteBufferEx = null;
    }
}
