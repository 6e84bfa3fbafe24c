/*
 * Draws a text view with a drop-down arrow at its right edge; clicking it opens a popup list of
 * the strings from setData. Picking a row stores its index, shows that string and closes the
 * popup. mIndex and mData are shared by the popup, setData and setIndex, so the index must stay
 * valid for the current array. setData must run before any click or setIndex.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

import java.util.List;

public class MSpinner extends AppCompatTextView {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Scale factor from ScaleUtils; all sizes, including the popup and the arrow, are multiplied
     * by it.
     */
    private final float mScale;
    private PopupWindow mPopupWindow;
    private String[] mData;
    /**
     * Starts at 0, so setData first shows the first entry unless setIndex changed it earlier.
     */
    private int mIndex;


    public MSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mScale = ScaleUtils.getScale(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPopWindow();
            }
        });
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Builds a new ListView and PopupWindow on each call and overwrites mPopupWindow; the item
     * listener dismisses whichever popup was built last.
     */
    public void startPopWindow() {
        ListView view = new ListView(getContext());
        view.setDivider(null);
        view.setSelector(R.drawable.room_chat_control_dialog_bg_selector);
        view.setBackgroundColor(Color.parseColor("#E6E6E6"));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_list_textview_item, mData);
        view.setAdapter(arrayAdapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIndex = position;
                MSpinner.this.setText(mData[mIndex]);
                mPopupWindow.dismiss();
            }
        });

        // Height is one row of 22 scaled pixels per entry; for example, scale 2 and five entries
        // give 44 * 5 = 220 px, so a long list is not capped.
        int height = CommonUtil.floatToInt(22 * mScale) * mData.length;

        // Width is a fixed 202 scaled pixels, not the spinner's width; the final true makes the
        // popup focusable, so D-pad keys reach the list.
        mPopupWindow = new PopupWindow(view, (int) ((200 + 2) * mScale), height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        // Together with the non-null background drawable, a touch outside the popup dismisses it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(this);

    }

    /**
     * Row adapter that creates plain black TextViews and reuses recycled ones, only replacing
     * their text.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private final List<String> mData;

        public SpinnerAdapter(List<String> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                TextView textView = new TextView(parent.getContext());
                view = textView;
                // Text size is given in raw pixels, 8 scaled units, so it follows mScale rather
                // than the user's font scale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * mScale);
                textView.setTextColor(Color.parseColor("#000000"));
            }

            ((TextView) view).setText(mData.get(position));
            return view;
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drop-down arrow at the right edge
        float x = getWidth() - 16 * mScale;
        // The arrow is an equilateral triangle with side 10 and height 8.66 scaled units; it
        // starts 16 units from the right edge and is centered vertically.
        float y = (getHeight() - 8.66f * mScale) / 2;
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x + 10 * mScale, y);
        path.lineTo(x + 5 * mScale, y + 8.66f * mScale);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * mIndex is not reset here, so it must be in range for the new array.
     */
    public void setData(String[] arrays) {
        mData = arrays;
        String text = mData[mIndex];
        setText(text);
    }

    /**
     * Needs setData to have run first, and index must be a valid position in that array.
     */
    public void setIndex(int index) {
        mIndex = index;
        String text = mData[mIndex];
        setText(text);
    }

    public int getIndex() {
        return mIndex;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
