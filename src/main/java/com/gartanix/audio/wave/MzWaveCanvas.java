/*
 * Records audio from a GartanixAudioInterface on an AsyncTask, streams each full read to a PCM
 * file, and keeps a thinned copy of the samples for a live waveform. Start builds the output paths
 * and launches RecordTask. Its background loop fills the shared inBuf under a lock and calls
 * publishProgress. onProgressUpdate then trims and copies the list on the UI thread and hands it
 * to a WaveSurfaceView. Stop ends the loop by clearing isRecording, after which the task closes
 * the PCM file and converts it to WAV with the values from setAudioParam, so that method must be
 * called before recording ends.
 */
package com.gartanix.audio.wave;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.gartanix.util.DebugInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

import org.webrtc.audio.WebRtcAudioRecord;

public class MzWaveCanvas
{
    /**
     * Decimated 16-bit samples shared by the recording thread and the UI thread; reads and writes
     * during recording synchronize on this list.
     */
    private ArrayList<Short> inBuf = new ArrayList<>();
    /**
     * Volatile so the background loop sees the write made by Stop; the loop itself also clears it
     * when read returns -1 or -3.
     */
    public volatile boolean isRecording = false;
    private WebRtcAudioRecord.GartanixAudioInterface audioRecord;
    int recBufSize, channels, bitPerSample, samplesPerSec;
    /**
     * Time of the last drawn frame in milliseconds, used by onProgressUpdate to draw at most once
     * every draw_time (5) ms.
     */
    long c_time;
    private String savePcmPath;
    private String saveWavPath;
    private final int draw_time = 5;

    public MzWaveCanvas(){
        TAG = "MzWaveCanvas";
    }

    String TAG;
    public void Start(WebRtcAudioRecord.GartanixAudioInterface audioRecord,
                      int recBufSize, SurfaceView sfv,
                      String fileName, String savePcmPath,
                      Handler.Callback callback)
    {
        this.audioRecord = audioRecord;
        isRecording = true;
        this.recBufSize = recBufSize;
        // Both paths are plain concatenations, so savePcmPath must already end with a separator;
        // "dir/" + "a" gives "dir/a.pcm" and "dir/a.wav".
        this.savePcmPath = savePcmPath+fileName+".pcm";
        this.saveWavPath = savePcmPath+fileName+".wav";
        new RecordTask(audioRecord, recBufSize, sfv,callback).execute();
    }
    public void Stop()
    {
        // Only signals the loop; the PCM file is closed and converted later on the background
        // thread, not before this returns.
        isRecording = false;
        synchronized (inBuf) {
            inBuf.clear();
        }
    }

    /**
     * Used only for the WAV header; if never called, channels, bitPerSample and samplesPerSec stay
     * 0.
     */
    public void setAudioParam(int channels, int bitPerSample, int samplesPerSec){
        this.channels = channels;
        this.bitPerSample = bitPerSample;
        this.samplesPerSec = samplesPerSec;
    }

    class RecordTask extends AsyncTask<Object, Object, Object>
    {
        private WebRtcAudioRecord.GartanixAudioInterface audioRecord;
        private int recBufSize;
        private SurfaceView sfv;
        private Handler.Callback callback;

        public RecordTask(WebRtcAudioRecord.GartanixAudioInterface audioRecord, int recBufSize, SurfaceView sfv, Handler.Callback callback)
        {
            this.audioRecord = audioRecord;
            this.recBufSize = recBufSize;
            this.sfv = sfv;
            this.callback = callback;
            inBuf.clear();
        }
        @Override
        protected Object doInBackground(Object... objs)
        {
            FileChannel out = null;
            try{
                // The byte array receives a copy of each chunk for sample decoding, while the
                // direct buffer is what read fills and what goes to the file.
                byte[] buffer = new byte[recBufSize];
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(recBufSize);
                File file = new File(savePcmPath);
                // Removes a leftover file so the appending channel opened below starts from an
                // empty file.
                if (file.exists()) {
                    file.delete();
                }
                Log.i(TAG, "RecordTask, doInBackground "+ DebugInfo.Log(true));
                audioRecord.startRecording();
                Log.i(TAG, "RecordTask, doInBackground "+ DebugInfo.Log(true)+"  isRecording:"+isRecording+"  getState:"+audioRecord.getState()+"  getRecordingState:"+audioRecord.getRecordingState());
                audioRecord.getRecordingState();
                while(isRecording){
                    int bytes_read = audioRecord.read(byteBuffer, recBufSize);
                    // Only a completely filled buffer is used; a short read is dropped and the
                    // loop reads again, while -1 or -3 stops recording.
                    if (bytes_read != -3 && bytes_read == recBufSize) {
                        byteBuffer.get(buffer);
                        synchronized (inBuf) {
                            // Keeps one sample in every WaveSurfaceView.rateX; with 3200 bytes
                            // read and rateX 100, i runs 0,100,...,1500 over 1600 samples and adds
                            // 16 values.
                            for (int i = 0; i < bytes_read / 2; i += WaveSurfaceView.rateX) {
                                // Little-endian 16-bit decode: bytes 0x34, 0x12 give 0x34 +
                                // 0x12*256 = 4660, and a high byte of 0xFF (-1 as a byte) gives
                                // 0x34 - 256 = -204, so the sign comes from the high byte.
                                short ret =    (short)( (buffer[ i * 2] & 0xff) + ((short)buffer[i * 2 + 1] * 256));
                                inBuf.add(ret);
                            }
                        }
                        publishProgress();//推送数据
                        // The channel opens lazily on the first full chunk, so a recording with no
                        // full read creates no PCM file and the conversion below then ends in the
                        // catch block.
                        if (out == null){
                            out = new FileOutputStream(file, true).getChannel();
                        }
                        // get(buffer) moved the position to the limit, so the rewind is needed for
                        // the write to see the data; the clear afterwards readies the buffer for
                        // the next read.
                        if (out != null){
                            ((Buffer) byteBuffer).rewind();
                            out.write(byteBuffer, 0L);
                        }
                        ((Buffer) byteBuffer).clear();
                    }else if (bytes_read == -1 || bytes_read == -3) {
                        isRecording = false;
                    }
                }
                if (out != null){
                    out.close();
                }
                // Runs only after the loop ends and the channel is closed, so the converter reads
                // the finished PCM data.
                Pcm2Wav.convertAudioFiles(savePcmPath, saveWavPath, channels, bitPerSample, samplesPerSec);
                Log.i(TAG, "audioRecord.read:"+recBufSize+"  isRecording:"+isRecording);
            }catch (Throwable e){
                if (out != null){
                    try { out.close(); } catch (Exception ignored) { }
                }
                // Any failure, including in the conversion, is reported as a Message with arg1 -2
                // and the exception text; handleMessage is called directly on the background
                // thread, not posted through a Handler.
                Message message = new Message();
                message.arg1 = -2;
                message.obj = e.getMessage();
                callback.handleMessage(message);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values)
        {
            long d_time = (new Date()).getTime();
            // Drawing needs a WaveSurfaceView; with any other SurfaceView the samples are neither
            // trimmed nor drawn.
            if (!(sfv instanceof  WaveSurfaceView)){
                return;
            }
            if (d_time - c_time >= draw_time) {
                ArrayList<Short> newBuf = new ArrayList<Short>();
                synchronized (inBuf) {
                    if(inBuf.size()==0){
                        return;
                    }
                    // Drops the oldest samples until the list fits what maxBufferSize allows,
                    // which makes the waveform scroll left as new data arrives.
                    while (inBuf.size() > ((WaveSurfaceView)sfv).maxBufferSize())
                        inBuf.remove(0);
                    // Draws from a copy so the lock is not held during rendering and the recording
                    // thread can keep adding.
                    newBuf = (ArrayList<Short>) inBuf.clone();
                }
                ((WaveSurfaceView)sfv).draw(newBuf, sfv.getHeight() / 2);
                c_time = (new Date()).getTime();
            }
            super.onProgressUpdate(values);
        }
    }
}
