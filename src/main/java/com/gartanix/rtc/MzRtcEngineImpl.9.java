package com.gartanix.rtc;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.sdk.gallavo.ConnectionInfo;
import com.gartanix.sdk.gallavo.P2PInfo;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.video.entity.WrapperVideoFrame;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoCandidates;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRequest;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRespone;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

/**
 * RTC 通话引擎实现
 */
public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {

    private boolean mConnected;
    /**
     * Checked first by the work-thread callbacks so events arriving while closing are ignored.
     */
    private boolean mClosing;

    private static class RemoteUserInfo {
        String mNumber;
        String mJid;
        String mVersion;
        String mNickName;
        String mAvatarUrl;

        public RemoteUserInfo(String number, String jid, String nickname, String version, String avatarUrl) {
            this.mNumber = number;
            this.mJid = jid;
            this.mVersion = version;
            this.mNickName = nickname;
            this.mAvatarUrl = avatarUrl;
        }

        /**
         * The sender address is kept as the jid used for replies.
         */
        public RemoteUserInfo(ResponeCallVideo responeCallVideo) {
            this(responeCallVideo.getContent().getMzNumber(), responeCallVideo.getFrom(), responeCallVideo.getContent().getNickName(), responeCallVideo.getVersion(), responeCallVideo.getContent().getAvatarID());
        }

        public RemoteUserInfo(ResponseQueryUserInfo responseQueryUserInfo) {
            this(responseQueryUserInfo.getMzNum(), responseQueryUserInfo.getJid(), responseQueryUserInfo.getNickName(), responseQueryUserInfo.getXmpp_ver(), responseQueryUserInfo.getAvatarID());
        }
    }

    /**
     * Width and height are kept as strings.
     */
    private static class SubscribeVideoInfo {
        String mNumber;
        String mWidth;
        String mHeight;
        boolean mUserMediacodec;

        public SubscribeVideoInfo(String number, String width, String height, boolean useMediacodec) {
            this.mNumber = number;
            this.mWidth = width;
            this.mHeight = height;
            this.mUserMediacodec = useMediacodec;
        }
    }

    private String mLocalNumber;
    private boolean mReStartCamera;
    private boolean mRemoteAudioMuted;
    private GallaVo mGallaVo;
    private VideoInfo mVideoInfo;
    private final Context mContext;
    private String mSessionId;
    private P2PInfo mP2PInfo;
    /**
     * 记录重连的通道号 , 如果为空则连接完成
     */
    private final List<String> mReconnectionNumeberList = new ArrayList<>();
    private boolean mShareMode;
    private boolean mEnabledSpeechRecognition;
    private MzRtcEngineListener mMzRtcEngineListener;
    private boolean mIsInitiator;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private RemoteUserInfo mRemoteUserInfo;
    private boolean mLocalRenderEnabled = true;
    private boolean mIsLocalFirstFrame = true;
    private int mHotspotX;
    private int mHotspotY;
    private final SpeechRecognitionController mSpeechRecognitionController;


    @Override
    public void onMessage(int infoType, String info, String errInfo) {
        // 3001 (statistics) and 3002 (cursor) skip this log and the work-thread print.
        if (infoType != 3001 && infoType != 3002) {
            ViiRTCLog.i("MzRtcEngine","onMessage " + infoType + " info " + info + " errInfo " + errInfo);
        }
        runOnWorkThreadNotPrint(() -> {
            // Checked on the work thread so messages queued before close are dropped.
            if (mClosing) {
                return;
            }
            switch (infoType) {
                case 1001 -> {
                    // Treated as a camera error unless errInfo holds both "ViiScreen GH" and "Not
                    // Exist"; empty or null errInfo always counts. The flag set here is consumed
                    // by the 1006 branch.
                    if (TextUtils.isEmpty(errInfo) || (!errInfo.contains("ViiScreen GH") || !errInfo.contains("Not Exist"))) {
                        // 发布端摄像头异常 , 反复重启
                        mReStartCamera = true;
                        runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_ERROR));
                    }
                }

                case 1002 -> {
                    runOnListenerThread(() -> mMzRtcEngineListener.onSwitchDeviceResult(true, MediaDevice.CAMERA));
                }

                case 3001 -> {
                    if (isRoomCall()) {
                        handleMediaStatistics(info);
                    } else {
                        handleP2PMediaStatistics(info);
                    }
                }

                case 1006 -> {
                    Log.e("MzRtcEngine", "Info " + info);
                    if (errInfo != null && errInfo.contains("Permission") && errInfo.contains("false")) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_ERROR));
                    } else {
                        // 重启初始摄像头
                        if (mReStartCamera) {
                            // Reapplying the current format list and publish info, or P2P info,
                            // with their own values restarts capture. Only the room branch clears
                            // mReStartCamera, so in P2P every later 1006 repeats the restart.
                            if (isRoomCall()) {
                                mReStartCamera = false;
                                mGallaVo.setUVCCaptureFormatList(mGallaVo.getUVCCaptureFormatList(), null);
                                mGallaVo.setSrsPublishInfo(mGallaVo.getSrsPublishInfo());
                            } else {
                                mGallaVo.setUVCCaptureFormatList(mGallaVo.getUVCCaptureFormatList(), null);
                                mGallaVo.updateP2PInfo(mP2PInfo);
                            }
                        }
                        if (!isRoomCall()) {
                            JSONObject connectInfo;
                            try {
                                // A null or malformed errInfo surfaces as a RuntimeException on
                                // the work thread.
                                connectInfo = new JSONObject(errInfo);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            int productId = 0;
                            String productName = connectInfo.optString("ProductName");
                            String deviceName = connectInfo.optString("DeviceName");
                            int streamCount = connectInfo.optInt("StreamCount");// 流的数量 1单流 2又流 ... n 多流
                            int id = connectInfo.optInt("ProductId"); // uvc 亮流产品id
                            // A single-stream camera is always stored under product id 0, whatever
                            // ProductId says; StreamCount 2 with ProductId 5 stores "5".
                            if (streamCount == 1) {
                                productId = 0;
                            } else {
                                productId = id;
                            }
                            // The key is the two names joined with no separator.
                            String deviceUuid = productName + deviceName;
                            UVCCameraManager.CameraInfo cameraInfo = new UVCCameraManager.CameraInfo(productId, "", streamCount);
                            UVCCameraManager.getInstance(mContext).addCameraInfo(deviceUuid, cameraInfo);
                            AudioVideoSettingService.getInstance().update(String.valueOf(productId));
                        }
                    }
                }

                case 4001 -> {
                    if (mVideoInfo != null) {
                        List<VideoFormat> encodeVideoFormats = mVideoInfo.getEncodeVideoFormats();
                        // Share mode reports screen info instead of encode formats, but still only
                        // when mVideoInfo is set.
                        if (mShareMode) {
                            reportDeviceScreenInfo();
                        } else {
                            reportVideoInfo(encodeVideoFormats);
                        }
                    }
                }

                case 6001 -> {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    String type = jsonObject.optString("Type");
                    String event = jsonObject.optString("Event");
                    if (TextUtils.equals(type, "ConnectSRSFailed")) {
                        // "Stream"  推送的编号
                        String stream = jsonObject.optString("Stream");
                        // Only Event "PlayVideo" counts as video; any other event is handled as
                        // audio.
                        boolean video = TextUtils.equals("PlayVideo", event);
                        handleConnectError(stream, video);
                    }
                }

                case 1005 ->{
                    runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.VIDEO_STREAM_EXCEPTION));
                }
                case 1004 -> {
                    runOnListenerThread(() -> mMzRtcEngineListener.onVideoError(VideoErrorType.CAMERA_TIMEOUT));
                }
                case 3002 -> {
                    JSONObject cursorJsonInfo;
                    try {
                        cursorJsonInfo = new JSONObject(info);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    int buildImage = cursorJsonInfo.optInt("ImageData");
                    int imageSize = cursorJsonInfo.optInt("ImageSize");
                    int cursorShow = cursorJsonInfo.optInt("ShowCursor");
                    boolean showCursor = cursorShow == 1;
                    Bitmap bitmap = null;
                    int screenW = 0;
                    int screenH = 0;
                    // Only messages with ImageData 1 carry a bitmap and screen size; otherwise the
                    // bitmap stays null and screenW and screenH stay 0.
                    if (buildImage == 1) {
                        byte[] cursor = new byte[64 * 1024];
                        int cursorLength = mGallaVo.readCursorData(cursor, imageSize);

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;

                        // The decode reads cursorLength bytes from the 64 KiB buffer; bytes that
                        // don't decode give a null bitmap.
                        bitmap = BitmapFactory.decodeByteArray(cursor, 0, cursorLength);
                        // 热点坐标 相对视频流
                        mHotspotX = cursorJsonInfo.optInt("HotspotX");
                        mHotspotY = cursorJsonInfo.optInt("HotspotY");
                        // 屏幕的宽和高
                        screenW = cursorJsonInfo.optInt("ScreenW");
                        screenH = cursorJsonInfo.optInt("ScreenH");
                    }
                    // 坐标 是相对于源视频流坐标(即分辨率)
                    int x = cursorJsonInfo.optInt("X");
                    int y = cursorJsonInfo.optInt("Y");
                    // 当前视频流的宽和高
                    int encodeW = cursorJsonInfo.optInt("EncodeWidth");
                    int encodeH = cursorJsonInfo.optInt("EncodeHeight");

                    Bitmap finalBitmap = bitmap;
                    int finalScreenW = screenW;
                    int finalScreenH = screenH;
                    boolean finalShowCursor = showCursor;
                    // The position is shifted by the hotspot, for example X 100 with HotspotX 8
                    // gives 92. The hotspot fields are read when the listener task runs, not when
                    // it is queued.
                    runOnListenerThread(() -> mMzRtcEngineListener.onCursorInfo(finalBitmap, x - mHotspotX, y - mHotspotY,
                            encodeW, encodeH, finalScreenW, finalScreenH, finalShowCursor));
                }
                default -> {
                }
            }
        });
    }

    @Override
    public void onVideoFrame(String number, String userNumber, VideoFrame videoFrame) {
        if (mClosing) {
            return;
        }
        checkScreenVideoFrame(number);
        if (!isRoomCall()) {
            if (TextUtils.equals("Local", number)) {
                // The background is cleared once, on the first local P2P frame.
                if (mIsLocalFirstFrame) {
                    mIsLocalFirstFrame = false;
                    runOnListenerThread(() -> mLocalSurfaceViewRenderer.setBackgroundResource(0));
                }
                // P2P frames go straight to the renderers on the callback thread; room frames go
                // through EventBus and the listener.
                mLocalSurfaceViewRenderer.onFrame(videoFrame);
            } else {
                mRemoteSurfaceViewRenderer.onFrame(videoFrame);
            }
        } else {
            boolean local = TextUtils.equals(number, "Local");

            if (local) {
                // "Local" is renamed to the local number before wrapping, so subscribers never see
                // "Local".
                number = mLocalNumber;
            }
            WrapperVideoFrame wrapperVideoFrame = new WrapperVideoFrame(number, "", videoFrame, userNumber);

            // A disabled local render drops the frame before both EventBus and the listener,
            // though the wrapper is already built.
            if (local && !mLocalRenderEnabled) {
                return;

            }
            EventBus.getDefault().post(wrapperVideoFrame);

            String finalNumber = number;
            // Retained before the hop to the listener thread so the frame outlives this callback;
            // the release runs even when no listener is set, keeping retain and release paired.
            videoFrame.retain();
            runOnListenerThread(() -> {
                MzRtcEngineListener listener = this.mMzRtcEngineListener;
                if (listener != null) {
                    listener.onFrame(finalNumber, videoFrame);
                }
                videoFrame.release();
            });
        }
    }


    @Override
    public void onLocalSDP(String number, String sdp, String id) {
        Log.e("MzRtcEngine", "onLocalSDP");
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            // The initiator takes the session id from this callback; it needs both saved query
            // results and mRemoteUserInfo to be set.
            if (mIsInitiator) {
                mSessionId = id;
                ResponseQueryUserInfo responseQueryUserInfo = ParseXmppRecvUserInfo.saveQueryOwenInfo;
                ResponseQueryUserInfo otherQueryResponse = ParseXmppRecvUserInfo.saveQueryOtherInfo;
                CallVideoRequestContent callVideoRequestContent = new CallVideoRequestContent(responseQueryUserInfo.getNickName(),
                        responseQueryUserInfo.getMzNum(), responseQueryUserInfo.getMobile(), otherQueryResponse.getStun2(),
                        otherQueryResponse.getTurn2(), otherQueryResponse.getP2p_A(), otherQueryResponse.getP2p_B(), "0",
                        "stream", sdp, otherQueryResponse.getAvatarID(), otherQueryResponse.getP2pA(), otherQueryResponse.getP2pB());
                CallVideoRequest callVideoRequest = new CallVideoRequest(mRemoteUserInfo.mJid, id, mRemoteUserInfo.mVersion, callVideoRequestContent);
                XmppManager.callVideoOffer(callVideoRequest);
            } else {
                // 应答时使用已保存的会话 id , 而不是 onLocalSDP 的 id 参数
                CallVideoResponeContent callVideoResponeContent = new CallVideoResponeContent("stream", sdp);
                CallVideoRespone callVideoRespone = new CallVideoRespone(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, callVideoResponeContent);
                XmppManager.callVideoAnswer(callVideoRespone);
            }
        });
    }

    @Override
    public void onLocalCandidate(int index, String candidate, String sdpMid) {
        // Runs on the callback thread and sends with whatever mSessionId holds at that moment.
        if (mRemoteUserInfo != null) {
            CallVideoCandidatesContent callVideoCandidatesContent = new CallVideoCandidatesContent(sdpMid, candidate, index);
            CallVideoCandidates callVideoCandidates = new CallVideoCandidates(mRemoteUserInfo.mJid, mSessionId, mRemoteUserInfo.mVersion, callVideoCandidatesContent);
            XmppManager.callVideoCandidates(callVideoCandidates);
        }
    }

    @Override
    public void enableLocalAudio(boolean enabled) {

    }

    @Override
    public void rejectCall() {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void onAudioLevel(String number, int volume) {
        // "Local" and "Remote" map to real numbers; any other number passes through unchanged.
        if (mMzRtcEngineListener != null) {
            if (TextUtils.equals(number, "Local")) {
                number = mLocalNumber;
            } else if (TextUtils.equals(number, "Remote")) {
                number = getRemoteUserNumber();
            }
            mMzRtcEngineListener.onUserVoiceVolume(number, volume);
        }
    }

    @Override
    public void onConnectionChange(String state, ConnectionInfo connectionInfo) {
        ViiRTCLog.i("MzRtcEngine", "onConnectionChange state: " + state + " connectionInfo " + connectionInfo);
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            // Any state other than "Connected", Closed included, clears mConnected.
            mConnected = TextUtils.equals(state, "Connected");
            String streamNumber = connectionInfo.getStreamNumber();
            boolean video = connectionInfo.isVideo();
            switch (state) {
                case "Connected" -> {
                    // Streams are tracked per number. Disconnected adds without a duplicate check
                    // and remove drops one occurrence, so two Disconnected events for a stream
                    // need two Connected or Closed events.
                    mReconnectionNumeberList.remove(streamNumber);
                    // Reapplies the remote mute after every connect.
                    muteRemoteAudio(mRemoteAudioMuted);
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onCallConnected());

                        // onCallConnected fires for every stream; recovery and the CONNECTED
                        // stream state only once no stream is pending.
                        if (mReconnectionNumeberList.isEmpty()) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onConnectionRecovery();
                                mMzRtcEngineListener.onUserMediaStreamStateChanged(streamNumber, video ? MediaDevice.CAMERA : MediaDevice.MICROPHONE, MediaStreamState.CONNECTED);
                            });
                        }
                    }
                }
                case "Closed" -> {
                    mReconnectionNumeberList.remove(connectionInfo.getStreamNumber());
                    if (mReconnectionNumeberList.isEmpty()) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onConnectionRecovery());
                    }
                }
                case "Disconnected" -> {
                    mReconnectionNumeberList.add(streamNumber);
                    runOnListenerThread(() -> {
                        mMzRtcEngineListener.onTryToReconnect();
                        mMzRtcEngineListener.onUserMediaStreamStateChanged(streamNumber, video ? MediaDevice.CAMERA : MediaDevice.MICROPHONE, MediaStreamState.DISCONNECTED);
                    });
                }
                // Failed leaves the stream in the reconnect list.
                case "Failed" -> handleConnectError(streamNumber, connectionInfo.isVideo());
                default -> {
                }
            }
        });
    }

    /**
     * Ten 320-byte chunks, 3200 bytes in all; count says how many chunks are filled. Each callback
     * writes at count * 320, so len above 320 spills into the next chunk, and on the tenth chunk
     * past the array end.
     */
    byte[] data = new byte[10 * 320];
    int count = 0;

    @Override
    public void onProcessedAudioBuffer(ByteBuffer buffer, int len) {
        runOnWorkThreadNotPrint(() -> {
            // Absolute get(i) leaves the buffer position unchanged; the copy runs later, on the
            // work thread.
            for (int i = 0; i < len; i++) {
                data[count * 320 + i] = buffer.get(i);
            }
            count++;
            // After the tenth chunk the whole array goes to recognition and count returns to 0, so
            // the same array is refilled for the next batch.
            if (count == 10) {
                mSpeechRecognitionController.recognition(data);
                count = 0;
            }
        });

    }

    @Override
    public void onConnected(List<String> number) {
        // Runs on the callback thread and notifies only when the local number is included.
        if (number.contains(mLocalNumber)) {
            runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeConnected());
        }
    }

    @Override
    public void onResult(List<String> number, String recognitionText, String messageId, int type, String translateText) {
        Log.e("MzRtcEngine", "number" + number + " type " + type + " onResult " + recognitionText);
        runOnWorkThread(() -> {
            if (mClosing) {
                return;
            }
            if (number.contains(mLocalNumber)) {
                AudioRecognizeType audioRecognizeType;
                // 0 is FINAL, 1 is PARTIAL, any other value TRANSLATE.
                if (type == 0) {
                    audioRecognizeType = AudioRecognizeType.FINAL;
                } else if (type == 1) {
                    audioRecognizeType = AudioRecognizeType.PARTIAL;
                } else {
                    audioRecognizeType = AudioRecognizeType.TRANSLATE;
                }
                runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeResult(mLocalNumber, audioRecognizeType, recognitionText, messageId, translateText));
            }
            // Sent to the remote unless the list is exactly the local number alone; [local, "123"]
            // both shows locally and sends.
            if (number.size() != 1 || !number.contains(mLocalNumber)) {
                sendVoiceTextToRemote(number, recognitionText, messageId, type, translateText);
            }
        });
    }

    @Override
    public void onError(List<String> number, int errorCode) {
        ViiRTCLog.i("MzRtcEngine","Speech onError " + errorCode);
        runOnWorkThread(() -> {
            // Errors not involving the local number are ignored; unlike the other callbacks there
            // is no mClosing check.
            if (!number.contains(mLocalNumber)) {
                return;
            }
            if (mEnabledSpeechRecognition) {
                AudioRecognizeError error = errorCode == 0 ? AudioRecognizeError.LIMIT : AudioRecognizeError.FAIL;
                runOnListenerThread(() -> mMzRtcEngineListener.onAudioRecognizeError(error));
            }

            // Error code 0 (LIMIT) stops recognition even when notifications are disabled.
            if (errorCode == 0) {
                stopSpeechRecognize();
            }
        });
    }

    @Override
    public void onStopRender(String userNumber) {

    }
}
