/*
 * Implements a dial-pad screen: on-screen keys, or hardware key codes passed to
 * setEditText1/setEditText, build a number in phoneNumText, and a list below it shows either
 * recent call records or records that match the typed digits. The text field is the hub of the
 * screen, because its TextWatcher enables or disables the call buttons and chooses between the
 * recent list (recordList) and search results (mResultList) each time the text changes. Call
 * records come from CallLogRepository in initData and again in every onResume, and filter()
 * removes records of kind 1 from both lists unless the home screen is the main activity. Tapping a
 * record joins a room, reopens a dialing screen or opens a record detail screen, and the inner
 * DialTone plays a key tone per press. initData must run before the other methods because it finds
 * the views, creates the adapter and wires every listener.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gartanix.mtalk.adapter.CallRecordAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.CallLogRepository;
import com.gartanix.mtalk.data.source.CallLogsDataSource;
import com.gartanix.mtalk.meeting.P2PCallRecordActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MyListView1;
import com.gartanix.rtc.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Communication extends BaseFragment implements CallManager.CallStateListener {
    private static final String TAG = "communication_Fragment";
    /**
     * Request code passed to startActivityForResult for the record detail screen; onActivityResult
     * matches it to learn that the user is returning from that screen.
     */
    private static final int CALL_LOG__REQUEST = 2;
    private static final int CONNECTION_REQUEST = 1;
    private Toast logToast;
    public String phoneNumber;
    public RelativeLayout audioDialBn;
    public TextView phoneNumText;
    public RelativeLayout dialBn;
    public RelativeLayout joinRoomBn;
    public RelativeLayout roomsDialBn;
    public TextView backSpaceBn;
    /**
     * Full call log from the repository; it is cleared and refilled on every load and is what the
     * list shows while the number field is empty.
     */
    public ArrayList<RecordData> recordList = new ArrayList<>();
    private final boolean firstClick = true;
    /**
     * Search results built by search(); it holds contact matches first and then matching call
     * records, and is shown only while the number field has text.
     */
    private final ArrayList<RecordData> mResultList = new ArrayList<>();
    /**
     * Index 0 holds the zero key, indexes 1 to 9 hold the digit keys of the same value, and index
     * 10 holds the backspace key. The hardware key handlers reach indexes 0 to 9 through keyCode -
     * 7.
     */
    private final TextView[] mDialBtns = new TextView[11];
    LinearLayout commLayout;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DialTone dialTone;
    private TextView mRecordTitleTv;
    private TextView nineBn;
    private TextView eightBn;
    private TextView sevenBn;
    private TextView sixBn;
    private TextView fiveBn;
    private TextView fourBn;
    private TextView threeBn;
    private TextView twoBn;
    private TextView oneBn;
    private TextView zeroBn;
    private TextView asteriskBn;
    private TextView poundSignBn;
    private MyListView1 recordListView1;
    private View mLVItemLast;
    /**
     * Mirrors the number field without its formatting; the append, delete and clear paths update
     * it before they write the field.
     */
    private String recentCallNum;
    boolean dialBnRequestFocus = false;
    public String curCallNum = "";
    private List<ContactInfo> mContactList;
    CallRecordAdapter callRecordAdapter1;
    /**
     * True after returning from the record detail screen, so that onResume keeps the list
     * selection instead of jumping back to the first row; onStop clears it.
     */
    private boolean mCallLogActivityBack = false;
    int currentPosition = -1;
    int lastPosition = -1;
    private String mAvatar = null;
    private String mName = null;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    protected void initData() {
        commLayout = (LinearLayout) mContentView.findViewById(R.id.communication);
        // initData can run again for the same fragment, so the previous tone generator is released
        // before a new one replaces it.
        if (dialTone != null) {
            dialTone.release();
        }
        dialTone = new DialTone(getActivity());
        recordList.clear();
        mContactList = ContactManager.getInstance(getContext()).getContactInfo();
        Log.d("DevTest", "Communication onCreateView 4444");
        CallLogRepository repository = CallLogRepository.getInstance(getActivity().getApplication());
        Log.d("DevTest", "Communication onCreateView 5555");
        // The callback replaces recordList wholesale, so repeated loads never add duplicates, and
        // then it applies the kind filter before the adapter shows the list.
        repository.getCallLog(new CallLogsDataSource.CallLogsCallback() {
            @Override
            public void onCallLogsLoaded(List<RecordData> result) {
                recordList.clear();
                recordList.addAll(result);
                filter();
                callRecordAdapter1.setList(recordList);
                postFocusEvent();
            }
        });
        Log.d("DevTest", "Communication onCreateView");
        preferences = getActivity().getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        editor = preferences.edit();
        audioDialBn = (RelativeLayout) mContentView.findViewById(R.id.rl_create_room);
        dialBn = (RelativeLayout) mContentView.findViewById(R.id.rl_video_call);
        // The call buttons start disabled because the field starts empty; the TextWatcher turns
        // them on once a digit is typed.
        dialBn.setEnabled(false);
        dialBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        audioDialBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        joinRoomBn = (RelativeLayout) mContentView.findViewById(R.id.rl_join_room);
        joinRoomBn.setEnabled(false);
        joinRoomBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        dialBn.setOnClickListener(v -> {
            // getCallingNum returns null for an empty field, but the TextWatcher keeps this button
            // disabled while the field is empty. The self-call check therefore compares against a
            // real number.
            if (getCallingNum().equals(LoginManagement.getInstance(getContext()).getMyselfNumber())) {
                logAndToast(getResources().getString(R.string.not_allow_call_myself));
                return;
            }
            CallUtils.call(getActivity(), getCallingNum());
        });

        roomsDialBn = (RelativeLayout) mContentView.findViewById(R.id.rl_call_record_rooms);
        roomsDialBn.setEnabled(false);
        roomsDialBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        roomsDialBn.setOnClickListener(v -> {
            if (getCallingNum().equals(LoginManagement.getInstance(getContext()).getMyselfNumber())) {
                logAndToast(getResources().getString(R.string.not_allow_call_myself));
                return;
            }
            CallUtils.call(getActivity(), getCallingNum());
        });
        // Only roomsDialBn stays visible, and the other three action buttons are hidden, although
        // they keep their listeners and enable state.
        dialBn.setVisibility(View.GONE);
        joinRoomBn.setVisibility(View.GONE);
        audioDialBn.setVisibility(View.GONE);
        roomsDialBn.setVisibility(View.VISIBLE);
        oneBn = (TextView) mContentView.findViewById(R.id.one);
        oneBn.setOnFocusChangeListener(focusChangeListener);
        oneBn.setOnKeyListener(keyListener);
        oneBn.setOnClickListener(clickListener);
        mDialBtns[1] = oneBn;
        twoBn = (TextView) mContentView.findViewById(R.id.two);
        twoBn.setOnFocusChangeListener(focusChangeListener);
        twoBn.setOnClickListener(clickListener);
        mDialBtns[2] = twoBn;
        threeBn = (TextView) mContentView.findViewById(R.id.three);
        threeBn.setOnFocusChangeListener(focusChangeListener);
        threeBn.setOnClickListener(clickListener);
        mDialBtns[3] = threeBn;
        fourBn = (TextView) mContentView.findViewById(R.id.four);
        fourBn.setOnFocusChangeListener(focusChangeListener);
        fourBn.setOnKeyListener(keyListener);
        fourBn.setOnClickListener(clickListener);
        mDialBtns[4] = fourBn;
        fiveBn = (TextView) mContentView.findViewById(R.id.five);
        fiveBn.setOnFocusChangeListener(focusChangeListener);
        fiveBn.setOnClickListener(clickListener);
        mDialBtns[5] = fiveBn;
        sixBn = (TextView) mContentView.findViewById(R.id.six);
        sixBn.setOnFocusChangeListener(focusChangeListener);
        sixBn.setOnClickListener(clickListener);
        mDialBtns[6] = sixBn;
        sevenBn = (TextView) mContentView.findViewById(R.id.seven);
        sevenBn.setOnFocusChangeListener(focusChangeListener);
        sevenBn.setOnKeyListener(keyListener);
        sevenBn.setOnClickListener(clickListener);
        mDialBtns[7] = sevenBn;
        eightBn = (TextView) mContentView.findViewById(R.id.eight);
        eightBn.setOnFocusChangeListener(focusChangeListener);
        eightBn.setOnClickListener(clickListener);
        mDialBtns[8] = eightBn;
        nineBn = (TextView) mContentView.findViewById(R.id.nine);
        nineBn.setOnFocusChangeListener(focusChangeListener);
        nineBn.setOnClickListener(clickListener);
        mDialBtns[9] = nineBn;
        asteriskBn = (TextView) mContentView.findViewById(R.id.asterisk);
        // The asterisk label is drawn through a span so its size follows the screen scale, with a
        // base size of 45.
        asteriskBn.setText(setHashAndAsterisk("*", 45));
        asteriskBn.setPadding(0, 10, 0, 0);
        asteriskBn.setOnFocusChangeListener(focusChangeListener);
        asteriskBn.setOnKeyListener(keyListener);
        asteriskBn.setOnClickListener(clickListener);
        zeroBn = (TextView) mContentView.findViewById(R.id.zero);
        mDialBtns[0] = zeroBn;
        zeroBn.setOnFocusChangeListener(focusChangeListener);
        zeroBn.setOnClickListener(clickListener);
        poundSignBn = (TextView) mContentView.findViewById(R.id.hashtag);
        poundSignBn.setOnFocusChangeListener(focusChangeListener);
        poundSignBn.setOnKeyListener(keyListener);
        poundSignBn.setOnClickListener(clickListener);
        phoneNumText = (TextView) mContentView.findViewById(R.id.phoneNum);
        phoneNumText.setOnFocusChangeListener(focusChangeListener);
        mRecordTitleTv = (TextView) mContentView.findViewById(R.id.recordText);
        // Every edit to the number field, whether typed, appended, deleted, cleared or filled from
        // the last call, comes through here. This keeps button state and list contents in step
        // with the text.
        phoneNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = phoneNumText.getText().toString();
                // The hint is grey while the field is empty and unfocused, and white while it has
                // focus.
                if (phoneNum.isEmpty() && !phoneNumText.hasFocus()) {
                    phoneNumText.setHintTextColor(Color.parseColor("#999999"));
                } else if (phoneNumText.hasFocus() && phoneNumText.hasFocus()) {
                    phoneNumText.setHintTextColor(Color.parseColor("#ffffff"));
                }
                if (phoneNum.length() > 0) {
                    VideoPhoneMainActivity activity = (VideoPhoneMainActivity) getActivity();
                    // Dialing your own number is refused: the buttons keep their previous state
                    // and a toast explains why.
                    if (!VideoPhoneMainActivity.getMyUserSN().equals(getCallingNum())) {
                        if (!joinRoomBn.isEnabled()) {
                            joinRoomBn.setEnabled(true);
                        }
                        if (!joinRoomBn.isFocusable()) {
                            joinRoomBn.setFocusable(true);
                        }
                        if (!dialBn.isEnabled()) {
                            dialBn.setEnabled(true);
                        }
                        if (!dialBn.isFocusable()) {
                            dialBn.setFocusable(true);
                        }
                        if (!roomsDialBn.isEnabled()) {
                            roomsDialBn.setEnabled(true);
                        }
                        if (!roomsDialBn.isFocusable()) {
                            roomsDialBn.setFocusable(true);
                        }
                        // When the fragment is hidden, the buttons are still enabled, but focus is
                        // not moved, so a hidden screen does not pull focus.
                        if (((VideoPhoneMainActivity) getActivity()).getCommFragment().isHidden()) {
                            return;
                        }
                        // Focus is requested once now and again 300 ms later, after layout
                        // settles; the delayed run also sets dialBnRequestFocus.
                        joinRoomBn.requestFocus();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialBnRequestFocus = true;
                                joinRoomBn.requestFocus();
                            }
                        }, 300);
                    } else {
                        logAndToast(getResources().getString(R.string.not_allow_call_myself));
                    }
                } else {
                    dialBn.setEnabled(false);
                    dialBn.setFocusable(false);
                    roomsDialBn.setEnabled(false);
                    roomsDialBn.setFocusable(false);
                    joinRoomBn.setEnabled(false);
                    joinRoomBn.setFocusable(false);
                }
                // An empty field restores the filtered recent list under the recent-call title.
                // Any text switches the title to search and rebuilds mResultList.
                if ("".equals(phoneNum)) {
                    mRecordTitleTv.setText(getResources().getString(R.string.recent_call));
                    filter();
                    callRecordAdapter1.setList(recordList);
                    callRecordAdapter1.notifyDataSetChanged();
                    postFocusEvent();
                } else {
                    mRecordTitleTv.setText(getResources().getString(R.string.search_call));
                    search();
                }
            }
        });


        backSpaceBn = (TextView) mContentView.findViewById(R.id.backSpace);
        mDialBtns[10] = backSpaceBn;
        // The delete icon is resized before use: ScaleUtils.getScale is called first, and the
        // drawable gets a 22 by 46 size through AppUtils.setDrawableSize.
        Drawable d = getResources().getDrawable(R.drawable.comminication_delete_btn_selector);

        ScaleUtils.getScale(getActivity());
        if (null != d) {
            int x = 22;
            int y = 46;
            AppUtils.setDrawableSize(getActivity(), d, 0, x, y, 48);
        }
        backSpaceBn.setCompoundDrawables(null, d, null, null);
        backSpaceBn.setOnFocusChangeListener(focusChangeListener);
        // A long press clears the whole number. Returning false lets the normal click handling run
        // as well, and deleteNumber then finds the field empty and does nothing.
        backSpaceBn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneNumber = "";
                getPhoneNumText().setText("");
                return false;
            }
        });
        // A short press removes one digit and keeps focus on the backspace key, so repeated
        // presses keep deleting.
        backSpaceBn.setOnClickListener(v -> {
            deleteNumber();
            v.requestFocus();
        });
        recordListView1 = (MyListView1) mContentView.findViewById(R.id.recordList1);
        if (AppUtils.homeIsFirstActivity()) {
            recordListView1.setNextFocusDownId(R.id.iv_back_main);
            recordListView1.setNextFocusLeftId(R.id.iv_back_main);
        }
        callRecordAdapter1 = new CallRecordAdapter(getActivity(), recordList);

        recordListView1.setAdapter(callRecordAdapter1);
        // On key release of the menu key over a selected row, the row's action runs, just as a
        // click would. Returning false lets the list handle the key normally too.
        recordListView1.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_MENU && recordListView1.getSelectedItemPosition() != -1) {
                    dealCallRecord(recordListView1.getSelectedItemPosition());
                }
            }
            return false;
        });
        recordListView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the first visible row becomes the selection, so the
                // highlighted row stays on screen.
                if (scrollState == SCROLL_STATE_IDLE) {
                    recordListView1.setSelection(recordListView1.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        recordListView1.setOnItemClickListener((parent, view, position, id) -> dealCallRecord(position));

        recordListView1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The selected row looks active only while the list itself has focus.
                View selectedView = recordListView1.getSelectedView();
                if (selectedView != null) {
                    selectedView.setActivated(hasFocus);
                }
            }
        });

        // Only one row is ever activated: the previously selected view is deactivated before the
        // new one is marked and remembered.
        recordListView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mLVItemLast != null) {
                    mLVItemLast.setActivated(false);
                }
                if (recordListView1.hasFocus()) {
                    view.setActivated(true);
                }
                mLVItemLast = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mLVItemLast != null) {
                    mLVItemLast.setActivated(false);
                }
            }
        });
        Log.d("DevTest", "Communication onCreateView");
        if (AppUtils.homeIsFirstActivity()) {
            asteriskBn.setNextFocusLeftId(R.id.iv_back_main);
        }
        if (AppUtils.homeIsFirstActivity()) {
            asteriskBn.setNextFocusDownId(R.id.iv_back_main);
        }
        // When joined rooms change, the adapter updates its room-call display; onDestroy removes
        // this listener.
        LoginManagement.getInstance(getContext()).setJoinRoomListener(rooms -> {
            callRecordAdapter1.joinedRoomCallChange();
        });
    }

    /**
     * Removes every record whose kind is 1 from both the recent list and the search results, in
     * place. Nothing is removed when there is no activity or when the home screen is the main
     * activity. Both loops walk backwards, so removing an element never shifts an element that has
     * not been checked yet. The method is synchronized, so two callers cannot prune the lists at
     * the same time.
     */
    public synchronized void filter() {
        if (getActivity() != null && !AppUtils.homeIsMainActivity()) {
            for (int i = recordList.size() - 1; i >= 0; i--) {
                RecordData ch = recordList.get(i);
                if (ch.getmKind() == 1) {
                    recordList.remove(ch);
                }
            }
            for (int i = mResultList.size() - 1; i >= 0; i--) {
                RecordData ch = mResultList.get(i);
                if (ch.getmKind() == 1) {
                    mResultList.remove(ch);
                }
            }
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Selection resets to the top on an ordinary resume, but stays where it was after
        // returning from the record detail screen.
        if (!mCallLogActivityBack) {
            recordListView1.setSelection(0);
        }
        CallLogRepository.getInstance(getActivity().getApplication()).getCallLog(new CallLogsDataSource.CallLogsCallback() {
            @Override
            public void onCallLogsLoaded(List<RecordData> result) {
                recordList.clear();
                recordList.addAll(result);
                // After a reload, the list reflects the current field: the filtered log if the
                // field is empty, or a fresh search for the typed digits.
                if ("".equals(phoneNumText.getText().toString())) {
                    filter();
                    callRecordAdapter1.setList(recordList);
                    postFocusEvent();
                } else {
                    search();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the joined-room callback registered in initData, because that callback refers to
        // this fragment's adapter.
        LoginManagement.getInstance(getContext()).setJoinRoomListener(null);
        if (dialTone != null) {
            dialTone.release();
        }
    }

    @Override
    public void refreshUI() {
        // Re-applies string resources to the hint, the list title and the button labels; each
        // button's second child is expected to be its TextView label.
        callRecordAdapter1.notifyDataSetChanged();
        postFocusEvent();
        phoneNumText.setHint(R.string.show_phone_number);
        if ("".equals(phoneNumText.getText().toString())) {
            mRecordTitleTv.setText(getResources().getString(R.string.recent_call));
        } else {
            mRecordTitleTv.setText(getResources().getString(R.string.search_call));
        }
        ((TextView) audioDialBn.getChildAt(1)).setText(R.string.communication_create_room);
        ((TextView) dialBn.getChildAt(1)).setText(R.string.communication_video_call);
        ((TextView) joinRoomBn.getChildAt(1)).setText(R.string.communication_join_room);
    }

    /**
     * Returns null for an empty field; otherwise it returns the text with its display formatting
     * removed by CommonUtil.unFormatMzNum.
     */
    public String getCallingNum() {
        String userNum = phoneNumText.getText().toString();
        if ("".equals(userNum)) {
            return null;
        }
        return CommonUtil.unFormatMzNum(userNum);
    }

    public TextView getPhoneNumText() {
        return phoneNumText;
    }

    public CallRecordAdapter getCallRecordAdapter() {
        return callRecordAdapter1;
    }


    /**
     * The row action depends on the record. A record with a room id joins that room with an empty
     * second argument. A record of type 2 opens DialActivity, unless isStopScreening is set, and
     * first hides the floating window if a room is active in screen mode. Any other record opens
     * the detail screen for a result. Rapid repeated clicks are ignored.
     */
    private void dealCallRecord(int position) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        String member = callRecordAdapter1.getItem(position).getMember();
        String roomID = callRecordAdapter1.getItem(position).getRoomID();
        boolean videoCall = callRecordAdapter1.getItem(position).isVideoCall();
        if (callRecordAdapter1.getItem(position).getRoomID() != null) {
            new EnterRoom(getActivity()).joinRoom(roomID, "");
        } else if (callRecordAdapter1.getItem(position).getType() == 2) {
            if (isStopScreening) {
                return;
            }
            if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE && RoomManager.getInstance(getContext()).isScreenMode()) {
                CallManager.getIntance(getActivity(), null).mFloatWindowView.hideWindow();
            }
            Intent intent = new Intent(getActivity(), DialActivity.class);
            intent.putExtra("call_answered", true);
            intent.putExtra("extra_share_over", true);
            startActivity(intent);
        } else {
            String number = callRecordAdapter1.getItem(position).getNumber();
            String nickName = callRecordAdapter1.getItem(position).getmNickName();
            String avatarId = callRecordAdapter1.getItem(position).getAvatarID();
            int kind = callRecordAdapter1.getItem(position).getmKind();
            Intent intent = new Intent(getActivity(), P2PCallRecordActivity.class);
            intent.putExtra("member", member);
            intent.putExtra("roomId", roomID);
            intent.putExtra("videoCall", videoCall);
            intent.putExtra("number", number);
            intent.putExtra("nickName", nickName);
            intent.putExtra("avatarID", avatarId);
            intent.putExtra("kind", kind);
            startActivityForResult(intent, CALL_LOG__REQUEST);
        }
    }

    /**
     * Cancelling the previous toast first means fast repeated messages replace each other instead
     * of queueing up.
     */
    private void logAndToast(String message) {
        Log.d(TAG, message);
        if (logToast != null) {
            logToast.cancel();
        }
        logToast = ToastUtils.showToast(getActivity(), message);
    }

    /**
     * Looks the number up in the application's contact map and returns a fixed placeholder string
     * when there is no entry.
     */
    public String searchNameFromRecord(String number) {
        Map<String, String> map = ((ExternData) getActivity().getApplication()).getContactMap();
        if (map.get(number) != null) {
            return map.get(number);
        } else {
            return "未知";
        }

    }

    /**
     * This guard is required: deletePhoneText would call substring with an end index of -1 on an
     * empty field and throw.
     */
    private void deleteNumber() {
        if (phoneNumText.getText().toString().length() != 0) {
            deletePhoneText();
        }

    }

    /**
     * Strips the formatting, drops the last character and formats the result again. For example,
     * digits 12345 become 1234, which are then passed back through formatMzNum for display.
     */
    public void deletePhoneText() {
        String number = phoneNumText.getText().toString();
        number = CommonUtil.unFormatMzNum(number);
        phoneNumber = number.substring(0, number.length() - 1);
        phoneNumText.setText(CommonUtil.formatMzNum(phoneNumber));
    }

    /**
     * Appends digits to the unformatted current number, reformats it and puts the cursor at the
     * end. For example, 123 plus 4 stores 1234 in phoneNumber. The cast requires the phoneNum view
     * to be an EditText.
     */
    public void SetPhoneNumText(String number) {
        number = CommonUtil.unFormatMzNum(phoneNumText.getText().toString()) + number;

        phoneNumber = number;
        phoneNumText.setText(CommonUtil.formatMzNum(phoneNumber));
        ((EditText) phoneNumText).setSelection(phoneNumber.length());
    }

    /**
     * Builds white text whose absolute pixel size is the base size times the screen scale. For
     * example, base 45 at scale 2 gives a 90 px span over the whole string.
     */
    public Spannable setHashAndAsterisk(String content, int size) {
        float scale = ScaleUtils.getScale(getActivity());
        String str = content;
        Spannable span = new SpannableString(str);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(CommonUtils.floatToInt(scale * size));
        span.setSpan(ass, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        span.setSpan(fcs, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Gives visual feedback only. On key down, the delete or back key presses the backspace key
     * when the field has text. The digit key codes 7 to 16 press mDialBtns[0] to [9], so key code
     * 7 highlights zero and key code 16 highlights nine.
     */
    public void setEditText1(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_BACK) {
            if (!phoneNumText.getText().toString().isEmpty()) {
                backSpaceBn.setPressed(true);
            }
        }
        if (keyCode > 6 && keyCode < 17) {
            mDialBtns[keyCode - 7].setPressed(true);
        }
    }

    /**
     * Acts on key release. The delete key removes one digit. Key codes 82 and 184 start a call
     * when the list does not have focus and the call button is enabled. With an empty field, they
     * instead load the newest record's number into the field, if that record has no member, or
     * show a toast. Digit key codes release the highlighted key and click it, which goes through
     * clickListener.
     */
    public void setEditText(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteNumber();
        } else if (keyCode == 82 || keyCode == 184) {
            if (recordListView1 != null && !recordListView1.hasFocus()) {
                if (dialBn.isEnabled()) {
                    dialBn.performClick();
                } else {
                    String currentCallNum = phoneNumText.getText().toString();
                    if (currentCallNum == null || currentCallNum.isEmpty()) {
                        // Only a newest record without a member can be redialed this way. The
                        // number is written into the field, so the TextWatcher then runs its usual
                        // enable and search steps.
                        if (recordList != null && !recordList.isEmpty() && recordList.get(0).getMember() == null) {
                            dialBn.setEnabled(true);
                            dialBn.setFocusable(true);
                            dialBnRequestFocus = true;
                            RecordData lastCall = recordList.get(0);
                            if (lastCall != null) {
                                phoneNumber = lastCall.getNumber();
                                phoneNumText.setText(CommonUtil.formatMzNum(phoneNumber));
                            }
                        } else {
                            logAndToast(getResources().getString(R.string.recent_call_null));
                        }
                    }
                }
            }

        }
        // Key code minus 7 gives the digit. For example, key code 12 clicks mDialBtns[5], the five
        // key.
        if (keyCode > 6 && keyCode < 17) {
            if (mDialBtns[keyCode - 7] == null) {
                return;
            }
            mDialBtns[keyCode - 7].setPressed(false);
            mDialBtns[keyCode - 7].performClick();
        }
    }

    @Override
    public void onState(int state) {
        // States 13 and 0 are ignored. State 19 sets isStopScreening, and every other state
        // refreshes the room-call display in the adapter.
        switch (state) {
            case 13:
            case 0:
                break;
            case 19:
                isStopScreening = true;
                break;
            default:
                callRecordAdapter1.joinedRoomCallChange();
                break;
        }
    }

    /**
     * Spaces are removed from the keyword first. Contacts that InputMatch.match finds go in first,
     * then every call record whose number matches. A record without a member is cloned before the
     * match details are attached, so the shared record in recordList is not changed. The combined
     * list then gets the kind filter and is shown.
     */
    private void search() {
        String keyword = phoneNumText.getText().toString().replaceAll(" ", "");
        mResultList.clear();
        List<String> numberList = new ArrayList<>();
        for (int i = 0; i < mContactList.size(); i++) {
            numberList.add(mContactList.get(i).getNumber());
        }
        InputMatch match = new InputMatch();
        List<RecordData> contactList = match.match(mContactList, keyword);
        mResultList.addAll(contactList);
        ((ExternData) getActivity().getApplication()).getContactMap();
        for (RecordData recordData : recordList) {
            Search result = match.matchNumber(recordData.getNumber(), keyword, 0, null);
            if (null != result) {
                if (recordData.getMember() == null) {
                    recordData = recordData.clone();
                    recordData.setSearch(result);
                }
                mResultList.add(recordData);
            }
        }
        filter();
        callRecordAdapter1.setList(mResultList);
        callRecordAdapter1.notifyDataSetChanged();
        postFocusEvent();
    }

    /**
     * Each key's tag must be a numeric string. Tags below 10 append that digit to the number,
     * while tags 10 and 11 never enter the number. The tag is passed directly as the ToneGenerator
     * tone id, so 0 to 11 line up with its DTMF tones. The same presses also build mDeubugCMD,
     * which is checked separately from the number.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.requestFocus();
            String tag = (String) v.getTag();
            if (Integer.valueOf(tag) < 10) {
                SetPhoneNumText(tag);
            }
            dialTone.playTone(Integer.valueOf(tag));
            // Tag 10 ends a sequence: the collected buffer is compared with two fixed sequences,
            // and a match either opens DeBugActivity or toggles the upgrade check scope between
            // public and internal. The buffer then restarts as "*". Tag 11 appends "#", and a
            // digit tag appends that digit.
            if (tag.equals("10")) {
                if (mDeubugCMD.equals("*#12358#")) {
                    startActivity(new Intent(getActivity(), DeBugActivity.class));
                } else if (mDeubugCMD.equals("*#12356#")) {
                    ToastUtils.showToast(getActivity(), "升级模式切换");
                    UpgradeManager upgrade = UpgradeManager.getInstance(getActivity());
                    int scope = upgrade.getCheckScope();
                    upgrade.setCheckScope(scope == UpgradeManager.SCOPE_Public ? UpgradeManager.SCOPE_Internal : UpgradeManager.SCOPE_Public);
                }
                mDeubugCMD = "*";
            } else {
                if (tag.equals("11")) {
                    mDeubugCMD = mDeubugCMD + "#";
                } else {
                    mDeubugCMD = mDeubugCMD + tag;
                }
            }
        }
    };
    /**
     * Key-sequence buffer for clickListener. It starts empty and is reset to "*" on every tag-10
     * press.
     */
    private String mDeubugCMD = "";

    /**
     * When any dial key gains focus, the list and the contact-list event are refreshed. If the
     * backspace key gains focus while this fragment is hidden, the activity shows fragment 1 and
     * switches to tab 1.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            VideoPhoneMainActivity activity = (VideoPhoneMainActivity) getActivity();
            if (hasFocus) {
                callRecordAdapter1.notifyDataSetChanged();
                postFocusEvent();
                if (v.getId() == R.id.phoneNum) {
                    ((TextView) v).setHintTextColor(Color.parseColor("#ffffff"));
                }
                if (v.getId() == R.id.backSpace && activity.getCommFragment().isHidden()) {
                    activity.showFragment(1);
                    activity.switchTabDisplay(1);
                }
            } else if (v.getId() == R.id.phoneNum) {
                ((TextView) v).setHintTextColor(Color.parseColor("#999999"));
            }
        }
    };

    /**
     * The left action buttons show their selected state exactly while they hold focus.
     */
    View.OnFocusChangeListener mLeftBtnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
        }
    };
    /**
     * For the left-column keys (one, four, seven and asterisk), the left D-pad key leads to the
     * record list only if it has rows. With an empty list, it leads to dialFrag instead, or, for
     * asterisk when home is the first activity, to iv_back_main. Returning false lets the system
     * move focus using the target set here.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((v.getId() == R.id.one || v.getId() == R.id.four ||
                    v.getId() == R.id.seven || v.getId() == R.id.asterisk)
                    && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (callRecordAdapter1 != null && callRecordAdapter1.getCount() == 0) {
                    oneBn.setNextFocusLeftId(R.id.dialFrag);
                    fourBn.setNextFocusLeftId(R.id.dialFrag);
                    sevenBn.setNextFocusLeftId(R.id.dialFrag);
                    asteriskBn.setNextFocusLeftId(R.id.dialFrag);
                    if (AppUtils.homeIsFirstActivity()) {
                        asteriskBn.setNextFocusLeftId(R.id.iv_back_main);
                    }
                } else {
                    v.setNextFocusLeftId(R.id.recordList1);
                }
            }
            return false;
        }
    };


    /**
     * Announces on LiveBus whether the adapter currently has rows, posting true or false under
     * "event_has_contact_list". Every path that changes the adapter's list calls it.
     */
    void postFocusEvent() {
        if (callRecordAdapter1.getList().size() != 0) {
            LiveBus.get().postEvent("event_has_contact_list", true);
        } else {
            LiveBus.get().postEvent("event_has_contact_list", false);
        }
    }

    @Override
    public void onStop() {
        mCallLogActivityBack = false;
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_LOG__REQUEST) {
            mCallLogActivityBack = true;
            postFocusEvent();
        }
    }

    /**
     * Plays a short key tone on the DTMF stream when the system setting for dialing tones is on.
     * The tone generator is guarded by a lock because it is released and used from separate calls.
     */
    public class DialTone {
        private static final int DTMF_DURATION_MS = 120;

        private final Object mToneGeneratorLock = new Object();
        private boolean mDTMFToneEnabled;
        private ToneGenerator mToneGenerator;

        /**
         * The system setting defaults to on (1) when missing. The context must be an Activity,
         * because the volume keys are routed to the DTMF stream through it. Any failure disables
         * tones rather than stopping the fragment.
         */
        DialTone(Context context) {
            try {
                mDTMFToneEnabled = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
                synchronized (mToneGeneratorLock) {
                    if (mDTMFToneEnabled && mToneGenerator == null) {
                        mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_DTMF);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                mDTMFToneEnabled = false;
                mToneGenerator = null;
            }
        }

        private void release() {
            synchronized (mToneGeneratorLock) {
                if (mToneGenerator != null) {
                    mToneGenerator.release();
                    mToneGenerator = null;
                }
            }
        }

        /**
         * Stays silent in silent or vibrate ringer mode, or after release has cleared the
         * generator; otherwise the tone plays for 120 ms.
         */
        private void playTone(int tone) {
            if (!mDTMFToneEnabled) {
                return;
            }
            AudioManager audioManager =
                    (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                    || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
                return;
            }
            synchronized (mToneGeneratorLock) {
                if (mToneGenerator == null) {
                    Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                    return;
                }
                mToneGenerator.startTone(tone, DTMF_DURATION_MS);
            }
        }
    }

    @Override
    protected int setContentId() {
        return R.layout.communication;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected Fragment setFragment() {
        return this;
    }

    public boolean isFirstClick() {
        return firstClick;
    }

    /**
     * Set only by onState with state 19; once set, tapping a type-2 record does nothing.
     */
    private boolean isStopScreening = false;
}
