package com.gartanix.xmpp.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanix.util.SharedPreferencesUtil;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerConfigNoticeTest {
    private final List<NoticeConfigInfoContent> received = new ArrayList<>();

    @Subscribe
    public void onConfig(NoticeConfigInfoContent content) {
        received.add(content);
    }

    @Test
    public void configNoticeStoresNonEmptyUrlsAndIsPosted() {
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        SharedPreferencesUtil.putString("url_upgrade", "http://old/up");
        EventBus.getDefault().register(this);
        try {
            ParseXmppRecvServerInfo.parseRecvServerInfo("notice_config_info",
                    "{\"sys_config\":{\"base_domain\":\"svc.local\",\"kms_level\":\"2\"},"
                            + "\"server_url\":{\"url_upgrade\":\"\",\"url_delay_check\":\"http://svc.local/check\"},"
                            + "\"bizSwitchCfg\":{\"memberInfo\":\"TRUE\",\"callQuality\":\"1\"}}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("svc.local", SharedPreferencesUtil.getString("base_domain", ""));
        assertEquals("2", SharedPreferencesUtil.getString("kms_level", ""));
        assertEquals("http://svc.local/check", SharedPreferencesUtil.getString("url_delay_check", ""));
        // an empty value leaves the stored one
        assertEquals("http://old/up", SharedPreferencesUtil.getString("url_upgrade", ""));
        assertTrue(SharedPreferencesUtil.getBoolean("member_info", false));
        assertEquals(false, SharedPreferencesUtil.getBoolean("call_quality", true));
        assertEquals(1, received.size());
        assertEquals("http://svc.local/check", received.get(0).getServer_url().getUrl_delay_check());
    }
}
