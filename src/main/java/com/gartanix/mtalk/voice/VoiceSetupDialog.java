/*
 * Shows a short-lived volume dialog with two rows, one per audio output (row 0 HDMI, row 1 USB),
 * and lets the remote's keys change the level of one stream type. createVoiceDialog builds or
 * re-shows the dialog and reloads a click sound on that stream. It then has VolumeManager load the
 * stored levels, lets initDialog select the row for the current output, and resetTimer arms a
 * five-second auto-close. In myOnKeyListener, left/right and the volume keys adjust the level and
 * redraw the active row, up/down switch outputs, and every key restarts the close timer.
 */
package com.gartanix.mtalk.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.library.utils.ITimerTask;
import com.example.library.utils.TimeTask;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.firmware.Helper;
import com.gartanix.mtalk.util.AppUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VoiceSetupDialog {
    private static final String TAG = "VoiceSetupDialog";
    private View view;
    public Context context;
    private Timer timer;
    // Per output channel: 0 layout, 1 logo, 2 progress bar, 3 volume text, 4 title text
    private View[][] arrayView;
    /**
     * Row order must match arrayView and the output index used by VolumeManager: row 0 is HDMI,
     * row 1 is USB, and the columns follow the order noted on arrayView.
     */
    private static final int[][] ARRAY_ResId = {
            {
                    R.id.HDMI_Audio_Layout,
                    R.id.HDMI_Audio_Logo,
                    R.id.HDMI_Audio_Progress,
                    R.id.HDMI_Audio_Volume,
                    R.id.title_tv_volume
            },
            {
                    R.id.USB_Audio_Layout,
                    R.id.USB_Audio_Logo,
                    R.id.USB_Audio_Progress,
                    R.id.USB_Audio_Volume,
                    R.id.title_device_volume
            }
    };
    /**
     * Column 0 is the logo for an unselected row and column 1 the logo for the selected row, in
     * the same HDMI/USB row order.
     */
    private static final int[][] ARRAY_DrawResId = {
            {
                    R.drawable.pic1_4_video_normal,
                    R.drawable.pic1_4_video
            },
            {
                    R.drawable.pic1_4_audio_normal,
                    R.drawable.pic1_4_audio
            }
    };
    /**
     * Progress bar maximum per stream type, indexed by mVolumeType (0 music, 1 voice call, 2
     * ring), so a music dialog scales both bars to 15 steps.
     */
    private static final int[] PROGRESS_MAX = {15, 5, 7};
    /**
     * Index 0 is the bar drawable for the unselected row and index 1 the drawable for the selected
     * row.
     */
    private static final int[] ARRAY_ProcessDrawResId = {R.drawable.progressbar_normal, R.drawable.progressbar};
    private static final int COLOR_Active = Color.parseColor("#0099FF");
    private static final int COLOR_NoActive = Color.parseColor("#999999");

    private Dialog voiceDialog;
    /**
     * Plays the click on each volume step; rebuilt on every createVoiceDialog and released by
     * destroyVoiceDialog.
     */
    private SoundPool mSP;
    /**
     * Sample id returned by load and passed to play.
     */
    private int mMusicID;
    /**
     * Stream row 0..2, used to index VolumeManager.VOLUME_TYPE and PROGRESS_MAX.
     */
    private int mVolumeType;
    /**
     * Pending auto-close task, replaced by each resetTimer call.
     */
    Disposable mDispose;

    public VoiceSetupDialog(Context mContext) {
        context = mContext;
    }

    public void createVoiceDialog(int volumeType) {
        Log.e("DevTest","createVoiceDialog ");
        mVolumeType=volumeType;
        // Only the first call inflates the layout and sets up the dialog; later calls reuse it and
        // show it only if it is hidden.
        if (voiceDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.voice_setup, null);
            voiceDialog = AppUtils.getDialog(context);
            voiceDialog.setContentView(view);
            voiceDialog.setCanceledOnTouchOutside(false);
            voiceDialog.setOnKeyListener(myOnKeyListener);
            setDialogFocus();
        } else if (!voiceDialog.isShowing()) {
            voiceDialog.show();
            voiceDialog.setCanceledOnTouchOutside(false);
        }
        try {
            // The earlier pool is released before a new one is built, so after each call there is
            // one pool whose stream matches the current volume type.
            if (mSP != null) {
                mSP.release();
            }
            // Allows up to 5 simultaneous streams on the Android stream chosen by mVolumeType; if
            // the asset cannot be opened, the error is only printed and mMusicID keeps its
            // previous value.
            mSP = new SoundPool(5, VolumeManager.VOLUME_TYPE[mVolumeType], 0);
            AssetFileDescriptor afd = context.getAssets().openFd("shake.wav");
            mMusicID = mSP.load(afd, 1);
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Levels must be loaded before initDialog, because switchAndDisplayVolume reads the stored
        // level for the selected output.
        VolumeManager.initVolume();
        VolumeManager.updateCurrentVolume();
        initDialog();
        resetTimer();
    }

    /**
     * On Android P, forces the dialog's attach info to report window focus via reflection
     * once the decor view is attached.
     */
    private void setDialogFocus() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            voiceDialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    try {
                        // Follows the decor view's parent to its mAttachInfo field and then to
                        // mHasWindowFocus, setting that to true; any failure, such as a missing
                        // field, is printed and ignored.
                        ViewParent mParent = voiceDialog.getWindow().getDecorView().getParent();
                        Field mAttachInfo = mParent.getClass().getDeclaredField("mAttachInfo");
                        mAttachInfo.setAccessible(true);
                        Object mAttachInfoObject = mAttachInfo.get(mParent);
                        Field mHasWindowFocus = mAttachInfoObject.getClass().getDeclaredField("mHasWindowFocus");
                        mHasWindowFocus.setAccessible(true);
                        mHasWindowFocus.set(mAttachInfoObject, true);
                        boolean booleanValue = (boolean) mHasWindowFocus.get(mAttachInfoObject);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /**
     * Releases the click sound and dismisses the dialog unless the hosting Activity is finishing;
     * context must be an Activity or the cast throws.
     */
    public void destroyVoiceDialog() {
        mSP.release();
        if (voiceDialog != null && !((Activity) context).isFinishing()) {
            voiceDialog.dismiss();
        }
    }

    /**
     * Every key event, whether down or up, restarts the auto-close countdown.
     */
    private final DialogInterface.OnKeyListener myOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            resetTimer();
            Log.e("DevTest", "DialogInterface onKey " + keyCode + " " + event.getAction());
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Right and volume up raise by one step, left and volume down lower by one;
                    // only ACTION_DOWN changes the level, but both down and up events are consumed
                    // by returning true.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            displayCurrentVolume(VolumeManager.adjustVolume(1));
                        }
                    } else {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            displayCurrentVolume(VolumeManager.adjustVolume(-1));
                        }
                    }
                    return true;
                // Up selects the HDMI row and down selects the USB row; these cases reach return
                // false, so the dialog's default key handling still sees them.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switchAndDisplayVolume(0);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switchAndDisplayVolume(1);
                    }
                    break;

                // Back closes the dialog on key release, and returning true for both down and up
                // keeps the default back handling from running.
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        destroyVoiceDialog();
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * volume is {output row, level} as returned by VolumeManager.adjustVolume; the level goes to
     * that row's bar and to its text padded to two digits, e.g. 7 becomes "07" while 12 stays
     * "12".
     */
    private void displayCurrentVolume(int[] volume) {
        // The click plays on every adjust, even when the level is already at its limit and does
        // not change.
        playShake();
        int h = volume[0];
        int i = volume[1];
        String string = i < 10 ? "0" + i : Integer.toString(i);
        ((ProgressBar) arrayView[h][2]).setProgress(i);
        ((TextView) arrayView[h][3]).setText(string);
        ((TextView) arrayView[h][3]).setTextColor(COLOR_Active);
    }

    private void playShake() {
        mSP.play(mMusicID, 1, 1, 0, 0, 1);
    }


    /**
     * 开始计时
     */
    private void resetTimer() {
        // Cancels any pending close so only one countdown exists; the new task runs
        // destroyVoiceDialog on the main thread 5000 ms later.
        if (mDispose != null) {
            mDispose.dispose();
            mDispose = null;
        }
        mDispose = TimeTask.submitMainThreadTask(new ITimerTask() {
            @Override
            protected void process() {
                destroyVoiceDialog();
            }
        }, 5 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Timer-thread form of the auto-close, which runs destroyVoiceDialog when its Timer fires.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            destroyVoiceDialog();
        }
    }

    /**
     * Routes audio to the given output (0 HDMI, 1 USB) and redraws both rows. The selected row
     * gets the active logo and bar drawable, blue text showing its stored level, and focus on its
     * value text. The other row turns grey with its value text cleared, and its bar keeps the
     * progress it last had.
     */
    private void switchAndDisplayVolume(int index) {
        int volume = VolumeManager.switchAudioOutput(index);
        String string = volume < 10 ? "0" + volume : String.valueOf(volume);
        for (int i = 0; i < arrayView.length; i++) {
            if (i == index) {
                ((ImageView) arrayView[i][1]).setImageResource(ARRAY_DrawResId[i][1]);
                ((ProgressBar) arrayView[i][2]).setProgress(volume);
                ((ProgressBar) arrayView[i][2]).setProgressDrawable(context.getResources().getDrawable(ARRAY_ProcessDrawResId[1]));
                ((TextView) arrayView[i][4]).setTextColor(COLOR_Active);
                ((TextView) arrayView[i][3]).setTextColor(COLOR_Active);
                ((TextView) arrayView[i][3]).setText(string);
                (arrayView[index][3]).requestFocus();
            } else {
                ((ImageView) arrayView[i][1]).setImageResource(ARRAY_DrawResId[i][0]);
                ((ProgressBar) arrayView[i][2]).setProgressDrawable(context.getResources().getDrawable(ARRAY_ProcessDrawResId[0]));
                ((TextView) arrayView[i][4]).setTextColor(COLOR_NoActive);
                ((TextView) arrayView[i][3]).setText("");
            }
        }
    }

    private void initDialog() {
        // Views are looked up only once per instance, which holds because view is also inflated
        // only once.
        if (arrayView == null) {
            // Builds a 2 x 5 grid sized from ARRAY_ResId.
            arrayView = (View[][]) Array.newInstance(View.class, ARRAY_ResId.length, ARRAY_ResId[0].length);
            for (int i = 0; i < ARRAY_ResId.length; i++) {
                for (int j = 0; j < ARRAY_ResId[i].length; j++) {
                    arrayView[i][j] = view.findViewById((ARRAY_ResId[i][j]));
                }
            }
        }

        boolean isHDMI = Helper.isAudioOutputHDMI();
        // Starts on the row of the output currently in use (HDMI gives row 0, anything else row
        // 1), after both bars are scaled to the stream's maximum.
        int h = isHDMI ? 0 : 1;
        ((ProgressBar) arrayView[0][2]).setMax(PROGRESS_MAX[mVolumeType]);
        ((ProgressBar) arrayView[1][2]).setMax(PROGRESS_MAX[mVolumeType]);
        switchAndDisplayVolume(h);
    }
}
