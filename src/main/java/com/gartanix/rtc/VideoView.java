/*
 * Declares what a video view must provide: its Android View, number, index and id, adding and
 * removing child views, mic, audio and camera status, nickname, image clearing, release, and the
 * VideoSink that receives frames.
 */
package com.gartanix.rtc;

import android.view.View;

import org.webrtc.VideoSink;

public interface VideoView {

    View getView();

    String getNumber();

    int getIndex();

    void setIndex(int index);

    void addView(View view);

    void removeView(View view);

    void setMicStatus(boolean isOpen);

    void setAudioStatus(boolean isOpen);

    void setCameraStatus(boolean isOpen);

    void setNickName(String nickName);

    int getId();

    void setNumber(String number);

    void clearImage();

    void release();

    VideoSink getVideoSink();

}
