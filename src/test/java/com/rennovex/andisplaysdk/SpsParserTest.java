package com.rennovex.andisplaysdk;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The picture size a cast decoder is set up with comes from the stream's H.264 SPS.
 */
public class SpsParserTest {
    // Baseline SPS: 120 x 68 macroblocks, frame cropping bottom 4.
    static final byte[] SPS_1080P = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x28, (byte) 0xF4, 0x03,
            (byte) 0xC0, 0x11, 0x3F, 0x2A};

    // High profile SPS of the same size whose one scaling list ends at once (delta -8: default list).
    static final byte[] SPS_1080P_HIGH_SCALING = {0, 0, 0, 1, 0x67, 0x64, 0x00, 0x28, (byte) 0xAD, (byte) 0x84,
            0x40, 0x5A, 0x01, (byte) 0xE0, 0x08, (byte) 0x9F, (byte) 0x95};

    @Test
    public void theSpsGivesTheCroppedSizeAndOtherUnitsLeaveItAlone() {
        int[] size = new int[2];
        SpsParser.parseSPS(SPS_1080P, size, 50);
        assertArrayEquals(new int[]{1920, 1080}, size);

        byte[] pps = SPS_1080P.clone();
        pps[4] = 0x68;
        int[] untouched = {7, 7};
        SpsParser.parseSPS(pps, untouched, 50);
        assertArrayEquals(new int[]{7, 7}, untouched);
    }

    @Test
    public void aScalingListThatEndsEarlyLeavesTheSizeRight() {
        int[] size = new int[2];
        SpsParser.parseSPS(SPS_1080P_HIGH_SCALING, size, 50);
        assertArrayEquals(new int[]{1920, 1080}, size);
    }
}
