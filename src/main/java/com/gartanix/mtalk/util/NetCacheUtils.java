/*
 * Downloads an image over HTTP on an AsyncTask and, on the main thread, shows it in the requesting
 * view and stores it in the local and memory caches shared with MyBitmapUtils. The view is only
 * updated if its tag still equals the downloaded URL. The caches are filled even when the view has
 * since moved on to another URL.
 */
package com.gartanix.mtalk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class NetCacheUtils {

    private final LocalCacheUtils mLocalCacheUtils;
    private final MemoryCacheUtils mMemoryCacheUtils;

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
        mLocalCacheUtils = localCacheUtils;
        mMemoryCacheUtils = memoryCacheUtils;
    }

    public void getBitmapFromNet(ImageView ivPic, String url) {
        new BitmapTask().execute(ivPic, url);
    }

    public void getBitmapFromNet(TextView tvPic, String url) {
        new BitmapTask().execute(tvPic, url);
    }

    class BitmapTask extends AsyncTask<Object, Void, Bitmap> {

        private View ivPic;
        private String url;

        @Override
        protected Bitmap doInBackground(Object[] params) {
            // Both fields are written here on the worker thread and read in onPostExecute;
            // AsyncTask runs that callback after this returns on the main thread.
            ivPic = (View) params[0];
            url = (String) params[1];
            return downLoadBitmap(url);
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Any result for a view whose activity is gone or destroyed is dropped, and in that
            // case it is not cached either.
            Activity activity = AppUtils.findActivity(ivPic);
            if (activity == null)
                return;
            if (activity.isDestroyed())
                return;
            if (bitmap != null) {
                // 只有视图仍对应该url时才显示
                if (Objects.equals(url, (String) ivPic.getTag())) {
                    if (ivPic instanceof TextView) {
                        ((TextView) ivPic).setText("");
                    }
                    Glide.with(ivPic.getContext()).load(bitmap).into(new MzCustomViewTarget(ivPic));
                    System.out.println("从网络缓存图片啦.....");
                }
                // Caching happens outside the tag check, so an image fetched for a recycled view
                // is still stored for its URL.
                mLocalCacheUtils.setBitmapToLocal(ivPic.getContext(), url, bitmap);
                mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            }
        }
    }

    private Bitmap downLoadBitmap(String urlPath) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();

            // Connecting and reading are each limited to 5000 ms; a timeout raises an IOException
            // that is caught below and gives null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.setRequestMethod("GET");

            int code = conn.getResponseCode();
            // Only a 200 response is decoded; any other status returns null, and decodeStream
            // itself can also return null for data it cannot decode.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                return BitmapFactory.decodeStream(inputStream, null, options);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected in both the success and failure paths, after the
            // stream has been decoded.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }
}
