// Stand-in for XPopup's PopupPosition: the side of the anchor an attached popup opens on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Right, Top
}
