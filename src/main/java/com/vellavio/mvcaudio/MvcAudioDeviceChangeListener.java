package com.vellavio.mvcaudio;

import java.util.List;

/**
 * Told the current USB audio devices after one is attached or detached.
 */
public interface MvcAudioDeviceChangeListener {
    void onDeviceChange(List<MvcAudioDeviceInfo> mvcAudioDeviceInfoList);
}
