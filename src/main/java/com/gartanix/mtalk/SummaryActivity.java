/*
 * Shows a QR code built from the "qrcode" extra and closes itself after three minutes.
 * MyCountDownTimer ticks once per second, writing the remaining seconds into the close label, and
 * finishes the activity when it runs out; onDestroy cancels it so no later tick touches the views.
 * Tapping the close label opens a confirm dialog whose click listener finishes the activity early
 * and whose cancel just dismisses it.
 */
package com.gartanix.mtalk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.lifecycle.AndroidViewModel;

import com.example.library.utils.LogCat;
import com.gartanix.common.MyCountDownTimer;
import com.gartanix.common.utils.AppUtils;
import com.gartanix.mtalk.databinding.ActivitySummaryBinding;
import com.gartanix.mtalk.dialog.ConfirmDialogFragment;
import com.gartanix.mtalk.util.EncodingUtils;
import com.gartanix.mtalk.util.QrCodeUtils;

/**
 * 会议结束概要的二维码页面
 */
public class SummaryActivity extends BaseActivity<AndroidViewModel, ActivitySummaryBinding> {
    /**
     * 180 * 1000 gives 180000 ms in total with a 1000 ms step, so the label counts down through
     * about 180 ticks, each converted to seconds by AppUtils.millisecondToSecond.
     */
    private final CountDownTimer mCountDownTimer = new MyCountDownTimer(180 * 1000, 1000, new MyCountDownTimer.OnCountDownTimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            binding.tvCloseSummary.setText(getString(R.string.close_countdown,
                    AppUtils.millisecondToSecond(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            finish();
        }
    });

    @Override
    protected int setContentId() {
        return R.layout.activity_summary;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }
    @Override
    protected void initData() {
        // The launching intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        String qrcode = extras.getString("qrcode");
        LogCat.e("qrcode : " + qrcode);
        EncodingUtils.createQRCode(qrcode, (int) getResources().getDimension(R.dimen.x130), (int) getResources().getDimension(R.dimen.x130), null);
        // The shown bitmap is square, with each side equal to the xm208 dimension in pixels.
        int QRDimension = getResources().getDimensionPixelSize(R.dimen.xm208);
        Bitmap bitmap;
        bitmap = QrCodeUtils.createQRImage(qrcode, QRDimension, QRDimension);

        binding.ivQrCodeSummary.setImageBitmap(bitmap);
        AppUtils.setRadius(binding.ivQrCodeSummary, getResources().getDimensionPixelSize(R.dimen.xm4));
        binding.tvCloseSummary.setOnClickListener(view -> {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.setOnCancelListener(dialog -> fragment.dismiss());
            fragment.setOnClickListener((dialog, which) -> finish());
            fragment.show(getSupportFragmentManager(), "");
        });
        // Started last, after the bitmap and click handler are in place, so the first tick writes
        // into a fully built screen.
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

}
