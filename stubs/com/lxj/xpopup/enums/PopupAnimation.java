// Stand-in for XPopup's PopupAnimation: the animation names the code picks.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScrollAlphaFromBottom, ScrollAlphaFromLeft
}
