package com.vellavio.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera light of X5 boards, an LED node of the kernel; boards without the node ignore it.
 */
public class X5ControlUtil {
    private static final String CAMERA_LIGHT_NODE = "/sys/class/leds/camera_light/brightness";

    public static boolean setCameraLight(boolean on) {
        try (FileOutputStream out = new FileOutputStream(CAMERA_LIGHT_NODE)) {
            out.write(on ? '1' : '0');
            return true;
        } catch (IOException e) {
            LogUtil.w("setCameraLight " + e);
            return false;
        }
    }
}
