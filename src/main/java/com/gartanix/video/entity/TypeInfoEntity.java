/*
 * Holds one camera stream type and sub-id together with the formats it supports. updateFormats
 * asks MzCamera1.GetSupportedFormats for the raw format string of a given camera index, stores it,
 * and then replaces formatInfos with the list that convertFromFormatStr parses from it. Until
 * updateFormats or setFormatInfos runs, formatInfos is null.
 */
package com.gartanix.video.entity;

import com.gartanix.MzCamera1;

import java.util.ArrayList;
import java.util.List;

public class TypeInfoEntity {
    String type;
    int subId;
    /**
     * Raw format string from the last updateFormats call; within this class only updateFormats
     * writes it.
     */
    String formats;
    private List<FormatInfoEntity> formatInfos;

    public TypeInfoEntity(String type, int subId) {
        this.type = type;
        this.subId = subId;
    }

    public List<FormatInfoEntity> getFormatInfos() {
        return formatInfos;
    }
    public void setFormatInfos(List<FormatInfoEntity> formatInfos) {
        this.formatInfos = formatInfos;
    }

    public void updateFormats(int cameraIndex) {
        this.formats = MzCamera1.GetSupportedFormats(cameraIndex, type, subId);
        this.formatInfos = convertFromFormatStr(this.formats);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return "TypeInfo{" +
                "type='" + type + '\'' +
                ", subId=" + subId +
                "formatInfos=" + formatInfos +
                '}';
    }

    /**
     * Parses a string such as "1280*720@20-25-30|640*480@20-25" into format entries.
     */
    public static List<FormatInfoEntity> convertFromFormatStr(String formatsSrr) {
        List<FormatInfoEntity> formatList = new ArrayList<>();
        // The split patterns are bracketed because | and * are regex metacharacters. An entry is
        // skipped unless it splits into exactly two parts on * and then on @, for example
        // "1280*720" or "640*480@" (split drops trailing empty parts). A non-numeric width, height
        // or rate throws NumberFormatException, null input throws NullPointerException, and an
        // empty string yields an empty list.
        String[] formats = formatsSrr.split("[|]");
        for (int i = 0; i < formats.length; i++) {
            String[] sizeSplit = formats[i].split("[*]");
            if (sizeSplit.length != 2) {
                continue;
            }
            int width = Integer.parseInt(sizeSplit[0]);
            String[] fpsSplit = sizeSplit[1].split("@");
            if (2 != fpsSplit.length) {
                continue;
            }
            int height = Integer.parseInt(fpsSplit[0]);
            // For example "20-25-30" becomes {20.0, 25.0, 30.0}, keeping the listed order and any
            // duplicates.
            String[] fpsArrStr = fpsSplit[1].split("-");
            int fpsListLen = fpsArrStr.length;
            double[] fpsList = new double[fpsListLen];
            for (int fpsIndex = 0; fpsIndex < fpsListLen; fpsIndex++) {
                fpsList[fpsIndex] = Double.parseDouble(fpsArrStr[fpsIndex]);
            }

            formatList.add(new FormatInfoEntity(width, height, fpsList));
        }
        return formatList;
    }
}
