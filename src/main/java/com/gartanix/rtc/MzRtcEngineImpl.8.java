package com.gartanix.rtc;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.media.entity.MeetingTimeTipEntity;
import com.gartanix.media.entity.NetworkErrorEntity;
import com.gartanix.media.entity.OpenWhiteboardEntity;
import com.gartanix.media.entity.SpeechContentEntity;
import com.gartanix.media.entity.SrsRestartEntity;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.SRSPublishInfo;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.Many.option.message.ResopnseOtherServerCmd;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.ResponseActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.ResponseActInvitees;
import com.gartanix.xmpp.entity.Many.room.closeroom.ResponseCloseRoom;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponseCmdInviteRoomBody;
import com.gartanix.xmpp.entity.SRS.RemoteVideoInfo;
import com.gartanix.xmpp.entity.SRS.ResponseSrsPg;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver,
        SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {
    private GallaVo mGallaVo;
    private MzRtcEngineListener mMzRtcEngineListener;
    /**
     * Width and height are kept as strings and parsed with parseInt when the server answers the
     * pull request.
     */
    private static class SubscribeVideoInfo {
        String mNumber;
        String mWidth;
        String mHeight;
        boolean mUserMediacodec;

        public SubscribeVideoInfo(String number, String width, String height, boolean useMediaCodec) {
            this.mNumber = number;
            this.mWidth = width;
            this.mHeight = height;
            this.mUserMediacodec = useMediaCodec;
        }
    }

    /**
     * Subscription requests still waiting for the server, keyed as number:resolution.
     */
    private final Map<String, SubscribeVideoInfo> mPendingSubscribeVideoMap = new HashMap<>();
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();
    private SRSRoomStatus mRoomStatus;
    private SRSPublishInfo mSRSPublishInfo;
    private String mRoomId = "";
    private VideoInfo mVideoInfo;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalAudioMuted;
    private boolean mEnabledSpeechRecognition;
    private boolean mLocalWindowsMax = false;

    /**
     * Retry counts per number: local publish and remote video share this map, while remote audio
     * uses its own.
     */
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();
    private final HashMap<String, Integer> mAudioReconnectionMap = new HashMap<>();
    private String mLocalNumber;

    private final HashMap<String, NetworkQuality> mNetworkQualityMap = new HashMap<>();

    private long mReportCount = 0;

    private void parseSendAudioInfo(JSONObject audioSenderJsonObject, MediaStatistics info) {
        // Integer division truncates: 64500 bytesPerSecond gives 64.
        info.setBitrate(audioSenderJsonObject.optInt("bytesPerSecond") / 1000);
        info.setRTT(audioSenderJsonObject.optInt("rtt"));
        info.setPacketLossRate(audioSenderJsonObject.optDouble("packetsLost"));
        info.setCodec(audioSenderJsonObject.optString("codec"));
    }

    private void parseReceiveAudioInfo(JSONObject audioReceiveJsonObject, MediaStatistics info) {
        info.setBitrate(audioReceiveJsonObject.optInt("bytesPerSecond") / 1000);
        info.setRTT(audioReceiveJsonObject.optInt("rtt"));
        info.setPacketLossRate(audioReceiveJsonObject.optDouble("packetsLost"));
        info.setCodec(audioReceiveJsonObject.optString("codec"));
        info.setJitterBufferDelay(audioReceiveJsonObject.optInt("jitterBufferCurrentDelayMs"));
    }

    /**
     * Outbound holds the local streams. PlayInfo holds one object per remote stream, with its
     * number under PlayStream and its stats under Inbound. Text that is not valid JSON ends in a
     * RuntimeException.
     */
    private void handleMediaStatistics(String statistics) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(statistics);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        List<MediaStatistics> videoSenderList = new ArrayList<>();
        List<MediaStatistics> audioReceiveList = new ArrayList<>();
        List<MediaStatistics> videoReceiveList = new ArrayList<>();
        List<MediaStatistics> videoList = new ArrayList<>();
        List<MediaStatistics> audioList = new ArrayList<>();

        JSONArray inboundJsonArray = jsonObject.optJSONArray("PlayInfo");
        JSONArray outboundJsonArray = jsonObject.optJSONArray("Outbound");
        // Only the last non-video outbound entry is kept as the audio sender.
        MediaStatistics audioSender = null;
        if (outboundJsonArray != null) {
            for (int i1 = 0; i1 < outboundJsonArray.length(); i1++) {
                JSONObject outboundJsonObject = outboundJsonArray.optJSONObject(i1);
                String outboundType = outboundJsonObject.optString("type");
                MediaStatistics info = new MediaStatistics();
                info.setNumber(mLocalNumber);
                if (TextUtils.equals(outboundType, "video")) {
                    parseSendVideoInfo(outboundJsonObject, info);
                    info.setType(1);
                    videoList.add(info);
                    videoSenderList.add(info);
                } else {
                    info.setType(2);
                    parseSendAudioInfo(outboundJsonObject, info);
                    audioList.add(info);
                    audioSender = info;
                }
            }
        }
        if (inboundJsonArray != null && inboundJsonArray.length() > 0) {
            for (int i = 0; i < inboundJsonArray.length(); i++) {
                JSONObject playInfoJsonObject = inboundJsonArray.optJSONObject(i);
                JSONArray inboundJsonArray1 = playInfoJsonObject.optJSONArray("Inbound");
                String number = playInfoJsonObject.optString("PlayStream");
                if (inboundJsonArray1 != null) {
                    // Only the first Inbound entry of each remote stream is read.
                    JSONObject inboundJsonObject = inboundJsonArray1.optJSONObject(0);
                    String inboundType = inboundJsonObject.optString("type");
                    MediaStatistics info = new MediaStatistics();
                    info.setNumber(number);
                    if (TextUtils.equals(inboundType, "video")) {
                        parseReceiveVideoInfo(inboundJsonObject, info);
                        videoList.add(info);
                        videoReceiveList.add(info);
                    } else {
                        info.setType(4);
                        parseReceiveAudioInfo(inboundJsonObject, info);
                        audioList.add(info);
                        audioReceiveList.add(info);
                    }
                }
            }

        }
        // While the local window is maximized and the enlarged capture formats include H264, the
        // listener's video list is rebuilt from those formats, one entry per format. This drops
        // remote video entries from that list only. The sender list sent to the server is a
        // separate list and is unaffected.
        if (mLocalWindowsMax && mVideoInfo != null && RtcUtil.containsH264(mVideoInfo.getEnlargeCaptureVideoFormats())) {
            videoList.clear();
            List<VideoFormat> videoFormats = mVideoInfo.getEnlargeCaptureVideoFormats();
            for (VideoFormat format : videoFormats) {
                MediaStatistics info = new MediaStatistics();
                info.setNumber(mLocalNumber);
                info.setWidth(format.getWidth());
                info.setHeight(format.getHeight());
                info.setEncodeFrameRate(format.getFPS());
                info.setCodec(format.getVideoType().getValue());
                info.setType(1);
                videoList.add(info);
            }
        }
        if (mRoomStatus != null) {
            // Room stats go to the server on every tenth callback, starting with the first, since
            // the count starts at 0. The count only advances while a room status is set.
            if (mReportCount % 10 == 0) {
                RtcUtil.sendRoomStatsToServer(mRoomStatus.getSessionId(), mRoomStatus.getRoomId(),
                        audioSender, videoSenderList, audioReceiveList, videoReceiveList);
            }
            mReportCount++;
            runOnListenerThread(() -> mMzRtcEngineListener.onStatistics(audioList, videoList));
        }
    }

    private void handleConnectError(String number, boolean isVideo) {
        // Outside a room call there is no retry: the first failure is reported as a camera failure
        // at once.
        if (!isRoomCall()) {
            runOnListenerThread(() -> mMzRtcEngineListener.onConnectionFail());
            runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(number, MediaDevice.CAMERA,
                    MediaStreamState.FAIL));
            return;
        }
        if (TextUtils.equals(number, mLocalNumber)) {
            // 如果是推流失败，那么需要发起重新推流
            int errorCount = mReconnectionMap.get(number) == null ? 0 : mReconnectionMap.get(number);
            ViiRTCLog.i("MzRtcEngine", number + " 重新尝试推流，失败次数: " + errorCount);
            // Each number gets three retries: failures counted 0, 1 and 2 retry, and the fourth
            // failure gives up. Removing the entry below lets a later publish failure start again
            // from zero.
            if (errorCount < 3) {
                mReconnectionMap.put(number, errorCount + 1);
                mGallaVo.stopSrsPublish();
                mGallaVo.setSrsPublishInfo(mSRSPublishInfo);
            } else {
                // After giving up on publishing, the camera track count and audio publish type are
                // cleared so the saved publish info no longer carries media. The local flags are
                // set to muted and video off, and the server is told through XmppManager before
                // the listener hears of the failure.
                mReconnectionMap.remove(number);
                mGallaVo.stopSrsPublish();
                mSRSPublishInfo.setCameraTrackCount(0);
                mSRSPublishInfo.setTalvoToCamera(null);
                mSRSPublishInfo.setAudioPublishType(0);
                mLocalAudioMuted = true;
                mLocalVideoEnabled = false;
                XmppManager.actOpenSrsMic();
                XmppManager.actCloseSrsVideo();
                runOnListenerThread(() -> {
                    mMzRtcEngineListener.onConnectionFail();

                    mMzRtcEngineListener.onUserMediaStreamStateChanged(number, MediaDevice.CAMERA,
                            MediaStreamState.FAIL);
                });
            }
            return;
        }
        // Video and audio failures are counted in separate maps, so three video retries for a
        // number do not use up its audio retries.
        HashMap<String, Integer> reconnectionMap = isVideo ? mReconnectionMap : mAudioReconnectionMap;
        int errorCount = reconnectionMap.get(number) == null ? 0 : reconnectionMap.get(number);
        ViiRTCLog.i("MzRtcEngine", number + " isVideo " + isVideo + " 重新尝试拉流，失败次数: " + errorCount);
        if (errorCount < 3) {
            reconnectionMap.put(number, errorCount + 1);
            SRSPlayInfo playInfo = getSubscribeInfo(mSubscribeVideoInfoList, number);
            // The counter has already been raised here, but with no play entry for the number
            // nothing is resent and the listener is not called.
            if (playInfo == null) {
                return;
            }
            if (isVideo) {
                int width = playInfo.getVideoWidth();
                int height = playInfo.getVideoHeight();
                // The list is pushed twice, first with the size zeroed and then with the saved
                // size, so the engine sees this stream's video dropped and then requested again. A
                // single push with unchanged values would present no change to act on.
                playInfo.setVideoWidth(0);
                playInfo.setVideoHeight(0);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                playInfo.setVideoWidth(width);
                playInfo.setVideoHeight(height);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            } else {
                // Same two-step push as for video, toggling only the audio flag, so the audio pull
                // is dropped and then requested again.
                playInfo.setAudio(false);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                playInfo.setAudio(true);
                mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            }
            runOnListenerThread(() -> mMzRtcEngineListener.onTryToReconnect());
        } else {
            ViiRTCLog.i("MzRtcEngine", number + " isVideo " + isVideo + " 多次创建链接失败");
            runOnListenerThread(() -> {
                mMzRtcEngineListener.onConnectionFail();

                mMzRtcEngineListener.onUserMediaStreamStateChanged(number, isVideo ? MediaDevice.CAMERA : MediaDevice.MICROPHONE,
                        MediaStreamState.FAIL);
            });
        }
    }

    // 根据分辨率获取订阅的视频信息
    private SubscribeVideoInfo getPendingSubscribeVideo(String number, int resolution) {
        // Keys have the form number:resolution, for example 1001:2. If there is no exact match,
        // any key containing the number is used, and with several candidates the last one in
        // HashMap iteration order wins.
        String key = number + ":" + resolution;
        SubscribeVideoInfo info = mPendingSubscribeVideoMap.get(key);
        if (info != null) return info;
        String find = "";
        for (String s : mPendingSubscribeVideoMap.keySet()) {
            if (s.contains(number)) {
                find = s;
            }
        }
        return mPendingSubscribeVideoMap.get(find);
    }


    @Subscribe
    public void onResponseSrsPg(ResponseSrsPg responseSrsPg) {
        ViiRTCLog.i("MzRtcEngine", "onResponseSrsPg " + responseSrsPg.getRemoteVideo());
        runOnWorkThread(() -> {
            // Responses arriving after the engine is gone are dropped.
            if (mGallaVo == null) return;
            List<RemoteVideoInfo> remoteVideoInfoList = responseSrsPg.getRemoteVideo();
            for (RemoteVideoInfo info : remoteVideoInfoList) {
                String number = info.getNumber();
                // Resolution must be a decimal integer string, otherwise parseInt throws on the
                // work thread.
                int resolution = Integer.parseInt(info.getResolution());
                String  key = number + ":" + resolution;
                SubscribeVideoInfo subscribeVideoInfo = getPendingSubscribeVideo(number, resolution);
                SRSPlayInfo subscribeInfo = getSubscribeInfo(mSubscribeVideoInfoList, info.getNumber(), resolution);
                Log.e("MzRtcEngine", "onResponseSrsPg" + mPendingSubscribeVideoMap.keySet());
                if (subscribeVideoInfo != null) {
                    // The pending request is consumed once the server has answered for it.
                    mPendingSubscribeVideoMap.remove(key);
                    String publicIp = info.getPullStreamIp();
                    int publicPort = info.getPullStreamPort();
                    int width = Integer.parseInt(subscribeVideoInfo.mWidth);
                    int height = Integer.parseInt(subscribeVideoInfo.mHeight);
                    if (subscribeInfo == null) {
                        ViiRTCLog.i("MzRtcEngine", "创建链接 new SRSPlayInfo Number: " + number);
                        subscribeInfo = new SRSPlayInfo(number, publicIp, publicPort, false,
                                "Camera", width, height, publicIp,
                                publicPort, subscribeVideoInfo.mUserMediacodec);
                        mSubscribeVideoInfoList.add(subscribeInfo);
                   } else if (!subscribeInfo.isPlayVideo()){
                        subscribeInfo.setVideoWidth(width);
                        subscribeInfo.setVideoHeight(height);
                        subscribeInfo.setVideoSrsIp(publicIp);
                        subscribeInfo.setVideoSrsPort(publicPort);
                        subscribeInfo.setUseMediaCodec(subscribeVideoInfo.mUserMediacodec);
                    }
                    ViiRTCLog.i("MzRtcEngine", "创建链接 Number: " + number + " Width: " + width + " Height: " + height + " UserMediacodec " + subscribeVideoInfo.mUserMediacodec);
                }
            }
            // The whole list is pushed once after the loop, even when no pending request matched.
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
        });
    }

    @Subscribe
    public void onReceiveServerCmd(ResopnseOtherServerCmd cmd) {
        Log.e("MzRtcEngine", "onReceiveServerCmd " + cmd);
        runOnWorkThread(() -> {
            switch (cmd.getAction()) {
                case "cmd_open_srs_mic":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.OPEN_MIC));
                    break;
                case "cmd_close_srs_mic":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.CLOSE_MIC));
                    break;
                case "cmd_open_srs_video":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.OPEN_VIDEO));
                    break;
                case "cmd_close_srs_video":
                    runOnListenerThread(() -> mMzRtcEngineListener.onReceivedRequest(RequestType.CLOSE_VIDEO));
                    break;
                case "cmd_leave_srs_room":
                    // A leave command from the server hangs up directly, not through the listener.
                    hangup(false);
                    break;
                default:
                    break;
            }
        });
    }

    @Subscribe
    public void onOpenWhiteboardAnswer(OpenWhiteboardEntity entity) {
        runOnListenerThread(() -> mMzRtcEngineListener.onOpenWhiteboardResult(entity.return_code));
    }

    @Subscribe
    public void onReceiveRoomInvite(ResponseCmdInviteRoomBody body) {
        Log.e("MzRtcEngine", "onReceiveRoomInvite " + body);
        runOnWorkThread(() -> {
            if (body.isP2P()) {
                // Only P2P invites switch into the meeting; other invites are logged and ignored.
                switchToMeetingInternal(body.getRoomId(), false, false);
            }
        });
    }

    @Subscribe
    public void onMeetingTimeTip(MeetingTimeTipEntity entity) {
        runOnListenerThread(() -> mMzRtcEngineListener.onMeetingTimeTip(entity.getRemainingMinutes()));
    }

    @Subscribe
    public void onMeetingClosed(ResponseCloseRoom closeRoom) {
        Log.e("MzRtcEngine", "onReceiveMeetingClosed " + closeRoom);
        runOnWorkThread(() -> {
            // A close for any room other than the current one is ignored.
            if (!TextUtils.equals(closeRoom.getRoomId(), mRoomId)) {
                return;
            }
            CallEndReason reason;
            // Duration-limit closes are split by member level: only "pro" counts as member.
            if (TextUtils.equals(closeRoom.getCloseReasonCode(), "DURATION_LIMIT")) {
                if (TextUtils.equals(closeRoom.getMemberLevelCode(), "pro")) {
                    reason = CallEndReason.SERVER_TIME_LIMIT_MEMBER;
                } else {
                    reason = CallEndReason.SERVER_TIME_LIMIT_NON_MEMBER;
                }
            } else {
                reason = CallEndReason.SERVER_ROOM_CLOSED;
            }
            hangup(false, false, reason);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteResult(ResponseActInviteBody responseActInviteBody) {
        Log.e("MzRtcEngine", "onInviteResult " + responseActInviteBody);
        List<ResponseActInvitees> invitees = responseActInviteBody.getInvitees();
        for (ResponseActInvitees info : invitees) {
            boolean returnCode = info.getReturn_code();
            // Only failed invitees are reported, with failCode == null passed as the success flag.
            if (!returnCode) {
                InviteFailCode failCode = parseInviteResult("1", info.getStatus(),
                        "1", "");
                if (mMzRtcEngineListener != null)
                    runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(info.getNumber(), failCode == null, failCode));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSrsRestart(SrsRestartEntity srsRestartEntity) {
        ViiRTCLog.i("MzRtcEngine", "onReceiveSrsRestart");
        runOnWorkThread(() -> {
            if (mGallaVo == null) return;
            String ip = srsRestartEntity.getSrsIp();
            int port = Integer.parseInt(srsRestartEntity.getSrsPort());
            String publicIp = mGallaVo.getSrsRoomInfo().getPublishSRSIP();
            int publicPort = mGallaVo.getSrsRoomInfo().getPublishSRSPort();
            ViiRTCLog.i("MzRtcEngine", "publishIp " + publicIp + " publicPort " + publicPort +
                    " ip " + ip + " port ");
            // Publishing is restarted only when the restarted server is the one being published
            // to. Publishing stops first, then moves to the new address.
            if (TextUtils.equals(publicIp, ip) && publicPort == port) {
                mGallaVo.stopSrsPublish();
                int newPort = Integer.parseInt(srsRestartEntity.getSrsPortNew());
                mGallaVo.updatePublishSRS(srsRestartEntity.getSrsIpNew(), newPort);
                startPublishStream();
            }
            List<SRSPlayInfo> audioList = new ArrayList<>();
            for (SRSPlayInfo playInfo : mSubscribeVideoInfoList) {
                ViiRTCLog.i("MzRtcEngine", "ip " + ip + " port " + port +
                        " VideoSrsIp " + playInfo.getVideoSrsIp() + " AudioSrsPort " + playInfo.getAudioSrsPort());
                // Matching video entries get size 0 in the pushed list and are not restored here.
                // The listener is asked to resubscribe instead.
                if (TextUtils.equals(playInfo.getVideoSrsIp(), ip) && playInfo.getVideoSrsPort() == port) {
                    playInfo.setVideoHeight(0);
                    playInfo.setVideoWidth(0);
                }
                // Only entries that had audio on are remembered, so after the second push they
                // come back with audio and the others stay off.
                if (TextUtils.equals(playInfo.getAudioSrsIp(), ip) && playInfo.getAudioSrsPort() == port) {
                    if (playInfo.isAudio()) {
                        audioList.add(playInfo);
                    }
                    playInfo.setAudio(false);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            for (SRSPlayInfo info : audioList) {
                info.setAudio(true);
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            runOnListenerThread(() -> mMzRtcEngineListener.onReSubscribeVideoStream());
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceToTextResult(SpeechContentEntity speechContentEntity) {
        if (mEnabledSpeechRecognition) {
            runOnListenerThread(() -> {
                // Type 0 is a final result; any other value is treated as partial.
                AudioRecognizeType type = speechContentEntity.getType() == 0 ? AudioRecognizeType.FINAL : AudioRecognizeType.PARTIAL;
                mMzRtcEngineListener.onAudioRecognizeResult(speechContentEntity.getNumber(),
                        type, speechContentEntity.getText(), speechContentEntity.getStash(), speechContentEntity.getItemId());
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNetworkError(NetworkErrorEntity entity) {
        Log.e("MzRtcEngine", "onUserNetworkError " + entity.from + " " +entity.stream);
        Log.e("MzRtcEngine", "onUserNetworkError " + mNetworkQualityMap.keySet());
        String number = entity.from;
        // For type 1 the number is the sender. Otherwise it is the first path segment of the
        // stream, for example "1001/camera" gives "1001".
        if (entity.type != 1) {
            number = entity.stream.split("/")[0];
        }
        ArrayList<NetworkQuality> qualityArrayList = new ArrayList<>();
        qualityArrayList.add(new NetworkQuality(number, entity.stream, entity.type));
        // The listener is called directly on the EventBus main thread, not through
        // runOnListenerThread.
        mMzRtcEngineListener.onNetworkQuality(qualityArrayList);
    }

}
