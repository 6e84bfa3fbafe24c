/*
 * Glide target that applies a loaded drawable as a view's background rather than its image, so a
 * TextView's text can sit on top; when the load is cleared or fails, the view keeps what it had.
 */
package com.gartanix.mtalk.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class MzCustomViewTarget extends CustomViewTarget<View, Drawable> {

    public MzCustomViewTarget(View view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        View view = getView();
        view.setBackground(resource);
    }
}
