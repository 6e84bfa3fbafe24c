/*
 * Holds one menu entry: an image resource id, a text resource id and a divider flag. The shorter
 * constructors set the divider to false, and the text-only one also uses 0 as the image id.
 */
package com.gartanix.mtalk.call;

public class Option {

    private int mImageId;
    private int mTextId;
    private boolean mDivider;

    public Option(int textId) {
        this(0, textId, false);
    }

    public Option(int imageId, int textId) {
        this(imageId, textId, false);
    }

    public Option(int imageId, int textId, boolean divider) {
        mImageId = imageId;
        mTextId = textId;
        mDivider = divider;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public int getTextId() {
        return mTextId;
    }

    public void setTextId(int textId) {
        mTextId = textId;
    }

    public boolean isDivider() {
        return mDivider;
    }

    public void setDivider(boolean divider) {
        mDivider = divider;
    }

}
