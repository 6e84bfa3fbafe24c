/*
 * Popup offering two choices, no password or setting a password, with the current one marked
 * according to whether a room join password is stored in the "MTalk" preferences. Choosing a row
 * marks it as the only selection, reports its position to the listener and closes the popup. Rows
 * respond to both touch and click, and the selected row requests focus when it is bound.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.PopupwindowPasswordConfirmBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PasswordConfirmPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowPasswordConfirmBinding> {

    List<Item> datas = new ArrayList<>(2);
    /**
     * This initializer runs after the base constructor, so it relies on mContext having been set
     * there.
     */
    private final SharedPreferences sharedPreferences = mContext.getSharedPreferences("MTalk", Context.MODE_PRIVATE);

    public PasswordConfirmPopupWindow(Context context) {
        super(context);

        // An empty or missing stored password marks index 0 as selected; any stored value marks
        // index 1.
        boolean noPwd = TextUtils.isEmpty(sharedPreferences.getString("setting_room_joinpsw", ""));
        datas.add(new Item(context.getString(R.string.nothing), noPwd));
        datas.add(new Item(context.getString(R.string.set_a_password), !noPwd));
        init();
        // An alpha of 0.2 dims the host behind the popup. The cast requires mContext to be an
        // Activity.
        setBackgroundAlpha((Activity) mContext, 0.2f);
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_password_confirm;
    }

    private void init() {
        binding.rvOptions.setLayoutManager(new LinearLayoutManager(mContext));

        binding.rvOptions.setAdapter(new BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_camera_mic, datas) {
            @Override
            protected void convert(BaseViewHolder helper, Item item) {
                helper.setText(R.id.tv_name, item.name);
                // Focus goes to the selected row so key navigation starts there.
                if(item.selection){
                    helper.itemView.requestFocus();
                }
                helper.setVisible(R.id.iv_checkbox, item.selection);
                helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Selection runs on ACTION_UP. Returning true consumes every touch event,
                        // so the view's own click handling does not run for taps. The click
                        // listener below serves non-touch activation, such as keys.
                        if(event.getAction()== MotionEvent.ACTION_UP){
                            selectItem(helper);
                            v.requestFocus();
                        }
                        return true;
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectItem(helper);
                    }
                });
            }
        });
    }

    private void selectItem(BaseViewHolder helper) {
        // The adapter position is used as the index, so position 1 clears index 0 and selects
        // index 1. The adapter is not refreshed because the popup closes right after.
        for (int index = 0; index < datas.size(); index++) {
            datas.get(index).selection = helper.getAdapterPosition() == index;
        }
        if (null != mListener) {
            mListener.onPopSelectListener(helper.getAdapterPosition());
        }
        dismiss();
    }


    OnSelectListener mListener;

    public void setListener(OnSelectListener listener) {
        mListener = listener;
    }

    public interface OnSelectListener {
        void onPopSelectListener(int index);
    }


    public static class Item {

        public String name;
        public boolean selection;

        public Item(String name, boolean selection) {
            this.name = name;
            this.selection = selection;
        }
    }
}
