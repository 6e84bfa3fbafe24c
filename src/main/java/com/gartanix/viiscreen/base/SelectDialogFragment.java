/*
 * Shows a list of SelectItem choices in a StandardDialogFragment layout that holds a recycler view
 * with id recycler_view. The list passed to the constructor feeds a BaseQuickAdapter. It shows
 * each item's name, marks selected rows and enlarges a row slightly while it has focus. Clicking a
 * row passes the click to the listener from setOnItemClickListener and then dismisses the dialog.
 * The list is held only in a field, so the no-argument constructor leaves the adapter with a null
 * list.
 */
package com.gartanix.viiscreen.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.model.SelectItem;
import com.gartanix.viiscreen.util.AppUtils;

import java.util.List;

public class SelectDialogFragment extends StandardDialogFragment {
    private List<SelectItem> mSelectItemList;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;

    public SelectDialogFragment() {
        super();
    }

    public SelectDialogFragment(int layoutId, List<SelectItem> list) {
        super(layoutId);
        mSelectItemList = list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows use the item_select layout, which must contain tv_name.
        BaseQuickAdapter adapter = new BaseQuickAdapter<SelectItem, BaseViewHolder>(R.layout.item_select, mSelectItemList) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void convert(BaseViewHolder helper, SelectItem item) {
                if (item != null) {
                    helper.setText(R.id.tv_name, item.getName());
                    // Setting the selected state lets the row's drawables reflect isSelected.
                    helper.itemView.setSelected(item.isSelected());
                }

                // A row rebound while it already has focus gets the enlarged scale at once, since
                // no focus change will fire for it.
                if (helper.itemView.hasFocus()) {
                    AppUtils.scale(helper.itemView, 1f, 1.036f, 1f, 1.0244f);
                }
                // Gaining focus enlarges the row; losing it runs the same factors in reverse.
                helper.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        AppUtils.scale(v, 1f, 1.036f, 1f, 1.0244f);
                    } else {
                        AppUtils.scale(v, 1.036f, 1f, 1.0244f, 1f);
                    }
                });
            }
        };
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(adapter1, view1, position);
            }
            // Dismisses after every click, even when no listener is set.
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


}
