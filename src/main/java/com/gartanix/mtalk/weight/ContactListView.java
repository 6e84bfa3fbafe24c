/*
 * A list view that tracks a column inside the selected row: 0 is the row itself and 1 its call
 * button. Left and right key presses move between columns and are consumed while a move is
 * possible; at either edge they fall through to the parent list. Gaining focus picks the starting
 * column from the focus direction. refreshActivit repaints the previously selected row in its
 * plain state and the current row with the highlight for the current column. getItemPosition lets
 * callers act on the chosen column.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;

/**
 * 支持方向键的listview
 */
public class ContactListView extends MyListView1 {

    //item的选择
    private int mItemPosition = 0;
    /**
     * Columns per row; positions run from 0 to mCount - 1.
     */
    private int mCount = 2;

    public ContactListView(Context context) {
        super(context);
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // FOCUS_LEFT means focus moved leftward into the list, so it starts on the rightmost
            // column (1 with mCount 2). Right or down entry starts at column 0, and FOCUS_UP keeps
            // the previous column.
            if (direction == FOCUS_LEFT) {
                mItemPosition = mCount - 1;
            } else if (direction == FOCUS_RIGHT
                    || direction == FOCUS_DOWN) {
                mItemPosition = 0;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so the matching ACTION_UP always goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mItemPosition > 0) {
                AppUtils.playSoundEffect(getContext());
                mItemPosition--;
                // Returning true keeps focus in the list; at column 0 a left press falls through
                // to super instead.
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mItemPosition < mCount - 1) {
                AppUtils.playSoundEffect(getContext());
                mItemPosition++;
                return true;
            }
        }
        // Column changes above do not repaint anything; the highlight updates only when
        // refreshActivit runs.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void refreshActivit() {
        // Repaints before the superclass refresh, using mLastSelectView as it stands at that
        // moment.
        showChange(getSelectedView(), mLastSelectView);
        super.refreshActivit();
    }

    /**
     * return item position
     */
    public int getItemPosition() {
        return mItemPosition;
    }

    private void showChange(View view, View viewLast) {
        if (viewLast != null) {
            viewLast.findViewById(R.id.rl_item_contact_call).setVisibility(View.GONE);
            viewLast.findViewById(R.id.ll_contact_deal).setBackgroundColor(Color.argb(0, 0, 0, 0));
            viewLast.findViewById(R.id.tv_name_letter).setBackgroundResource(R.color.contact_item_name);
        }
        if (view != null) {
            // The call area is shown only while the list holds focus, but the column frame is
            // still drawn on the selected row.
            if (hasFocus()) {
                view.findViewById(R.id.rl_item_contact_call).setVisibility(View.VISIBLE);
            }
            showFrame(view, mItemPosition);
        }
    }

    private void showFrame(View view, int item) {
        if (view != null) {
            // Resets every highlightable part first, so the switch only paints the chosen column;
            // any value other than 0 or 1 leaves the row fully reset.
            view.findViewById(R.id.rl_item_contact_call).setBackgroundColor(Color.argb(0, 0, 0, 0));
            view.findViewById(R.id.ll_contact_deal).setBackgroundColor(Color.argb(0, 0, 0, 0));
            view.findViewById(R.id.tv_name_letter).setBackgroundResource(R.color.contact_item_name);
            view.findViewById(R.id.btn_item_contact_call).setBackgroundResource(R.drawable.contact_call);
            switch (item) {
                case 0://列表项
                    view.findViewById(R.id.ll_contact_deal).setBackgroundResource(R.drawable.selector_listview_frame);
                    view.findViewById(R.id.tv_name_letter).setBackgroundResource(R.drawable.selector_item_contact_name);
                    break;
                case 1://呼叫按钮
                    view.findViewById(R.id.rl_item_contact_call).setBackgroundResource(R.drawable.selector_listview_frame);
                    view.findViewById(R.id.btn_item_contact_call).setBackgroundResource(R.drawable.contact_call_selected);
                    break;
            }
        }

    }

}
