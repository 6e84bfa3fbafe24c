/*
 * Single-method callback with no arguments, so a lambda can implement it.
 */
package com.gartanix.common;

public interface OnDialogClickListener {
    void onCancelClick();
}
