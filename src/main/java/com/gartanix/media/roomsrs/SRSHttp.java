/*
 * Negotiates a WebRTC session with an SRS media server through its HTTP API: the caller passes a
 * local SDP and gets the server's SDP and candidate lines back through an observer. On a new
 * thread, a JSON request body is built as a string. It holds either play fields (audio or video,
 * plus the requested resolution) or publish fields (audio count and a list of video layers),
 * followed by the stream URL and the SDP. The static setters hold the API paths, layer counts,
 * publish formats and play size that every later call reads. They must run before
 * sendLocalSDPToSRS for their values to be used. Nonzero server codes and HTTP errors reach the
 * same observer, with a message in place of the SDP.
 */
package com.gartanix.media.roomsrs;

import android.content.Context;

import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.media.FileLog;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SRSHttp {
    final static String TAG="SRSHttp onplaystream";
    static String SRS_PLAY_API = "/rtc/v1/play/";
    static String SRS_PUBLISH_API = "/rtc/v1/publish/";

    public static void setSrsPublishApi(String srsPublishApi) {
        SRS_PUBLISH_API = srsPublishApi;
    }

    public static void setSrsPlayApi(String srsPlayApi) {
        SRS_PLAY_API = srsPlayApi;
    }

    /**
     * AudioCount is always sent from audio_count in publish requests. video_count is read only
     * when no publish format list has been set.
     */
    static int audio_count=1;
    static int video_count=3;

    public static void setAudio_count(int audio_count) {
        SRSHttp.audio_count = audio_count;
    }

    public static void setVideo_count(int video_count) {
        SRSHttp.video_count = video_count;
    }

    /**
     * When non-null, this list replaces the default layers in publish requests, and VideoCount
     * becomes its size.
     */
    static List<VideoFormat> pulishVideoSizeEntities;

    public static void setVideoInfoEntities(List<VideoFormat> videoFormats) {
        MzLogger.iSDK("SRSHttp onplaystream"+"videoFormats="+videoFormats);
        pulishVideoSizeEntities = videoFormats;
    }

    /**
     * On success, sdp is the server SDP, code is 0 and candidate is the extracted list. On
     * failure, sdp carries an error message, candidate is null, and code is the server code or
     * -400 for an HTTP error.
     */
    public interface SRSSdpObserver {
        void onResult(String sdp, int code, List<String> candidate);
    }
    /**
     * Returns at once and does all work on a new thread. If sdpObserver is null, results and
     * errors are only logged. shareAudio picks an audio-only play request and has no effect when
     * publishing.
     */
    public static void sendLocalSDPToSRS(Context context , String srsUrl, int srsHttpApiPort, boolean isPublish, String room, String user, String localSDP, SRSSdpObserver sdpObserver,String own_number,boolean shareAudio,String sourceType) {
        MzLogger.iSDK("SRSHttp onplaystream"+"srsUrl:" + srsUrl + ", srsHttpApiPort:" + srsHttpApiPort + ", publish:" + isPublish + ", room:" + room + ", user:" + user + ", sdpObserver:" + sdpObserver+",sourceType:"+sourceType
                + ", localSDP:\n" + localSDP);
        FileLog.writeTestLog("获取多人SDP信息: "+own_number+" "+"srsUrl:" + srsUrl + ", srsHttpApiPort:" + srsHttpApiPort + ", publish:" + isPublish + ", room:" + room + ", user:" + user + ", sdpObserver:" + sdpObserver+",sourceType:"+sourceType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpServerUrl = "http://" + srsUrl + ":" + srsHttpApiPort;
                String srsApi, type;
                if (isPublish) {
                    srsApi = httpServerUrl + SRS_PUBLISH_API;
                    type = "Pub_AND";
                } else {
                    srsApi = httpServerUrl + SRS_PLAY_API;
                    type = "PLAY_AND";
                }
                String streamUrl = "webrtc://" + srsUrl + "/" + room + "/" + user;
                String jsonStr = "";
                // Each fragment ends with a comma so the next field can follow, and
                // JSONObject.quote escapes the string values. The field order is api, tid,
                // talvoto_number, then play or publish fields, then streamurl, clientip and sdp.
                String apiJson = "{\"api\": " + JSONObject.quote(srsApi) + ",";
                apiJson += "\"tid\": " + JSONObject.quote(type) + ",";
                apiJson += "\"talvoto_number\": " + JSONObject.quote(own_number) + ",";

                if (!isPublish) {
                    jsonStr = playInfo(apiJson,shareAudio,sourceType);
                    MzLogger.iSDK("SRSHttp onplaystream"+"Carl sendLocalSDPToSRS playInfo, jsonObject:" + jsonStr);
                } else {
                    jsonStr = publishInfo(apiJson,sourceType);
                    MzLogger.iSDK("SRSHttp onplaystream"+"Carl sendLocalSDPToSRS publishInfo, jsonObject:" + jsonStr);
                }
                jsonStr += "\"streamurl\": " + JSONObject.quote(streamUrl) + ",";
                jsonStr += "\"clientip\": \"\",";
                jsonStr += "\"sdp\": " + JSONObject.quote(localSDP);
                // sdp is the last field, so it has no trailing comma, and this brace closes the
                // object opened in apiJson.
                jsonStr += "}";
                MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest:" + jsonStr);

                JSONObject jsonObject = null;
                try {
                    // The string is parsed back into a JSONObject because the post call takes an
                    // object, not text.
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest, jsonObject:" + jsonObject.toString());

                HttpUtils.getInstance(context).post(srsApi, jsonObject, jsonObject1 -> {
                    MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest, onResponse, jsonObject:" + jsonObject1.toString());
                    MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest, onResponse, jsonObject:" + jsonObject1.toString());
                    // code stays -1 when the response has no integer "code", so such a reply takes
                    // the failure branch below.
                    int code = -1;
                    String server = "";
                    String sdp = "";
                    String sessionId = "";
                    try {
                        code = jsonObject1.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FileLog.writeTestLog("收到服务器SDP: "+user+" "+"cod: "+code);
                    // Any nonzero code stops processing here, and the SDP is not read.
                    if (code != 0) {
                        if (sdpObserver != null) {
                            String msg = "";
                            if (isPublish) {
                                msg = "viitest "+"Publish stream to srs: " + streamUrl + " FAILED. Response code " + code;
                            } else {
                                msg = "viitest "+"Play stream to srs: " + streamUrl + " FAILED. Response code " + code;
                            }

                            sdpObserver.onResult(msg, code, null);
                        }
                        return;
                    }
                    try {
                        // server is optional, because optString yields an empty string when it is
                        // absent. If "sdp" is missing, sdp stays empty and the candidate list
                        // below comes out empty.
                        server = jsonObject1.optString("server");
                        sdp = jsonObject1.getString("sdp");
                        sessionId = jsonObject1.getString("sessionid");
                        FileLog.writeTestLog("收到服务器SDP: "+user+" "+"cod: "+server);
                        FileLog.writeTestLog("收到服务器SDP: "+user+" "+"cod: "+sdp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MzLogger.iSDK("SRSHttp onplaystream"+"viitest" + " httpPostTest, onResponse " + " code:" + code + " " + " server:" + server + " " + " sessionId:" + sessionId);
                    MzLogger.iSDK("SRSHttp onplaystream"+"viitest" + " httpPostTest, onResponse " + " sdp:" + sdp);

                    // Collect the candidate lines, dropping the "a=" prefix and moving port 8000 to 8001
                    String[] split = sdp.split("\r\n");
                    List<String> offerStrList = new ArrayList<>();
                    // "a=candidate:0 1 udp 2130706431 srv 8000 typ host" becomes "candidate:0 1
                    // udp 2130706431 srv 8001 typ host". substring(2) drops the first two
                    // characters, and every "8000" in the line is replaced.
                    for (String line : split) {
                        if (line.contains("candidate")) {
                            String temp = line.substring(2);
                            temp = temp.replace("8000", "8001");
                            MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest, onResponse, line:" + line + "  candidate:" + temp);
                            offerStrList.add(temp);
                        }
                    }

                    if (sdpObserver != null) {
                        sdpObserver.onResult(sdp, code, offerStrList);
                    }
                }, volleyError -> {
                    // HTTP-level failures such as timeouts or no connection arrive here rather
                    // than in the response handler.
                    MzLogger.iSDK("SRSHttp onplaystream"+"httpPostTest, onErrorResponse, volleyError:" + volleyError.toString());
                    FileLog.writeTestLog("从服务器获取SDP失败: "+own_number+" "+volleyError);
                    String msg = "";
                    if (sdpObserver != null) {
                        if (isPublish) {
                            msg = "viitest  "+"Publish stream to srs: " + streamUrl + " FAILED. Http Post Error Response, Check Network and Server."
                                    + "\nvolleyError.getMessage" + volleyError.getMessage()
                                    + "\nvolleyError.getLocalizedMessage" + volleyError.getLocalizedMessage()
                                    + "\nvolleyError.networkResponse" + volleyError.networkResponse
                                    + "\nvolleyError.getNetworkTimeMs" + volleyError.getNetworkTimeMs();
                        } else
                        {
                            msg = "viitest "+"Play stream to srs: " + streamUrl + " FAILED. Http Post Error Response, Check Network and Server."
                                    + "\nvolleyError.getMessage" + volleyError.getMessage()
                                    + "\nvolleyError.getLocalizedMessage" + volleyError.getLocalizedMessage()
                                    + "\nvolleyError.networkResponse" + volleyError.networkResponse
                                    + "\nvolleyError.getNetworkTimeMs" + volleyError.getNetworkTimeMs();
                        }
                        // -400 sets HTTP failures apart from codes returned by the server.
                        sdpObserver.onResult(msg, -400, null);
                    }

                });
            }
        }).start();
    }

    /**
     * Width and height arrive as strings and are parsed in playInfo for each video play request.
     */
    static VStreamProperty playVideoSize;
    public static void setPlayVideoSize(VStreamProperty vStreamProperty){
        playVideoSize = vStreamProperty;
    }
    /**
     * An audio play request adds only play_type. A video request also adds width, height and a
     * fixed "Camera" type.
     */
    private static String playInfo(String apiJson,boolean isAudio,String sourceType){
        apiJson+="\"play_type\": \""+(isAudio?"Audio":"Video") +"\",";
        if(!isAudio){
            int width = 640;
            int height = 360;
            if(playVideoSize!=null){
                try {
                    height = Integer.parseInt(playVideoSize.getHeight());
                    width = Integer.parseInt(playVideoSize.getWidth());
                }catch (Exception e) {
                    // Both values are reset because height may already have been parsed when
                    // parsing width fails. Without the reset, a mixed size would be sent.
                    width = 640;
                    height = 360;
                }
            }
            apiJson+="\"video_width\":"+width+",";
            apiJson+="\"video_height\":"+height+",";
            apiJson+="\"type\":\"Camera\",";
        }

        return apiJson;
    }
    /**
     * The list set by setVideoInfoEntities wins over the fixed default layers whenever it is
     * non-null.
     */
    private static String publishInfo(String apiJson,String sourceType) {
        if(pulishVideoSizeEntities!=null){
            apiJson+="\"AudioCount\":"+audio_count+",";
            apiJson+="\"VideoCount\":"+pulishVideoSizeEntities.size()+",";
            apiJson+="\"VideoInfo\":[";
            // A comma goes before every entry but the first. Formats 1280x720 and 640x360 with
            // sourceType "Camera" give [{"Width":1280, "Height":720,
            // "type":"Camera"},{"Width":640, "Height":360, "type":"Camera"}].
            for(int i=0;i<pulishVideoSizeEntities.size();i++){
                if(i!=0) apiJson+=",";
                VideoFormat videoFormat = pulishVideoSizeEntities.get(i);
                apiJson+="{\"Width\":"+videoFormat.getWidth()+", \"Height\":"+videoFormat.getHeight()+", \"type\":"+JSONObject.quote(sourceType)+"}";
            }
            apiJson+="]";
            apiJson+=",";
            return apiJson;
        }
        return defaultVideoInfo(apiJson,sourceType);
    }

    /**
     * Fixed layers are listed in the order 1280x720, 640x360, 320x180. video_count 2 lists the
     * first two, zero or less gives an empty array, and counts above three still list only three
     * entries.
     */
    private static String defaultVideoInfo(String apiJson,String sourceType) {
        apiJson+="\"AudioCount\":"+audio_count+",";

        apiJson+="\"VideoCount\":"+video_count+",";
        apiJson+="\"VideoInfo\":[";

        if(video_count>0)apiJson+="{\"Width\":1280, \"Height\":720, \"type\":"+JSONObject.quote(sourceType)+"}";
        if(video_count>1) apiJson+=",{\"Width\":640, \"Height\":360, \"type\":"+JSONObject.quote(sourceType)+"}";
        if(video_count>2) apiJson+=",{\"Width\":320, \"Height\":180, \"type\":"+JSONObject.quote(sourceType)+"}";
        apiJson+="]";
        apiJson+=",";
        return apiJson;
    }
}
