/*
 * Popup that shows one contact's avatar, name and formatted number and lets the user dial, join or
 * delete it, reporting the choice as an integer code to a listener. It also toggles the contact's
 * auto-answer flag, pushing each change to the server and two local stores before updating the
 * in-memory item. The host activity is dimmed, and the window is focusable so it takes key input.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.Contact;
import com.gartanix.mtalk.data.source.ContactRepository;
import com.gartanix.mtalk.data.source.local.LocalContactCacheDataSource;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.databinding.PopupwindowDialBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.rtc.MzServerContact;
import com.gartanix.xmpp.entity.UserInfo.request.ContactUpdate;

public class DialPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowDialBinding> {

    ContactInfo item;
    boolean isCompany;

    public DialPopupWindow(Context context, ContactInfo item, boolean isCompany) {
        super(context);
        this.item = item;
        this.isCompany = isCompany;
        // The context is cast to Activity, so the popup must be built from an activity. The value
        // 0.6 is the alpha applied behind it.
        setBackgroundAlpha((Activity) context, 0.6f);
        init();
        setFocusable(true);
    }



    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_dial;
    }

    private void init() {
        // With no contact, nothing is bound and no buttons get listeners.
        if (item == null) {
            return;
        }
        new MyBitmapUtils().disPlay(binding.ivAvatar, ExternData.URL_RES_IMG + "/" + item.getmAvatarID(), item.getNumber(), item.getName());
        binding.tvName.setText(item.getName());
        binding.tvNumber.setText(CommonUtil.formatMzNum(item.getNumber()));
        // The switch state is set before its listener is attached below, so loading the current
        // value sends no update.
        binding.switchAutoAnswer.setChecked(item.getAnswerType() == 1);
        // Each action closes the popup before reporting a code to mListener: tvDial gives 0,
        // tvJoin 1 and tvDelete 2.
        binding.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.onSelect(2);
            }
        });
        binding.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.onSelect(1);
            }
        });
        binding.tvDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.onSelect(0);
            }
        });
        binding.switchAutoAnswer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A toggle goes to the XMPP contact update, the repository's cache source and the
            // local contact source, with the number passed in two argument positions each time.
            // The item then mirrors the toggle as answer type 1 or 0.
            MediaManager.contactUpdateXmpp(new ContactUpdate(item.getName(), item.getNumber(), item.getNumber(), isChecked));
            ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(mContext))
                    .updateContact(new Contact(item.getName(), item.getNumber(), item.getNumber(), isChecked, 2));
            LocalContactSource.getInstance(mContext).update(new MzServerContact(item.getNumber(), item.getName(), isChecked, item.getNumber()));
            item.setAnswerType(isChecked ? 1 : 0);
        });
        // Join is offered only when the contact belongs to a company.
        if (!isCompany) {
            binding.tvJoin.setVisibility(View.GONE);
        }
    }

    OnDialogSelectListener mListener;

    public void setListener(OnDialogSelectListener listener) {
        mListener = listener;
    }

    public interface OnDialogSelectListener {
        void onSelect(int select);
    }
}
