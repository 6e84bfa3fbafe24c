package com.gartanix.common.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.Objects;

/**
 * Data-binding list adapter: each row inflates layoutId and gets its item under variableId, the
 * view model under viewModelId (when not -1), and each focusUpIdMap entry as variable -> view id.
 */
public class BaseListAdapter<T> extends ListAdapter<T, BaseListAdapter.ViewHolder> {
    private final int mLayoutId;
    private final int mVariableId;
    private final Object mViewModel;
    private final int mViewModelId;
    private final Map<Integer, Integer> mFocusUpIdMap;

    public BaseListAdapter(int layoutId, int variableId) {
        this(layoutId, variableId, null, -1, null);
    }

    public BaseListAdapter(int layoutId, int variableId, Object viewModel, int viewModelId, Map<Integer, Integer> focusUpIdMap) {
        this(layoutId, variableId, viewModel, viewModelId, focusUpIdMap, new EqualsDiffCallback<>());
    }

    public BaseListAdapter(int layoutId, int variableId, Object viewModel, int viewModelId,
                           Map<Integer, Integer> focusUpIdMap, @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        mLayoutId = layoutId;
        mVariableId = variableId;
        mViewModel = viewModel;
        mViewModelId = viewModelId;
        mFocusUpIdMap = focusUpIdMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayoutId, parent, false);
        if (mViewModel != null && mViewModelId != -1) {
            binding.setVariable(mViewModelId, mViewModel);
        }
        if (mFocusUpIdMap != null) {
            for (Map.Entry<Integer, Integer> entry : mFocusUpIdMap.entrySet()) {
                binding.setVariable(entry.getKey(), entry.getValue());
            }
        }
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setVariable(mVariableId, getItem(position));
        holder.binding.executePendingBindings();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Items are the same, and unchanged, when equals says so.
     */
    static class EqualsDiffCallback<T> extends DiffUtil.ItemCallback<T> {
        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return Objects.equals(oldItem, newItem);
        }
    }
}
