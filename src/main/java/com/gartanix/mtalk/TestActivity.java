/*
 * Test screen that reads the "roomId" and "roomCall" extras and, on key 1, animates the btn_test
 * view's size. ViewWrapper gives ObjectAnimator a "progress" property to drive from 0 to 100 over
 * 400 ms, and each step resizes the view's layout params. LoadDataAsyncTask sleeps 100 ms in the
 * background, then on the UI thread opens DialActivity with the same room extras and finishes this
 * screen.
 */
package com.gartanix.mtalk;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.gartanix.mtalk.weight.CirclePercentView;

/**
 * 测试用代码
 * 直接调用跳转，并不用真实接入服务器等操作
 */
public class TestActivity extends BaseActivity {
    public static final int ANIMATOR_DURATION = 1000;
    String roomId;
    boolean roomVideo;
    private CirclePercentView progressView;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
            }
        }
    };

    @Override
    protected int setContentId() {
        return R.layout.activity_test2;
    }


    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        roomId = getIntent().getStringExtra("roomId");
        roomVideo = getIntent().getBooleanExtra("roomCall", false);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 1 runs the animation and is still passed to super, so the base handling sees it as
        // well.
        if (keyCode == KeyEvent.KEYCODE_1) {
            test();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The target is value * 100 / max in float arithmetic: max 200 and value 50 give 25; max 0
     * gives Infinity, or NaN when value is also 0.
     */
    private void setData(int max, float value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "percentage", 0, value * 100 / max);
        animator.setDuration(ANIMATOR_DURATION);
        animator.start();
    }

    private class LoadDataAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // 模拟耗时的加载数据操作
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent intent = new Intent(TestActivity.this, DialActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("roomCall", roomVideo);
            startActivity(intent);

            finish();
        }
    }


    public void test() {

        View btView = findViewById(R.id.btn_test);
        // The wrapper supplies the setProgress(int) that ObjectAnimator looks up by name, which
        // the plain View does not have.
        ViewWrapper wrapper = new ViewWrapper(btView);
        ObjectAnimator.ofInt(wrapper, "progress", 0, 100)
                .setDuration(400).start();
    }

    private class ViewWrapper {
        private final View view;
        private int mProgress;

        public ViewWrapper(View view) {
            this.view = view;
        }

        // 获取宽度
        public int getWidth() {
            return view.getLayoutParams().width;
        }

        // 设置宽度
        public void setWidth(int width) {
            view.getLayoutParams().width = width;
            view.requestLayout();
        }

        public int getHeight() {
            return view.getLayoutParams().height;
        }

        public void setHeight(int width) {
            view.getLayoutParams().height = width;
            view.requestLayout();
        }

        public int getProgress() {
            return mProgress;
        }

        public void setProgress(int mProgress) {
            this.mProgress = mProgress;
            // Integer math after multiplying: progress 50 gives 100 + 910 = 1010 wide and 100 +
            // 490 = 590 high, while progress 100 gives 1920 by 1080.
            view.getLayoutParams().width = 100 + mProgress * 1820 / 100;
            view.getLayoutParams().height = 100 + mProgress * 980 / 100;
            view.requestLayout();
        }

    }

}
