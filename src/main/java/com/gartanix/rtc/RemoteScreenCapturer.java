/*
 * Acts as a WebRTC VideoCapturer whose frames come from a native ScreenCapturerJni listener rather
 * than a camera. startCapture registers an observer and starts listening; each onFrame callback
 * then copies the native H.264 bytes, decodes them into videoSink through a decoder built on first
 * use, and also hands the same encoded bytes to the CapturerObserver as a VideoFrame. Connection
 * status goes to Callback as 0, 1 or 2. initialize must run before frames arrive, and startCapture
 * must run before changeCaptureFormat or dispose. Most other VideoCapturer methods are stubs.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.util.Log;

import com.gartanix.ScreenCapturerJni;
import com.gartanix.rtc.video.MzVideoDecoderFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.CameraCapturer;
import org.webrtc.CapturerMessageObserver;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JavaEncodedBuffer;
import org.webrtc.GartanixH264Observer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Screen media capture logic
 */
public class RemoteScreenCapturer implements VideoCapturer {

    private CapturerObserver capturerObserver;

    private ScreenCapturerJni mScreenCapturerJni;

    private VideoSink videoSink;

    /**
     * Connection state reported to Callback: onMessage sets 0 for messages 1001 and 1002 and 2 for
     * any other, and the first frame seen while it is 0 moves it to 1.
     */
    private int status;

    private EglBase eglBase;

    private boolean sended;

    /**
     * Set by dispose under the instance lock; onFrame checks it under the same lock and drops
     * every later frame, including the hand-off to capturerObserver.
     */
    private boolean dispose;

    private boolean keyFrameRequired;

    /**
     * Receives each status value above; it is invoked without a null check, so the constructor
     * needs a non-null callback.
     */
    public interface Callback{
        void onStatus(int connected);
    }

    private Callback callback;

    /**
     * videoSink and eglBase are kept only for building the decoder on the first frame; nothing is
     * started here.
     */
    public RemoteScreenCapturer(VideoSink videoSink, EglBase eglBase, Callback callback){
        this.videoSink = videoSink;
        this.eglBase = eglBase;
        this.callback = callback;
    }

    /**
     * Created on the first frame and released in dispose, both while holding the instance lock.
     */
    private VideoDecoder videoDecoder;


    /**
     * Only the observer is kept; the texture helper and context are ignored. It must be set before
     * the first onFrame, which forwards every frame to it.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /**
     * The three requested values are ignored: capture always begins at 1920x1080 with framerate 10
     * (the slot changeCaptureFormat fills with its framerate) and the fixed trailing values 50 and
     * 1024 * 1600 = 1,638,400.
     */
    @Override
    public void startCapture(int i, int i1, int i2) {
        mScreenCapturerJni = new ScreenCapturerJni();
        mScreenCapturerJni.setObserver(new ScreenCapturerJni.ScreenCapturerObserver() {
            @Override
            public void onFrame(int size, int width, int height) {
                synchronized (RemoteScreenCapturer.this) {
                if (dispose){
                    return;
                }
                // Reports 1 once per transition out of 0, so a 1001 or 1002 message followed by a
                // frame reports 1 again.
                if (status==0){
                    status = 1;
                    callback.onStatus(status);
                }
                // The decoder is sized for 1920x1080 with one core and a null decode callback,
                // whatever dimensions the frames carry; its output goes to videoSink.
                if (videoDecoder==null){
                    MzVideoDecoderFactory videoDecoderFactory = new MzVideoDecoderFactory(eglBase.getEglBaseContext(), videoSink);
                    videoDecoder = videoDecoderFactory.createDecoder("H264");
                    videoDecoder.initDecode(new VideoDecoder.Settings(1920, 1080, 1), null);
                }
                // The bytes are copied into a fresh heap buffer; put leaves the position at size,
                // so it is rewound to 0 for the decoder to read from the start.
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                byteBuffer.put(mScreenCapturerJni.byteBufferEx,0, size);
                ((Buffer) byteBuffer).position(0);
                EncodedImage.Builder builder = EncodedImage.builder();
                builder.setBuffer(byteBuffer);
                builder.setEncodedWidth(width);
                builder.setEncodedHeight(height);
                // Every frame is marked as a complete key frame regardless of its content.
                builder.setFrameType(EncodedImage.FrameType.VideoFrameKey);
                builder.setCompleteFrame(true);
                // false means no frames are missing; the second value is the current wall-clock
                // time in milliseconds.
                videoDecoder.decode(builder.createEncodedImage(),  new VideoDecoder.DecodeInfo(false, System.currentTimeMillis()));
                }
                // After the locked decode, the same native bytes are wrapped again for the WebRTC
                // pipeline, outside the lock.
                VideoFrame.Buffer buffer = copyH264Buffer(mScreenCapturerJni.byteBufferEx,size, width, height);
                // Milliseconds scaled to nanoseconds: 1,500 ms becomes 1,500,000,000 ns. Rotation
                // is 0.
                long captureTimeNs = System.currentTimeMillis()*1000*1000;

                VideoFrame videoFrame = new VideoFrame(buffer,0, captureTimeNs);
                capturerObserver.onFrameCaptured(videoFrame);
            }

            @Override
            public int onMessage(int msg) {
                if (msg==1001||msg==1002){
                    status = 0;
                    CameraCapturer.setMZH264Enable(true, new GartanixH264Observer() {
                        @Override
                        public void onH264Message(int i, String s) {

                        }
                    });
                }else{
                    status = 2;
                }
                callback.onStatus(status);
                Log.d("CaptureTest","onMessage "+msg);
                return 0;
            }
        });
        mScreenCapturerJni.startListen();
        mScreenCapturerJni.resetCaptureParam(1920, 1080, 10, 50, 1024 * 1600);
    }

    /**
     * Empty; the native capture is stopped only in dispose.
     */
    @Override
    public void stopCapture() throws InterruptedException {

    }

    /**
     * Maps requested sizes before passing them on: any width of 720 or more becomes 1920x1080
     * (1280x720 gives 1920x1080), width 288 becomes 640x360, and others such as 480x270 pass
     * through unchanged; framerate is passed as given.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (width>=720){
            width  =1920;
            height = 1080;
        }else if (width==288){
            width  = 640;
            height = 360;
        }
        mScreenCapturerJni.resetCaptureParam(width, height, framerate, 50, 1024 * 1600);
    }

    @Override
    public void dispose() {
        // Set first so that later onFrame callbacks return early; the decoder is released under
        // the same lock that onFrame decodes under. Like
        // changeCaptureFormat, this requires startCapture to have run.
        synchronized (this) {
            dispose = true;
        }
        mScreenCapturerJni.stopCapture();
        mScreenCapturerJni.stopListen();
        synchronized (this) {
            if (videoDecoder!=null) {
                videoDecoder.release();
            }
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * This and the remaining overrides through stopSend do nothing or return a fixed false or 0.
     */
    @Override
    public void setPause(boolean b) {

    }

    @Override
    public boolean isSupportMZH264() {
        return false;
    }

    @Override
    public void setUseMZH264(boolean b) {

    }

    @Override
    public int startCaptureMZH264(int i, int i1, int i2, int i3, int i4) {
        return 0;
    }

    @Override
    public int restartCaptureMZH264(int i, int i1, int i2, int i3, int i4) {
        return 0;
    }

    @Override
    public void startCaptureYUV(int i, int i1, int i2) {

    }

    @Override
    public void setGartanixH264Observer(GartanixH264Observer gartanixH264Observer, CapturerMessageObserver capturerMessageObserver) {

    }

    @Override
    public void startSend() {

    }

    @Override
    public void stopSend() {

    }

    /**
     * Wraps the first h264Size bytes with their dimensions in a JavaEncodedBuffer; the final
     * argument 5 is passed as is.
     */
    private VideoFrame.Buffer copyH264Buffer(byte[] h264Data, int h264Size, int width, int height){
        VideoFrame.Buffer encodeBuffer = JavaEncodedBuffer.allocate(h264Data,h264Size,width,height, 5);
        return encodeBuffer;
    }
}
