/*
 * Shows a floating window with one text line naming the current room speaker, built from an
 * inflated layout and refreshed through updateSpeakerInfo.
 */
package com.gartanix.mtalk.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.FloatWindow;

public class BackgroundSpeakerFloatWindow extends FloatWindow{

    private TextView mSpeakerView;

    public BackgroundSpeakerFloatWindow(Context context) {
        super(context);
        // Runs after the super call because it reads mContext.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.screen_capturer_flaot_window1, null);
        mSpeakerView = view.findViewById(R.id.tv_speaker);
        setRootView(view);
        // Starts with an empty name so the label is filled before any speaker is set.
        updateSpeakerInfo("");
    }

    public void updateSpeakerInfo(String speakerName) {
        mSpeakerView.setText(mContext.getString(R.string.room_speaker, speakerName));
    }
}
