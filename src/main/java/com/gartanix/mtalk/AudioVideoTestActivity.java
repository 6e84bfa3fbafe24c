/*
 * Menu screen with two focusable tiles, one opening the camera test and one opening audio setup.
 * Focus scales a tile up and keeps the AnimatorSet in its tag; losing focus cancels that set and
 * scales the tile back.
 */
package com.gartanix.mtalk;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.gartanix.mtalk.util.AppUtils;

public class AudioVideoTestActivity extends BaseActivity {


    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_audio_video_test;
    }

    @Override
    protected void initData() {
        findViewById(R.id.rl_camera_test).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.rl_voice_test).setOnFocusChangeListener(focusChangeListener);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_camera_test://摄像头
                startActivity(new Intent(this, CameraTestActivity.class));
                break;
            case R.id.rl_voice_test:
                startActivity(new Intent(this, AudioSetupActivity.class));
                break;
            default:
                break;
        }
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setTag(AppUtils.scale(v, 1f, 1.067f, 0.01f));
            } else {
                ((AnimatorSet) v.getTag()).cancel();
                // Shrinking starts from the current scale, so a grow animation cut short shrinks
                // back from wherever it stopped.
                AppUtils.scale(v, v.getScaleX(), 1f, -0.01f);
            }
        }
    };
}
