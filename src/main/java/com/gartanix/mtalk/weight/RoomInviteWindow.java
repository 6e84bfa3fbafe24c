/*
 * Drives an invitation panel where the user picks contacts or types a number, then reports the
 * collected numbers through OnInviteListener.onInvite. Picks live in a LinkedHashMap keyed by
 * number that all the listeners share. After each change, contactFilter rebuilds the contact list
 * as the candidates minus picked numbers and numbers already in the chat. Typing narrows the
 * candidates through InputMatch.charMatch into contactsTemp, which contactFilter reads. Subclasses
 * display and hide the inflated view through internalShow and internalDismiss.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartanix.mtalk.InputMatch;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.adapter.UserAdapter;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MOnFocusChangeListener;
import com.gartanix.mtalk.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RoomInviteWindow {
    /**
     * A full copy of the contacts; contactFilter draws from it when no search is active.
     */
    private final List<RecordData> mContasts = new ArrayList<>();
    /**
     * Numbers already in the chat. isAllowAdd refuses these.
     */
    private final List<RecordData> mSelectedNums = new ArrayList<>();
    protected View mView;
    private boolean mShow;
    private boolean mShowing;
    protected OnInviteListener mOnInviteListener;

    private final Context mContext;

    public RoomInviteWindow(Context mContext, List<RecordData> contacts, List selectNumbers) {
        this.mContext = mContext;
        // The copy must come first, because contactFilter below clears the contacts list it is
        // given and refills it from this copy.
        mContasts.addAll(contacts);
        mSelectedNums.addAll(selectNumbers);
        // Keyed by number, so picking the same number twice keeps one entry; iteration follows
        // first-pick order.
        final Map<String, RecordData> users = new LinkedHashMap<>();
        contactFilter(users, mSelectedNums, contacts);
        mView = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_invitation, null);
        List<View> focusView = new ArrayList<>();
        ImageView back = mView.findViewById(R.id.back);
        ListView contactList = mView.findViewById(R.id.contact_list);
        ListView selectedList = mView.findViewById(R.id.selected_list);
        ListView chatlist = mView.findViewById(R.id.chat_number_list);
        ImageView inviteCreate = mView.findViewById(R.id.video_invitation);//发起视频呼叫
        Button addUser = mView.findViewById(R.id.add_user);

        EditText number = mView.findViewById(R.id.number_input_box);
        final UserAdapter userAdapter = new UserAdapter(mContext, contacts);
        final UserAdapter selectAdapter = new UserAdapter(mContext, new ArrayList<>(users.values()));
        UserAdapter chatAdapter = new UserAdapter(mContext, selectNumbers);
        chatlist.setFocusable(false);
        chatlist.setAdapter(chatAdapter);
        userAdapter.setIcon(R.drawable.room_chat_add_icon_selector);
        selectAdapter.setIcon(R.drawable.room_chat_add_delete_selector);
        contactList.setAdapter(userAdapter);
        selectedList.setAdapter(selectAdapter);
        //dismiss invite dialog
        back.setOnClickListener(view -> dismiss());
        //back返回键
        back.setOnKeyListener((v, keyCode, event) -> {
            // 19 is D-pad up: with no picks, focus goes up to the number box, otherwise to the
            // video invitation button.
            if (keyCode==19){
                if (selectAdapter.getCount()==0){
                    v.setNextFocusUpId(R.id.number_input_box);
                }else{
                    v.setNextFocusUpId(R.id.video_invitation);
                }
            }else if (keyCode == 4 && event.getAction() == 1) {
                dismiss();
            }
            return false;
        });

        addUser.setOnFocusChangeListener(new MOnFocusChangeListener());
        focusView.add(addUser);
        focusView.add(contactList);
        focusView.add(selectedList);
        focusView.add(back);
        focusView.add(inviteCreate);
        for (View view:focusView){
            if (view == back) {
                continue;
            }
            // Every other focusable control also dismisses on Back release.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == 4 && event.getAction() == 1){
                    dismiss();}
                return false;

            });
        }
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = CommonUtil.unFormatMzNum(number.getText().toString());
                if (!trim.isEmpty()) {
                    //字符匹配
                    contactsTemp = InputMatch.charMatch(mContasts, trim);
                    List<RecordData> contactTemp = new ArrayList<>();
                    // Fills contactTemp with the matches minus picked and in-chat numbers.
                    contactFilter(users, selectNumbers, contactTemp);
                    userAdapter.replaceData(contactTemp);
                    addUser.setFocusable(true);
                    addUser.setEnabled(true);
                } else {
                    contactsTemp = null;
                    contactFilter(users, selectNumbers, contacts);
                    userAdapter.replaceData(contacts);
                    // With empty input there is no number to add, so the add button is disabled.
                    addUser.setFocusable(false);
                    addUser.setEnabled(false);
                }
            }
        });
        number.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == 4 && event.getAction() == 1) {
                // Back acts as backspace here, deleting the character before the cursor; only at
                // the start of the box does it close the panel. Returning true stops Back from
                // going further.
                int selectionStart = number.getSelectionStart();
                if (selectionStart!=0){
                    number.getText().delete(selectionStart-1,selectionStart);
                }else{
                    dismiss();
                }
                return true;
            }
            return false;
        });

        contactList.setOnItemClickListener((parent, view, position, id) -> {
            int prevSize = users.size();
            String key = userAdapter.getItem(position).getNumber();
            // isAllowAdd rejects only numbers already in the chat; a number already picked is
            // overwritten under the same key.
            if (isAllowAdd(prevSize, key)) {
                users.put(userAdapter.getItem(position).getNumber(), userAdapter.getItem(position));
                selectAdapter.replaceData(new ArrayList<>(users.values()));
                inviteCreate.setFocusable(true);
            }
            // The rebuild drops the newly picked number from the contact list.
            contactFilter(users, selectNumbers, contacts);
            userAdapter.replaceData(contacts);
        });

        selectedList.setOnItemClickListener((parent, view, position, id) -> {
            // Removing a pick and rebuilding brings the number back into the list if the current
            // source contains it.
            users.remove(selectAdapter.getItem(position).getNumber());
            selectAdapter.replaceData(new ArrayList<>(users.values()));
            if (users.size() == 0) {
                inviteCreate.setFocusable(false);
            }
            contactFilter(users, selectNumbers, contacts);
            userAdapter.replaceData(contacts);
        });

        addUser.setOnClickListener(v -> {
            String text = number.getText().toString();
            text = CommonUtil.unFormatMzNum(text);
            int preSize = users.size();

            if (isAllowAdd(preSize, text)) {
                users.put(text, new RecordData(text, ""));
                selectAdapter.replaceData(new ArrayList<>(users.values()));
                inviteCreate.setFocusable(true);
                // Clearing the box triggers afterTextChanged, which resets contactsTemp and
                // disables the add button.
                number.setText("");
                contactFilter(users, selectNumbers, contacts);
                userAdapter.replaceData(contacts);
            } else {
                ToastUtils.showToast(mContext, R.string.contact_repeat_tip);
            }
        });
        inviteCreate.setOnClickListener(v -> {
            if (!users.isEmpty()) {
                String[] numbers = new String[users.size()];
                // Reads the numbers back from selectAdapter, which was last given users.values(),
                // so it has the same count in the same order.
                for (int i = 0; i < users.size(); i++) {
                    RecordData record = selectAdapter.getItem(i);
                    numbers[i] = record.getNumber();
                }
                mOnInviteListener.onInvite(numbers);
                dismiss();
            }
        });
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        // Repeated show calls are ignored until dismiss() runs.
        internalShow();
    }

    private List<RecordData> contactsTemp;

    private void showInvitationWindow() {

    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        internalDismiss();

        // The invite listener must be set before any dismissal.
        mOnInviteListener.onDismiss();
    }

    /**
     * Clears the list passed in and refills it with copies of source entries whose numbers are in
     * neither group. With picks {100} and chat {200}, the key is "100,200,". Sources 100, 20 and
     * 300 then give [20, 300]. Wrapping both sides in commas matches whole numbers only, so 20 is
     * not hidden by 200.
     */
    private void contactFilter(Map<String, RecordData> users, List<RecordData> selectNumbers, List<RecordData> mContasts) {
        mContasts.clear();
        String prevKey = "";
        Iterator<RecordData> iterator = users.values().iterator();
        while (iterator.hasNext()) {
            prevKey = prevKey + iterator.next().getNumber() + ",";
        }
        for (RecordData recordData : selectNumbers) {
            prevKey = prevKey + recordData.getNumber() + ",";
        }

        List<RecordData> allDatas = contactsTemp == null ? this.mContasts : contactsTemp;
        for (RecordData recordData : allDatas) {
            if (!("," + prevKey).contains("," + recordData.getNumber() + ",")) {
                mContasts.add(new RecordData(recordData.getNumber(), recordData.getName()));
            }
        }
    }

    /**
     * Joins the chat numbers with commas and rejects the key on a whole-number match. With chat
     * numbers 100 and 200, key 200 is refused because ",100,200," contains ",200,". Key 20 is
     * allowed.
     */
    private boolean isAllowAdd(int prevSize, String key) {
        Iterator<RecordData> iterator = mSelectedNums.iterator();
        String prevKey = "";
        while (iterator.hasNext()) {
            prevKey = prevKey + iterator.next().getNumber() + ",";
        }
        return !("," + prevKey).contains("," + key + ",");
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnInviteListener(OnInviteListener onInviteListener) {
        mOnInviteListener = onInviteListener;
    }

    public interface OnInviteListener {
        void onDismiss();

        void onInvite(String[] nums);
    }

    protected abstract void internalShow();

    protected abstract void internalDismiss();
}
