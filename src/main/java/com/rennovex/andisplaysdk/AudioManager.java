/*
 * Keeps one audio source active at a time. Frames from the active sender's address go into one
 * shared PayLoadList, and at most one AudioDecoderThread drains it. Activating a new address stops
 * the old thread, waiting for its cleanup, then starts a fresh one on the same list. An audio-info
 * update stores the new AudioInfo on the device and rebuilds the thread so configureDecoder reads
 * it. setContext must be called before any activation, because each thread uses the context for
 * audio focus.
 */
package com.rennovex.andisplaysdk;

import android.content.Context;

public class AudioManager {
    private static AudioManager sInstance = null;
    private Context mContext;
    private AudioDecoderThread hardwareAudioDecoderThread;
    private PayLoadList mPayLoadList = null;

    private String mActivateAddress;

    private AudioManager() {
        mPayLoadList = new PayLoadList();
    }

    public static AudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioManager();
        }

        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void onReceiveAudio(PayLoad payload) {
        // Frames from any other sender are dropped here, and so are all frames while no address is
        // active (null).
        if (payload.mSourceAddr.equals(mActivateAddress)) {
            mPayLoadList.put(payload);
        }
    }

    public void setActivate(String activateAddress) {
        mActivateAddress = activateAddress;
        startAudioDecoder(activateAddress);
    }

    public void setInactivate(String deActivateAddr) {

        // A deactivation for an address that isn't the active one is ignored, so it can't stop the
        // current audio.
        if (mActivateAddress != null && mActivateAddress.equals(deActivateAddr)) {
            mActivateAddress = null;
            stopAudioDecoder(deActivateAddr);
        }
    }

    public void onAudioInfoUpdated(String targetIp, AudioInfo audioInfo) {

        ClientDevice device = ClientManager.getInstance().findDeviceByIp(targetIp);

        if (device != null) {
            device.audioInfo = audioInfo;
        }

        // Restarts even when the update is for a sender other than the active one.
        restartDecoder();
    }

    public int getAudioSize() {

        if (null == mPayLoadList) {
            return 0;
        }

        return mPayLoadList.getSize();
    }

    private void restartDecoder() {
        // There is nothing to restart while no decoder exists; a later activation builds one that
        // reads the stored info.
        if (hardwareAudioDecoderThread != null) {
            hardwareAudioDecoderThread.stopThread();

            hardwareAudioDecoderThread = new AudioDecoderThread(mContext, mActivateAddress, mPayLoadList);
            hardwareAudioDecoderThread.start();
        }
    }

    private void startAudioDecoder(String decodingIp) {
        if (hardwareAudioDecoderThread == null) {
            hardwareAudioDecoderThread = new AudioDecoderThread(mContext, decodingIp, mPayLoadList);
            hardwareAudioDecoderThread.start();
            return;
        }

        // Activating the address already being decoded keeps the running thread and its codec.
        if (!hardwareAudioDecoderThread.getDecodingIp().equals(decodingIp)) {
            hardwareAudioDecoderThread.stopThread();

            hardwareAudioDecoderThread = new AudioDecoderThread(mContext, decodingIp, mPayLoadList);
            hardwareAudioDecoderThread.start();
        }
    }

    private void stopAudioDecoder(String deActivateAddr) {
        if (hardwareAudioDecoderThread != null && hardwareAudioDecoderThread.getDecodingIp().equals(deActivateAddr)) {
            hardwareAudioDecoderThread.stopThread();
            hardwareAudioDecoderThread = null;
        }
    }
}
