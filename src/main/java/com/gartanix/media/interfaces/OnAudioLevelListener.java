/*
 * Single-method callback delivering an integer audio level tagged with a user id.
 */
package com.gartanix.media.interfaces;

public interface OnAudioLevelListener {
    void onAudioLevel(int level, String userId);
}
