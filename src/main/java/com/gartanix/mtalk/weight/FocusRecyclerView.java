/*
 * Keeps D-pad left and right focus moves inside the list: when no focusable view lies further in
 * that direction within this RecyclerView, the key is swallowed and focus stays on the current
 * item. Other keys, key releases, and moves that do find a target go through normal dispatch.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FocusRecyclerView extends RecyclerView {
    public FocusRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View focusItem = getFocusedChild();
                View nextFocus = null;
                // A FocusFinder failure is treated like finding nothing, so the key is still
                // consumed.
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        nextFocus = FocusFinder.getInstance().findNextFocus(this, focusItem, View.FOCUS_LEFT);
                    } else {
                        nextFocus = FocusFinder.getInstance().findNextFocus(this, focusItem, View.FOCUS_RIGHT);
                    }
                } catch (Exception ignored) {
                }
                // Keep focus on the current item when there is nothing further left or right
                if (nextFocus == null) {
                    // With no focused child there is nothing to refocus, but the key is still
                    // consumed.
                    if (focusItem != null) {
                        focusItem.requestFocus();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
