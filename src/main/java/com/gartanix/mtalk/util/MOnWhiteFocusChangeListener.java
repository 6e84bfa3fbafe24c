package com.gartanix.mtalk.util;

/**
 * Focus effect for the white icons over video: the focused one grows; its selector drawable shows
 * the focused state. The selected state stays the control's own (camera, mic or speaker off,
 * screen shared).
 */
public class MOnWhiteFocusChangeListener extends MOnFocusChangeListener {
}
