/*
 * Popup that lists Item names vertically under an optional title and reports the chosen position
 * to an OnSelectListener. The constructor stores the title and list, binds the views through init,
 * and sets the background alpha to 0.1 on the host, so the context must be an Activity. Choosing a
 * row, by touch-up or click, sets the selection flag of exactly that item in the shared list,
 * dismisses the popup, then notifies the listener. Rows ask for focus as they bind, which lets key
 * navigation start on the first or the selected row.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.PopupwindowCameraMicBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;

import java.util.List;

public class SelectorPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowCameraMicBinding> {

    private int mTitleId;
    /**
     * The caller's list object itself; selectItem rewrites its selection flags.
     */
    List<Item> mDataList;
    OnSelectListener mListener;

    public SelectorPopupWindow(Context context, int titleId, List<Item> deviceNameList) {
        super(context);
        this.mTitleId = titleId;
        this.mDataList = deviceNameList;
        init();
        setBackgroundAlpha((Activity) mContext, 0.1f);
    }

    public void setListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    private void init() {
        // A title id of -1 hides the title view; any other value is used as a string resource id.
        if (mTitleId == -1) {
            binding.tvListType.setVisibility(View.GONE);
        } else {
            binding.tvListType.setText(mTitleId);
        }

        binding.rvNameList.setLayoutManager(new LinearLayoutManager(mContext));

        binding.rvNameList.setAdapter(new BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_camera_mic, mDataList) {
            @Override
            protected void convert(BaseViewHolder helper, Item item) {
                // Row 0 requests focus, and then any selected row requests it again; the latest
                // request wins, so a selected row bound after row 0 ends up focused.
                if (helper.getAdapterPosition() == 0) {
                    helper.itemView.requestFocus();
                }
                // A null item gets no text, selection state or touch handler, but still gets the
                // click listener below.
                if (item != null) {
                    helper.setText(R.id.tv_name, item.name);
                    if (item.selection) {
                        helper.itemView.requestFocus();
                    }

                    helper.itemView.setSelected(item.selection);
                    helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                selectItem(helper);
                                // The touch-up is consumed so the click listener does not run too.
                                return true;
                            }
                            // Other events go on to normal handling.
                            return false;
                        }
                    });

                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectItem(helper);
                    }
                });
            }
        });
    }

    /**
     * Sets selection to true only for the item at the row's layout position and false for all
     * others. For example, tapping row 2 of four leaves flags false, false, true, false. It then
     * dismisses and calls the listener with 0 as the first argument and that position as the
     * second.
     */
    private void selectItem(BaseViewHolder v) {
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).selection = (v.getLayoutPosition() == i);
        }
        dismiss();
        if (mListener != null) {
            mListener.onPopSelectListener(0, v.getLayoutPosition());
        }
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_camera_mic;
    }

    public interface OnSelectListener {
        void onPopSelectListener(int titleId, int position);
    }

    /**
     * Row data; the list displays name and uses selection for the row's selected state and focus.
     */
    public static class Item {
        public Item(String name, boolean selection) {
            this.name = name;
            this.selection = selection;
        }

        public Item(String name, boolean selection, boolean more) {
            this.name = name;
            this.selection = selection;
            this.more = more;
        }

        public Item(int nameId, boolean selection) {
            this.nameId = nameId;
            this.selection = selection;
        }

        public String name;
        public int nameId;
        public boolean selection;
        public boolean more;
    }
}
