/*
 * Picks one storage permission by Android version, checks whether it is held, requests it through
 * a launcher the caller registered, and opens the app's system settings page.
 * requestWritePermission calls hasWritePermission first and returns early when the permission is
 * held, so the launcher only fires when it is missing. The grant result arrives in the launcher's
 * own callback, not here.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

object PermissionUtils {

    // 根据 Android 版本动态选择权限（读写共用）
    private fun getWritePermission(): String {
        // On API 33 and above the check and the request both use this same media-images string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES // Android 13+ 读写用这个
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE // Android 12及以下
        }
    }

    // 检查是否有写（读写）权限
    fun hasWritePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, getWritePermission()) ==
                PackageManager.PERMISSION_GRANTED
    }

    // 请求写（读写）权限
    fun requestWritePermission(
        activity: Activity,
        launcher: ActivityResultLauncher<String>
    ) {
        val writePermission = getWritePermission()

        if (hasWritePermission(activity)) {
            Log.i("PermissionUtils", "已拥有写入权限")
            return
        }

        // Either branch launches the request; the rationale case only adds a long toast first.
        if (activity.shouldShowRequestPermissionRationale(writePermission)) {
            Toast.makeText(activity, "需要写入权限才能保存文件", Toast.LENGTH_LONG).show()
            launcher.launch(writePermission)
        } else {
            launcher.launch(writePermission)
        }
    }

    // 跳转到应用设置页面
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
