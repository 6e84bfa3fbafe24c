/*
 * A popup listing strings in a RecyclerView, with one row, mSelectPosition, marked as chosen; when
 * bound, that row takes focus and shows its selection icon. Row clicks and focus changes are
 * forwarded to the OnItemClickListener with the row's current position and text. Focus changes
 * also swap the row's icon and set its text color.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.AiTransItemBean;
import com.gartanix.mtalk.databinding.PopupwindowAiTransBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowAiTransBinding> {

    /**
     * Index of the marked row. It is read when rows are bound and when focus changes, so
     * setSelectPosition shows only on rows bound after the call.
     */
    private int mSelectPosition;
    private final List<String> mList;
    private BaseQuickAdapter<String, BaseViewHolder> mBaseQuickAdapter;

    /**
     * mContext must be an Activity, because it is cast for setBackgroundAlpha, here called with
     * 1f. The given list is the adapter's initial data.
     */
    public RecycleViewPopupWindow(Context mContext, int position, List<String> mList) {
        super(mContext,true);
        this.mSelectPosition = position;
        this.mList = mList;
        setBackgroundAlpha((Activity) this.mContext,1f);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_ai_trans;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
    }

    public void setListener(RecycleViewPopupWindow.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Optional; both callbacks are skipped while it is null.
     */
    private RecycleViewPopupWindow.OnItemClickListener mListener;

    /**
     * Both methods receive the row's layout position as it is when the event fires, not as it was
     * when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, String data);

        void onItemFocusChange(View view, int position, String data);
    }

    private void init() {
        mBaseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string, mList) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                if (helper.getLayoutPosition() == mSelectPosition) {
                    helper.getView(R.id.tv_item_content).requestFocus();
                    helper.setVisible(R.id.ivSelect, true);
                }else {
                    helper.setVisible(R.id.ivSelect, false);
                }
                helper.setText(R.id.tv_item_content, item);
                helper.getView(R.id.tv_item_content).setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(v, helper.getLayoutPosition(), item);
                    }
                });

                // A row is orange only when it is the marked row and has lost focus. For example,
                // with mSelectPosition 2, moving focus from row 2 to row 3 turns row 2 orange and
                // row 3 white.
                helper.getView(R.id.tv_item_content).setOnFocusChangeListener((v, hasFocus) -> {
                    if (mListener != null) {
                        mListener.onItemFocusChange(v, helper.getLayoutPosition(), item);
                    }
                    helper.setImageResource(R.id.ivSelect, hasFocus?R.drawable.ic_choice_unfocus: R.drawable.ic_choice_focus);
                    boolean isOrange = (!hasFocus && helper.getLayoutPosition() == mSelectPosition);
                    helper.setTextColor(R.id.tv_item_content,mContext.getResources().getColor(isOrange?R.color.orange1:R.color.white));
                });
            }
        };
        b.rv.setLayoutManager(new LinearLayoutManager(mContext));
        b.rv.setAdapter(mBaseQuickAdapter);
    }

    /**
     * Replaces the adapter's data without changing mSelectPosition, so the marked index now refers
     * to whatever item sits at that position in the new list.
     */
    public void setNewData(List<String> list){
        mBaseQuickAdapter.setNewData(list);
    }

    /**
     * Resolves each string resource id in res and pairs it with type; an empty array gives an
     * empty list.
     */
    private List<AiTransItemBean> int2String(int type,int[] res){
        List<AiTransItemBean> list = new ArrayList<>(0);
        for (int r : res) {
            list.add(new AiTransItemBean(type,mContext.getResources().getString(r)));
        }
        return list;
    }

}
