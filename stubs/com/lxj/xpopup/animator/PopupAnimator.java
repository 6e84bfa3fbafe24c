// Stand-in for XPopup's PopupAnimator: the type popups may return for their animation.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
