/*
 * Streams 16 kHz mono PCM audio to a speech recognition service over an OkHttp WebSocket and
 * reports recognized text to a SpeechListener. Each frame in either direction is a 4-byte header,
 * a 4-byte sequence number, a 4-byte payload length and the payload, which this class gzips when
 * sending. init opens the socket and onOpen sends a JSON setup request. recognition forwards audio
 * only after the first server reply sets mSendEnabled. The OkHttp callbacks and the caller share
 * mReadyState and mSendEnabled, and a CLOSED state makes the next recognition call reconnect
 * unless stop has turned reconnection off.
 */
package com.gartanix.media.aitranslate;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gartanix.mzlogger.MzLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBSpeechRecognition implements SpeechRecognition {

    private SpeechListener mSpeechListener;
    private WebSocket mWebSocket;
    private String mUrl;
    /**
     * Gate for audio frames: set by the first non-final server reply, cleared on closing, close
     * and failure.
     */
    private boolean mSendEnabled;
    /**
     * Volatile because OkHttp callbacks write it on their own threads while recognition reads it
     * on the caller's thread.
     */
    private volatile ReadyState mReadyState = ReadyState.NOT_YET_CONNECTED;
    /**
     * Time of the last reconnect attempt in milliseconds; it starts at 0, so the first reconnect
     * is never throttled.
     */
    private long mConnectTimeLast;
    /**
     * Bumped by each init and setLanguage; once it reaches 20 the 5-second reconnect throttle in
     * recognition no longer applies.
     */
    private int mReconnectionCount;
    private String mLanguage;

    /**
     * Increased before each audio frame is sent, so after init resets it to 1 the first audio
     * frame carries 2; the setup request uses the listener's own counter.
     */
    private int seq = 1; // 语音识别seq
    /**
     * Set only by sendAudioOnlyRequest when it sends the final frame.
     */
    private int lastSeq = seq; // 用于记录 lastseq 对应的seq

    /**
     * Cleared by stop; while false, recognition does not reconnect and onFailure does not notify
     * the listener.
     */
    private boolean mReconnectEnabled = true;
    /**
     * Groups the partial results of one utterance under one id; parserAsrResult replaces it after
     * each definite result.
     */
    private String mItemId = UUID.randomUUID().toString();

    // 定义协议和int值的映射
    private static final byte PROTOCOL_VERSION = (byte) 0b0001;
    /**
     * These are 4-bit values that getHeader packs into nibbles; for example PROTOCOL_VERSION and
     * DEFAULT_HEADER_SIZE give header byte 0x11.
     */
    private static final byte DEFAULT_HEADER_SIZE = (byte) 0b0001;
    private static final byte FULL_CLIENT_REQUEST = (byte) 0b0001;
    private static final byte AUDIO_ONLY_REQUEST = (byte) 0b0010;
    /**
     * Server message types, read from the high nibble of byte 1 of each reply.
     */
    private static final byte FULL_SERVER_RESPONSE = (byte) 0b1001;
    private static final byte SERVER_ACK = (byte) 0b1011;
    private static final byte SERVER_ERROR_RESPONSE = (byte) 0b1111;

    /**
     * Low nibble of byte 1; ordinary frames use POS_SEQUENCE and the final audio frame
     * NEG_WITH_SEQUENCE.
     */
    private static final byte NO_SEQUENCE = (byte) 0b0000;
    private static final byte POS_SEQUENCE = (byte) 0b0001;
    private static final byte NEG_SEQUENCE = (byte) 0b0010;
    private static final byte NEG_WITH_SEQUENCE = (byte) 0b0011;

    /**
     * Serialization method, high nibble of header byte 2.
     */
    private static final byte NO_SERIALIZATION = (byte) 0b0000;
    private static final byte JSON = (byte) 0b0001;

    /**
     * Compression method, low nibble of header byte 2; NO_COMPRESSION also fills the reserved byte
     * 3 when sending.
     */
    private static final byte NO_COMPRESSION = (byte) 0b0000;
    private static final byte GZIP = (byte) 0b0001;

    /**
     * Opens a new connection on each call, including reconnects from recognition; the socket is
     * assigned before the handshake finishes, so the callbacks drive everything after this.
     */
    @Override
    public void init(SpeechListener speechListener, String language) {
        Log.e("TimTestTemp", "初始化豆包大模型语音识别");
        mLanguage = language;
        // Every call counts toward the reconnect limit checked in recognition.
        mReconnectionCount++;
        mSpeechListener = speechListener;
        mReadyState = ReadyState.NOT_YET_CONNECTED;
        seq = 1;
        // 初始化WebSocket
        Log.e("TimTestTemp", "init 222");
        mUrl = "wss://openspeech.bytedance.com/api/v3/sauc/bigmodel_async";
        MzLogger.dSDK("sbcspeech url : " + mUrl);
        // Each connection gets a fresh random X-Api-Connect-Id.
        Request websocketRequest = new Request.Builder()
                .url(mUrl)
                .header("X-Api-App-Key", "YOUR_APP_KEY")
                .header("X-Api-Access-Key", "YOUR_ACCESS_KEY")
                .header("X-Api-Resource-Id",  "volc.bigasr.sauc.duration")
                .header("X-Api-Connect-Id", UUID.randomUUID().toString())
                .build();
        // A new OkHttpClient per connection; it pings every 50 s and waits up to 100 s on reads
        // and writes.
        mWebSocket = new OkHttpClient.Builder()
                .pingInterval(50, TimeUnit.SECONDS)
                .readTimeout(100,TimeUnit.SECONDS)
                .writeTimeout(100,TimeUnit.SECONDS)
                .build().newWebSocket(websocketRequest, new WebSocketListener() {
                    // These fields shadow the outer seq and lastSeq, so inside the listener those
                    // names refer to these copies, which start at 0.
                    int seq;
                    int lastSeq;
                    byte[] buffer;
                    int bufferSize;
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // Audio still waits for mSendEnabled, which the first server reply sets.
                        mReadyState = ReadyState.OPEN;
                        Log.e("TimTest", "onOpen ===> onOpen,X-Tt-Logid:" + response.header("X-Tt-Logid"));

                        // full client request
                        JsonObject user = new JsonObject();
                        user.addProperty("uid", "test");

                        // Must match the audio passed to recognition: raw 16-bit PCM, 16000 Hz,
                        // one channel, i.e. 32000 bytes per second.
                        JsonObject audio = new JsonObject();
                        audio.addProperty("format", "pcm");
                        audio.addProperty("sample_rate", 16000);
                        audio.addProperty("bits", 16);
                        audio.addProperty("channel", 1);
                        audio.addProperty("codec", "raw");

                        JsonObject request = new JsonObject();
                        request.addProperty("model_name", "bigmodel");
                        request.addProperty("enable_punc", true);
                        request.addProperty("show_utterances", true);
                        request.addProperty("enable_ddc", true);
                        request.addProperty("result_type", "single");
                        request.addProperty("enable_nonstream", true);

                        JsonObject payload = new JsonObject();
                        payload.add("user", user);
                        payload.add("audio", audio);
                        payload.add("request", request);

                        String payloadStr = payload.toString();

                        Log.e("TimTest", "payloadStr " + payloadStr);

                        // Setup frame header is 11 11 11 00 (full client request, positive
                        // sequence, JSON, gzip), followed by sequence 1 and the gzipped JSON's
                        // length and bytes.
                        byte[] payloadBytes = gzipCompress(payloadStr.getBytes());
                        byte[] headers = getHeader(FULL_CLIENT_REQUEST, POS_SEQUENCE, JSON, GZIP, NO_COMPRESSION);
                        byte[] payloadLenBytes = intToBytes(payloadBytes.length);
                        seq = 1;
                        byte[] beforPayloadBytes = generateBeforPayload(seq);

                        // Layout is header, sequence, length and payload, at offsets 0, 4, 8 and
                        // 12.
                        byte[] requestBytes = new byte[headers.length + beforPayloadBytes.length + payloadLenBytes.length + payloadBytes.length];
                        System.arraycopy(headers, 0, requestBytes, 0, headers.length);
                        System.arraycopy(beforPayloadBytes, 0, requestBytes, headers.length, beforPayloadBytes.length);

                        int startIndex = headers.length + beforPayloadBytes.length;
                        System.arraycopy(payloadLenBytes, 0, requestBytes, startIndex, payloadLenBytes.length);

                        startIndex += payloadLenBytes.length;
                        System.arraycopy(payloadBytes, 0, requestBytes, startIndex, payloadBytes.length);
                        webSocket.send(ByteString.of(requestBytes));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Text frames are only logged; only binary frames are parsed.
                        super.onMessage(webSocket, text);
                        Log.e("TimTest", "onMessage " + text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        byte[] audioBytes = bytes.toByteArray();
                        // Returns the 4-byte sequence or error code after the header, or -1 for an
                        // empty frame, and hands any recognition result to the listener.
                        int parseSeq = parserResponse(audioBytes);

                        // A reply whose sequence equals the listener's lastSeq, or an error
                        // response, ends the session with a normal 1000 close. Any other reply,
                        // including -1 for an empty frame, enables sending.
                        if (parseSeq == lastSeq || (audioBytes.length > 1 && ((audioBytes[1] >> 4) & 0x0f) == SERVER_ERROR_RESPONSE)) {
                            webSocket.close(1000, "finished");
                        }else {
                            // onConnected fires only when sending switches from off to on, not for
                            // every reply.
                            if (!mSendEnabled) {
                                mSpeechListener.onConnected();
                            }
                            mSendEnabled = true;
                        }
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        super.onClosing(webSocket, code, reason);
                        Log.e("TimTest", "===> onClosing： code:" + code + " reason:" +reason);
                        // Stops audio at once; onClosed follows when the close handshake ends.
                        mReadyState = ReadyState.CLOSING;
                        mSendEnabled = false;
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        super.onClosed(webSocket, code, reason);
                        Log.e("TimTest", "===> onClosed： code:" + code + " reason:" +reason);
                        mReadyState = ReadyState.CLOSED;
                        mSendEnabled = false;
                        // Every close, including one after stop, is reported as error 1; a later
                        // recognition call reconnects only while mWebSocket is set and
                        // reconnection is enabled.
                        mSpeechListener.onError(1);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        super.onFailure(webSocket, t, response);
                        Log.e("TimTest", "===> onFailure： Throwable:" + t.getMessage() + " Response:" + (response == null ? "null" : response.toString()));
                        // The state becomes CLOSED first, so stopInternal neither sends on the
                        // failed socket nor drops the reference needed for reconnecting.
                        mReadyState = ReadyState.CLOSED;
                        stopInternal();
                        mSendEnabled = false;
                        // After stop a failure is not reported.
                        if (mReconnectEnabled) {
                            mSpeechListener.onError(1);
                        }
                    }
                });
    }

    /**
     * Only stores the language, which recognition passes to init on reconnect, and counts toward
     * the reconnect limit.
     */
    public void setLanguage(String language) {
        mLanguage = language;
        mReconnectionCount++;
    }

    /**
     * Sends one chunk of PCM per call; chunks that arrive before sending is enabled or while
     * closing are dropped, not buffered, and a CLOSED socket triggers a reconnect instead of a
     * send.
     */
    @Override
    public void recognition(byte[] data) {
        // Null before init and after stopInternal closes an open socket, so after stop this method
        // neither sends nor reconnects.
        if (mWebSocket != null) {
            if(mReadyState == ReadyState.CLOSED){
                if (!mReconnectEnabled) return;
                // Throttle: with the count at 3 and the last attempt 2000 ms ago the call returns;
                // at 6000 ms ago, or with the count at 20 or more, it reconnects.
                if (System.currentTimeMillis() - mConnectTimeLast < 5000 && mReconnectionCount < 20) return;
                mConnectTimeLast = System.currentTimeMillis();
                init(mSpeechListener, mLanguage);
                // This chunk is dropped; audio resumes after the new socket's first reply.
                return;
            }
            if (mSendEnabled && mReadyState == ReadyState.OPEN){
                sendAudioOnlyRequest(mWebSocket, data, data.length, false);
            }
        }
    }

    /**
     * Turns off reconnection before stopping, so the close that follows does not start a new
     * connection.
     */
    @Override
    public void stop() {
        Log.e("TimTest", "stop()");
        mReconnectEnabled = false;
        stopInternal();
    }

    private void stopInternal() {
        // An open socket gets 3200 zero bytes (100 ms of silence at 32000 bytes per second) as the
        // final frame before a normal close; dropping the reference then blocks further sends.
        if (mWebSocket != null && mReadyState == ReadyState.OPEN) {
            sendAudioOnlyRequest(mWebSocket, new byte[3200], 3200, true);
            mWebSocket.close(1000, "");
            mWebSocket = null;
        } else if (mWebSocket != null && mReadyState != ReadyState.CLOSED) {
            mWebSocket.cancel();
        }
    }

    /**
     * 发送音频包：Header、sequence、包长度、gzip压缩后的包内容
     */
    boolean sendAudioOnlyRequest(WebSocket webSocket, byte[] data, int len, boolean isLast) {
        // The final frame gets flag 3, giving header byte 0x23; other audio frames get 0x21.
        byte[] headers = getHeader(AUDIO_ONLY_REQUEST, isLast ? NEG_WITH_SEQUENCE : POS_SEQUENCE, JSON, GZIP, NO_COMPRESSION);

        // The sequence increments before use, and a final frame's sequence is kept in lastSeq.
        seq++;
        System.out.println("seq:" + seq);
        if (isLast) {
            lastSeq = seq;
        }

        byte[] beforPayloadBytes = generateBeforPayload(seq);

         // Only the first len bytes are compressed; len 0 yields an empty payload and a length
         // field of 0.
         byte[] payloadMsg = gzipCompress(data, len);
        int payloadSize = payloadMsg.length;
        byte[] payloadBytes = intToBytes(payloadSize);

        byte[] fullRequesetbytes = new byte[headers.length + beforPayloadBytes.length + payloadBytes.length + payloadMsg.length];
        System.arraycopy(headers, 0, fullRequesetbytes, 0, headers.length);
        System.arraycopy(beforPayloadBytes, 0, fullRequesetbytes, headers.length, beforPayloadBytes.length);
        int startIndex = headers.length + beforPayloadBytes.length;
        System.arraycopy(payloadBytes, 0, fullRequesetbytes, startIndex, payloadBytes.length);
        startIndex += payloadBytes.length;
        System.arraycopy(payloadMsg, 0, fullRequesetbytes, startIndex, payloadMsg.length);

        // Returns OkHttp's send result, which is false when the frame could not be queued, for
        // example on a closing socket.
        return webSocket.send(ByteString.of(fullRequesetbytes));
    }

    // Bytes to int
    private int bytesToInt(byte[] src) {
        // Expects exactly 4 big-endian bytes; e.g. 00 00 01 2C gives 300, and masking with 0xFF
        // keeps negative bytes from sign-extending into the higher bits.
        if (src == null || src.length != 4) {
            throw new IllegalArgumentException("");
        }
        int value;
        value = ((src[0] & 0xFF) << 24) | ((src[1] & 0xFF) << 16) | ((src[2] & 0xFF) << 8) | ((src[3] & 0xFF));
        return value;
    }

    // 组装header信息
    // byte0-3
    private static byte[] getHeader(byte messageType, byte messageTypeSpecificFlags,
                                    byte serializationMethod, byte messageCompression, byte reserve) {
        byte[] header = new byte[4];
        // Version goes in the high nibble and header size in the low nibble, 0x11 here.
        byte header0 = ((PROTOCOL_VERSION << 4) | DEFAULT_HEADER_SIZE);
        header[0] = header0;

        // Each argument is expected to fit in 4 bits; a larger value would spill into the
        // neighbouring nibble.
        byte header1 = (byte) ((messageType << 4) | messageTypeSpecificFlags);
        header[1] = header1;

        byte header2 = (byte) ((serializationMethod << 4) | messageCompression);
        header[2] = header2;

        // The fifth argument goes into byte 3 unchanged.
        header[3] = reserve;
        return header;
    }

    // int to bytes
    private static byte[] intToBytes(int value) {
        // Big-endian: 300 becomes 00 00 01 2C, the order bytesToInt reads back.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    // Generate before payload bytes with seq, and format as bytes
    // byte4-7
    private static byte[] generateBeforPayload(int seq) {
        // Fills bytes 4 to 7 of every outgoing frame.
        return intToBytes(seq);
    }

    private byte[] gzipCompress(byte[] value) {
        return gzipCompress(value, value.length);
    }

    /**
     * gzip 压缩
     *
     * @param value   需要压缩的数据
     * @param dataLen 压缩数据的长度
     */
    private byte[] gzipCompress(byte[] value, int dataLen) {
        // Null or zero-length input gives an empty array, so the frame's length field becomes 0.
        if (value == null || dataLen == 0) {
            return new byte[0];
        }

        // 创建输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(value, 0, dataLen);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the gzip stream writes its trailer, so out is read only after this; after an
            // IOException the bytes written so far are returned.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * gzip 解压缩
     */
    private byte[] gzipDecompress(byte[] value) {
        // Empty input returns null rather than an empty array.
        if (value == null || value.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(value);
        GZIPInputStream ungzip = null;
        try {
            ungzip = new GZIPInputStream(in);
            // The read buffer is sized to the compressed bytes still available, and each pass
            // appends what read returned until it reports end or 0.
            byte[] buffer = new byte[in.available()];
            int offset = -1;
            while ((offset = ungzip.read(buffer)) > 0) {
                out.write(buffer, 0, offset);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ungzip != null) {
                try {
                    ungzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * 解析服务返回结果
     * 1 Header：前四字节
     * 2 Header后4字节：sequence（错误响应时为错误码）
     * 3 其后4字节：包内容长度
     * 4 其余字节：包内容
     * 返回 Header 后4字节的值
     */
    private int parserResponse(byte[] res) {
        // An empty frame yields -1; a non-empty frame is expected to have at least 12 bytes.
        if (res == null || res.length == 0) {
            return -1;
        }

        // The map only feeds the log lines.
        Map<String, Object> response = new HashMap<>();

        // 头部
        int protocol_version = (res[0] >> 4) & 0x0f;
        response.put("protocol_version", protocol_version);
        int header_size = res[0] & 0x0f;
        response.put("header_size", header_size);
        int message_type = (res[1] >> 4) & 0x0f;
        response.put("message_type", message_type);
        int message_type_specific_flags = res[1] & 0x0f;
        response.put("message_type_specific_flags", message_type_specific_flags);
        int serialization_method = (res[2] >> 4) & 0x0f;
        response.put("serialization_method", serialization_method);
        int message_compression = res[2] & 0x0f;
        response.put("message_compression", message_compression);
        int reserve = res[3];
        response.put("reserved", reserve);

        // sequence
        byte[] sequenceBytes = new byte[4];
        System.arraycopy(res, 4, sequenceBytes, 0, sequenceBytes.length);
        // For error replies these bytes hold the error code, not a sequence.
        int sequence = bytesToInt(sequenceBytes);

        // payload size
        byte[] payloadSizeBytes = new byte[4];
        System.arraycopy(res, 8, payloadSizeBytes, 0, payloadSizeBytes.length);
        int payloadSize = bytesToInt(payloadSizeBytes);
        // The payload is everything after byte 12; the declared size is only logged.
        int payloadLen = res.length - 12;

        // payload
        byte[] payload = new byte[payloadLen];
        System.arraycopy(res, 12, payload, 0, payload.length);
        // Only full server responses reach parserAsrResult; acks and errors are just logged.
        if (message_type == FULL_SERVER_RESPONSE) {
            String str;
            if (message_compression == GZIP) {
                str = new String(gzipDecompress(payload));
            } else {
                str = new String(payload);
            }
            response.put("payload_size", payloadSize);
            Log.e("TimTest", "parserResponse " + str);
            parserAsrResult(str);
        } else if (message_type == SERVER_ACK) {
            Log.e("TimTest","===>payload: " + new String(payload) );
            response.put("payload_size", payloadSize);
            Log.e("TimTest", "parserResponse " + new Gson().toJson(response));
        } else if (message_type == SERVER_ERROR_RESPONSE) {
            String str = new String(payload);
            response.put("code", sequence);
            response.put("error msg", str);
            Log.e("TimTest", "parserResponse " + "code " + sequence + " error msg " + str);
            Log.e("TimTest", "parserResponse " + new Gson().toJson(response));
        }
        return sequence;
    }

    /**
     * Needs result.text and result.utterances; a missing field, an empty utterances array or
     * malformed JSON ends it without a callback.
     */
    public void parserAsrResult(String data) {
        // 解析 JSON 字符串
        JSONObject jsonObject;
        try {
            jsonObject =
                    new JSONObject(data);

            // 检查是否存在 "result" 字段
            if (!jsonObject.has("result")) {
                return;
            }
            // 获取 result 对象
            JSONObject resultObject = jsonObject.getJSONObject("result");

            // 提取 text 字段
            String text = resultObject.getString("text");

            // 检查是否存在 "utterances" 数组
            if (!resultObject.has("utterances")) {
                return;
            }

            JSONArray utterances =
                    resultObject.getJSONArray("utterances");

            // 检查第一个元素的 definite 字段
            boolean isDefinite = utterances.getJSONObject(0).getBoolean("definite");

            if (text.isEmpty()) {
                return;
            }

            // Type 0 means definite and 1 partial; e.g. partial "hel" and "hello" share one id,
            // and a definite "hello." closes that id.
            mSpeechListener.onResult(text, "", isDefinite ? 0 : 1, mItemId);

            if (isDefinite) {
                // A new id, so the next utterance is reported separately.
                mItemId = UUID.randomUUID().toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection lifecycle; CLOSED makes recognition reconnect and leaves stopInternal idle.
     */
    private enum ReadyState {
        NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
    }
}
