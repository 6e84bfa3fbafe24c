/*
 * Turns keyboard selection in a list into a "checked" event for an OnItemCheckedListener, and
 * remembers the last checked or clicked row. Selection changes and focus changes both go through
 * dispatchOnItemChecked. It reports only while the list has focus and a row is selected.
 * setStopCheckedUpdate can swallow exactly one of these dispatches.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MSelectListView extends ListView {

    private OnItemCheckedListener mOnItemCheckedListener;
    private boolean mStopCheckedUpdate;
    /**
     * Stays -1 until a row is clicked or a selection is dispatched, so callers must handle -1.
     */
    private int mCheckedPosition = -1;

    public MSelectListView(Context context) {
        this(context, null);
    }

    public MSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dispatchOnItemChecked();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, null);
        dispatchOnItemChecked();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A click only records the row here; the listener hears nothing unless a selection change
        // or focus change dispatches afterwards.
        mCheckedPosition = position;
        return super.performItemClick(view, position, id);
    }

    private void dispatchOnItemChecked() {
        // The flag is a one-shot: it suppresses the next dispatch and clears itself, so a second
        // event reports normally.
        if (mStopCheckedUpdate) {
            mStopCheckedUpdate = false;
            return;
        }
        // Without focus, selection changes made by the list itself are ignored; a negative
        // position, such as -1 for no selection, is skipped as well.
        if (mOnItemCheckedListener != null && hasFocus()) {
            if (getSelectedItemPosition() >= 0) {
                mCheckedPosition = getSelectedItemPosition();
                mOnItemCheckedListener.onItemChecked(getSelectedItemPosition());
            }
        }
    }

    /**
     * Set this just before an action that would move the selection, so that move is not reported
     * as a user choice.
     */
    public void setStopCheckedUpdate(boolean stopCheckedUpdate) {
        mStopCheckedUpdate = stopCheckedUpdate;
    }

    public interface OnItemCheckedListener {

        void onItemChecked(int item);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mOnItemCheckedListener = listener;
    }

    public int getCheckedPosition() {
        return mCheckedPosition;
    }
}
