/*
 * Shows one call log entry from the intent extras: the number, a display name from the contact map
 * or nickname, an avatar or room picture, up to nine member slots for a room, and recent calls
 * from CallLogSource. initData reads the extras once, and onResume rebuilds the rest each time so
 * a contact saved in EditContact shows on return. The buttons call the number, open EditContact to
 * add or edit it, or delete its log and close. It extends BaseActivity raw, so vm is never set.
 */
package com.gartanix.mtalk;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MOnFocusChangeListener;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.MRoundTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CallLogActivity extends BaseActivity {

    /**
     * Nine member slots; the ninth is used only for an ellipsis.
     */
    private final int[] mMemberTvId =  { R.id.first_number, R.id.second_number ,R.id.three_number ,R.id.four_number
                                        ,R.id.five_number ,R.id.six_number ,R.id.seven_number
                                        ,R.id.eight_number ,R.id.nine_number };
    private final int[] mButtoms = { R.id.btn_call_log_video ,R.id.btn_call_log_contact , R.id.btn_call_log_delete } ;
    private String mNumber;
    private String mMember;
    private String mRoomId;
    private String mName;
    private String mNickName;
    private String mAvatarID;
    private String mShowName;
    /**
     * From the kind extra, default 0. Kind 0 gets the dial label and a loaded avatar; any other
     * value gets the room picture and the meeting suffix, and 1 also hides the contact button.
     */
    private int mKind;
    private boolean mVideoCall ;
    private Button callBtn;
    private MRoundTextView ivHeadPic;

    @Override
    protected int setContentId() {
        return R.layout.activity_call_log;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        TextView mNumberView = findViewById(R.id.tv_call_log_number);
        mName = getIntent().getStringExtra("name");
        mNumber = getIntent().getStringExtra("number");
        mMember = getIntent().getStringExtra("member");
        mRoomId = getIntent().getStringExtra("roomId");
        mNickName = getIntent().getStringExtra("nickName");
        mAvatarID = getIntent().getStringExtra("avatarID");
        mKind = getIntent().getIntExtra("kind", 0);
        mVideoCall = getIntent().getBooleanExtra("videoCall", true);

        mNumberView.setText(CommonUtil.formatMzNum(mNumber));
        // A member list marks a room and hides contact_info; without one, room_info is hidden.
        if (mMember==null)
            findViewById(R.id.room_info).setVisibility(View.GONE);
        else
            findViewById(R.id.contact_info).setVisibility(View.GONE);

        ivHeadPic = findViewById(R.id.iv_head_pic);
        callBtn = findViewById(R.id.btn_call_log_video);
        if (mKind == 0)
            callBtn.setText(R.string.dial);
        MOnFocusChangeListener mOnFocusChangeListener = new MOnFocusChangeListener();
        // All three action buttons share one focus listener.
        for (int button : mButtoms ){
            findViewById(button).setOnFocusChangeListener(mOnFocusChangeListener);
        }

    }

    public void shake(View view, String tag) {
        int duration = 1000;
        // Animates the property named by tag through offsets that alternate in sign and shrink
        // from 30 to 5, returning to 0 after each, over 1000 ms, so the view wobbles and settles.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                view, tag,
                new float[]{0, -30.0f, 0.0f, 25.0f, 0.0f, -20.0f, 0.0f, 15.0f, 0.0f, -10.0f, 0.0f, 5.0f, 0.0f});
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView nameTV = findViewById(R.id.tv_call_log_name);
        TextView contact = findViewById(R.id.btn_call_log_contact);
        Map<String, String> map = ((ExternData) getApplication()).getContactMap();
        if (mKind == 1) {
            // Hides the whole container of the contact button, not only the button.
            View btnAddContact = (View)contact.getParent();
            btnAddContact.setVisibility(View.GONE);
        }
        if (mMember!=null){
            String [] member = CommonUtil.splitRoomMember(mMember);

            // A room whose only member is the user turns the call button into create conference.
            if ((member.length==1)&&(member[0].equals(LoginManagement.getInstance(getApplicationContext()).getMyselfNumber()))){
                TextView dialTV = findViewById(R.id.btn_call_log_video);
                dialTV.setText(R.string.call_log_create_conference);
            }

            // Only the first eight members get their own slot, the ninth shows an ellipsis
            if (member.length> 8){
                // For example, ten members: slots 0 to 7 get the first eight and slot 8 shows the
                // ellipsis. Nine members also end with the ellipsis.
                member = Arrays.copyOfRange(member, 0, 8);
                TextView tv = findViewById(mMemberTvId[8]);
                tv.setText("...");
            }

            // Each slot shows the myself text for the user's number, else the contact name, else
            // the raw number; slots past the member count keep their layout text.
            for (int i=0;i<member.length;i++){
                String name = map.get(member[i]);
                if (member[i].equals(LoginManagement.getInstance(getApplicationContext()).getMyselfNumber())){
                    TextView tv = findViewById(mMemberTvId[i]);
                    tv.setText(R.string.myself);
                }else if(name!=null)
                    {
                    TextView tv = findViewById(mMemberTvId[i]);
                    tv.setText(name);
                }else {
                    TextView tv = findViewById(mMemberTvId[i]);
                    tv.setText(member[i]);
                }
            }
        }


        // Looked up again on each resume, replacing the name extra, so an edited contact shows at
        // once.
        mName = map.get(mNumber);
        if (mName == null || mName.equals("")) {
            Log.d("CallLong", "add");
            nameTV.setText("");
            contact.setText(R.string.add);
        } else {
            Log.d("CallLong", "edit");
            nameTV.setText(mName);
            contact.setText(R.string.call_log_edit);
        }

        // Kind 0 loads the avatar from URL_RES_IMG plus the avatar id, also passing number and
        // nickname; other kinds get the default room picture.
        if (mKind == 0)
             new MyBitmapUtils().disPlay(ivHeadPic, ExternData.URL_RES_IMG + "/" + mAvatarID, mNumber, mNickName);
        else ivHeadPic.setBackgroundResource(R.drawable.default_room_head);
        String suffix = getResources().getString(R.string.suffix_meeting);
        // A contact name wins over the nickname, and the number is the last resort. The meeting
        // suffix is kept only for rooms: with kind 0, nickname Team plus suffix shows Team; with
        // kind 1, nickname Team shows Team plus suffix.
        if (mName == null || mName.equals("")) {
            if (mNickName == null || mNickName.equals("")) {
                mShowName = mNumber;
            } else {
                if (mNickName.contains(suffix)) {
                    if(mKind==0)mShowName = mNickName.substring(0, mNickName.indexOf(suffix)) ;
                    else mShowName = mNickName;
                } else {
                    mShowName = mKind != 0 ? (mNickName + suffix) : mNickName;
                }
            }
        } else {
            mShowName = mName + (mKind != 0 ? suffix : "");
        }
        nameTV.setText(mShowName);

        // Entries fill the existing rows of ll_call_log in order; there must be at least as many
        // rows as entries, or getChildAt returns null.
        List<Map<String, String>> list = CallLogSource.getInstance(this).queryPersonal(mNumber);
        LinearLayout ll = findViewById(R.id.ll_call_log);
        for (int i = 0; i < list.size(); i++) {
            View v = ll.getChildAt(i);
            TextView date = v.findViewById(R.id.tv_call_item_date);
            date.setText(list.get(i).get("date"));

            String state = list.get(i).get("state");
            TextView icon = v.findViewById(R.id.im_call_item_type);
            // The badge background must be a GradientDrawable; its color is changed in place.
            GradientDrawable myGrad = (GradientDrawable)icon.getBackground();
            // The three stored state values pick the missed, dialed and received labels and
            // colors; any other state keeps its label and gets the dialed color.
            if ("未接".equals(state)) {
                icon.setText(R.string.missed_calls);
                myGrad.setColor(Color.parseColor("#6c3345"));
            } else if ("已拨".equals(state)) {
                icon.setText(R.string.dialed_calls);
                myGrad.setColor(Color.parseColor("#17623d"));
            } else if ("已接".equals(state)) {
                icon.setText(R.string.received_calls);
                myGrad.setColor(Color.parseColor("#4c597a"));
            }else {
                myGrad.setColor(Color.parseColor("#17623d"));
            }

        }

        // Rows past the query results, up to four, get a transparent badge; this needs at least
        // four rows in the layout.
        for (int i = list.size(); i < 4; i++) {
            LinearLayout ll2 = findViewById(R.id.ll_call_log);
            View v = ll2.getChildAt(i);
            TextView icon = v.findViewById(R.id.im_call_item_type);
            GradientDrawable myGrad = (GradientDrawable)icon.getBackground();
            myGrad.setColor(Color.parseColor("#00000000"));
        }
    }

    public void onClick(View view) {

        switch (view.getId()){
            case  R.id.btn_call_log_video:
            {
                CallUtils.call(this, mNumber);
                break;
            }
            case  R.id.btn_call_log_contact:
            {
                Intent intent  = new Intent(this, EditContact.class);
                intent.putExtra("FRAGMENT_TYPE", 1);
                // Sends the nickname when there is one, otherwise the contact name.
                if (mNickName == null || mNickName.equals(""))
                    intent.putExtra("edit_contact_name", mName);
                else
                    intent.putExtra("edit_contact_name", mNickName);
                intent.putExtra("edit_contact_phone", mNumber);
                // A null mName means the contact map has no entry for the number, so EditContact
                // is asked to add one.
                if (mName == null) {
                    intent.putExtra("editContact_function", "add");
                }
                else {
                    intent.putExtra("editContact_function", "edit");
                }
                // Request code 1; onResume then reloads the name and the button text.
                startActivityForResult(intent, 1);
                break;
            }
            case  R.id.btn_call_log_delete:
            {
                // Deletes the number's entries, then closes this screen.
                delete();
                finish();
                break;
            }
        }
    }

    public void delete() {
        // Uses the number as the key, the same one queryPersonal uses in onResume.
        CallLogSource.getInstance(this).delete(mNumber);
    }
}
