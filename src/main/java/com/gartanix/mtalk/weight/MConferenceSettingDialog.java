/*
 * Wraps an AlertDialog showing a conference panel: a participant list with "all" and "mic open"
 * tabs, a search box, a host-only control page and a hide-window switch. The constructor stores
 * the user list and splits off members whose mic is open. show() inflates the layout and wires the
 * controls, and must run before dismiss, setOnDismissListener, getData or setDatas, which use
 * objects it creates. Tab clicks, search edits and setDatas all go through search(), which decides
 * what the adapter lists. The action buttons and the switch report to the OnClickListener with a
 * code from 2 to 5, so that listener should be set before show().
 */
package com.gartanix.mtalk.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.RoomControlAdapter;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.rtc.transfer.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MConferenceSettingDialog implements View.OnClickListener {

    private  OnClickEvent mOnClickEvent;
    private Context mContext;
    /**
     * Ids of the two page selectors; show() makes this object their click listener, and onClick
     * swaps the visible page.
     */
    private final int[] mBtnId = {R.id.itv_general_setting, R.id.itv_host};
    private RelativeLayout mGeneralSettingRl;//通用设置
    private RelativeLayout mHostConferenceRl;//主持会议
    /**
     * Initial state of the hide-window switch, given by the caller; the dialog never writes it
     * back, and a changed value is only reported through the listener.
     */
    private boolean mHideWindow;
    /**
     * When false, show() hides the general settings page.
     */
    private  boolean mShowWindowControl;
    private  Switch mHideWindowCB;
    private  PopupWindow mPopupWindow;
    private  AlertDialog mAlertDialog;
    private OnClickListener mOnClickListener;
    private RoomControlAdapter mRoomControlAdapter;
    private List<RoomUserInfo> mDatas;
    /**
     * Users from mDatas whose mic is not closed, rebuilt by updateData; the same list object is
     * cleared and refilled each time, so it holds no stale entries.
     */
    private final List<RoomUserInfo> mOpenedMembers;
    private Button mMicOpenedTab;
    private Button mAllTab;
    private EditText mSearchEt;
    /**
     * The host page is shown only when this is true and mRoomChat is true; see show().
     */
    private final boolean mIsHost;
    private final boolean mIsManager;
    /**
     * Stays true for the full constructor; the short constructor sets it false, so the host page
     * is hidden there whatever the host flag.
     */
    private boolean mRoomChat=true;

    /**
     * users may be null: updateData then leaves both lists empty, and show() keeps the layout's
     * own tab labels.
     */
    public MConferenceSettingDialog(Context context, boolean mHideWindows, boolean isHost, boolean isManager,boolean showWindowControl, List<RoomUserInfo> users) {
        mContext = context;
        mHideWindow =mHideWindows;
        mIsHost=isHost;
        mIsManager=isManager;
        mShowWindowControl=showWindowControl;
        mOpenedMembers=new ArrayList<>();
        updateData(users);
    }
    /**
     * Delegates with host and manager flags false and no users, then turns off room-chat mode; the
     * order is harmless because updateData does not read mRoomChat.
     */
    public MConferenceSettingDialog(Context context, boolean mHideWindows, boolean showWindowControl) {
        this(context,mHideWindows,false,false,showWindowControl,null);
        mRoomChat=false;
    }

    public void show() {
        mAlertDialog = AppUtils.getDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.conference_setting, null);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setBackgroundDrawable(null);
        // Width and height come from dimension resources; setAttributes is what applies the
        // changed params to the dialog window.
        WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.x650);
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.x400);
        mAlertDialog.getWindow().setAttributes(layoutParams);
        for (int id : mBtnId) {
            view.findViewById(id).setOnClickListener(this);
        }
        mGeneralSettingRl = view.findViewById(R.id.rl_general_setting);
        mHostConferenceRl = view.findViewById(R.id.rl_host_conference);
        mHideWindowCB = view.findViewById(R.id.cb_hide_window);
        mHideWindowCB.setChecked(mHideWindow);
        MImageTextView hostView = view.findViewById(R.id.itv_host);
        // Without room chat or host rights, the host selector and host page are removed and the
        // general page is made the visible one.
        if (!mRoomChat || !mIsHost) {
            //隐藏 主持会议按钮
            hostView.setVisibility(View.GONE);
            mHostConferenceRl.setVisibility(View.GONE);
            mGeneralSettingRl.setVisibility(View.VISIBLE);
        }
        // The general-settings selector is hidden in every case; the general page itself is hidden
        // only when window control is off.
        view.findViewById(R.id.itv_general_setting).setVisibility(View.GONE);
        if (!mShowWindowControl){
            view.findViewById(R.id.itv_general_setting).setVisibility(View.GONE);
            mGeneralSettingRl.setVisibility(View.GONE);
        }
        ListView listView = view.findViewById(R.id.lv_participant);
        // A new adapter is made on each show(), starting from the full list and taking the item
        // listener set so far; calling setOnClickListener afterwards does not reach this adapter.
        mRoomControlAdapter = new RoomControlAdapter(mContext);
        mRoomControlAdapter.setData(mDatas);
        mRoomControlAdapter.setOnItemClickListener(mOnClickListener);
        listView.setAdapter(mRoomControlAdapter);
        listView.setItemsCanFocus(true);
        Button settingBtn = view.findViewById(R.id.btn_conference_setting);
        Button conferenceBtn = view.findViewById(R.id.btn_conference_mute);
        Button modeBtn = view.findViewById(R.id.btn_conference_mode);
        mSearchEt= view.findViewById(R.id.et_search);
        settingBtn.setOnClickListener(this);
        conferenceBtn.setOnClickListener(this);
        modeBtn.setOnClickListener(this);
        RelativeLayout hideWindowsLayout=view.findViewById(R.id.rl_hide_windows);
        // Every edit of the search text re-filters through search(), using the current tab.
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //搜索
                search();
            }
        });
        // Clearing these flags lets the dialog window take focus and soft input, and the keyboard
        // is asked to appear when the window opens.
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mAllTab =  view.findViewById(R.id.btn_tab_all);
        // The All tab starts selected, so search() lists mDatas until the other tab is chosen.
        mAllTab.setSelected(true);
        mMicOpenedTab =  view.findViewById(R.id.btn_tab_mic_opened);
        mAllTab.setOnClickListener(this);
        mMicOpenedTab.setOnClickListener(this);
        if(mDatas!=null){
            // Labels carry counts, e.g. 5 users of whom 2 have mic open give the join label with
            // "(5)" and the not-muted label with "(2)".
            mMicOpenedTab.setText(mContext.getText(R.string.chat_not_muted)+"("+mOpenedMembers.size()+")");
            mAllTab.setText(mContext.getText(R.string.chat_room_join)+"("+mDatas.size()+")");
        }
        // A D-pad centre release on the hide-window row clicks its Switch, assumed to be the row's
        // third child (index 2); returning false lets the row handle the key as usual too.
        hideWindowsLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode ==KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ViewGroup parent = (ViewGroup)v;
                        Switch switchButton = (Switch) parent.getChildAt(2);
                        switchButton.performClick();
                    }
                }
                return false;
            }
        });
        Switch hideWindowSwitch = (Switch) hideWindowsLayout.getChildAt(2);
        hideWindowSwitch.setChecked(mHideWindow);
        hideWindowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reports code 5 with 1 if the switch is now checked, else 0; mOnClickListener
                    // must be set before the switch is clicked.
                    mOnClickListener.onClick(hideWindowSwitch, hideWindowSwitch.isChecked() ? 1 : 0, 5);
            }
        });
    }

    /**
     * Valid only after show(), which creates mAlertDialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mAlertDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Acts on the given activity's window, not on this dialog: alpha 0 makes it fully transparent,
     * and the dim-behind flag is added.
     */
    public static void lucencyBackground(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }


    public void dismiss() {
        mAlertDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        // Page selectors swap visibility; tab buttons flip their selection and then re-filter; the
        // three action buttons forward codes 2, 3 and 4 with 0 as the second argument.
        switch (view.getId()) {
            case R.id.itv_general_setting:
                //通用设置
                mGeneralSettingRl.setVisibility(View.VISIBLE);
                mHostConferenceRl.setVisibility(View.GONE);
                break;
            case R.id.itv_host:
                mHostConferenceRl.setVisibility(View.VISIBLE);
                mGeneralSettingRl.setVisibility(View.GONE);
                break;
            case R.id.btn_tab_all:
                mAllTab.setSelected(true);
                mMicOpenedTab.setSelected(false);
                search();
                break;
            case R.id.btn_tab_mic_opened:
                mAllTab.setSelected(false);
                mMicOpenedTab.setSelected(true);
                search();
                break;
            case R.id.btn_conference_setting:
                mOnClickListener.onClick(view, 0, 2);
                break;
            case R.id.btn_conference_mute:
                mOnClickListener.onClick(view, 0, 3);
                break;
            case R.id.btn_conference_mode:
                mOnClickListener.onClick(view, 0, 4);
                break;
            // Clicking the row passes the click to its third child, the Switch, whose own listener
            // then reports code 5.
            case R.id.rl_hide_windows:
                ViewGroup parent = (ViewGroup) view;
                Switch buttonHide = (Switch) parent.getChildAt(2);
                buttonHide.performClick();
                break;
        }
    }


    public void setOnClickEvent(OnClickEvent onClickEvent) {
        mOnClickEvent = onClickEvent;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Returns the adapter's current list, which search() may have set to the full list, to the
     * mic-open subset or to a filtered list.
     */
    public List<RoomUserInfo> getData() {
        return mRoomControlAdapter.getDatas();
    }

    public void setOrderNumbers(List<String> orderNumbers) {
        Log.d("排序后","  setOrderNumbers.........11111.orderNumbers="+orderNumbers);
    }
    /**
     * Needs show() first, because search() and the tab labels use views created there; the counts
     * and the filter are refreshed with the current tab and search text.
     */
    public void setDatas(List <RoomUserInfo> users){
        updateData(users);
        search();
        mMicOpenedTab.setText(mContext.getText(R.string.chat_not_muted)+"("+mOpenedMembers.size()+")");
        mAllTab.setText(mContext.getText(R.string.chat_room_join)+"("+mDatas.size()+")");
    }
    /**
     * Keeps the caller's list by reference and rebuilds the mic-open subset; null leaves that
     * subset empty.
     */
    private void updateData(List <RoomUserInfo> users){
        mDatas=users;
        mOpenedMembers.clear();
        if(mDatas==null){
            return;
        }
        for(RoomUserInfo user:mDatas){
            if(!user.isCloseMic()){
                mOpenedMembers.add(user);
            }
        }
    }
    /**
     * Empty search text lists the selected tab's users. Any other text filters the full list,
     * whatever the tab: a user matches if the number contains the text exactly, or if the nickname
     * contains it ignoring case. For example, the key "ab" matches the nickname "ABC".
     */
    private void search(){
        String key=mSearchEt.getText().toString();
        if(key.equals("")){
            if(mAllTab.isSelected()){
                mRoomControlAdapter.setData(mDatas);
            }else{
                mRoomControlAdapter.setData(mOpenedMembers);
            }
        }else{
            List<RoomUserInfo> cache=new ArrayList<>();
            // A null mDatas is treated as empty, so the filter yields an empty list.
            for(RoomUserInfo user:mDatas==null?new ArrayList<RoomUserInfo>():mDatas){
                if( user.getNumber().contains(key) || user.getNickName().toLowerCase().contains(key.toLowerCase())){
                    cache.add(user);
                }
            }
            mRoomControlAdapter.setData(cache);
        }
    }

    /**
     * view is the control that was used; isAll carries 0 or the switch state; checkStatus is the
     * action code, and this class sends 2 to 5.
     */
    public interface OnClickListener {
        void onClick(View view, int isAll, int checkStatus);
    }
    public interface OnClickEvent{
        void onClick(int ExpressionAll_check,boolean openMic_check,
                     boolean openCamera_check, boolean ancPermission_check,
                     boolean twoStepPwdLock_check, boolean roomPwdLock_check,
                     boolean roomPlayVoice_check, boolean roomDelAll_check);
    }
    /**
     * Builds a second, smaller dialog with five rows. Each row has its title and tip at children 0
     * and 1, and gets the shared key listener, which toggles the Switch at child 2.
     */
    private void showSetting(){
       final AlertDialog dialog = AppUtils.getDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.conference_setting_1, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.x500);
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.x280);
        dialog.getWindow().setAttributes(layoutParams);
        RelativeLayout layout1=dialog.findViewById(R.id.rl_1);
        RelativeLayout layout2=dialog.findViewById(R.id.rl_2);
        RelativeLayout layout3=dialog.findViewById(R.id.rl_3);
        RelativeLayout layout4=dialog.findViewById(R.id.rl_4);
        RelativeLayout layout5=dialog.findViewById(R.id.rl_5);
        ((MTextView)layout1.getChildAt(0)).setText(R.string.conference_setting_all_permission);
        ((MTextView)layout1.getChildAt(1)).setText(R.string.conference_setting_all_permission_tip);
        ((MTextView)layout2.getChildAt(0)).setText(R.string.conference_setting_room_lock);
        ((MTextView)layout2.getChildAt(1)).setText(R.string.conference_setting_room_lock_tip);
        ((MTextView)layout3.getChildAt(0)).setText(R.string.conference_setting_room_mute);
        ((MTextView)layout3.getChildAt(1)).setText(R.string.conference_setting_room_mute_tip);
        ((MTextView)layout4.getChildAt(0)).setText(R.string.conference_setting_play_music);
        ((MTextView)layout4.getChildAt(1)).setText(R.string.conference_setting_play_music_tip);
        ((MTextView)layout5.getChildAt(0)).setText(R.string.conference_setting_ps_lock);
        ((MTextView)layout5.getChildAt(1)).setText(R.string.conference_setting_ps_lock_tip);
        layout1.setOnKeyListener(mOnKeyListener);
        layout2.setOnKeyListener(mOnKeyListener);
        layout3.setOnKeyListener(mOnKeyListener);
        layout4.setOnKeyListener(mOnKeyListener);
        layout5.setOnKeyListener(mOnKeyListener);


    }

    /**
     * Unlike the hide-window row, this toggles the Switch directly with setChecked, so no click
     * listener on the Switch runs; returning false lets the key continue to the row.
     */
    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode ==KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ViewGroup parent = (ViewGroup)v;
                    Switch switchButton = (Switch) parent.getChildAt(2);
                    switchButton.setChecked(!switchButton.isChecked());
                }
            }
            return false;
        }
    };

}
