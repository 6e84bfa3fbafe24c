/*
 * Shows schedule rows in a list where the left and right D-pad keys move a sub-focus between parts
 * of the selected row before the list itself handles them, and the row highlight follows that
 * sub-focus. mItemPosition is the shared state: gaining focus resets it by direction,
 * dispatchKeyEvent steps it within 0..mCount-1, and refreshActivit repaints the previous and
 * current selected rows from it.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;

public class ScheduleListView extends MyListView1 {
    public ScheduleListView(Context context) {
        super(context);
    }

    public ScheduleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mItemPosition = 0;
    /**
     * Number of sub-positions in a row; positions run from 0 to mCount-1.
     */
    private int mCount = 2;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Focus arriving while moving left starts at the last part and focus moving right or down
        // starts at 0; other directions keep the previous position.
        if (gainFocus) {
            if (direction == FOCUS_LEFT) {
                mItemPosition = mCount - 1;
            } else if (direction == FOCUS_RIGHT || direction == FOCUS_DOWN) {
                mItemPosition = 0;
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Left and right key-downs that stay in range are consumed with a sound, e.g. right at
        // position 0 moves to 1; at the ends, and for all key-ups, the event goes on to
        // super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mItemPosition > 0) {
                AppUtils.playSoundEffect(getContext());
                mItemPosition--;
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mItemPosition < mCount - 1) {
                AppUtils.playSoundEffect(getContext());
                mItemPosition++;
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void refreshActivit() {
        // Clears the highlight on the previously selected row and draws it on the current one for
        // the current sub-position.
        showChange(getSelectedView(), mLastSelectView);
        super.refreshActivit();

    }

    public int getItemPosition() {
        return mItemPosition;
    }

    private void showChange(View now, View view) {
        if (view != null) {
            View v1 = view.findViewById(R.id.ll_schedule_deal);
            v1.setBackgroundColor(Color.argb(0, 0, 0, 0));
            View tv1 = view.findViewById(R.id.tv_name_letter);
            tv1.setBackgroundResource(R.color.contact_item_name);
        }
        if (now != null) {
            hasFocus();
            showFrame(now, mItemPosition);
        }
    }

    private void showFrame(View now, int position) {
        if (now != null) {
            View v1 = now.findViewById(R.id.ll_schedule_deal);
            v1.setBackgroundColor(Color.argb(0, 0, 0, 0));
            View tv1 = now.findViewById(R.id.tv_name_letter);
            tv1.setBackgroundResource(R.color.contact_item_name);

            // Only position 0 highlights the deal area and the name letter; at any other position
            // both stay plain.
            if (position == 0) {
                v1.setBackgroundResource(R.drawable.selector_listview_frame);
                tv1.setBackgroundResource(R.drawable.selector_item_contact_name);
            }

        }

    }
}
