// Stand-in for XPopup's PopupInfo: the settings a popup is shown with.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    public int offsetX;
    public int offsetY;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean hasStatusBar = true;
    public boolean enableDrag = true;
    public boolean isCenterHorizontal;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
}
