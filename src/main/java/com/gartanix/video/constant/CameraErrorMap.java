package com.gartanix.video.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the integer result codes of the camera layer to their constant names as text, for logs and
 * error reports. The key is the code, and the value is the constant's own name.
 */
public class CameraErrorMap {
    /**
     * Zero is the only success code, so a caller that treats any nonzero value as a problem will
     * also flag codes 1 to 4.
     */
    static final int CAMERA_ERR_NONE = 0;        /* 没有错误 No errors. */
    static final int CAMERA_INVALID_PARAM = -1;  /* 无效参数 Invalid parameters. */

    /**
     * Codes 1 to 4 are positive, so a check for result < 0 does not catch them.
     */
    static final int CAMERA_DATA_TYPE_ERROR = 4;  /* 获取摄像头格式失败 Can not get camera format. */
    static final int CAMERA_TOO_FAST = 3;         /* Capture too fast. */
    static final int CAMERA_NOCHANGE = 2;         /* The param is nochange. */
    static final int CAMERA_CAPTURING = 1;        /* camera is capturing. */
    static final int CAMERA_EMPTY_PTR = -2;       /* 空指针 Invalid pointer. */
    static final int CAMERA_UNSUPPORT = -3;       /* 不支持的命令 Unsupport command. */
    static final int CAMERA_UNINITITIALZED = -4;  /* 没有初始化 The camera is not initialized. */
    static final int CAMERA_INVALID_THREAD = -5;  /* 不合法的线程 Invalid thread. */
    static final int CAMERA_NOT_CAPTURE = -6;     /* 没有采集 The camera is not capture. */
    static final int CAMERA_ERROR_STOP = -7;      /* 错误结束 The camera uvc_camera error and stop it. */
    /**
     * Capture start and end are negative even though their comments describe events, so a negative
     * code is not always a failure.
     */
    static final int CAMERA_CAPTURE_START = -8;   /* The camera begin capture. */
    static final int CAMERA_CAPTURE_END = -9;     /* camera is capturing end. */
    static final int CAMERA_OPEN_FAILED = -10;    /* 打开摄像头失败 Open camera failed. */
    static final int CAMERA_READ_ID_FAILED = -11; /* 读取摄像头信息失败 Can not read camera info. */
    static final int CAMERA_SET_BPS_FAILED = -12;  /* 设置码率失败 Can not set bps. */
    static final int CAMERA_SET_ENABLE_FAILED = -13;  /* 设置不可用 Can not enable camera. */
    static final int CAMERA_SET_GOP_FAILED = -14; /* 设置GOP失败 Can not set GOP. */
    static final int CAMERA_SET_FORMAT_FAILED = -15;  /* 设置格式失败 Can not set format. */
    static final int CAMERA_SET_FPS_FAILED = -16; /* 设置帧率失败 Can not set FPS. */

    static final int CAMERA_GET_MEM_FAILED = -17; /* 获取内存失败 Can not get memory. */
    static final int CAMERA_IOCTL_REQBUFS_FAILED = -18;  /* 分配内存失败 Can not request buffer. */
    static final int CAMERA_IOCTL_QUERYBUF_FAILED = -19;  /* 查询缓存地址失败 Can not query buffer. */
    static final int CAMERA_MMAP_FAILED = -20;   /* 映射失败 Can not mmap. */
    static final int CAMERA_IOCTL_QBUF_FAILED = -21;  /* Can not queue buffer. */
    static final int CAMERA_VIDEO_ENABLE_FAILED = -22;  /* 使能视频流失败 Can not enable video stream. */
    static final int CAMERA_IOCTL_DQBUF_FAILED = -23; /* 获取视频失败 */
    static final int CAMERA_IOCTL_QUERYCAP_FAILED = -24; /* 获取能力失败 */

    static final int CAMERA_MALLOC_ERROR = -25; /* 新分配内存失败 Can not malloc some memory. */

    static final int CAMERA_SET_I_FRAME_FAILED = -26; /* 设置I帧失败 Can not set I frame. */
    static final int CANERA_NEED_KEY_FRAME = -27;   /* 摄像头需要关键帧 Camera need I frame. */
    static final int CAMERA_NEW_ERROR = -28; /* 新分配内存失败 Can not new some memory. */
    static final int CAMERA_INIT_DEVICE_FAILED = -29;  /* 初始化设备失败 can not init device. */
    static final int CAMERA_INIT_MAP_FAILED = -30;  /* 初始化 map失败 can not init map. */
    static final int CAMERA_THREAD_CREATE_FAILED = -31; /* 创建线程失败 Can not create thread. */

    /**
     * These codes sit outside the -1 to -31 run. Keep new codes distinct from -50 to -52 and from
     * these two.
     */
    static final int CAMERA_IOCTL_G_PARM_FAILED = -4001; /* 获取摄像头参数失败 */
    static final int CAMERA_DISCONNECTED = -5000;
    static final int CAMERA_JNI_NEW_FAIL = -50;
    static final int CAMERA_JNI_Get_CLASS = -51;
    static final int CAMERA_JNI_Get_METHOD = -52;

    /**
     * get returns null for any code not registered below, so callers need their own fallback text.
     * The map is public and not final, so any class can replace or change it.
     */
    public static Map<Integer, String> cameraErrorMap;
    static {
        // Every constant above gets one entry. If two constants ever shared a value, the later put
        // would replace the earlier name. Insertion order has no effect because this is a HashMap
        // keyed by code.
        cameraErrorMap = new HashMap<>();
        cameraErrorMap.put(CameraErrorMap.CAMERA_DATA_TYPE_ERROR, "CAMERA_DATA_TYPE_ERROR");
        cameraErrorMap.put(CameraErrorMap.CAMERA_TOO_FAST, "CAMERA_TOO_FAST");
        cameraErrorMap.put(CameraErrorMap.CAMERA_NOCHANGE, "CAMERA_NOCHANGE");
        cameraErrorMap.put(CameraErrorMap.CAMERA_CAPTURING, "CAMERA_CAPTURING");
        cameraErrorMap.put(CameraErrorMap.CAMERA_ERR_NONE, "CAMERA_ERR_NONE");
        cameraErrorMap.put(CameraErrorMap.CAMERA_INVALID_PARAM, "CAMERA_INVALID_PARAM");
        cameraErrorMap.put(CameraErrorMap.CAMERA_EMPTY_PTR, "CAMERA_EMPTY_PTR");
        cameraErrorMap.put(CameraErrorMap.CAMERA_UNSUPPORT, "CAMERA_UNSUPPORT");
        cameraErrorMap.put(CameraErrorMap.CAMERA_UNINITITIALZED, "CAMERA_UNINITITIALZED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_INVALID_THREAD, "CAMERA_INVALID_THREAD");
        cameraErrorMap.put(CameraErrorMap.CAMERA_NOT_CAPTURE, "CAMERA_NOT_CAPTURE");
        cameraErrorMap.put(CameraErrorMap.CAMERA_ERROR_STOP, "CAMERA_ERROR_STOP");
        cameraErrorMap.put(CameraErrorMap.CAMERA_CAPTURE_START, "CAMERA_CAPTURE_START");
        cameraErrorMap.put(CameraErrorMap.CAMERA_CAPTURE_END, "CAMERA_CAPTURE_END");
        cameraErrorMap.put(CameraErrorMap.CAMERA_OPEN_FAILED, "CAMERA_OPEN_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_READ_ID_FAILED, "CAMERA_READ_ID_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_BPS_FAILED, "CAMERA_SET_BPS_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_ENABLE_FAILED, "CAMERA_SET_ENABLE_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_GOP_FAILED, "CAMERA_SET_GOP_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_FORMAT_FAILED, "CAMERA_SET_FORMAT_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_FPS_FAILED, "CAMERA_SET_FPS_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_GET_MEM_FAILED, "CAMERA_GET_MEM_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_REQBUFS_FAILED, "CAMERA_IOCTL_REQBUFS_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_QUERYBUF_FAILED, "CAMERA_IOCTL_QUERYBUF_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_MMAP_FAILED, "CAMERA_MMAP_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_QBUF_FAILED, "CAMERA_IOCTL_QBUF_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_VIDEO_ENABLE_FAILED, "CAMERA_VIDEO_ENABLE_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_DQBUF_FAILED, "CAMERA_IOCTL_DQBUF_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_QUERYCAP_FAILED, "CAMERA_IOCTL_QUERYCAP_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_SET_I_FRAME_FAILED, "CAMERA_SET_I_FRAME_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_IOCTL_G_PARM_FAILED, "CAMERA_IOCTL_G_PARM_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_DISCONNECTED, "CAMERA_DISCONNECTED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_MALLOC_ERROR, "CAMERA_MALLOC_ERROR");
        // The text matches the constant name exactly as it is spelled, so a log search for the
        // name finds both.
        cameraErrorMap.put(CameraErrorMap.CANERA_NEED_KEY_FRAME, "CANERA_NEED_KEY_FRAME");
        cameraErrorMap.put(CameraErrorMap.CAMERA_NEW_ERROR, "CAMERA_NEW_ERROR");
        cameraErrorMap.put(CameraErrorMap.CAMERA_INIT_DEVICE_FAILED, "CAMERA_INIT_DEVICE_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_INIT_MAP_FAILED, "CAMERA_INIT_MAP_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_THREAD_CREATE_FAILED, "CAMERA_THREAD_CREATE_FAILED");
        cameraErrorMap.put(CameraErrorMap.CAMERA_JNI_NEW_FAIL, "CAMERA_JNI_NEW_FAIL");
        cameraErrorMap.put(CameraErrorMap.CAMERA_JNI_Get_CLASS, "CAMERA_JNI_Get_CLASS");
        cameraErrorMap.put(CameraErrorMap.CAMERA_JNI_Get_METHOD, "CAMERA_JNI_Get_METHOD");

    }
}
