/*
 * Shows server entries in a RecyclerView, each as a button labelled with the server address plus a
 * check icon on the currently selected entry. Focusing a row's button enlarges the whole row
 * through AppUtils.scale and turns off clipping on its ancestors so the growth stays visible.
 * Clicking the button forwards the row position and its ServerInfo to the registered
 * OnRecyclerItemClickListener.
 */
package com.gartanix.mtalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.ServerInfo;
import com.gartanix.mtalk.util.AppUtils;

public class BaseAdapter<T> extends ListAdapter<ServerInfo, BaseAdapter.BaseViewHolder> {
    public void setRecyclerItemClickListener(OnRecyclerItemClickListener mOnRecyclerItemClickListener) {
        this.mOnRecyclerItemClickListener = mOnRecyclerItemClickListener;
    }

    public OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public BaseAdapter() {
        // Both callbacks return false, so on every submitList DiffUtil treats each old and new
        // entry as different, and rows are replaced rather than updated in place.
        super(new DiffUtil.ItemCallback<ServerInfo>() {
            @Override
            public boolean areItemsTheSame(ServerInfo oldItem, ServerInfo newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(ServerInfo oldItem, ServerInfo newItem) {
                return false;
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_info, null);
        Button buttonView = (Button) view.findViewById(R.id.btn_server_setting);

        buttonView.setOnFocusChangeListener((v, hasFocus) -> {
            // Clipping is turned off on the parent and grandparent so the enlarged row can draw
            // past its own bounds instead of being cut off by the list or its container.
            if (hasFocus) {
                ((ViewGroup) view.getParent()).setClipChildren(false);
                ((ViewGroup) ((View) view.getParent()).getParent()).setClipChildren(false);
                // The unfocused branch passes the same four values with each pair swapped, so the
                // two calls mirror each other and losing focus undoes the growth.
                AppUtils.scale(view, 1.000f, 1.036f, 1.000f, 1.0244f);
            } else {
                AppUtils.scale(view, 1.036f, 1.000f, 1.0244f, 1.000f);
            }

        });
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.mServerSettingsBtn.setOnClickListener(v -> {
            // The listener is called without a null check, so setRecyclerItemClickListener must
            // run before any row can be clicked; position is the one captured when the row was
            // bound.
            mOnRecyclerItemClickListener.onItemClick(position, getItem(position));
        });
    }


    public interface OnRecyclerItemClickListener {
        void onItemClick(int position, ServerInfo bean2);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public final Button mServerSettingsBtn;

        public final ImageView mCheckedIv;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            mServerSettingsBtn = (Button) itemView.findViewById(R.id.btn_server_setting);

            mCheckedIv = (ImageView) itemView.findViewById(R.id.iv_checked);

        }

        public void bindData(ServerInfo item) {
            mServerSettingsBtn.setText(item.getAddress());
            // Only the entry whose isCurrentSelected is true shows the check icon; GONE rather
            // than INVISIBLE frees its space in the row.
            mCheckedIv.setVisibility(item.isCurrentSelected() ? View.VISIBLE : View.GONE);

        }
    }
}
