/*
 * Runs a worker thread that pulls encoded frames from a queue and decodes them with a hardware
 * MediaCodec decoder or a software one (FFmpeg for H264, UVC for H265), handing output to an
 * IVideoDecodeResult. Producers call addEncodedFrameInfo, which signals frameSemaphore, and the
 * loop sleeps on it when the queue is empty, capture is off or disposal is under way. The decoder
 * is built lazily from the first frame and torn down on a size, codec or backend change, after
 * which delta frames are dropped until a key frame arrives. Decoder state is guarded by this
 * thread object's monitor and the queue by its own lock; stopThread ends the loop.
 */
package com.gartanix.sdk.factory.codec.decoder.thread;

import com.gartanix.sdk.cameras.image.EncodedFrameInfo;
import com.gartanix.sdk.cameras.uvc.H265Decoder_UVC;
import com.gartanix.sdk.factory.codec.decoder.MzAndroidVideoDecoder2;
import com.gartanix.sdk.factory.codec.decoder.MzHardwareVideoDecoderFactory;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.talvoto.MyCapturerObserver;
import com.gartanix.sdk.gallavo.GallaVo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

import org.talvoto.FFmpegH264Decoder;
import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;

public class RTCDecodeThread extends Thread {

    String TAG = "RTCDecodeThread";

    /**
     * The loop waits here when idle; setStatus, addEncodedFrameInfo, clearQueue and stopThread
     * wake it.
     */
    private final Object frameSemaphore = new Object();
    // Set under frameSemaphore before a notify, so a signal sent before the wait is not lost.
    private boolean frameSignaled = false;
    /**
     * Frames are decoded only while capturing is true and disposing is false; otherwise they are
     * released unread.
     */
    volatile boolean capturing = false;
    volatile boolean disposing = false;

    final IVideoDecodeResult iVideoDecodeResult;
    private MyCapturerObserver myCapturerObserver;
    VideoDecoder videoDecoder = null;
    /**
     * An ArrayDeque, so every access goes through synchronized(queue).
     */
    final Queue<EncodedFrameInfo> queue;
    String codecName = "H264";
    /**
     * Used only in the clearData log interval.
     */
    long startTime = 0;
    /**
     * Size the current decoder was initialised with, compared against every frame to detect a
     * resolution change.
     */
    int width = 0, height = 0;
    /**
     * Backend for the next decoder; a change reaches a live decoder only at a key frame, through
     * isNeedResetDecoder.
     */
    boolean useMediaCodec = true;
    volatile boolean needClearData = false;
    /**
     * Set whenever a decoder is created or released; delta frames are dropped while it is true.
     */
    boolean isNeedKeyFrame = true;
    int decodeCount = 0;
    long lastFrameTime = 0;
    volatile boolean threadRunning = false;

    public RTCDecodeThread(String name , IVideoDecodeResult iVideoDecodeResult){
        super(name);
        this.iVideoDecodeResult = iVideoDecodeResult;
        queue = new ArrayDeque<>();
    }

    public void setStatus(boolean capturing , boolean disposing){
        // The change is measured before the fields are written, so repeating the same values wakes
        // the loop only once, while each call with capturing true still resets startTime.
        boolean captureStatusChange = this.capturing != capturing || this.disposing != disposing;
        this.capturing = capturing;
        this.disposing = disposing;
        if(capturing){
            this.startTime = Util.getTimeMS();
        }
        //只有capturing或者disposing有变化的时候才notify
        if(captureStatusChange){
            synchronized (frameSemaphore) {
                frameSignaled = true;
                frameSemaphore.notify();
            }
        }
    }

    /**
     * Example: a hardware decoder at 1280x720 and a 1920x1080 frame give true; a software decoder
     * is kept here across size changes.
     */
    boolean isNeedResetDecoder(int encodedWidth , int encodedHeight){
        //没有解码器不需要重置
        if(videoDecoder == null){
            return false;
        }
        //使用的解码器发生切换了
        if(useMediaCodec != isMediaCodecDecoder()){
            return true;
        }

        //使用硬解
        if(isMediaCodecDecoder()){
            return encodedWidth != width || encodedHeight != height;
        }
        return false;
    }

    /**
     * A null decoder counts as not hardware, so a preference for MediaCodec with no decoder yet
     * reads as a mismatch only once one exists.
     */
    boolean isMediaCodecDecoder(){
        if(videoDecoder == null){
            return false;
        }
        //不是FFmpeg软解也不是UVC解码则为硬解
        return !(videoDecoder instanceof FFmpegH264Decoder) && !(videoDecoder instanceof H265Decoder_UVC);
    }

    /**
     * Returns at once if a decoder already exists; otherwise builds one for codecName on the
     * chosen backend and initialises it with a callback that forwards each decoded frame to
     * iVideoDecodeResult.
     */
    void createDecoder(int encodedWidth , int encodedHeight){

        if(videoDecoder != null){
            return;
        }

        if(useMediaCodec){
            MzHardwareVideoDecoderFactory MzHardwareVideoDecoderFactory = new MzHardwareVideoDecoderFactory(
                    GallaVo.getEglContext(),
                    GallaVo.getSurface(false),
                    false,
                    false);
            videoDecoder = MzHardwareVideoDecoderFactory.createDecoder(new VideoCodecInfo(codecName, new HashMap<>()));
            // Only MzAndroidVideoDecoder2 is told not to use its own decode thread; other hardware
            // decoder types are used as created.
            if(videoDecoder instanceof MzAndroidVideoDecoder2){
                ((MzAndroidVideoDecoder2) videoDecoder).setUseDecodeThread(false);
            }
        }else {
            if(codecName.equals("H264")){
                videoDecoder = new FFmpegH264Decoder();
                ((FFmpegH264Decoder)videoDecoder).createNativeVideoDecoder();
            }else if(codecName.equals("H265")){
                // For H265 without UVC support, or any other codec name on the software path, no
                // decoder is made and the loop logs a failed decode.
                if(Util.canUVC()){
                    videoDecoder = new H265Decoder_UVC();
                }
            }
        }

        VideoDecoder.Settings setting = new VideoDecoder.Settings(1, encodedWidth, encodedHeight , 0);
        // The size is recorded even if creation fails, so later frames of that size skip the
        // resolution branch and creation is simply retried on each one.
        width = encodedWidth;
        height = encodedHeight;

        if(videoDecoder == null){
            VLog.e(TAG , "videoDecoder is null, codecName:" + codecName  + ", useMediaCodec:" + useMediaCodec);
            return;
        }

        // A new decoder holds no reference frames, so decoding must begin at a key frame.
        isNeedKeyFrame = true;

        VLog.i(TAG , "videoDecoder:" + videoDecoder + ", codecName:" + codecName  + ", useMediaCodec:" + useMediaCodec);

        videoDecoder.initDecode(setting, (frame, decodeTimeMs, qp) -> {
            iVideoDecodeResult.onDecodedFrame(frame);
        });
    }
    public void clearData(){
        // Holding this monitor keeps the release from landing in the middle of a decode in run;
        // the next frame then builds a fresh decoder and waits for a key frame.
        synchronized (this){
            VLog.i(TAG , "videoDecoder:" + videoDecoder + ", queue:" + queue.size() + ", Interval:" + (Util.getTimeMS() - startTime) + ", decodeCount:" + decodeCount);

            //清除数据时释放解码器
            if (videoDecoder != null ) {
                videoDecoder.release();
                videoDecoder = null;
                isNeedKeyFrame = true;
            }
            clearQueue();
        }
    }

    //清空队列并释放其中的帧
    void clearQueue(){
        synchronized (queue){
            if(queue.size() == 0){
                return;
            }
            // Each queued image's buffer is released before it is dropped.
            EncodedFrameInfo encodedFrameInfo = queue.poll();
            while (encodedFrameInfo != null){
                encodedFrameInfo.getEncodedImage().release();
                encodedFrameInfo = queue.poll();
            }
            // This notify does not set frameSignaled, so it wakes only a loop that is already
            // waiting.
            synchronized (frameSemaphore) {
                frameSemaphore.notify();
            }
        }
    }

    public boolean isThreadRunning(){
        return threadRunning;
    }

    @Override
    public void run() {
        // The thread was given only a name, so this call does nothing.
        super.run();
        threadRunning = true;
        while (threadRunning){
            EncodedImage encodedImage = getEncodedImage();
            // A frame polled in this state is dropped rather than kept for later.
            if(encodedImage == null  || !capturing || disposing){
                if(encodedImage != null){
                    //取出来后如果不解码释放掉
                    encodedImage.release();
                }
                synchronized (frameSemaphore) {
                    try {
                        // frameSignaled skips the wait when a signal arrived while the loop was
                        // busy, and threadRunning is rechecked so a stop is not missed.
                        if(!frameSignaled && threadRunning){
                            frameSemaphore.wait();
                        }
                        // Consumed here so one signal skips at most one wait.
                        frameSignaled = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            // The whole decode runs under this monitor, so clearData, setCodecName and stopThread
            // cannot release the decoder mid-call.
            synchronized (this){
                //首先判断解码格式分辨率等等是否发生变化
                if(EncodedImage.FrameType.VideoFrameKey == encodedImage.frameType && isNeedResetDecoder(encodedImage.encodedWidth, encodedImage.encodedHeight)){
                    if(videoDecoder != null){
                        videoDecoder.release();
                    }
                    // createDecoder below builds the replacement and sets isNeedKeyFrame, which
                    // this key frame clears at once.
                    videoDecoder = null;
                    VLog.i(TAG , "ResetDecoder, useMediaCodec:" + useMediaCodec);
                }

                long now = Util.getTimeMS();

                //每300帧打印一次日志
                if(isNeedKeyFrame || decodeCount % 300 == 0){
                    VLog.i(TAG , "Decode encodedImage:" + encodedImage.encodedWidth + "x" + encodedImage.encodedHeight +
                            ", diff:" + (now - lastFrameTime) +
                            ", videoDecoder:" + videoDecoder +
                            ", isNeedKeyFrame:" + isNeedKeyFrame +
                            ", frameType:" + encodedImage.frameType +
                            ", decodeCount:" + decodeCount + ", encodedImage:" + encodedImage.buffer.capacity());
                }

                lastFrameTime = now;

                //分辨率发生变化，解码前需要重置解码器
                if(encodedImage.encodedWidth != width || encodedImage.encodedHeight != height){
                    if(videoDecoder != null){
                        videoDecoder.release();
                        videoDecoder = null;
                        VLog.i(TAG , "ResetDecoder, ResolutionChange:" + width + "x" + height +
                                ", encodedImage:" + encodedImage.encodedWidth + "x" + encodedImage.encodedHeight +
                                ", decodeCount:" + decodeCount);
                        isNeedKeyFrame = true;
                        // Example: a decoder at 1280x720 gets a 640x360 delta frame, so it is
                        // released, a 640x360 key frame is requested, a new decoder is created,
                        // and this frame is dropped; on the very first frame there is no decoder,
                        // so nothing is requested.
                        decodeCount = 0;
                        //请求新分辨率的关键帧
                        iVideoDecodeResult.onNeedKeyFrame(encodedImage.encodedWidth, encodedImage.encodedHeight);
                    }
                }else if(isNeedKeyFrame && videoDecoder != null){
                    //分辨率未变但仍在等待关键帧
                    iVideoDecodeResult.onNeedKeyFrame(encodedImage.encodedWidth, encodedImage.encodedHeight);
                }

                //创建解码器
                createDecoder(encodedImage.encodedWidth, encodedImage.encodedHeight);

                //如果第一帧不是的关键帧则直接丢掉
                if(isNeedKeyFrame) {
                    // The skipped frame is released before continue, so it never reaches
                    // decodeCount.
                    if (EncodedImage.FrameType.VideoFrameKey != encodedImage.frameType) {
                        encodedImage.release();
                        continue;
                    }
                    isNeedKeyFrame = false;
                }

                //解码
                if(videoDecoder != null){
                    // Resets the buffer position so the decoder reads the payload from its start.
                    encodedImage.buffer.rewind();
                    // Every frame is passed as not following missing frames, with a zero render
                    // time.
                    videoDecoder.decode(encodedImage , new VideoDecoder.DecodeInfo(false, 0));
                }else {
                    VLog.w(TAG , "Decode:" + encodedImage.encodedWidth + "x" + encodedImage.encodedHeight + " failed, videoDecoder is null");
                }
                // Released whether or not a decoder was available, and decodeCount still advances.
                encodedImage.release();
                decodeCount ++;
            }
        }
        VLog.i(TAG , "capturing:" + capturing + ", disposing:" + disposing + ", threadRunning:" + threadRunning);
    }

    public void stopThread(){
        // Cleared before signalling, so the woken loop sees it and exits.
        threadRunning = false;
        synchronized (frameSemaphore) {
            //唤醒线程使其退出
            frameSignaled = true;
            frameSemaphore.notify();
        }
        // Waits for any decode in progress before releasing; frames still queued stay in the
        // queue.
        synchronized (this){
            if(videoDecoder != null){
                videoDecoder.release();
                videoDecoder = null;
            }
        }
    }

    public void addEncodedFrameInfo(EncodedFrameInfo encodedFrameInfo){
        synchronized (queue){
            // The queue lock is released before signalling, and frameSignaled keeps the wakeup
            // even if the loop is not yet waiting.
            queue.add(encodedFrameInfo);
        }
        synchronized (frameSemaphore) {
            //开始解码
            frameSignaled = true;
            frameSemaphore.notify();
        }
    }

    //queue里面有关键帧时，丢弃该关键帧之前的非关键帧
    EncodedImage getEncodedImage(){
        // Returns null while disposing and leaves queued frames in place.
        if(disposing){
            return null;
        }
        EncodedFrameInfo encodedFrameInfo;
        synchronized (queue){
            encodedFrameInfo = queue.poll();
            // Example: with queue P1, P2, K3, P4, P1 is polled, K3 is found, P1 and P2 are
            // released and K3 is returned while P4 stays; a key frame at the head is returned as
            // is.
            for(EncodedFrameInfo encodedFrameInfo1 : queue){
                if(encodedFrameInfo1.isKey()){
                    while (encodedFrameInfo != null && !encodedFrameInfo.isKey()){
                        encodedFrameInfo.getEncodedImage().release();
                        encodedFrameInfo = queue.poll();
                    }
                    break;
                }
            }
        }
        if(encodedFrameInfo == null){
            return null;
        }else {
            // The caller owns the returned image and must release it.
            return encodedFrameInfo.getEncodedImage();
        }
    }

    public void setMyCapturerObserver(MyCapturerObserver myCapturerObserver) {
        this.myCapturerObserver = myCapturerObserver;
    }

    public MyCapturerObserver getMyCapturerObserver(){
        return this.myCapturerObserver;
    }

    public void setCodecName(String codecName) {
        //编解码格式变化时释放解码器并清空队列
        synchronized (this){
            // A decoder is released and the queue drained only when the name changes and a decoder
            // exists; clearData re-enters the monitor already held here.
            if(!this.codecName.equals(codecName)){
                if(videoDecoder != null){
                    clearData();
                }
            }
            this.codecName = codecName;
        }
    }

    public void setUseMediaCodec(boolean useMediaCodec , boolean releaseMediaCodec) {
        // Without releaseMediaCodec or a live hardware decoder this only records the preference,
        // which takes effect at the next key frame.
        this.useMediaCodec = useMediaCodec;
        //只有当前使用硬解时才释放
        if(releaseMediaCodec && isMediaCodecDecoder()){
            clearData();
        }
    }

}
