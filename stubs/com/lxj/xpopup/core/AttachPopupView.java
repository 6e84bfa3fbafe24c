// Stand-in for XPopup's AttachPopupView: a popup placed above or below popupInfo.atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    /** Room kept between the popup and the anchor for an arrow. */
    int arrowGap;

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void place(Window window, int width, int height) {
        View at = popupInfo.atView;
        if (at == null) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (width < 0 || height < 0) {
            measure(spec(width, dm.widthPixels), spec(height, dm.heightPixels));
            if (width < 0) width = getMeasuredWidth();
            if (height < 0) height = getMeasuredHeight();
        }
        int[] loc = new int[2];
        at.getLocationOnScreen(loc);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = width;
        lp.height = height + arrowGap;
        int[] xy = position(loc, at, width, lp.height, dm);
        lp.x = Math.max(0, Math.min(xy[0], dm.widthPixels - width));
        lp.y = Math.max(0, xy[1]);
        window.setAttributes(lp);
        onPlaced(xy[1] < loc[1], loc[0] + at.getWidth() / 2 - lp.x);
    }

    /** Top-left corner of a popup of the given size next to the anchor at loc. */
    int[] position(int[] loc, View at, int width, int height, DisplayMetrics dm) {
        int gap = popupInfo.offsetY;
        PopupPosition pos = popupInfo.popupPosition;
        boolean up = pos == PopupPosition.Top || (pos == null
                && loc[1] + at.getHeight() + gap + height > dm.heightPixels && loc[1] - gap - height >= 0);
        int x = (popupInfo.isCenterHorizontal ? loc[0] + (at.getWidth() - width) / 2 : loc[0]) + popupInfo.offsetX;
        int y = up ? loc[1] - gap - height : loc[1] + at.getHeight() + gap;
        return new int[]{x, y};
    }

    /** Tells where the popup went: above the anchor or not, and the anchor's centre x inside it. */
    void onPlaced(boolean above, int anchorX) {
    }

    private static int spec(int size, int screen) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }
}
