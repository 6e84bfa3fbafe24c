/*
 * Plays DTMF key tones for a twelve-key dial pad. onCreate reads the system dial-tone setting and,
 * when it is on, creates a ToneGenerator on the DTMF stream, which onDestroy releases. onClick
 * maps the pressed view id through a character-to-tone table and posts the tone to mHandler, which
 * calls playTone. playTone returns without sound when tones are off, the ringer is silent or on
 * vibrate, or the generator is gone. Creation, release and playback all lock mToneGeneratorLock.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class DialVoice extends Activity implements View.OnClickListener{
    private static final String TAG = "【DialApp】";
    /**
     * Each key tone lasts 120 ms.
     */
    private static final int DTMF_DURATION_MS = 120;
    private static final int PLAY_TONE = 1;
    /**
     * Raw map keyed by boxed Character; lookups must pass char literals so autoboxing yields
     * Character keys, since an Integer or String key would find nothing.
     */
    private static final HashMap mToneMap = new HashMap();
    // Indicate if tone playback is enabled for DTMF
    private static boolean mDTMFToneEnabled;
    /**
     * Guards mToneGenerator, which onDestroy can null while a queued tone is about to play.
     */
    private final Object mToneGeneratorLock = new Object();
    private ToneGenerator mToneGenerator;

    static {
        mToneMap.put('1', ToneGenerator.TONE_DTMF_1);
        mToneMap.put('2', ToneGenerator.TONE_DTMF_2);
        mToneMap.put('3', ToneGenerator.TONE_DTMF_3);
        mToneMap.put('4', ToneGenerator.TONE_DTMF_4);
        mToneMap.put('5', ToneGenerator.TONE_DTMF_5);
        mToneMap.put('6', ToneGenerator.TONE_DTMF_6);
        mToneMap.put('7', ToneGenerator.TONE_DTMF_7);
        mToneMap.put('8', ToneGenerator.TONE_DTMF_8);
        mToneMap.put('9', ToneGenerator.TONE_DTMF_9);
        mToneMap.put('0', ToneGenerator.TONE_DTMF_0);
        // TONE_DTMF_P is the pound tone and TONE_DTMF_S the star tone.
        mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
        mToneMap.put('*', ToneGenerator.TONE_DTMF_S);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the setting is absent the default 1 counts as enabled; any other stored value
            // turns tones off.
            mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF, 80);
                    // While this activity is in front, the volume keys adjust the DTMF stream.
                    setVolumeControlStream(AudioManager.STREAM_DTMF);
                }
            }
        }catch (Exception e) {
            Log.d(TAG, e.getMessage());
            // Any failure during setup turns tones off, so playTone returns early from then on.
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                // Nulling after release makes a later playTone log a warning and return.
                mToneGenerator = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // For any view id not in the switch, tone stays null and nothing is posted.
        Integer tone = null;
        switch (vid) {
            case R.id.one:
                tone =(Integer)mToneMap.get('1');
                break;
            case R.id.two:
                tone =(Integer)mToneMap.get('2');
                break;
            case R.id.three:
                tone =(Integer)mToneMap.get('3');
                break;
            case R.id.four:
                tone =(Integer)mToneMap.get('4');
                break;
            case R.id.five:
                tone =(Integer)mToneMap.get('5');
                break;
            case R.id.six:
                tone =(Integer)mToneMap.get('6');
                break;
            case R.id.seven:
                tone =(Integer)mToneMap.get('7');
                break;
            case R.id.eight:
                tone =(Integer)mToneMap.get('8');
                break;
            case R.id.nine:
                tone =(Integer)mToneMap.get('9');
                break;
            case R.id.zero:
                tone =(Integer)mToneMap.get('0');
                break;
            case R.id.asterisk:
                tone =(Integer)mToneMap.get('*');
                break;
            case R.id.hashtag:
                tone =(Integer)mToneMap.get('#');
                break;
        }
        if ( tone != null) {
            Message msg = mHandler.obtainMessage(PLAY_TONE, tone);
            // The tone plays when the handler processes the message, after onClick returns.
            mHandler.sendMessage(msg);
        }
    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                if (msg.what == PLAY_TONE) {
                   Integer tone = (Integer)msg.obj;
                    if (tone != null) {
                        playTone(tone);
                    }
                }
            }catch(Exception e) {
                // Errors while playing are logged and dropped, so one bad tone does not stop later
                // ones.
                Log.d(TAG, e.getMessage());
            }
        }
    };

    private void playTone(int tone) {
        if (!mDTMFToneEnabled) {
            return;
        }

        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is read on every key, so switching to silent or vibrate mutes tones at
        // once even with the dial-tone setting on.
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // The duration argument makes the tone stop by itself after 120 ms.
            mToneGenerator.startTone(tone, DTMF_DURATION_MS);
        }
    }
}
