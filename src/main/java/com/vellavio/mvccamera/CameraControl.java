/*
 * Opens a USB camera through a Camera object and a native UVCCamera, builds the list of formats
 * for up to three streams, starts and stops preview on those streams, and passes control requests
 * through to the device. open asks UsbDeviceControl for permission and hands it a connect
 * listener; that listener's onConnect opens the native camera, reads the stream count and formats,
 * splits the formats per stream and only then sets mOpen. startPreview runs through one parameter
 * entry per stream and calls nativeStartPreview. In MultipleEndPoint mode that routes stream 1 to
 * a second UVCCamera stored on mCamera, and the other native helpers use the same routing. The
 * state arrays for previewing flags, frame listeners and observers are shared by stream index
 * across preview, stop, close and cleanCamera, and most accessors return a fallback value when
 * mCamera has no UVCCamera.
 */
package com.vellavio.mvccamera;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.vellavio.mvccamera.FwUpgrade.CameraFwUpgradeFactory;
import com.vellavio.mvccamera.FwUpgrade.ICameraFwUpgrade;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.CameraMidModel;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.UVCFrameFormat;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.X5ControlUtil;

public class CameraControl {
    /**
     * Sets the size of every per-stream array, so valid stream indexes are 0 to 2; a device that
     * reports exactly this many streams gets H.264/H.265 formats on all three.
     */
    private final static int STREAM_COUNT_MAX = 3;
    private final static int WAIT_DEVICE_TIMEOUT = 300;

    private Camera mCamera = null;

    /**
     * mOpen becomes true only after onConnect has opened the native camera and read its formats,
     * and close and cleanCamera clear it. mNativeOpen makes nativeOpenCamera return true at once
     * without reconnecting, and only nativeCloseCamera clears it.
     */
    private boolean mOpen = false;
    private boolean mNativeOpen = false ;

    /**
     * mPreviewingArray[i] is set only after capture on stream i has started in nativeStartPreview.
     * It is cleared by nativeStopPreview(int) or cleanCamera, and isPreviewing reads it to decide
     * what to stop.
     */
    private boolean []mPreviewingArray = new boolean[STREAM_COUNT_MAX];
    /**
     * A stream's listener is stored here before nativeStartPreview, because nativeStartPreview
     * passes mFrameListeners[i] into CameraListener.init; stopPreview clears all three slots.
     */
    private IFrameListener[] mFrameListeners = new IFrameListener[STREAM_COUNT_MAX];
    /**
     * A new CameraListener is made each time a stream starts; getFps, getBps and getCurFrameInfo
     * read the one for their stream index.
     */
    private CameraListener[] mCameraObservers = new CameraListener[STREAM_COUNT_MAX];

    /**
     * Starts at 1 and is replaced by the device's count on open. close and cleanCamera reset it to
     * 0. It limits the isPreviewing loops, the stop loops, the index check in getFormats(int) and
     * the length check in funStartPreview.
     */
    private int mCameraStreamCount = 1;
    /**
     * Read from the device on open. MultipleEndPoint sends stream 1 to a separate UVCCamera.
     * SingleEndPoint2 reverses the start order and applies bitrate and GOP before capture starts.
     */
    private EnumMultipleStreamMode mEnumMultipleStreamMode = EnumMultipleStreamMode.None;

    /**
     * mFormats is the device's full format list, and mStreamFormats[i] is the subset that
     * onConnect gave to stream i.
     */
    private Format []mFormats = null;
    private Format[][] mStreamFormats = new Format[STREAM_COUNT_MAX][];

    /**
     * Set only through reset(); when true, nativeDisconnect calls the disconnect listener itself
     * even if UsbDeviceControl still knows the device.
     */
    public boolean mIsReset = false;
    private UsbDeviceControl mUsbDeviceControl;

    /**
     * Taken in onConnect whether or not the native open then succeeds, and read by
     * getUsbDeviceConnection.
     */
    private USBMonitor.UsbControlBlock mCtrlBlock;

    /**
     * These identity fields are filled from the UsbDevice and control block in nativeOpenCamera,
     * and nativeStartPreview uses them again to connect the second UVCCamera to the same device.
     */
    private int vendorId;
    private int productId;
    private int fileDescriptor;
    private int busNum;
    private int devAddr;
    private String usbfsStr = null;
    private String serialStr = null;
    private String productNameStr = null;

    /**
     * Holds the upgrader made by the last startDfuUpdate or startRecoveryDfuUpdate call, so
     * breakDownload can stop it.
     */
    private ICameraFwUpgrade cameraFwUpgrade;

    /**
     * Leaves mCamera and mUsbDeviceControl null, so nativeConnect returns false and open reports
     * failure; only the ID-based getters such as getMid give real values.
     */
    public CameraControl(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    /**
     * Used for a real device: mCamera supplies the UsbDevice and UVCCamera, and usbDeviceControl
     * handles permission requests and format filtering.
     */
    public CameraControl(Camera camera, UsbDeviceControl usbDeviceControl){
        mCamera = camera;
        this.mUsbDeviceControl = usbDeviceControl;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Only sets the flag; its effect shows up on the next close, where nativeDisconnect then runs
     * the teardown listener directly.
     */
    public void reset(){
        mIsReset = true;
    }

    /**
     * Tears down at once, without going through a disconnect listener. It stops capture for each
     * previewing stream on the main UVCCamera, disposes that camera, and then resets the counts,
     * formats and references, in that order.
     */
    public void cleanCamera(){
        if (mCamera != null){
            UVCCamera uvcCamera = mCamera.getUvcCamera();
            // Walks from the highest stream index down to 0, the same order nativeStopPreview
            // uses.
            for (int i = mCameraStreamCount - 1; i >= 0; i--){
                if (isPreviewing(i)){
                    if (uvcCamera != null) {
                        uvcCamera.stopCapture(i);
                    }
                    mPreviewingArray[i] = false;
                }
            }
            if (uvcCamera != null) {
                uvcCamera.dispose();
            }
        }
        // Sets empty arrays rather than null, so getFormats callers still get an array after
        // cleanup.
        mCameraStreamCount = 0;
        mFormats = new Format[0];
        mStreamFormats[0] = new Format[0];
        mStreamFormats[1] = new Format[0];
        mStreamFormats[2] = new Format[0];
        mOpen = false;
        // With mUsbDeviceControl and mCamera both null, a later open on this object fails in
        // nativeConnect.
        this.mUsbDeviceControl = null;
        if (mCamera != null){
            mCamera.setDisconnectListener(null);
            mCamera = null;
        }
    }

    /**
     * Returns the literal "None" instead of null when no camera is attached.
     */
    public String getDeviceName(){
        if (mCamera == null) return "None";
        return mCamera.getDeviceName();
    }
    public UsbDevice getUsbDevice(){
        if (mCamera == null) return null;
        return mCamera.getUsbDevice();
    }
    /**
     * Reports through operateListener. It reports success at once when already open, and failure
     * at once when the permission request cannot be made. Otherwise the result comes later from
     * onConnect or onCancel.
     */
    public void open(final IOperateListener operateListener){
        funOpen(operateListener);
    }

    public UsbDeviceConnection getUsbDeviceConnection(){
        if (mCtrlBlock != null) {
            return mCtrlBlock.getConnection();
        }
        return null;
    }
    private void funOpen(final IOperateListener operateListener){
        if (!isOpen()){
            // nativeConnect registers this listener on mCamera and returns whether the permission
            // request was made; false means no callback will arrive, so failure is reported below.
            if (!nativeConnect(new Camera.IUsbDeviceConnectListener(){
                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    // Stored before the open attempt, so getUsbDeviceConnection returns this block
                    // even when nativeOpenCamera then fails.
                    mCtrlBlock = ctrlBlock;
                    if (nativeOpenCamera(ctrlBlock)){
                        // The stream count has to be known first, because it decides how mFormats
                        // is split among the streams below.
                        mCameraStreamCount = nativeGetStreamCount();
                        mFormats = nativeGetFormats();
                        // For example, two streams give stream 0 the H.264/H.265 formats and
                        // stream 1 the YUY2, NV12 and MJPG formats. Three streams give every
                        // stream the H.264/H.265 formats. Any other count, such as 1 or 0, filters
                        // stream 0 with a null type list and leaves streams 1 and 2 empty.
                        if (mCameraStreamCount == 2) {
                            mStreamFormats[0] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, new FormatType[]{FormatType.H264, FormatType.H265});
                            mStreamFormats[1] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, new FormatType[]{FormatType.YUY2, FormatType.NV12, FormatType.MJPG});
                        }
                        else if (mCameraStreamCount == STREAM_COUNT_MAX){
                            mStreamFormats[0] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, new FormatType[]{FormatType.H264, FormatType.H265});
                            mStreamFormats[1] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, new FormatType[]{FormatType.H264, FormatType.H265});
                            mStreamFormats[2] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, new FormatType[]{FormatType.H264, FormatType.H265});
                        }
                        else{
                            mStreamFormats[0] = mUsbDeviceControl.filterFormatsByFormatTypes(mFormats, null);
                            mStreamFormats[1] = new Format[0];
                            mStreamFormats[2] = new Format[0];
                        }
                        // Read again here so the mode matches the device even when
                        // nativeOpenCamera returned early because mNativeOpen was already set.
                        mEnumMultipleStreamMode = nativeGetMultipleStreamMode();
                        // mOpen is set only after the counts and formats are filled in, so a
                        // caller that sees isOpen() true can read getFormats at once.
                        mOpen = true;
                        if (operateListener != null){
                            operateListener.OnFinished(true);
                        }
                    } else {
                        if (operateListener != null){
                            operateListener.OnFinished(false);
                        }
                    }
                    // The connect listener is cleared after the first onConnect, whether the open
                    // succeeded or failed.
                    if (mCamera != null) {
                        mCamera.setConnectListener(null);
                    }
                }
                @Override
                public void onCancel(UsbDevice device) {
                    if (operateListener != null){
                        operateListener.OnFinished(false);
                    }
                }
            })){
                if(operateListener != null){
                   operateListener.OnFinished(false);
                }
            }
        }
        else {
            if(operateListener != null){
                operateListener.OnFinished(true);
            }
        }
    }
    /**
     * Returns without calling operateListener when not open. The teardown runs inside the
     * disconnect listener, which nativeDisconnect may call directly before returning or which may
     * run later.
     */
    public void close(final IOperateListener operateListener){
        if (!isOpen()) return;
        nativeDisconnect(new Camera.IUsbDeviceDisconnectListener(){
            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                // This body can be reached more than once from nativeDisconnect, for example by
                // the unknown-device check and then by the reset check. Once it has run, mCamera
                // is null, so any later call stops here.
                if (mCamera == null) {
                    return;
                }
                mCamera.setDisconnectListener(null);
                // Preview is stopped before the camera is closed, because nativeStopPreview needs
                // mCamera's main or secondary UVCCamera to stop capture.
                if (isPreviewing()){
                    nativeStopPreview();
                }
                nativeCloseCamera();
                mCameraStreamCount = 0;
                mFormats = new Format[0];
                mStreamFormats[0] = new Format[0];
                mStreamFormats[1] = new Format[0];
                mStreamFormats[2] = new Format[0];
                mOpen = false;
                // After close, mUsbDeviceControl and mCamera are null, so this object cannot be
                // reopened; a new CameraControl with a Camera is needed.
                mUsbDeviceControl = null;
                mCamera = null;
                if(operateListener != null){
                    operateListener.OnFinished(true);
                }
            }
        });
    }
    public boolean isOpen(){
        return mOpen;
    }

    /**
     * Asks the native layer whether the device is known; it returns false when no UVCCamera is
     * attached yet.
     */
    public boolean isKnown(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isKnownDevice();
    }
    public int getVendorId(){
        return vendorId;
    }
    public int getProductId(){
        return productId;
    }
    /**
     * Built from vendorId and productId. These come from the first constructor, or are overwritten
     * with the device's own IDs in nativeOpenCamera.
     */
    public String getMid() {
        return CameraMidModel.getMid(vendorId, productId);
    }

    /**
     * serialStr is null until nativeOpenCamera reads it from the control block.
     */
    public String getSerialNumber(){
        return serialStr;
    }

    public String getManufacture(){
        return mCamera.getUsbDevice().getManufacturerName();
    }
    public int getStreamCount(){
        return mCameraStreamCount;
    }

    public Format[] getFormats(){
            return mFormats;
    }
    /**
     * Passing -1 returns the full list, and any other index outside 0 to mCameraStreamCount-1
     * returns an empty array. For example, with two streams, index 2 gives an empty array even
     * though mStreamFormats[2] is set.
     */
    public Format[] getFormats(int streamNo){
        if (streamNo == -1){
            return mFormats;
        }
        else if (streamNo < 0 || streamNo >= mCameraStreamCount){
            return new Format[0];
        }
        else {
            return mStreamFormats[streamNo];
        }
    }
    /**
     * Note that the arguments are passed to the native call in the order enable, then streamIndex.
     */
    public void setEnableSaveBuffer(int streamIndex, boolean enable){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return;
        uvcCamera.setEnableSaveBuffer(enable, streamIndex);
    }
    public String getSaveBufferPath(int streamIndex){
        return mCamera.getUvcCamera().getOutputFile(streamIndex);
    }
    /**
     * The result comes through operateListener, as true only if every requested stream started.
     */
    public void startPreview(final StartPreviewParameter[] accessStartPreviewParameter, final IOperateListener operateListener){
        funStartPreview(accessStartPreviewParameter, operateListener);
    }

    /**
     * Stops every previewing stream and clears all three frame-listener slots, then turns off the
     * camera light on matching models. It always reports true, even if nothing was running.
     */
    public void stopPreview(final IOperateListener operateListener){
        nativeStopPreview();
        for(int i = 0; i<STREAM_COUNT_MAX; i++){
            mFrameListeners[i] = null;
        }
        // indexOf returning 0 means the lower-cased model name starts with "x5"; for example "X5A"
        // becomes "x5a" and matches, while "AX5" does not.
        if (Build.MODEL.toLowerCase().indexOf("x5") == 0){
            X5ControlUtil.setCameraLight(false);
        }
        if (operateListener != null){
            operateListener.OnFinished(true);
        }
    }

    /**
     * Only indexes below mCameraStreamCount are checked, so after close or cleanCamera, when the
     * count is 0, this returns false.
     */
    public boolean isPreviewing(){
        for(int i = 0; i<mCameraStreamCount; i++) {
            if (mPreviewingArray[i]) {
                return true;
            }
        }
        return false;
    }
    /**
     * -1 means any stream, like isPreviewing(). Other indexes read the array directly without a
     * range check, so an index of 3 or more throws ArrayIndexOutOfBoundsException.
     */
    public boolean isPreviewing(int streamIndex){
        if (streamIndex == -1) {
            for (int i = 0; i < mCameraStreamCount; i++) {
                if (mPreviewingArray[i]) {
                    return true;
                }
            }
            return false;
        }
        return mPreviewingArray[streamIndex];
    }

    /**
     * Each of these stats methods reads the observer made when the stream last started; before any
     * start they return "" or 0. An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public String getCurFrameInfo(int streamIndex){
        CameraListener cameraObserver = mCameraObservers[streamIndex];
        if (cameraObserver == null) return "";
        return cameraObserver.getCurFrameInfo();
    }

    public int getFps(int streamIndex){
        CameraListener cameraObserver = mCameraObservers[streamIndex];
        if (cameraObserver == null) return 0;
        return cameraObserver.getFrameCounter();
    }
    public long getBps(int streamIndex){
        CameraListener cameraObserver = mCameraObservers[streamIndex];
        if (cameraObserver == null) return 0;
        return cameraObserver.getBitrateCounter();
    }
    /**
     * In this accessor and the ones below it, a missing UVCCamera gives a neutral value, such as
     * false, 0, -1 or an empty string, and no native call is made.
     */
    public boolean isSupportSetBps(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSetBps();
    }
    /**
     * Goes through nativeSetBps, which multiplies the value before the native call and sends
     * stream 1 to the secondary UVCCamera in MultipleEndPoint mode.
     */
    public void setBps(int streamIndex, int bps){
        nativeSetBps(streamIndex, bps);
    }
    public boolean isSupportSetGop() {
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSetGop();
    }
    public void setGop(int streamIndex, int gop) {
        nativeSetGop(streamIndex, gop);
    }
    public boolean isSupportForceIFrame(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportForceIFrame();
    }
    /**
     * Forwards to forceIFrame on whichever UVCCamera owns the stream.
     */
    public void requestKey(int streamIndex){
        nativeRequestKey(streamIndex);
    }
    public boolean isSupportSetFps(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSetFps();
    }
    public void setFps(int streamIndex, int fps){
        nativeSetFps(streamIndex, fps);
    }

    //  单属性控制区
    //  检查是否支持 单属性设置
    public boolean isSupportCameraAttributes(CameraAttributes attributes) {
        // Each single-attribute call passes the CameraAttributes value straight to UVCCamera; none
        // of them checks first whether the attribute is supported.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportCameraAttributes(attributes);
    }
    //  获取 单属性当前值
    public int getCameraAttributesValueAbs(CameraAttributes attributes) {
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getCameraAttributesValueAbs(attributes);
    }
    /**
     * -1 here means no UVCCamera; any other return value is the native result, unchanged.
     */
    public int setCameraAttributesValueAbs(CameraAttributes attributes, int value) {
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setCameraAttributesValueAbs(attributes, value);
    }
    //  获取 单属性默认值属性
    public int getCameraAttributesDefaultValueAbs(CameraAttributes attributes){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getCameraAttributesDefaultValueAbs(attributes);
    }
    //  获取 单属性最大值属性
    public int getCameraAttributesMaxValueAbs(CameraAttributes attributes){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getCameraAttributesMaxValueAbs(attributes);
    }
    //  获取 单属性最小值属性
    public int getCameraAttributesMinValueAbs(CameraAttributes attributes){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getCameraAttributesMinValueAbs(attributes);
    }
    //  检查是否支持 自动属性
    public boolean isSupportAutoCameraAttributes(CameraAttributes attributes){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera != null && uvcCamera.isSupportAutoCameraAttributes(attributes);
    }
    //  设置 自动属性
    public boolean setAutoCameraAttributes(CameraAttributes attributes, boolean auto){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setAutoCameraAttributes(attributes, auto);
    }
    //  获取 自动属性
    public boolean getAutoCameraAttributes(CameraAttributes attributes){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.getAutoCameraAttributes(attributes);
    }


    //  UVCCamera Camera Process Unit API
    //  频闪设置
    public boolean setPowerlineFrequency(int frequency) {
        // Returns true once the native call is made, whatever that call did; only a missing
        // UVCCamera gives false.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        uvcCamera.setPowerlineFrequency(frequency);
        return true;
    }
    //  获取 频闪设置
    public int getPowerlineFrequency() {
        // Returns -1 without a UVCCamera, so the native value is returned only when the camera is
        // attached.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getPowerlineFrequency();
    }
    //  Get XuCommand
    public int getXuCommand(int unitId, int controlSelector, byte[] data, int len){
        // Requires 1 ≤ len ≤ data.length. For example, a 4-byte buffer with len 8 returns -2
        // without a native call, and the same -2 is used when no UVCCamera is attached. A null
        // data array throws NullPointerException.
        if (len <= 0 || len > data.length) return -2;
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -2;
        return uvcCamera.getXuCommand(unitId, controlSelector, data, len);
    }
    //  Set XuCommand
    public int setXuCommand(int unitId, int controlSelector, byte[] data, int len){
        // Uses the same bounds check and -2 result as getXuCommand; the first len bytes of data
        // are what get passed.
        if (len <= 0 || len > data.length) return -2;
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -2;
        return uvcCamera.setXuCommand(unitId, controlSelector, data, len);
    }


    //  UVCCamera API
    //  检查是否支持 Mirror
    public boolean isSupportMirror(){
        // The mirror and flip calls always target stream index 0, whatever streams are running.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportMirror(0);
    }
    //  设置 Mirror
    public boolean setMirror(boolean isMirror){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        // The native call signals success with 0, so any other return code becomes false here.
        return uvcCamera.setMirror(isMirror, 0) == 0;
    }
    //  获取 Mirror
    public boolean getMirror(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.getMirror(0);
    }

    //  检查是否支持 Flip
    public boolean isSupportFlip(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportFlip(0);
    }
    //  设置 Flip
    public boolean setFlip(boolean isMirror){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        // Flip uses the same success rule of a native 0 meaning true; the argument is passed on as
        // the flip state despite its name.
        return uvcCamera.setFlip(isMirror, 0) == 0;
    }
    //  获取 Flip
    public boolean getFlip(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.getFlip(0);
    }
    //  获取固件版本号
    public String getFWVersion(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return "";
        return uvcCamera.getFWVersion();
    }

    public String getFwSdkVersion(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return "";
        return uvcCamera.getFwSdkVersion();
    }

    public boolean isSupportGetFWVersion(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportGetFWVersion();
    }
    //  获取固件序列号
    public String getSN(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return "";
        return uvcCamera.getSN();
    }
    public boolean isSupportGetSN(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportGetSN();
    }
    //  设置 LED 灯光
    public boolean setLed(int mode, boolean bright){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setLED(mode, bright) == 0;
    }
    //  检查是否 支持  LED 灯光
    public boolean isSupportLED() {
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportLED();
    }
    //  设置 自动构图
    public boolean setAutoFraming(boolean sw){
        // Auto-framing is the native face-tracking control; the boolean maps directly to
        // setFaceTracking, and 0 means success.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setFaceTracking(sw) == 0;

    }
    //  获取 自动构图
    public boolean getAutoFraming(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.getFaceTracking();

    }
    //  检查是否 支持自动构图
    public boolean isSupportAutoFraming(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportFaceTracking();
    }
    //  设置 麦克算法 （声源跟踪）
    public boolean setMicalgorithm(boolean sw){
        // The mic algorithm is the native sound-tracking control, with the same 0-means-success
        // rule.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setSoundTracking(sw) == 0;
    }
    //  获取 麦克算法 （声源跟踪）
    public boolean getMicalgorithm(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.getSoundTracking();
    }
    public boolean isSupportMicalgorithm(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSoundTracking();
    }
    //  检查是否 设置自动构图后，需要重启
    public boolean isNeedRestartAfterSetAutoFraming() {
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isNeedRestartAfterSetFaceTracking();
    }
    //  检查是否 支持摄像头旋转ISP
    public boolean isSupportRotation(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportRotation();
    }
    //  设置摄像头旋转度数
    public boolean setRotation(int rotation){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setRotation(rotation) == 0;
    }
    //  获取 摄像头旋转ISP
    public int getRotation(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getRotation();
    }
    //  检查是否支持 正对焦镜头
    public boolean isSupportAFocuse(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportAFocus();
    }
    public int getAFocusMode(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getAFocusMode();
    }
    //  设置正对焦镜头
    public boolean setAFocuse(int aFocuse){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setAFocus(aFocuse) == 0;
    }
    //  获取正对焦镜头值
    public int getAFocus(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return 0;
        return uvcCamera.getAFocus();
    }
    //  固件升级
    public boolean fwUpdate(){
        // Returns true only when the native call returns 0.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.fwUpdate() == 0;
    }

    //  多属性控制区
    public boolean isSupportSensor(){
        // The multi-attribute group returns -1 from its int getters and setters when no UVCCamera
        // is attached, and false from its isSupport checks.
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSensor();
    }
    public boolean setSensor(int sensor){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.setSensor(sensor) == 0;
    }
    public int getSensor(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getSensor();
    }
    public int getSensorCount(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getSensorCount();
    }
    public int getSensorName(int sensor){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getSensorName(sensor);
    }
    public boolean isSupportCanvas(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportCanvas();
    }
    /**
     * The caller's szMask array is passed through to the native call; what it holds afterwards and
     * the returned int both come from UVCCamera.
     */
    public int getCanvasMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getCanvasMask(szMask);
    }
    public int getCanvas(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getCanvas();
    }
    public int setCanvas(int canvas){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setCanvas(canvas);
    }
    public boolean isSupportGesture(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportGesture();
    }
    public int getHandGestureMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getHandGestureMask(szMask);
    }
    public int getHandGesture(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getHandGesture();
    }
    public int setHandGesture(int handGesture){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setHandGesture(handGesture);
    }
    /**
     * Returns the native result unchanged, or -1 when no UVCCamera is attached.
     */
    public int restoreWhiteBoard(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.restoreWhiteBoard();
    }
    public boolean isSupportMosaic(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportMosaic();
    }
    public int getMosaicMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getMosaicMask(szMask);
    }
    public int getMosaic(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getMosaic();
    }
    public int setMosaic(int mosaic){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setMosaic(mosaic);
    }
    public boolean isSupportSub1Ai(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportSub1Ai();
    }
    public int getSub1AiMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getSub1AiMask(szMask);
    }
    public int getSub1Ai(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getSub1Ai();
    }
    public int setSub1Ai(int sub1Ai){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setSub1Ai(sub1Ai);
    }
    public boolean isSupportHideMode(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportHideMode();
    }
    public int getHideMode(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getHideMode();
    }
    public int setHideMode(int hideMode){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setHideMode(hideMode);
    }
    public boolean isSupportPip(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportPip();
    }
    public int getPip(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getPip();
    }
    public int setPip(int pip){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setPip(pip);
    }
    public boolean isSupportDoaTest(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return uvcCamera.isSupportDoaTest();
    }
    public int getDoaTest(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getDoaTest();
    }
    public int setDoaTest(int doaTest){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setDoaTest(doaTest);
    }
    public int getAudioModeMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAudioModeMask(szMask);
    }
    /**
     * All three mode values are passed through unchanged; this method does no range checking.
     */
    public int setAudioMode(int audioMode, int audioModeId, int audioModeOn){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.setAudioMode(audioMode, audioModeId, audioModeOn);
    }
    public int getAudioModeOn(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAudioModeOn();
    }
    public int getAudioModeOn1(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAudioModeOn1();
    }
    public int getAudioModeId(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAudioModeId();
    }
    public int getAcousticBaffleCount(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAcousticBaffleCount();
    }
    public int getAcousticBaffleName(int sensor){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getAcousticBaffleName(sensor);
    }
    public int getBanMask(int[] szMask){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return -1;
        return uvcCamera.getBanMask(szMask);
    }

    /**
     * True if the device supports either the DFU path or the USB-storage firmware path, matching
     * the two cases startDfuUpdate picks from.
     */
    public boolean isSupportDfuUpdate(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        return (uvcCamera.isSupportDfuUpdate() || uvcCamera.isSupportFwUpdate());
    }
    /**
     * DFU is tried before USB storage. A device that supports both always takes the DFU path, and
     * one that supports neither returns false without creating an upgrader. Being synchronized, it
     * runs one at a time with startRecoveryDfuUpdate on the same object, so cameraFwUpgrade is
     * assigned by only one caller at a time.
     */
    public synchronized boolean startDfuUpdate(Context context, String fwPath, final DfuUpgradeCallback callback){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera == null) return false;
        if (uvcCamera.isSupportDfuUpdate()){
            cameraFwUpgrade = CameraFwUpgradeFactory.create(this, CameraFwUpgradeFactory.CameraFwUpgradeType.DFU);
            return cameraFwUpgrade.upgrade(uvcCamera, context, fwPath, callback);
        }else if (uvcCamera.isSupportFwUpdate()){
            cameraFwUpgrade = CameraFwUpgradeFactory.create(this, CameraFwUpgradeFactory.CameraFwUpgradeType.UsbStorage);
            return cameraFwUpgrade.upgrade(uvcCamera, context, fwPath, callback);
        }
        return false;
    }

    /**
     * The caller chooses the upgrade type, and recovery gets no UVCCamera, so this path does not
     * read mCamera or its native camera.
     */
    public synchronized boolean startRecoveryDfuUpdate(boolean isDfu, Context context, String fwPath, DfuUpgradeCallback callback){
        if(isDfu){
            cameraFwUpgrade = CameraFwUpgradeFactory.create(this, CameraFwUpgradeFactory.CameraFwUpgradeType.DFU);
            return cameraFwUpgrade.recovery(context, fwPath, callback);
        }else{
            cameraFwUpgrade = CameraFwUpgradeFactory.create(this, CameraFwUpgradeFactory.CameraFwUpgradeType.UsbStorage);
            return cameraFwUpgrade.recovery(context, fwPath, callback);
        }
    }

    /**
     * Stops only the upgrader from the most recent start call; it does nothing if no upgrade has
     * been started.
     */
    public void breakDownload(){
        if (cameraFwUpgrade != null){
            cameraFwUpgrade.stopUpgrade();
        }
    }

    /**
     * Starts one stream per parameter entry, with entry i going to stream i, and calls
     * operateListener once. It stops at the first failure, and an entry whose stream is already
     * previewing also counts as a failure.
     */
    private void funStartPreview(final StartPreviewParameter[] accessStartPreviewParameter, final IOperateListener operateListener){
        // Rejects a null or empty array, or more entries than the device has streams; for example,
        // three entries on a two-stream device report false at once.
        if (accessStartPreviewParameter == null || accessStartPreviewParameter.length == 0 || accessStartPreviewParameter.length > mCameraStreamCount){
            if (operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        // By default the entries run forwards from 0. SingleEndPoint2 runs them backwards, so with
        // two entries i takes the values 1 and then 0, and stops at -1.
        int startIndex = 0;
        int endIndex = accessStartPreviewParameter.length;  //小于endIndex
        int step = 1;
        if (mEnumMultipleStreamMode == EnumMultipleStreamMode.SingleEndPoint2){
            startIndex = accessStartPreviewParameter.length - 1;
            endIndex = -1;
            step = -1;
        }

        // The i >= 0 test ends the reverse walk, and i != endIndex ends the forward one at the
        // array length.
        for(int i = startIndex; i>=0 && i != endIndex; i += step){
            // Stops with failure as soon as a requested stream is already running; entries not yet
            // reached are not started.
            if (mPreviewingArray[i]) {
                if (operateListener != null){
                    operateListener.OnFinished(false);
                }
                return ;
            }

            FormatType curFormatType = accessStartPreviewParameter[i].formatType;
            final int width = accessStartPreviewParameter[i].width;
            final int height = accessStartPreviewParameter[i].height;
            final int fps = accessStartPreviewParameter[i].fps;
            final int bps = accessStartPreviewParameter[i].bps;
            final int gop = accessStartPreviewParameter[i].gop;
            IFrameListener frameListener = accessStartPreviewParameter[i].frameListener;

            // In SingleEndPoint2 mode, bitrate and GOP for H.264/H.265 are set before capture
            // starts. In the other modes they are set after a successful start, further down. A
            // value of -1 leaves that setting as it is.
            if ((curFormatType == FormatType.H265 || curFormatType == FormatType.H264 )  && mEnumMultipleStreamMode == EnumMultipleStreamMode.SingleEndPoint2){
                if (bps != -1) {
                    nativeSetBps(i, bps);
                }
                if (gop != -1) {
                    nativeSetGop(i, gop);
                }
            }

            // Stored before the start so nativeStartPreview can hand it to the stream's new
            // CameraListener.
            mFrameListeners[i] = frameListener;
            if (nativeStartPreview(curFormatType, width, height, fps, i)){
                if ((curFormatType == FormatType.H265 || curFormatType == FormatType.H264)  && mEnumMultipleStreamMode != EnumMultipleStreamMode.SingleEndPoint2){
                    if (bps != -1) {
                        nativeSetBps(i, bps);
                    }
                    if (gop != -1) {
                        nativeSetGop(i, gop);
                    }
                }
            }
            else{
                if (operateListener != null){
                    operateListener.OnFinished(false);
                }
                return;
            }
        }
        // The light goes on and success is reported only after every requested stream has started.
        if (Build.MODEL.toLowerCase().indexOf("x5") == 0){
            X5ControlUtil.setCameraLight(true);
        }
        if (operateListener != null){
            operateListener.OnFinished(true);
        }

        // Frame-number checking is turned on for every requested index only when entry 0 is H.264
        // or H.265 and more than one stream was requested; it happens after success has already
        // been reported. nativeStopPreview turns it off again.
        if ((accessStartPreviewParameter[0].formatType == FormatType.H265|| accessStartPreviewParameter[0].formatType == FormatType.H264) && accessStartPreviewParameter.length > 1){
            for(int i = 0; i<accessStartPreviewParameter.length; i++) {
                nativeSetCheckFrameNum(i, true);
            }
        }
    }

    /**
     * Needs both the camera and the device control. The listener is registered before the
     * permission request, so it is already in place when the request completes. The method returns
     * the request's result, or false when the Camera has no UsbDevice.
     */
    private boolean nativeConnect(Camera.IUsbDeviceConnectListener connectListener){
        if(mUsbDeviceControl == null || mCamera == null) return false;
        mCamera.setConnectListener(connectListener);
        if (mCamera.getUsbDevice() != null){
            return mUsbDeviceControl.requestPermission(mCamera.getUsbDevice());
        }
        return  false;
    }

    /**
     * Registers the listener and closes the control block. It then runs the listener itself if
     * UsbDeviceControl no longer has a camera object for the device; otherwise the listener stays
     * on mCamera for a later disconnect.
     */
    private void nativeDisconnect(Camera.IUsbDeviceDisconnectListener disconnectListener){
        mCamera.setDisconnectListener(disconnectListener);
        if (mCamera.getUsbCtrlBlock() != null) {
            mCamera.getUsbCtrlBlock().close();
        }
        if (mCamera == null){
            disconnectListener.onDisconnect(null, null);
        }
        else{
            if (mUsbDeviceControl.getCameraObject(mCamera.getUsbDevice()) == null) {
                disconnectListener.onDisconnect(mCamera.getUsbDevice(), mCamera.getUsbCtrlBlock());
            }
        }

        // On a reset the teardown is forced. If it already ran above, close's listener has nulled
        // mCamera and this call is skipped.
        if (this.mIsReset){
            if (mCamera != null){
                disconnectListener.onDisconnect(mCamera.getUsbDevice(), mCamera.getUsbCtrlBlock());
            }
        }
    }

    /**
     * Attaches the control block to mCamera and reads it back; a null block means failure. It then
     * copies the device identity into fields and connects a new UVCCamera, which is attached to
     * mCamera only after connectCamera returns 0.
     */
    private boolean nativeOpenCamera(USBMonitor.UsbControlBlock ctrlBlock){
        if(mNativeOpen) {
            return true;
        }
        UsbDevice device  = mCamera.getUsbDevice() ;
        mCamera.setUsbCtrlBlock(ctrlBlock);
        USBMonitor.UsbControlBlock usbControlBlock = mCamera.getUsbCtrlBlock();
        if (usbControlBlock == null) {
            return false;
        }
        UVCCamera uvcCamera = null;
        try {
            vendorId = device.getVendorId();
            productId = device.getProductId();
            fileDescriptor = usbControlBlock.getFileDescriptor();
            busNum = usbControlBlock.getBusNum();
            devAddr = usbControlBlock.getDevNum();
            usbfsStr = usbControlBlock.getUsbfsName();
            serialStr = usbControlBlock.getSerial();
            productNameStr = usbControlBlock.getProductName();

            uvcCamera = new UVCCamera();
            // If the native object cannot be created, this returns false without calling dispose;
            // if the connect fails, the camera is disposed before returning false.
            if (!uvcCamera.createNativeCamera()) {
                return false;
            }
            int ret = uvcCamera.connectCamera(vendorId, productId, fileDescriptor,busNum, devAddr, usbfsStr, serialStr, productNameStr);
            if (ret != 0) {
                uvcCamera.dispose();
                return false;
            }
            mCamera.setUvcCamera(uvcCamera);
            mEnumMultipleStreamMode = nativeGetMultipleStreamMode() ;
            mNativeOpen = true ;
            return true;
        }catch (Throwable throwable){
            // On an exception, the new camera is disposed only if it has not already been handed
            // to mCamera, so mCamera is not left holding a camera that was disposed here.
            if (uvcCamera != null && mCamera.getUvcCamera() != uvcCamera) {
                uvcCamera.dispose();
            }
        }
        return false;
    }

    /**
     * Disposes the main UVCCamera and clears mNativeOpen, so the next open goes through a full
     * native connect again.
     */
    private void nativeCloseCamera(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera != null) {
            uvcCamera.dispose();
        }
        mNativeOpen = false ;
    }

    /**
     * Parses the supported-size string into Format objects. From the first MJPG format it picks a
     * default resolution: the largest of seven exact sizes, from 3840x2160 down to 320x180. Every
     * MJPG resolution larger than 3840x2160 in either dimension is then rebuilt with that default
     * attached. Without a UVCCamera it returns an empty array.
     */
    private Format[] nativeGetFormats(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera != null) {
            Format[] formats = Format.getFormatListFromString(uvcCamera.getSupportedSize(), mCamera.getVID(), mCamera.getPID());

            Format.Resolution mjpegDefaultResolution = null;
            Format.Resolution uhd4KResolution= null;
            Format.Resolution uhd1KResolution = null;
            Format.Resolution hdResolution = null;
            Format.Resolution hd720PResolution = null;
            Format.Resolution vgaResolution = null;
            Format.Resolution cvbs360PResolution = null;
            Format.Resolution cvbs180PResolution = null;
            for (Format format : formats) {
                // Only the first MJPG format is scanned, because of the break below, and a size
                // counts only on an exact width and height match.
                if (format.getType() == FormatType.MJPG) {
                    //过滤分辨率
                    Format.Resolution[] resolutions = format.getResolutionList();
                    for (Format.Resolution resolution : resolutions) {
                        if (resolution.width == 3840 && resolution.height == 2160) {
                            uhd4KResolution = resolution;
                        } else if (resolution.width == 2560 && resolution.height == 1440) {
                            uhd1KResolution = resolution;
                        } else if (resolution.width == 1920 && resolution.height == 1080) {
                            hdResolution = resolution;
                        } else if (resolution.width == 1280 && resolution.height == 720) {
                            hd720PResolution = resolution;
                        } else if (resolution.width == 640 && resolution.height == 480) {
                            vgaResolution = resolution;
                        } else if (resolution.width == 640 && resolution.height == 360) {
                            cvbs360PResolution = resolution;
                        } else if (resolution.width == 320 && resolution.height == 180) {
                            cvbs180PResolution = resolution;
                        }
                    }
                    break;
                }
            }
            // The preference runs 3840x2160, 2560x1440, 1920x1080, 1280x720, 640x480, 640x360,
            // 320x180. For example, an MJPG list with 7680x4320, 1920x1080 and 1280x720 picks
            // 1920x1080.
            if (uhd4KResolution != null) {
                mjpegDefaultResolution = uhd4KResolution;
            }
            else if (uhd1KResolution != null) {
                mjpegDefaultResolution = uhd1KResolution;
            }
            else if (hdResolution != null) {
                mjpegDefaultResolution = hdResolution;
            }
            else if (hd720PResolution != null) {
                mjpegDefaultResolution = hd720PResolution;
            }
            else if (vgaResolution != null) {
                mjpegDefaultResolution = vgaResolution;
            }
            else if (cvbs360PResolution != null) {
                mjpegDefaultResolution = cvbs360PResolution;
            }
            else if (cvbs180PResolution != null) {
                mjpegDefaultResolution = cvbs180PResolution;
            }
            else{
                mjpegDefaultResolution = null;
            }

            // 超过 3840x2160 的 MJPG 分辨率附带默认分辨率
            if (mjpegDefaultResolution != null){
                for(int i = 0; i < formats.length; i++){
                    Format format = formats[i];
                    if (format.getType() == FormatType.MJPG) {
                        Format.Resolution[] resolutions = format.getResolutionList();
                        for (int j = 0; j < resolutions.length; j++){
                            Format.Resolution resolution = resolutions[j];
                            // Continuing the example, 7680x4320 is replaced in place by a new
                            // Resolution of the same size that carries the 1920x1080 default,
                            // while 1920x1080 itself is left as it is.
                            if (resolution.width > 3840 || resolution.height > 2160){
                                resolutions[j] = new Format.Resolution(resolution.width, resolution.height, mjpegDefaultResolution);
                            }
                        }
                        formats[i].setResolutionList(resolutions);
                        break;
                    }
                }
            }
            return formats;
        }
        return new Format[0];
    }

    /**
     * Returns 0 when no UVCCamera is attached, which onConnect treats like any count other than 2
     * or 3.
     */
    private int nativeGetStreamCount(){
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera != null) {
            return uvcCamera.getStreamCount();
        }
        return 0;
    }

    /**
     * Maps native codes 0 to 3 onto the enum in declaration order; any other code, or no
     * UVCCamera, gives None.
     */
    private EnumMultipleStreamMode nativeGetMultipleStreamMode(){
        EnumMultipleStreamMode mEnumMultipleStreamMode = EnumMultipleStreamMode.None;
        UVCCamera uvcCamera = mCamera.getUvcCamera();
        if (uvcCamera != null) {
            switch (uvcCamera.getMultipleStreamMode()){
                case 0:
                    mEnumMultipleStreamMode = EnumMultipleStreamMode.None;
                    break;
                case 1:
                    mEnumMultipleStreamMode = EnumMultipleStreamMode.SingleEndPoint;
                    break;
                case 2:
                    mEnumMultipleStreamMode = EnumMultipleStreamMode.MultipleEndPoint;
                    break;
                case 3:
                    mEnumMultipleStreamMode = EnumMultipleStreamMode.SingleEndPoint2;
                    break;
            }
        }
        return mEnumMultipleStreamMode;
    }

    /**
     * Sets up the stream in a fixed order: cache the buffer, create and register a CameraListener,
     * set the capture size, then start capture. Any nonzero native result returns false, and the
     * previewing flag is set only after both native calls return 0.
     */
    private boolean nativeStartPreview(FormatType formatType, int width, int height, int fps, int streamIndex){
        // In MultipleEndPoint mode, stream 1 opens its own UVCCamera on the same device using the
        // identity fields saved in nativeOpenCamera. That camera is addressed as its own stream 0
        // in every call.
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = new UVCCamera();
            if (!uvcCamera_sub.createNativeCamera()) {
                return false;
            }
            int ret = uvcCamera_sub.connectCamera(vendorId, productId, fileDescriptor,busNum, devAddr, usbfsStr, serialStr, productNameStr);

            if (ret != 0) {
                uvcCamera_sub.dispose();
                return false;
            }

            // The new camera is stored on mCamera and read back from it, so the stop, bitrate,
            // GOP, FPS and key-frame helpers find the same instance.
            mCamera.setUvcCameraSub(uvcCamera_sub);
            UVCCamera uvcCamera_sub2 =  mCamera.getUvcCameraSub();
            uvcCamera_sub2.cacheByteArray(formatType, 0, width, height);
            mCameraObservers[streamIndex] = new CameraListener();
            mCameraObservers[streamIndex].init(mEnumMultipleStreamMode, streamIndex, uvcCamera_sub2, mFrameListeners[streamIndex]);
            uvcCamera_sub2.setObserver(mCameraObservers[streamIndex], 0);
            // FormatType is turned into its string name and then into the native UVCFrameFormat
            // before the capture size is set.
            ret = uvcCamera_sub2.setCaptureSize(UVCFrameFormat.StringToUVCFrameFormat(Format.getFormatTypeString(formatType)), width , height, fps, 0);
            if (ret != 0) {
                return false;
            }
            ret = uvcCamera_sub2.startCapture(0);
            if (ret != 0) {
                return false;
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            uvcCamera.cacheByteArray(formatType, streamIndex, width, height);
            mCameraObservers[streamIndex] = new CameraListener();
            mCameraObservers[streamIndex].init(mEnumMultipleStreamMode, streamIndex, uvcCamera, mFrameListeners[streamIndex]);
            uvcCamera.setObserver(mCameraObservers[streamIndex], streamIndex);
            int ret = uvcCamera.setCaptureSize(UVCFrameFormat.StringToUVCFrameFormat(Format.getFormatTypeString(formatType)), width, height, fps, streamIndex);
            if (ret != 0) {
                return false;
            }
            ret = uvcCamera.startCapture(streamIndex);
            if (ret != 0) {
                return false;
            }
        }
        mPreviewingArray[streamIndex] = true;
        return true;
    }

    /**
     * Two passes, both from the highest index down: the first turns off frame-number checking on
     * every running stream, and the second stops capture, so checking is off everywhere before any
     * stream stops.
     */
    private void nativeStopPreview() {
        for (int i = mCameraStreamCount - 1; i>=0; i--) {
            if (isPreviewing(i)) {
                nativeSetCheckFrameNum(i, false);
            }
        }
        for (int i = mCameraStreamCount - 1; i>=0; i--) {
            if (isPreviewing(i)) {
                nativeStopPreview(i);
            }
        }
    }

    /**
     * For MultipleEndPoint stream 1, the secondary camera's capture is stopped, the camera is
     * disposed and then detached from mCamera, so the next start makes a new one. The previewing
     * flag is cleared on every path, even when no UVCCamera was found.
     */
    private void nativeStopPreview(int streamIndex){
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = mCamera.getUvcCameraSub();
            if (uvcCamera_sub != null) {
                uvcCamera_sub.stopCapture(0);
                uvcCamera_sub.dispose();
                mCamera.setUvcCameraSub(null);
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            if (uvcCamera != null) {
                uvcCamera.stopCapture(streamIndex);
            }
        }
        mPreviewingArray[streamIndex] = false;
    }

    /**
     * The value is multiplied by 1024*8 = 8192 before the native call, so 2000 becomes 16,384,000.
     * Because this is int arithmetic, any value above 262,143 overflows. Streams with no camera
     * attached are skipped without any result.
     */
    private void nativeSetBps(int streamIndex, int bps) {
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = mCamera.getUvcCameraSub();
            if (uvcCamera_sub != null) {
                uvcCamera_sub.setBps(bps*1024*8, 0);
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            if (uvcCamera != null) {
                uvcCamera.setBps(bps*1024*8, streamIndex);
            }
        }
    }

    /**
     * GOP uses the same routing as bitrate but passes the value unchanged.
     */
    private void nativeSetGop(int streamIndex, int gop) {
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = mCamera.getUvcCameraSub();
            if (uvcCamera_sub != null) {
                uvcCamera_sub.setGop(gop, 0);
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            if (uvcCamera != null) {
                uvcCamera.setGop(gop, streamIndex);
            }
        }
    }

    /**
     * Requests a key frame on the owning camera; in MultipleEndPoint mode stream 1 maps to index 0
     * on the secondary camera.
     */
    private void nativeRequestKey(int streamIndex) {
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = mCamera.getUvcCameraSub();
            if (uvcCamera_sub != null) {
                uvcCamera_sub.forceIFrame(0);
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            if (uvcCamera != null) {
                uvcCamera.forceIFrame(streamIndex);
            }
        }
    }

    /**
     * FPS follows the same routing and passes the value unchanged; nothing happens if that
     * stream's camera is not attached.
     */
    private void nativeSetFps(int streamIndex, int fps) {
        if (streamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            UVCCamera uvcCamera_sub = mCamera.getUvcCameraSub();
            if (uvcCamera_sub != null) {
                uvcCamera_sub.setFps(fps, 0);
            }
        }
        else{
            UVCCamera uvcCamera =  mCamera.getUvcCamera();
            if (uvcCamera != null) {
                uvcCamera.setFps(fps, streamIndex);
            }
        }
    }

    /**
     * Always uses the main UVCCamera, including for stream 1 in MultipleEndPoint mode. It passes
     * the flag first and the index second, and does nothing once mCamera is null.
     */
    private void nativeSetCheckFrameNum(int sourceIndex , boolean startCheckFrame) {
        if (mCamera == null) return ;
        UVCCamera uvcCamera =  mCamera.getUvcCamera();
        if (uvcCamera != null) {
            uvcCamera.setCheckFrameNum(startCheckFrame,sourceIndex);
        }
    }
}
