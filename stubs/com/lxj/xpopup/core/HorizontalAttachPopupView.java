// Stand-in for XPopup's HorizontalAttachPopupView: a popup placed left or right of the anchor.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class HorizontalAttachPopupView extends AttachPopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    int[] position(int[] loc, View at, int width, int height, DisplayMetrics dm) {
        int gap = popupInfo.offsetX;
        PopupPosition pos = popupInfo.popupPosition;
        boolean left = pos != PopupPosition.Right && loc[0] + at.getWidth() + gap + width > dm.widthPixels;
        int x = left ? loc[0] - gap - width : loc[0] + at.getWidth() + gap;
        return new int[]{x, loc[1] + (at.getHeight() - height) / 2 + popupInfo.offsetY};
    }
}
