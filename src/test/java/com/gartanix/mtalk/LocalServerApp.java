package com.gartanix.mtalk;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.ServerInfoRepository;

/**
 * The app as the tests run it: its server setting points at this machine before ExternData starts,
 * so nothing reaches for the default server.
 */
public class LocalServerApp extends ExternData {
    @Override
    public void onCreate() {
        new ServerInfoRepository(this).saveServer("127.0.0.1");
        super.onCreate();
    }
}
