/*
 * Callback contract that the application implements and registers through
 * GartanixXMPP.xmppInitSDK. Events arrive here rather than as return values from the send and
 * query calls. Integer codes are already converted to GartanixXMPPEnum constants, so
 * implementations receive typed states, reasons and device kinds. Every method returns void, so
 * nothing flows back to the caller through these callbacks.
 */
package org.torlenor;

public interface GartanixXMPPObserver {
     /**
      * Reports the outcome of an operation listed in OperateType. errno is a String, not a numeric
      * code.
      */
     void onXmppOperatorResult(GartanixXMPPEnum.OperateType operateType, boolean success, String errno);

     /**
      * state and err arrive together, so a failed login can be read from err while state shows how
      * far the stream got.
      */
     void onXmppLogin(GartanixXMPPEnum.LoginState state, GartanixXMPPEnum.LoginError  err, String currentIdentity);

     void onXmppQueryUser(GartanixXMPPEnum.UserType type, XmppUserInfo userInfo);

     /**
      * Reports a contact add, delete or update event with group as a String. onXmppGetContact
      * receives group as an int instead.
      */
     void onXmppContactNotify(String fromJid, GartanixXMPPEnum.ContactType type, String name, String group, String lastEvent, boolean encrypt);

     void onXmppAddContact(boolean success, String jid, String errno);

     void onXmppModifyContact(boolean success, String jid, String errno);

     void onXmppDeleteContact(boolean success, String jid, String errno);

     void onXmppGetContact(String jid, String name, int group, String lastEvent);

     /**
      * The offer data is delivered as an OfferSdpInfo, the same type the sender passes to
      * xmppSendOfferSdp.
      */
     void onXmppRecvOfferSdp(String isCall, OfferSdpInfo sdpInfo);

     void onXmppRecvAnswerSdp(String isCall, AnswerSdpInfo sdpInfo);

     void onXmppRecvConfSdp(ConfSdpInfo sdpInfo);

     void onXmppRecvCandidate(String type, CandidateInfo candidateInfo);

     /**
      * Same shape as onXmppRecvCandidate, but for candidates that belong to a conference exchange.
      */
     void onXmppRecvConfCandidate(String type, CandidateInfo candidateInfo);

     void onXmppRecvHangup(GartanixXMPPEnum.HangupReason reason, String initialTo, String initiateSid);

     void onXmppRecvSwitchAudio(String initialTo, String initiateSid);

     void onXmppRecvMediaOpen(GartanixXMPPEnum.MediaDeviceType type, String initialTo, String initiateSid);

     void onXmppRecvMediaClose(GartanixXMPPEnum.MediaDeviceType type, String initialTo, String initiateSid);

     void onXmppRecvConfInfo(String room,String roomPswd,String recv_name,GartanixXMPPEnum.ResourceType resourceType);

     void  onXmppRecvServerInfo(String recv_jid,String sdp,GartanixXMPPEnum.ResourceType resourceType);

     void  onXmppRecvPeerInfo(String initial_from,String version,String type);

     void onXmppWebToken(String token);

     /**
      * UserType tells whether the STUN and TURN strings apply to the local user or to another
      * user.
      */
     void onXmppStunTurn(GartanixXMPPEnum.UserType type,String stun,String turn);
}
