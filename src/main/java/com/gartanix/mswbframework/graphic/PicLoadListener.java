/*
 * Reports the results of loading a picture: success, failure with a message, and removal, each
 * with the affected graphic.
 */
package com.gartanix.mswbframework.graphic;

/**
 * 图片加载事件监听
 */
public interface PicLoadListener {
    void onPicLoadSuccess(MSGraphic picGraphic);
    void onPicLoadFailed(MSGraphic picGraphic, String message);

    void onPicLoadRemoved(MSGraphic picGraphic);
}
