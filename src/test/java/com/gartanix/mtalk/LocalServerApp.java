package com.gartanix.mtalk;

import android.content.Intent;
import android.content.IntentFilter;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;

/**
 * The app as the tests run it: its server setting, and the address-book address the server's
 * config would give, point at this machine before ExternData starts, so nothing reaches for the
 * addresses the code names. The host registers the manifest's receivers by their actions alone and
 * drops their {@code <data>} schemes, so broadcasts that carry a URI would miss them: MyReceiver
 * gets its package and media filters here as the manifest declares them.
 */
public class LocalServerApp extends ExternData {
    @Override
    public void onCreate() {
        new ServerInfoRepository(this).saveServer("127.0.0.1");
        new PreferencesHelper(this).putString("api_get_addrbook", "http://127.0.0.1/restapi/cloudbook/");
        super.onCreate();
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new MyReceiver(), packages, RECEIVER_EXPORTED);
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        media.addDataScheme("file");
        registerReceiver(new MyReceiver(), media, RECEIVER_EXPORTED);
    }
}
