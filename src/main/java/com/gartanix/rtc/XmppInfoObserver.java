/*
 * Groups callback contracts for messages received over XMPP signaling. CallObserver takes per-call
 * traffic: offer, answer and candidate payloads tagged with the sender's user id, media device
 * open and close, conference data, hand-up notices and a reconnect signal. ServerInfoObserver
 * takes account-level events such as state changes, contact updates, tokens and notices.
 * InComingoObserver takes incoming call requests. The outer interface declares nothing of its own.
 * onUserInfo, onStunTurnConfigure, onRecvConfereInfo and onRecvCommonInfo repeat with identical
 * signatures in the first two, so a class implementing both supplies each of them once.
 */
package com.gartanix.rtc;

import org.json.JSONArray;
import org.torlenor.AnswerSdpInfo;
import org.torlenor.CandidateInfo;
import org.torlenor.ConfSdpInfo;
import org.torlenor.GartanixXMPPEnum;
import org.torlenor.OfferSdpInfo;
import org.torlenor.XmppUserInfo;

public interface XmppInfoObserver {

    interface CallObserver {
        void onXmppRecvSwitchAudio(String who, String roomId);

        void onXmppRecvOfferSdp(final String userId, OfferSdpInfo offerSdpInfo);

        void onXmppRecvAnswerSdp(final String userId, AnswerSdpInfo answerSdpInfo);

        void onXmppRecvCandidate(final String userId, CandidateInfo candidateInfo);

        void onXmppRecvMediaOpen(GartanixXMPPEnum.MediaDeviceType type, String who, String id);

        void onXmppRecvMediaClose(GartanixXMPPEnum.MediaDeviceType type, String who, String id);

        void onXmppRecvConfCandidate(final String userId, CandidateInfo candidateInfo);

        /**
         * Conference SDP arrives with no separate sender id, unlike the offer and answer callbacks
         * above.
         */
        void onXmppRecvConfSdp(ConfSdpInfo sdpInfo);

        void onUserInfo(int type, XmppUserInfo xmppUserInfo);

        void onStunTurnConfigure(int type, String server, String port);

        /** 接收互动信息(进入直播间、离开直播间、RTC频道关闭) */
        void onRecvConfereInfo(String msgId, String type, String from, String data);

        void onRecvCommonInfo(String type, String data);

        /** 收到用户举手的消息 */
        void onRecvHandUp(String roomId, String userId, String nickName);

        void onReconnectServer();
    }


    interface ServerInfoObserver {
        void onGetBatchContact(String request_id, String contacts, int error_code, String error_detail);

        /** 收到web登录的token */
        void onRecvWebToken(String token);

        void onRecvCommonInfo(String type, String data);

        void onRecvMZUserModiftUrl(String url);
        /** 收到发布通知 */
        void onNotifyInfo(String title, String info, String type);

        /**
         * Reports a transition as both the old and the new int state, plus a message.
         */
        void onStateChange(int oldState, int newState, String msg);

        void onContactInfoNotify(String type, int status, String id, String name, String account, boolean flag);

        void onUserInfo(int type, XmppUserInfo xmppUserInfo);

        void onStunTurnConfigure(int type, String server, String port);

        /** 接收互动信息(进入直播间、离开直播间、RTC频道关闭) */
        void onRecvConfereInfo(String msgId, String type, String from, String data);

        /** 某个用户登录或者退出登录了 */
        void onUpdateSigleContact(int operateType, String user, String userName, boolean flag);
    }

    /**
     * incoming carries a single id, while roomIncoming carries a room, the caller, and JSON arrays
     * of users and extras.
     */
    interface InComingoObserver {
        /** 收到来电请求，拨号方式是用户id 或者是 账号*/
        void incoming(boolean isVideo, String id);

        /**
         *收到新来电请求，拨号方式是用户id 或者是 账号
         * @param isPolling //false 接受新来电, true 是轮询来电
         * */
        void roomIncoming(String roomId, String from, boolean isPolling, JSONArray users, JSONArray extras);
    }
}
