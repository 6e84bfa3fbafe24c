/*
 * Receives each XMPP signaling event as a GartanixXMPPObserver and passes it on to up to three
 * registered observers: ServerInfoObserver for account, contact and notify data, CallObserver for
 * call signaling, and InComingoObserver for incoming-call prompts. It is a process-wide singleton.
 * The login reconnect notice, SDP offers, answers, conference SDP, candidates and conference info
 * are posted to MzRtcManager.mHandler, while the other events are delivered on whichever thread
 * invoked the callback. Incoming offers and room invites are checked against MzRtcEngine.isCalling
 * before an engine is created and the incoming observer is told. Enum arguments are passed on as
 * ordinals or names.
 */
package com.gartanix.rtc;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torlenor.AnswerSdpInfo;
import org.torlenor.CandidateInfo;
import org.torlenor.ConfSdpInfo;
import org.torlenor.GartanixXMPPEnum;
import org.torlenor.GartanixXMPPObserver;
import org.torlenor.OfferSdpInfo;
import org.torlenor.XmppUserInfo;

public class ServerXmppInfo implements GartanixXMPPObserver {

    private static final String TAG = "ServerXmppInfo";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ServerXmppInfo serverXmppInfo = null;
    /**
     * Several callbacks use this observer without a null check (login, own user info, own
     * STUN/TURN, server info), so it must be set before the client starts reporting.
     */
    private XmppInfoObserver.ServerInfoObserver mServerInfoObserver;
    private XmppInfoObserver.CallObserver mCallObserver;
    private XmppInfoObserver.InComingoObserver mInComingoObserver;

    /**
     * Peer from the latest media-open event; cleared to an empty string on media close.
     */
    public String mFromNumber;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ServerXmppInfo getInstance(){
        if (serverXmppInfo == null){
            synchronized (ServerXmppInfo.class){
                if (serverXmppInfo == null){
                    serverXmppInfo = new ServerXmppInfo();
                }
            }
        }
        return serverXmppInfo;
    }


    //设置用户主动触发动作时，服务器返回的数据，用户统一显示
    public void setServerInfoObserver(XmppInfoObserver.ServerInfoObserver observer){
        mServerInfoObserver = observer;
    }

    //设置呼叫状态相关的，给voip显示用
    public void setCallObserver(XmppInfoObserver.CallObserver observer){
        mCallObserver = observer;
    }

    /**
     * Receives prompts for offers and room invites; when it is null the prompts are skipped, but
     * the call observer still gets the events.
     */
    public void setIncomingObserver(XmppInfoObserver.InComingoObserver observer){
        mInComingoObserver = observer;
    }


    @Override
    public void onXmppLogin(final GartanixXMPPEnum.LoginState state, GartanixXMPPEnum.LoginError error, String reason) {
        Log.d(TAG, "onXmppLogin ---> state= "+state + " error="+error + "  reason="+reason);
        mServerInfoObserver.onStateChange(state.ordinal(), error.ordinal(), reason);
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallObserver != null && state.ordinal() == 3) {
                    mCallObserver.onReconnectServer();
                }
            }
        });
    }

    @Override
    public void onXmppQueryUser(GartanixXMPPEnum.UserType type, XmppUserInfo info) {
        Log.d(TAG, "onXmppQueryUser ---> UserType= "+type + " mzUserInfoApp="+info.toString());
        if(type == GartanixXMPPEnum.UserType.UserOwn){
            mServerInfoObserver.onUserInfo(type.ordinal(), info);
        }else if(type == GartanixXMPPEnum.UserType.UserOther){
            if(mCallObserver != null) {
                mCallObserver.onUserInfo(type.ordinal(), info);
            }
        }
    }

    @Override
    public void onXmppStunTurn(GartanixXMPPEnum.UserType type, String stun, String turn) {
        Log.d(TAG, "onXmppStunTurn ---> UserType= "+type + " pStun="+stun + "  pTurn="+turn);
        if(type == GartanixXMPPEnum.UserType.UserOwn){
            mServerInfoObserver.onStunTurnConfigure(type.ordinal(), stun, turn);
        }
        if(mCallObserver != null) {
            mCallObserver.onStunTurnConfigure(type.ordinal(), stun, turn);
        }
    }

    @Override
    public void onXmppAddContact(boolean success, String number, String temp) {
        Log.d(TAG, "onXmppAddContact --->");
        if(mServerInfoObserver != null){
            mServerInfoObserver.onUpdateSigleContact(1, number, temp, success);
        }
    }

    @Override
    public void onXmppModifyContact(boolean success, String number, String temp) {
        Log.d(TAG, "onXmppModifyContact --->");
        if(mServerInfoObserver != null){
            mServerInfoObserver.onUpdateSigleContact(3, number, temp, success);
        }
    }

    @Override
    public void onXmppDeleteContact(boolean success, String number, String temp) {
        Log.d(TAG, "onXmppDeleteContact --->");
        if(mServerInfoObserver != null){
            mServerInfoObserver.onUpdateSigleContact(2, number, temp, success);
        }
    }

    @Override
    public void onXmppGetContact(String from, String mark,
                                 int total, String contactInfoList) {
        Log.d(TAG, "onXmppGetContact --->" + "contactInfoAppList=" + contactInfoList);
        if(mServerInfoObserver != null){
            mServerInfoObserver.onGetBatchContact(from, mark, total, contactInfoList);
        }
    }

    @Override
    public void onXmppContactNotify(String id, GartanixXMPPEnum.ContactType type, String number, String name, String notifyInfoApp, boolean local) {
        Log.d(TAG, "onXmppContactNotify --->");
        if(mServerInfoObserver != null){
            mServerInfoObserver.onContactInfoNotify(id, type.ordinal(), number, name, notifyInfoApp, local);
        }
    }

    @Override
    public void onXmppRecvOfferSdp(final String version, final OfferSdpInfo recvSdpInfo) {
        Log.d(TAG, "onXmppRecvOfferSdp ---> version= "+version + " recvSdpInfo.getMzNumber()="+recvSdpInfo.toString()+ "  mCallObserver="+ mCallObserver);
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MzRtcEngine.isCalling()){
                    Log.d(TAG, "busy");
                    GartanixXMPPClient.getInstance().sendTerminal(GartanixXMPPEnum.HangupReason.HangupBusy, recvSdpInfo.getInitiateSid(), recvSdpInfo.getJid(), "");
                    return;
                }
                // Limit -1 keeps trailing empty parts, so "1#" splits into "1" and "" and is
                // declined; the version needs at least one '#' for vs[1] to exist.
                String []vs = version.split("#", -1);
                if(!vs[0].equals(vs[1])){
                    GartanixXMPPClient.getInstance().sendTerminal(GartanixXMPPEnum.HangupReason.HangupDecline, recvSdpInfo.getInitiateSid(), recvSdpInfo.getJid(), "");
                    return;
                }
                // Any media type other than audio is treated as video.
                boolean isVideo = true;
                if(recvSdpInfo.getMediaType() == GartanixXMPPEnum.CallMediaType.CallMediaAudio.ordinal()) {
                    isVideo = false;
                }
                // The engine is created before the incoming prompt, which shows the mobile number
                // when it is non-empty and the account number otherwise.
                MzRtcEngine.create(MzRtcManager.mContext);
                if(mInComingoObserver != null) {
                    mInComingoObserver.incoming(isVideo, !recvSdpInfo.getMobile().equals("")? recvSdpInfo.getMobile(): recvSdpInfo.getMzNumber());
                }
                if(mCallObserver != null) {
                    mCallObserver.onXmppRecvOfferSdp(version, recvSdpInfo);
                }
            }
        });
    }

    @Override
    public void onXmppRecvAnswerSdp(final String version, final AnswerSdpInfo sdp) {
        Log.d(TAG, "onXmppRecvAnswerSdp  --->");
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallObserver != null) {
                    mCallObserver.onXmppRecvAnswerSdp(version, sdp);
                }
            }
        });
    }

    @Override
    public void onXmppRecvConfSdp(final ConfSdpInfo sdp) {
        Log.d(TAG, "onXmppRecvConfSdp  --->");
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallObserver != null) {
                    mCallObserver.onXmppRecvConfSdp(sdp);
                }
            }
        });
    }

    @Override
    public void onXmppRecvCandidate(final String sender, final CandidateInfo candidate) {
        Log.d(TAG, "onXmppRecvCandidate  --->");
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallObserver != null) {
                    mCallObserver.onXmppRecvCandidate(sender, candidate);
                }
            }
        });
    }

    @Override
    public void onXmppRecvConfCandidate(final String sender, final CandidateInfo candidate) {
        Log.d(TAG, "onXmppRecvConfCandidate  --->");
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallObserver != null) {
                    mCallObserver.onXmppRecvConfCandidate(sender, candidate);
                }
            }
        });
    }

    @Override
    public void onXmppRecvHangup(GartanixXMPPEnum.HangupReason reason, String sessionId, String from) {
        Log.d(TAG, "onXmppRecvHangup  --->  HangupReason="+ reason);
        if(mCallObserver != null) {
            mCallObserver.onRecvHandUp(reason.name(), sessionId, from);
        }
    }

    @Override
    public void onXmppRecvSwitchAudio(String sessionId, String from) {
        Log.d(TAG, "onXmppRecvSwitchAudio  --->");
        if(mCallObserver != null) {
            mCallObserver.onXmppRecvSwitchAudio(sessionId, from);
        }
    }

    @Override
    public void onXmppRecvMediaOpen(GartanixXMPPEnum.MediaDeviceType type, String sessionId, String from) {
        Log.d(TAG, "onXmppRecvMediaOpen  --->  type="+ type + "  from="+from);
        mFromNumber = from;
        if(mCallObserver != null) {
            mCallObserver.onXmppRecvMediaOpen(type, sessionId, from);
        }

    }

    @Override
    public void onXmppRecvMediaClose(GartanixXMPPEnum.MediaDeviceType type, String sessionId, String from) {
        Log.d(TAG, "onXmppRecvMediaClose  --->  type="+ type + "  from="+from);
        mFromNumber = "";
        if(mCallObserver != null) {
            mCallObserver.onXmppRecvMediaClose(type, sessionId, from);
        }
    }

    @Override
    public void onXmppRecvServerInfo(String notifyInfo, String temp, GartanixXMPPEnum.ResourceType type) {
        Log.d(TAG, "onXmppRecvServerInfo  ---> "+ " business="+ notifyInfo + "  content="+temp + "  resource="+type);
        mServerInfoObserver.onNotifyInfo(notifyInfo, type.name(), temp);
    }

    @Override
    public void onXmppRecvPeerInfo(String notifyInfo, String temp, String from) {
        Log.d(TAG, "onXmppRecvPeerInfo  ---> "+ " business="+notifyInfo + "  content="+temp + "  from="+from);
        if(mCallObserver != null) {
            mCallObserver.onRecvCommonInfo(notifyInfo, temp);
        }
        if(mServerInfoObserver != null) {
            mServerInfoObserver.onRecvCommonInfo(notifyInfo, temp);
        }
    }

    @Override
    public void onXmppOperatorResult(GartanixXMPPEnum.OperateType type, boolean success, String msg) {
        Log.d(TAG, "onXmppOperatorResult  --->  OperateType="+ type + "  success="+success + "  error="+msg);
    }

    @Override
    public void onXmppWebToken(String token) {
        Log.d(TAG, "onXmppWebToken  --->");
        if(mServerInfoObserver != null){
            mServerInfoObserver.onRecvWebToken(token);
        }
    }

    @Override
    public void onXmppRecvConfInfo(final String action, final String roomId, final String content, final GartanixXMPPEnum.ResourceType type) {
        Log.d(TAG, "onXmppRecvConfInfo  --->  action="+ action + "  roomId="+roomId + " content="+content);
        MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if("cmd_invite_room".equals(action) && !MzRtcEngine.isCalling()){
                    MzRtcEngine.create(MzRtcManager.mContext);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String inviter = jsonObject.getString("inviter");
                        boolean isVideo = jsonObject.getString("roomMode").equals("video");
                        JSONArray exist  = jsonObject.getJSONArray("participants_exist");
                        JSONArray invite  = jsonObject.getJSONArray("invitees");
                        if(mInComingoObserver != null) {
                            mInComingoObserver.roomIncoming(roomId, inviter, isVideo, exist, invite);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every conference event is still forwarded raw to both observers, with the
                // resource type's name, whether or not it was an invite and whether or not parsing
                // failed.
                if(mCallObserver != null) {
                    mCallObserver.onRecvConfereInfo(action, roomId, type.name(), content);
                }
                if(mServerInfoObserver != null) {
                    mServerInfoObserver.onRecvConfereInfo(action, roomId, type.name(), content);
                }
            }
        });

    }

}
