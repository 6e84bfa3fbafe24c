/*
 * Aggregates five capability groups (colorimetry, dolbyVision, hdr, latency and vrr) and decodes
 * them in sequence from a single Parcel reply. Each group is preceded by an int count, which is
 * read here and handed to that group's own parseParcel; that parser consumes the group's values
 * before the next count is read. The constructor gives every field an empty instance, so a freshly
 * built object has no null groups.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DisplayMngCapabilities {
	private static final String TAG = "DisplayMngCapabilities";
	private ColorimetryCapability colorimetry;
	private DolbyCapability dolbyVision;
	private HdrCapability hdr;
	private LatencyCapability latency;
	private VRRCapability vrr;

	public DisplayMngCapabilities() {
		colorimetry = new ColorimetryCapability();
		dolbyVision = new DolbyCapability();
		hdr = new HdrCapability();
		latency = new LatencyCapability();
		vrr = new VRRCapability();
	}

	public static DisplayMngCapabilities parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		// Groups are parsed strictly in this order because they share one parcel read position;
		// reordering these calls would misread every later group.
		DisplayMngCapabilities capabilities = new DisplayMngCapabilities();
		// reply.readInt() is evaluated before parseParcel is entered, so the count is consumed
		// ahead of the group's own values.
		ColorimetryCapability colorimetryCapability = ColorimetryCapability.parseParcel(reply.readInt(), reply);
		// Any group that fails makes the whole result null, and the parcel is then left partly
		// read.
		if (colorimetryCapability == null) {
			LogTool.error(TAG, "parse ColorimetryCapability is null");
			return null;
		}
		capabilities.setColorimetry(colorimetryCapability);
		DolbyCapability dolbyCapability = DolbyCapability.parseParcel(reply.readInt(), reply);
		if (dolbyCapability == null) {
			LogTool.error(TAG, "parse DolbyCapability is null");
			return null;
		}
		capabilities.setDolbyVision(dolbyCapability);
		HdrCapability hdrCapability = HdrCapability.parseParcel(reply.readInt(), reply);
		if (hdrCapability == null) {
			LogTool.error(TAG, "parse HdrCapability is null");
			return null;
		}
		capabilities.setHdr(hdrCapability);
		LatencyCapability latencyCapability = LatencyCapability.parseParcel(reply.readInt(), reply);
		if (latencyCapability == null) {
			LogTool.error(TAG, "parse LatencyCapability is null");
			return null;
		}
		capabilities.setLatency(latencyCapability);
		VRRCapability vrrCapability = VRRCapability.parseParcel(reply.readInt(), reply);
		if (vrrCapability == null) {
			LogTool.error(TAG, "parse vrrCapability is null");
			return null;
		}
		capabilities.setVrr(vrrCapability);
		return capabilities;
	}

	public ColorimetryCapability getColorimetry() {
		return colorimetry;
	}

	public DolbyCapability getDolbyVision() {
		return dolbyVision;
	}

	public HdrCapability getHdr() {
		return hdr;
	}

	public LatencyCapability getLatency() {
		return latency;
	}

	public VRRCapability getVrr() {
		return vrr;
	}

	public void setColorimetry(ColorimetryCapability colorimetry) {
		this.colorimetry = colorimetry;
	}

	public void setDolbyVision(DolbyCapability dolbyVision) {
		this.dolbyVision = dolbyVision;
	}

	public void setHdr(HdrCapability hdr) {
		this.hdr = hdr;
	}

	public void setLatency(LatencyCapability latency) {
		this.latency = latency;
	}

	public void setVrr(VRRCapability vrr) {
		this.vrr = vrr;
	}

	@Override
	public String toString() {
		return "DisplayMngCapabilities{" +
				"colorimetry=" + colorimetry +
				", dolbyVision=" + dolbyVision +
				", hdr=" + hdr +
				", latency=" + latency +
				", vrr=" + vrr +
				'}';
	}
}
