/*
 * Receives raw frames from the native camera layer, turns I420 frames into WebRTC VideoFrame
 * objects for a CameraCallback, and relays every frame unchanged to a list of further observers.
 * onFrame runs the conversion first and the fan-out second. The conversion reads its pixels from
 * the public byteBufferEx array, so that array must be filled before each onFrame call. The
 * observer list and the callback come from the constructor and are kept by reference.
 */
package com.gartanix.video.camera;

import com.gartanix.MzCamera1;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.camera.callback.CameraCallback;

import java.nio.ByteBuffer;
import java.util.List;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/**
 * @Description 相机帧数据回调类
 */
public class MzCameraObserverImp implements MzCamera1.MzCameraObserver {

    private int type = 0;
    /**
     * Source of the pixel data for the conversion. For I420 frames it must hold the Y, U and V
     * planes in that order, at least width*height*3/2 bytes.
     */
    public byte[] byteBufferEx = null;

    /**
     * Each entry gets every frame after the conversion step. It must not be null, because onFrame
     * iterates it without a check.
     */
    private List<MzCamera1.MzCameraObserver> mzCameraObserverList;
    private CameraCallback mCameraCallback;

    /**
     * 构造函数
     */
    public MzCameraObserverImp(List<MzCamera1.MzCameraObserver> mzCameraObserverList, CameraCallback cameraCallback) {
        this.mzCameraObserverList = mzCameraObserverList;
        this.mCameraCallback = cameraCallback;
    }

    /**
     * 构造函数
     */
    public MzCameraObserverImp(int type, List<MzCamera1.MzCameraObserver> mzCameraObserverList, CameraCallback cameraCallback) {
        this.type = type;
        this.mzCameraObserverList = mzCameraObserverList;
        this.mCameraCallback = cameraCallback;
    }

    /**
     * 帧回调接口
     *
     * @param dataHandle    byte数组句柄
     * @param width         图片宽度
     * @param height        图片高度
     * @param imgType       图片类型
     * @param imgFullRange
     */
    @Override
    public void onFrame(int dataHandle, int width, int height, int imgType, int imgFullRange) {
        // Types 420 and 5 are copied as I420, type 0 goes to the H264 path, and any other type is
        // only forwarded.
        if (imgType == 0 || imgType == 420 || imgType == 5) {
            handleCamera3Data(dataHandle, width, height, imgType, imgFullRange);
        }

        for (MzCamera1.MzCameraObserver observer : mzCameraObserverList) {
            //接收底层传递的帧数据
            observer.onFrame(dataHandle, width, height, imgType, imgFullRange);
        }
    }

    /**
     * @description 底层传递的帧数据转换
     */
    private void handleCamera3Data(int dataHandle, int width, int height, int imgType, int imgFullRange) {
        // Without a callback no conversion is done, and frames are only forwarded to the observer
        // list.
        if (mCameraCallback != null) {
            if (imgType == 420 || imgType == 5) {
                //按 I420 平面布局拷贝 Y、U、V 数据
                JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
                ByteBuffer yBuffer = buffer.getDataY();
                ByteBuffer uBuffer = buffer.getDataU();
                ByteBuffer vBuffer = buffer.getDataV();
                // Each chroma plane is a quarter of the luma plane. For 640x480, Y takes 307200
                // bytes and U and V take 76800 each; U starts at 307200 and V at 307200*5/4 =
                // 384000, 460800 bytes in all.
                int pSize = width * height / 4;
                yBuffer.put(byteBufferEx, 0, width * height);
                uBuffer.put(byteBufferEx, width * height, pSize);
                vBuffer.put(byteBufferEx, width * height * 5 / 4, pSize);
                MzLogger.iSDK("createNativeCamera1 YUYV onFrame");
                // Wall-clock milliseconds times 1000000 give the nanosecond timestamp that
                // VideoFrame expects; rotation is passed as 0.
                long timestamp = System.currentTimeMillis() * 1000000L;
                VideoFrame videoFrame = new VideoFrame(buffer, 0, timestamp);
                mCameraCallback.onFrame(videoFrame);
            } else {
                // Here dataHandle is passed as the byte count of the encoded data.
                VideoFrame.Buffer buffer = copyH264Buffer(byteBufferEx, dataHandle, width, height);
                long timestamp = System.currentTimeMillis() * 1000000L;
                VideoFrame videoFrame = new VideoFrame(buffer, 0, timestamp);
                mCameraCallback.onFrame(videoFrame);
            }
        }
    }

    /**
     * @description H264码流转换 非SVC编码
     */
    public VideoFrame.Buffer copyH264Buffer(byte[] buffer, int dataCount, int width, int height) {
        return null;
    }

    /**
     * @description H264码流转换 SVC编码
     */
    public VideoFrame.Buffer copyH264BufferSVC(byte[] buffer, int dataCount, int width, int height, boolean disableSVC) {
        return null;
    }

    @Override
    public void onMessage(int msgStatus) {
    }
}
