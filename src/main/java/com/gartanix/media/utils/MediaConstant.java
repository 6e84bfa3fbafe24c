/*
 * Holds shared numeric status codes for media failures, grouped by range: audio record and track
 * errors in the 100s, connection and SDP errors in the 600s, and capture and camera errors in the
 * 700s. Next to these sit HTTP error codes and two string markers for invite version checks. Most
 * capture and camera codes from 701 upward come with a matching _MESSAGE string that gives
 * readable text for the same failure.
 */
package com.gartanix.media.utils;

public class MediaConstant {
    /**
     * Audio capture failures take 100 to 102, and the three codes below follow them with 103 to
     * 105.
     */
    public static final int AUDIO_RECORD_INIT_ERROR = 100;
    public static final int AUDIO_RECORD_START_ERROR = 101;
    public static final int AUDIO_RECORD_ERROR = 102;

    public static final int AUDIO_TRACK_ERROR = 103;
    public static final int AUDIO_TRACK_START_ERROR = 104;
    public static final int AUDIO_TRACK_INIT_ERROR = 105;

    /**
     * The 600-range codes are not declared in numeric order, so check the whole class for a value
     * before adding a new one.
     */
    public static final int DTLS_CONNECTION_FAILED = 603;
    public static final int ICE_CONNECTION_FAILED = 602;
    public static final int MULTIPLE_SDP_CREATE = 604;
    public static final int CREATE_SDP_ERROR = 605;

    public static final int SET_SDP_ERROR = 607;

    public static final int PLAY_CREATE_PEER_CONNECTION_FAIL = 608;
    /**
     * HTTP_ERR is the only negative value in this class.
     */
    public static final int HTTP_ERR = -400;
    public static final int HTTP_ERR_400 = 406;
    public static final int HTTP_ERR_500 = 407;

    /**
     * These two are string markers rather than numeric codes, and they have no paired message.
     */
    public static final String INVITE_MYSELF_VERSION_LOW = "myself_low";
    public static final String INVITE_OTHER_VERSION_LOW = "other_low";

    /**
     * From here on, each int code is declared next to a _MESSAGE string holding the text for that
     * failure.
     */
    public static final int OPEN_VIDEO_FILE_FAILED = 701;
    public static final String OPEN_VIDEO_FILE_FAILED_MESSAGE = "Failed to open video file for emulated camera";

    public static final int CAMERA2_ONLY_CAPTURING_TEXTURE = 702;
    public static final String CAMERA2_ONLY_CAPTURING_TEXTURE_MESSAGE = "Camera2 only supports capturing to texture. Either disable Camera2 or enable capturing to texture in the options";

    public static final int OPEN_CAMERA_FAILED = 703;
    public static final String OPEN_CAMERA_FAILED_MESSAGE = "Failed to open camera";

    public static final int CAPTURE_SCREEN_NOT_PERMISSION = 704;
    public static final String CAPTURE_SCREEN_NOT_PERMISSION_MESSAGE = "User didn't give permission to capture the screen";

    public static final int CAPTURE_SCREEN_PERMISSION_REVOKED = 705;
    public static final String CAPTURE_SCREEN_PERMISSION_REVOKED_MESSAGE = "User revoked permission to capture the screen";

    /**
     * The message strings vary in style: some are sentences and some are single camel-case tokens,
     * so callers should not parse them.
     */
    public static final int HAS_DISPOSE = 708;
    public static final String HAS_DISPOSE_MESSAGE = "hasDispose";

    public static final int HAS_STOP = 709;
    public static final String HAS_STOP_MESSAGE = "hasStop";

    public static final int STOP_FAIL = 710;
    public static final String STOP_FAIL_MESSAGE = "stopFail";

    public static final int CHANGE_CAPTURE_FORMAT_FAIL = 711;
    public static final String CHANGE_CAPTURE_FORMAT_FAIL_MESSAGE = "changeCaptureFormatFail";

    public static final int START_CAPTURE_FAIL = 712;
    public static final String START_CAPTURE_FAIL_MESSAGE = "startCaptureFail";

    public static final int INITIALIZE_CAPTURE_FAIL = 713;
    public static final String INITIALIZE_CAPTURE_FAIL_MESSAGE = "initializeCaptureFail";

    public static final int CREATE_VIDEO_CAPTURER_FAIL = 714;
    public static final String CREATE_VIDEO_CAPTURER_FAIL_MESSAGE = "createVideoCapturerFail";
    public static final int NOT_KNOWN_CAMERA_DEVICE = 715;
    public static final String NOT_KNOWN_CAMERA_DEVICE_MESSAGE = "notKnownCameraDevice";
    public static final int NO_CAMERAS_ATTACHED = 716;
    public static final String NO_CAMERAS_ATTACHED_MESSAGE = "noCamerasAttached";

    public static final int OTHER_RESONE = 717;
    public static final String OTHER_RESONE_MESSAGE = "otherResone";

    public static final int CAN_NOT_FIND_CAMERA = 718;
    public static final String CAN_NOT_FIND_CAMERA_MESSAGE = "Can not find camera device";

    public static final int CAMERA_ERROR = 719;
    public static final String CAMERA_ERROR_MESSAGE = "CameraError";

    public static final int CAMERA_DISCONNECTED = 720;
    public static final String CAMERA_DISCONNECTED_MESSAGE = "CameraDisconnected";

    public static final int CAMERA_FREEZED = 721;
    public static final String CAMERA_FREEZED_MESSAGE = "CameraFreezed";

    public static final int CAMERA_CLOSED = 722;
    public static final String CAMERA_CLOSED_MESSAGE = "CameraClosed";

    /**
     * It sits apart from the other 600-range codes, so search the whole class for a value before
     * reusing it.
     */
    public static final int CREATE_PEER_CONNECTION_FAIL = 607;

    /**
     * It fills the 707 slot between the screen-permission codes at 705 and HAS_DISPOSE at 708.
     */
    public static final int SCREEN_CAST_FAIL = 707;

    public static final String SCREEN_CAST_FAIL_MESSAGE = "screencastFail";

}
