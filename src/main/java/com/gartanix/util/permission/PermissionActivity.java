package com.gartanix.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gartanix.util.RequestPermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Windowless activity that asks for the permissions in its intent and hands the outcome to
 * RequestPermissionUtil.
 */
public class PermissionActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            RequestPermissionUtil.onResult(new ArrayList<>());
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        String[] requested = permissions.length == 0
                ? getIntent().getStringArrayExtra(EXTRA_PERMISSIONS) : permissions;
        for (int i = 0; i < requested.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
            }
        }
        RequestPermissionUtil.onResult(denied);
        finish();
    }
}
