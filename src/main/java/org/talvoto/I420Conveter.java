package org.talvoto;

import java.nio.ByteBuffer;

/**
 * Native conversion of a camera frame (YUYV, NV21, ...; type is the camera's image type code) to
 * I420 planes. Lives in the already loaded RTC library. Returns 0 on success.
 */
public class I420Conveter {

    public static native int nativeConvertToI420(ByteBuffer src, int srcLength, ByteBuffer dstY, int strideY,
                                                 ByteBuffer dstU, int strideU, ByteBuffer dstV, int strideV,
                                                 int width, int height, int imageType);
}
