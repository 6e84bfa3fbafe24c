/*
 * Shows the app download address for the current language as both text and a QR code.
 */
package com.gartanix.mtalk.vm;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.CreateQRImage;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.MultiLanguageUtil;

public class VPScreenShotViewModel extends BaseViewModel {

    public VPScreenShotViewModel(@NonNull Application application) {
        super(application);
    }



    /**
     * Picks the Chinese download address when MultiLanguageUtil reports Chinese, otherwise the
     * English one, and fills the description string's placeholder with it. It then renders the
     * same address as a QR bitmap, with size argument 190, into the ImageView.
     */
    public void qrcode(TextView tvDownloadUrlDescription, ImageView imvQrcode) {
        String link = ExternData.URL_PAGE_APP_DOWNLOAD;
        String url = "http://d.vendor.example";
        if (!MultiLanguageUtil.isChinese(getApplication())) {
            url = "https://en.vendor.example/download.html";
        }
        tvDownloadUrlDescription.setText(tvDownloadUrlDescription.getContext().getString(R.string.download_url_description, url));
        Bitmap bitmap = new CreateQRImage().createQRImage(url, 190);
        imvQrcode.setImageBitmap(bitmap);
    }
}
