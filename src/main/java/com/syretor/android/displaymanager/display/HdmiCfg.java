/*
 * Moves an HDMI configuration of four ints through Parcels: HDCP enable and mode, then CEC enable
 * and mode. parseParcel reads a leading count that must be 4 before the values. attachParcel
 * writes just the four values in the same order, with no count. Both log and give up on a null
 * parcel.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class HdmiCfg {
    private static final String TAG = "HdmiCfg";
    private int cecEnable;
    private int cecMode;
    private int hdcpEnable;
    private int hdcpMode;

    public static HdmiCfg parseParcel(Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (parcel.readInt() != 4) {
            // The reply starts with the number of fields that follow
            message = "length is not equals";
        } else {
            HdmiCfg hdmiCfg = new HdmiCfg();
            // Read order here must stay identical to the write order in attachParcel. The values
            // are stored raw, with no boolean conversion.
            hdmiCfg.setHdcpEnable(parcel.readInt());
            hdmiCfg.setHdcpMode(parcel.readInt());
            hdmiCfg.setCecEnable(parcel.readInt());
            hdmiCfg.setCecMode(parcel.readInt());
            return hdmiCfg;
        }
        LogTool.error("HdmiCfg", message);
        return null;
    }

    public void attachParcel(Parcel parcel) {
        if (parcel == null) {
            LogTool.error("HdmiCfg", "request is null");
            return;
        }
        // No count precedes these values, so the receiving side must expect exactly four ints.
        parcel.writeInt(this.hdcpEnable);
        parcel.writeInt(this.hdcpMode);
        parcel.writeInt(this.cecEnable);
        parcel.writeInt(this.cecMode);
    }

    public int getCecEnable() {
        return this.cecEnable;
    }

    public int getCecMode() {
        return this.cecMode;
    }

    public int getHdcpEnable() {
        return this.hdcpEnable;
    }

    public int getHdcpMode() {
        return this.hdcpMode;
    }

    public void setCecEnable(int cecEnable) {
        this.cecEnable = cecEnable;
    }

    public void setCecMode(int cecMode) {
        this.cecMode = cecMode;
    }

    public void setHdcpEnable(int hdcpEnable) {
        this.hdcpEnable = hdcpEnable;
    }

    public void setHdcpMode(int hdcpMode) {
        this.hdcpMode = hdcpMode;
    }

    @Override
    public String toString() {
        return "HdmiCfg{hdcpEnable=" + this.hdcpEnable + ", hdcpMode=" + this.hdcpMode + ", cecEnable=" + this.cecEnable + ", cecMode=" + this.cecMode + '}';
    }
}
