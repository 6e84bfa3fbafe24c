/*
 * Runs manual video playback and decoding checks that draw onto one SurfaceViewRenderer, all
 * sharing a single EglBase context. On startup it initializes the large renderer, starts a
 * VideoPlay on it and then calls decodeH265, which feeds frames from a FileVideoCapture into a
 * WebRTC hardware VideoDecoder and renders each decoded frame. decodeTest instead drives an
 * Android MediaCodec HEVC decoder directly: input is queued from the capture callback, and a
 * separate output thread drains it into a SurfaceTexture. The playYUV methods convert raw I420
 * file frames with copyI420Buffer and render them. onDestroy tears the pieces down in dependency
 * order.
 */
package com.gartanix.mtalk.test;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;

import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.rtc.test2.codec.MzHardwareVideoDecoderFactory;
import com.draneTor.MzMediaCodecH264Decode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.NV21Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class CallTestActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; pressing key 1 hands it to the
     * large renderer.
     */
    static VideoFrame videoFrame;
    private SurfaceViewRenderer mSmallViewRenderer;
    private SurfaceViewRenderer mSurfaceViewRenderer;
    /**
     * Created with the activity and shared by the renderer, the decoder factory and the
     * SurfaceTextureHelper; it is released last in onDestroy, after everything that draws with it.
     */
    private EglBase mEglBase = EglBase.create();

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initData() {
        // Both views come from the activity_test layout, but only the large renderer is given the
        // EGL context below.
        mSurfaceViewRenderer = findViewById(R.id.h264_surface_View);
        mSmallViewRenderer = findViewById(R.id.sf_small);
        // init must come before any onFrame call reaches this renderer; the null argument means no
        // renderer event listener is attached.
        mSurfaceViewRenderer.init(mEglBase.getEglBaseContext(), null);
        new VideoPlay("H264","360",mSurfaceViewRenderer).play();
        // Runs on the calling thread and sleeps there for 100 ms before capture starts.
        decodeH265();
    }

    /**
     * Starts 16 threads that never exit; each repeats 50 Math.pow calls and then sleeps 1 ms, and
     * an interrupt is only logged, after which the loop keeps going.
     */
    private void openCamera() {
        for (int i = 0; i < 16; i++) {
            new Thread() {
                @Override
                public void run() {
                    while (true) {
                        for (int j = 0; j < 50; j++) {
                            Math.pow(2.0, 30.0);
                        }
                        try {
                            sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }

    }

    /**
     * Renders a raw 1280x720 I420 file frame by frame on the calling thread, which stays blocked
     * until the end of the file. One frame is 1280*720*3/2 = 1,382,400 bytes: a 921,600-byte Y
     * plane and two 230,400-byte chroma planes.
     */
    private void playYUV() {

        FileInputStream inputStream = null;
        int size = 1280 * 720 * 3 / 2;
        try {
            inputStream = new FileInputStream("/sdcard/yuv");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        byte[] data = new byte[size];
        int length;
        while (true) {
            try {
                length = inputStream.read(data);
                // read returns -1 at end of file, which ends the loop. An IOException is only
                // logged, and the array is then rendered as it is.
                if (length <= 0) {
                    break;

                }
            } catch (IOException e) {
                e.printStackTrace();

            }

            // 使用缓冲区
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            // No flip is needed here, because copyI420Buffer sets its own limit and position
            // before it slices each plane.
            buffer.put(data);
            // Stride 1280 with slice height 720 means the three planes sit back to back with no
            // row or plane padding.
            VideoFrame.Buffer buffer1 = copyI420Buffer(buffer, 1280, 720, 1280, 720);
            // VideoFrame timestamps are in nanoseconds, so wall-clock milliseconds are multiplied
            // by 1,000,000.
            long timestamp = System.currentTimeMillis() * 1000000L;
            // The 180 asks the renderer to draw the frame rotated by 180 degrees.
            VideoFrame videoFrame = new VideoFrame(buffer1, 180, timestamp);
            mSurfaceViewRenderer.onFrame(videoFrame);
            // VideoFrame is reference-counted; this drops the reference taken when the frame was
            // created here.
            videoFrame.release();
            try {
                // A 40 ms pause between frames gives about 25 frames per second.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("TimTest", "onFrame");
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the same loop as playYUV but reads a file from a different directory on /sdcard.
     */
    private void playYUV1() {

        FileInputStream inputStream = null;
        int size = 1280 * 720 * 3 / 2;
        try {
            inputStream = new FileInputStream("/sdcard/TalvoTo/yuv");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        byte[] data = new byte[size];
        int length;
        while (true) {
            try {
                length = inputStream.read(data);
                if (length <= 0) {
                    break;

                }
            } catch (IOException e) {
                e.printStackTrace();

            }

            // 使用缓冲区
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            buffer.put(data);
            VideoFrame.Buffer buffer1 = copyI420Buffer(buffer, 1280, 720, 1280, 720);
            long timestamp = System.currentTimeMillis() * 1000000L;
            VideoFrame videoFrame = new VideoFrame(buffer1, 180, timestamp);
            mSurfaceViewRenderer.onFrame(videoFrame);
            videoFrame.release();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("TimTest", "onFrame");
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on the first captured frame so that initDecode runs only once. It is read and written
     * only inside the capture callback, on the capture's Timer thread.
     */
    boolean mInit;
    /**
     * Kept so that onDestroy can release the decoder.
     */
    private VideoDecoder mDecoder;
    private FileVideoCapture mFileVideoCapture;
/**
 * Builds an H264 decoder from the factory with the shared EGL context, then registers a capture
 * observer that initializes the decoder lazily and submits each file frame as an EncodedImage.
 */
private void decodeH265() {

    MzHardwareVideoDecoderFactory videoDecoderFactory = new MzHardwareVideoDecoderFactory(mEglBase.getEglBaseContext());
    VideoDecoder decoder = mDecoder = videoDecoderFactory.createDecoder(new VideoCodecInfo("H264",null));

    // The decoder is set up for 1920x1080 with one core.
    VideoDecoder.Settings settings = new VideoDecoder.Settings(1,1920,1080,0);

    FileVideoCapture fileVideoCapture = mFileVideoCapture = new FileVideoCapture("H264");
    fileVideoCapture.setCaptureObserver((bytes, length) -> {
       // Initializing inside the callback means initDecode and every decode call run on the same
       // capture thread.
       if(!mInit){
           decoder.initDecode(settings, new VideoDecoder.Callback() {
               @Override
               public void onDecodedFrame(VideoFrame frame, Integer qp, Integer decodeTimeMs) {
                   // Decoded frames are passed straight to the large renderer from the decoder's
                   // callback thread.
                   mSurfaceViewRenderer.onFrame(frame);
               }
           });
           mInit = true;
       }

        // The frame is copied into a fresh direct buffer because the capture reuses one array for
        // every frame. rewind sets the position back to 0 so the decoder reads from the start.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length);
        byteBuffer.put(bytes,0,length);
        byteBuffer.rewind();
        // Every frame is submitted as a key frame, whatever its actual content.
        EncodedImage.FrameType frameType = EncodedImage.FrameType.VideoFrameKey;
        EncodedImage.Builder builder = EncodedImage.builder();
        // The value passed is in nanoseconds (milliseconds × 1,000,000).
        builder.setCaptureTimeNs(TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()));
        builder.setEncodedWidth(1920);
        builder.setEncodedHeight(1080);
        builder.setRotation(0);
        builder.setFrameType(frameType);
        // The release callback is empty, so the direct buffer is freed only when it is
        // garbage-collected.
        builder.setBuffer(byteBuffer, () -> {

        });
        // DecodeInfo(false, 0) reports no missing frames and a render time of 0 ms.
        decoder.decode(builder.createEncodedImage(),new VideoDecoder.DecodeInfo(false,0));
    });
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // FileVideoCapture ignores these arguments; frame pacing comes from its own 40 ms sleep,
        // not from the 25 passed here.
        fileVideoCapture.startCapture(1920, 1080, 25);
}
    private SurfaceTextureHelper mSurfaceTextureHelper;
    /**
     * Shared between the capture callback, which queues input, and the output thread, which drains
     * output; the output thread sets it to null when it exits.
     */
    private MediaCodec mediaCodec;

    /**
     * Decodes a file stream with a raw MediaCodec HEVC decoder that outputs to a Surface. Input is
     * queued from the capture callback on the Timer thread, a separate thread releases output
     * buffers to the Surface, and SurfaceTextureHelper turns them into texture frames for the
     * renderer. The codec is created after the observer is registered, but before capture starts.
     */
    public void decodeTest(){
        FileVideoCapture fileVideoCapture = new FileVideoCapture("T33Z");

        fileVideoCapture.setCaptureObserver((bytes, length) -> {
            // MediaCodec expects presentation times in microseconds, so 1,000 ms becomes 1,000,000
            // us.
            long timeStampMicroseconds = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
            // Waits up to 5,000 us (5 ms) for a free input buffer; if none is free, the frame is
            // dropped.
            int index = mediaCodec.dequeueInputBuffer(5000);
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = mediaCodec.getInputBuffer(index);
            buffer.put(bytes,0,length);
            // Flags 0 marks ordinary stream data, neither codec config nor end of stream.
            mediaCodec.queueInputBuffer(index, 0, length, timeStampMicroseconds, 0);

            Log.e("AndroidVideoDecoder", "queueInputBuffer Time "+timeStampMicroseconds);
            queuedInputCount++;
        });
        try {
            Log.d("TimTestTemp", "MediaCodec start");
            // The helper runs its own thread with a GL context shared with mEglBase. The Surface
            // wraps its SurfaceTexture, so each rendered codec output buffer arrives as a texture
            // frame.
            mSurfaceTextureHelper = SurfaceTextureHelper.create("decoder-texture-thread", mEglBase.getEglBaseContext());
            Surface surface = new Surface(mSurfaceTextureHelper.getSurfaceTexture());
            mSurfaceTextureHelper.startListening(frame -> {
                Log.e("AndroidVideoDecoder","onFrame");
                mSurfaceViewRenderer.onFrame(frame);
            });
            // If no HEVC decoder can be created, an IOException is thrown and caught below;
            // running stays false and no output thread starts.
            mediaCodec = MediaCodec.createDecoderByType("video/hevc");
            MediaFormat format = MediaFormat.createVideoFormat("video/hevc", 2560, 1440);
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
            // running is set before the thread starts so that the thread's first loop check sees
            // true.
            running = true;
            outputThread = createOutputThread();
            outputThread.start();
        } catch (IOException e) {
            Log.d("TimTestTemp", "MediaCodec",e);
            e.printStackTrace();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        fileVideoCapture.startCapture(1920, 1080, 25);
    }

    private Thread outputThread;
    /**
     * Volatile so that the output thread sees a change made on another thread.
     */
    private volatile boolean running = false;
    /**
     * A plain int that is incremented only in the capture callback.
     */
    int queuedInputCount = 0;

    /**
     * Drains decoded output until running turns false or the codec fails, then stops and releases the codec on this
     * same thread.
     */
    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (running) {
                    try {
                        // Waits up to 500,000 us (0.5 s). Negative results, such as try-again or
                        // format-changed, are ignored and the loop simply polls again.
                        int index = mediaCodec.dequeueOutputBuffer(info, 500_000);
                        if (index >= 0) {
                            Log.d("AndroidVideoDecoder", "dequeueOutputBuffer Time "+info.presentationTimeUs);
                            // The helper needs the texture size before the frame arrives, so it is
                            // set to 1920x1080 before each buffer is rendered.
                            mSurfaceTextureHelper.setTextureSize(1920, 1080);
                            // Passing true renders the buffer onto the Surface, which triggers the
                            // helper's listener.
                            mediaCodec.releaseOutputBuffer(index, true);
                            long ts = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        // Any exception, including one thrown after the codec has been stopped
                        // elsewhere, ends the loop and leads to release.
                        Log.e("AndroidVideoDecoder", "dequeueOutputBuffer failed", e);
                        break;
                    }
                }
                releaseCodecOnOutputThread();
            }
        };
    }

    /**
     * Each step's exception is swallowed so that release is still attempted after a failed stop
     * and both fields are always cleared.
     */
    private void releaseCodecOnOutputThread() {
        try {
            mediaCodec.stop();
        } catch (Exception e) {
        }
        try {
            mediaCodec.release();
        } catch (Exception e) {
        }
        mediaCodec = null;
        outputThread = null;
    }

    /**
     * Key 1 re-renders the static frame and key 2 opens a dialog showing the conference_setting
     * layout; every key event is then passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_1) {
            mSurfaceViewRenderer.onFrame(videoFrame);
        } else if(keyCode == KeyEvent.KEYCODE_2){
            AppUtils.getDialog(this).setContentView(LayoutInflater.from(this).inflate(R.layout.conference_setting,null));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The renderer is released after super.onDestroy, after the capture and the decoder that
        // feed it, and before the EGL context it draws with.
        mFileVideoCapture.stopCapture();
        if (mDecoder != null) {
            mDecoder.release();
        }
        mSurfaceViewRenderer.release();
        mEglBase.release();
    }

    /**
     * Starts a background thread that waits 2 s in total, with an empty UI-thread post in between.
     * It then reads one frame size per line from /sdcard/test1.txt and feeds that many bytes of
     * /sdcard/test1.h265 at a time to the decoder, 50 ms apart, and stops the decoder at the end.
     */
    private void H265Test() {
        new Thread() {
            @Override
            public void run() {

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                List<Integer> dataList = new ArrayList<>();
                try (FileReader fileReader = new FileReader("/sdcard/test1.txt");
                     BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        // A line that is not an integer throws NumberFormatException, which
                        // neither catch handles, so the thread ends.
                        dataList.add(new Integer(line));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                MzMediaCodecH264Decode mzMediaCodecH264Decode = new MzMediaCodecH264Decode();
                FileInputStream inputStream = null;
                // The array holds 8,294,400 bytes; a listed size larger than that makes read throw
                // IndexOutOfBoundsException.
                int size = 3840 * 2160;
                try {
                    inputStream = new FileInputStream("/sdcard/test1.h265");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                byte[] data = new byte[size];
                for (int s : dataList) {
                    int length = s;
                    try {
                        inputStream.read(data, 0, length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mzMediaCodecH264Decode.decode(data, length);
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mzMediaCodecH264Decode.stop();
            }
        }.start();
    }
/**
 * Times the wrapping of raw 1920x1080 frames (3,110,400 bytes each) as NV21Buffer-backed
 * VideoFrames on a background thread. It renders nothing and only logs the milliseconds each frame
 * took.
 */
public void test(){
    Log.d("TimTest","test1");
    new Thread(){
        @Override
        public void run() {
            try (FileInputStream inputStream = new FileInputStream("/sdcard/test_1080.yuv")) {
                byte[] data = new byte[1920 * 1080 * 3 / 2];
                int length = 0;
                while ((length = inputStream.read(data)) > 0){
                    long start = System.currentTimeMillis();
                    NV21Buffer nv21Buffer = new NV21Buffer(data, 1920, 1080, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    VideoFrame i420Frame =  new VideoFrame(nv21Buffer, 0, 0);
                    Log.d("TimTest","time "+(System.currentTimeMillis() - start));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }.start();
}



    /**
     * Copies a planar I420 layout (Y rows of srcStride, then U and V rows of srcStride/2, each
     * plane srcSliceHeight tall) into a newly allocated I420 buffer with its own strides. For
     * 1280x720: the U offset is 921,600, the V offset is 921,600 + 640*720/2 = 1,152,000, chroma
     * has 360 rows, and each chroma plane is 640*360 = 230,400 bytes.
     */
    private VideoFrame.Buffer copyI420Buffer(
            ByteBuffer src, int srcStride, int srcSliceHeight, int width, int height) {
        // The chroma stride is half the luma stride, so an odd stride cannot be split evenly.
        if (srcStride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + srcStride);
        }

        final int dstStride = (width + 1) / 2;

        // For an even slice height, chroma rows are ceil(height/2), e.g. (720+1)/2 = 360; for an
        // odd slice height they are floor(height/2), and the final row is copied separately below.
        final int srcSliceFrameHeight = srcSliceHeight % 2 == 0 ? (height + 1) / 2 : height / 2;
        final int srcUvStride = srcStride / 2;
        final int srcYPlaneOffset = 0;
        final int srcUPlaneOffset = srcYPlaneOffset + srcStride * srcSliceHeight;
        final int srcVPlaneOffset = srcUPlaneOffset + srcUvStride * srcSliceHeight / 2;

        final int dstUPlaneSize = srcUvStride * srcSliceFrameHeight;

        VideoFrame.I420Buffer dst = allocateI420Buffer(width, height);

        // Copy the Y plane.
        src.limit(srcStride * height);
        src.position(srcYPlaneOffset);
        copyPlane(src.slice(), srcStride, dst.getDataY(), dst.getStrideY(), width, height);

        // Copy the U plane.
        src.limit(srcUPlaneOffset + dstUPlaneSize);
        src.position(srcUPlaneOffset);
        copyPlane(
                src.slice(), srcUvStride, dst.getDataU(), dst.getStrideU(), dstStride, srcSliceFrameHeight);
        // With an odd slice height, this seeks to the start of the last copied source chroma row
        // and writes that row again into the destination row just below the copied rows; put
        // copies from there up to the limit, which is one row.
        if (srcSliceHeight % 2 == 1) {
            src.position(srcUPlaneOffset + dstUPlaneSize - srcUvStride); // Seek to the last line.
            final ByteBuffer dstU = dst.getDataU();
            dstU.position(dst.getStrideU() * srcSliceFrameHeight);
            dstU.put(src);
        }

        // Copy the V plane.
        src.limit(srcVPlaneOffset + dstUPlaneSize);
        src.position(srcVPlaneOffset);
        copyPlane(
                src.slice(), srcUvStride, dst.getDataV(), dst.getStrideV(), dstStride, srcSliceFrameHeight);
        if (srcSliceHeight % 2 == 1) {
            src.position(srcVPlaneOffset + dstUPlaneSize - srcUvStride); // Seek to the last line.
            final ByteBuffer dstV = dst.getDataV();
            dstV.position(dst.getStrideV() * srcSliceFrameHeight);
            dstV.put(src);
        }

        return dst;
    }

    /**
     * A protected hook that allocates a Java-heap I420 buffer with the strides chosen by
     * JavaI420Buffer; copyI420Buffer writes into the planes it returns.
     */
    protected VideoFrame.I420Buffer allocateI420Buffer(int width, int height) {
        return JavaI420Buffer.allocate(width, height);
    }

    /**
     * A protected hook that delegates to YuvHelper.copyPlane, which copies width bytes per row for
     * height rows between buffers with different strides.
     */
    protected void copyPlane(
            ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        YuvHelper.copyPlane(src, srcStride, dst, dstStride, width, height);
    }
}
