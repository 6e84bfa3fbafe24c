/*
 * Builds a snapshot of the CVBS, HDMI and panel outputs from a reply Parcel, with one list per
 * output kind and a count. Two wire layouts are read. parseParcel expects three sections in a
 * fixed order, each with a length prefix. parseParcelBylength walks entries that describe
 * themselves until it reads a zero length. Both fill a new object through its getters. Both return
 * null on a null Parcel or a layout error, and by then the Parcel may already be partly read.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;

public final class DispmngGetDisplayStatus {

    private static final String TAG = "DispmngGetDisplayStatus";

    /**
     * parseParcelBylength sets this to the sum of the three list sizes; parseParcel leaves it at
     * its default of 0.
     */
    private int number;
    private ArrayList<DispmngCvbsStatus> cvbs = new ArrayList<>();

    private ArrayList<DispmngHdmiStatus> hdmi = new ArrayList<>();

    private ArrayList<DispmngPanelStatus> panel = new ArrayList<>();

    public static DispmngGetDisplayStatus parseParcel(final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }

        DispmngGetDisplayStatus status = new DispmngGetDisplayStatus();
        // Each section starts with its total int count, which must be a nonzero multiple of the
        // entry size; for example 10 means two CVBS entries of 5 ints each.
        int cvbsLength = reply.readInt();
        if (cvbsLength == 0 || (cvbsLength % 5) != 0) {
            LogTool.error(TAG, "DispmngCvbsStatus length is invalid");
            return null;
        } else {
            for (int i = 0; i < cvbsLength / 5; i++) {
                // each entry starts with its interface type, which parseParcel does not read
                reply.readInt();
                status.getCvbs().add(DispmngCvbsStatus.parseParcel(5, reply));
            }
        }

        int hdmiLength = reply.readInt();
        if (hdmiLength == 0 || (hdmiLength % DispmngHdmiStatus.COUNT) != 0) {
            LogTool.error(TAG, "DispmngHdmiStatus length is invalid");
            return null;
        } else {
            // The readInt before each parse consumes the entry's leading type int, so with COUNT 5
            // the HDMI parser reads the remaining 4 fields.
            for (int i = 0; i < hdmiLength / DispmngHdmiStatus.COUNT; i++) {
                reply.readInt();
                status.getHdmi().add(DispmngHdmiStatus.parseParcel(DispmngHdmiStatus.COUNT, reply));
            }
        }

        int panelLength = reply.readInt();
        if (panelLength == 0 || (panelLength % DispmngPanelStatus.COUNT) != 0) {
            LogTool.error(TAG, "DispmngPanelStatus length is invalid");
            return null;
        } else {
            // No int is skipped for panel entries, so the panel parser reads all COUNT ints of
            // each entry itself.
            for (int i = 0; i < panelLength / DispmngPanelStatus.COUNT; i++) {
                status.getPanel().add(DispmngPanelStatus.parseParcel(DispmngPanelStatus.COUNT, reply));
            }
        }
        return status;
    }

    public static DispmngGetDisplayStatus parseParcelBylength(final Parcel reply) {
        if (reply == null) {
            LogTool.error(TAG, "reply is null");
            return null;
        }
        DispmngGetDisplayStatus status = new DispmngGetDisplayStatus();
        // leading value is skipped; entries follow until a zero length
        reply.readInt();
        int length;
        // Each entry is a length, then a type tag, then its fields; a zero length ends the loop.
        while ((length = reply.readInt()) != 0) {
            // Tag 0 selects HDMI, 10 selects CVBS and 22 selects panel; any other tag aborts the
            // whole parse and drops the entries already read.
            int intfType = reply.readInt();
            if (intfType == 0) {
                status.getHdmi().add(DispmngHdmiStatus.parseParcel(length, reply));
            } else if (intfType == 10) {
                status.getCvbs().add(DispmngCvbsStatus.parseParcel(length, reply));
            } else if (intfType == 22) {
                status.getPanel().add(DispmngPanelStatus.parseParcel(length, reply));
            } else {
                LogTool.error(TAG, "intfType is error");
                return null;
            }
        }
        // Example: two HDMI entries and one panel entry, followed by a zero length, give number 3.
        status.setNumber(status.getHdmi().size() + status.getCvbs().size() + status.getPanel().size());
        return status;
    }

    public ArrayList<DispmngCvbsStatus> getCvbs() {
        return cvbs;
    }

    public ArrayList<DispmngHdmiStatus> getHdmi() {
        return hdmi;
    }

    public int getNumber() {
        return number;
    }

    public ArrayList<DispmngPanelStatus> getPanel() {
        return panel;
    }

    public void setCvbs(final ArrayList<DispmngCvbsStatus> cvbs) {
        this.cvbs = cvbs;
    }

    public void setHdmi(final ArrayList<DispmngHdmiStatus> hdmi) {
        this.hdmi = hdmi;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public void setPanel(final ArrayList<DispmngPanelStatus> panel) {
        this.panel = panel;
    }

    @Override
    public String toString() {
        return "DispmngGetDisplayStatus{" + "number=" + number + ", cvbs=" + cvbs + ", hdmi=" + hdmi + ", panel=" + panel + '}';
    }
}
