/*
 * Shows a full-screen, frameless invitation screen whose state lives in an InvitationViewModel
 * that this fragment creates and binds into the layout. In initData, four lists are wired to that
 * model's LiveData: company groups, the selected group's contacts, local contacts, and numbers
 * added for invitation. Model events then drive the UI: they move focus, open or close a tip
 * dialog, and close this fragment. Dialog key events go the other way into the model. DEL on
 * key-down removes a digit. On key-up, BACK requests closing and digit keys append a digit.
 * Because initData reads mViewModel, onViewCreated must create and bind the model before calling
 * it.
 */
package com.gartanix.mtalk.invitation;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.common.ui.BaseListAdapter;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.CompanyGroupInfo;
import com.gartanix.mtalk.databinding.ActivityInvitationBinding;
import com.gartanix.mtalk.dialog.BaseDialogFragment;

import java.util.HashMap;

public class InvitationDialogFragment extends BaseDialogFragment<ActivityInvitationBinding> {
    /**
     * The model used by every adapter and observer here is this one, not the one passed to the
     * constructor.
     */
    private InvitationViewModel mViewModel;
    /**
     * Holds at most one tip dialog at a time; dismissInvitationDialog closes it and clears the
     * reference.
     */
    private BaseDialogFragment mInvitationTipDialog;

    public InvitationDialogFragment(@LayoutRes int layoutRes, AndroidViewModel aViewModel) {
        super(layoutRes, aViewModel);
        // Set in the constructor so the full-screen style is in place before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFullScreen);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh instance is made each time the view is created, so its lists, input and add list
        // start over with each view.
        mViewModel = new InvitationViewModel(requireActivity().getApplication());
        //23 为布局中 ViewModel 的数据绑定变量 id
        mViewDataBinding.setVariable(23, mViewModel);

        initData();

        // Routes dialog key events by action; actions other than up and down are left unhandled by
        // returning false.
        requireDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onKeyUp(keyCode, event);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onKeyDown(keyCode, event);
            }
            return false;
        });
    }

    /**
     * Builds one adapter per list and registers all observers. It calls start(true) last, which
     * turns on invitation mode and fills the group and local lists.
     */
    protected void initData() {
        //3、4 为列表项的数据绑定变量 id，12 为焦点上移控件的数据绑定变量 id
        BaseListAdapter companyGroupAdapter = new BaseListAdapter(R.layout.item_invitation_company_group, 3, mViewModel, 23, null, new DiffUtil.ItemCallback<CompanyGroupInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull CompanyGroupInfo oldItem, @NonNull CompanyGroupInfo newItem) {
                // Groups are matched by name. Their contents count as changed only when the
                // selected flag flips, so selecting a group rebinds just the old and new selected
                // rows.
                return TextUtils.equals(oldItem.getName(), newItem.getName());
            }

            @Override
            public boolean areContentsTheSame(@NonNull CompanyGroupInfo oldItem, @NonNull CompanyGroupInfo newItem) {
                return oldItem.isSelected() == newItem.isSelected();
            }
        });
        initRecyclerView(mViewDataBinding.rvCompanyGroup, companyGroupAdapter);
        // Every attached child calls setCompanyGroupLoad, but the model only acts on the first
        // call.
        mViewDataBinding.rvCompanyGroup.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                //有子项添加到列表
                mViewModel.setCompanyGroupLoad(true);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        // Rows of the group-contact list move focus up to button4. The local list below uses
        // button5, and the add list has no such mapping.
        HashMap<Integer, Integer> focusUpIdMap = new HashMap<>();
        focusUpIdMap.put(12, R.id.button4);
        BaseListAdapter groupContactAdapter = new BaseListAdapter(R.layout.item_contact, 4, mViewModel, 23, focusUpIdMap, new DiffUtil.ItemCallback<InvitationContact>() {
            @Override
            public boolean areItemsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                // Contacts are matched by number and compared only by drawable. The model swaps
                // the drawable when a number is added or removed, and that swap is what makes a
                // row rebind.
                return TextUtils.equals(oldItem.getNumber(), newItem.getNumber());
            }

            @Override
            public boolean areContentsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                return oldItem.getDrawableId() == newItem.getDrawableId();
            }
        });
        initRecyclerView(mViewDataBinding.rvCompanyContact, groupContactAdapter);

        HashMap<Integer, Integer> focusUpIdMap2 = new HashMap<>();
        focusUpIdMap2.put(12, R.id.button5);
        BaseListAdapter localContactAdapter = new BaseListAdapter(R.layout.item_contact, 4, mViewModel, 23, focusUpIdMap2, new DiffUtil.ItemCallback<InvitationContact>() {
            @Override
            public boolean areItemsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                return TextUtils.equals(oldItem.getNumber(), newItem.getNumber());
            }

            @Override
            public boolean areContentsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                return oldItem.getDrawableId() == newItem.getDrawableId();
            }
        });
        initRecyclerView(mViewDataBinding.rvContact, localContactAdapter);

        BaseListAdapter addContactAdapter = new BaseListAdapter(R.layout.item_contact, 4, mViewModel, 23, null, new DiffUtil.ItemCallback<InvitationContact>() {
            @Override
            public boolean areItemsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                return TextUtils.equals(oldItem.getNumber(), newItem.getNumber());
            }

            @Override
            public boolean areContentsTheSame(@NonNull InvitationContact oldItem, @NonNull InvitationContact newItem) {
                return oldItem.getDrawableId() == newItem.getDrawableId();
            }
        });
        initRecyclerView(mViewDataBinding.rvAddContact, addContactAdapter);
        // Gives rows inserted into the add list a 700 ms add animation.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(700);
        mViewDataBinding.rvAddContact.setItemAnimator(itemAnimator);

        mViewModel.getCompanyPlaceGroup().observe(getViewLifecycleOwner(), companyGroupAdapter::submitList);

        mViewModel.getGroupContact().observe(getViewLifecycleOwner(), groupContactAdapter::submitList);

        mViewModel.getLocalContact().observe(getViewLifecycleOwner(), localContactAdapter::submitList);

        // The model inserts new entries at index 0, so the list scrolls to the top to show the
        // newest one.
        mViewModel.getAddContact().observe(getViewLifecycleOwner(), list -> {
            addContactAdapter.submitList(list);
            mViewDataBinding.rvAddContact.smoothScrollToPosition(0);
        });

        // Removals publish the full remaining add list through a separate LiveData into the same
        // adapter, which skips the scroll-to-top done on adds.
        mViewModel.getDeleteContact().observe(getViewLifecycleOwner(), addContactAdapter::submitList);

        // Runs only when the input becomes empty, either after the last digit is deleted or after
        // a typed number has been added.
        mViewModel.getDialDelEnabled().observe(getViewLifecycleOwner(), enable -> {
            if (!enable) {
                //没有输入号码，自动把焦点放到右侧第一个
                mViewDataBinding.view4.button7.requestFocus();
            }
        });

        // The emitted value is not checked. Each emission closes any open tip and opens a new one
        // that shares this model.
        mViewModel.getShowInvitationTipDialog().observe(getViewLifecycleOwner(), show -> {
            dismissInvitationDialog();
            mInvitationTipDialog = new BaseDialogFragment<>(R.layout.dialog_tip, mViewModel);
            mInvitationTipDialog.show(requireActivity());
        });

        mViewModel.getCompanyContactRequestFocus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean focus) {
            }
        });

        // Closing the tip and closing this fragment are separate signals; confirmInvitation emits
        // both.
        mViewModel.getDialogDismiss().observe(getViewLifecycleOwner(), dismiss -> dismissInvitationDialog());
        mViewModel.getFinishInvitationUI().observe(getViewLifecycleOwner(), finish -> InvitationDialogFragment.this.dismissAllowingStateLoss());

        mViewModel.start(true);
    }

    /**
     * Sets a vertical linear layout and makes the RecyclerView itself unfocusable, so focus lands
     * on its rows instead.
     */
    public void initRecyclerView(RecyclerView recyclerView, BaseListAdapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    /**
     * Safe to call repeatedly; it does nothing once the reference is null.
     */
    private void dismissInvitationDialog() {
        if (mInvitationTipDialog != null) {
            mInvitationTipDialog.dismissAllowingStateLoss();
            mInvitationTipDialog = null;
        }
    }

    /**
     * Handles DEL on key-down, so auto-repeated down events delete one digit each. It returns
     * false, so the event is never consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            mViewModel.deleteNumber();
        }

        return false;
    }

    /**
     * BACK is consumed and the model decides whether to finish or show the tip. A digit's value
     * comes from its offset to the base key code, e.g. KEYCODE_7 - KEYCODE_0 = 7.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("AlexTest", "onKeyUp " + keyCode);
        //如果点返回键应退出界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mViewModel.closeInvitationUI();
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            mViewModel.inputNumber(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            mViewModel.inputNumber(keyCode - KeyEvent.KEYCODE_NUMPAD_0);
            return true;
        }

        return false;
    }
}
