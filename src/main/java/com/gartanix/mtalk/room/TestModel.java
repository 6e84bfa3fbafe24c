/*
 * Holds an id, a name, a container view and a video-availability flag for one entry, with the flag
 * reached only through its getter and setter.
 */
package com.gartanix.mtalk.room;

import android.view.ViewGroup;

public class TestModel {
    public int id;
    public String name;
    public ViewGroup viewGroup;
    private boolean mIsVideoAvailable;

    public boolean isVideoAvailable() {
        return mIsVideoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        mIsVideoAvailable = videoAvailable;
    }
}
