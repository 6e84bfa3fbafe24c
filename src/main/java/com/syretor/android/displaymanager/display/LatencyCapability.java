/*
 * Decodes five ints from a Parcel reply into a presence flag and four latency values. parseParcel
 * rejects a null parcel or any count other than 5 by logging and returning null, reading nothing.
 * Otherwise it reads the flag, then the pvideo, paudio, ivideo and iaudio latencies in that order.
 * The latency ints are stored raw, with no unit conversion.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class LatencyCapability {
    private static final String TAG = "LatencyCapability";
    private int iaudioLatency;
    /**
     * True only when the first int is exactly 1.
     */
    private boolean isLatencyPresent;
    private int ivideoLatency;
    private int paudioLatency;
    private int pvideoLatency;

    public static LatencyCapability parseParcel(int length, Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (length == 5) {
            LatencyCapability latencyCapability = new LatencyCapability();
            // The four latency ints are read whether or not the flag is set, so a successful parse
            // always advances the parcel by five ints. Example: ints 0,10,20,30,40 store all four
            // numbers but report no latency present.
            latencyCapability.setLatencyPresent(parcel.readInt() == 1);
            latencyCapability.setPvideoLatency(parcel.readInt());
            latencyCapability.setPaudioLatency(parcel.readInt());
            latencyCapability.setIvideoLatency(parcel.readInt());
            latencyCapability.setIaudioLatency(parcel.readInt());
            return latencyCapability;
        } else {
            // The bad count is logged so a mismatch with the producer can be traced.
            message = "length is invalid, length = " + length;
        }
        LogTool.error("LatencyCapability", message);
        return null;
    }

    public int getIaudioLatency() {
        return this.iaudioLatency;
    }

    public int getIvideoLatency() {
        return this.ivideoLatency;
    }

    public int getPaudioLatency() {
        return this.paudioLatency;
    }

    public int getPvideoLatency() {
        return this.pvideoLatency;
    }

    public boolean isLatencyPresent() {
        return this.isLatencyPresent;
    }

    public void setIaudioLatency(int iaudioLatency) {
        this.iaudioLatency = iaudioLatency;
    }

    public void setIvideoLatency(int ivideoLatency) {
        this.ivideoLatency = ivideoLatency;
    }

    public void setLatencyPresent(boolean isLatencyPresent) {
        this.isLatencyPresent = isLatencyPresent;
    }

    public void setPaudioLatency(int paudioLatency) {
        this.paudioLatency = paudioLatency;
    }

    public void setPvideoLatency(int pvideoLatency) {
        this.pvideoLatency = pvideoLatency;
    }

    @Override
    public String toString() {
        return "LatencyCapability{isLatencyPresent=" + this.isLatencyPresent + ", pvideoLatency=" + this.pvideoLatency + ", paudioLatency=" + this.paudioLatency + ", ivideoLatency=" + this.ivideoLatency + ", iaudioLatency=" + this.iaudioLatency + '}';
    }
}
