/*
 * Runs the dial pad screen for calls and rooms. Touch keys and remote key codes build a number in
 * phoneNumText, and a text watcher then turns the video-call and join-room buttons on or off. The
 * same watcher switches the list below between recent records and search hits. Buttons and list
 * entries hand off to call() or join(), which check state and start DialActivity. The static
 * recordList holds the call log, reloaded from CallLogRepository in initData and onResume, while
 * search() fills mResultList from contacts and that log. The phoneNumber field keeps the typed
 * text so onResume can restore it, and call() clears it.
 */
package com.gartanix.mtalk;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartanix.mtalk.adapter.CallRecordAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.CallLogRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.data.source.CallLogsDataSource;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MyListView1;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcServerConnect;
import com.gartanix.rtc.RoomRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Conference extends BaseFragment implements CallManager.CallStateListener {
    private static final String TAG = "conference_Fragment";
    LinearLayout commLayout;

    /**
     * Set by onActivityResult when CallLogActivity returns and cleared in onStop; while true,
     * onResume keeps the list selection instead of jumping back to the first row.
     */
    private boolean mCallLogActivityBack = false;

    CallRecordAdapter callRecordAdapter1;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private String recentCallNum;
    private TextView oneBn, twoBn, threeBn, fourBn, fiveBn, sixBn, sevenBn, eightBn, nineBn, asteriskBn, zeroBn, poundSignBn;
    public RelativeLayout dialBn, audioDialBn, joinRoomBn;
    public TextView backSpaceBn;
    public TextView phoneNumText;
    /**
     * Mirror of the number text, written by the keypad, backspace and call paths; onResume copies
     * it back into phoneNumText, so after call() clears it the field comes back empty.
     */
    public String phoneNumber;
    /**
     * Static, so one list is shared by every instance of this fragment; it is cleared and refilled
     * from the call log in initData, onResume and refreshRecordList, and given to the adapter
     * while the number field is empty.
     */
    public static ArrayList<RecordData> recordList = new ArrayList<RecordData>();
    /**
     * Search hits built by search(): matching contacts first, then matching call records whose
     * numbers have no contact name.
     */
    private ArrayList<RecordData> mResultList = new ArrayList<>();
    private List<ContactInfo> mContactList;
    boolean dialBnRequestFocus = false;
    public String curCallNum = "";
    private MyListView1 recordListView1;
    private Toast logToast;
    /**
     * Row last marked activated by the item-selected listener, kept so it can be deactivated when
     * the selection moves or clears.
     */
    private View mLVItemLast;
    private TextView mRecordTitleTv;
    int currentPosition = -1;
    int lastPosition = -1;

    /**
     * Key buffer for the hidden debug codes: pressing '*' checks it and then restarts it as "*",
     * while digits and '#' are appended.
     */
    private String mDeubugCMD = "";

    public boolean isFirstClick() {
        return firstClick;
    }

    private boolean firstClick = true;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    private static final int CONNECTION_REQUEST = 1;
    /**
     * Request code for CallLogActivity, matched in onActivityResult to set mCallLogActivityBack.
     */
    private static final int CALL_LOG__REQUEST = 2;

    /**
     * Shared click handler for the keypad buttons; the code treats each button's tag as a number,
     * with values below 10 as digits, "10" as '*' and "11" as '#'.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View frameLayout) {
            String tag;

            // Clicking a key also gives it focus, so the key pressed last keeps the focus.
            frameLayout.requestFocus();
            tag = (String) frameLayout.getTag();
            // Only digits reach the number field; '*' and '#' only make a tone and feed the debug
            // buffer.
            if (Integer.valueOf(tag) < 10)
                SetPhoneNumText(tag);
            // The tag number doubles as the ToneGenerator tone: TONE_DTMF_0 to TONE_DTMF_9 are 0
            // to 9, TONE_DTMF_S ('*') is 10 and TONE_DTMF_P ('#') is 11. Integer.valueOf throws if
            // a tag is not a number.
            dialTone.playTone(Integer.valueOf(tag));


            // Pressing '*' closes a code: the buffer typed since the previous '*' is compared
            // first, so a code is entered as '*', its remaining keys, then a final '*' that
            // triggers it.
            if (tag.equals("10")) {   // *
                // 调试命令
                if(mDeubugCMD.equals("*#12358#")) {
                    // The first code opens the debug screen.
                    startActivity(new Intent(getActivity(), DeBugActivity.class));
                } else if(mDeubugCMD.equals("*#12356#")) {
                    // The second code flips the upgrade check scope, reading the current scope and
                    // setting the other of public and internal.
                    ToastUtils.showToast(getActivity(),"升级模式切换");
                    UpgradeManager upgradeManager = UpgradeManager.getInstance(getActivity());
                    upgradeManager.setCheckScope(upgradeManager.getCheckScope() == UpgradeManager.SCOPE_Public ? UpgradeManager.SCOPE_Internal : UpgradeManager.SCOPE_Public);
                }
                // Reset to a lone '*' after every check, so the next code starts from this key.
                mDeubugCMD = "*";
            } else if(tag.equals("11")) { // #
                mDeubugCMD += "#";
            } else {    // 号码
                mDeubugCMD += tag;
            }
        }
    };

    /**
     * Focus handler for the join-room and create-room buttons; it frames and scales the button's
     * parent, not the button itself, and swaps which of the two room panels is visible.
     */
    View.OnFocusChangeListener focusChangeListener2 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View view = (View) v.getParent();
            if (hasFocus) {
                view.setBackgroundResource(R.drawable.common_frame);
                // The casts require the host to be MainActivity and its app fragment to be an
                // AllApplication; otherwise a ClassCastException is thrown.
                AllApplication application = (AllApplication) ((MainActivity) getActivity()).getAppFragment();
                application.getAppGridView().setFocusable(true);
                // The AnimatorSet returned by AppUtils.scale (from 1 to 1.067, with a 0.01
                // argument) is stored in the parent's tag so the focus-loss branch can cancel it
                // before scaling back.
                view.setTag(AppUtils.scale(view, 1, 1.067f, 0.01f));

                if (v.getId() == R.id.joinRoomBtn) {
                    //加入房间
                    mContentView.findViewById(R.id.joinRoomLy1).setVisibility(View.VISIBLE);
                    mContentView.findViewById(R.id.joinRoomLy2).setVisibility(View.GONE);
                } else if (v.getId() == R.id.createRoomBtn) {
                    //创建房间
                    mContentView.findViewById(R.id.joinRoomLy1).setVisibility(View.GONE);
                    mContentView.findViewById(R.id.joinRoomLy2).setVisibility(View.VISIBLE);
                }

            } else {
                // Losing focus clears the frame, cancels the stored animation and scales back from
                // the current scale to 1, so an interrupted grow still ends at normal size. The
                // tag must hold an AnimatorSet, which only the focus-gain branch puts there.
                view.setBackgroundResource(0);
                ((AnimatorSet) view.getTag()).cancel();
                AppUtils.scale(view, view.getScaleX(), 1, -0.01f);//恢复视图
            }
        }
    };

    /**
     * Focus handler for the keypad keys, the backspace key and the number field.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override

        public void onFocusChange(View v, boolean hasFocus) {
            MainActivity activity = ((MainActivity) getActivity());

            // Any of these gaining focus refreshes the record list; for the number field itself
            // the hint turns white while focused and grey (#999999) when not, the same colors the
            // text watcher uses.
            if (hasFocus) {
                //拨号键盘获取焦点
                callRecordAdapter1.notifyDataSetChanged();
                if (v.getId() == R.id.phoneNum) {
                    TextView textView = (TextView) v;
                    textView.setHintTextColor(Color.parseColor("#ffffff"));
                }

            } else {
                if (v.getId() == R.id.phoneNum) {
                    TextView textView = (TextView) v;
                    textView.setHintTextColor(Color.parseColor("#999999"));
                }
            }
        }
    };

    /**
     * Left-column buttons show focus through the selected state, so their backgrounds can style
     * selected.
     */
    View.OnFocusChangeListener mLeftBtnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
        }
    };

    /**
     * Only redirects focus; returning false leaves the DPAD_LEFT move (code 21) to the framework,
     * which runs after this listener and so already sees the new next-focus id.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {   //通讯界面左键的事件监听
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The left-column keys are one, four, seven and '*'; the pound key also has this
            // listener but matches none of these ids, so nothing changes for it.
            if ((v.getId() == R.id.one || v.getId() == R.id.four || v.getId() == R.id.seven || v.getId() == R.id.asterisk) && keyCode == 21) {
                // 按左键时，一, 四， 七， *的焦点左移到 【加入房间】按钮；没有通话记录时移到拨号页签
                if (callRecordAdapter1 != null && callRecordAdapter1.getCount() == 0) {
                    // With an empty record list all four left keys point at the dial tab at once;
                    // with records only the pressed key is pointed back at the join-room button,
                    // so the others change only as each is pressed.
                    oneBn.setNextFocusLeftId(R.id.dialFrag);
                    fourBn.setNextFocusLeftId(R.id.dialFrag);
                    sevenBn.setNextFocusLeftId(R.id.dialFrag);
                    asteriskBn.setNextFocusLeftId(R.id.dialFrag);
                } else {
                    v.setNextFocusLeftId(R.id.joinRoomBtn);
                }
            }
            return false;
        }
    };

    /**
     * Builds the screen once mContentView exists: creates the tone player, starts the call log
     * load, looks up every control and wires all listeners. Each digit key and the backspace key
     * are also stored in mDialBtns for the hardware-key handlers.
     */
    @Override
    protected void initData() {
        Log.d("TimTest", "Communication onCreateView 0000");
        commLayout = (LinearLayout) mContentView.findViewById(R.id.conference);
        Log.d("TimTest", "Communication onCreateView 1111");

        // Frees a tone player left from an earlier initData before a new one is made.
        if (dialTone != null) {
            dialTone.release();
        }
        dialTone = new DialTone(getActivity());
        Log.d("TimTest", "Communication onCreateView 2222");

        // The static list is emptied first so the loaded records are not appended to those of a
        // previous load.
        recordList.clear();
        Log.d("TimTest", "Communication onCreateView 3333");
        MainActivity activity = (MainActivity) getActivity();
        mContactList = (List<ContactInfo>) MainActivity.mContactList;
        Log.d("TimTest", "Communication onCreateView 4444");

        CallLogRepository callLogRepository = CallLogRepository.getInstance(getActivity().getApplication());
        Log.d("TimTest", "Communication onCreateView 5555");


        // The callback appends the loaded records to recordList and hands that list to the
        // adapter.
        callLogRepository.getCallLog(new CallLogsDataSource.CallLogsCallback() {
            @Override
            public void onCallLogsLoaded(List<RecordData> recordDatas) {
                recordList.addAll(recordDatas);
                callRecordAdapter1.setList(recordList);
            }
        });


        Log.d("TimTest", "Communication onCreateView");


        preferences = getActivity().getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        editor = preferences.edit();

        TextView joinRoomBtn = (TextView) mContentView.findViewById(R.id.joinRoomBtn);
        joinRoomBtn.setOnFocusChangeListener(focusChangeListener2);

        TextView createRoomBtn = (TextView) mContentView.findViewById(R.id.createRoomBtn);
        createRoomBtn.setOnFocusChangeListener(focusChangeListener2);

        audioDialBn = (RelativeLayout) mContentView.findViewById(R.id.rl_create_room);
        // Creating a room joins the room named by this account's own number.
        audioDialBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(MzRtcServerConnect.getInstance().getNumber());
            }
        });
        dialBn = (RelativeLayout) mContentView.findViewById(R.id.rl_video_call);
        // The video-call and join-room buttons start disabled; only the number field's text
        // watcher turns them on.
        dialBn.setEnabled(false);
        dialBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        audioDialBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);
        joinRoomBn = (RelativeLayout) mContentView.findViewById(R.id.rl_join_room);
        joinRoomBn.setEnabled(false);
        joinRoomBn.setOnFocusChangeListener(mLeftBtnFocusChangeListener);

        joinRoomBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(getCallingNum());
            }
        });
        // 视频呼叫
        dialBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unformatted typed number is compared with this account's number; a self-call
                // only shows a toast.
                if (getCallingNum().equals(MzRtcServerConnect.getInstance().getNumber())) {
                    logAndToast(getResources().getString(R.string.not_allow_call_myself));
                    return;
                }
                call(true, true, getCallingNum());
            }
        });


        oneBn = (TextView) mContentView.findViewById(R.id.one);
        oneBn.setOnFocusChangeListener(focusChangeListener);
        oneBn.setOnKeyListener(keyListener);
        oneBn.setOnClickListener(clickListener);
        // mDialBtns is indexed by digit, so index n holds key n; KEYCODE_0 (7) to KEYCODE_9 (16)
        // map onto it by subtracting 7.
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
        // The '*' glyph gets its own size of 45 scaled for the screen, and the top padding of 10
        // pushes it down.
        asteriskBn.setText(setHashAndAsterisk("*",45));
        asteriskBn.setPadding(0, 10, 0, 0);
        asteriskBn.setOnFocusChangeListener(focusChangeListener);
        asteriskBn.setOnKeyListener(keyListener);
        asteriskBn.setOnClickListener(clickListener);

        zeroBn = (TextView) mContentView.findViewById(R.id.zero);
        // Index 10 of mDialBtns goes to the backspace key later; '*' and '#' are not in the array.
        mDialBtns[0] = zeroBn;
        zeroBn.setOnFocusChangeListener(focusChangeListener);
        zeroBn.setOnClickListener(clickListener);
        poundSignBn = (TextView) mContentView.findViewById(R.id.hashtag);
        poundSignBn.setOnFocusChangeListener(focusChangeListener);
        poundSignBn.setOnKeyListener(keyListener);
        poundSignBn.setOnClickListener(clickListener);

        phoneNumText = (TextView) mContentView.findViewById(R.id.phoneNum);
        phoneNumText.setOnFocusChangeListener(focusChangeListener);

        // Product flavor 4 uses a different hint string for the number field.
        if (AppUtils.getProductFlavors(getActivity()) == 4) {
            phoneNumText.setHint(R.string.show_phone_number_bd);
        }


        mRecordTitleTv = (TextView) mContentView.findViewById(R.id.recordText);  //左上角最近呼叫
        // Runs on every change to phoneNumText, typed or set in code, so the button state and the
        // list below follow the field.
        phoneNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//拨号界面按键之后输入框的text变化
                String a = phoneNumText.getText().toString();
                if (a.isEmpty() && !phoneNumText.hasFocus()) {
                    phoneNumText.setHintTextColor(Color.parseColor("#999999"));
                } else if (phoneNumText.hasFocus() && phoneNumText.hasFocus()) {
                    phoneNumText.setHintTextColor(Color.parseColor("#ffffff"));

                }
                // Buttons go off when the text is at most 12 characters and either its length is
                // neither 11 nor 12 or it starts with '1'; && binds before ||. For example, an
                // 11-character text starting with '8' turns them on, while one starting with '1'
                // needs 13 characters. For an empty string the length test is already true, so
                // charAt(0) is never read.
                if ((a.length() != 11 && a.length() != 12 || a.charAt(0) == '1') && a.length() <= 12) {  //号码不完整时，呼叫和加入房间按键禁止
                    dialBn.setEnabled(false);
                    dialBn.setFocusable(false);
                    joinRoomBn.setEnabled(false);
                    joinRoomBn.setFocusable(false);
                } else {
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    // Self check against the signed-in user's number; when it matches, only a
                    // toast is shown and the buttons keep their current state.
                    if (MainActivity.getMyUserSN().equals(getCallingNum())) {
                        logAndToast(getResources().getString(R.string.not_allow_call_myself));

                    } else {
                        if (!joinRoomBn.isEnabled()) {
                            joinRoomBn.setEnabled(true);
                        }
                        if (!joinRoomBn.isFocusable()) {
                            joinRoomBn.setFocusable(true);
                        }
                        if (!dialBn.isEnabled())
                            dialBn.setEnabled(true);
                        if (!dialBn.isFocusable())
                            dialBn.setFocusable(true);
                        // When the communication fragment is hidden the buttons are turned on but
                        // focus is left where it is, so a background text change does not pull
                        // focus.
                        if (((MainActivity) getActivity()).getCommFragment().isHidden()) {
                            return;
                        }
                        // Focus is requested at once and again 300 ms later, after setting
                        // dialBnRequestFocus, which puts it back on the join button if it moved in
                        // the meantime.
                        joinRoomBn.requestFocus();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialBnRequestFocus = true;
                                joinRoomBn.requestFocus();
                            }
                        }, 300);
                    }
                }
                // An empty field shows the full recent list under the recent-call title; any text
                // switches the title and replaces the list with search() hits.
                if ("".equals(a)) {
                    mRecordTitleTv.setText(getResources().getString(R.string.recent_call));
                    callRecordAdapter1.setList(recordList);
                    callRecordAdapter1.notifyDataSetChanged();
                } else {
                    mRecordTitleTv.setText(getResources().getString(R.string.search_call));
                    search();
                }
            }
        });

        backSpaceBn = (TextView) mContentView.findViewById(R.id.backSpace2);
        mDialBtns[10] = backSpaceBn;

        Drawable drawable = getResources().getDrawable(R.drawable.comminication_delete_btn_selector);
        float scale = ScaleUtils.getScale(getActivity());

        if (drawable != null) {
            // AppUtils sets the drawable's bounds from the values 0, 22, 46 and 48;
            // setCompoundDrawables needs bounds already set, unlike the WithIntrinsicBounds
            // variant.
            AppUtils.setDrawableSize(getActivity(), drawable, 0, 22, 46, 48);
        }
        backSpaceBn.setCompoundDrawables(null, drawable, null, null);
        backSpaceBn.setOnFocusChangeListener(focusChangeListener);

        // A long press clears both the stored number and the field; returning false lets the click
        // still run on release, and it then finds an empty field and deletes nothing.
        backSpaceBn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneNumber = "";
                getPhoneNumText().setText("");


                return false;
            }
        });


        backSpaceBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is skipped on an empty field; focus is taken either way so the
                // backspace key stays focused.
                if (phoneNumText.getText().toString().length() != 0) {
                    deletePhoneText();
                }
                v.requestFocus();
            }
        });

        //最近拨号列表
        recordListView1 = (MyListView1) mContentView.findViewById(R.id.recordList2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordListView1.getLayoutParams();
        // Height fits four rows of 71 scaled units plus three scaled one-unit dividers; at scale
        // 1.0 that is 71 × 4 + 1 × 3 = 287 pixels, matching the show count of 4.
        layoutParams.height = CommonUtil.floatToInt(71 * scale) * 4 + CommonUtil.floatToInt(scale) * 3;
        recordListView1.setLayoutParams(layoutParams);
        recordListView1.setmShowCount(4);
        recordListView1.setLastTop(216, 3);

        //最近呼叫
        callRecordAdapter1 = new CallRecordAdapter(getActivity(), recordList);
        recordListView1.setAdapter(callRecordAdapter1);
        recordListView1.setOnKeyListener(new View.OnKeyListener() {//通讯历史的按键事件
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key up (ACTION_UP is 1) of KEYCODE_MENU (82), for the row selected
                // in the list; returning false leaves all other handling to the list.
                if (event.getAction() == 1) {

                    if (keyCode == 82) {
                        int clickPosition = recordListView1.getSelectedItemPosition();
                        if (clickPosition > -1) { //获得选中的位置
                            // Room records are called as room calls; type 2 records reopen the
                            // call screen as an answered call; other records with a number are
                            // called directly, except this account's own number, which goes out as
                            // an empty-number room call with room type 1 and no room id.
                            if (callRecordAdapter1.getItem(clickPosition).getRoomID() != null) {// 房间信息
                                String memberInvite = callRecordAdapter1.getItem(clickPosition).getMember();
                                String roomId1 = callRecordAdapter1.getItem(clickPosition).getRoomID(); // 房间号
                                boolean videoCall = callRecordAdapter1.getItem(clickPosition).isVideoCall();
                                call(videoCall, true, true, recentCallNum, memberInvite, roomId1, -1);
                            } else {
                                if (callRecordAdapter1.getItem(clickPosition).getType() == 2) {
                                    // If a call is running with screen sharing on, sharing stops
                                    // and the floating window hides before the call screen is
                                    // shown again.
                                    if (MzRtcEngine.isCalling() && MzRtcEngine.create(getActivity()).isScreenCapture()) {
                                        MzRtcEngine.create(getActivity()).stopScreenCapture();
                                        CallManager.getIntance(getActivity(), null).mFloatWindowView.hideWindow();
                                    }
                                    Intent intent = new Intent(getActivity(), DialActivity.class);
                                    intent.putExtra("call_answered", true);
                                    startActivity(intent);
                                } else {
                                    String number = callRecordAdapter1.getItem(clickPosition).getNumber();// 拨打号码
                                    String memberInvite = callRecordAdapter1.getItem(clickPosition).getMember();
                                    String roomId = callRecordAdapter1.getItem(clickPosition).getRoomID(); // 房间号
                                    boolean videoCall = callRecordAdapter1.getItem(clickPosition).isVideoCall();
                                    // 拨打号码
                                    if (number != null) {
                                        if (number.equals(MzRtcServerConnect.getInstance().getNumber())) {
                                            call(videoCall, true, true, "", null, null, 1);
                                        } else {
                                            call(videoCall, true, false, number, null, null, 2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return false;
            }
        });

        // When scrolling stops, the first visible row is selected, so the selection sits on a row
        // that is on screen.
        recordListView1.setOnScrollListener(new AbsListView.OnScrollListener() {  //通讯历史的滚动事件
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        recordListView1.setSelection(recordListView1.getFirstVisiblePosition());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A touch or center click differs from the menu key: room and type 2 records act the same,
        // but other records open CallLogActivity with the record's details instead of calling, and
        // its return is tracked with CALL_LOG__REQUEST.
        recordListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String memberInvite = callRecordAdapter1.getItem(position).getMember();
                String roomId = callRecordAdapter1.getItem(position).getRoomID(); // 房间号
                boolean videoCall = callRecordAdapter1.getItem(position).isVideoCall();

                if (callRecordAdapter1.getItem(position).getRoomID() != null) {// 房间信息
                    call(videoCall, true, true, recentCallNum, memberInvite, roomId, -1);
                } else {
                    if (callRecordAdapter1.getItem(position).getType() == 2) {
                        if (MzRtcEngine.isCalling() && MzRtcEngine.create(getActivity()).isScreenCapture()) {
                            MzRtcEngine.create(getActivity()).stopScreenCapture();
                            CallManager.getIntance(getActivity(), null).mFloatWindowView.hideWindow();
                        }

                        Intent intent = new Intent(getActivity(), DialActivity.class);
                        intent.putExtra("call_answered", true);
                        startActivity(intent);
                    } else {
                        String number = callRecordAdapter1.getItem(position).getNumber();// 拨打号码
                        Intent intent = new Intent(getActivity(), CallLogActivity.class);
                        intent.putExtra("member", memberInvite);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("videoCall", videoCall);
                        intent.putExtra("number", number);
                        startActivityForResult(intent, CALL_LOG__REQUEST);
                    }
                }
            }
        });

        // The selected row is activated only while the list has focus; the item-selected listener
        // below keeps the same rule when the selection moves.
        recordListView1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View view = recordListView1.getSelectedView();
                if (view != null) {
                    if (hasFocus) {
                        view.setActivated(true);
                    } else {
                        view.setActivated(false);
                    }
                }
            }
        });

        recordListView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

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
        // Room call changes reported by the server connection refresh the adapter's joined-room
        // marks; onDestroy removes this listener.
        MzRtcServerConnect.getInstance().setRoomCallRecordListener(new MzRtcServerConnect.RoomCallRecordListener() {
            @Override
            public void onRecordUpdate() {
                callRecordAdapter1.joinedRoomCallChange();
            }
        });

        Log.d("TimTest", "Communication onCreateView");

    }

    /**
     * Plays short DTMF tones for key presses when the system setting allows it. The generator is
     * created once in the constructor and freed in release(), and every access to it holds
     * mToneGeneratorLock.
     */
    public class DialTone {
        private static final int DTMF_DURATION_MS = 120;
        private boolean mDTMFToneEnabled;
        private Object mToneGeneratorLock = new Object();
        private ToneGenerator mToneGenerator;

        DialTone(Context context) {
            try {
                // The system dial-pad tone setting, treated as on when it is missing (default 1).
                mDTMFToneEnabled = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
                synchronized (mToneGeneratorLock) {
                    if (mDTMFToneEnabled && mToneGenerator == null) {
                        // Tones go to STREAM_DTMF at volume 80 of ToneGenerator's 0 to 100 range,
                        // and the host's volume keys are pointed at that stream, which requires
                        // context to be an Activity.
                        mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_DTMF);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the setting or creating the generator turns tones off
                // for this instance.
                Log.d(TAG, e.getMessage());
                mDTMFToneEnabled = false;
                mToneGenerator = null;
            }
        }

        /**
         * Returns without sound when tones are off or the ringer is silent or on vibrate, checked
         * on each press so a mode change applies at once. Each tone lasts DTMF_DURATION_MS, 120
         * ms.
         */
        private void playTone(int tone) {
            if (!mDTMFToneEnabled) {
                return;
            }

            AudioManager audioManager =
                    (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return;
            }

            // The null check and the start share the lock with release(), so a tone is never
            // started on a generator that is being freed.
            synchronized (mToneGeneratorLock) {
                if (mToneGenerator == null) {
                    Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                    return;
                }

                // Start the new tone (will stop any playing tone)
                mToneGenerator.startTone(tone, DTMF_DURATION_MS);
            }
        }

        /**
         * Frees the generator and nulls it, so later playTone calls log and return; called from
         * onDestroy and before initData makes a new player.
         */
        private void release() {
            synchronized (mToneGeneratorLock) {
                if (mToneGenerator != null) {
                    mToneGenerator.release();
                    mToneGenerator = null;
                }
            }
        }
    }

    DialTone dialTone;

    /**
     * The room record listener is cleared first, so the server connection no longer calls into
     * this fragment's adapter.
     */
    @Override
    public void onDestroy() {
        MzRtcServerConnect.getInstance().setRoomCallRecordListener(null);
        if (dialTone != null) {
            dialTone.release();
        }
        super.onDestroy();
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.conference;
    }


    /**
     * Reapplies every localized text on the screen from current resources; child 1 of each
     * left-column button is cast to its label TextView. Unlike initData, it always sets the
     * default hint, whatever the product flavor.
     */
    @Override
    public void refreshUI() {
        callRecordAdapter1.notifyDataSetChanged();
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
     * Replaces the incoming locale with the one stored in the application object before passing
     * the configuration on, so resources stay in the app's chosen language; both setLocale and the
     * locale field are set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        newConfig.setLocale(((ExternData) getActivity().getApplicationContext()).getLocale());
        newConfig.locale = ((ExternData) getActivity().getApplicationContext()).getLocale();
        super.onConfigurationChanged(newConfig);
    }

    //获取去掉格式的拨打号码
    public String getCallingNum() {
        // Returns null, not an empty string, for an empty field; otherwise the text with
        // formatting removed by CommonUtil.unFormatMzNum.
        String number = phoneNumText.getText().toString();
        if ("".equals(number)) {
            return null;
        }
        return CommonUtil.unFormatMzNum(number);
    }

    //显示拨打的号码
    public TextView getPhoneNumText() {
        return phoneNumText;
    }

    public CallRecordAdapter getCallRecordAdapter() {
        return callRecordAdapter1;
    }

    /**
     * Plain one-to-one call: not a room call, with no member list or room id, and room type -1.
     */
    public void call(boolean videoCall, boolean initiator, String number) {
        call(videoCall, initiator, false, number, null, null, -1);
    }

    /**
     * Runs its checks in order and stops at the first that fails, with a toast: a call already
     * running, not logged in, a room call with no room id from an account of type 0 (which also
     * opens the recharge screen), a type 1 room for this account's own number already in progress,
     * and a call to this account's own number. Only then is phoneNumber cleared and DialActivity
     * started with every argument as an extra.
     */
    public void call(boolean videoCall, boolean initiator, boolean isRoomCall, String num, String roomMember, String roomID, int roomType) {
        DebugLog.d("call");
        if (MzRtcEngine.isCalling()) {
            ToastUtils.showToast(getActivity(), "正在通话中，不能拨打");
            return;
        }
        if (!LoginManagement.getInstance(getActivity()).isLogin()) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.not_logged_in_try_later));
            return;
        }
        if(isRoomCall && MzRtcServerConnect.getInstance().getAccountInfo().getAccountType() == 0 && roomID == null) { // 未充值会员不能拨打语音房间和 视频会议
            Intent intent = new Intent(getActivity(), RechargeDialogActivity.class);
            startActivity(intent);
            ToastUtils.showToast(getActivity(), R.string.room_chat_join_not_member_tip);
            return;
        }


        // Room type 1 with this account's own number as room id means creating its own room; the
        // joined-room list from the server connection is scanned for that id.
        if (roomType == 1 && MzRtcServerConnect.getInstance().getNumber().equals(roomID)) { // 自己的房间已在通话中时不能再创建
            List<RoomRecord> callingRooms = MzRtcServerConnect.getInstance().getJoinRoomCall();
            for (RoomRecord r : callingRooms) {
                if (MzRtcServerConnect.getInstance().getNumber().equals(r.getRoomId())) {
                    ToastUtils.showToast(getActivity(), R.string.room_chat_create_exist_room);
                    return;
                }
            }
        }

        if (num != null && num.equals(MzRtcServerConnect.getInstance().getNumber())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.not_allow_call_myself));
            return;
        }

        // Clearing phoneNumber empties the number field when onResume restores it after the call
        // screen.
        phoneNumber = "";
        Intent intent = new Intent(getActivity(), DialActivity.class);
        intent.putExtra("com.gartanix.mtalk.MZBUNBER", num);
        intent.putExtra("initiaor", initiator);
        intent.putExtra("com.gartanix.mtalk.VIDEO_CALL", videoCall);
        intent.putExtra("memberInvite", roomMember);
        intent.putExtra("roomId", roomID);
        intent.putExtra("roomCall", isRoomCall);
        intent.putExtra("roomType", roomType);
        // The call screen closes at once while no call manager exists, so the call starts here.
        RoomManager.getInstance(getActivity().getApplicationContext());
        startActivity(intent);
        MzRtcEngine.create(getActivity().getApplication());
    }

    /**
     * Joins a room by id with the same busy and login checks as call(), but without the
     * membership, own-room or self checks; the only extras are the room id and the room-call flag.
     */
    public void join(String roomId) {
        DebugLog.d("join");
        if (MzRtcEngine.isCalling()) {
            ToastUtils.showToast(getActivity(), "正在通话中，不能拨打");
            return;
        }
        if (!LoginManagement.getInstance(getActivity()).isLogin()) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.not_logged_in_try_later));
            return;
        }
        Intent intent = new Intent(getActivity(), DialActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomCall", true);
        RoomManager.getInstance(getActivity().getApplicationContext());
        startActivity(intent);
        MzRtcEngine.create(getActivity().getApplication());
    }

    /**
     * Cancels the previous toast from this method before showing the next, so repeated messages
     * replace each other instead of queueing.
     */
    private void logAndToast(String msg) {
        Log.d(TAG, msg);
        if (logToast != null) {
            logToast.cancel();
        }
        logToast = ToastUtils.showToast(getActivity(), msg);
    }

    //刷新最近呼叫记录
    public void refreshRecordList() {
        // Synchronous reload straight from CallLogSource; unlike onResume it does not touch the
        // adapter.
        recordList.clear();
        CallLogSource callLogSource = CallLogSource.getInstance(getActivity());
        List<RecordData> recordDatas = callLogSource.queryAll();
        recordList.addAll(recordDatas);
    }

    //从通讯录中查找号码对应的名字
    public String searchNameFromRecord(String number) {
        // Looks the number up in the application's contact map; a number with no entry gets a
        // fixed fallback label.
        Map<String, String> contactMap = ((ExternData) ((getActivity()).getApplication())).getContactMap();

        if (contactMap.get(number) != null) {
            return contactMap.get(number);
        }

        return "未知";
    }

    //phoneNumText   触发删除键后，删除数字
    public void deletePhoneText() {

        // Removes the last character, then normalizes the result with the same two rules as
        // SetPhoneNumText, so the format follows the new length.
        String text = phoneNumText.getText().toString();
        if (text.length() <= 0) {
            phoneNumText.setText("");
        } else {
            text = text.substring(0, text.length() - 1);
            phoneNumText.setText(text);
        }

        // An 11- or 12-character text with a space at index 3 is unformatted first; then a 9- to
        // 11-character text without that space is formatted. The length tests come first, so
        // charAt(3) always has a character to read.
        if ((text.length() == 11 || text.length() == 12) && text.charAt(3) == ' ') {
            text = CommonUtil.unFormatMzNum(text);
        }
        if (text.length() >= 9 && text.length() <= 11 && text.charAt(3) != ' ') {
            text = CommonUtil.formatMzNum(text);
        }

        // The field is set twice, with the shortened text and then with the normalized one, and
        // the text watcher runs both times.
        phoneNumber = text;
        phoneNumText.setText(text);
    }

    // 拨号键输入数字，并重新格式化号码
    public void SetPhoneNumText(String number) {
        // Input stops at 13 characters, and at 12 when the text does not start with '1', so a
        // number starting with '1' can reach 13 characters and any other only 12.
        String text = phoneNumText.getText().toString();
        if (text.length() >= 13) return;
        if (text.length() == 12 && !text.substring(0, 1).equals("1")) return;

        text += number;
        // Appending a digit can move the text across a length limit; formatting is undone for 11
        // or 12 characters with a space at index 3 and applied for 9 to 11 characters without one,
        // so both steps may run on one key press.
        if ((text.length() == 11 || text.length() == 12) && text.charAt(3) == ' ') {
            text = CommonUtil.unFormatMzNum(text);
        }
        if (text.length() >= 9 && text.length() <= 11 && text.charAt(3) != ' ') {
            text = CommonUtil.formatMzNum(text);
        }

        phoneNumber = text;
        phoneNumText.setText(text);
    }

    /**
     * Indexes 0 to 9 hold the digit keys and 10 the backspace key; the array exists before
     * initData fills it, since field initializers run at construction.
     */
    private TextView[] mDialBtns = new TextView[11];

    /**
     * Builds white text sized base × scale pixels, since AbsoluteSizeSpan with an int takes
     * pixels; for base 45 at scale 2.0 the size comes to about 90 px.
     */
    public Spannable setHashAndAsterisk(String content, int base) {
        float scale = ScaleUtils.getScale(getActivity());
        Spannable span = new SpannableString(content);

        span.setSpan(new AbsoluteSizeSpan(CommonUtil.floatToInt(base*scale)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Key-down half of the hardware key handling, which only shows the pressed state. Back (4) or
     * Delete (67) press the backspace key unless the field is empty, and KEYCODE_0 to KEYCODE_9 (7
     * to 16) press mDialBtns[code − 7], so code 12 presses key 5.
     */
    public void setEditText1(int arg1) {
        if ((arg1 == 67 || arg1 == 4) && !phoneNumText.getText().toString().isEmpty()) {
            backSpaceBn.setPressed(true);
        }

        if (arg1 > 6 && arg1 < 17) {
            mDialBtns[arg1 - 7].setPressed(true);
        }
    }

    //处理按键抬起：删除、呼叫和数字键
    public void setEditText(int arg1) {
        // Key-up half, paired with setEditText1: Back or Delete on an empty field clicks the main
        // activity's dial button, otherwise it clicks backspace and drops the pressed state set on
        // key down.
        if (arg1 == 4 || arg1 == 67) {
            if (phoneNumText.getText().toString().isEmpty()) {
                ((MainActivity) getActivity()).dailButton.performClick();
            } else {
                backSpaceBn.performClick(); //删除text
                backSpaceBn.setPressed(false);
            }
        }
        // start a call
        if (arg1 == 82 && !recordListView1.hasFocus()) {
            // The menu key (82) dials here only when the record list does not have focus; the
            // list's own key listener handles it otherwise.
            if (dialBn.isEnabled()) {
                dialBn.performClick();
            } else {
                String numStr = phoneNumText.getText().toString();
                if (numStr == null || numStr.isEmpty()) {
                    // 输入框为空时填入最近一次呼叫的号码
                    if (recordList != null && !recordList.isEmpty() && recordList.get(0).getMember() == null) {
                        // An empty field with no enabled dial button is filled with the most
                        // recent record's number, formatted, but only when that record has no
                        // member list; setting the text runs the text watcher, which decides the
                        // button state again, and the call waits for another menu press.
                        dialBn.setEnabled(true);
                        dialBn.setFocusable(true);
                        dialBnRequestFocus = true;
                        RecordData recordData = recordList.get(0);
                        if (recordData != null) {
                            phoneNumber = CommonUtil.formatMzNum(recordData.getNumber());
                            phoneNumText.setText(phoneNumber);
                        }
                    } else {
                        logAndToast(getResources().getString(R.string.recent_call_null));
                    }
                }
            }
        }

        // Digit keys drop the pressed look and click the matching button, which goes through
        // clickListener like a touch, adding the digit and playing its tone.
        if (arg1 > 6 && arg1 < 17) {
            mDialBtns[arg1 - 7].setPressed(false);
            mDialBtns[arg1 - 7].performClick();
        }
    }

    /**
     * Call state changes from CallManager only refresh the adapter's joined-room marks; the state
     * value is not used.
     */
    @Override
    public void onState(int statefull) {
        callRecordAdapter1.joinedRoomCallChange();
    }

    //搜索手机通讯录和最近呼叫记录  关键字
    private void search() {
        // For texts longer than 9 the characters at index 3 and 8 are removed before matching, so
        // "123 4567 890" becomes "1234567890". Contacts are matched by InputMatch first.
        String str = phoneNumText.getText().toString();

        if (str.length() > 9)
            str = str.substring(0, 3) + str.substring(4, 8) + str.substring(9);
        mResultList.clear();

        List<String> phoneNumberS = new ArrayList<String>();

        for (int i = 0; i < mContactList.size(); i++) {
            phoneNumberS.add(mContactList.get(i).getNumber());

        }


        InputMatch it = new InputMatch();

        mResultList.addAll(it.match(mContactList, str)); //存放符合通讯录关键字的联系人
        Map<String, String> contactMap = ((ExternData) ((getActivity()).getApplication())).getContactMap();
        Iterator iter = recordList.iterator();
        while (iter.hasNext()) {//最近呼叫搜索

            RecordData rdi = (RecordData) iter.next();
            // A record matches when InputMatch.matchNumber returns a Search; records whose number
            // has a contact name are left out, since contacts were already matched above.
            Search sh = it.matchNumber(rdi.getNumber(), str, 0, null);
            if (sh != null) {
                //要排除通讯录有的

                String name = contactMap.get(rdi.getNumber());
                if (name == null) {
                    RecordData item = rdi;
                    // Only records without a member list get the match attached, set on
                    // rdi.clone() rather than on rdi, which stays in recordList; room records are
                    // added unchanged.
                    if (rdi.getMember() == null) {
                        item = rdi.clone();
                        item.setSearch(sh);
                    }
                    mResultList.add(item);
                }
            }
        }

        // The adapter shows mResultList until the field empties and the text watcher switches it
        // back to recordList.
        callRecordAdapter1.setList(mResultList);
        callRecordAdapter1.notifyDataSetChanged();

    }

    /**
     * Clearing the flag here means only a return straight from CallLogActivity keeps the
     * selection; any other stop and restart selects the first row again.
     */
    @Override
    public void onStop() {
        mCallLogActivityBack = false;
        super.onStop();
    }

    @Override
    public void onResume() {// 刷新最近呼叫目录
        super.onResume();
        // onActivityResult runs before onResume, so after CallLogActivity the flag is already set
        // and the chosen row stays selected.
        if (!mCallLogActivityBack) {
            recordListView1.setSelection(0);
        }

        // Restores the number kept in phoneNumber; when the two differ, setText runs the text
        // watcher so the list and buttons follow.
        if (!phoneNumText.getText().toString().equals(phoneNumber)) {
            phoneNumText.setText(phoneNumber);
        }
        CallLogRepository callLogRepository = CallLogRepository.getInstance(getActivity().getApplication());

        // Reloads the log on every resume; when the field holds text, the search is redone against
        // the fresh records instead of showing them all.
        callLogRepository.getCallLog(new CallLogsDataSource.CallLogsCallback() {
            @Override
            public void onCallLogsLoaded(List<RecordData> recordDatas) {
                recordList.clear();
                recordList.addAll(recordDatas);
                if ("".equals(phoneNumText.getText().toString())) {
                    callRecordAdapter1.setList(recordList);
                } else {
                    search();
                }

            }
        });

    }

    /**
     * Only CallLogActivity results are used, and only to mark the return; the result code and data
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_LOG__REQUEST) {
            mCallLogActivityBack = true;
        }

    }
}
