package com.gartanix.mtalk;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;

/**
 * The app as the tests run it: its server setting, and the address-book address the server's
 * config would give, point at this machine before ExternData starts, so nothing reaches for the
 * addresses the code names.
 */
public class LocalServerApp extends ExternData {
    @Override
    public void onCreate() {
        new ServerInfoRepository(this).saveServer("127.0.0.1");
        new PreferencesHelper(this).putString("api_get_addrbook", "http://127.0.0.1/restapi/cloudbook/");
        super.onCreate();
    }
}
