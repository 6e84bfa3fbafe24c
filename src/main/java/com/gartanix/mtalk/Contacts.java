/*
 * Contact list fragment that shows the contact list held by MainActivity beside a row of letter
 * buttons from a to z, keeping the two in step. Moving selection or focus in the list highlights
 * the matching letter through matchFirstLetter, and letterClick works the other way, jumping the
 * list to the first contact with that letter. mLastTv holds the currently highlighted letter, so
 * each change can shrink it back before enlarging the next. Row clicks and the menu key either
 * open EditContact or place a call through the Conference fragment, and focusing the A button or
 * the add view switches MainActivity to this tab.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.adapter.ContactAdapter;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.ContactListView;

import java.util.List;

public class Contacts extends BaseFragment {

    /**
     * Currently highlighted letter button, enlarged to 48 * scale pixels; resetting shrinks it
     * back to 32 * scale. Null means no letter is highlighted.
     */
    private TextView mLastTv;
    public ContactAdapter contactAdapter;
    /**
     * Taken from MainActivity.mContactList in initData and wrapped by the adapter, so changes made
     * to that list appear after notifyDataSetChanged.
     */
    private List<ContactInfo> mContactList;
    private ContactListView mContactListView;
    private TextView addContactInternalView;
    private Button letterA;
    private RelativeLayout mAddContact;


    /**
     * Passed to queryContact, where RESUME limits when the letter highlight is refreshed.
     */
    public static int UPDATE = 1;
    public static int RESUME = 2;

    /**
     * 字母焦点监听
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.btn_contact_letter_a:
                        showContactFragment();
                        break;
                    case R.id.tv_contact_add:
                        mAddContact.setBackgroundResource(R.drawable.common_frame);
                        showContactFragment();
                        break;
                }
            } else {
                mAddContact.setBackgroundResource(0);
            }
        }
    };

    @Override
    protected int setContentId() {
        return R.layout.contact_gridview;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        // A detached placeholder so the first letterClick has a non-null previous letter to reset.
        mLastTv = new TextView(getActivity());
        letterA = (Button) mContentView.findViewById(R.id.btn_contact_letter_a);
        letterA.setOnFocusChangeListener(onFocusChangeListener);
        addContactInternalView = (TextView) mContentView.findViewById(R.id.tv_contact_add);
        // Right-hand focus from the add view goes to audioSetupBn for flavor 5, otherwise to
        // cameraTestBn when the app is not the launcher; in the remaining case it is left
        // unchanged.
        if(AppUtils.getProductFlavors(getActivity()) == 5){
            addContactInternalView.setNextFocusRightId(R.id.audioSetupBn);
        }else if(!AppUtils.isLuncher(getActivity())){
            addContactInternalView.setNextFocusRightId(R.id.cameraTestBn);
        }
        mAddContact = (RelativeLayout) mContentView.findViewById(R.id.rl_contact_add);
        addContactInternalView.setOnFocusChangeListener(onFocusChangeListener);
        addContactInternalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditContact.class);
                intent.putExtra("FRAGMENT_TYPE", 2);
                intent.putExtra("editContact_function", "add");
                // Opens EditContact in add mode with request code 1, the same code used for edit
                // mode below.
                startActivityForResult(intent, 1);
            }
        });
        mContactListView = (ContactListView) mContentView.findViewById(R.id.lv_contact_show);
        MainActivity activity = (MainActivity) getActivity();
        mContactList = MainActivity.mContactList;
        contactAdapter = new ContactAdapter(getActivity(), R.layout.item_contact, mContactList);
        //设置listview的高度，适应屏幕
        float scale = ScaleUtils.getScale(getActivity());
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mContactListView.getLayoutParams();
        // Five rows of 79 * scale plus four gaps of scale; with scale 2 that is 158 * 5 + 2 * 4 =
        // 798 pixels.
        linearParams.height = CommonUtil.floatToInt(79 * scale) * 5 + CommonUtil.floatToInt(scale) * 4;
        mContactListView.setLayoutParams(linearParams);
        // The show count of 5 matches the five rows the height above was sized for.
        mContactListView.setmShowCount(5);
        mContactListView.setLastTop(320, 4);
        mContactListView.setAdapter(contactAdapter);
        mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the selection snaps to the first visible row.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mContactListView.setSelection(mContactListView.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        //根据联系人列表的左右移动来移动字母表
        mContactListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // -1 means no row is selected; otherwise the selected contact's first letter
                    // is highlighted.
                    if (mContactListView.getSelectedItemPosition() != -1) {
                        matchFirstLetter(mContactList.get(mContactListView.getSelectedItemPosition()).getFirstLetter());
                    }
                }
            }
        });

        //用遥控器上下移动联系人列表时，也对应将字母表进行移动
        mContactListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only while the list has focus, so a selection set while focus sits elsewhere
                // does not move the highlight.
                if (mContactListView.hasFocus()) {
                    matchFirstLetter(mContactList.get(position).getFirstLetter());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Passing null only clears the current highlight.
                matchFirstLetter(null);
            }
        });
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A value of 0 opens the editor with the row's position, name and number; 1 calls
                // the row's number; any other value does nothing.
                int itemPosition = mContactListView.getItemPosition();
                if (itemPosition == 0) {
                    //进入编辑联系人界面
                    Intent intent = new Intent(getActivity(), EditContact.class);
                    intent.putExtra("editContact_function", "edit");
                    intent.putExtra("position", position);
                    intent.putExtra("edit_contact_name", mContactList.get(position).getName());
                    intent.putExtra("edit_contact_phone", mContactList.get(position).getNumber());
                    intent.putExtra("FRAGMENT_TYPE", 2);
                    startActivityForResult(intent, 1);
                } else if (itemPosition == 1) {
                    //点击后直接呼叫联系人号码
                    Conference communication = (Conference) ((MainActivity) getActivity()).getCommFragment();
                    communication.call(true, true, mContactList.get(position).getNumber());
                }
            }
        });
        mContactListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // Acts only on ACTION_UP so one press places one call; returning false lets
                    // the key continue to default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP && mContactListView.getSelectedItemPosition() != -1) {
                        Conference communication = (Conference) ((MainActivity) getActivity()).getCommFragment();
                        communication.call(true, true, mContactList.get(mContactListView.getSelectedItemPosition()).getNumber());
                    }

                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // RESUME makes queryContact refresh the letter only if the list already has focus.
        queryContact(RESUME);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Redraws the rows and reloads the add label from resources.
        contactAdapter.notifyDataSetChanged();
        addContactInternalView.setText(R.string.add_contacts);
    }

    /**
     * 选中相应页面
     */
    private void showContactFragment() {
        MainActivity activity = (MainActivity) getActivity();
        // Only switches when the contacts fragment is hidden, so repeated focus changes do not
        // re-show the tab.
        if (activity.getContactFragment().isHidden()) {//如果当前不是联系人界面
            activity.showFragment(2);
            activity.switchTabDisplay(2);
        }
    }

    /**
     * 字母表点击事件
     */
    public void letterClick(View view) {
        contactAdapter.notifyDataSetChanged();
        String string2 = ((Button) view).getText().toString();
        // Example: with first letters A, A, B, pressing B gives 2, so the list takes focus and
        // selects row 2; no B contact gives -1 and the toast.
        int match = match(string2);
        float scale = ScaleUtils.getScale(getActivity());
        if (match >= 0) {
            if (mLastTv != null) {
                mLastTv.setSelected(false);
                mLastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.floatToInt(32 * scale));
            }
            mLastTv = (TextView) view;
            mLastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.floatToInt(48 * scale));
            view.setSelected(true);

            mContactListView.requestFocus();
            mContactListView.setSelection(match);
        } else {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_contacts_at_the_beginning_of_the_letter));
        }
    }

    /**
     * 取得对应letter的当前位置
     */
    private int match(String string2) {
        // Linear scan returning the first contact whose first letter equals the text, ignoring
        // case, or -1 if none does.
        for (int i = 0; i < mContactList.size(); i++) {
            if (mContactList.get(i).getFirstLetter().equalsIgnoreCase(string2)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置首字母选中
     */
    private void matchFirstLetter(String string) {
        String[] letterTips = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
                "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",};
        int[] ids = {R.id.btn_contact_letter_a, R.id.btn_contact_letter_b, R.id.btn_contact_letter_c, R.id.btn_contact_letter_d, R.id.btn_contact_letter_e, R.id.btn_contact_letter_f,
                R.id.btn_contact_letter_g, R.id.btn_contact_letter_h, R.id.btn_contact_letter_i, R.id.btn_contact_letter_j,
                R.id.btn_contact_letter_k, R.id.btn_contact_letter_l, R.id.btn_contact_letter_m, R.id.btn_contact_letter_n,
                R.id.btn_contact_letter_o, R.id.btn_contact_letter_p, R.id.btn_contact_letter_q, R.id.btn_contact_letter_r,
                R.id.btn_contact_letter_s, R.id.btn_contact_letter_t, R.id.btn_contact_letter_u, R.id.btn_contact_letter_v,
                R.id.btn_contact_letter_w, R.id.btn_contact_letter_x, R.id.btn_contact_letter_y, R.id.btn_contact_letter_z,};
        // The previous highlight is always reset and cleared first, so at most one letter stays
        // enlarged.
        if (mLastTv != null) {
            float scale = ScaleUtils.getScale(getActivity());
            mLastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.floatToInt(32 * scale));
            mLastTv.setSelected(false);
            mLastTv = null;
        }
        // A letter outside a to z leaves nothing highlighted; the loop bound of 26 matches both
        // arrays.
        if (string != null) {
            for (int i = 0; i < 26; i++) {
                if (string.toLowerCase().equals(letterTips[i])) {
                    mContentView.findViewById(ids[i]).setSelected(true);
                    mLastTv = (TextView) mContentView.findViewById(ids[i]);
                    float scale = ScaleUtils.getScale(getActivity());
                    mLastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.floatToInt(48 * scale));
                    break;
                }
            }
        }
    }

    public void updateContactList() {
        contactAdapter.notifyDataSetChanged();
    }

    public void queryContact(int type) {
        // With no contacts the add area takes focus, but only while this fragment is visible.
        if (mContactList.size() == 0) {
            if (!isHidden()) {
                mContentView.findViewById(R.id.rl_contact_add).requestFocus();
            }
        }
        contactAdapter.notifyDataSetChanged();
        // The index must still lie inside the list, since it may have shrunk; for example after a
        // list drops from 5 to 3 entries a selection of 4 is skipped.
        if ((type != RESUME || mContactListView.hasFocus()) && mContactListView.getSelectedItemPosition() != -1 && mContactListView.getSelectedItemPosition() < mContactList.size()) {
            matchFirstLetter(mContactList.get(mContactListView.getSelectedItemPosition()).getFirstLetter());
        }
    }

    /**
     * 取消页签焦点显示
     */
    public void cancelTabShow() {
        // Unlike matchFirstLetter this keeps the mLastTv reference, so a later reset still reaches
        // the same button.
        if (mLastTv != null) {
            float scale = ScaleUtils.getScale(getActivity());
            mLastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.floatToInt(32 * scale));
            mLastTv.setSelected(false);
        }
    }
}
