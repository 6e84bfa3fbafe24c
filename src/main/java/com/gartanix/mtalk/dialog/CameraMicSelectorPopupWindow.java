/*
 * Popup that lists camera, microphone and similar options for one setting type and reports the row
 * the user picks. The constructor stores the type and the caller's item list, then calls init.
 * init sets the title from the type and binds each item to a row that is chosen on touch-up or
 * click. selectItem rewrites the selection flags on the shared items, dismisses the popup, then
 * passes the type and row position to the listener.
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
import com.gartanix.mtalk.util.AppUtils;

import java.util.List;

public class CameraMicSelectorPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowCameraMicBinding> {
    List<Item> datas;
    int type;
    OnSelectListener mListener;

    public CameraMicSelectorPopupWindow(Context mContext, int type, List<Item> datas) {
        super(mContext);
        this.type = type;
        this.datas = datas;
        init();
    }

    public void setListener(OnSelectListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_camera_mic;
    }

    private void init() {
        // Types 0 through 5 each set a title; any other type leaves the title as the layout
        // defines it.
        if (type == 0) {//camera
            b.tvListType.setText(R.string.camera);
        } else if (type == 1) {
            b.tvListType.setText(R.string.mic);
        } else if (type == 2) {
            b.tvListType.setText(R.string.orator);
        } else if (type == 3) {
            b.tvListType.setText(R.string.setting_video_render_mode);
        }else if (type == 4) {
            b.tvListType.setText(R.string.camera_mirror);
        }else if (type == 5) {
            b.tvListType.setText(R.string.echo_cancellation);
        }
        b.rvNameList.setLayoutManager(new LinearLayoutManager(mContext));
        b.rvNameList.setAdapter(new BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_camera_mic, datas) {
            @Override
            protected void convert(BaseViewHolder helper, Item item) {
                if (item != null) {
                    helper.setText(R.id.tv_name, item.name);
                    helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // Only the up event is consumed, so focus handling still runs and the
                            // click handler does not select the row a second time.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                selectItem(helper);
                            }
                            return event.getAction() == MotionEvent.ACTION_UP;
                        }
                    });
                    // iv_checkbox shows on rows without more, and iv_more shows only on a row that
                    // has more and is selected.
                    helper.itemView.setSelected(item.selection);
                    helper.setVisible(R.id.iv_checkbox, !item.more);
                    helper.setVisible(R.id.iv_more, item.more && item.selection);
                }
                // A row that already has focus when it is bound is enlarged here, because the
                // focus listener below reacts only to later focus changes.
                if (helper.itemView.hasFocus()) {
                    AppUtils.scale(helper.itemView, 1.0f, 1.036f, 1.0f, 1.0244f);
                }
                // enlarge the focused item slightly, restore it when focus leaves
                helper.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                    if (hasFocus) {
                        AppUtils.scale(view, 1.0f, 1.036f, 1.0f, 1.0244f);
                    } else {
                        AppUtils.scale(view, 1.036f, 1.0f, 1.0244f, 1.0f);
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
        setBackgroundAlpha((Activity) mContext, 0.2f);
    }

    private void selectItem(BaseViewHolder helper) {
        // Only the item at the chosen layout position keeps selection set to true, and every other
        // item is cleared. These flags live on the caller's Item objects, so the caller sees the
        // new state.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).selection = (helper.getLayoutPosition() == i);
        }
        dismiss();
        // The listener is called after dismiss, with the same layout position that set the
        // selection flags.
        if (mListener != null) {
            mListener.onPopSelectListener(type, helper.getLayoutPosition());
        }
    }

    public interface OnSelectListener {
        void onPopSelectListener(int type, int position);
    }

    /**
     * Data for one row. The row displays name, selection and more decide which icons show, and tag
     * can carry any object for the caller. nameId is not read in this file.
     */
    public static class Item {
        public Object tag;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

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

        public int nameId;
        public String name;
        public boolean selection;
        public boolean more;
    }
}
