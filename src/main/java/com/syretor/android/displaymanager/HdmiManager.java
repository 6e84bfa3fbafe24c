/*
 * Exposes HDMI and HDCP control for displays as one shared singleton built on BaseManager's
 * command helpers. Simple settings and toggles send a command id plus arguments and return the
 * native status. Structured queries build their own request Parcels, hand the reply to a
 * parseParcel factory of the matching data class, and wrap the result in an Optional. Higher-level
 * queries such as getHdcp and getManufactureInfo combine those results into app-facing objects.
 * Listener registration updates HwDisplayManager's shared event map and then registers the event
 * id with native code, which HwDisplayManager's handler later dispatches from.
 */
package com.syretor.android.displaymanager;

import android.os.Parcel;

import com.syretor.android.displaymanager.display.DispHdcpStatus;
import com.syretor.android.displaymanager.display.DisplayMngCapabilities;
import com.syretor.android.displaymanager.display.DispmngDisplayinfo;
import com.syretor.android.displaymanager.display.HDCPKey;
import com.syretor.android.displaymanager.display.HDCPSrm;
import com.syretor.android.displaymanager.display.HdcpCapability;
import com.syretor.android.displaymanager.display.HdcpStatus;
import com.syretor.android.displaymanager.display.HdmiCfg;
import com.syretor.android.displaymanager.display.ManufactureInfo;
import com.syretor.android.displaymanager.listener.IListener;
import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HdmiManager extends BaseManager {
    private static final String TAG = "HdmiManager";
    private static volatile HdmiManager sHdmiManager;

    private HdmiManager(HwDisplayManager displayManager) {
        super(displayManager);
    }

    /**
     * Lazily creates the list for an event id in HwDisplayManager's shared map. The same listener
     * added twice is stored twice and notified twice.
     */
    private void addListener(int eventId, IListener iListener) {
        List<IListener> iListenerList = mDisplayManager.mListnerMap.get(eventId);
        if (iListenerList == null) {
            iListenerList = new ArrayList<>();
            mDisplayManager.mListnerMap.put(eventId, iListenerList);
        }
        iListenerList.add(iListener);
        LogTool.info(TAG, "HidiManager add listener. eventId:" + eventId + ". after list size:" + iListenerList.size());
    }

    /**
     * Double-checked singleton; the argument matters only for the first call.
     */
    public static HdmiManager getInstance(HwDisplayManager displayManager) {
        if (sHdmiManager == null) {
            synchronized (HdmiManager.class) {
                if (sHdmiManager == null) {
                    sHdmiManager = new HdmiManager(displayManager);
                }
            }
        }
        return sHdmiManager;
    }

    /**
     * Logs and returns when the event has no list or the listener isn't in it.
     */
    private void removeListener(int eventId, IListener iListener) {
        List<IListener> iListenerList = mDisplayManager.mListnerMap.get(eventId);
        if (iListenerList == null || !iListenerList.contains(iListener)) {
            LogTool.error(TAG, "HidiManager remove listener fail, eventId: " + eventId + ",and listener is not Exist!");
            return;
        }

        // List.remove(Object) removes only the first match, and an emptied list stays in the map
        // under its event id.
        iListenerList.remove(iListener);
        LogTool.info(TAG, "HidiManager remove listener. eventId:" + eventId + ". after list size:" + iListenerList.size());
    }

    /**
     * 校验芯片是否支持DolbyVision
     *
     * @return 1：支持 -1：不支持或未知
     */
    public int checkChipDolbyCapablity() {
        // Uses the master display id chosen in the BaseManager constructor.
        return checkChipDolbyCapablity(sMasterId);
    }

    /**
     * 获取宽高比转换方式
     */
    public int getAspectCvrs() {
        // Returns the raw int from the reply of command 45120, with no check of the invoke status.
        int cvrs = excuteCommandGet(45120);
        LogTool.info(TAG, "cvrs:" + cvrs);
        return cvrs;
    }

    /**
     * 获取指定显示屏信息
     *
     * @param dispId 显示Id
     */
    public Optional<DispmngDisplayinfo> getDisplayInfo(int dispId) {
        // Request layout is command id then display id. The reply is parsed even when ret is
        // non-zero, so the Optional's presence depends only on what parseParcel returns.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45092);
        request.writeInt(dispId);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getDisplayInfo" + retStatu(ret));
        // Parsing has to happen before reply.recycle below, because recycling returns the Parcel
        // to the pool.
        DispmngDisplayinfo info = DispmngDisplayinfo.parseParcel(reply);
        request.recycle();
        reply.recycle();
        return Optional.ofNullable(info);
    }

    /**
     * 获取显示器支持参数
     */
    public Optional<DisplayMngCapabilities> getDisplaySinkCapabilities(int dispId) {
        // Same request and parse pattern as getDisplayInfo, using command 45093;
        // checkChipDolbyCapablity relies on this result.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45093);
        request.writeInt(dispId);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getDisplaySinkCapabilities" + retStatu(ret));
        DisplayMngCapabilities capabilities = DisplayMngCapabilities.parseParcel(reply);
        request.recycle();
        reply.recycle();
        return Optional.ofNullable(capabilities);
    }

    /**
     * 获取HDCP等级
     */
    public Optional<HdcpStatus> getHdcp() {
        // Uses the master display id.
        return getHdcp(sMasterId);
    }

    /**
     * HDCP参数
     */
    public Optional<HdcpCapability> getHdcpCapability(int dispId) {
        // Command 45076 with the display id; getHdcp combines this result with getHdcpStatus.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45076);
        request.writeInt(dispId);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getHdcpCapability" + retStatu(ret));
        HdcpCapability hdcpCapability = HdcpCapability.parseParcel(reply);
        request.recycle();
        reply.recycle();
        return Optional.ofNullable(hdcpCapability);
    }

    /**
     * HDMI HDCP状态和版本
     */
    public Optional<DispHdcpStatus> getHdcpStatus(int dispId) {
        // Command 45077 with the display id; both getHdcp and isHdmiHDCPEnable depend on this
        // result.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45077);
        request.writeInt(dispId);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getHdcpStatus" + retStatu(ret));
        DispHdcpStatus status = DispHdcpStatus.parseParcel(reply);
        request.recycle();
        reply.recycle();
        return Optional.ofNullable(status);
    }

    /**
     * hdmi配置信息获取
     */
    public Optional<HdmiCfg> getHdmiCfgInfo(int dispId) {
        // Command 45106 with the display id; the reply is parsed whatever invoke returned.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45106);
        request.writeInt(dispId);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getHdmiCfgInfo" + retStatu(ret));
        HdmiCfg hdmiCfg = HdmiCfg.parseParcel(reply);
        request.recycle();
        reply.recycle();
        return Optional.ofNullable(hdmiCfg);
    }

    /**
     * 通过显示屏ID获取HdmiTx通道Id
     *
     * @param vlcount 显示Id
     */
    public int getHdmiTxIdByDispId(int vlcount) {
        // Returns the raw reply int for command 45113 without checking the status.
        int hdmiTxIdByDispId = excuteCommandGet(45113, vlcount);
        LogTool.info(TAG, "hdmiTxIdByDispId:" + hdmiTxIdByDispId);
        return hdmiTxIdByDispId;
    }

    /**
     * 获取制造商相关信息
     * 接口功能说明     查询/获取EDID中相关的制造商信息，提供获取制造商编号，机身编号，生产日期
     */
    public Optional<ManufactureInfo> getManufactureInfo() {
        // Uses the master display id.
        return getManufactureInfo(sMasterId);
    }

    /**
     * 获取当前EDID
     *
     * @param vlcount 显示Id
     */
    public ArrayList<Integer> getTVEdid(int vlcount) {
        // Reply layout is a count followed by that many ints. For example, a reply of 3, a, b, c
        // yields [a, b, c], and a count of 0 or less yields an empty list.
        LogTool.info(TAG, "getTVEdid begin." + vlcount);
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45135);
        request.writeInt(vlcount);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "getTVEdid" + retStatu(ret));
        // Read even if invoke failed, so the list reflects whatever the reply holds.
        int edidLength = reply.readInt();
        ArrayList<Integer> edids = new ArrayList<>();
        for (int i = 0; i < edidLength; i++) {
            edids.add(reply.readInt());
        }


        request.recycle();
        reply.recycle();

        LogTool.info(TAG, "getTVEdid end. result:" + edids);
        return edids;
    }

    /**
     * 指定显示屏hdcp是否使能
     *
     * @return 1-已使能，0-未使能，-1-获取失败
     */
    public int isHdmiHDCPEnable() {
        // Uses the master display id.
        return isHdmiHDCPEnable(sMasterId);
    }

    /**
     * 加载HDCPKey
     *
     * @param keyinfo 密钥信息
     */
    public int loadHDCPKey(int dispId, HDCPKey keyinfo) {
        // A null key returns -1 without any native call.
        if (keyinfo == null) {
            LogTool.error(TAG, "key is null error ");
            return -1;
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45104);
        request.writeInt(dispId);
        // The key's own fields are appended after the command and display id; the native side
        // depends on this order.
        keyinfo.attachParcel(request);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "loadHDCPKey" + retStatu(ret));
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * 加载SRM
     *
     * @param srm SRM信息
     */
    public int loadHDCPSrm(int dispId, HDCPSrm srm) {
        // A null SRM returns -1 without any native call.
        if (srm == null) {
            LogTool.error(TAG, "srm is null error ");
            return -1;
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45105);
        request.writeInt(dispId);
        // SRM payload follows the command and display id.
        srm.attachParcel(request);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "loadHDCPSrm" + retStatu(ret));
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * 此函数用来注册监听
     * @param eventId 事件Id
     * @param listener 监听器
     */
    public void registerCallback(int eventId, IListener listener) {
        // Stores the listener in the Java map before native registration, so events that arrive
        // right away find it. native_register is called on every registration, even when the event
        // already has listeners.
        addListener(eventId, listener);
        mDisplayManager.native_register(eventId);
    }

    /**
     * 设置宽高比转换方式
     *
     * @param aspect 转换方式
     */
    public int setAspectCvrs(int aspect) {
        // Returns the invoke status of command 45121, not a value read back.
        int asepectvrs = excuteCommandSet(45121, aspect);
        LogTool.info(TAG, "setAspectCvrs" + retStatu(asepectvrs));
        return asepectvrs;
    }

    /**
     * 关闭HDCP功能
     *
     * @param dispId 显示Id
     */
    public int setDisableHdcp(int dispId) {
        // Command 45075 takes only the display id.
        int ret = excuteCommandSet(45075, dispId);
        LogTool.info(TAG, "setDisableHdcp" + retStatu(ret));
        return ret;
    }

    /**
     * HDCP使能
     *
     * @param dispId 显示Id
     * @param level  HDCP等级
     */
    public int setEnableHdcp(int dispId, int level) {
        // Command 45074 takes the display id followed by the level.
        int ret = excuteCommandSet(45074, dispId, level);
        LogTool.info(TAG, "setEnableHdcp" + retStatu(ret));
        return ret;
    }

    /**
     * HDCP 开关接口
     *
     * @param dispId 显示Id
     * @param level  HDCP等级
     * @param enable 是否使能
     */
    public int setHdcp(int dispId, int level, boolean enable) {
        if (enable) {
            return this.setEnableHdcp(dispId, level);
        } else {
            // The disable path ignores level.
            return this.setDisableHdcp(dispId);
        }
    }

    /**
     * 设置hdmi配置信息
     */
    public int setHdmiCfgInfo(int dispId, HdmiCfg hdmicfg) {
        // A null config returns -1 without any native call.
        if (hdmicfg == null) {
            LogTool.error(TAG, "hdmicfg is null error ");
            return -1;
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(45107);
        request.writeInt(dispId);
        // Config payload follows the command and display id.
        hdmicfg.attachParcel(request);
        int ret = invoke(request, reply);
        LogTool.info(TAG, "setHdmiCfgInfo" + retStatu(ret));
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * 启动HDMI输出
     */
    public int startHdmi() {
        // Uses the master display id.
        return startHdmi(sMasterId);
    }

    /**
     * 停止HDMI输出
     */
    public int stopHdmi() {
        // Uses the master display id.
        return stopHdmi(sMasterId);
    }

    /**
     * 此函数用来反注册监听
     * @param eventId 事件Id
     * @param listener 监听器
     */
    public void unRegisterCallback(int eventId, IListener listener) {
        // native_unregister runs even when removal failed or other listeners for the event remain.
        removeListener(eventId, listener);
        mDisplayManager.native_unregister(eventId);
    }

    /**
     * 校验芯片是否支持DolbyVision
     *
     * @param vlcount 显示Id
     * @return 1：支持 -1：不支持或未知
     */
    public int checkChipDolbyCapablity(int vlcount) {
        // Returns -1 when capabilities can't be parsed.
        Optional<DisplayMngCapabilities> optional = getDisplaySinkCapabilities(vlcount);
        if (!optional.isPresent()) {
            return -1;
        }
        DisplayMngCapabilities capabilities = optional.get();
        // Returns 1 if any of the V0, V1 or V2 flags is set, and -1 when none are.
        return capabilities.getDolbyVision().isSupportV0() || capabilities.getDolbyVision().isSupportV1()
                || capabilities.getDolbyVision().isSupportV2() ? 1 : -1;
    }

    /**
     * 获取HDCP等级
     *
     * @param vlcount 显示Id
     */
    public Optional<HdcpStatus> getHdcp(int vlcount) {
        // Each of the two queries below is a separate native call, and either one missing makes
        // the whole result empty.
        Optional<DispHdcpStatus> hdcpStatusOptional = getHdcpStatus(vlcount);
        if (!hdcpStatusOptional.isPresent()) {
            return Optional.empty();
        }
        // Only reached once a status was parsed.
        Optional<HdcpCapability> hdcpCapabilityOptional = getHdcpCapability(vlcount);
        if (!hdcpCapabilityOptional.isPresent()) {
            return Optional.empty();
        }
        DispHdcpStatus dispHdcpStatus = hdcpStatusOptional.get();
        HdcpCapability hdcpCapability = hdcpCapabilityOptional.get();

        // Field mapping: enable is 1 only if authentication succeeded, mode and auth state come
        // from the status, and the two capability flags become 1 or 0.
        HdcpStatus hdcpResult = new HdcpStatus();
        hdcpResult.setHdcpEnable(dispHdcpStatus.isAuthSuccess() ? 1 : 0);
        hdcpResult.setHdcpMode(dispHdcpStatus.getMode());
        // The auth state is the status's error code.
        hdcpResult.setAuthState(dispHdcpStatus.getErrCode());
        hdcpResult.setHdcp14Cap(hdcpCapability.isSupport14() ? 1 : 0);
        hdcpResult.setHdcp2xCap(hdcpCapability.isSupport2x() ? 1 : 0);

        return Optional.of(hdcpResult);
    }

    /**
     * 获取制造商相关信息
     *
     * @param vlcount 显示Id
     */
    public Optional<ManufactureInfo> getManufactureInfo(int vlcount) {
        // Empty when the display info can't be parsed.
        Optional<DispmngDisplayinfo> dispmngDisplayinfoOptional = getDisplayInfo(vlcount);
        if (!dispmngDisplayinfoOptional.isPresent()) {
            return Optional.empty();
        }
        DispmngDisplayinfo dispmngDisplayinfo = dispmngDisplayinfoOptional.get();

        // Copies the manufacturer name, product code, serial number, week and year from the
        // display info.
        ManufactureInfo manufactureInfo = new ManufactureInfo();
        manufactureInfo.setMfrsName(dispmngDisplayinfo.getMfrsName());
        manufactureInfo.setProductCode(dispmngDisplayinfo.getProductCode());
        manufactureInfo.setSeriaNumber(dispmngDisplayinfo.getSerialNumber());
        manufactureInfo.setWeek(dispmngDisplayinfo.getWeek());
        manufactureInfo.setYear(dispmngDisplayinfo.getYear());

        // manufactureInfo is never null here, so the Optional is always present at this point.
        return Optional.ofNullable(manufactureInfo);
    }

    /**
     * 获取指定显示屏的hdcp是否使能
     *
     * @param vlcount 显示Id
     * @return 1-已使能，0-未使能，-1-获取失败
     */
    public int isHdmiHDCPEnable(int vlcount) {
        // -1 when the status can't be parsed.
        Optional<DispHdcpStatus> hdcpStatusOptional = getHdcpStatus(vlcount);
        if (!hdcpStatusOptional.isPresent()) {
            return -1;
        }
        DispHdcpStatus dispHdcpStatus = hdcpStatusOptional.get();
        // "Enabled" here means HDCP authentication succeeded, not only that HDCP was switched on.
        return dispHdcpStatus.isAuthSuccess() ? 1 : 0;
    }

    /**
     * HDCP 开关接口
     *
     * @param dispId 显示Id
     * @param enable 是否使能
     */
    public int setHdcp(int dispId, boolean enable) {
        // Supplies a fixed level of 0x0000003; that level is used only when enabling.
        return setHdcp(dispId, 0x0000003, enable);
    }

    /**
     * 启动HDMI输出
     *
     * @param vlcount 显示Id
     */
    public int startHdmi(int vlcount) {
        // Command 45122 with the display id; the native status is returned.
        int start = excuteCommandSet(45122, vlcount);
        LogTool.info(TAG, "startHdmi" + retStatu(start));
        return start;
    }

    /**
     * 停止HDMI输出
     *
     * @param vlcount 显示Id
     */
    public int stopHdmi(int vlcount) {
        // Command 45123 with the display id; the native status is returned.
        int stop = excuteCommandSet(45123, vlcount);
        LogTool.info(TAG, "stopHdmi" + retStatu(stop));
        return stop;
    }

    /**
     * HDCP 开关接口
     *
     * @param enable 是否使能
     */
    public int setHdcp(boolean enable) {
        // Uses the master display id and the default level of the two-argument overload.
        return setHdcp(sMasterId, enable);
    }



}
