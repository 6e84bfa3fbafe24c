/*
 * Static helpers, each wrapping one constructor or instance call: creating an AudioRecord builder,
 * creating two file system exception types from a string, and forwarding permission requests and
 * rationale checks to a PermissionActivity. No state is kept, so calls may come in any order.
 */
package com.gartanix.rtc;

import android.media.AudioRecord;

import com.gartanix.util.permission.PermissionActivity;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

//
// Synthetic class added to support API modeling ahead of API desugaring adoption.
//
public final class MzRtcEngine$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void doNothing() {
    }

    public static /* synthetic */ void doNothingAgain() {
    }

    public static /* synthetic */ AudioRecord.Builder newAudioRecordBuilder() {
        return new AudioRecord.Builder();
    }

    /**
     * The string goes to the exception's file field, so getFile() returns it and no reason is set.
     */
    public static /* synthetic */ FileSystemException newFileSystemException(String message) {
        return new FileSystemException(message);
    }

    public static /* synthetic */ FileSystemLoopException newFileSystemLoopException(String message) {
        return new FileSystemLoopException(message);
    }

    public static /* synthetic */ void requestPermissions(PermissionActivity permissionActivity, String[] permissions, int requestCode) {
        permissionActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * The answer comes straight from the activity on each call.
     */
    public static /* synthetic */ boolean shouldShowRequestPermissionRationale(PermissionActivity permissionActivity, String permission) {
        return permissionActivity.shouldShowRequestPermissionRationale(permission);
    }
}
