/*
 * Dispatches an incoming call signalling message by its action name. Each known action's JSON
 * payload is parsed with Gson or JSONObject into a typed object and delivered to a static
 * CallVideoListener, a static P2PXmppListener and/or EventBus, with routing that differs per
 * action. Candidates that arrive before a P2P listener is set are held in a shared static list and
 * replayed when one is set. Unknown actions are ignored, and any exception inside the dispatch
 * goes to the call listener's error hook, or to EventBus when none is set.
 */
package com.gartanix.xmpp.callback;

import com.google.gson.Gson;
import com.gartanix.media.entity.SpeechContentEntity;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoCandidatesContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoHangUpContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;
import com.gartanix.xmpp.entity.CallInfo.content.CallVideoResponeContent;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideoAnswer;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallControlOption;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallInfo;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoCandidates;
import com.gartanix.xmpp.entity.CallInfo.response.ResponseCallVideoHangUp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ParseXmppRecvCallInfo {

    private static CallVideoListener callVideoEvent;
    /**
     * Holds transport candidates in arrival order while no P2P listener is set; setXmppListener
     * replays and empties it.
     */
    public static List<ResponseCallVideoCandidates> mCandidates = new ArrayList<>();

    private static P2PXmppListener sP2PXmppListener;

    protected static void parseRecvCallInfo(String method, String remoteResource, String sid, String sc, String callJsonInfo) {
        // Only the part after the first '#' is kept, so "a#b#c" splits with limit -1 into [a, b,
        // c] and becomes "b". A null sc throws here, before the try block.
        if (sc.contains("#")){
            sc = sc.split("#", -1)[1];
        }
        MzLogger.iSDK("XmppManager parseRecvCallInfo action=" + method + ",from=" + remoteResource + ",sid=" + sid + ",version=" + sc + ",content="+callJsonInfo);
        try {
            Gson gson = new Gson();
            // A null method makes the string switch throw, which the catch below reports as a
            // parse error.
            switch (method) {
                // A request reaches the call listener first and is then always posted to EventBus
                // as well.
                case "session-initiate":
                    MzLogger.iSDK("PeerConnectionManager responeCallVideoRequest111111=" + callJsonInfo);
                    CallVideoRequestContent callVideoRequestContent = gson.fromJson(callJsonInfo, CallVideoRequestContent.class);
                    ResponeCallVideo responeCallVideoRequest = new ResponeCallVideo(method, remoteResource, sid, sc, callVideoRequestContent);
                    MzLogger.iSDK("PeerConnectionManager responeCallVideoRequest=" + responeCallVideoRequest);
                    if (callVideoEvent != null) {
                        callVideoEvent.onCallVideoRequest(responeCallVideoRequest);
                    }
                    EventBus.getDefault().post(responeCallVideoRequest);
                    break;
                // For an answer the order is reversed: EventBus subscribers get it before the call
                // listener.
                case "session-accept":
                    CallVideoResponeContent callVideoResponeContent = gson.fromJson(callJsonInfo, CallVideoResponeContent.class);
                    ResponeCallVideoAnswer responeCallVideoAnswer = new ResponeCallVideoAnswer(method, remoteResource, sid, sc, callVideoResponeContent);
                    EventBus.getDefault().post(responeCallVideoAnswer);
                    if (callVideoEvent != null) {
                        callVideoEvent.onCallVideoAnswer(responeCallVideoAnswer);
                    }
                    break;
                case "transport-add":
                    // Candidates go to the call listener if set, then either to the P2P listener
                    // or into the buffer, never both.
                    CallVideoCandidatesContent callVideoCandidatesContent = gson.fromJson(callJsonInfo, CallVideoCandidatesContent.class);
                    ResponseCallVideoCandidates responseCallVideoCandidates = new ResponseCallVideoCandidates(method, remoteResource, sid, sc, callVideoCandidatesContent);
                    if (callVideoEvent != null) {
                        callVideoEvent.onCallVideoCandidates(responseCallVideoCandidates);
                    }
                    if(sP2PXmppListener!=null){
                        sP2PXmppListener.onReceiveCandidates(responseCallVideoCandidates);
                    }else{
                        mCandidates.add(responseCallVideoCandidates);
                    }
                    break;
                // Control actions carry no payload, so nothing is parsed; unlike requests and
                // answers, they reach EventBus only when no call listener is set.
                case "open-mic":
                case "open-video":
                case "open-speaker":
                case "close-mic":
                case "close-video":
                case "close-speaker":
                case "screen_start":
                case "screen_stop":
                case "screen_pause":
                case "screen_continue":
                    ResponseCallControlOption responseCallControlOption = new ResponseCallControlOption(method, remoteResource, sid, sc,"");
                    if (callVideoEvent != null) {
                        callVideoEvent.onCallVideoOtherRequest(responseCallControlOption);
                    }else{
                        EventBus.getDefault().post(responseCallControlOption);
                    }
                    break;
                case "session-terminate":
                    CallVideoHangUpContent callVideoHangUpContent = gson.fromJson(callJsonInfo, CallVideoHangUpContent.class);
                    ResponseCallVideoHangUp responseCallVideoHangUp = new ResponseCallVideoHangUp(method, remoteResource, sid, sc, callVideoHangUpContent);
                    if (callVideoEvent != null) {
                        callVideoEvent.onCallVideoHangUp(responseCallVideoHangUp);
                    }else{
                        EventBus.getDefault().post(responseCallVideoHangUp);
                    }
                    break;
                case "call":
                    // Speech payloads bypass both listeners. An empty payload makes Gson return
                    // null, so setRemote throws and the catch handles it.
                    SpeechContentEntity speechContentEntity = gson.fromJson(callJsonInfo, SpeechContentEntity.class);
                    speechContentEntity.setRemote(true);
                    EventBus.getDefault().post(speechContentEntity);
                    break;
                case "open_ai_translation":
                    // 切换AI翻译状态
                    JSONObject json = new JSONObject(callJsonInfo);
                    // optString returns an empty string for a missing key, so the listener may get
                    // empty language or engine values.
                    String localTranLanguage = json.optString("localTranLanguage");
                    String remoteTranLanguage = json.optString("remoteTranLanguage");
                    String remoteEngine = json.optString("remoteEngine");
                    // Translation changes go only to the P2P listener; with none set they are
                    // dropped, not buffered.
                    if(sP2PXmppListener!=null){
                        sP2PXmppListener.onRemoteAiTranslationChange(true, localTranLanguage, remoteTranLanguage, remoteEngine);
                    }
                    break;
                case "close_ai_translation":
                    if(sP2PXmppListener!=null){
                        sP2PXmppListener.onRemoteAiTranslationChange(false,  "", "", "");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Besides JSON errors, this also catches exceptions thrown by any listener above;
            // EventBus receives the Exception object itself.
            if (callVideoEvent != null) {
                callVideoEvent.onParseError(e);
            } else {
                EventBus.getDefault().post(e);
            }
        }
    }

    /**
     * Passing null sends control, hang-up and error events to EventBus instead.
     */
    public static void setCallVideoListener(CallVideoListener handler) {
        callVideoEvent = handler;
    }

    /**
     * Sets the listener and hands it any buffered candidates; null clears the listener and the buffer.
     */
    public static void setXmppListener(P2PXmppListener handler) {
        if (handler == null){
            mCandidates.clear();
            sP2PXmppListener = null;
        }else{
            sP2PXmppListener = handler;
            // The listener is stored before the replay, so candidates arriving afterwards go
            // straight to it rather than into the buffer.
            for(ResponseCallVideoCandidates candidate: mCandidates){
                sP2PXmppListener.onReceiveCandidates(candidate);
            }
            mCandidates.clear();
        }
    }

    /**
     * Package-private, so only classes in this package can implement it; speech and translation
     * messages have no method here.
     */
    interface CallVideoListener {
        void onParseError(Exception e);

        void onCallVideoRequest(ResponeCallVideo requestInfo);

        void onCallVideoAnswer(ResponeCallVideoAnswer answerInfo);

        void onCallVideoCandidates(ResponseCallVideoCandidates candidatesInfo);

        void onCallVideoOtherRequest(ResponseCallInfo callInfo);

        void onCallVideoHangUp(ResponseCallVideoHangUp hangupInfo);
    }

    public interface P2PXmppListener{
        void onReceiveCandidates(ResponseCallVideoCandidates candidates);

        void onRemoteAiTranslationChange(boolean enabled, String localTranLanguage, String targetTranLanguage, String engine);
    }

}
