package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.device.AudioTestActivity;
import com.gartanix.mtalk.settings.SettingFragmentActivity;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.videophone.VPScreenShot;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The my-number screen with its download QR and join password, and the speaker test.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNumberAndAudioTest {

    @After
    public void forgetLogin() {
        ExternData.URL_HEAD_JID = "";
    }

    @Test
    public void myNumberScreenShowsTheOwnNumberTheQrAndTheJoinPassword() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MTalk", 0).edit().putString("setting_room_joinpsw", "4321").commit();
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"80012345678\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        Intent intent = new Intent(app, SettingFragmentActivity.class)
                .putExtra("rout_fragment", VPScreenShot.class.getSimpleName());
        SettingFragmentActivity screen = Robolectric.buildActivity(SettingFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VPScreenShot mine = VideoPhoneContactsTest.fragment(screen, VPScreenShot.class);
        assertEquals(CommonUtil.formatMzNum("80012345678"), mine.b.tvNumber.getText().toString());
        assertNotNull(((BitmapDrawable) mine.b.ivReservationQrCode.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, mine.b.tvJoinRoomPassword.getVisibility());
        assertEquals(screen.getString(R.string.join_meeting_password, "4321"), mine.b.tvJoinRoomPassword.getText().toString());
    }

    @Test
    public void theSpeakerTestPlaysItsClipOnceAtATime() {
        // The clip lasts one second for the media player stand-in.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioTestActivity test = Robolectric.buildActivity(AudioTestActivity.class).setup().get();
        test.b.button3.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(test.b.button3.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(test.b.button3.isEnabled());
    }
}
