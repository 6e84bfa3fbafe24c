/*
 * Builds and drives a scrollable video-settings dialog for frame rate, GOP length, bitrate,
 * resolution and FEC redundancy, backed by the private "MTalk" SharedPreferences. createDialog
 * inflates the layout and wires all nine sliders to one shared change listener that rewrites their
 * value labels. It also hooks up the two radio groups and three buttons, then calls initDialog to
 * load current values from preferences and MzRtcEngine. Save converts slider positions into engine
 * units, pushes them to MzRtcEngine and commits the raw positions; default pushes and stores a
 * fixed set; cancel only closes. Bitrates are kept as slider positions offset by 16, so the engine
 * receives position plus 16.
 */
package com.gartanix.mtalk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.rtc.MzRtcEngine;

public class DynamicStreamSetupDialog {
    /**
     * Frame rate in fps, not a slider position; the save handler sets it to (position+1)*5 and
     * stores it as "frame_rate".
     */
    int frameProgress = 25;
    /**
     * Raw GOP slider position; the engine receives this value plus one.
     */
    int gopProgress = 25;
    /**
     * Manual bitrate as a slider position, that is KB/S minus 16; after a save in automatic mode
     * it holds the automatic position instead.
     */
    int streamProgress = 200;
    /**
     * Automatic bitrate as a slider position; the engine gets this value plus 16.
     */
    int autoStreamProgress = 200;
    /**
     * Width and height are overwritten on each save from the resolution tables indexed by
     * resolution_manual_progress.
     */
    private int width = 1920;
    int height = 1080;
    private int resolution_manual_progress = 3;  //分辨率滑动条值
    /**
     * FEC redundancy percentages read from the four FEC sliders on save and passed to setFEC in
     * the order I-min, I-max, P-min, P-max.
     */
    private int fec_i_min_progress = 0;
    private int fec_i_max_progress = 0;
    private int fec_p_min_progress = 0;
    private int fec_p_max_progress = 0;
    int threshold_av_sync_progress = 0;
    /**
     * The dialog being shown, or null once any button has closed it; the listeners look up views
     * through it, so they assume it is non-null while the dialog is visible.
     */
    private Dialog mSetDialog;
    Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SeekBar frameSeekBar;
    private SeekBar gopSeekBar;
    private SeekBar autoStreamSeekBar;
    private SeekBar manualStreamSeekBar;
    private RadioGroup streamRadioGroup;
    private SeekBar resolution_SeekBar;
    private RadioGroup resolutionRadioGroup;
    private SeekBar fec_i_max_SeekBar;
    private SeekBar fec_i_min_SeekBar;
    SeekBar fec_p_max_SeekBar;
    private SeekBar fec_p_min_SeekBar;
    private TextView saveSettingBn;
    private TextView defaultSettingBn;
    private TextView quitBn;

    private String TAG = "DynamicStream";

    /**
     * Opens the private "MTalk" preferences and keeps one editor for the life of this object; the
     * apply here has no pending edits, and later writes go through the same editor with commit.
     */
    public DynamicStreamSetupDialog(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * Shared by the three buttons: white text while focused and light grey otherwise, so the D-pad
     * focus position is visible.
     */
    private TextView.OnFocusChangeListener myTextViewOnFocusChangeListener = new TextView.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TextView view = (TextView) v;
            int textColor = hasFocus ? 0xFFFFFFFF : 0xFFCCCCCC;
            view.setTextColor(textColor);
        }
    };

    /**
     * Shared by the three buttons: D-pad down scrolls the settings scroll view to its bottom, then
     * requests focus back for the pressed button because fullScroll can move focus elsewhere. The
     * event is consumed so the default focus search does not run; other keys return false and get
     * normal handling.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ScrollView resScrollView = (ScrollView) mSetDialog.findViewById(R.id.streamScrollView);
                resScrollView.fullScroll(View.FOCUS_DOWN);
                v.requestFocus();
                return true;
            }
            return false;
        }
    };

    public void createDialog() {
        // Any previous dialog is dismissed first, so repeated calls never leave two windows
        // sharing these fields.
        if (mSetDialog != null) {
            mSetDialog.dismiss();
            mSetDialog = null;
        }
        //视频参数设置对话框的布局，带滚动视图
        mSetDialog = AppUtils.getDialog(context);
        mSetDialog.setContentView(R.layout.set_video_info);
        mSetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        frameSeekBar = (SeekBar) mSetDialog.findViewById(R.id.frame_seek_bar);
        // On the first slider, D-pad up scrolls back to the top, mirroring the down handler on the
        // buttons.
        frameSeekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    ScrollView resScrollView = (ScrollView) mSetDialog.findViewById(R.id.streamScrollView);
                    resScrollView.fullScroll(View.FOCUS_UP);
                    return true;
                }
                return false;
            }
        });
        frameSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);    //帧率设置滑动条
        gopSeekBar = (SeekBar) mSetDialog.findViewById(R.id.gop_seek_bar);
        gopSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);    //GOP设置滑动条

        autoStreamSeekBar = (SeekBar) mSetDialog.findViewById(R.id.auto_stream_seek_bar);
        autoStreamSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);   //自动码流设置滑动条
        manualStreamSeekBar = (SeekBar) mSetDialog.findViewById(R.id.stream_seek_bar);
        manualStreamSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);    //手动码流设置滑动条
        streamRadioGroup = (RadioGroup) mSetDialog.findViewById(R.id.stream_radio_group);   //单选

        resolution_SeekBar = (SeekBar) mSetDialog.findViewById(R.id.resolution_seek_bar);
        resolution_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);    //分辨率滑动条
        resolutionRadioGroup = (RadioGroup) mSetDialog.findViewById(R.id.resolution_radio_group); //单选

        fec_i_max_SeekBar = (SeekBar) mSetDialog.findViewById(R.id.fec_i_max_seek_bar); //I帧FEC添加冗余包最大比例
        fec_i_max_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        fec_i_min_SeekBar = (SeekBar) mSetDialog.findViewById(R.id.fec_i_min_seek_bar); //I帧FEC添加冗余包最小比例
        fec_i_min_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        fec_p_max_SeekBar = (SeekBar) mSetDialog.findViewById(R.id.fec_p_max_seek_bar); //P帧FEC添加冗余包最大比例
        fec_p_max_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        fec_p_min_SeekBar = (SeekBar) mSetDialog.findViewById(R.id.fec_p_min_seek_bar); //P帧FEC添加冗余包最小比例
        fec_p_min_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        //码流 RadioGroup单选事件
        streamRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.stream_manual_setting) {
                    manualStreamSeekBar.setEnabled(true);   //手动码流设置滑动条 使能
                    manualStreamSeekBar.setFocusable(true);
                    manualStreamSeekBar.setProgress(sharedPreferences.getInt("stream_Text", 200 - 16)); //以手动码流值设置滑动条位置
                    autoStreamSeekBar.setEnabled(false); //自动码流设置滑动条 禁能
                    autoStreamSeekBar.setFocusable(false);
                    //码流手动设置时，分辨率不能使用自动
                    RadioButton resolutionAutomatically = (RadioButton) mSetDialog.findViewById(R.id.resolution_automatically_setting);
                    resolutionAutomatically.setEnabled(false);
                    resolutionAutomatically.setFocusable(false);
                    // Checking here also fires the resolution group's listener below, which
                    // enables the resolution slider and reloads its stored index.
                    resolutionRadioGroup.check(R.id.resolution_manual_setting);
                    resolution_SeekBar.setEnabled(true);   //分辨率滑动条 使能
                    resolution_SeekBar.setFocusable(true);
                    resolution_SeekBar.setProgress(sharedPreferences.getInt("resolution_manual_progress", 3));
                } else if (checkedId == R.id.stream_automatically_setting) {
                    manualStreamSeekBar.setEnabled(false);  //手动码流设置滑动条 禁能
                    manualStreamSeekBar.setFocusable(false);
                    autoStreamSeekBar.setEnabled(true);  //自动码流设置滑动条 使能
                    autoStreamSeekBar.setFocusable(true);
                    autoStreamSeekBar.setProgress(sharedPreferences.getInt("auto_stream_Text", 200 - 16));  //以自动码流值设置滑动条位置
                    //码流自动设置时，分辨率可以自动也可以手动
                    RadioButton resolutionAutomatically = (RadioButton) mSetDialog.findViewById(R.id.resolution_automatically_setting);
                    resolutionAutomatically.setEnabled(true);
                    resolutionAutomatically.setFocusable(true);
                    resolution_SeekBar.setEnabled(true);   //分辨率滑动条 使能
                    resolution_SeekBar.setFocusable(true);
                    resolution_SeekBar.setProgress(sharedPreferences.getInt("resolution_manual_progress", 3));
                }
            }
        });

        //分辨率 RadioGroup单选事件
        resolutionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Automatic resolution locks the slider; manual unlocks it and restores the stored
                // index, defaulting to 3, which is 1080P.
                if (checkedId == R.id.resolution_automatically_setting) {
                    resolution_SeekBar.setEnabled(false);
                    resolution_SeekBar.setFocusable(false);
                } else if (checkedId == R.id.resolution_manual_setting) {
                    resolution_SeekBar.setEnabled(true);
                    resolution_SeekBar.setFocusable(true);
                    resolution_SeekBar.setProgress(sharedPreferences.getInt("resolution_manual_progress", 3));
                    Log.i(TAG, "分辨率单选框: getInt(resolution_manual_progress) = " + resolution_manual_progress);
                }
            }
        });

        saveSettingBn = (TextView) mSetDialog.findViewById(R.id.saved_set_dialog);
        saveSettingBn.setBackgroundResource(R.drawable.focus_setting);
        saveSettingBn.setOnKeyListener(onKeyListener);
        saveSettingBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);
        saveSettingBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //存储设置
                // Slider position to fps: position 4 gives (4+1)*5 = 25 fps, the same mapping the
                // label uses.
                frameProgress = (frameSeekBar.getProgress() + 1) * 5;   //为帧率赋值
                gopProgress = gopSeekBar.getProgress();  //为GOP赋值
                // In automatic mode the engine gets the slider position plus 16 as the automatic
                // bitrate, so position 184 becomes 200; in manual mode automatic bitrate is
                // switched off with 0.
                if(streamRadioGroup.getCheckedRadioButtonId() == R.id.stream_automatically_setting){
                    autoStreamProgress = autoStreamSeekBar.getProgress();  //为自动码流赋值
                    MzRtcEngine.create(context).setAutoBitrate(true,autoStreamProgress+16);
                    streamProgress = sharedPreferences.getInt("stream_Text", 200 - 100); //仍取手动码流值
                }else {
                    MzRtcEngine.create(context).setAutoBitrate(false,0);
                    streamProgress = manualStreamSeekBar.getProgress();  //为手动码流赋值
                }
                if (resolutionRadioGroup.getCheckedRadioButtonId() == R.id.resolution_automatically_setting) {
                    MzRtcEngine.create(context).setAutomaticResolution(true);
                } else {
                    MzRtcEngine.create(context).setAutomaticResolution(false);
                }
                //宽*高 有恒定比例，根据分辨率滑动条值 确定宽高
                resolution_manual_progress = resolution_SeekBar.getProgress();
                int[] widths = new int[]{288, 640, 1280, 1920, 2560, 3840};
                width = widths[resolution_manual_progress];
                int[] heights = new int[]{160, 360, 720, 1080, 1440, 2160};
                height = heights[resolution_manual_progress];
                // In automatic mode the automatic position also becomes the bitrate passed to
                // setVideoSize, so both engine calls carry the same value.
                if(streamRadioGroup.getCheckedRadioButtonId() == R.id.stream_automatically_setting){
                    streamProgress = autoStreamProgress;  //为自动码流赋值
                }
                // GOP position 99 is sent as 100 and bitrate position 184 as 200; frame rate is
                // already in fps.
                MzRtcEngine.create(context).setVideoSize(width, height, frameProgress,
                        gopProgress + 1, (streamProgress + 16));

                fec_i_min_progress = fec_i_min_SeekBar.getProgress();  //存储I帧FEC添加冗余包最小比例
                fec_i_max_progress = fec_i_max_SeekBar.getProgress();  //存储I帧FEC添加冗余包最大比例
                fec_p_min_progress = fec_p_min_SeekBar.getProgress();  //存储P帧FEC添加冗余包最小比例
                fec_p_max_progress = fec_p_max_SeekBar.getProgress();  //存储P帧FEC添加冗余包最大比例
                MzRtcEngine.create(context).setFEC(fec_i_min_progress, fec_i_max_progress, fec_p_min_progress, fec_p_max_progress);

                //设置存储
                //码流自动
                if (streamRadioGroup.getCheckedRadioButtonId() == R.id.stream_automatically_setting) {
                    editor.putBoolean("streamAutoSetting", true);
                } else {
                    editor.putBoolean("streamAutoSetting", false);
                }
                //分辨率自动
                if (resolutionRadioGroup.getCheckedRadioButtonId() == R.id.resolution_automatically_setting) {
                    editor.putBoolean("resolutionAutoSetting", true);
                } else {
                    editor.putBoolean("resolutionAutoSetting", false);
                }
                editor.putInt("frame_rate", frameProgress); //存储帧率
                //存储手动/自动码流
                if(streamRadioGroup.getCheckedRadioButtonId() == R.id.stream_automatically_setting){
                    editor.putInt("auto_stream_Text", autoStreamProgress);  //存储自动码流
                }else {
                    editor.putInt("stream_Text", streamProgress); //存储手动码流
                }
                editor.putInt("gop_Text", gopProgress); //存储GOP

                editor.putInt("fec_i_min", fec_i_min_progress);
                editor.putInt("fec_i_max", fec_i_max_progress);
                editor.putInt("fec_p_min", fec_p_min_progress);
                editor.putInt("fec_p_max", fec_p_max_progress);

                editor.putInt("resolution_manual_progress", resolution_manual_progress);
                // commit writes synchronously, so the values are on disk before the dialog closes.
                editor.commit();
                // 移除对话框
                mSetDialog.dismiss();
                mSetDialog = null;
            }
        });

        //默认设置 按钮
        defaultSettingBn = mSetDialog.findViewById(R.id.cancel_set_dialog);
        defaultSettingBn.setBackgroundResource(R.drawable.focus_setting);
        defaultSettingBn.setOnKeyListener(onKeyListener);
        defaultSettingBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);
        defaultSettingBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //默认设置
                // Fixed defaults: 1920x1080 at 25 fps, GOP 100 and bitrate 80, with automatic
                // resolution, automatic bitrate 200 and FEC 0 to 20 percent for both frame types.
                MzRtcEngine.create(context).setVideoSize(1920, 1080, 25,
                        100, 80);
                MzRtcEngine.create(context).setAutomaticResolution(true);
                MzRtcEngine.create(context).setAutoBitrate(true,200); //自动码流，默认200

                MzRtcEngine.create(context).setFEC(0,20,0,20); //fecIMin=0，IMax=20，PMin=0，PMax=20

                //设置存储
                editor.putBoolean("streamAutoSetting", true);
                editor.putBoolean("resolutionAutoSetting", true);
                editor.putInt("frame_rate", 25); //存储帧率,25
                editor.putInt("gop_Text", 100 - 1); //存储GOP,99
                editor.putInt("stream_Text", 200 - 136); //存储手动码流
                editor.putInt("auto_stream_Text", 200 - 16); //存储自动码流
                editor.putInt("fec_i_min", 0);
                editor.putInt("fec_i_max", 20);
                editor.putInt("fec_p_min", 0);
                editor.putInt("fec_p_max", 20);
                editor.putInt("resolution_manual_progress", 3);
                editor.commit();
                // 移除对话框
                mSetDialog.dismiss();
                mSetDialog = null;
            }
        });

        //取消 按钮
        quitBn = mSetDialog.findViewById(R.id.quit_set_dialog);
        quitBn.setBackgroundResource(R.drawable.focus_setting);
        quitBn.setOnKeyListener(onKeyListener);
        quitBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);
        // Closes without sending anything to the engine or writing preferences, so slider moves
        // since opening are dropped.
        quitBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除对话框
                mSetDialog.dismiss();
                mSetDialog = null;
            }
        });

        // Runs after every listener is attached, so the setProgress and check calls in initDialog
        // fire those listeners and refresh the value labels.
        initDialog();   //初始化对话框， 在返显时使用
    }

    /**
     * One listener for all nine sliders, dispatching on the view id; each case turns a position
     * into label text with the same offset the save handler applies.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //SeekBar滑动条变化后， 更新文本框内容
            switch (seekBar.getId()) {
                case R.id.frame_seek_bar: {
                    TextView frameText = (TextView) mSetDialog.findViewById(R.id.frame_value);
                    // Position 0 shows 5fps and position 4 shows 25fps.
                    frameText.setText(progress * 5 + 5 + "fps");
                }
                break;
                case R.id.gop_seek_bar: {
                    TextView gopText = (TextView) mSetDialog.findViewById(R.id.gop_value);
                    gopText.setText(progress + 1 + "帧/组");
                }
                break;
                case R.id.stream_seek_bar: {
                    TextView streamText = (TextView) mSetDialog.findViewById(R.id.stream_value);
                    // Bitrate positions are offset by 16, so position 0 reads 16KB/S and 184 reads
                    // 200KB/S.
                    streamText.setText(progress + 16 + "KB/S");
                }
                break;
                case R.id.auto_stream_seek_bar: {
                    TextView autoStreamText = (TextView) mSetDialog.findViewById(R.id.auto_stream_value);
                    autoStreamText.setText(progress + 16 + "KB/S");
                }
                break;
                case R.id.resolution_seek_bar: { //宽*高 有恒定比例，根据SeekBar值 确定分辨率参数
                    TextView resolutionText = (TextView) mSetDialog.findViewById(R.id.resolution_value);
                    String[] resolutions = new String[]{"160P", "360P", "720P", "1080P", "2K", "4K"};
                    // Same six steps as the width and height tables in the save handler; a
                    // position outside them leaves the label unchanged.
                    if (progress >= 0 && progress < resolutions.length) {
                        resolutionText.setText(resolutions[progress]);
                    }
                }
                break;
                // FEC positions are shown directly as percentages.
                case R.id.fec_i_min_seek_bar: {
                    TextView fecIMiniText = (TextView) mSetDialog.findViewById(R.id.fec_i_min_value);
                    fecIMiniText.setText(progress + "%");
                }
                break;
                case R.id.fec_i_max_seek_bar: {
                    TextView fecIMaxText = (TextView) mSetDialog.findViewById(R.id.fec_i_max_value);
                    fecIMaxText.setText(progress + "%");
                }
                break;
                case R.id.fec_p_min_seek_bar: {
                    TextView fecPMiniText = (TextView) mSetDialog.findViewById(R.id.fec_p_min_value);
                    fecPMiniText.setText(progress + "%");
                }
                break;
                case R.id.fec_p_max_seek_bar: {
                    TextView fecPMaxText = (TextView) mSetDialog.findViewById(R.id.fec_p_max_value);
                    fecPMaxText.setText(progress + "%");
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //初始化对话框， 在创建时使用
    // 每个滑动条需要设置初始化参数， 每个单文本框需要setText更新文本内容
    public void initDialog() {
        // Loads current settings into the sliders and radio groups and needs the views that
        // createDialog has just looked up. Frame rate and GOP come from preferences and overwrite
        // the first two entries of the engine array. Bitrate mode, automatic bitrate, resolution
        // mode and FEC come from the engine.
        int[] videoParam = MzRtcEngine.create(context).getVideoParameter();
        videoParam[0] = sharedPreferences.getInt("frame_rate", 25);
        // Stored GOP position 99 becomes 100 here and goes back onto the slider as position 99
        // below.
        videoParam[1] = sharedPreferences.getInt("gop_Text", 100 - 1) + 1;
        //帧率返显
        frameSeekBar.setProgress((videoParam[0] - 5) / 5);
        if (((videoParam[0] - 5) / 5) == 0) {
            TextView frameText = (TextView) mSetDialog.findViewById(R.id.frame_value);
            frameText.setText(5 + "fps");
        }
        //GOP返显
        gopSeekBar.setProgress(videoParam[1] - 1);
        if ((videoParam[1] - 1) == 0) {
            TextView gopText = (TextView) mSetDialog.findViewById(R.id.gop_value);
            gopText.setText(1 + "帧/组");
        }
        //码流和分辨率返显
        if (MzRtcEngine.create(context).isAutoBitrate()) {
            streamRadioGroup.check(R.id.stream_automatically_setting);
            //自动码流
            autoStreamSeekBar.setEnabled(true);
            autoStreamSeekBar.setFocusable(true);
            autoStreamSeekBar.setProgress(MzRtcEngine.create(context).getBitrate()[1] - 16);
            //手动码流滑动条
            manualStreamSeekBar.setEnabled(false);
            manualStreamSeekBar.setFocusable(false);
            // An engine bitrate below 16 gives a negative position that the SeekBar clamps to its
            // minimum, so the label is set to the 16KB/S floor directly.
            if((MzRtcEngine.create(context).getBitrate()[1] - 16)<0){
                TextView autoStreamText = (TextView) mSetDialog.findViewById(R.id.auto_stream_value);
                autoStreamText.setText(16 + "KB/S");
            }
        } else {
            streamRadioGroup.check(R.id.stream_manual_setting); //需取手动时的码流值
            //自动码流滑动条
            autoStreamSeekBar.setEnabled(false);
            autoStreamSeekBar.setFocusable(false);
            //手动码流滑动条
            manualStreamSeekBar.setEnabled(true);
            manualStreamSeekBar.setFocusable(true);
            // Manual bitrate comes from preferences, defaulting to position 184, shown as 200KB/S.
            int streamInitValue = sharedPreferences.getInt("stream_Text", 200 - 16);
            manualStreamSeekBar.setProgress(streamInitValue);
        }
        // Resolution mode comes from the engine, while the manual index comes from preferences
        // with 3 (1080P) as default.
        if(MzRtcEngine.create(context).isAutomaticResolution()){
            resolutionRadioGroup.check(R.id.resolution_automatically_setting); //需取分辨率自动时的值
            resolution_SeekBar.setEnabled(false);
            resolution_SeekBar.setFocusable(false);
        }else{
            resolutionRadioGroup.check(R.id.resolution_manual_setting); //需取分辨率手动时的值
            resolution_SeekBar.setEnabled(true);
            resolution_SeekBar.setFocusable(true);
            resolution_SeekBar.setProgress(sharedPreferences.getInt("resolution_manual_progress", 3));
        }
        //FEC
        int[] fec = MzRtcEngine.create(context).getFEC();
        fec_i_min_SeekBar.setProgress(fec[0]);
        fec_i_max_SeekBar.setProgress(fec[1]);
        fec_p_min_SeekBar.setProgress(fec[2]);
        fec_p_max_SeekBar.setProgress(fec[3]);
    }
}
