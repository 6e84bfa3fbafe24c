/*
 * Holds a sender's audio parameters as plain codes: a format code for PCM, MP3, AAC or MP2, a
 * sample-rate code and a channel count. AudioDecoderThread reads them when it sets up the codec
 * and the track.
 */
package com.rennovex.andisplaysdk;

public class AudioInfo {

    public static final int AUDIO_FORMAT_PCM = 1;
    public static final int AUDIO_FORMAT_MP3 = 2;
    public static final int AUDIO_FORMAT_AAC = 3;
    public static final int AUDIO_FORMAT_MP2 = 4;

    /**
     * These are codes, not Hz: AudioDecoderThread turns 2 into 48000 and any other value into
     * 44100.
     */
    public static final int AUDIO_SAMPLE_RATE_44100 = 1;
    public static final int AUDIO_SAMPLE_RATE_48000 = 2;

    /**
     * By default this is MP3 at the 44100 code in stereo, which a ClientDevice keeps until an
     * update replaces its AudioInfo.
     */
    private int audioFormat = AUDIO_FORMAT_MP3;
    private int audioSampleRate = AUDIO_SAMPLE_RATE_44100;
    private int audioChannelCount = 2;

    public AudioInfo() {
        
    }

    public AudioInfo(int audioFormat, int audioSampleRate, int channelCount) {
        this.audioFormat = audioFormat;
        this.audioSampleRate = audioSampleRate;
        this.audioChannelCount = channelCount;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public void setAudioChannelCount(int channelCount) {
        this.audioChannelCount = channelCount;
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "audioFormat=" + audioFormat +
                ", audioSampleRate=" + audioSampleRate +
                ", audioChannelCount=" + audioChannelCount +
                '}';
    }
}
