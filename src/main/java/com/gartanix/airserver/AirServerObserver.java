package com.gartanix.airserver;

/**
 * AirPlay audio/video reception event listener.
 * <p>
 * The external application layer implements this interface to receive callbacks
 * for AirPlay audio, video data, and message events.
 * <p>
 * Usage:
 * 1. Implement this interface and pass the implementation class to the AirServer()
 *    constructor during initialization
 * 2. Callback methods will be triggered when receiving data or messages
 *
 * @see AirServer#AirServer AirServer constructor
 */
public interface AirServerObserver {

    /**
     * Triggered when the mDNS service has been registered.
     */
    void serviceRegistered();

    /**
     * Triggered when mDNS service registration times out.
     *
     * @param serviceName Service name
     */
    void onRegistrationTimeout(String serviceName);

    /**
     * Triggered when video data is received.
     * <p>
     * Called for each video NAL unit sent by the remote device via AirPlay.
     *
     * @param nal       H.264 video NAL unit data
     */
    void onVideoData(byte[] nal);

    /**
     * Triggered when audio data is received.
     * <p>
     * Called for each block of audio sent by the remote device via AirPlay.
     *
     * @param pcm Audio PCM data
     */
    void onAudioData(short[] pcm);

    /**
     * Triggered when AirPlay messages are received.
     * <p>
     * Called when the remote device sends AirPlay control messages.
     * Passes message type and content.
     * <p>
     * Message types:
     * <ul>
     *   <li>0: TEARDOWN - client actively requested disconnect (normal disconnect)</li>
     *   <li>1: CONN_DESTROY - connection lost (WiFi disconnection, etc.)</li>
     *   <li>2: Volume change</li>
     *   <li>3: Pairing started</li>
     *   <li>4: Pairing completed</li>
     *   <li>5: Stream setup started</li>
     *   <li>6: Stream setup completed</li>
     *   <li>7: Audio stream start</li>
     *   <li>8: Video stream start</li>
     *   <li>9: Mirror client accepted</li>
     *   <li>10: Video data</li>
     * </ul>
     * <p>
     * Note: This callback is triggered when a message is received, indicating the client is still alive.
     * Client disconnection should be detected by onClientDisconnected.
     *
     * @param type Message type, 0=TEARDOWN disconnect, 1=CONN_DESTROY connection lost, 2=volume change, 3=pairing started, 4=pairing completed, 5=stream setup started, 6=stream setup completed, 7=audio, 8=video, 9=client accepted, 10=video data
     * @param msg  Message content
     */
    void onMessage(int type, String msg);

    // Streaming connection state callbacks
    /**
     * Triggered when an AirPlay client connects.
     * <p>
     * Only triggered when changing from the disconnected to the connected state.
     */
    void onClientConnected();

    /**
     * Triggered when an AirPlay client disconnects.
     * <p>
     * Only triggered when disconnecting from the connected state.
     * <p>
     * Disconnection scenarios:
     * <ul>
     *   <li>Active disconnection (TEARDOWN message): Client sent disconnect command, disconnect immediately</li>
     *   <li>Connection lost (CONN_DESTROY message)</li>
     *   <li>Data timeout disconnection: No data or message received for a period</li>
     * </ul>
     *
     * @param reason Disconnect reason: 0=normal TEARDOWN disconnect, 1=connection lost (WiFi disconnection, etc.), 2=data timeout
     */
    void onClientDisconnected(int reason);
}
