/*
 * Loads an image URL into a view by trying three caches in turn: memory, then a local file, then a
 * network download through NetCacheUtils. Each view is tagged with its URL first, so a download
 * that finishes later can check that the view still wants that image. The ImageView variant sets
 * image content. The TextView variant draws the image as a background through MzCustomViewTarget,
 * and shows a default avatar of a colour or drawable plus initials while there is no image.
 */
package com.gartanix.mtalk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartanix.mtalk.R;

import java.io.File;

public class MyBitmapUtils {

    private final MemoryCacheUtils mMemoryCacheUtils;
    private final LocalCacheUtils mLocalCacheUtils;
    private final NetCacheUtils mNetCacheUtils;

    /**
     * The memory cache is a shared singleton, while the local cache and network loader are per
     * instance; the network loader writes back into both caches.
     */
    public MyBitmapUtils() {
        mMemoryCacheUtils = MemoryCacheUtils.getInstance();
        mLocalCacheUtils = new LocalCacheUtils();
        mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
    }

    public void disPlay(ImageView imageView, String url) {
        disPlay(imageView, url, 0);
    }


    /**
     * defaultImgId 0 means no placeholder resource is set while the file or network lookup runs.
     */
    public void disPlay(ImageView ivPic, String url, int defaultImgId) {
        // Skips views with no host activity or a destroyed one, so no load is started for a screen
        // that has gone.
        Activity activity = AppUtils.findActivity(ivPic);
        if (activity == null)
            return;
        if (activity.isDestroyed())
            return;
        // Tagging before any lookup lets an in-flight network task for an older URL see the
        // mismatch and leave this view alone.
        ivPic.setTag(url);
        if (TextUtils.isEmpty(url))
            ivPic.setImageResource(defaultImgId);
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (null != bitmap) {
            Glide.with(ivPic).load(bitmap).into(ivPic);
        } else {
            if (defaultImgId != 0)
                ivPic.setImageResource(defaultImgId);
            File file = mLocalCacheUtils.getBitmapFile(url);
            if (file != null) {
                Glide.with(ivPic).load(file).into(ivPic);
            } else {
                mNetCacheUtils.getBitmapFromNet(ivPic, url);
            }
        }

    }

    public void disPlay(TextView tvPic, String url, String userId, String title) {
        disPlay(tvPic, url, userId, title, -1);
    }

    /**
     * id -1 selects the built-in default background; any other value is used as the background
     * resource instead.
     */
    public void disPlay(TextView tvPic, String url, String userId, String title, int id) {
        Activity activity = AppUtils.findActivity(tvPic);
        if (activity == null)
            return;
        if (activity.isDestroyed())
            return;
        tvPic.setTag(url);
        // With no URL, only the default avatar is shown and no cache is consulted.
        if (TextUtils.isEmpty(url)) {
            setDefaultUserAvatar(tvPic, userId, title, id);
            return;
        }

        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (null == bitmap) {
            File file = mLocalCacheUtils.getBitmapFile(tvPic.getContext(), url);
            if (file != null) {
                tvPic.setText("");
                Glide.with(tvPic).load(file).into(new MzCustomViewTarget(tvPic));
            } else {
                tvPic.setTag(url);
                mNetCacheUtils.getBitmapFromNet(tvPic, url);
            }
            // While the network fetch runs, the default avatar is shown; when the download lands
            // with a matching tag, the background is replaced and the text cleared.
            if (file == null) {
                setDefaultUserAvatar(tvPic, userId, title, id);
            }
        } else {
            tvPic.setText("");
            Glide.with(tvPic).load(bitmap).into(new MzCustomViewTarget(tvPic));
        }
    }

    /**
     * Devices that isBoxAndRoomsDevice accepts get an icon with no text; other users get a
     * coloured background with initials on top.
     */
    private void setDefaultUserAvatar(TextView tvPic, String userId, String title, int id) {
        if (AccountUtils.isBoxAndRoomsDevice(userId)) {
            tvPic.setText("");
            tvPic.setBackgroundResource(id == -1 ? R.drawable.ic_contact_avatar : id);
        } else {
            tvPic.setBackgroundResource(id == -1 ? R.color.blue1 : id);
            String shortName = getShortName(title, userId);
            tvPic.setText(shortName);
        }
    }

    /**
     * Without a title the last two characters of userId are used, for example "abc" gives "bc" and
     * "7" stays "7"; userId must not be null on that path.
     */
    private String getShortName(String title, String userId) {
        String result;
        if (title == null || title.isEmpty()) {
            if (userId.length() >= 2)
                result = userId.substring(userId.length() - 2);
            else
                result = userId;
        } else {
            // A one-character title is returned whole; titles that either StringUtils check
            // accepts give their last two characters, and others give their first character.
            if (title.length() == 1)
                result = title;
            else if (com.gartanix.common.utils.StringUtils.isNumber(title)
                    || com.gartanix.common.utils.StringUtils.containsChinese(title))
                result = title.substring(title.length() - 2);
            else
                result = title.substring(0, 1);
        }
        return result;
    }
}
