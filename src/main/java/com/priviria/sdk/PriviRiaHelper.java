/*
 * Wraps a native screen-receiver library in one Java object. Public methods pass commands to
 * native calls. The private fire methods take client events, log them, and pass them on to a
 * registered ISdkCallback, to the shared ClientManager and to EventBus subscribers. An atomic flag
 * pairs start and stop, so the native side starts at most once until it is stopped. setContext
 * must be called before any inner sender thread runs, because each of the three threads replays a
 * length-prefixed asset file to a client: mirror-back video, BYOM video or BYOM audio.
 */
package com.priviria.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.MotionEvent;

import com.rennovex.andisplaysdk.AudioManager;
import com.rennovex.andisplaysdk.ClientDevice;
import com.rennovex.andisplaysdk.ClientManager;
import com.rennovex.andisplaysdk.events.DeviceStateChangeEvent;
import com.rennovex.andisplaysdk.events.MsgEvent;

import io.noties.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class PriviRiaHelper {

    /**
     * Compile-time constant set to false.
     */
    private static final boolean SAVE_FILE = false;
    /**
     * Result codes passed to nativeSendMirrorBackResult. Only the success value 0 is used here,
     * both through this constant and as a literal in MirrorBackThread.
     */
    private static final int MIRROR_BACK_RESULT_CODE_SUCCESS = 0;
    private static final int MIRROR_BACK_RESULT_CODE_FAILED = 1;
    private static final int MIRROR_BACK_RESULT_CODE_FORBIDDEN = 2;

    private OutputStream videoOutputStream;
    private OutputStream videoLengthOutputStream;

    /**
     * Set by start and cleared by stop with compareAndSet, so nativeStart and nativeStop run only
     * on a real state change and repeated calls do nothing.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);

    /**
     * Must be set before any inner thread runs, since each thread calls mContext.getAssets()
     * first.
     */
    private Context mContext;
    /**
     * May be null; every fire method checks it before forwarding, so events still update
     * ClientManager and EventBus without a callback.
     */
    private ISdkCallback mSdkCallback;
    /**
     * At most one mirror-back thread is kept; it is created by a mirror-start request and cleared
     * by a mirror-stop request.
     */
    private MirrorBackThread mirrorBackThread;

    ByomAudioThread byomAudioThread;
    ByomVideoThread byomVideoThread;

    /**
     * Captured once at construction and shared with the rest of the app; some fire methods call
     * ClientManager.getInstance() again and reach the same object.
     */
    private ClientManager clientManager = ClientManager.getInstance();
    /**
     * Created lazily by getInstance and kept for the life of the process; the private constructor
     * leaves getInstance as the only way to obtain the helper.
     */
    private static volatile PriviRiaHelper sInstance = null;

    static {
        // Runs when the class is initialised, before any native method below can be bound; if
        // either library is missing the JVM throws UnsatisfiedLinkError at that point.
        System.loadLibrary("PriviRia-sdk");
        System.loadLibrary("PriviRia-lib");
    }

    private PriviRiaHelper() {
    }

    public static PriviRiaHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PriviRiaHelper();
        }

        return sInstance;
    }

    /**
     * Stored as given; inner threads use it only to open asset streams.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setSdkCallback(ISdkCallback callback) {
        this.mSdkCallback = callback;
    }

    /**
     * The callback runs before the device is added to ClientManager, so a callback that looks up
     * the address there will not find it yet.
     */
    private void fireOnClientConnected(String address) {
        if (mSdkCallback != null) {
            mSdkCallback.onClientConnected(address);
        }

        ClientDevice clientDevice = new ClientDevice(address);
        clientManager.addClient(clientDevice);
        EventBus.getDefault().post(new MsgEvent("onClientConnected:" + address));
    }

    /**
     * The device lookup must happen before removeDevice at the end; after removal findDeviceByIp
     * would no longer return it, and the state event and audio deactivation would be skipped.
     */
    private void fireOnClientDisconnected(String address) {
        Debug.d("callback test fireOnClientDisconnected: %s", address);

        ClientDevice clientDevice = clientManager.findDeviceByIp(address);
        if (clientDevice != null) {
            // Posts state 2 for the device and marks its audio inactive; an address that
            // ClientManager never registered skips both steps but still reaches the callback and
            // the removal.
            DeviceStateChangeEvent deviceStateChangeEvent =
                    new DeviceStateChangeEvent(2,
                            clientDevice);
            EventBus.getDefault().post(deviceStateChangeEvent);
            AudioManager.getInstance().setInactivate(address);
        }

        if (mSdkCallback != null) {
            mSdkCallback.onClientDisconnected(address);
        }

        // Removal comes after the callback, so the callback can still query the device while it
        // handles the disconnect.
        clientManager.removeDevice(address);
        EventBus.getDefault().post(new MsgEvent("onClientDisconnected:" + address));
        Debug.d("fireOnClientDisconnected over");
    }

    private void fireOnClientNameUpdated(String address, String name) {
        Debug.d("callback test fireOnClientNameUpdated: %s", address);
        if (mSdkCallback != null) {
            mSdkCallback.onClientNameUpdated(address, name);
        }
    }

    /**
     * Callback first, then the stored ClientDevice gets the new type; an address not in
     * ClientManager only reaches the callback.
     */
    private void fireOnClientTypeUpdated(String address, int clientType) {
        Debug.d("callback test fireOnClientTypeUpdated ip: %s type: %d", address, clientType);

        if (mSdkCallback != null) {
            mSdkCallback.onClientTypeChanged(address, clientType);
        }

        ClientDevice clientDevice = ClientManager.getInstance().findDeviceByIp(address);
        if (clientDevice != null) {
            clientDevice.clientType = clientType;
        }
    }

    private void fireOnClientResolutionChanged(String address, int width, int height) {
        Debug.d("callback test fireOnClientResolutionChanged ip: %s width: %d, height: %d", address,
                width, height);
        if (mSdkCallback != null) {
            mSdkCallback.onClientResolutionChanged(address, width, height);
        }
        // Posts a readable text message built from the address and the new width x height, for
        // example "host 1920 x 1080".
        EventBus.getDefault().post(new MsgEvent(address + " " + "分辨率变化：" + width + " x " + height));
    }

    private void fireOnClientRequestShow(String address) {
        Debug.d("callback test fireOnClientRequestShow ip: %s ", address);

        if (mSdkCallback != null) {
            mSdkCallback.onClientRequestShow(address);
        }
    }

    /**
     * Sends the same state-2 event and audio deactivation as a disconnect, but the device stays
     * registered in ClientManager.
     */
    private void fireOnClientRequestHide(String address) {
        Debug.d("callback test fireOnClientRequestHide ip: %s ", address);

        if (mSdkCallback != null) {
            mSdkCallback.onClientRequestHide(address);
        }

        ClientDevice clientDevice = clientManager.findDeviceByIp(address);
        if (clientDevice != null) {
            DeviceStateChangeEvent deviceStateChangeEvent =
                    new DeviceStateChangeEvent(2,
                            clientDevice);
            EventBus.getDefault().post(deviceStateChangeEvent);
            AudioManager.getInstance().setInactivate(address);
        }
    }

    /**
     * Only logs the synced parameters; nothing is forwarded to the callback or stored in
     * ClientManager. The resolution array is read at indexes 0 and 1.
     */
    private void fireOnClientSyncParameterEnd(
            String ip,
            String name,
            int clientType,
            int transmitterType,
            boolean touchEnabled,
            boolean mouseAccelerateEnable,
            int touchMode,
            int[] resolution,
            int audioFormat,
            int audioSampleRate,
            int audioChannelCount
    ) {
        // Negative values are clamped to 0 before the switch. Mapping: 0 gives NORMAL, 1 gives
        // MANY_TO_MANY, and any other value keeps the NORMAL default. For example, -3 becomes 0
        // and then NORMAL, and 5 matches no case and stays NORMAL.
        transmitterType = transmitterType < 0 ? 0 : transmitterType;
        PriviRiaConstants.PriviRiaTransmitterType type = PriviRiaConstants.PriviRiaTransmitterType.PRIVIRIA_TRANSMITTER_TYPE_NORMAL;

        switch (transmitterType) {
            case 0: {
                type = PriviRiaConstants.PriviRiaTransmitterType.PRIVIRIA_TRANSMITTER_TYPE_NORMAL;
                break;
            }

            case 1: {
                type = PriviRiaConstants.PriviRiaTransmitterType.PRIVIRIA_TRANSMITTER_TYPE_MANY_TO_MANY;
                break;
            }
        }

        Debug.d("fireOnClientSyncParameterEnd ip: %s, name: %s, clientType: %d, " +
                        "touchEnabled: %s, mouseAccelerateEnable: %s," +
                        "touchMode: %d, resolution: %d x %d, audioFormat: %d, audioSampleRate: %d," +
                        "audioChannelCount: %d",
                ip, name, clientType, touchEnabled, mouseAccelerateEnable, touchMode,
                resolution[0], resolution[1], audioFormat, audioSampleRate, audioChannelCount);

        Debug.d("fireOnClientSyncParameterEnd PriviRiaTransmitterType: %s", type.toString());
    }

    /**
     * Passes the frame buffer and length through unchanged; the callback's last parameter receives
     * flags here.
     */
    private void fireOnVideoFrame(String ip, byte[] data, int length, int flags) {
        if (mSdkCallback != null) {
            mSdkCallback.onVideoFrame(ip, data, length, flags);
        }
    }

    private void fireOnAudioFrame(String ip, byte[] data, int length, int flags) {
        if (mSdkCallback != null) {
            mSdkCallback.onAudioFrame(ip, data, length, flags);
        }
    }

    /**
     * Logged twice, at debug and verbose levels, then forwarded to the callback.
     */
    private void fireOnAudioInfoUpdated(String ip, int format, int sampleRate, int channels) {
        Debug.d("callback test fireOnAudioInfoUpdated ip: %s format: %d, sampleRate: %d, " +
                        "channelCount: %d",
                ip, format, sampleRate, channels);

        Debug.v("fireOnAudioInfoUpdated:%s, format=%d, rate=%d, count=%d", ip, format,
                sampleRate, channels);

        if (mSdkCallback != null) {
            mSdkCallback.onAudioInfoUpdated(ip, format, sampleRate, channels);
        }
    }

    private void fireOnClientRequestMouseAccelerate(String address, boolean enable) {
        Debug.d("callback test fireOnClientRequestMouseAccelerate ip: %s val: %s", address, enable);
    }

    private void fireOnClientSendMouseEvent(String address, int x, int y) {
        Debug.d("callback test fireOnClientSendMouseEvent ip: %s x: %d, y: %d", address, x, y);
    }

    /**
     * Always returns true for every address; ISdkCallback.isPermitToShow is not consulted here.
     */
    private boolean fireIsPermitToShow(String address) {
        Debug.d("callback test fireIsPermitToShow ip: %s", address);
        return true;
    }

    private void fireOnLongPressed(String address) {
        Debug.d("callback test fireOnLongPressed ip: %s", address);
    }

    /**
     * A second start request while a thread exists is ignored, even for a different address, so
     * only the first requester is served until a stop.
     */
    private void fireOnClientRequestMirrorStart(String address) {
        Debug.d("callback test fireOnClientRequestMirrorStart ip: %s", address);

        if (mirrorBackThread == null) {
            mirrorBackThread = new MirrorBackThread(address);
            mirrorBackThread.start();
        }
    }

    /**
     * stopThread only clears the running flag; the old thread exits on its own at its next loop
     * check, and clearing the field lets a later start create a new thread.
     */
    private void fireOnClientRequestMirrorStop(String address) {
        Debug.d("callback test fireOnClientRequestMirrorStop ip: %s", address);
        if (mirrorBackThread != null) {
            mirrorBackThread.stopThread();
            mirrorBackThread = null;
        }

    }

    private void fireOnClientRequestSendHomeKey(String address) {
        Debug.d("callback test fireOnClientRequestSendHomeKey ip: %s", address);
    }

    private void fireOnClientRequestSendBackKey(String address) {
        Debug.d("callback test fireOnClientRequestSendBackKey ip: %s", address);
    }

    private void fireOnClientRequestUpdateAudioVolume(String address, double volume) {
        Debug.d("callback test fireOnClientRequestUpdateAudioVolume ip: %s volume: %f", address,
                volume);
    }

    private void fireOnUsbDeviceAttached() {
        Debug.d("callback test fireOnUsbDeviceAttached");
    }

    private void fireOnUsbDeviceDetached() {
        Debug.d("callback test fireOnUsbDeviceDetached");
    }

    private void fireOnUsbDeviceReady() {
        Debug.d("callback test fireOnUsbDeviceReady ");
    }

    private void fireOnUsbDeviceGetVersionSuccess(String version) {
        Debug.d("callback test fireOnUsbDeviceGetVersionSuccess version: %s", version);
    }

    private void fireOnUsbDeviceConfigureSuccess() {
        Debug.d("callback test fireOnUsbDeviceConfigureSuccess ");
    }

    private void fireOnUsbDeviceUpgradeStarted() {
        Debug.d("callback test fireOnUsbDeviceUpgradeStarted ");
    }

    private void fireOnUsbDeviceUpgradeInProgress(int percent) {
        Debug.d("callback test fireOnUsbDeviceUpgradeInProgress progress: %d", percent);
    }

    private void fireOnUsbDeviceUpgradeSuccess() {
        Debug.d("callback test fireOnUsbDeviceUpgradeSuccess ");
    }

    private void fireOnUsbDeviceUpgradeFailed(int errorCode) {
        Debug.d("callback test fireOnUsbDeviceUpgradeFailed errorCode: %d", errorCode);
    }

    private void fireOnUsbDeviceConfigureFailed(int errorCode) {
        Debug.d("callback test fireOnUsbDeviceConfigureFailed errorCode: %d", errorCode);
    }

    private void fireOnDeviceUpdateTransmitterId(String address, String transmitterId) {
        Debug.d("callback test fireOnDeviceUpdateTransmitterId ip: %s, transmitterId: %s", address,
                transmitterId);
    }

    /**
     * Updates videoFormat on the stored device; an unknown address changes nothing.
     */
    private void fireOnClientVideoFormatChanged(String ip, int videoFormat) {
        Debug.v("device:%s update video format:%d", ip, videoFormat);
        ClientDevice clientDevice = ClientManager.getInstance().findDeviceByIp(ip);
        if (clientDevice != null) {
            clientDevice.videoFormat = videoFormat;
        }
    }

    /**
     * Public and independent of state: returns a new ReceiverAbility with the same fixed frame
     * rate, resolution, gop and bitrate values for every address.
     */
    public ReceiverAbility fireOnClientRequestAbility(String address) {
        ReceiverAbility receiverAbility = new ReceiverAbility();
        receiverAbility.frameRate = 30;
        receiverAbility.resolution = 7;
        receiverAbility.gop = 0;
        receiverAbility.bitrate = 50;
        return receiverAbility;
    }

    /**
     * Level 1 selects the first PriviRiaLogLevel constant (values()[0]); this is the same 1-based
     * scale that start produces with ordinal() + 1.
     */
    private void fireOnPriviRiaLog(int level, String msg) {
        // Levels are 1-based; clamp so the enum lookup stays in range
        if (level < 1) level = 1;

        Debug.d("callback test fireOnPriviRiaLog level: %s, msg: %s",
                PriviRiaConstants.PriviRiaLogLevel.values()[level - 1].toString(), msg);

        Log.e("TimTest", "fireOnPriviRiaLog " + level + " " + msg);
    }

    private void fireOnConnectPinCodeServerSuccess() {
        Debug.d("callback test fireOnConnectPinCodeServerSuccess");
    }

    private void fireOnDisconnectFromPinCodeServer() {
        Debug.d("callback test fireOnDisconnectFromPinCodeServer");
    }

    private void fireOnConnectPinCodeServerFailed(int command) {
        Debug.d("callback test fireOnConnectPinCodeServerFailed code: %d", command);
    }

    /**
     * The PIN code becomes the whole text of a MsgEvent, so subscribers receive it as a plain
     * string.
     */
    private void fireOnReceivedPinCode(String pinCode) {
        Debug.d("callback test fireOnReceivedPinCode pinCode: %s", pinCode);
        MsgEvent msgEvent = new MsgEvent(pinCode);
        EventBus.getDefault().post(msgEvent);
    }

    private void fireOnRequestStopAirplay(String address) {
        Debug.d("callback test fireOnRequestStopAirplay ip: %s", address);
    }

    private void fireOnActivateSuccess(String authority) {
        Debug.d("callback test fireOnActivateSuccess");
        Log.e("TimTest", "fireOnActivateSuccess");
        if (mSdkCallback != null) {
            mSdkCallback.onActivateSuccess(authority);
        }
    }

    /**
     * Logs the code and reason, then hands both to the callback unchanged.
     */
    private void fireOnActivateFailed(int errCode, String msg) {
        Debug.d("callback test fireOnActivateFailed code: %d, reason: %s", errCode, msg);
        Log.e("TimTest", "fireOnActivateFailed " + errCode + " " + msg);
        if (mSdkCallback != null) {
            mSdkCallback.onActivateFailed(errCode, msg);
        }
    }

    /**
     * The requested video and audio parameters are only logged. The native side is told the
     * request succeeded before the callback's onByomStart runs, so no path here rejects a BYOM
     * request.
     */
    private void fireOnClientRequestByomMode(String address, int videoFormat, int videoWidth,
                                             int videoHeight, int audioFormat, int audioSampleRate, int audioChannels) {
        Debug.v("client %s request byom mode", address);
        Log.e("TimTest", "fireOnClientRequestByomMode " + videoFormat + " " + videoWidth
                + " " + videoHeight + " " + audioFormat + " " + audioSampleRate + " " + audioChannels);
        MsgEvent event = new MsgEvent("BYOM start");
        EventBus.getDefault().post(event);
        nativeSendMirrorBackResult(address, MIRROR_BACK_RESULT_CODE_SUCCESS);

        if (mSdkCallback != null) {
            mSdkCallback.onByomStart(address);
        }
    }

    /**
     * No result is sent back to the native side; only an EventBus message and the callback's
     * onByomEnd.
     */
    private void fireOnClientRequestStopByom(String address) {

        MsgEvent event = new MsgEvent("byom stop==");
        EventBus.getDefault().post(event);


        if (mSdkCallback != null) {
            mSdkCallback.onByomEnd(address);
        }
    }

    /**
     * Reads four bytes starting at index as a big-endian int. Because + binds tighter than <<, the
     * nested form works out to b0<<24 + b1<<16 + b2<<8 + b3. For example, 00 00 01 02 gives 258. A
     * first byte of 0x80 or above gives a negative result. index + 3 must be inside the buffer.
     */
    public static int bytes2Int32Be(byte[] buffer, int index) {
        return ((((buffer[index] & 0xff) << 8) +
                (buffer[index + 1] & 0xff) << 8) +
                (buffer[index + 2] & 0xff) << 8)
                + (buffer[index + 3] & 0xff);
    }

    /**
     * Inverse of bytes2Int32Be: writes the most significant byte first, so 258 becomes 00 00 01 02
     * at index to index + 3.
     */
    public static void int2BytesBe(int value, byte[] buffer, int index) {
        buffer[index + 0] = (byte) ((value >> 24) & 0xFF);
        buffer[index + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[index + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * Configuration enums are fixed here; only the strings come from the caller. Arguments match
     * nativeStart by position: enableAudio true, transmitterType 1, minFps 30, the three control
     * flags true, host width and height 0, and enum ordinals for resolution, rotation and screen
     * mirror.
     */
    public void start(String serialNo, String deviceName, String appKey, String appSecret, String model, String softHardDog) {
        PriviRiaConstants.PriviRiaNetInterface net = PriviRiaConstants.PriviRiaNetInterface.INTERFACE_ETHERNET;
        PriviRiaConstants.PriviRiaLogLevel logLevel = PriviRiaConstants.PriviRiaLogLevel.PRIVIRIA_LOG_VERBOSE;
        PriviRiaConstants.PriviRiaResolution resolution = PriviRiaConstants.PriviRiaResolution.PRIVIRIA_RESOLUTION_1080P;
        PriviRiaConstants.PriviRiaRotationDegree rotationDegree = PriviRiaConstants.PriviRiaRotationDegree.PRIVIRIA_ROTATION_DEGREE_0;
        PriviRiaConstants.PriviRiaScreenMirror screenMirror = PriviRiaConstants.PriviRiaScreenMirror.PRIVIRIA_SCREEN_MIRROR_DISABLED;

        // Only the call that flips the flag from false to true reaches nativeStart; later calls do
        // nothing until stop resets the flag.
        if (mStarted.compareAndSet(false, true)) {
            // The log level is passed as ordinal() + 1, matching the 1-based levels that
            // fireOnPriviRiaLog maps back with level - 1.
            nativeStart(serialNo,
                    deviceName,
                    "",
                    net.getValue(),
                    "",
                    appKey,
                    appSecret,
                    true,
                    1,
                    logLevel.ordinal() + 1,
                    30,
                    resolution.ordinal(),
                    true,
                    true,
                    true,
                    0,
                    0,
                    rotationDegree.ordinal(),
                    screenMirror.ordinal(),
                    model,
                    softHardDog);
        }
    }

    /**
     * Returns the native answer directly; nothing is cached on the Java side.
     */
    public boolean isRegistered() {
        return nativeIsRegistered();
    }

    public void stop() {
        // nativeStop runs only after a start that got through, so calling stop twice, or before
        // start, does nothing.
        if (mStarted.compareAndSet(true, false)) {
            nativeStop();
        }
    }

    /**
     * Arguments pass by position to native parameters declared as minFps, maxResolution,
     * frameRate, colorDepth, gop and bitRate, in that order.
     */
    public void updateFrameRate(int fps, int resolution, int profile, int bitRate, int threadNum, int qp) {
        nativeUpdateAllClientsFrameRate(fps, resolution, profile, bitRate, threadNum, qp);
    }

    public void updateClientFrameRate(String address, int fps, int resolution, int profile, int bitRate, int threadNum, int qp) {
        nativeUpdateClientFrameRate(address, fps, resolution, profile, bitRate, threadNum, qp);
    }

    public void requestHideDevice(String address) {
        nativeRequestHideDevice(address);
    }

    public void requestShowDevice(String address) {
        nativeRequestShowDevice(address);
    }

    /**
     * clientIndex is passed as the native pointerId, and the MotionEvent object itself goes to
     * native code with the extracted coordinates.
     */
    public void touchClient(String address, int x, int y, int action, int clientIndex, MotionEvent motionEvent) {
        nativeTouchClient(address, x, y, action, clientIndex, motionEvent);
    }

    public void touchAndroidClient(String address, int motionEvent, int x, int y, int w, int h, int action, MotionEvent event) {
        nativeTouchAndroidClient(address, motionEvent, x, y, w, h, action, event);
    }

    public void update(String ip, String filePath) {
        nativeUpdate(ip, filePath);
    }

    public void requestVersion() {
        nativeRequestVersion();
    }

    /**
     * Arguments pass by position: key fills the native clientAddress slot, value fills key, and
     * command fills value.
     */
    public void requestConfig(String key, String value, String command) {
        nativeRequestConfig(key, value, command);
    }

    public void requestUpgrade(String firmWarePath) {
        nativeRequestUpgrade(firmWarePath);
    }

    public void restart() {
        nativeRestart();
    }

    public void requestSendKey() {
        nativeRequestSendKey();
    }

    public void requestByomStart(String address) {
        nativeRequestByomStart(address);
    }

    public void requestByomStop(String address) {
        nativeRequestByomStop(address);
    }

    public void requestStartPinCode() {
        nativeRequestStartPinCode();
    }

    public void requestStopPinCode() {
        nativeRequestStopPinCode();
    }

    public void requestUpdatePinCode() {
        nativeRequestUpdatePinCode();
    }

    public void setupUSBAccessory(int fd) {
        nativeSetupUSBAccessory(fd);
    }

    public void openUSBDevice(int fd) {
        nativeOpenUSBDevice(fd);
    }

    public void closeUSBDevice() {
        nativeCloseUSBDevice();
    }

    public void sendByomVideoData(String address, byte[] data, int length, int codecId) {
        nativeSendByomVideoData(address, data, length, codecId);
    }

    public void sendByomVideoInfo(String address, int codecId, int width, int height) {
        nativeSendByomVideoInfo(address, codecId, width, height);
    }

    /**
     * The native call reports success as a boolean, but this wrapper drops it; MirrorBackThread
     * calls the native method directly so it can retry.
     */
    public void sendMirrorBackStream(String address, byte[] data, int length, int type) {
        nativeSendMirrorBackStream(address, data, length, type);
    }

    public void sendMirrorBackResult(String address, int code) {
        nativeSendMirrorBackResult(address, code);
    }

    public void sendByomAudioData(String address,  byte[] data, int length, int codecId) {
        nativeSendByomAudioData(address, data, length, codecId);
    }

    public void sendByomAudioInfo(String address, int codecId, int sampleRate, int channels) {
        nativeSendByomAudioInfo(address, codecId, sampleRate, channels);
    }

    /**
     * Receives client events forwarded by the fire methods. isPermitToShow is declared here, but
     * this class answers permission requests through fireIsPermitToShow without calling it.
     */
    public interface ISdkCallback {
        void onClientConnected(String address);
        void onClientDisconnected(String address);
        void onClientNameUpdated(String address, String name);
        void onClientTypeChanged(String address, int clientType);
        void onClientResolutionChanged(String address, int width, int height);
        void onClientRequestShow(String address);
        void onClientRequestHide(String address);

        void onVideoFrame(String address, byte[] vdata, int length, int codecId);

        void onAudioInfoUpdated(String address, int format, int sampleRate, int channels);

        void onAudioFrame(String address, byte[] adata, int length, int codecId);

        boolean isPermitToShow(String address);

        void onActivateSuccess(String secret);

        void onActivateFailed(int errCode, String msg);

        void onByomStart(String address);

        void onByomEnd(String address);
    }

    private native boolean nativeIsRegistered();

    /**
     * Parameter order must match the argument list built in start, because every value is passed
     * by position.
     */
    private native void nativeStart(String serialNo,
                                    String deviceName,
                                    String bindAddress,
                                    int netInterface,
                                    String netInterfaceName,
                                    String appKey, String appSecret,
                                    boolean enableAudio,
                                    int transmitterType,
                                    int logLevel,
                                    int minFps,
                                    int maxResolution,
                                    boolean enableTouchControl,
                                    boolean enableMouseAccelerateControl,
                                    boolean enableTwoFingerControl,
                                    int hostWidth, int hostHeight,
                                    int rotationDegree,
                                    int screenMirror, String model, String softHardDog);

    private native void nativeStop();

    private native void nativeUpdateClientFrameRate(String clientAddress, int minFps, int maxResolution,
                                                    int frameRate, int colorDepth, int gop, int bitRate);

    private native void nativeUpdateAllClientsFrameRate(int minFps, int maxResolution,
                                                        int frameRate, int colorDepth, int gop, int bitRate);

    private native void nativeTouchClient(String clientAddress, int x, int y, int action, int pointerId, MotionEvent event);

    private native void nativeTouchAndroidClient(String clientAddress, int motionEvent, int x, int y, int w, int h, int action, MotionEvent ev);

    private native void nativeRequestHideDevice(String clientAddress);

    private native void nativeRequestShowDevice(String clientAddress);

    private native void nativeUpdate(String clientAddress, String filePath);

    private native void nativeRequestVersion();

    private native void nativeRequestConfig(String clientAddress, String key, String value);

    private native void nativeRequestUpgrade(String filePath);

    private native void nativeRestart();

    private native void nativeRequestSendKey();

    private native void nativeRequestByomStart(String address);

    private native void nativeRequestByomStop(String address);

    private native void nativeRequestStartPinCode();

    private native void nativeRequestStopPinCode();

    private native void nativeRequestUpdatePinCode();

    private native void nativeSetupUSBAccessory(int fd);

    private native void nativeOpenUSBDevice(int fd);

    private native void nativeCloseUSBDevice();

    private native void nativeSendByomVideoData(String address, byte[] data, int length, int codecId);

    private native void nativeSendByomVideoInfo(String address, int codecId, int width, int height);

    /**
     * Returns false when the frame was not sent; MirrorBackThread loops on this result to retry
     * the same frame.
     */
    private native boolean nativeSendMirrorBackStream(String address, byte[] data, int length, int type);

    private native void nativeSendMirrorBackResult(String address, int code);

    private native void nativeSendByomAudioData(String address, byte[] data, int length, int codecId);

    private native void nativeSendByomAudioInfo(String address, int codecId, int sampleRate, int channels);

    /**
     * Streams a length-prefixed H.264 asset to one client over the BYOM video path, at one frame
     * per 100 ms, until stopThread is called.
     */
    private class ByomVideoThread extends Thread {

        String address;

        public ByomVideoThread(String address) {
            this.address = address;
        }

        private boolean running = false;

        @Override
        public void run() {
            super.run();
            running = true;

            AssetManager assetManager = mContext.getAssets();
            // Video info is sent once before any data, followed by a 1 s pause before the first
            // frame; an interrupt during that pause is rethrown as RuntimeException and ends the
            // thread.
            nativeSendByomVideoInfo(address, 3, 3, 10);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            try {
                // The outer loop reopens the asset after each end of file, so the clip repeats
                // until running turns false.
                while (running) {
                    InputStream inputStream = assetManager.open("uvc_length.h264");
                    byte[] len = new byte[4];
                    while (running && inputStream.read(len) >= 0) {
                        // Each record is a 4-byte big-endian length followed by that many frame
                        // bytes, and the frame buffer is allocated to exactly that length.
                        int frameLen = bytes2Int32Be(len, 0);
                        byte[] frame = new byte[frameLen];
                        inputStream.read(frame);
                        nativeSendByomVideoData(address, frame, frameLen, 0);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }


        /**
         * Only clears the flag; the thread finishes the current frame and pause and then leaves
         * both loops.
         */
        void stopThread() {
            running = false;
        }
    }

    /**
     * Replays a length-prefixed PCM asset over the BYOM audio path, regrouping variable-size
     * records into fixed 1920-byte sends, with 40 ms between records.
     */
    private class ByomAudioThread extends Thread {

        String address;

        public ByomAudioThread(String address) {
            this.address = address;
        }

        private boolean running = false;

        @Override
        public void run() {
            super.run();

            running = true;
            AssetManager mAssetManager = mContext.getAssets();
            // Audio info is sent once before any samples, and unlike the video thread there is no
            // startup pause.
            nativeSendByomAudioInfo(address, 1, 2, 2);

            try {
                // leftBuffer does two jobs: it carries bytes left over from the previous record
                // and it serves as the send buffer. leftLength lives outside both loops, so a
                // remainder also carries across a reopen of the asset.
                int size = 1920;
                byte[] sizeBuffer = new byte[4];
                byte[] leftBuffer = new byte[size];
                int leftLength = 0;


                while (running) {
                    InputStream inputStream = mAssetManager.open("uac_length.pcm");
                    while (running && inputStream.read(sizeBuffer) >= 0) {
                        int length = bytes2Int32Be(sizeBuffer, 0);
                        Debug.v("audio length==%d", length);
                        byte[] sampleBuffer = new byte[length];
                        inputStream.read(sampleBuffer);


                        int index = 0;

                        // Fills the carried remainder up to a full chunk from the start of this
                        // record. For example, with 1160 bytes left over, index becomes 1920 -
                        // 1160 = 760, those 760 bytes complete one send, and chunking resumes at
                        // offset 760.
                        if (leftLength > 0) {
                            index = size - leftLength;
                            System.arraycopy(sampleBuffer, 0, leftBuffer, leftLength, index);
                            nativeSendByomAudioData(address, leftBuffer, size, 0);
                        }

                        // Send the samples in fixed-size chunks
                        while ((length - index) >= size) {
                            System.arraycopy(sampleBuffer, index, leftBuffer, 0, size);
                            nativeSendByomAudioData(address, leftBuffer, size, 0);
                            index += size;
                        }

                        // Whatever is shorter than a chunk is moved to the front of leftBuffer for
                        // the next record. For example, a 5000-byte record with nothing carried
                        // sends chunks at 0 and 1920 and keeps 1160 bytes.
                        leftLength = length - index;
                        System.arraycopy(sampleBuffer, index, leftBuffer, 0, leftLength);

                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only clears the flag; the loops exit at their next check, after the current record and
         * pause.
         */
        void stopThread() {
            running = false;
        }
    }

    /**
     * Serves a mirror-back request: it reports success to the native side, then replays the
     * length-prefixed H.264 asset, repeating it until stopped.
     */
    private class MirrorBackThread extends Thread {

        private String address;

        public MirrorBackThread(String address) {
            this.address = address;
        }

        /**
         * Volatile so a stopThread call from another thread is seen by the loops in run.
         */
        private volatile boolean running = true;

        @Override
        public void run() {
            super.run();

            AssetManager assetManager = mContext.getAssets();

            // The literal 0 matches MIRROR_BACK_RESULT_CODE_SUCCESS; the result is sent before any
            // stream data, followed by a 1 s pause.
            nativeSendMirrorBackResult(address, 0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {

                while (running) {
                    // Each frame in the asset is preceded by its big-endian 4-byte length
                    InputStream inputStream = assetManager.open("uvc_length.h264");
                    byte[] len = new byte[4];
                    while (running && inputStream.read(len) >= 0) {
                        int frameLen = bytes2Int32Be(len, 0);
                        byte[] frame = new byte[frameLen];
                        inputStream.read(frame);
                        // A frame is retried every 500 ms until the native send accepts it or the
                        // thread is stopped, so frames are never skipped while running. A stop
                        // during retries drops the pending frame.
                        while (!nativeSendMirrorBackStream(address, frame, frameLen, 0) && running) {
                            Debug.v("send failed, try again");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Called by fireOnClientRequestMirrorStop; the thread may still finish a send or a sleep
         * before it exits.
         */
        public void stopThread() {
            running = false;
        }
    }
}
