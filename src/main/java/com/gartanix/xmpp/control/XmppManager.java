/*
 * Static entry point that turns app requests into XMPP signals for the native layer. Most public
 * methods build or tag a request object and hand it to a private sender that queues it on one
 * worker thread. From there, conference requests go to SendConf, which may fill the sender number
 * and reset the room id, and user requests go to SendUser. Two static fields, number and roomId,
 * hold the sender and the current room and are read at send time. A few methods skip the queue and
 * call the native layer on the caller's thread. The SDK is set up once when the class loads.
 */
package com.gartanix.xmpp.control;

import android.util.Log;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;
import com.gartanix.xmpp.emun.ResponeState;
import com.gartanix.xmpp.entity.CallInfo.request.CallInfo;
import com.gartanix.xmpp.entity.CallInfo.request.CallMediaDeviceState;
import com.gartanix.xmpp.entity.CallInfo.request.CallScreen;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoCandidates;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoHangUp;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRequest;
import com.gartanix.xmpp.entity.CallInfo.request.CallVideoRespone;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfCandidates;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfSDP;
import com.gartanix.xmpp.entity.LoginInfo;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomHost;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomNoBody;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomObj;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomOtherDisconn;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomOtherNoBody;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomOtherReqPg;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomOtherStType;
import com.gartanix.xmpp.entity.Many.option.RequestCmdRoomOtherVnum;
import com.gartanix.xmpp.entity.Many.option.RequestHost;
import com.gartanix.xmpp.entity.Many.option.RequestHostBody;
import com.gartanix.xmpp.entity.Many.option.RequestReportVstreamSrsProperty;
import com.gartanix.xmpp.entity.Many.option.message.RequestReportVstreamSrsPropertyBody;
import com.gartanix.xmpp.entity.Many.otherbehavior.RequestActReqPgBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;
import com.gartanix.xmpp.entity.Many.room.inviterefuse.RequestActInviteRefuse;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestJoinRoom;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestReJoinRoom;
import com.gartanix.xmpp.entity.Many.room.leaveroom.LeaveRoom;
import com.gartanix.xmpp.entity.Many.room.sharesreen.RequestShareScreenJoin;
import com.gartanix.xmpp.entity.SRS.LeaveSRSRoom;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoom;
import com.gartanix.xmpp.entity.SRS.RequestJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.RequestSRSOption;
import com.gartanix.xmpp.entity.SRS.RequestSrsPg;
import com.gartanix.xmpp.entity.ServerInfo.request.ServerConfig;
import com.gartanix.xmpp.entity.ServerInfo.request.ServerMember;
import com.gartanix.xmpp.entity.UserInfo.request.ContactAdd;
import com.gartanix.xmpp.entity.UserInfo.request.ContactBatchQuery;
import com.gartanix.xmpp.entity.UserInfo.request.ContactDelete;
import com.gartanix.xmpp.entity.UserInfo.request.ContactUpdate;
import com.gartanix.xmpp.entity.UserInfo.request.UserGetWebToken;
import com.gartanix.xmpp.entity.UserInfo.request.UserInfo;
import com.gartanix.xmpp.entity.UserInfo.request.UserQueryOther;
import com.gartanix.xmpp.entity.UserInfo.request.UserQueryOwn;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvoto.ViiTALKXMPP;
import org.talvoto.ViiTALKXMPPEnum;

/**
 * 接口调用，触发子线程调用对应或发送信令
 */
public class XmppManager {

    /**
     * Sender number for conference signals. It stays null until assigned, and SendConf fills it
     * from stored preferences when it is null or empty before a send.
     */
    public static String number;

    /**
     * A single worker runs queued tasks one at a time. Sends reach the native layer in the order
     * they were queued.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Room the conference signals address, with "-1" meaning no room. SendConf restores "-1"
     * whenever an act_leave_srs_room action is sent. Direct sends and sendConferenceInfo read
     * whatever value it holds at that moment.
     */
    public static String roomId = "-1";

    /**
     * Static fields initialize in declaration order the first time the class is used, so touching
     * any member runs SDK setup once. The resulting state is kept here and is not refreshed if
     * initXMPPSDK is called again later.
     */
    public static ResponeState initXMPPSDKResponeStatue = initXMPPSDK(); // 类加载时初始化

    /**
     * Registers a new observer with the client singleton and returns its state. On anything but
     * SUCCESS it only logs, leaving any retry to the caller.
     */
    public static ResponeState initXMPPSDK() {
        ResponeState responeState = GartanixXMPPClient.getInstance().initXMPPSDK(new ViiTALKXMPPObserverImpl());
        if (responeState != ResponeState.SUCCESS) {
            MzLogger.e("初始化失败，请再次调用初始化方法");
        }
        return responeState;
    }

    /**
     * 用户登录
     *
     * @param loginInfo xmpp登录所需参数
     */
    public static void login(LoginInfo loginInfo) {
        // Unlike the other queued senders, this call is not wrapped in try, so an exception from
        // submit, such as a rejection, reaches the caller.
        executor.submit(() -> LoginManager.xmppLogin(loginInfo));
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        try {
            // Queued behind earlier tasks, so signals submitted before logout still go out first.
            executor.submit(() -> LoginManager.xmppLogout());
        } catch (Exception e) {
        }
    }

    /**
     * 变更自己的登录状态
     */
    public static void xmppSetPresence(ViiTALKXMPPEnum.PresenceState presenceState) {
        try {
            // Runs on the worker like every queued signal, and the native result is discarded.
            executor.submit(() -> ViiTALKXMPP.xmppSetPresence(presenceState));
        } catch (Exception e) {
        }
    }

    /**
     * 私聊相关
     */
    public static void callVideoOffer(CallVideoRequest callVideoRequest) {
        // Private-call wrappers pass their request object straight to the shared call sender.
        xmppSendCallInfo(callVideoRequest);
    }

    /**
     * Every call-signal wrapper ends here, so they all share the queued, in-order delivery.
     */
    private static void xmppSendCallInfo(CallInfo callInfo) {
        try {
            // The task captures the request object itself, not a copy. Any exception from submit
            // is ignored, so the caller gets no sign that the signal was not queued.
            executor.submit(() -> SendCall.xmppSendCallInfo(callInfo));
        } catch (Exception e) {
        }
    }

    public static void callVideoAnswer(CallVideoRespone callVideoRespone) {
        xmppSendCallInfo(callVideoRespone);
    }


    public static void callVideoCandidates(CallVideoCandidates callVideoCandidates) {
        xmppSendCallInfo(callVideoCandidates);
    }

    public static void callMediaOpenVideo(CallMediaDeviceState callMediaDeviceState) {
        // The action is written onto the caller's object before queuing. Since the task keeps that
        // same object, it should not be reused for another toggle until the send has run; the same
        // holds for the other media and screen toggles.
        callMediaDeviceState.setAction("open-video");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaCloseVideo(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("close-video");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaOpenMic(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("open-mic");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaCloseMic(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("close-mic");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaOpenSpeaker(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("open-speaker");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaCloseSpeaker(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("close-speaker");
        xmppSendCallInfo(callMediaDeviceState);
    }


    public static void callMediaScreenStart(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("screen_start");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaScreenStop(CallMediaDeviceState callMediaDeviceState) {
        callMediaDeviceState.setAction("screen_stop");
        xmppSendCallInfo(callMediaDeviceState);
    }

    public static void callMediaScreenPause(CallScreen callScreen) {
        // CallScreen carries the pause and continue actions, while screen start and stop go on a
        // CallMediaDeviceState.
        callScreen.setAction("screen_pause");
        xmppSendCallInfo(callScreen);
    }

    public static void callMediaScreenContinue(CallScreen callScreen) {
        callScreen.setAction("screen_continue");
        xmppSendCallInfo(callScreen);
    }

    public static void callVideoHangUp(CallVideoHangUp callVideoHangUp) {
        Log.e("TimTestTemp","callVideoHangUpXmpp "+callVideoHangUp);
        xmppSendCallInfo(callVideoHangUp);
    }


    /**
     * 会议相关
     */

    public static void confSDP(ConfSDP confSDP) {
        // Every conference wrapper ends in xmppSendConfInfo, so all of them pass through
        // SendConf's number fallback and room reset at send time.
        xmppSendConfInfo(confSDP);
    }

    public static void confCandidates(ConfCandidates confCandidates) {
        xmppSendConfInfo(confCandidates);
    }

    public static void joinRoom(RequestJoinRoom requestJoinRoom) {
        xmppSendConfInfo(requestJoinRoom);
    }

    public static void leaveRoom() {
        // A fresh request object is built per call, so nothing is shared with an earlier leave.
        xmppSendConfInfo(new LeaveRoom());
    }

    public static void inviteRoom(RequestActInviteRoom requestActInviteRoom) {
        xmppSendConfInfo(requestActInviteRoom);
    }
    public static void p2pInviteRoom(RequestActInviteRoom requestActInviteRoom) {
        // Same path as inviteRoom; only the request passed in decides what is sent.
        xmppSendConfInfo(requestActInviteRoom);
    }
    public static void inviteRefuse() {
        xmppSendConfInfo(new RequestActInviteRefuse());
    }

    public static void shareScreenJoin() {
        xmppSendConfInfo(new RequestShareScreenJoin());
    }

    public static void cmdLeaveRoom(String toNumber) {
        // Host commands aimed at one member: getRequestHost wraps the action and target number
        // before queuing.
        hostOption("cmd_leave_srs_room", toNumber);
    }

    public static void cmdOpenVideo(String toNumber) {
        hostOption("cmd_open_srs_video", toNumber);
    }

    public static void cmdCloseVideo(String toNumber) {
        hostOption("cmd_close_srs_video", toNumber);
    }

    public static void cmdOpenMic(String toNumber) {
        hostOption("cmd_open_srs_mic", toNumber);
    }

    public static void cmdCloseMic(String toNumber) {
        hostOption("cmd_close_srs_mic", toNumber);
    }

    public static void cmdOpenSpeaker(String toNumber) {
        hostOption("cmd_open_srs_speaker", toNumber);
    }

    public static void cmdCloseSpeaker(String toNumber) {
        hostOption("cmd_close_srs_speaker", toNumber);
    }

    public static void actPresideReset(String hostId) {
        // Sends the new host id in a RequestCmdRoomHost, rather than the RequestCmdRoomObj used by
        // the cohost and presenter actions.
        xmppSendConfInfo(new RequestCmdRoomHost(hostId));
    }

    public static void actCloseRoom() {
        // Room-wide switches carry only their action string. Enable and disenable are separate
        // action names rather than one flag.
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_close_srs_room"));
    }

    public static void actEnableHostAccessLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_enable_srs_hostAccessLock"));
    }

    public static void actDisenableHostAccessLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_disenable_srs_hostAccessLock"));
    }

    public static void actEnableJoinLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_enable_srs_joinLock"));
    }

    public static void actDisenableJoinLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_disenable_srs_joinLock"));
    }

    public static void actEnableMic() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_enable_srs_mic"));
    }

    public static void actDisenableMic() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_disenable_srs_mic"));
    }

    public static void actEnablePsLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_enable_srs_psLock"));
    }

    public static void actDisenablePsLock() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_disenable_srs_psLock"));
    }

    public static void actCohostSet(String hostId) {
        // Role changes target a member by id through getCmdRoomObj.
        xmppSendConfInfo(getCmdRoomObj("act_cohost_srs_set", hostId));
    }

    public static void actCohostCancel(String hostId) {
        xmppSendConfInfo(getCmdRoomObj("act_cohost_srs_cancel", hostId));
    }

    public static void actPresenterSet(String hostId) {
        xmppSendConfInfo(getCmdRoomObj("act_presenter_srs_set", hostId));
    }

    public static void actPresenterCancel(String hostId) {
        xmppSendConfInfo(getCmdRoomObj("act_presenter_srs_cancel", hostId));
    }
    public static void actChatPermission() {
        xmppSendConfInfo(new RequestCmdRoomNoBody("act_chat_srs_permission"));
    }

    public static void actOpenVideo() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_open_srs_video"));
    }

    public static void actCLoseVideo() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_close_srs_video"));
    }
    public static void openVideo() {
        // Sends the same action as actOpenVideo, and cLoseVideo likewise matches actCLoseVideo.
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_open_srs_video"));
    }

    public static void cLoseVideo() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_close_srs_video"));
    }
    public static void actOpenMic() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_open_srs_mic"));
    }

    public static void actCloseMic() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_close_srs_mic"));
    }

    public static void actOpenSpeaker() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_open_srs_speaker"));
    }

    public static void actCloseSpeaker() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_close_srs_speaker"));
    }

    public static void actGetRooms() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_get_srs_rooms"));
    }

    public static void actPauseScreen() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_pause_srs_screen"));
    }

    public static void actContinueScreen() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_continue_srs_screen"));
    }

    public static void actChat() {
        xmppSendConfInfo(new RequestCmdRoomOtherNoBody("act_srs_chat"));
    }

    public static void actReqSrsPg(String[] numbers) {
        MzLogger.iSDK("Xmpp actReqSrsPg onplayStream 需要拉的流 remoteVideos" + numbers);
        // The whole array goes into one RequestSrsPg, so all the streams to pull are asked for in
        // a single signal.
        xmppSendConfInfo(new RequestSrsPg(numbers));
    }

    public static void actReportVnum(String value) {
        // Single-value reports wrap their argument in a dedicated request type and share the
        // conference queue.
        xmppSendConfInfo(new RequestCmdRoomOtherVnum(value));
    }
    public static void actReportVstreamSrsProperty(RequestReportVstreamSrsPropertyBody requestReportVstreamSrsPropertyBody) {
        xmppSendConfInfo(new RequestReportVstreamSrsProperty(requestReportVstreamSrsPropertyBody));
    }
    public static void actChgStType(String streamType) {
        xmppSendConfInfo(new RequestCmdRoomOtherStType(streamType));
    }

    public static void actReqPg(RequestActReqPgBody requestActReqPgBody) {
        xmppSendConfInfo(new RequestCmdRoomOtherReqPg(requestActReqPgBody));
    }

    public static void actDisconn(String key) {
        xmppSendConfInfo(new RequestCmdRoomOtherDisconn(key));
    }

    public static void actJoinSrsRoom(RequestJoinSRSRoomBody requestJoinSRSRoomBody) {
        // Join and rejoin take the same body type and differ only in the request class wrapped
        // around it.
        xmppSendConfInfo(new RequestJoinSRSRoom(requestJoinSRSRoomBody));
    }

    public static void reJoinSrsRoom(RequestJoinSRSRoomBody requestJoinSRSRoomBody) {
        xmppSendConfInfo(new RequestReJoinRoom(requestJoinSRSRoomBody));
    }

    public static void actLeaveSrsRoom() {
        // Queued like every conference wrapper. If this request's action is act_leave_srs_room,
        // SendConf resets roomId to "-1" after reading the room it leaves.
        xmppSendConfInfo(new LeaveSRSRoom());
    }

    public static void actOpenSrsMic() {
        // RequestSRSOption carries the action alone or, in the two-argument form, the action plus
        // a stream id.
        xmppSendConfInfo(new RequestSRSOption("act_open_srs_mic"));
    }

    public static void actCloseSrsMic() {
        xmppSendConfInfo(new RequestSRSOption("act_close_srs_mic"));
    }

    public static void actOpenSrsSpeaker() {
        xmppSendConfInfo(new RequestSRSOption("act_open_srs_speaker"));
    }

    public static void actCloseSrsSpeaker() {
        xmppSendConfInfo(new RequestSRSOption("act_close_srs_speaker"));
    }

    public static void actOpenSrsVideo() {
        xmppSendConfInfo(new RequestSRSOption("act_open_srs_video"));
    }

    public static void actSrsPlay(String streamId) {
        xmppSendConfInfo(new RequestSRSOption("act_srs_play", streamId));
    }

    public static void actOpenSrsVideo(String streamId) {
        // Overload of actOpenSrsVideo that names the stream to open.
        xmppSendConfInfo(new RequestSRSOption("act_open_srs_video", streamId));
    }


    public static void actCloseSrsVideo() {
        xmppSendConfInfo(new RequestSRSOption("act_close_srs_video"));
    }

    public static void openAiTranslation(String localTranLanguge, String remoteTranLanguge, String recognitionEngine) {
        // Builds the content from three language and engine keys, and a JSONException is rethrown
        // unchecked.
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("localTranLanguge", localTranLanguge);
            contentJson.put("remoteTranLanguge", remoteTranLanguge);
            contentJson.put("recognitionEngine", recognitionEngine);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Sent straight to the native layer on the caller's thread, skipping the queue and
        // SendConf. It uses roomId and number as they are now, with no fallback when number is
        // empty and no wait for queued sends.
        ViiTALKXMPP.xmppSendConfInfo("act_open_srs_ai_translation", roomId, number, contentJson.toString());
    }

    public static void closeAiTranslation() {
        // Same direct path, with empty content.
        ViiTALKXMPP.xmppSendConfInfo("act_close_srs_ai_translation", roomId, number, "");
    }

    public static void openWhiteboard() {
        // Whiteboard switches also call the native layer directly with empty content.
        ViiTALKXMPP.xmppSendConfInfo("act_open_srs_whiteBoard", roomId, number, "");
    }

    public static void closeWhiteboard() {
        ViiTALKXMPP.xmppSendConfInfo("act_close_srs_whiteBoard", roomId, number, "");
    }


    public static void openWhiteboardAnnotation() {
        // Same direct send as openWhiteboard; the annotation pair differs from it only by action
        // name.
        ViiTALKXMPP.xmppSendConfInfo("act_open_srs_whiteBoard_allow_other", roomId, number, "");
    }

    public static void closeWhiteboardAnnotation() {
        ViiTALKXMPP.xmppSendConfInfo("act_close_srs_whiteBoard_allow_other", roomId, number, "");
    }


    private static RequestCmdRoomObj getCmdRoomObj(String act, String hostId) {
        // Single factory for the cohost and presenter requests.
        return new RequestCmdRoomObj(act, hostId);
    }

    private static void hostOption(String act, String toNumber) {
        // Wraps the target in a host request and queues it on the conference path.
        xmppSendConfInfo(getRequestHost(act, toNumber));
    }

    private static void xmppSendConfInfo(ConfInfo confInfo) {
        try {
            // All queued conference sends enter here. SendConf reads the shared number and roomId
            // when the task runs, not when it is submitted, and its int result is discarded.
            executor.submit(() -> SendConf.xmppSendConfInfo(confInfo));
        } catch (Exception e) {
        }
    }

    private static RequestHost getRequestHost(String action, String toNumber) {
        // The target number goes into the body and the action onto the outer request.
        return new RequestHost(action, new RequestHostBody(toNumber));
    }


    /**
     * 用户相关
     */
    public static void userInfo(UserInfo userInfo) {
        try {
            // Common sender for every user request. SendUser's result code is discarded, and
            // exceptions from submit are ignored.
            executor.submit(() -> SendUser.xmppSendUserInfo(userInfo));
        } catch (Exception e) {
        }
    }

    public static void userQueryOther(UserQueryOther userQueryOther) {
        // User and contact wrappers only narrow the parameter type before queuing.
        userInfo(userQueryOther);
    }

    public static void userQueryOwn(UserQueryOwn userQueryOwn) {
        userInfo(userQueryOwn);
    }

    public static void contactBatchQueryOwn(ContactBatchQuery contactBatchQuery) {
        userInfo(contactBatchQuery);
    }

    public static void contactDelete(ContactDelete contactDelete) {
        userInfo(contactDelete);
    }

    public static void contactUpdate(ContactUpdate contactUpdate) {
        userInfo(contactUpdate);
    }

    public static void contactAdd(ContactAdd contactAdd) {
        userInfo(contactAdd);
    }

    public static void userGetWebToken() {
        // Takes no arguments, so a new request is built per call.
        userInfo(new UserGetWebToken());
    }

    /**
     * 服务器相关
     */

    private static void xmppSendServerInfo(com.gartanix.xmpp.entity.ServerInfo.request.ServerInfo serverInfo) {
        // The parameter type is spelled in full because the simple name ServerInfo here refers to
        // the sender class the task calls.
        try {
            executor.submit(() -> ServerInfo.xmppSendServerInfo(serverInfo));
        } catch (Exception e) {
        }
    }

    public static void serverMember(ServerMember serverMember) {
        // Server queries share the single queue with every other signal.
        xmppSendServerInfo(serverMember);
    }

    public static void serverConfig(ServerConfig serverConfig) {
        xmppSendServerInfo(serverConfig);
    }


    public static void xmppIsSupportCall(String toNumber) {
        try {
            // Queued form of the support check, whose native result is discarded. isSupportCall
            // below returns the result synchronously instead.
            executor.submit(() -> ViiTALKXMPP.xmppIsSupportCall(toNumber));
        } catch (Exception e) {
        }
    }

    /**
     * 向会议内所有成员发送语音识别文本（msg_tran_srs_send）
     *
     * @param sid  识别会话标识
     * @param text 文本
     * @param type 类型
     */
    public static void sendTextInfo(String sid, String text, int type) {

        // Produces
        // {"toNumber":"*","content":{"action":"audio_to_text","sid":...,"text":...,"type":...}},
        // sent with the current room through sendConferenceInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("toNumber", "*");
            JSONObject contentjson = new JSONObject();
            contentjson.put("action", "audio_to_text");
            contentjson.put("sid", sid);
            contentjson.put("text", text);
            contentjson.put("type", type);
            json.put("content", contentjson);
        } catch (JSONException e) {
            // If a put fails, the partly built object is still sent.
            e.printStackTrace();
        }
        sendConferenceInfo("msg_tran_srs_send", json.toString());
    }

    /**
     * Each parameter fills the key of its name: toNumbers, as an array, on the message, the rest in
     * its content.
     */
    public static void sendText(String sid,List<String> toNumbers,String text,String stash,int type,String itemId){
        JSONObject json = new JSONObject();
        try {
            // toNumbers becomes a JSON array, for example ["1001","1002"], addressing those
            // members instead of the "*" used by the three-argument sendTextInfo.
            json.put("toNumbers",new JSONArray(toNumbers));
            JSONObject contentjson = new JSONObject();
            contentjson.put("action", "audio_to_text");
            contentjson.put("sid", sid);
            contentjson.put("text", text);
            contentjson.put("stash", stash);
            contentjson.put("type", type);
            contentjson.put("itemId", itemId);
            json.put("content", contentjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TimTest","sendText "+json.toString());
        // Goes through the same queued conference path as the broadcast form.
        sendConferenceInfo("msg_tran_srs_send", json.toString());
    }

    /**
     * 通过私聊信令发送语音语意识别的消息
     *
     * @param number        信令的 number 参数
     * @param contentNumber 消息内容中的 number
     * @param toNumber      发给谁
     * @param text          文本
     * @param stash         暂存文本
     * @param type          类型
     * @param itemId        条目标识
     */
    public static void sendTextInfo(String number, String contentNumber, String toNumber, String text, String stash, int type, String itemId) {
        // The number parameter shadows the static number field, so the signal carries the caller's
        // value, while contentNumber goes into the content.
        JSONObject contentjsondata = new JSONObject();
        try {
            contentjsondata.put("action", "audio_to_text");
            contentjsondata.put("text", text);
            contentjsondata.put("stash", stash);
            contentjsondata.put("type", type);
            contentjsondata.put("itemId", itemId);
            contentjsondata.put("number", contentNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a call signal with action "call" and an empty id, not through the conference
        // path, so roomId plays no part.
        sendCallInfo("call", number, toNumber, "", contentjsondata.toString());
    }


    public static void openAiTranslation(String number, String toNumber, boolean isAiTranslation, String localLanguage, String remoteLanguge,String remoteEngine) {
        // The flag, not the method name, picks open or close.
        String action = isAiTranslation ? "open_ai_translation" : "close_ai_translation";
        JSONObject contentjsondata = new JSONObject();
        try {
            contentjsondata.put("localTranLanguage", localLanguage);
            contentjsondata.put("remoteTranLanguage", remoteLanguge);
            contentjsondata.put("remoteEngine", remoteEngine);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Queued call-level signal with an empty id; the number parameter shadows the shared field
        // here too.
        sendCallInfo(action, number, toNumber, "", contentjsondata.toString());
    }

    public static void closeAiTranslation(String number, String toNumber, boolean isAiTranslation) {
        // Same flag rule as openAiTranslation: passing true sends the open action, and the content
        // is empty either way.
        String action = isAiTranslation ? "open_ai_translation" : "close_ai_translation";
        sendCallInfo(action, number, toNumber, "", "");
    }

    public static void sendHangUp(String number, String callType, String hangUpRoomId) {
    }


    /**
     * 发送会话消息
     */
    public static void sendConferenceInfo(String action, String content) {
        // The lambda reads roomId and number when the task runs, so if a queued act_leave_srs_room
        // send runs first, this one goes out with room "-1". It bypasses SendConf, so there is no
        // preference fallback or null check, and exceptions from submit reach the caller.
        executor.submit(() -> ViiTALKXMPP.xmppSendConfInfo(action, XmppManager.roomId, XmppManager.number, content));

    }

    public static void sendCallInfo(String action, String number, String toNumber, String id, String content) {
        // Queued call signal built only from the given arguments; no shared field is read.
        executor.submit(() -> ViiTALKXMPP.xmppSendCallInfo(action, number, toNumber, id, content));
    }


    public static int isSupportCall(String number) {
        // Runs on the caller's thread and returns the native result, unlike the queued
        // xmppIsSupportCall.
        return ViiTALKXMPP.xmppIsSupportCall(number);
    }


}
