package com.gartanix.rtc;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.gartanix.media.MediaManager;
import com.gartanix.media.aitranslate.SpeechRecognitionController;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.gallavo.SRSPlayInfo;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.util.CpuUtils;
import com.gartanix.xmpp.callback.ParseXmppRecvCallInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInvite;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestCliInfs;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.SRSRoomStatus;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.webrtc.EglBase;

public class MzRtcEngineImpl extends MzRtcEngine implements GallaVoObserver, SpeechRecognitionController.RecognitionListener, ParseXmppRecvCallInfo.P2PXmppListener {

    private final Context mContext;
    private final EglBase mEglBase = EglBase.create();

    private GallaVo mGallaVo;

    private SRSRoomStatus mRoomStatus;
    private String mLocalNumber;
    /**
     * Keyed by member number. Play infos are looked up here by stream name, so the two must match
     * for a lookup to hit. Its size decides whether local video may be switched off.
     */
    private final Map<String, ResponeSRSMemberInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    /**
     * Keyed as "number:height", for example "1001:360". The prune loops rebuild the key from
     * mNumber and mHeight, so both must stay the values used when the entry was put.
     */
    private final Map<String, SubscribeVideoInfo> mPendingSubscribeVideoMap = new HashMap<>();

    /**
     * Handed to GallaVo after every change. Closed audio streams stay here with a 0x0 size.
     */
    private final List<SRSPlayInfo> mSubscribeVideoInfoList = new ArrayList<>();

    private String mSource = "PC";

    private boolean mLocalAudioMuted;
    private boolean mLocalVideoEnabled = true;
    private VideoInfo mVideoInfo;

    private boolean mLocalWindowsMax = false;
    private boolean mVideoSizeMax = false;
    private boolean mLocalVideoDisabled = false;
    private int mVideoCount;

    private MzRtcEngineListener mMzRtcEngineListener;
    private int mAceMode;

    private boolean mLocalRenderEnabled = true;

    /**
     * Keyed by stream name. An entry is dropped whenever its stream is closed.
     */
    private final HashMap<String, Integer> mReconnectionMap = new HashMap<>();

    @Override
    public void inviteUser(List<String> calleeNumber) {
        List<RequestActInvite> actInviteUserInfoList = new ArrayList<>();
        for (String callNumber : calleeNumber) {
            // Every invitee is asked to join as "publisher". An empty list still sends an invite
            // with no members.
            RequestActInvite actInviteUserInfo = new RequestActInvite(callNumber, "publisher", false, "");
            actInviteUserInfoList.add(actInviteUserInfo);
        }
        RequestActInviteBody body = new RequestActInviteBody(actInviteUserInfoList);
        RequestActInviteRoom body1 = new RequestActInviteRoom(body);
        MediaManager.inviteRoomXmpp(body1);
    }

    private void reEnterRoom() {
        ViiRTCLog.i("MzRtcEngine", "reEnterRoom " + mRoomStatus);
        // getCpuInfo must return model, core count and clock speed at indexes 0, 1 and 2 as
        // String, Integer and String. Any other type throws ClassCastException.
        Object[] cpuInfo = CpuUtils.getCpuInfo();
        String cpuModel = (String) cpuInfo[0];
        int cpuCore = (int) cpuInfo[1];
        String cpuClocks = (String) cpuInfo[2];
        //设备对象信息
        RequestCliInfs cliInfs = new RequestCliInfs(mSource, cpuModel, cpuCore, cpuClocks, null, "1G");
        // Rejoins with the stored room id and password and the current mute state. Video is sent
        // as muted when local video is off, and mRoomStatus must be set before this runs.
        RequestJoinSRSRoomBody requestJoinRoomBody = new RequestJoinSRSRoomBody(mRoomStatus.getRoomId(), mRoomStatus.getPassword(), mLocalAudioMuted, !mLocalVideoEnabled, cliInfs, "1G");
        XmppManager.reJoinSrsRoom(requestJoinRoomBody);
    }

    private void createGallaVo() {
        mGallaVo = new GallaVo(mContext, this, mEglBase);
        // Decoded frames are converted to YUV when texture rendering is reported abnormal.
        if (RtcUtil.isTextureRenderAbnormal()) {
            mGallaVo.setMcDecode2YUV(true);
        }

        // The AEC mode is read when the instance is created.
        mGallaVo.setAecMode(mAceMode);
        ViiRTCLog.i("MzRtcEngine", "setAecMode " + mAceMode);
    }

    private void stopSubscribeRemoteVideo1(List<SubscribeInfo> subscribeInfos) {
        SubscribeInfo localSubscribeInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localSubscribeInfo = subscribeInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            // This flag is the same on every pass. When the local number is in the request,
            // hardware decoding is turned off for every current stream.
            boolean isLocalVideo = localSubscribeInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            if (!contains1(subscribeInfos, srsPlayInfo)) {
                // Audio entries stay in the list with a 0x0 video size. Only the other entries are
                // removed.
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                // Posted to the listener thread, so mMzRtcEngineListener must be set by the time
                // it runs.
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        // Removal waits until the loop ends for the same reason: the list is being iterated.
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    private VStreamProperty getVideoStreamProperty(ResponeSRSMemberInfo info, SubscribeInfo subscribeInfo) {
        List<VStreamProperty> vStreamProperty = info.getvStreamProperty();
        // The local user, and members with no published layers, get the fixed default sizes
        // instead of a layer from their list.
        if (vStreamProperty == null || vStreamProperty.isEmpty() || TextUtils.equals(info.getNumber(), mLocalNumber)) {
            return getVideoStreamProperty(subscribeInfo.videoStreamType);
        }
        List<VStreamProperty> _vStreamProperty = new ArrayList<>();
        for (VStreamProperty streamProperty : vStreamProperty) {
            // Null layers are dropped before sorting so the comparator never sees null.
            if (streamProperty != null) {
                _vStreamProperty.add(streamProperty);
            }
        }
        // Sorts widest first by parsing widths as ints, so a non-numeric width throws
        // NumberFormatException. With widths 1280, 640 and 320, SMALL gets 320, MIDDLE gets 640
        // and BIG gets 1280. With only 1280 and 320, MIDDLE falls back to 1280.
        Collections.sort(_vStreamProperty, (o1, o2) -> Integer.parseInt(o2.getWidth()) - Integer.parseInt(o1.getWidth()));
        int size = _vStreamProperty.size();
        Log.e("MzRtcEngine", "getVideoStreamProperty sizeStr:" + subscribeInfo.videoStreamType);
        switch (subscribeInfo.videoStreamType) {
            case SMALL:
                return _vStreamProperty.get(size - 1);
            case MIDDLE:
                if (size == 3) {
                    return _vStreamProperty.get(1);
                }
                return _vStreamProperty.get(0);
            default:
                return _vStreamProperty.get(0);
        }
    }

    /**
     * Fixed sizes are MIDDLE 640x360, BIG 1280x720, and 320x180 for anything else.
     */
    private VStreamProperty getVideoStreamProperty(VideoStreamType videoStreamType) {
        switch (videoStreamType) {
            case MIDDLE:
                return new VStreamProperty("640", "360", "");
            case BIG:
                return new VStreamProperty("1280", "720", "");
            default:
                return new VStreamProperty("320", "180", "");
        }
    }

    private String getVideoSizeString(VideoStreamType videoStreamType) {
        switch (videoStreamType) {
            case MIDDLE:
                return "720";
            case BIG:
                return "1080";
            default:
                return "180";
        }
    }

    /**
     * Checks each request against the play info by number and resolved layer size. The play info's
     * int sizes are passed as decimal strings.
     */
    private boolean contains1(List<SubscribeInfo> subscribeInfos, SRSPlayInfo playInfo) {
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            ResponeSRSMemberInfo info = mRoomUserInfoMap.get(subscribeInfo.number);
            VStreamProperty streamProperty = getVideoStreamProperty(info, subscribeInfo);
            if (equals(subscribeInfo.number, streamProperty.getWidth(), streamProperty.getHeight(), playInfo.getStreamName(),
                    String.valueOf(playInfo.getVideoWidth()), String.valueOf(playInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean contains1(List<SRSPlayInfo> playInfoList, SubscribeInfo subscribeInfo, VStreamProperty streamProperty) {
        for (SRSPlayInfo playInfo : playInfoList) {
            if (equals(subscribeInfo.number, streamProperty.getWidth(), streamProperty.getHeight(), playInfo.getStreamName(),
                    String.valueOf(playInfo.getVideoWidth()), String.valueOf(playInfo.getVideoHeight()))) {
                return true;
            }
        }
        return false;
    }

    private boolean containsPendingUser1(List<SubscribeInfo> infos, SubscribeVideoInfo videoInfo) {
        for (SubscribeInfo subscribeInfo : infos) {
            ResponeSRSMemberInfo info = mRoomUserInfoMap.get(subscribeInfo.number);
            // Uses the member's current stream property, not the requested stream type.
            VStreamProperty streamProperty = info.getStreamProperty();
            if (equals(info.getNumber(), streamProperty.getWidth(), streamProperty.getHeight(), videoInfo.mNumber,
                    videoInfo.mWidth, videoInfo.mHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A requested stream waiting for its link. mUserMediacodec is true only for BIG streams.
     */
    private static class SubscribeVideoInfo {
        String mNumber;
        String mWidth;
        String mHeight;
        boolean mUserMediacodec;

        public SubscribeVideoInfo(String mNumber, String mWidth, String mHeight, boolean mUserMediacodec) {
            this.mNumber = mNumber;
            this.mWidth = mWidth;
            this.mHeight = mHeight;
            this.mUserMediacodec = mUserMediacodec;
        }
    }

    @Override
    public void subscribeRemoteVideo(List<ResponeSRSMemberInfo> infos) {
        Log.e("MzRtcEngine", "subscribeRemoteVideo " + infos);
        // A null list is ignored and leaves every stream as it is.
        if (infos == null) {
            return;
        }
        // Only members marked for play are kept or subscribed.
        List<ResponeSRSMemberInfo> subscribeRoomUserInfoList = new ArrayList<>();
        for (ResponeSRSMemberInfo info : infos) {
            if (info.isPlay()) {
                subscribeRoomUserInfoList.add(info);
            }
        }
        Log.e("MzRtcEngine", "subscribeRemoteVideo subscribeRoomUserInfoList " + subscribeRoomUserInfoList);
        List<String> infoList = new ArrayList<>();
        for (ResponeSRSMemberInfo info : subscribeRoomUserInfoList) {
            VStreamProperty streamProperty = info.getStreamProperty();
            infoList.add(info.getNumber() + ":" + streamProperty.getHeight());
        }
        ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView " + infoList);
        // Logging happens on the caller's thread and all state changes on the work thread. Nothing
        // changes if GallaVo has not been created.
        runOnWorkThread(() -> {
            if (mGallaVo == null) {
                return;
            }
            //停止取消订阅的用户
            stopSubscribeRemoteVideo(subscribeRoomUserInfoList);
            //移除待创建的链接
            List<String> removeList = new ArrayList<>();
            // Keys are collected first and removed after the loop, because removing from the map
            // while iterating its values view would throw ConcurrentModificationException.
            Collection<SubscribeVideoInfo> values = mPendingSubscribeVideoMap.values();
            for (SubscribeVideoInfo value : values) {
                if (!containsPendingUser(subscribeRoomUserInfoList, value)) {
                    removeList.add(value.mNumber + ":" + value.mHeight);
                }
            }
            for (String number : removeList) {
                mPendingSubscribeVideoMap.remove(number);
                Log.e("MzRtcEngine", "移除待创建链接用户: " + number);
            }
            //仅大流使用硬解
            for (SRSPlayInfo roomUserInfo : mSubscribeVideoInfoList) {
                ResponeSRSMemberInfo info = mRoomUserInfoMap.get(roomUserInfo.getStreamName());
                if (info != null) {
                    roomUserInfo.setUseMediaCodec(info.getVideoStreamType() == VideoStreamType.BIG);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            //订阅新的视频
            List<String> list = new ArrayList<>();
            for (ResponeSRSMemberInfo info : subscribeRoomUserInfoList) {
                if (!contains(mSubscribeVideoInfoList, info) && !TextUtils.equals(info.getNumber(), mLocalNumber)) {
                    VStreamProperty streamProperty = info.getStreamProperty();
                    list.add(info.getNumber() + ":" + streamProperty.getHeight());
                    // Hardware decoding is flagged only for BIG streams.
                    SubscribeVideoInfo videoInfo = new SubscribeVideoInfo(info.getNumber(),streamProperty.getWidth(),streamProperty.getHeight(),info.getVideoStreamType() == VideoStreamType.BIG);
                    mPendingSubscribeVideoMap.put(info.getNumber() + ":" + streamProperty.getHeight(), videoInfo);
                }
            }
            if (!list.isEmpty()) {
                // All new streams go out in one request, and nothing is sent when the list is
                // empty.
                XmppManager.actReqSrsPg(list.toArray(new String[0]));
                ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView 申请列表: " + list);
            }

            // This gets the unfiltered list. The local member is found even when it is not marked
            // for play, and mVideoCount counts every member passed in.
            changeLocalVideoInfo(infos);
        });
    }

    private void stopSubscribeRemoteVideo(List<ResponeSRSMemberInfo> roomUserInfoList) {

        ResponeSRSMemberInfo localRoomUserInfo = null;
        for (ResponeSRSMemberInfo roomUserInfo : roomUserInfoList) {
            if (TextUtils.equals(roomUserInfo.getNumber(), mLocalNumber)) {
                localRoomUserInfo = roomUserInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            boolean isLocalVideo = localRoomUserInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            if (!contains(roomUserInfoList, srsPlayInfo)) {
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }


    private void stopSubscribeRemoteVideo2(List<SubscribeInfo> subscribeInfos) {
        SubscribeInfo localSubscribeInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localSubscribeInfo = subscribeInfo;
            }
        }
        List<SRSPlayInfo> removeRoomUserInfoList = new ArrayList<>();
        for (SRSPlayInfo srsPlayInfo : mSubscribeVideoInfoList) {
            boolean isLocalVideo = localSubscribeInfo != null;
            if (isLocalVideo) { //本地视频 更新大流状态
                srsPlayInfo.setUseMediaCodec(false);
            }
            ResponeSRSMemberInfo responeSRSMemberInfo = mRoomUserInfoMap.get(srsPlayInfo.getStreamName());
            // A stream whose name has no entry in the member map is treated as unsubscribed and
            // closed.
            if (responeSRSMemberInfo == null || !contains(subscribeInfos, srsPlayInfo,responeSRSMemberInfo)) {
                if (srsPlayInfo.isAudio()) {
                    srsPlayInfo.setVideoWidth(0);
                    srsPlayInfo.setVideoHeight(0);
                } else {
                    removeRoomUserInfoList.add(srsPlayInfo);
                }
                ViiRTCLog.e("MzRtcEngine", "stopSubscribeRemoteVideo2 关闭视频链接: " + srsPlayInfo.getStreamName());
                mReconnectionMap.remove(srsPlayInfo.getStreamName());
                runOnListenerThread(() -> mMzRtcEngineListener.onUserMediaStreamStateChanged(srsPlayInfo.getStreamName(), MediaDevice.CAMERA, MediaStreamState.CONNECTED));
            }
        }
        mSubscribeVideoInfoList.removeAll(removeRoomUserInfoList);
        mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
    }

    /**
     * "l" picks the last format, and "m" picks index 1 only when exactly three formats exist. Any
     * other mode picks 0. With three formats, l=2 and m=1; with two, m=0. With an empty list, "l"
     * gives -1 and the get call throws. A null mode throws NullPointerException at the switch.
     */
    private int getPreviewVideoFormatIndex(String mode, List<VideoFormat> videoFormats) {
        int index = 0;
        int size = videoFormats.size();
        int mediumIndex;

        switch (mode) {
            case "l":
                index = size - 1;
                break;
            case "m":
                mediumIndex = size == 3 ? 1 : 0;
                index = mediumIndex;
                break;
        }
        return index;
    }

    private VideoFormat getPreviewVideoFormat(String mode, List<VideoFormat> videoFormats) {
        int index = getPreviewVideoFormatIndex(mode, videoFormats);
        return videoFormats.get(index);
    }

    private void changeLocalVideoInfo(List<ResponeSRSMemberInfo> currentHeight) {
        ResponeSRSMemberInfo localRoomUserInfo = null;
        for (ResponeSRSMemberInfo roomUserInfo : currentHeight) {
            if (TextUtils.equals(roomUserInfo.getNumber(), mLocalNumber)) {
                localRoomUserInfo = roomUserInfo;
            }
        }
        if (localRoomUserInfo == null) {
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            // The local user is not in the list, so local render is set to zero size before the
            // flag is cleared.
            mGallaVo.setEncodedCameraLocalRender(0, 0, false, true);
            mLocalRenderEnabled = false;
        } else {
            // Only an exact height string of "720" counts as maximised.
            mLocalWindowsMax = TextUtils.equals(localRoomUserInfo.getStreamProperty().getHeight(), "720");
            boolean executeVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
            // Local video is switched off only when maximised, not forced to the max window, and
            // the member map holds more than one entry.
            boolean executeVideo = executeVideoSizeMax && mRoomUserInfoMap.size() > 1;
            // The state flips only when the capture formats include H264. Otherwise
            // mLocalVideoDisabled keeps its old value and the same check runs again on the next
            // update.
            if (mLocalVideoDisabled != executeVideo) {
                if (RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                    mLocalVideoDisabled = executeVideo;
                    if (mLocalVideoDisabled) {
                        XmppManager.actCloseSrsVideo();
                    } else {
                        XmppManager.actOpenSrsVideo();
                    }
                    runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
                }
            }
            mVideoCount = currentHeight.size();
            mVideoSizeMax = executeVideoSizeMax;
            mLocalRenderEnabled = true;
            startLocalPreview(null);
        }
    }

    private void changeLocalVideoInfo2(List<SubscribeInfo> subscribeInfos) {

        SubscribeInfo localRoomUserInfo = null;
        for (SubscribeInfo subscribeInfo : subscribeInfos) {
            if (TextUtils.equals(subscribeInfo.number, mLocalNumber)) {
                localRoomUserInfo = subscribeInfo;
            }
        }
        if (localRoomUserInfo == null) {
            mLocalWindowsMax = false;
            mVideoSizeMax = false;
            mGallaVo.setEncodedCameraLocalRender(0, 0, false, true);
            mLocalRenderEnabled = false;
        } else {
            // Here only a BIG stream type counts as maximised.
            mLocalWindowsMax = localRoomUserInfo.videoStreamType==VideoStreamType.BIG ? true : false;;
            boolean executeVideoSizeMax = mLocalWindowsMax && !isLocalForceMaxWindows();
            boolean executeVideo = executeVideoSizeMax && mRoomUserInfoMap.size() > 1;
            if (mLocalVideoDisabled != executeVideo) {
                if (RtcUtil.containsH264(mVideoInfo.getCaptureVideoFormats())) {
                    mLocalVideoDisabled = executeVideo;
                    if (mLocalVideoDisabled) {
                        XmppManager.actCloseSrsVideo();
                    } else {
                        XmppManager.actOpenSrsVideo();
                    }
                    runOnListenerThread(() -> mMzRtcEngineListener.onLocalVideoHighestResolution(mLocalVideoDisabled));
                }
            }
            mVideoCount = subscribeInfos.size();
            mVideoSizeMax = executeVideoSizeMax;
            mLocalRenderEnabled = true;
            startLocalPreview(null);
        }
    }

    @Override
    public void subscribeRemoteVideo1(List<SubscribeInfo> subscribeInfos) {
        Log.e("MzRtcEngine", "subscribeRemoteVideo " + subscribeInfos);
        if (subscribeInfos == null) {
            return;
        }
        List<String> infoList2 = new ArrayList<>();
        for (SubscribeInfo info : subscribeInfos) {
            infoList2.add(info.number + ":" + info.videoStreamType);
        }
        ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView " + infoList2);
        runOnWorkThread(() -> {
            if (mGallaVo == null) {
                return;
            }
            //停止取消订阅的用户
            stopSubscribeRemoteVideo2(subscribeInfos);
            //移除待创建的链接
            List<String> removeList = new ArrayList<>();
            Collection<SubscribeVideoInfo> values = mPendingSubscribeVideoMap.values();
            for (SubscribeVideoInfo value : values) {
                if (!containsPendingUser2(subscribeInfos, value)) {
                    removeList.add(value.mNumber + ":" + value.mHeight);
                }
            }
            for (String number : removeList) {
                mPendingSubscribeVideoMap.remove(number);
                Log.e("MzRtcEngine", "移除待创建链接用户: " + number);
            }
            //仅大流使用硬解
            for (SRSPlayInfo roomUserInfo : mSubscribeVideoInfoList) {
                ResponeSRSMemberInfo info = mRoomUserInfoMap.get(roomUserInfo.getStreamName());
                if (info != null) {
                    roomUserInfo.setUseMediaCodec(info.getVideoStreamType() == VideoStreamType.BIG);
                }
            }
            mGallaVo.setSrsPlayInfoList(mSubscribeVideoInfoList);
            //订阅新的视频
            List<String> list = new ArrayList<>();
            for (SubscribeInfo info : subscribeInfos) {
                ResponeSRSMemberInfo responeSRSMemberInfo = mRoomUserInfoMap.get(info.number);
                // Numbers missing from the member map are skipped, so nothing is requested for
                // them until they appear there.
                if(responeSRSMemberInfo!=null){
                    VStreamProperty streamProperty = getVideoStreamProperty(responeSRSMemberInfo, info);
                    // The local number is never requested. Another number is requested only when
                    // no current stream matches its number and resolved layer size.
                    if (!contains(mSubscribeVideoInfoList, info, streamProperty) && !TextUtils.equals(info.number, mLocalNumber)) {
                        list.add(info.number + ":" + streamProperty.getHeight());
                        SubscribeVideoInfo videoInfo = new SubscribeVideoInfo(responeSRSMemberInfo.getNumber(), streamProperty.getWidth(), streamProperty.getHeight(), responeSRSMemberInfo.getVideoStreamType() == VideoStreamType.BIG);
                        mPendingSubscribeVideoMap.put(info.number + ":" + streamProperty.getHeight(), videoInfo);
                    }
                }

            }

            if (!list.isEmpty()) {
                XmppManager.actReqSrsPg(list.toArray(new String[0]));
                ViiRTCLog.i("MzRtcEngine", "subscribeRemoteView 申请列表: " + list);
            }
            changeLocalVideoInfo2(subscribeInfos);
        });
    }
}
