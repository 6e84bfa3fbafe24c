/*
 * Decodes conference signalling messages that arrive over XMPP, keyed by an action string, into
 * typed objects and hands them on. parseRecvConfInfo logs the raw message, picks a branch by
 * action, builds the object with Gson (or JSONObject for nested payloads) and delivers it. In most
 * branches a listener registered through setConfInfoListener takes precedence and EventBus is the
 * fallback; some branches always post to EventBus, and a few use both. The listener lives in one
 * static field shared by all calls, and an exception from decoding or delivery goes through the
 * same listener-or-EventBus choice.
 */
package com.gartanix.xmpp.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.gartanix.media.FileLog;
import com.gartanix.media.entity.MeetingTimeTipEntity;
import com.gartanix.media.entity.NetworkErrorEntity;
import com.gartanix.media.entity.OpenWhiteboardEntity;
import com.gartanix.media.entity.SpeechContentEntity;
import com.gartanix.media.entity.SrsRestartEntity;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.entity.ConfInfo.content.ConfCandidatesContent;
import com.gartanix.xmpp.entity.ConfInfo.content.ConfSDPContent;
import com.gartanix.xmpp.entity.Many.option.message.ResopnseOtherServerCmd;
import com.gartanix.xmpp.entity.Many.option.message.ResponseRoomStatusBody;
import com.gartanix.xmpp.entity.Many.option.message.ResponseWarnConfereBody;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseDisconnBody;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseQueryRoomInfoBody;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseReqPgBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.ResponseActInviteBody;
import com.gartanix.xmpp.entity.Many.room.closeroom.ResponseCloseRoom;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponeMsgInviteTimeoutBody;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponseCmdInviteRoomBody;
import com.gartanix.xmpp.entity.Many.room.cmdinviteroom.ResponseMsgInviteRoomBody;
import com.gartanix.xmpp.entity.Many.room.inviterefuse.ResponseMsgInviteRefuseBody;
import com.gartanix.xmpp.entity.Many.room.joinroom.ResponeJoinRoomBody;
import com.gartanix.xmpp.entity.Many.room.multiplatform.ResponseMsgInviteAcceptByOtherBody;
import com.gartanix.xmpp.entity.Many.room.multiplatform.ResponseMsgInviteGrabByOtherBody;
import com.gartanix.xmpp.entity.Many.room.multiplatform.ResponseMsgInviteRefuseByOtherBody;
import com.gartanix.xmpp.entity.Many.room.sharesreen.ResponseShareScreenJoinBody;
import com.gartanix.xmpp.entity.Many.room.winstjoin.ResponeWinstBody;
import com.gartanix.xmpp.entity.Many.sdp.ResponseAnswerCandidateBody;
import com.gartanix.xmpp.entity.Many.sdp.ResponseAnswerSdpBody;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;
import com.gartanix.xmpp.entity.SRS.ResponseSrsPg;
import com.gartanix.xmpp.entity.SRS.notify.MsgRoomSrsStatusBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @service xmpp接收的会议信息解析类
 */
public class ParseXmppRecvConfInfo {

    /**
     * Single process-wide listener, read again in each branch; while it is null, results go to the
     * default EventBus instead. Replacing it affects every later message.
     */
    private static ConfInfoListener confInfoEvent;

    /**
     * 解析返回confInfo
     *
     * @param action  消息类型
     * @param room    RoomId
     * @param content 消息
     */
    public static void parseRecvConfInfo(String action, String room, String content) {
        // The raw message is written to the meeting log before anything can fail, so a message
        // that later throws while decoding is still on record; null arguments just print as null
        // here.
        FileLog.writeMeetingXmppLog("action: " + action + " room: " + room + " content: " + content);
        // Second copy to logcat under a fixed tag, independent of the file log above.
        Log.d("DebugTestTemp", "parseRecvConfInfo action=" + action + ",room=" + room + ",content" + content);
        try {
            // This call sits inside the try, so an exception it throws is reported as a parse
            // error instead of escaping the method.
            MzLogger.iSDK("XmppManager parseRecvConfInfo action=" + action + ",room=" + room + ",content" + content);
            // A new Gson instance is made for each message; no decoding state is kept between
            // calls.
            Gson gson = new Gson();
            // Switching on a String throws NullPointerException when action is null, and the catch
            // below turns that into onParseError or an EventBus post of the exception. An action
            // that matches no case delivers nothing; it only appears in the logs above.
            switch (action) {
                case "session-initiate":// 收到offer
                    ConfSDPContent confSDPContent = gson.fromJson(content, ConfSDPContent.class);
                    // Pattern shared by most branches: when a listener is set it alone receives
                    // the object, otherwise the object is posted to EventBus, so exactly one
                    // consumer sees it.
                    if (confInfoEvent != null) {
                        confInfoEvent.onConfSDPContent(confSDPContent);
                    } else {
                        EventBus.getDefault().post(confSDPContent);
                    }
                    break;
                case "transport-add":// 收到Candidate
                    ConfCandidatesContent candidatesContent = gson.fromJson(content, ConfCandidatesContent.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onConfCandidatesContent(candidatesContent);
                    }
                    // Unlike the offer above, candidates are posted to EventBus whether or not a
                    // listener exists, so with a listener set each candidate reaches both the
                    // listener and EventBus subscribers.
                    EventBus.getDefault().post(candidatesContent);
                    break;
                case "answer_winst_srs_join":
                    ResponeWinstBody responeWinstBody = gson.fromJson(content, ResponeWinstBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onWinst(responeWinstBody);
                    } else {
                        EventBus.getDefault().post(responeWinstBody);
                    }
                    break;
                case "answer_invite_srs_room":// 发起呼叫回包
                    ResponseActInviteBody responseActInviteBody = gson.fromJson(content, ResponseActInviteBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onActInvite(responseActInviteBody);
                    } else {
                        EventBus.getDefault().post(responseActInviteBody);
                    }
                    break;
                case "cmd_invite_srs_room":// 邀请加入房间
                    ResponseCmdInviteRoomBody responseCmdInviteRoomBody = gson.fromJson(content, ResponseCmdInviteRoomBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onCmdInviteRoom(responseCmdInviteRoomBody);
                    } else {
                        EventBus.getDefault().post(responseCmdInviteRoomBody);
                    }
                    break;
                case "msg_invite_srs_room":
                    ResponseMsgInviteRoomBody msgInviteRoomBody = gson.fromJson(content, ResponseMsgInviteRoomBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteRoom(msgInviteRoomBody);
                    } else {
                        EventBus.getDefault().post(msgInviteRoomBody);
                    }
                    break;
                // The invite branches from here through msg_join_srs_grabByOther follow the same
                // shape, differing only in the target type and the listener method called.
                case "msg_invite_srs_timeout":
                    ResponeMsgInviteTimeoutBody responeMsgInviteTimeoutBody = gson.fromJson(content, ResponeMsgInviteTimeoutBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteTimeout(responeMsgInviteTimeoutBody);
                    } else {
                        EventBus.getDefault().post(responeMsgInviteTimeoutBody);
                    }
                    break;
                case "msg_invite_srs_refuse":
                    ResponseMsgInviteRefuseBody msgInviteRefuseBody = gson.fromJson(content, ResponseMsgInviteRefuseBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteRefuse(msgInviteRefuseBody);
                    } else {
                        EventBus.getDefault().post(msgInviteRefuseBody);
                    }
                    break;
                case "msg_invite_srs_acceptByOther":
                    ResponseMsgInviteAcceptByOtherBody acceptByOtherBody = gson.fromJson(content, ResponseMsgInviteAcceptByOtherBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteAcceptByOther(acceptByOtherBody);
                    } else {
                        EventBus.getDefault().post(acceptByOtherBody);
                    }
                    break;
                case "msg_invite_srs_refuseByOther":
                    ResponseMsgInviteRefuseByOtherBody refuseByOtherBody = gson.fromJson(content, ResponseMsgInviteRefuseByOtherBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteRefuseByOther(refuseByOtherBody);
                    } else {
                        EventBus.getDefault().post(refuseByOtherBody);
                    }
                    break;
                case "msg_join_srs_grabByOther":
                    ResponseMsgInviteGrabByOtherBody grabByOtherBody = gson.fromJson(content, ResponseMsgInviteGrabByOtherBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onMsgInviteGrabByOther(grabByOtherBody);
                    } else {
                        EventBus.getDefault().post(grabByOtherBody);
                    }
                    break;
                case "answer_share_screen_srs_join":// 桌面共享（辅流）
                    ResponseShareScreenJoinBody shareScreenJoinBody = gson.fromJson(content, ResponseShareScreenJoinBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onShareScreenJoin(shareScreenJoinBody);
                    } else {
                        EventBus.getDefault().post(shareScreenJoinBody);
                    }
                    break;
                case "answer_srs_sdp":
                    ResponseAnswerSdpBody answerSdpBody = gson.fromJson(content, ResponseAnswerSdpBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onAnswerSdp(answerSdpBody);
                    } else {
                        EventBus.getDefault().post(answerSdpBody);
                    }
                    break;
                case "answer_srs_candidate":
                    ResponseAnswerCandidateBody answerCandidateBody = gson.fromJson(content, ResponseAnswerCandidateBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onAnswerCandidate(answerCandidateBody);
                    } else {
                        EventBus.getDefault().post(answerCandidateBody);
                    }
                    break;
                case "cmd_leave_srs_room": // 主动退出
                case "cmd_open_srs_video": // 打开视频
                case "cmd_close_srs_video": // 关闭视频
                case "cmd_open_srs_mic": // 打开麦克风
                case "cmd_close_srs_mic": // 关闭麦克风
                case "cmd_open_srs_speaker": // 打开扬声器
                case "cmd_close_srs_speaker": // 关闭扬声器
                    // These seven commands ignore content entirely; only the action name is
                    // wrapped, so for example cmd_close_srs_mic yields a ResopnseOtherServerCmd
                    // built from that string alone.
                    handleOtherServerCmd(action);
                    break;
                case "answer_get_srs_rooms": // 房间号查询
                    ResponseQueryRoomInfoBody queryRoomInfoBody = gson.fromJson(content, ResponseQueryRoomInfoBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onQueryRoomInfo(queryRoomInfoBody);
                    } else {
                        EventBus.getDefault().post(queryRoomInfoBody);
                    }
                    break;
                case "answer_srs_disconn":// 网络中断
                    ResponseDisconnBody responseDisconnBody = gson.fromJson(content, ResponseDisconnBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onDisconn(responseDisconnBody);
                    } else {
                        EventBus.getDefault().post(responseDisconnBody);
                    }
                    break;
                case "msg_warn_srs_roomclose":// 会议关闭
                    ResponseCloseRoom responseCloseRoom = gson.fromJson(content, ResponseCloseRoom.class);
                    // When Gson yields null, for instance for null content, a blank instance is
                    // made, so this branch delivers a close event regardless of the body.
                    if (responseCloseRoom == null)
                        responseCloseRoom = new ResponseCloseRoom();
                    // These setters run after decoding, so they apply on top of whatever content
                    // supplied; the values used come from the room argument, the action and fixed
                    // constants, not from the message body.
                    responseCloseRoom.setRoomId(room);
                    responseCloseRoom.setAction(action);
                    responseCloseRoom.setReturn_code(true);
                    responseCloseRoom.setMsg("关闭成功");
                    responseCloseRoom.setResult_code("200");
                    if (confInfoEvent != null) {
                        confInfoEvent.onRoomClose(responseCloseRoom);
                    } else {
                        EventBus.getDefault().post(responseCloseRoom);
                    }
                    break;
                case "msg_warn_srs_confere":
                    ResponseWarnConfereBody warnConfere = gson.fromJson(content, ResponseWarnConfereBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onWarnConfere(warnConfere);
                    } else {
                        EventBus.getDefault().post(warnConfere);
                    }
                    break;
                case "msg_room_status":
                    ResponseRoomStatusBody responseRoomStatusBody = gson.fromJson(content, ResponseRoomStatusBody.class);
                    if (confInfoEvent != null) {
                        confInfoEvent.onRoomStatus(responseRoomStatusBody);
                    } else {
                        EventBus.getDefault().post(responseRoomStatusBody);
                    }
                    break;
                case "msg_room_srs_status":// 房间状态，总是通过EventBus传递
                    MzLogger.iSDK("XmppManager parseRecvConfInfo action=" + action);
                    MsgRoomSrsStatusBody msgRoomSrsStatusBody = gson.fromJson(content, MsgRoomSrsStatusBody.class);
                    // Here EventBus is posted first and the listener, if any, is called
                    // afterwards, so status reaches both paths and EventBus subscribers are handed
                    // the event before the listener.
                    EventBus.getDefault().post(msgRoomSrsStatusBody);
                    if (confInfoEvent != null) {
                        confInfoEvent.onSrsRoomStatus(msgRoomSrsStatusBody);
                    }
                    MzLogger.iSDK("XmppManager parseRecvConfInfo responseRoomSRSStatusBody=" + msgRoomSrsStatusBody);
                    break;
                case "answer_join_srs_room":// 答复加入房间回包
                    ResponeJoinSRSRoomBody responeJoinSRSRoomBody = gson.fromJson(content, ResponeJoinSRSRoomBody.class);
                    // Same order as room status: EventBus always receives the join reply and the
                    // listener, when present, is called second.
                    EventBus.getDefault().post(responeJoinSRSRoomBody);
                    if (confInfoEvent != null) {
                        confInfoEvent.onJoinSrsRoomStatus(responeJoinSRSRoomBody);
                    }
                    break;
                case "answer_join_srs_room_reconnect": //重连加入房间信息
                    ResponeJoinSRSRoomBody responeReJoinRoom = gson.fromJson(content, ResponeJoinSRSRoomBody.class);
                    // Reconnect replies reuse the join-room type, marked by this flag, and go only
                    // to EventBus; onJoinSrsRoomStatus is not called for them.
                    responeReJoinRoom.setReJoinRoom(true);
                    EventBus.getDefault().post(responeReJoinRoom);
                    break;
                case "answer_req_srs_pg":
                    ResponseSrsPg responseSrsPg = gson.fromJson(content, ResponseSrsPg.class);
                    // Posted only when decoding produced an object; a null result is dropped
                    // silently, and no listener callback exists for this branch.
                    if (responseSrsPg != null) {
                        EventBus.getDefault().post(responseSrsPg);
                    }
                    break;
                case "msg_tran_srs_receive": //收到消息
                    // This payload nests a second JSON document: fromNumber is read from the outer
                    // object, and the inner content string is decoded on its own. For content
                    // {"fromNumber":"1001","content":"{...}"}, the posted entity carries number
                    // 1001 and is marked remote.
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when the key is missing or null, which lands
                    // in the catch and is reported as a parse error.
                    String number = jsonObject.getString("fromNumber");
                    SpeechContentEntity speechContentEntity = gson.fromJson(jsonObject.getString("content"), SpeechContentEntity.class);
                    speechContentEntity.setNumber(number);
                    speechContentEntity.setRemote(true);
                    EventBus.getDefault().post(speechContentEntity);
                    break;
                case "msg_5_minutes_remaining":
                    // Time-remaining notices bypass the listener and are only posted to EventBus.
                    MeetingTimeTipEntity meetingTimeTipEntity = gson.fromJson(content, MeetingTimeTipEntity.class);
                    EventBus.getDefault().post(meetingTimeTipEntity);
                    break;
                case "msg_warn_srs_restart"://服务器重启
                case "msg_warn_srs_unavailable"://服务器暂不可用
                    // Restart and unavailable notices decode to the same type and only go to
                    // EventBus; the action string is not attached, so any distinction between them
                    // must come from the body.
                    SrsRestartEntity srsRestartEntity = gson.fromJson(content, SrsRestartEntity.class);
                    EventBus.getDefault().post(srsRestartEntity);
                    break;
                case "answer_chg_srs_idType":
                    // Recognised but consumed with no delivery, which has the same outward effect
                    // as an unmatched action.
                    break;
                case "answer_open_srs_whiteBoard":
                    OpenWhiteboardEntity openWhiteboardEntity = gson.fromJson(content, OpenWhiteboardEntity.class);
                    // Whiteboard replies go only to EventBus, with no listener callback.
                    EventBus.getDefault().post(openWhiteboardEntity);
                    break;
                case "answer_for_srs_act":
                    JSONObject jsonObject2 = new JSONObject(content);
                    // optString, unlike getString, does not throw on a missing msg key; the msg
                    // value is itself a JSON string and is decoded as a separate document.
                    NetworkErrorEntity networkErrorEntity = gson.fromJson(jsonObject2.optString("msg"), NetworkErrorEntity.class);
                    EventBus.getDefault().post(networkErrorEntity);
                    break;
            }
        } catch (Exception e) {
            // Because the try covers every branch, an exception thrown by a listener callback also
            // ends up here and is reported back through onParseError. Without a listener, the
            // exception object itself is posted, so only EventBus subscribers to Exception or a
            // supertype receive it.
            if (confInfoEvent != null) {
                confInfoEvent.onParseError(e);
            } else {
                EventBus.getDefault().post(e);
            }
            // getMessage may return null, in which case the concatenation prints null.
            MzLogger.iSDK("XmppManager parseRecvConfInfo e=" + e.getMessage());
        }
    }

    /**
     * 处理其他服务器命令
     *
     * @param action 命令
     */
    private static void handleOtherServerCmd(String action) {
        // It is reached only from the seven cmd_* cases, so nothing beyond the action name reaches
        // the receiver; delivery uses the same listener-or-EventBus choice as most branches.
        ResopnseOtherServerCmd responseXmppInfo = new ResopnseOtherServerCmd(action);
        if (confInfoEvent != null) {
            confInfoEvent.onOtherServerCmd(responseXmppInfo);
        } else {
            EventBus.getDefault().post(responseXmppInfo);
        }
    }

    /***
     *设置回调接口
     * */
    public static void setConfInfoListener(ConfInfoListener listener) {
        // Takes effect for the next branch that reads the field; passing null switches later
        // messages back to EventBus delivery.
        confInfoEvent = listener;
    }

    /***
     *会议信息回调接口，未设置回调接口时通过EventBus传递
     * */
    interface ConfInfoListener {
        /**
         * Called for session-initiate offers only while a listener is set; EventBus then does not
         * receive the offer.
         */
        void onConfSDPContent(ConfSDPContent content);

        /**
         * Invoked in addition to, not instead of, the EventBus post for transport-add.
         */
        void onConfCandidatesContent(ConfCandidatesContent content);

        void onWinst(ResponeWinstBody winstBody);

        void onActInvite(ResponseActInviteBody actInviteBody);

        void onCmdInviteRoom(ResponseCmdInviteRoomBody cmdInviteRoomBody);

        void onMsgInviteRoom(ResponseMsgInviteRoomBody msgInviteRoomBody);

        void onMsgInviteTimeout(ResponeMsgInviteTimeoutBody msgInviteTimeoutBody);

        void onMsgInviteRefuse(ResponseMsgInviteRefuseBody msgInviteRefuseBody);

        void onMsgInviteAcceptByOther(ResponseMsgInviteAcceptByOtherBody acceptByOtherBody);

        void onMsgInviteRefuseByOther(ResponseMsgInviteRefuseByOtherBody refuseByOtherBody);

        void onMsgInviteGrabByOther(ResponseMsgInviteGrabByOtherBody grabByOtherBody);

        void onShareScreenJoin(ResponseShareScreenJoinBody shareScreenJoinBody);

        void onAnswerSdp(ResponseAnswerSdpBody answerSdpBody);

        void onAnswerCandidate(ResponseAnswerCandidateBody answerCandidateBody);

        /**
         * Receives the cmd_* actions; the argument is built from the action name alone.
         */
        void onOtherServerCmd(ResopnseOtherServerCmd otherServerCmd);

        void onQueryRoomInfo(ResponseQueryRoomInfoBody queryRoomInfoBody);

        void onDisconn(ResponseDisconnBody responseDisconnBody);

        /**
         * Receives close events with the room id taken from the room argument; the object passed
         * is never null because a blank one is created when decoding yields none.
         */
        void onRoomClose(ResponseCloseRoom roomClose);

        void onWarnConfere(ResponseWarnConfereBody warnConfere);

        /**
         * Still invoked for msg_room_status when a listener is set, despite the annotation.
         */
        @Deprecated
        void onRoomStatus(ResponseRoomStatusBody roomStatusBody);

        /**
         * Called after the EventBus post for msg_room_srs_status, so status always reaches
         * EventBus as well.
         */
        void onSrsRoomStatus(MsgRoomSrsStatusBody srsRoomStatusBody);

        /**
         * Called for answer_join_srs_room after the EventBus post, but not for the reconnect
         * variant.
         */
        void onJoinSrsRoomStatus(ResponeJoinSRSRoomBody joinSRSRoomBody);

        void onJoinRoom(ResponeJoinRoomBody responeJoinRoomBody);

        void onReqPg(ResponseReqPgBody responseReqPgBody);

        /**
         * Receives any exception raised in parseRecvConfInfo, including the NullPointerException
         * for a null action, JSON errors from nested payloads and exceptions thrown by this
         * listener's other callbacks.
         */
        void onParseError(Exception e);
    }
}
