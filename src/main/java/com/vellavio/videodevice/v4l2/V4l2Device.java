/*
 * Wraps one V4L2 video node, addressed by its index, through native methods: it queries formats,
 * resolutions and frame rates, reads and writes camera controls, and runs a stream. Queries and
 * control calls use the index directly, while streaming opens a native handle held in
 * streamHandler. startStream runs the stream on a new thread and waits only until that thread has
 * opened the handle or reported an error. stopStream asks the native layer to end the stream, and
 * the worker thread then closes the handle. A negative index makes format queries return -1 and
 * streaming report INVALID_PARAM.
 */
package com.vellavio.videodevice.v4l2;

import com.vellavio.mvccamerabase.FormatType;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class V4l2Device {
    /**
     * Adapter handed to the native layer. It converts the native media type code once, at
     * construction, into the FormatType passed to the caller's callback, and leaves UNKNOWN for
     * unmapped codes.
     */
    public abstract class StreamCallback {
        protected FormatType formatType = FormatType.UNKNOWN;

        public StreamCallback(int mediaType) {
            if (mediaType == 2) {
                formatType = FormatType.MJPG;
            } else if (mediaType == 3) {
                formatType = FormatType.YUY2;
            } else if (mediaType == 4) {
                formatType = FormatType.H264;
            } else if (mediaType == 5) {
                formatType = FormatType.H265;
            }
        }

        abstract void onStreamOn(int mediaType, int width, int height);

        abstract void onStreamData(int mediaType, int width, int height, byte[] data, int dataLen);

        abstract void onStreamOff(int mediaType, int width, int height);

        abstract void onError(int error);
    }

    private native long NativeOpen(int videoIndex);

    private static native int NativeIsStreamOn(int videoIndex);

    private native int NativeGetStreams(int videoIndex, int[] streamNums, int[] mediaTypes);

    private native int NativeGetResolutions(int videoIndex, int mediaType, int[] resolutionNums, int[] widths, int heights[]);

    private native int NativeGetFps(int videoIndex, int mediaType, int width, int height, int fpsNums[], int fps[]);

    private native int NativeStartStream(long handle, int mediaType, int width, int height, int fps, StreamCallback callback);

    private native int NativeStopStream(long handle);

    private native int NativeGetPUCT(int videoIndex, int propertyId, int[] propertys);

    private native int NativeGetPUCTValue(int videoIndex, int propertyId, int[] value);

    private native int NativeSetPUCTValue(int videoIndex, int propertyId, int value);

    private native int NativeGetPUCTAuto(int videoIndex, int propertyId, int[] value);

    private native int NativeSetPUCTAuto(int videoIndex, int propertyId, int value);

    private native long NativeClose(long handle);

    private String productName;
    private int vendorId;
    private int productId;
    private int videoIndex;
    private int formats;

    /**
     * Native stream handle, 0 when no stream is open. It is volatile because the worker thread
     * writes it while other threads read it.
     */
    private volatile long streamHandler = 0;

    public V4l2Device(int videoIndex, String productName, int vendorId, int productId) {
        this.productName = productName;
        this.vendorId = vendorId;
        this.productId = productId;
        this.videoIndex = videoIndex;
    }

    public boolean isStreamOn() {
        if (videoIndex < 0) {
            return false;
        }

        // The native call returns 0 while the node is streaming; any other result counts as off.
        return (NativeIsStreamOn(videoIndex) == 0);
    }

    public int getMediaInfo(ArrayList<MvcCameraDevice.StreamInfo> streams) {
        if (videoIndex < 0) {
            return -1;
        }

        // The native call writes the count into slot 0 and the media types into an array with room
        // for 100. A result of 1 means success.
        int streamNum[] = new int[1];
        int mediaTyeps[] = new int[100];
        int ret = NativeGetStreams(videoIndex, streamNum, mediaTyeps);
        // On success, each media type is expanded into its resolutions, and each resolution into
        // its frame rates, then appended to the caller's list. A failed nested query leaves that
        // entry with an empty list.
        if (ret == 1) {
            for (int i = 0; i < streamNum[0]; i++) {
                ArrayList<MvcCameraDevice.Resolution> resolutions = new ArrayList<MvcCameraDevice.Resolution>();
                getResolutions(mediaTyeps[i], resolutions);
                MvcCameraDevice.StreamInfo streamInfo = new MvcCameraDevice.StreamInfo(mediaTyeps[i], resolutions);
                streams.add(streamInfo);
            }
        }

        return ret;
    }

    private int getResolutions(int mediaType, ArrayList<MvcCameraDevice.Resolution> resolutions) {
        if (videoIndex < 0) {
            return -1;
        }

        int resolutionNum[] = new int[1];
        int widths[] = new int[100];
        int heights[] = new int[100];

        int ret = NativeGetResolutions(videoIndex, mediaType, resolutionNum, widths, heights);
        if (ret == 1) {
            for (int i = 0; i < resolutionNum[0]; i++) {
                ArrayList<Integer> fps = new ArrayList<Integer>();
                getFps(mediaType, widths[i], heights[i], fps);
                MvcCameraDevice.Resolution resolution = new MvcCameraDevice.Resolution(widths[i], heights[i], fps);
                resolutions.add(resolution);
            }
        }

        return ret;
    }

    private int getFps(int mediaType, int width, int height, ArrayList<Integer> fps) {
        if (videoIndex < 0) {
            return -1;
        }

        int fpsNum[] = new int[1];
        int fpsNums[] = new int[100];

        int ret = NativeGetFps(videoIndex, mediaType, width, height, fpsNum, fpsNums);
        if (ret == 1) {
            for (int i = 0; i < fpsNum[0]; i++) {
                fps.add(fpsNums[i]);
            }
        }
        return ret;
    }

    public synchronized void startStream(final int mediaType, final int width, final int height, final int fps, final MvcCameraDevice.StreamCallback callback) {
        // On every path the latch is released exactly once, after an error report or right after
        // the handle opens, so the caller never waits for the stream to end.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        new Thread() {
            @Override
            public void run() {
                if (videoIndex < 0) {
                    callback.onError(MvcCameraDevice.Error.INVALID_PARAM);
                    countDownLatch.countDown();
                    return;
                }

                // One stream per device: a non-zero handle means another stream is running.
                if (streamHandler != 0) {
                    callback.onError(MvcCameraDevice.Error.OTHER_STREAM);
                    countDownLatch.countDown();
                    return;
                }

                // The handle is stored before the latch is released, so once startStream returns,
                // stopStream can see it.
                streamHandler = NativeOpen(videoIndex);
                countDownLatch.countDown();

                // Runs on this worker thread. After a non-negative return, the handle is closed
                // below, so the stream's lifetime ends with this call.
                int ret = NativeStartStream(streamHandler, mediaType, width, height, fps, new StreamCallback(mediaType) {
                    @Override
                    void onStreamOn(int mediaType, int width, int height) {
                        callback.onStreamOn(formatType, width, height);
                    }

                    @Override
                    void onStreamData(int mediaType, int width, int height, byte[] data, int dataLen) {
                        callback.onStreamData(formatType, width, height, data, dataLen);
                    }

                    @Override
                    void onStreamOff(int mediaType, int width, int height) {
                        callback.onStreamOff(formatType, width, height);
                    }

                    @Override
                    void onError(int error) {
                        // The native code is an Error ordinal: 0 NONE, 1 INVALID_PARAM, 2
                        // INVALID_DEVICE, 3 INNER_ERROR, 4 JNI_ERROR, 5 OTHER_STREAM; for example,
                        // 3 gives INNER_ERROR.
                        MvcCameraDevice.Error error1 = MvcCameraDevice.Error.values()[error];
                        callback.onError(error1);
                    }
                });
                // Any negative result clears the handle; -1 to -4 are reported as errors, and
                // other negative values are not reported.
                if (ret < 0) {
                    streamHandler = 0;
                    if (ret == -1) {
                        callback.onError(MvcCameraDevice.Error.JNI_ERROR);
                    } else if (ret == -2) {
                        callback.onError(MvcCameraDevice.Error.INNER_ERROR);
                    } else if (ret == -3) {
                        callback.onError(MvcCameraDevice.Error.INVALID_DEVICE);
                    } else if (ret == -4) {
                        callback.onError(MvcCameraDevice.Error.INVALID_PARAM);
                    }
                } else {
                    // Closing takes the same lock as stopStream, so a stop request cannot run
                    // while the handle is being closed.
                    synchronized (V4l2Device.this) {
                        NativeClose(streamHandler);
                        streamHandler = 0;
                    }
                }
            }
        }.start();

        try {
            // If interrupted, the interrupt flag is restored and the method returns without
            // waiting; the worker thread keeps running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stopStream() {
        synchronized (this) {
            // Only signals the native stream to stop; the worker thread then closes the handle and
            // resets it to 0.
            if (streamHandler != 0) {
                NativeStopStream(streamHandler);
            }
        }
    }

    public MvcCameraDevice.PuCtProperty getPuCtProperty(MvcCameraDevice.PuCtType puCtType) {
        // The native call fills six ints in constructor order: supported flag, min, max, step,
        // default, auto-supported flag. A result other than 1 returns null.
        int[] property = new int[6];
        int ret = NativeGetPUCT(videoIndex, puCtType.ordinal(), property);
        MvcCameraDevice.PuCtProperty puCtProperty = null;
        if (ret == 1) {
            puCtProperty = new MvcCameraDevice.PuCtProperty(puCtType, property[0], property[1], property[2], property[3], property[4], property[5]);
        }
        return puCtProperty;
    }

    public int getPuCtValue(MvcCameraDevice.PuCtType puCtType) {
        int[] value = new int[1];
        int ret = NativeGetPUCTValue(videoIndex, puCtType.ordinal(), value);
        // Any negative result is reported as -1.
        if (ret < 0) {
            return -1;
        }
        return value[0];
    }

    public boolean isPuCtAuto(MvcCameraDevice.PuCtType puCtType) {
        int[] value = new int[1];
        int ret = NativeGetPUCTAuto(videoIndex, puCtType.ordinal(), value);
        if (ret < 0) {
            return false;
        }
        // Auto is on only when the native value is 1.
        return (value[0] == 1 ? true : false);
    }

    public int setPuCtValue(MvcCameraDevice.PuCtType puCtType, int value) {
        return NativeSetPUCTValue(videoIndex, puCtType.ordinal(), value);
    }

    public int setPuCtAuto(MvcCameraDevice.PuCtType puCtType, boolean isAuto) {
        // true is sent as 1 and false as 0.
        return NativeSetPUCTAuto(videoIndex, puCtType.ordinal(), isAuto ? 1 : 0);
    }

    /**
     * Static check on any index, with no instance needed; returns the raw native result, where 0
     * means streaming.
     */
    public static int isV4l2DeviceStreamOn(int videoId) {
        return NativeIsStreamOn(videoId);
    }
}
