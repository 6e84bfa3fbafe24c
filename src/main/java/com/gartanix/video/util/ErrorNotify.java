/*
 * Posts an error event on the default EventBus only when its code differs from the previous call's
 * code, so consecutive repeats reach the UI once.
 */
package com.gartanix.video.util;

import com.gartanix.mzshare.ErrorMessageEntity;

import org.greenrobot.eventbus.EventBus;

public class ErrorNotify {
    private static int tmpCode = -1000;

    public static void sendErrorUIHandle(final int code, final String message, final String tag) {
        if (tmpCode != code) {
            EventBus.getDefault().post(new ErrorMessageEntity(code, message, tag));
        }

        tmpCode = code;
    }
}
