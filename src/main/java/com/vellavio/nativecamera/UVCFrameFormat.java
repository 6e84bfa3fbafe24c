package com.vellavio.nativecamera;

/**
 * UVC frame format codes of the native camera, the inverse of Format.convertUvcToVideoFormatType.
 */
public class UVCFrameFormat {
    public static final int UVC_FRAME_FORMAT_UNKNOWN = 0;
    public static final int UVC_FRAME_FORMAT_YUY2 = 3;
    public static final int UVC_FRAME_FORMAT_MJPEG = 7;
    public static final int UVC_FRAME_FORMAT_H264 = 8;
    public static final int UVC_FRAME_FORMAT_H265 = 9;
    public static final int UVC_FRAME_FORMAT_NV12 = 18;

    /**
     * Maps a Format type name ("YUY2", "MJPG", "H264", "H265", "NV12") to its code; any other name,
     * null included, gives UVC_FRAME_FORMAT_UNKNOWN.
     */
    public static int StringToUVCFrameFormat(String format) {
        if (format == null) {
            return UVC_FRAME_FORMAT_UNKNOWN;
        }
        switch (format) {
            case "YUY2":
                return UVC_FRAME_FORMAT_YUY2;
            case "MJPG":
                return UVC_FRAME_FORMAT_MJPEG;
            case "H264":
                return UVC_FRAME_FORMAT_H264;
            case "H265":
                return UVC_FRAME_FORMAT_H265;
            case "NV12":
                return UVC_FRAME_FORMAT_NV12;
            default:
                return UVC_FRAME_FORMAT_UNKNOWN;
        }
    }
}
