/*
 * Runs a microphone test. A tap on the record key opens an AudioRecord on the preferred input, and
 * a worker thread reads 10 ms chunks, writes them to a timestamped PCM file and drives a level
 * meter. A second tap stops the thread and releases the recorder. The play key then streams the
 * newest file through an AudioTrack on a pooled thread, feeding the same meter and an elapsed-time
 * label, and the keys are reset when the file ends. AUDIO_STATE orders these steps: 0 idle, 1
 * recording, 2 recorded, 3 playing. On device type 10, initData sends a control broadcast with
 * false and onDestroy sends it again with true.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.RecordFileUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MicTestProgressView;
import com.gartanix.rtc.utils.AudioDeviceUtil;
import com.gartanix.rtc.utils.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.ThreadUtils;

public class AudioSetupActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivPlay;
    private TextView tvPlay, tvTime;
    private TextView MicTextView;
    private MicTestProgressView mAudioProgress;
    /**
     * Direct buffer of one 10 ms chunk; startRecord sizes it and the record thread reads into it.
     */
    private ByteBuffer byteBuffer;
    private AudioRecord mAudioRecord;
    private AudioRecordThread mAudioRecordThread;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    /**
     * 1000 / 10 = 100 chunks per second.
     */
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;
    private static final int BUFFER_SIZE_FACTOR = 2;
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000L;
    private int sampleRate = 44100;
    private AudioTrack audioTrack;
    private int mMinBufferSize;
    /**
     * 0 idle, 1 recording, 2 recorded and ready to play, 3 playing; onClick moves it forward and
     * showRecordKey returns it to 0.
     */
    private int AUDIO_STATE = 0;
    /**
     * Name of each recording made on this screen; play uses the last entry, and stopRecord hands
     * the list to RecordFileUtils.clearFiles.
     */
    private List<String> filesName = new ArrayList<>();

    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Holds the start timestamp while recording; stopRecord turns it into the elapsed
     * milliseconds, which play uses as the countdown length.
     */
    private long recordTime = 0;

    @Override
    protected int setContentId() {
        return R.layout.audio_setup;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        MicTextView = (TextView) findViewById(R.id.MicText);
        mAudioProgress = (MicTestProgressView) findViewById(R.id.AudioProgress);
        tvPlay = findViewById(R.id.tvPlay);
        tvPlay.setVisibility(View.GONE);
        tvTime = findViewById(R.id.time);
        ivPlay = findViewById(R.id.ivPlay);
        tvPlay.setOnClickListener(this);
        ivPlay.setOnClickListener(this);

        if (SystemUtil.getDeviceType() == 10) {
            AppUtils.sendBroadcastToControlAudioRecord(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the recorder before the track, so the record thread no longer reads a
        // released AudioRecord.
        stopRecord();
        if (audioTrack != null) {
            audioTrack.release();
        }
        if (SystemUtil.getDeviceType() == 10) {
            AppUtils.sendBroadcastToControlAudioRecord(this, true);
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // At 44100 Hz the chunk is 44100 / 100 * 2 = 882 bytes (441 mono 16-bit samples); the
        // record buffer is the larger of twice the platform minimum and that chunk.
        mMinBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT); //计算最小缓冲区
        byteBuffer = ByteBuffer.allocateDirect(sampleRate / BUFFERS_PER_SECOND * 2);
        int minBufferSize = Math.max(mMinBufferSize * 2, byteBuffer.capacity());

        /* 创建AudioRecord对象 */
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO
                    , AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(1);
            // Each device is matched by its product name joined with "&" to its type name against
            // the stored preferred microphone name; the first match becomes the preferred device,
            // and with no match the system default stays.
            for (AudioDeviceInfo info : audioDeviceInfos) {
                String name = info.getProductName() + "&" + AudioDeviceUtil.getNameForType(info.getType());
                if (ConfigRepository.getInstance(getApplication()).getPreferredMicName().contentEquals(name)) {
                    Log.d("麦克风", "当前选择的是---> " + name);
                    mAudioRecord.setPreferredDevice(info);
                    break;
                }
            }

        } catch (Exception e) {
            ToastUtils.showToast(this, "打开麦克风异常");
            return;
        }
        // A recorder that failed to initialize is left in the field unreleased, but onClick only
        // checks for null.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            ToastUtils.showToast(this, "打开麦克风异常");
            return;
        }
        try {
            mAudioRecord.startRecording(); // 开始录音
        } catch (Exception e) {
            ToastUtils.showToast(this, "打开麦克风异常");
            // Releasing and nulling here tells onClick that startRecord failed, so AUDIO_STATE
            // stays 0.
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build();
        // Each new recording replaces the previous track, and the track reuses the recorder's
        // buffer size and sample rate.
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = new AudioTrack(audioAttributes, audioFormat, minBufferSize, AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE);
        mAudioRecordThread = new AudioRecordThread("AudioRecordThread");
        mAudioRecordThread.start();//启动录音线程

        recordTime = System.currentTimeMillis();
        recordTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mAudioRecordThread.stopThread();
            }
        };
    }

    /**
     * 停止录制线程
     */
    public void stopRecord() {
        // Signals the thread, turns recordTime into a duration, then waits up to 2 s for the
        // thread to exit before releasing the recorder, so the thread's final read and stop run
        // against a live AudioRecord.
        if (mAudioRecordThread != null) {
            mAudioRecordThread.stopThread();
            recordTime = System.currentTimeMillis() - recordTime;
            ThreadUtils.joinUninterruptibly(mAudioRecordThread, AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS);
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
        RecordFileUtils.clearFiles(filesName);
    }

    /**
     * Largest absolute sample in the first bufferReadResult bytes; for example, samples 120, -900
     * and 300 give 900. Returns 0 when nothing was read.
     */
    private int getVolumeMax(int bufferReadResult, byte[] buffer) {
        int max = 0;
        short[] shortArr = byteArray2ShortArray(buffer, bufferReadResult / 2);
        if (bufferReadResult > 0) {
            for (int i = 0; i < shortArr.length; i++) {
                if (Math.abs(shortArr[i]) > max) {
                    max = Math.abs(shortArr[i]);
                }
            }
        }
        return max;
    }

    private short[] byteArray2ShortArray(byte[] data, int items) {
        short[] retVal = new short[items];
        for (int i = 0; i < retVal.length; i++) {
            // Little-endian: bytes 0x34, 0x12 become 0x1234.
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
        }
        return retVal;
    }

    private class AudioRecordThread extends Thread {
        /**
         * Written by the UI thread through stopThread and read by the loop, hence volatile; the
         * loop sees the change after its current read returns.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            //保存文件
            String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss",
                    Locale.CHINA).format(new Date());
            FileOutputStream outputStream = null;
            try {
                String fileName = timeStamp;
                // The name is recorded before the file is opened, so it is listed even if opening
                // fails; the loop then still runs but writes nothing.
                filesName.add(fileName);
                File file = new File(RecordFileUtils.getPcmFileAbsolutePath(fileName));
                if (file.exists()) {
                    file.delete();
                }
                outputStream = new FileOutputStream(file);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new IllegalStateException(e.getMessage());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            while (keepAlive) {
                int bufferReadResult = mAudioRecord.read(byteBuffer, byteBuffer.capacity());
                // Copies the whole chunk whatever bufferReadResult was, so each file write is
                // exactly the buffer's capacity.
                byte[] data = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.capacity() + byteBuffer.arrayOffset());
                if (bufferReadResult > 0) {
                    int volumeData = getVolumeMax(bufferReadResult, data);
                    // Integer division comes before the log: a peak of 5000 gives log10(10) * 20 =
                    // 20 dB, shown as 20 * 100 / 60 = 33 on the meter, and 60 dB fills it.
                    int db = (int) (Math.log10(volumeData / 500) * 20);
                    int finalVolumeData = db;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a positive dB changes the hint, which needs a peak of at least
                            // 1000: 1000 / 500 = 2, and log10(2) * 20 truncates to 6.
                            if (finalVolumeData > 0) {
                                MicTextView.setText(getResources().getString(R.string.voice_test_content));
                            }
                            mAudioProgress.setProcess(finalVolumeData * 100 / 60);
                        }
                    });
                }
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The recorder is stopped on this thread once the loop ends, before the file is
            // closed.
            if (mAudioRecord != null) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.stop();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /*
          Stops the inner thread loop
         */
        private void stopThread() {
            keepAlive = false;
            for (String s : filesName) {
                LogCat.i("record file: " + RecordFileUtils.getPcmFileAbsolutePath(s));
            }
        }
    }

    CountDownTimer downTimer, recordTimer;

    @Override
    public void onClick(View view) {
        // Playback starts only from state 2 and moves to 3; showRecordKey later returns to 0 when
        // the file ends or cannot be opened.
        if (view == tvPlay && AUDIO_STATE == 2) {
            mAudioProgress.setProgressBgColor(MicTestProgressView.GREEN_LIGHT);
            play(RecordFileUtils.getPcmFileAbsolutePath(filesName.get(filesName.size() - 1)));
            tvPlay.setText("播放中");
            AUDIO_STATE = 3;
        }

        if (view == ivPlay) {
            // Each tap on the record key first signals any running record thread.
            if (mAudioRecordThread != null) {
                mAudioRecordThread.stopThread();
            }
            if (AUDIO_STATE == 0) {
                tvTime.setVisibility(View.GONE);
                startRecord();
                // startRecord leaves the recorder null on failure, so the key and state stay
                // unchanged.
                if (mAudioRecord == null) {
                    return;
                }
                ivPlay.setImageResource(R.drawable.ic_record_stop);
                AUDIO_STATE = 1;
                mAudioProgress.setProgressBgColor(MicTestProgressView.WHITE);
            } else if (AUDIO_STATE == 1) {
                stopRecord();
                ivPlay.setVisibility(View.GONE);
                tvPlay.setVisibility(View.VISIBLE);
                tvPlay.setText("播放");
                AUDIO_STATE = 2;
            }
        }
    }

    /** Playback is over: the key shows the record icon again. */
    private void showRecordKey() {
        AUDIO_STATE = 0;
        mAudioProgress.setProcess(0);
        mAudioProgress.setProgressBgColor(MicTestProgressView.WHITE);
        tvPlay.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.drawable.ic_record_start);
    }

    public void play(String file) {
        LogCat.e("recordTime:" + recordTime);
        // Counts down the recorded length in 10 ms ticks and shows elapsed time: with recordTime
        // 5000 and 3000 ms left, 2000 ms is formatted as "00:02:00".
        downTimer = new CountDownTimer(recordTime, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss:SS", Locale.CHINA);
                String strTime = format.format(recordTime - millisUntilFinished);
                LogCat.e("countdown time:" + strTime);
                tvTime.setText(strTime);
            }

            @Override
            public void onFinish() {
                mAudioProgress.setProcess(0);
                mAudioProgress.setProgressBgColor(MicTestProgressView.WHITE);
            }
        };
        downTimer.start();
        tvTime.setVisibility(View.VISIBLE);
        audioTrack.play();
        downTimer.start();
        LogCat.i("===== play =======");
        // Streaming runs on the pool, so file reads and blocking writes to the track stay off the
        // UI thread.
        cachedThreadPool.execute(() -> {
            File audioFile = new File(file);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(audioFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // fis stays null after this, so the read loop below never runs.
                runOnUiThread(this::showRecordKey);
            }
            // Reads in chunks of the platform minimum size computed in startRecord.
            byte[] data = new byte[mMinBufferSize];
            while (null != fis) {
                try {
                    int len = fis.read(data);
                    if (len == -3) continue; /* ERROR_INVALID_OPERATION */
                    if (len == -2) continue; /* ERROR_BAD_VALUE */
                    if (len != 0 && len != -1) {
                        audioTrack.write(data, 0, len);
                    }
                    // A positive length updates the meter like the recording path; 0 or end of
                    // file closes the stream, ends the loop and restores the record key.
                    if (len > 0) {
                        int volumeData = getVolumeMax(len, data);
                        int db = (int) (Math.log10(volumeData / 500) * 20);
                        int finalVolumeData = db;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (db > 0) {
                                    MicTextView.setText(getResources().getString(R.string.voice_test_content));
                                }
                                mAudioProgress.setProcess(finalVolumeData * 100 / 60);
                            }
                        });
                    } else {
                        fis.close();
                        fis = null;
                        runOnUiThread(this::showRecordKey);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
