/*
 * Shows an app download address both as a QR code and as text, choosing one address when the app
 * language is Chinese and another otherwise.
 */
package com.gartanix.mtalk.settings;

import android.graphics.Bitmap;

import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.FragmentDownloadBinding;
import com.gartanix.mtalk.util.EncodingUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;

public class DownloadActivity extends BaseActivity {

    @Override
    protected void initData() {
        String url;
        if (MultiLanguageUtil.isChinese(getApplication())) {
            url = "http://d.videoapp.example";
        } else {
            url = "https://en.videoapp.example/download";
        }
        // The QR bitmap is square, with both sides set to the x160 dimension in pixels.
        int qrcodewidth = getResources().getDimensionPixelSize(R.dimen.x160);
        // BaseActivity is used here without type arguments, so b has to be cast to
        // FragmentDownloadBinding to reach its views.
        Bitmap bitmap = EncodingUtils.createQRCode(url, qrcodewidth, qrcodewidth, null);
        ((FragmentDownloadBinding) b).ivQrcode.setImageBitmap(bitmap);
        ((FragmentDownloadBinding) b).tvDownloadUrl.setText(url);
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_download;
    }
}
