package com.gartanix.rtc;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.SRSRoomInfo;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallControlOption;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallInfo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoHangUp;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.SRS.notify.MsgRoomSrsStatusBody;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {

    private GallaVo mGallaVo;
    private final List<ResponeSRSMemberInfo> mResponeSRSMemberInfoList = new ArrayList<>();
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    private SRSRoomStatus mRoomStatus;
    private String mSessionId;
    private boolean mRoomCall = false;
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();
    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;

    private MzRtcEngineListener mMzRtcEngineListener;

    private boolean mEnabledSpeechRecognition;

    private MzRtcEngine.SpeechRecognizeLanguage mLocalSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;
    private MzRtcEngine.SpeechRecognizeLanguage mRemoteSpeechRecognizeLanguage = SpeechRecognizeLanguage.AUTO;

    private VideoInfo mVideoInfo;
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();
    private final HashMap<String, Integer> mAudioReconnectionMap = new HashMap<>();

    private boolean mP2PToMeeting;
    private boolean mIsP2PToMeetingInitiator;

    private boolean mIsRoomScreen;

    private MzRtcEngineImpl.RemoteUserInfo mRemoteUserInfo;

    private String mLocalNumber;
    private long mReportCount;

    private String mScreenNumber;
    private String mScreenNickName;

    private MzRtcEngine.ScreenStatus mScreenStatus;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoteMediaChange(ResponseCallInfo callInfo) {
        Log.e("MzRtcEngine", "onRemoteMediaChange " + callInfo.getAction());
        if (mMzRtcEngineListener != null) {
            runOnListenerThread(() -> mMzRtcEngineListener.onRemoteMediaChange(callInfo.getAction()));
        }
        // The sticky event is removed after it is handled, so a subscriber that registers later
        // does not receive the same media change again.
        EventBus.getDefault().removeStickyEvent(callInfo);
    }

    @Subscribe
    public void onRemoteHangUp(ResponseCallVideoHangUp hangUp) {
        Log.e("MzRtcEngine", "onRemoteHangUp " + hangUp);
        Log.e("MzRtcEngine", "onRemoteHangUp Myself SessionId " + getSessionId());
        // Hang-ups are ignored while switching from P2P to a meeting, during room calls, and when
        // the session id does not match ours. Only the current P2P session can end this way.
        runOnWorkThread(() -> {
            if (mP2PToMeeting) {
                return;
            }
            if (isRoomCall()) {
                return;
            }
            if (!TextUtils.equals(hangUp.getSid(), getSessionId())) {
                return;
            }
            // A "decline" reason is reported as a rejected invite rather than a hang-up, and no
            // hangup() is performed.
            if (hangUp.getContent() != null && TextUtils.equals("decline", hangUp.getContent().getReason())) {
                runOnListenerThread(() -> mMzRtcEngineListener.onInviteResult(mRemoteUserInfo.mNumber, false, InviteFailCode.REJECT));
                return;
            }
            hangup(true, false, CallEndReason.REMOTE_HANGUP);

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCallInfo(ResponseCallControlOption responseCallInfo) {
        Log.e("MzRtcEngine", "onReceiveCallInfo " + responseCallInfo.getAction());
        if (TextUtils.equals(responseCallInfo.getAction(), "screen_start")) {
            // In a P2P call the only other party is the remote user, so the screen sharer's number
            // is taken from mRemoteUserInfo.
            mScreenNumber = mRemoteUserInfo.mNumber;
            screenStatusMessage(ScreenStatus.START, "", "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_pause")) {
            screenStatusMessage(ScreenStatus.PAUSE, "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_continue")) {
            screenStatusMessage(ScreenStatus.CONTINUE, "");
        } else if (TextUtils.equals(responseCallInfo.getAction(), "screen_stop")) {
            screenStatusMessage(ScreenStatus.FINISH, "");
        }
    }

    private void onReEnterRoom(ResponeJoinSRSRoomBody result) {
        // The member map is rebuilt from the server snapshot. It is a LinkedHashMap, so inserting
        // the local member first keeps it first when values() is iterated.
        mRoomUserInfoMap.clear();
        mRoomUserInfoMap.put(result.getMyself_info().getNumber(), result.getMyself_info());
        boolean screenUser = false;
        for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
            newUserEnterRoom(responeSRSMemberInfo);
            screenUser = checkScreenUser(responeSRSMemberInfo);
        }
        createSpeechRecognitionEngine(mRoomUserInfoMap.values());
        mResponeSRSMemberInfoList.addAll(result.getRoomInfo().getParticipants_exist());
        subscribeRemoteAudio(result.getRoomInfo().getParticipants_exist());
        if (mMzRtcEngineListener != null) {
            runOnListenerThread(() -> mMzRtcEngineListener.onEnterRoom(result));
        }
        if (!screenUser) {
            screenStatusMessage(ScreenStatus.FINISH, "");
        }
        String srs_url = result.getRoomInfo().getRoom_status().getSrs_url();
        int srs_http_api_port = result.getRoomInfo().getRoom_status().getSrs_http_api_port();
        // The publish target is repointed to the SRS address from the rejoin response before
        // publishing restarts.
        mGallaVo.updatePublishSRS(srs_url, srs_http_api_port);
        startPublishStream();
    }

    @Subscribe
    public void onEnterRoom(ResponeJoinSRSRoomBody result) {
        Log.e("MzRtcEngine", "onEnterRoom");
        runOnWorkThread(() -> {
            // Failed joins are still forwarded to the listener, except "p2pToMeetingByOtherSide",
            // which is dropped without notification.
            if (!result.isReturn_code()) {
                if ("p2pToMeetingByOtherSide".equals(result.getResult_code())) {
                    return;
                }
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener != null) {
                        mMzRtcEngineListener.onEnterRoom(result);
                    }
                });
                return;
            }

            // This is set before the rejoin branch, so both first entry and reconnection mark the
            // call as a room call. From then on onRemoteHangUp ignores P2P hang-ups.
            mRoomCall = true;

            // 断线重连
            if (result.isReJoinRoom()) {
                onReEnterRoom(result);
                return;
            }

            /**
             *  p2p转会议处理逻辑
             * */
            if (mP2PToMeeting) {
                // 重置标志位
                mGallaVo.stopRTCCall();
                mGallaVo.dispose();
                mGallaVo = null;
                mP2PToMeeting = false;

                mScreenNumber = "";
                mScreenStatus = null;

                // Only the side that started the switch invites the former P2P peer into the room.
                if (mIsP2PToMeetingInitiator) {
                    p2pInvite(mRemoteUserInfo.mNumber, mRemoteUserInfo.mJid);
                }
            }
            mRoomStatus = result.getRoomInfo().getRoom_status();

            createGallaVo();
            ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera start");

            TalvoToCamera isUsbCamera = getTalvoToCamera();
            ViiRTCLog.i("MzRtcEngine", "getTalvoToCamera 获取服务器参数");
            // Only a non-USB camera takes the server's room video settings ("0"), falling back to
            // the local meeting defaults when the server gives none. With a USB camera or a null
            // camera, mVideoInfo is left as it was.
            if (isUsbCamera != null && !isUsbCamera.isUsbCamera()) {
                mVideoInfo = AudioVideoSettingService.getInstance().getRoomVideoInfo("0");
                if (mVideoInfo == null) {
                    Log.e("MzRtcEngine", "本地默认配置");
                    mVideoInfo = VideoFormatUtil.getVideoVideoInfo(VideoCapturerController.CameraType.OTHER_CAMERA, VideoCapturerController.VideoMode.VIDEO_MEETING, false);
                }
            }

            result.getMyself_info().setNumber(result.getMyself_info().getNumber());
            newUserEnterRoom(result.getMyself_info());

            for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
                newUserEnterRoom(responeSRSMemberInfo);
            }

            mResponeSRSMemberInfoList.addAll(result.getRoomInfo().getParticipants_exist());

            subscribeRemoteAudio(result.getRoomInfo().getParticipants_exist());

            if (mMzRtcEngineListener != null) {
                runOnListenerThread(() -> mMzRtcEngineListener.onEnterRoom(result));
            }

            for (ResponeSRSMemberInfo responeSRSMemberInfo : result.getRoomInfo().getParticipants_exist()) {
                checkScreenUser(responeSRSMemberInfo);
                checkWhiteboardUser(responeSRSMemberInfo);
            }


            String roomID = result.getRoomInfo().getRoom_status().getRoomId();
            String myNumber = result.getMyself_info().getNumber();
            String srsUrl = result.getRoomInfo().getRoom_status().getSrs_url();
            int srsPort = result.getRoomInfo().getRoom_status().getSrs_http_api_port();

            // The SRS room call starts only after members are registered and remote audio is
            // subscribed.
            SRSRoomInfo srsRoomInfo = new SRSRoomInfo(roomID, myNumber, srsUrl, srsPort);
            mGallaVo.startSrsRoomCall(srsRoomInfo);

            // Both flags start from the same value.
            mLocalWindowsMax = mVideoSizeMax = isLocalWindowsMax();

            startPublishStream();

            createSpeechRecognitionEngine(mRoomUserInfoMap.values());
            // Speech recognition is restarted automatically if it was enabled before entering the
            // room, using the stored language choices.
            if (mEnabledSpeechRecognition) {
                startSpeechRecognize(mLocalSpeechRecognizeLanguage, mRemoteSpeechRecognizeLanguage,
                        SpeechRecognizeEngine.AUTO, SpeechRecognizeEngine.AUTO);
            }
        });
    }

    @Subscribe
    public void roomSrsStatus(MsgRoomSrsStatusBody bodyBean) {
        ViiRTCLog.i("MzRtcEngine", "Action " + bodyBean.toString());
        runOnWorkThread(() -> {
            // Status messages that arrive while no engine exists are dropped, for example before
            // entering a room or after the engine has been disposed.
            if (mGallaVo == null) {
                return;
            }

            switch (bodyBean.getChg_reason()) {
                case "join_srs_room":
                    mResponeSRSMemberInfoList.addAll(bodyBean.getParticipants_join());
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_join()) {
                        // While mIsRoomScreen is set, joining members are registered with stType
                        // "normal" regardless of what the server sent.
                        if (mIsRoomScreen) {
                            responeSRSMemberInfo.setStType("normal");
                        }
                        newUserEnterRoom(responeSRSMemberInfo);
                    }
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteUserEnterRoom(bodyBean.getParticipants_join()));
                    }

                    subscribeRemoteAudio(bodyBean.getParticipants_join());

                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_join()) {
                        checkScreenUser(responeSRSMemberInfo);
                        if (mMzRtcEngineListener != null) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onRemoteUserEnterRoom1(createUserInfo(responeSRSMemberInfo));
                            });
                        }
                    }
                    break;
                case "leave_srs_room":
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : bodyBean.getParticipants_leave()) {
                        // The leaver's video subscriptions are removed, and the reduced list is
                        // pushed to the engine before the member's own state is dropped.
                        List<SRSPlayInfo> subscribeVideoInfoList = getSubscribeInfoList(mSubscribeVideoInfoList, responeSRSMemberInfo.getNumber());
                        mSubscribeVideoInfoList.removeAll(subscribeVideoInfoList);
                        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
                        mRoomUserInfoMap.remove(responeSRSMemberInfo.getNumber());
                        mReconnectionMap.remove(responeSRSMemberInfo.getNumber());
                        mAudioReconnectionMap.remove(responeSRSMemberInfo.getNumber());
                        checkScreenUserExitRoom(responeSRSMemberInfo);
                        destroyEngine(responeSRSMemberInfo.getNumber());
                        if (mMzRtcEngineListener != null) {
                            runOnListenerThread(() -> {
                                mMzRtcEngineListener.onRemoteUserEnterRoom1(createUserInfo(responeSRSMemberInfo));
                                // A leaver who had a whiteboard open gets a close notification
                                // with an empty nickname.
                                if (responeSRSMemberInfo.isWhiteBoardIsOpen()) {
                                    mMzRtcEngineListener.onRemoteCloseWhiteboard(responeSRSMemberInfo.getNumber(), "");
                                }
                            });
                        }

                    }
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteUserLevelRoom(bodyBean.getParticipants_leave()));
                    }

                    break;

                case "act_presenter_srs_set":
                    String presenterNumber = bodyBean.getRoom_status().getObj();
                    // The cached room status tracks the presenter. Cancelling sets it to an empty
                    // string, not null.
                    mRoomStatus.setPresenter(presenterNumber);
                    break;
                case "act_presenter_srs_cancel":
                    mRoomStatus.setPresenter("");
                    break;
                case "act_cohost_srs_set":
                    String publisherNumber = bodyBean.getRoom_status().getObj();
                    // Numbers not in the member map are ignored. Cancelling co-host reverts the
                    // member to "publisher".
                    ResponeSRSMemberInfo responeSrsMemberInfo = mRoomUserInfoMap.get(publisherNumber);
                    if (responeSrsMemberInfo != null) {
                        responeSrsMemberInfo.setIdType("cohost");
                    }
                    break;
                case "act_cohost_srs_cancel":
                    String responerNumber = bodyBean.getRoom_status().getObj();
                    ResponeSRSMemberInfo memberInfo = mRoomUserInfoMap.get(responerNumber);
                    if (memberInfo != null) {
                        memberInfo.setIdType("publisher");
                    }
                    break;
                case "user_srs_chg": {
                    // For "user_srs_chg" the listener is notified here, after the member map is
                    // updated. The check after the switch skips this reason so the listener is not
                    // told twice.
                    updateRoomUserInfo(bodyBean.getParticipants_chg());
                    if (mMzRtcEngineListener != null) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRoomStatusChange(bodyBean));
                    }
                    handleUserChange(bodyBean.getActType(), bodyBean.getParticipants_chg());
                    break;
                }
            }

            if (!TextUtils.equals(bodyBean.getChg_reason(), "user_srs_chg")) {
                if (mMzRtcEngineListener != null) {
                    runOnListenerThread(() -> mMzRtcEngineListener.onRoomStatusChange(bodyBean));
                }
            }
        });
    }

    private RoomUserInfo createUserInfo(ResponeSRSMemberInfo item) {
        return new RoomUserInfo(item.getNumber(), item.getNickName(), item.getAvatarID());
    }

    /**
     * Only members already in the map are replaced, each by the whole new object. Unknown numbers
     * are ignored, so this never adds a member.
     */
    private void updateRoomUserInfo(List<ResponeSRSMemberInfo> users) {
        for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
            ResponeSRSMemberInfo memberInfo = mRoomUserInfoMap.get(responeSRSMemberInfo.getNumber());
            if (memberInfo != null) {
                mRoomUserInfoMap.put(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo);
            }
        }
    }

    private void handleUserChange(String actType, List<ResponeSRSMemberInfo> users) {
        // Unlisted action types are ignored.
        switch (actType) {
            case "act_chg_srs_stType":
                for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                    checkScreenUser(responeSRSMemberInfo);
                    checkScreenFinish(responeSRSMemberInfo);
                }
                break;
            case "act_srs_play":
            case "act_open_srs_mic":
            case "act_close_srs_mic":
                subscribeRemoteAudio(users);
                // With no listener, the audio subscription still happens. Returning here has the
                // same effect as break because nothing follows the switch.
                if (mMzRtcEngineListener == null) {
                    return;
                }
                runOnListenerThread(() -> {
                    for (ResponeSRSMemberInfo user : users) {
                        mMzRtcEngineListener.onRemoteUserPublicStreamReady(user.getNumber());
                    }
                });
                break;
            case "act_open_srs_whiteBoard":
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener == null) {
                        return;
                    }
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteOpenWhiteboard(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo.getNickName(), responeSRSMemberInfo.isWhiteBoardSettingAllowOther()));
                    }
                });
                break;
            case "act_close_srs_whiteBoard":
                runOnListenerThread(() -> {
                    if (mMzRtcEngineListener == null) {
                        return;
                    }
                    for (ResponeSRSMemberInfo responeSRSMemberInfo : users) {
                        runOnListenerThread(() -> mMzRtcEngineListener.onRemoteCloseWhiteboard(responeSRSMemberInfo.getNumber(), responeSRSMemberInfo.getNickName()));
                    }
                });
                break;
            case "act_pause_srs_screen":
                screenStatusMessage(ScreenStatus.PAUSE, mScreenNickName);
                break;
            case "act_continue_srs_screen":
                screenStatusMessage(ScreenStatus.CONTINUE, mScreenNickName);
                break;
            // Translation on or off is applied per listed member. Opening creates recognition
            // engines for them, and closing destroys each one by number.
            case "act_open_srs_ai_translation":
                createSpeechRecognitionEngine(users);
                break;
            case "act_close_srs_ai_translation":
                for (ResponeSRSMemberInfo user : users) {
                    destroyEngine(user.getNumber());
                }
                break;
        }
    }

    /**
     * Parses one statistics report from the P2P engine. Malformed JSON is rethrown as an unchecked
     * exception. A report without an "Outbound" array produces nothing and does not advance
     * mReportCount.
     */
    private void handleP2PMediaStatistics(String statistics) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(statistics);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        List<MediaStatistics> videoMediaStatistics = new ArrayList<>();
        List<MediaStatistics> audioMediaStatistics = new ArrayList<>();
        JSONArray outBoundArray = jsonObject.optJSONArray("Outbound");
        if (outBoundArray == null) {
            return;
        }
        for (int i = 0; i < outBoundArray.length(); i++) {
            JSONObject jsonObject1 = outBoundArray.optJSONObject(i);
            String bound = jsonObject1.optString("bound");
            String type = jsonObject1.optString("type");

            MediaStatistics mediaStatistics = new MediaStatistics();
            // Local (outbound) entries are inserted at index 0 and remote (inbound) entries are
            // appended. With one entry of each direction, index 0 is the local side and index 1 is
            // the remote side in both lists.
            if (TextUtils.equals(type, "video") && TextUtils.equals(bound, "out")) {
                mediaStatistics.setNickName(ParseXmppRecvUserInfo.saveQueryOwenInfo.getNickName());
                mediaStatistics.setNumber(mLocalNumber);
                mediaStatistics.setType(1);
                parseSendVideoInfo(jsonObject1, mediaStatistics);
                videoMediaStatistics.add(0, mediaStatistics);
            } else if (TextUtils.equals(type, "video") && TextUtils.equals(bound, "in")) {
                mediaStatistics.setNickName(mRemoteUserInfo.mNickName);
                mediaStatistics.setNumber(mRemoteUserInfo.mNumber);
                parseReceiveVideoInfo(jsonObject1, mediaStatistics);
                videoMediaStatistics.add(mediaStatistics);
            } else if (TextUtils.equals(type, "audio") && TextUtils.equals(bound, "in")) {
                mediaStatistics.setNickName(mRemoteUserInfo.mNickName);
                mediaStatistics.setNumber(mRemoteUserInfo.mNumber);
                mediaStatistics.setType(4);
                parseReceiveAudioInfo(jsonObject1, mediaStatistics);
                audioMediaStatistics.add(mediaStatistics);
            } else if (TextUtils.equals(type, "audio") && TextUtils.equals(bound, "out")) {
                mediaStatistics.setNickName(ParseXmppRecvUserInfo.saveQueryOwenInfo.getNickName());
                mediaStatistics.setNumber(mLocalNumber);
                mediaStatistics.setType(2);
                parseSendAudioInfo(jsonObject1, mediaStatistics);
                audioMediaStatistics.add(0, mediaStatistics);
            }
        }

        // Nothing is reported unless both lists hold at least two entries. In that case
        // mReportCount is also left unchanged.
        if (videoMediaStatistics.size() < 2 || audioMediaStatistics.size() < 2) {
            return;
        }

        // Only every tenth qualifying report is uploaded. The count starts at 0, so reports 0, 10,
        // 20 and so on are sent. The listener still receives every report.
        if (mReportCount % 10 == 0) {
            RtcUtil.sendP2PStatsToServer(mSessionId, audioMediaStatistics.get(0), videoMediaStatistics.get(0), audioMediaStatistics.get(1), videoMediaStatistics.get(1));
        }

        mReportCount++;
        runOnListenerThread(() -> mMzRtcEngineListener.onStatistics(audioMediaStatistics, videoMediaStatistics));
    }

    private void parseSendVideoInfo(JSONObject jsonObject1, MediaStatistics mediaStatistics) {
        mediaStatistics.setWidth(jsonObject1.optInt("width"));
        mediaStatistics.setHeight(jsonObject1.optInt("height"));
        mediaStatistics.setRTT(jsonObject1.optInt("rtt"));
        mediaStatistics.setCodec(jsonObject1.optString("codec"));
        mediaStatistics.setMaxSendDelayMs(jsonObject1.optInt("maxSendDelayMs"));
        mediaStatistics.setMaxEncodeTimeMs(jsonObject1.optInt("maxEncodeTimeMs"));
        // Converts bits per second to kilobytes per second. For example, 2,000,000 bps gives
        // 250.0. optDouble yields NaN when the key is absent, so NaN passes through.
        mediaStatistics.setTargetTotalBitrateBps((double) jsonObject1.optDouble("targetTotalBitrateBps") / 1000 / 8);
        // Integer division truncates. A targetBps of 1,000,000 gives 125, and anything below 8,000
        // gives 0. A missing key also gives 0.
        mediaStatistics.setTargetMediaBitrateBps(jsonObject1.optInt("targetBps") / 1000 / 8);
        mediaStatistics.setSentFrameRate(jsonObject1.optInt("fps"));
        mediaStatistics.setEncodeFrameRate(jsonObject1.optInt("c_fps"));
        // Bytes per second divided by 1000, truncated. For example, 150,000 gives 150.
        mediaStatistics.setBitrate(jsonObject1.optInt("bytesPerSecond") / 1000);
        // optDouble yields NaN when "packetsLost" is absent, while the optInt fields default to 0.
        mediaStatistics.setPacketLossRate(jsonObject1.optDouble("packetsLost"));
    }

    private void parseReceiveVideoInfo(JSONObject jsonObject1, MediaStatistics mediaStatistics) {
        mediaStatistics.setWidth(jsonObject1.optInt("width"));
        mediaStatistics.setHeight(jsonObject1.optInt("height"));
        mediaStatistics.setBitrate(jsonObject1.optInt("bytesPerSecond") / 1000);
        mediaStatistics.setCodec(jsonObject1.optString("codec"));
        mediaStatistics.setRTT(jsonObject1.optInt("rtt"));
        mediaStatistics.setPacketLossRate(jsonObject1.optDouble("packetsLost"));
        mediaStatistics.setJitterBufferDelay(jsonObject1.optInt("jitterBufferDelay"));
        mediaStatistics.setMaxDecodeTimeMs(jsonObject1.optInt("maxDecodeTimeMs"));
        mediaStatistics.setMaxRenderTimeMs(jsonObject1.optInt("maxRenderTimeMs"));
        mediaStatistics.setRrOrXrRoundTripTimeMs(jsonObject1.optInt("RRXRRoundTripTimeMs"));
        mediaStatistics.setDecodeFrameRate(jsonObject1.optInt("fps"));
        mediaStatistics.setReceiveFrameRate(jsonObject1.optInt("r_fps"));
    }
}
