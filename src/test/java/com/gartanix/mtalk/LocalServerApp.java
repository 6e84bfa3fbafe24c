package com.gartanix.mtalk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;

import java.io.IOException;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.talvoto.ShadowViiTALKXMPP;

import standin.BoardServer;
import standin.StandInServers;

/**
 * The app as the tests and the start run it: the stand-in account and XMPP servers start on this
 * machine, and the app's server setting, and the address-book address the server's config would
 * give, point at them before ExternData starts, so nothing reaches for the addresses the code names.
 * The app logs in once the network comes up (AppTestSupport.logIn). The host registers the
 * manifest's receivers by their actions alone and drops their {@code <data>} schemes, so broadcasts
 * that carry a URI would miss them: MyReceiver gets its package and media filters here as the
 * manifest declares them.
 */
public class LocalServerApp extends ExternData {
    @Override
    public void onCreate() {
        String server;
        try {
            server = StandInServers.get().address();
            BoardServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppTestSupport.freeEventBusMainPoster();
        // a new process has no XMPP link yet
        ShadowViiTALKXMPP.reset();
        // The host's media player reads no file: each clip the app plays (call tones and prompts)
        // lasts a quarter second, as the placeholder clips do, and then completes. A looping clip
        // starts again with one next event: the host's own restart schedules one, and its handler
        // another after the event, so the pending events would double on each loop.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(250, 0);
            info.events.clear();
            info.scheduleEventAtOffset(250, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    shadow.doStart();
                    shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
                } else {
                    shadow.doStop();
                    shadow.invokeCompletionListener();
                }
            });
            return info;
        });
        new ServerInfoRepository(this).saveServer(server);
        new PreferencesHelper(this).putString("api_get_addrbook", "http://" + server + "/restapi/cloudbook/");
        // This machine has no viitalkserver system app to bind (the cast receivers start after login).
        shadowOf(this).declareActionUnbindable("com.gartanix.viitalkserver.aidl");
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
