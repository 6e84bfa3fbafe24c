/*
 * Exposes per-display configuration of a display management service (attach and detach, output
 * enable, virtual screen size, modes, luminance, 3D, HDR matching, ALLM, VRR, QMS and QFT) as
 * typed getters and setters. Every operation first puts a numeric command code, then the display
 * id and any arguments into a request. Scalar values go through excuteCommandSet or
 * excuteCommandGet. Structured values are written into a Parcel that invoke fills with a reply,
 * which the value class's parseParcel then reads. One shared instance is created lazily from the
 * service handed to the first getInstance call. Attaching or detaching a display to an output also
 * sends a raw binder transaction to SurfaceFlinger.
 */
package com.syretor.android.displaymanager;

import android.graphics.Rect;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.syretor.android.displaymanager.display.DispCfg;
import com.syretor.android.displaymanager.display.DisplayAvailableMode;
import com.syretor.android.displaymanager.display.DisplayLuminance;
import com.syretor.android.displaymanager.display.DispmngAllmAttr;
import com.syretor.android.displaymanager.display.DispmngGetDisplayStatus;
import com.syretor.android.displaymanager.display.DispmngGetOutputStatus;
import com.syretor.android.displaymanager.display.DispmngQmsAttr;
import com.syretor.android.displaymanager.display.DispmngVRRAttr;
import com.syretor.android.displaymanager.display.VirtualScreenWH;
import com.syretor.android.displaymanager.util.LogTool;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance, and every
 * caller shares it.
 */
public class MultiDisplayManager extends BaseManager {
    private static final String TAG = "MultiDisplayManager";

    /**
     * Transaction code passed to IBinder.transact in sendMessageToSurfaceFlinger; the receiving
     * SurfaceFlinger side must recognise this code together with the interface token.
     */
    private static final int MSG_DISP_STATUS_CHANGED = 0x408;


    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the fully constructed object.
     */
    private static volatile MultiDisplayManager sMultiDisplayManager;

    /**
     * The service argument only matters on the first call; later calls return the existing
     * instance even when a different service is passed.
     */
    public static MultiDisplayManager getInstance(HwDisplayManager service) {
        if (sMultiDisplayManager == null) {
            synchronized (MultiDisplayManager.class) {
                // Second check inside the lock, so two threads that both passed the first check
                // still construct only one instance.
                if (sMultiDisplayManager == null) {
                    sMultiDisplayManager = new MultiDisplayManager(service);
                }
            }
        }
        return sMultiDisplayManager;
    }

    private MultiDisplayManager(HwDisplayManager service) {
        super(service);
    }


    /**
     * 通知SurfaceFlinger显示器的attach/detach状态变化
     * @param isAttach true-attach，false-detach
     */
    private void sendMessageToSurfaceFlinger(boolean isAttach) {
        // Starts as null so the finally block recycles only a Parcel that was actually obtained;
        // the early return for a missing service leaves nothing to recycle.
        Parcel data = null;
        try {
            // Looked up by name through reflection; a reflection failure lands in the
            // ReflectiveOperationException handler below, and an unregistered service gives null.
            IBinder flinger = getService("SurfaceFlinger");
            if (flinger == null) {
                LogTool.error(TAG, "message send failed");
                return;
            }
            data = Parcel.obtain();
            // The interface token has to precede the payload, because binder receivers check it
            // before reading the boolean that follows.
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeBoolean(isAttach);
            // Passing a null reply and flags 0 makes a synchronous call that expects no reply
            // data; the boolean returned by transact is not checked.
            flinger.transact(MSG_DISP_STATUS_CHANGED, data, null, 0);
            LogTool.info(TAG, "message send isAttach:" + isAttach);
        } catch (RemoteException ex) {
            LogTool.error(TAG, "sendMessageToSurfaceFlinger Exception:" + ex.toString());
        } catch (ReflectiveOperationException ex) {
            LogTool.error(TAG, "get SurfaceFlinger service failed:" + ex.toString());
        } finally {
            if (data != null) {
                data.recycle();
            }
        }
    }

    /**
     * getService is static on ServiceManager, so invoke gets a null receiver; a null or
     * non-IBinder result is returned as null rather than cast.
     */
    private IBinder getService(String serviceName) throws ReflectiveOperationException {
        Class<?> serviceManager = Class.forName("android.os.ServiceManager");
        Method getService = serviceManager.getMethod("getService", String.class);
        Object result = getService.invoke(null, serviceName);
        return result instanceof IBinder ? (IBinder) result : null;
    }

    /**
     * attach控制接口
     */
    public int attachIntf() {
        // The no-argument overloads in this class use sMasterId, which this class does not
        // declare, as the display id.
        return attachIntf(sMasterId);
    }

    public int attachIntf(int displayId) {
        // The status returned by excuteCommandSet is passed back to the caller unchanged; retStatu
        // only formats it for the log.
        int intId = excuteCommandSet(45126, displayId);
        LogTool.info(TAG, "attachIntf" + retStatu(intId));
        return intId;
    }

    /**
     * detach控制接口
     */
    public int detachIntf() {
        return detachIntf(sMasterId);
    }

    public int detachIntf(int displayId) {
        int intId = excuteCommandSet(45127, displayId);
        LogTool.info(TAG, "detachIntf" + retStatu(intId));
        return intId;
    }

    /**
     * @Description: 将指定显示器关联到输出设备，并通知SurfaceFlinger。
     * @param displayId 显示器ID
     * @param outputId 输出设备ID
     * @return 操作返回码
     */
    public int dispmngAttachDispId(int displayId, int outputId) {
        // The command is sent first and SurfaceFlinger is told about the attach afterwards. The
        // notification goes out whatever intId holds.
        int intId = excuteCommandSet(45058,
            displayId,
            outputId);
        sendMessageToSurfaceFlinger(true);
        return intId;
    }

    /**
     * @Description: 解除指定显示器与输出设备的关联，并通知SurfaceFlinger。
     * @param displayId 显示器ID
     * @param outputId 输出设备ID
     * @return 操作返回码
     */
    public int dispmngDetachDispId(int displayId, int outputId) {
        // Mirrors dispmngAttachDispId but with the detach command, and notifies SurfaceFlinger
        // with false.
        int intId = excuteCommandSet(45059,
            displayId,
            outputId);
        sendMessageToSurfaceFlinger(false);
        return intId;
    }

    /**
     * 获取显示设备的数量。
     */
    public int getDispCount() {
        // The raw integer from excuteCommandGet is returned as the count, with no separate error
        // check.
        int id = excuteCommandGet(45056);
        LogTool.info(TAG, "getDispCount " + id);
        return id;
    }

    /**
     * @Description: 获取指定显示器上输出设备的开启状态。
     * @param displayId 显示器ID
     * @param outputId 输出设备ID
     * @return 开启状态
     */
    public int getOutputEnable(int displayId, int outputId) {
        int intId = excuteCommandGet(45132, displayId, outputId);
        LogTool.info(TAG, "enable:" + intId);
        return intId;
    }

    public int getOutputEnable(int displayId) {
        return getOutputEnable(sMasterId, displayId);
    }

    /**
     * @Description: 开启/关闭指定显示器上的输出设备。
     * @param displayId 显示器ID
     * @param outputId 输出设备ID
     * @param enable 开启状态
     * @return 操作返回码
     */
    public int setOutputEnable(int displayId, int outputId, int enable) {
        // enable is forwarded as given; this method does not limit it to 0 or 1.
        int retId = excuteCommandSet(45131,
            displayId,
            outputId,
            enable);
        LogTool.info(TAG, "setOutputEnable" + retStatu(retId));
        return retId;
    }

    public int setOutputEnable(int displayId, int enable) {
        return setOutputEnable(sMasterId, displayId, enable);
    }

    /**
     * @Description: 获取指定输出口设备的状态。
     * @param displayId 显示器ID
     * @return 输出口设备状态
     */
    public Optional<DispmngGetOutputStatus> getOutputStatus(int displayId) {
        // Both Parcels come from the pool and must be recycled once parsing is done, since a
        // recycled reply can no longer be read. The request layout is the command code followed by
        // the display id.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45090);
        data.writeInt(displayId);
        // The status code is only logged; the reply is parsed whatever it is.
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getOutputStatus" + retStatu(result));
        // parseParcel may yield null, and ofNullable turns that into an empty Optional instead of
        // an exception for the caller.
        final Optional<DispmngGetOutputStatus> optional = Optional.ofNullable(
            DispmngGetOutputStatus.parseParcel(reply));
        data.recycle();
        reply.recycle();
        return optional;
    }


    /**
     * @Description: 获取指定显示器的显示属性配置。
     * @param displayId 显示器ID
     * @return 显示属性配置
     */
    public Optional<DispCfg> getDisplayConfig(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45108);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getOutputStatus" + retStatu(result));
        // The reply is parsed before the recycle calls below, which is the order the Parcel
        // lifetime needs.
        final DispCfg parseParcel = DispCfg.parseParcel(reply);
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(parseParcel);
    }

    /**
     * @Description: 用于设置指定显示器的显示输出信息。
     * @param displayId 显示器ID
     * @param cfg 指定显示器的显示信息
     * @return 操作返回码，cfg为空时返回-1
     */
    public int setDisplayConfig(int displayId, DispCfg cfg) {
        // Checked before any Parcel is obtained, so the early -1 return has nothing to recycle.
        if (cfg == null) {
            LogTool.error(TAG, "cfg is null error ");
            return -1;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45109);
        data.writeInt(displayId);
        // cfg writes its fields after the command code and display id; the receiver reads them in
        // that order.
        cfg.attachParcel(data);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "setDisplayConfig" + retStatu(result));
        data.recycle();
        reply.recycle();
        return result;
    }

    /**
     * @Description: 获取指定显示器可用模式。
     * @param displayId 显示器ID
     * @return 可用显示模式
     */
    public Optional<DisplayAvailableMode> getDisplaySupportedModeList(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45094);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getDisplaySupportedModeList" + retStatu(result));
        // Same reply layout and parsing as getDisplayAllModeList; only the command code differs.
        final DisplayAvailableMode avialMode = DisplayAvailableMode.parseParcel(reply);
        LogTool.info(TAG, "" + avialMode.toString());
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(avialMode);
    }


    /**
     * @Description: 获取所有指定显示器可用模式。
     * @param displayId 显示器ID
     * @return 可用显示模式
     */
    public Optional<DisplayAvailableMode> getDisplayAllModeList(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45095);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getDisplayAllModeList" + retStatu(result));
        final DisplayAvailableMode avialMode = DisplayAvailableMode.parseParcel(reply);
        LogTool.info(TAG, "" + avialMode.toString());
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(avialMode);
    }

    /**
     * @Description: 获取当前虚拟屏幕尺寸信息。
     * @param displayId 显示器ID
     * @return 虚拟屏幕宽高
     */
    public Optional<VirtualScreenWH> getVirtualScreenSize(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45080);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getVirtualScreenSize" + retStatu(result));
        // Java evaluates arguments left to right, so the first int in the reply becomes the width
        // and the second the height.
        final VirtualScreenWH screenWH = new VirtualScreenWH(reply.readInt(),
            reply.readInt());
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(screenWH);
    }

    /**
     * @Description: 设置虚拟屏幕尺寸信息。
     * @param displayId 显示器ID
     * @param screenWH 显示尺寸信息
     */
    public int setVirtualScreenSize(int displayId, VirtualScreenWH screenWH) {
        // Width and height are passed as plain command arguments after the display id, with no
        // Parcel.
        int intId = excuteCommandSet(45081,
            displayId,
            screenWH.getWidth(),
            screenWH.getHeight());
        LogTool.info(TAG, "setVirtualScreenSize" + retStatu(intId));
        return intId;
    }

    public int getVirtScreen() {
        return getVirtScreen(sMasterId);
    }

    /**
     * @Description: 获取当前虚拟屏幕尺寸类型。
     * @param displayId 显示器ID
     * @return 0-1280x720，1-1920x1080，2-3840x2160，其他情况返回-1
     */
    public int getVirtScreen(int displayId) {
        // Only exact sizes match a type. For example, 1920x1080 gives 1, while 1920x1200 or
        // 1080x1920 gives -1.
        final Optional<VirtualScreenWH> optional = getVirtualScreenSize(displayId);
        if (!optional.isPresent()) {
            return -1;
        }
        VirtualScreenWH screenWH = optional.get();
        if (screenWH.getWidth() == 1280 && screenWH.getHeight() == 720) {
            return 0;
        } else if (screenWH.getWidth() == 1920 && screenWH.getHeight() == 1080) {
            return 1;
        } else if (screenWH.getWidth() == 3840 && screenWH.getHeight() == 2160) {
            return 2;
        } else {
            return -1;
        }
    }

    public Rect getVirtScreenSize() {
        return getVirtScreenSize(sMasterId);
    }

    public Rect getVirtScreenSize(int displayId) {
        // The Rect is anchored at the origin, so its right and bottom equal width and height. For
        // example, 3840x2160 yields Rect(0, 0, 3840, 2160). If the size is absent, all four sides
        // stay 0.
        final Rect result = new Rect(0, 0, 0, 0);
        final Optional<VirtualScreenWH> optional = getVirtualScreenSize(displayId);
        if (!optional.isPresent()) {
            return result;
        }
        result.right = optional.get().getWidth();
        result.bottom = optional.get().getHeight();
        return result;
    }

    public int setVirtScreen(int type) {
        return setVirtScreen(sMasterId, type);
    }

    /**
     * @Description: 设置虚拟屏幕尺寸信息。
     * @param type 尺寸类型：0-1280x720，1-1920x1080，2-3840x2160，其他值返回-1
     */
    public int setVirtScreen(int displayId, int type) {
        int width = 0;
        int height = 0;
        // Inverse of getVirtScreen's mapping. For example, type 1 sends 1920 by 1080 with the same
        // command code as setVirtualScreenSize.
        if (type == 0) {
            width = 1280;
            height = 720;
        } else if (type == 1) {
            width = 1920;
            height = 1080;
        } else if (type == 2) {
            width = 3840;
            height = 2160;
        } else {
            // Unknown types return -1 before any command is sent, so the service never sees them.
            return -1;
        }
        int ret = excuteCommandSet(45081,
            displayId,
            width,
            height);
        LogTool.info(TAG, "setVirtScreen " + retStatu(ret));
        return ret;
    }

    /**
     * 获取当前显示器支持的显示窗口数量。
     * @param displayId 显示器ID
     */
    public int getDisplayWindowNumber(int displayId) {
        // The value comes straight from excuteCommandGet, so an error code would come back as a
        // number here.
        int num = excuteCommandGet(45128,
            displayId);
        LogTool.info(TAG, "number:" + num);
        return num;
    }

    /**
     * 获取指定显示器的显示模式。
     * @param displayId 显示器ID
     * @return 显示器的显示模式信息，操作失败时为空
     */
    public Optional<DispmngGetDisplayStatus> getDisplayStatus(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45091);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        // Unlike the other Parcel-based getters, a non-zero status returns empty without parsing;
        // both branches recycle the two Parcels.
        if (result != 0) {
            data.recycle();
            reply.recycle();
            return Optional.empty();
        }
        final DispmngGetDisplayStatus display = DispmngGetDisplayStatus.parseParcelBylength(
            reply);
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(display);
    }

    /**
     * @Description: 设置输入源缩放模式
     * @param displayId 显示器ID
     * @param sceneMode 缩放模式
     */
    public int setSceneMode(int displayId, int sceneMode) {
        int ret = excuteCommandSet(45099,
            displayId,
            sceneMode);
        LogTool.info(TAG, "setSceneMode" + retStatu(ret));
        return ret;
    }

    /**
     * @Description: 获取当前输入源缩放模式
     * @param displayId 显示器ID
     */
    public int getSceneMode(int displayId) {
        int ret = excuteCommandGet(45098, displayId);
        LogTool.info(TAG, "getSceneMode:" + ret);
        return ret;
    }

    /**
     * @Description: 获取当前是否使能3D
     * @param displayId 显示器ID
     */
    public boolean getEnable3D(int displayId) {
        int ret = excuteCommandGet(45124, displayId);
        // Only an exact 1 counts as enabled; 0, other values and error codes all read as false.
        LogTool.info(TAG, "ret:" + (ret == 1));
        return ret == 1;
    }

    /**
     * @Description: 设置是否使能3D
     * @param displayId 显示器ID
     */
    public int setEnable3D(int displayId, boolean is3DEnable) {
        // The boolean goes to the service as 1 for true and 0 for false, the encoding the matching
        // getter reads back.
        int intId = excuteCommandSet(45125,
            displayId,
            is3DEnable ? 1 : 0);
        LogTool.info(TAG, "setEnable3D" + retStatu(intId));
        return intId;
    }

    /**
     * @Description: 获取当前显示是否与内容匹配
     * @param displayId 显示器ID
     */
    public boolean getHdrMatchContent(int displayId) {
        int ret = excuteCommandGet(45102, displayId);
        // True only when the service answers 1.
        LogTool.info(TAG, "isHdrMatchContent:" + (ret == 1));
        return ret == 1;
    }

    /**
     * @Description: 设置是否使能视频内容与 HDR输出匹配  1-打开，0-关闭
     * @param displayId 显示器ID
     */
    public int setHdrMatchContent(int displayId, boolean isEnable) {
        int intId = excuteCommandSet(45103,
            displayId,
            isEnable ? 1 : 0);
        LogTool.info(TAG, "setHdrMatchContent" + retStatu(intId));
        return intId;
    }

    /**
     * 获取显示器显示亮度。
     * @param displayId 显示器ID
     * @return 显示亮度
     */
    public Optional<DisplayLuminance> getDisplayLuminance(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45133);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getDisplayLuminance" + retStatu(result));
        final DisplayLuminance luminance = DisplayLuminance.parseParcel(reply);
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(luminance);
    }

    /**
     * 设置显示器显示亮度。
     * @param displayId 显示器ID
     * @param luminance 显示亮度
     * @return 操作返回码
     */
    public int setDisplayLuminance(int displayId, DisplayLuminance luminance) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45134);
        data.writeInt(displayId);
        // luminance writes its own fields after the command code and display id, in the order the
        // service reads them.
        luminance.attachParcel(data);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "setDisplayLuminance" + retStatu(result));
        data.recycle();
        reply.recycle();
        return result;
    }


    /**
     * 获取Allm属性
     * @param displayId 显示器ID
     */
    public Optional<DispmngAllmAttr> getAllmAttr(int displayId) {
        // The attribute travels as one int, which is wrapped in DispmngAllmAttr.
        int attr = excuteCommandGet(45088, displayId);
        LogTool.info(TAG, "allmAttr:" + attr);
        // ofNullable receives a newly constructed object here, so the returned Optional is always
        // present.
        return Optional.ofNullable(new DispmngAllmAttr(attr));
    }

    /**
     * 设置allm属性
     * @param displayId 显示器ID
     * @param attr Allm属性
     * @return 操作返回码，attr为空时返回-1
     */
    public int setAllmAttr(int displayId, DispmngAllmAttr attr) {
        if (attr == null) {
            LogTool.error(TAG, "attr is null error ");
            return -1;
        }
        // Only attr.getMode() reaches the service.
        int ret = excuteCommandSet(45089, displayId,
            attr.getMode());
        LogTool.info(TAG, "setAllmAttr" + retStatu(ret));
        return ret;
    }

    /**
     * 获取Vrr属性
     * @param displayId 显示器ID
     */
    public Optional<DispmngVRRAttr> getVRRAttr(int displayId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45114);
        data.writeInt(displayId);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "getVRRAttr" + retStatu(result));
        // A null parse result becomes an empty Optional.
        final DispmngVRRAttr vrrAttr = DispmngVRRAttr.parseParcel(reply);
        data.recycle();
        reply.recycle();
        return Optional.ofNullable(vrrAttr);
    }

    /**
     * 设置VRR属性
     * @param displayId 显示器ID
     * @param vrrAttr VRR属性
     * @return 操作返回码，vrrAttr为空时返回-1
     */
    public int setVRRAttr(int displayId, DispmngVRRAttr vrrAttr) {
        if (vrrAttr == null) {
            LogTool.error(TAG, "attr is null error ");
            return -1;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(45115);
        data.writeInt(displayId);
        // vrrAttr writes its fields after the command code and display id.
        vrrAttr.attachParcel(data);
        final int result = invoke(data, reply);
        LogTool.info(TAG, "setVRRAttr" + retStatu(result));
        data.recycle();
        reply.recycle();
        return result;
    }

    /**
     * 获取Qms属性
     * @param displayId 显示器ID
     */
    public Optional<DispmngQmsAttr> getQmsAttr(int displayId) {
        int attr = excuteCommandGet(45084, displayId);
        LogTool.info(TAG, "qmsAttr:" + attr);
        // Wraps a new object, so this Optional is always present too.
        return Optional.ofNullable(new DispmngQmsAttr(attr));
    }

    /**
     * 设置Qms属性
     * @param displayId 显示器ID
     * @param attr Qms属性
     * @return 操作返回码，attr为空时返回-1
     */
    public int setQmsAttr(int displayId, DispmngQmsAttr attr) {
        // Returns -1 before any command is sent.
        if (attr == null) {
            return -1;
        }

        // Only the destination rate from attr is sent to the service.
        int ret = excuteCommandSet(45085, displayId,
            attr.getDstRate());
        LogTool.info(TAG, "setQmsAttr " + retStatu(ret));
        return ret;
    }

    /**
     * @Description: 获取vrr是否使能
     * @param displayId 显示器ID
     */
    public boolean getVrrEnable(int displayId) {
        int ret = excuteCommandGet(45086, displayId);
        LogTool.info(TAG, "vrrEnable:" + ret);
        // Only the value 1 means enabled.
        return ret == 1;
    }

    /**
     * @Description: 设置vrr是否使能
     * @param displayId 显示器ID
     */
    public int setVrrEnable(int displayId, boolean isEnable) {
        int intId = excuteCommandSet(45087,
            displayId,
            isEnable ? 1 : 0);
        LogTool.info(TAG, "setVrrEnable" + retStatu(intId));
        return intId;
    }

    /**
     * @Description: 获取qms是否使能
     * @param displayId 显示器ID
     */
    public boolean getQmsEnable(int displayId) {
        int ret = excuteCommandGet(45082, displayId);
        LogTool.info(TAG, "qmsEnable:" + ret);
        // Same rule as getVrrEnable: only 1 reads as enabled.
        return ret == 1;
    }

    /**
     * @Description: 设置qms是否使能
     * @param displayId 显示器ID
     */
    public int setQmsEnable(int displayId, boolean isEnable) {
        int intId = excuteCommandSet(45083,
            displayId,
            isEnable ? 1 : 0);
        LogTool.info(TAG, "setQmsEnable" + retStatu(intId));
        return intId;
    }

    /**
     * 获取Qft属性
     * @param displayId 显示器ID
     */
    public int getQftAttr(int displayId) {
        // The factor is returned raw, with no validation against the set that setQftAttr accepts.
        int ret = excuteCommandGet(45137, displayId);
        LogTool.info(TAG, "displayId: " + displayId + " getQftAttr:" + ret);
        return ret;
    }

    /**
     * 设置Qft属性
     * @param displayId 显示器ID
     * @param factor 取值0、1、2、4、8
     * @return 操作返回码，factor不合法时返回-1
     */
    public int setQftAttr(int displayId, int factor) {
        // Only 0, 1, 2, 4 and 8 pass. For example, 3 or 16 returns -1 and no command is sent.
        if (!(factor == 0 || factor == 1 || factor == 2 || factor == 4 || factor == 8)) {
            LogTool.error(TAG, "factor: " + factor + " invalid, only support 0 1 2 4 8 maybe.");
            return -1;
        }
        int ret = excuteCommandSet(45138, displayId, factor);
        LogTool.info(TAG, "displayId: " + displayId + ", factor: " + factor + ", setQftAttr" + retStatu(ret));
        return ret;
    }
}
