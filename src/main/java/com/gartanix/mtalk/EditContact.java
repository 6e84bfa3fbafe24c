/*
 * Shows one contact's name, number, auto-answer flag, connection type and a QR code, and lets the
 * user add, edit, delete or call that contact. The intent extra "editContact_function" chooses add
 * or edit mode. That mode sets the button layout in initData and decides which background task
 * saveContact starts. Each task shows the shared blocking progress dialog and, off the main
 * thread, writes the change to the local contact source, the cache repository and an XMPP request;
 * it then updates the application's number-to-name map and closes the screen. The connection type
 * is kept per number in the "MTalk" shared preferences, and the ContactManager listener is
 * registered in initData and cleared in onDestroy.
 */
package com.gartanix.mtalk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.library.utils.LogCat;
import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.Contact;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.ContactRepository;
import com.gartanix.mtalk.data.source.local.LocalContactCacheDataSource;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.rtc.MzServerContact;
import com.gartanix.xmpp.entity.UserInfo.request.ContactAdd;
import com.gartanix.xmpp.entity.UserInfo.request.ContactDelete;
import com.gartanix.xmpp.entity.UserInfo.request.ContactUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑常用联系人信息
 * function:
 * 利用"edit"实现编辑功能
 * 利用"add"实现添加功能
 * number:
 * 传入的mtalk号码
 */

public class EditContact extends BaseActivity implements ContactManager.ContactRemoteEditLister{
    public static final String ENTER_FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final int FROM_CALL_RECORD = 1;
    public static final int FROM_OTHER = 2;
    /**
     * Values stored under a contact's number in the "MTalk" preferences; 0, 1 and 2 also match the
     * child order of the connection-type radio group, which initData relies on when it checks a
     * button by index.
     */
    public static final int CONNETC_TYPE_AUTO = 0;
    public static final int CONNETC_TYPE_P2P = 1;
    public static final int CONNETC_TYPE_RELAY = 2;
    /**
     * Snapshot of the saved contacts, loaded in initData. check() scans it for duplicate numbers,
     * and SaveContactTask and EditContactTask reload it before posting it on the event bus.
     */
    private List<ContactInfo> mContactList = new ArrayList<>();
    private TextView editVideoCallBn;
    private TextView editDeleteBn;
    private TextView editSavedBn;
    //获取接受到的值
    private Intent intent;
    //定义EditText类对象获取编辑文本
    private EditText editNameText;
    private EditText editPhoneText;
    private TextView mLengthTipET;
    private String function;
    // 进度条信息
    private ProgressDialog m_dialogLoading;
    private CheckBox mAutoAnswerCb;
    /**
     * Number and name the screen was opened with. Edit and delete use them to find the existing
     * record even after the text fields are changed.
     */
    private String mNumber;
    private String mName;
    private final int CANCEL_LENGTH_TIP = 2;
    /**
     * Clears the length warning that the name filter shows; the message is posted with a
     * one-second delay so the warning stays briefly visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CANCEL_LENGTH_TIP) {
                mLengthTipET.setText("");
            }
        }
    };

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // Keeps the soft keyboard hidden when the screen opens, even though initData requests
        // focus on a text field in add mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    /**
     * Draws a frame on the parent of the focused button and removes it (resource 0) when focus
     * leaves, so key navigation shows which action is selected.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((View) v.getParent()).setBackgroundResource(R.drawable.common_frame);
            } else {
                ((View) v.getParent()).setBackgroundResource(0);
            }
        }
    };
    /**
     * Reads the current field values on every click. In add mode the video-call button has been
     * relabelled as save and saves the contact; in edit mode it places a call. Save and delete do
     * nothing silently unless the user is logged in.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String editName = editNameText.getText().toString();
            String editNumber = editPhoneText.getText().toString();
            String autoAnswer = mAutoAnswerCb.isChecked() ? "1" : "0";
            switch (view.getId()) {
                case R.id.edit_video_call_bn:
                    if ("add".equals(function)) {
                        if (!LoginManagement.getInstance(getApplication()).isLogin()) {
                            return;
                        }
                        saveContact(editName, editNumber, autoAnswer);
                    } else {
                        call();
                    }
                    break;
                case R.id.edit_saved_Bn:
                    if (!LoginManagement.getInstance(getApplication()).isLogin()) {
                        return;
                    }
                    saveContact(editName, editNumber, autoAnswer);
                    break;
                case R.id.edit_delete_bn:
                    if (!LoginManagement.getInstance(getApplication()).isLogin()) {
                        return;
                    }
                    new DeleteContactTask().execute();
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // Reads the mode, the name and the number from the launching intent; a missing name or
        // number leaves the field empty.
        intent = getIntent();
        function = intent.getStringExtra("editContact_function");
        String etName = intent.getStringExtra("edit_contact_name");
        mContactList = LocalContactSource.getInstance(this).query();

        editNameText = ((EditText) findViewById(R.id.etEditName));
        mLengthTipET = ((TextView) findViewById(R.id.tv_edit_contact_tip));
        editVideoCallBn = ((TextView) findViewById(R.id.edit_video_call_bn));
        editDeleteBn = ((TextView) findViewById(R.id.edit_delete_bn));
        editSavedBn = ((TextView) findViewById(R.id.edit_saved_Bn));
        mAutoAnswerCb = (CheckBox) findViewById(R.id.checkBox_auto_answer);
        mAutoAnswerCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playSoundEffect(getApplicationContext());
            }
        });
        String etNumber = intent.getStringExtra("edit_contact_phone");
        if (etName != null)
            editNameText.setText(etName);

        // Wraps the 20-character length cap. When the field already holds 20 characters and the
        // change is a pure insertion (dstart == dend), it shows a tip and schedules its removal
        // after 1000 ms. super.filter still enforces the cap: with 20 characters present, typing
        // one more shows the tip and the character is dropped.
        editNameText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20){
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (dest.length()>=20) {
                            if (dend==dstart){
                                mLengthTipET.setText(R.string.edit_contact_length_tip);
                                Message message = new Message();
                                message.what=CANCEL_LENGTH_TIP;
                                handler.sendMessageDelayed(message,1000);
                            }
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
        });

        editPhoneText = ((EditText) findViewById(R.id.etEditPhone));
        // The auto-answer box is only pre-checked when a number was passed in and the local source
        // reports auto-answer for it.
        if (etNumber != null) {
            editPhoneText.setText(etNumber);
            boolean bAutoAnswer = LocalContactSource.getInstance(this).queryAutoAnswer(etNumber);
            if (bAutoAnswer) {
                mAutoAnswerCb.setChecked(true);
            }
        }
        editVideoCallBn.setOnClickListener(onClickListener);
        editVideoCallBn.setOnFocusChangeListener(onFocusChangeListener);
        editSavedBn.setOnClickListener(onClickListener);
        editSavedBn.setOnFocusChangeListener(onFocusChangeListener);
        editDeleteBn.setOnClickListener(onClickListener);
        editDeleteBn.setOnFocusChangeListener(onFocusChangeListener);

        //如果点的是添加联系人
        if (function.equals("add")) {
            ((TextView) findViewById(R.id.etBackBn)).setText(getString(R.string.add_to_contacts));
            editNameText.requestFocus();
            // 修改按钮文字
            editVideoCallBn.setText(R.string.personal_info_save_button);
            editSavedBn.setVisibility(View.GONE);
            editDeleteBn.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.QRImageText)).setText(R.string.personal_info_add_text);
        } else {
            editVideoCallBn.requestFocus();
        }

        mNumber = etNumber;
        mName = intent.getStringExtra("edit_contact_name");
        SharedPreferences sp = getSharedPreferences("MTalk", MODE_PRIVATE);
        RadioGroup conTypeRadio =  (RadioGroup) findViewById(R.id.rg_editContacts_conType);
        // Looks up the stored connection type by the number as it was passed in; a number with no
        // entry gets 0 and selects the first (auto) radio button.
        int iconType = sp.getInt(mNumber, 0);
        switch(iconType){
            case CONNETC_TYPE_AUTO:
                ((RadioButton)conTypeRadio.getChildAt(0)).setChecked(true);
                break;
            case CONNETC_TYPE_P2P:
                ((RadioButton)conTypeRadio.getChildAt(1)).setChecked(true);
                break;
            case CONNETC_TYPE_RELAY:
                ((RadioButton)conTypeRadio.getChildAt(2)).setChecked(true);
                break;
            default:
                break;
        }

        // Registers for onReceiveUrl and onRemoteEditContact; onDestroy clears the registration so
        // no callback reaches a destroyed screen.
        ContactManager.getInstance(getApplication()).setContactRemoteEditLister(this);

        refreshQRView();
    }

    //保存联系人信息
    private void saveContact(String name, String number, String autoAns){
        // Stops at the first failed check, which has already shown a toast. A mode that is neither
        // "add" nor "edit" starts no task but still updates the map and preferences below.
        if(check(number, name)) {
            if ("add".equals(function)) {
                new SaveContactTask().execute();
            } else if ("edit".equals(function)) {
                new EditContactTask().execute();
            }
            ((ExternData)getApplication()).getContactMap().put(CommonUtil.unFormatMzNum(number), name);
            // RELAY is the fallback when neither the auto nor the p2p button is checked. For
            // example, if p2p is checked, 1 is stored under the unformatted number.
            int conType = CONNETC_TYPE_RELAY;
            int id = ((RadioGroup)findViewById(R.id.rg_editContacts_conType)).getCheckedRadioButtonId();
            switch (id){
                case R.id.conType_auto:
                    conType = CONNETC_TYPE_AUTO;
                    break;
                case R.id.conType_p2p:
                    conType = CONNETC_TYPE_P2P;
                    break;
                default:
                    break;
            }
            SharedPreferences.Editor editor = getSharedPreferences("MTalk", MODE_PRIVATE).edit();
            editor.putInt(CommonUtil.unFormatMzNum(number), conType);
            // commit() writes synchronously, so the type is persisted before the task finishes the
            // activity.
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        ContactManager.getInstance(getApplication()).setContactRemoteEditLister(null);
        super.onDestroy();
    }

    //保存联系人信息
    private class SaveContactTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            // m_dialogLoading is shared by all three tasks; each onPreExecute replaces it with a
            // new non-cancelable spinner.
            m_dialogLoading = new ProgressDialog(EditContact.this);
            m_dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String string = getResources().getString(R.string.saving_contact);
            m_dialogLoading.setMessage(string);
            m_dialogLoading.setCancelable(false);
            m_dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the view fields from the background thread at execution time, so the values
            // are whatever the fields hold when the task starts.
            String nameString = editNameText.getText().toString();
            String numberString = CommonUtil.unFormatMzNum(editPhoneText.getText().toString());
            LocalContactSource.getInstance(EditContact.this).save(new MzServerContact(numberString, nameString, mAutoAnswerCb.isChecked()));
            ContactRepository localContactCacheRepository = ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(EditContact.this));
            // 1: 保存
            localContactCacheRepository.saveContact(new Contact(numberString, nameString, mAutoAnswerCb.isChecked(), 1));
            MediaManager.contactAddXmpp(new ContactAdd(CommonUtil.unFormatMzNum(numberString), nameString, mAutoAnswerCb.isChecked()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (m_dialogLoading != null) {
                m_dialogLoading.dismiss();
            }
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once. The list is reloaded from the local source and posted as "event_contact_list2"
            // before the screen closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String nameString = editNameText.getText().toString();
                    String numberString = editPhoneText.getText().toString();
                    ((ExternData)getApplication()).getContactMap().put(CommonUtil.unFormatMzNum(numberString), nameString);
                    mContactList.clear();
                    mContactList.addAll(LocalContactSource.getInstance(EditContact.this).query());
                    LiveBus.get().postEvent("event_contact_list2",mContactList);
                    LogCat.e("mContactList:"+mContactList.size());
                    EditContact.this.finish();
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    //修改联系人信息
    public class EditContactTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            m_dialogLoading = new ProgressDialog(EditContact.this);
            m_dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String string = getResources().getString(R.string.saving_contact);
            m_dialogLoading.setMessage(string);
            m_dialogLoading.setCancelable(false);
            m_dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String nameString = editNameText.getText().toString();
            String numberString = CommonUtil.unFormatMzNum(editPhoneText.getText().toString());
            // Passes the original number mNumber along with the new values so that the record
            // stored under the old number is the one replaced, even if the number field was
            // changed.
            LocalContactSource.getInstance(EditContact.this).update(new MzServerContact(numberString, nameString, mAutoAnswerCb.isChecked(), mNumber));
            ContactRepository contactRepository = ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(EditContact.this));
            // 2: 修改
            contactRepository.updateContact(new Contact(numberString, mNumber, nameString, mAutoAnswerCb.isChecked(), 2));
            MediaManager.contactUpdateXmpp(new ContactUpdate(nameString, mNumber, numberString, mAutoAnswerCb.isChecked()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Every step here is guarded by the dialog check, so the map update, finish and list
            // broadcast all depend on onPreExecute having created the dialog. finish() does not
            // stop execution, so the list reload and the event still run after it.
            if (m_dialogLoading != null) {
                m_dialogLoading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String nameString = editNameText.getText().toString();
                        String numberString = editPhoneText.getText().toString();
                        ((ExternData)getApplication()).getContactMap().put(CommonUtil.unFormatMzNum(numberString), nameString);
                        EditContact.this.finish();
                    }
                });
                mContactList.clear();
                mContactList.addAll(LocalContactSource.getInstance(EditContact.this).query());
                LiveBus.get().postEvent("event_contact_list2",mContactList);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    public void onReceiveUrl(String url) {
        String language = AppUtils.getLanguage(this);
        StringBuilder sbUrl = new StringBuilder(url);
        sbUrl.append("&y=" + language);
        sbUrl.append("&p=2&n=");
        if(mNumber != null) sbUrl.append(mNumber);
        Bitmap bitmap = new CreateQRImage().createQRImage(sbUrl.toString(), 200);
        ((ImageView) findViewById(R.id.editQRImage)).setImageBitmap(bitmap);
    }

    @Override
    public void onRemoteEditContact() {
        // Closes the screen whenever ContactManager reports a remote contact edit, which keeps
        // this form from showing outdated data.
        finish();
    }

    /**
     * 检测用户输入的号码
     * @param number 号码
     * @param name 昵称
     * @return true：可以添加；false：不能添加
     */
    private boolean check(String number, String name) {
        // Only the name is checked here: it must be non-null and must not be empty after
        // unFormatMzNum.
        if (name == null || CommonUtil.unFormatMzNum(name).isEmpty()) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_name));
            return false;
        }
        // Rules apply to the raw field text. A first character of '0' is always rejected; a first
        // character of '1' needs exactly 13 characters; any other first character needs exactly
        // 12. For example, a 13-character entry starting with '2' fails the last test.
        if (number == null || number.isEmpty()){
            ToastUtils.showToast(this, getResources().getString(R.string.input_number));
            return false;
        } else if (number.charAt(0) == '0' || (number.charAt(0) == '1' && number.length() != 13)) {
            ToastUtils.showToast(this, R.string.contact_input_tip);
            return false;
        } else if (number.charAt(0) != '1' && number.length() != 12) {
            ToastUtils.showToast(this, R.string.contact_input_tip);
            return false;
        }

        // A number that matches a saved contact is rejected unless it matches the number this
        // screen was opened with. Editing a contact and keeping its own number therefore passes,
        // but taking another contact's number does not.
        for (int i = 0; i < mContactList.size(); i++){
            if (CommonUtil.unFormatMzNum(number).equals(mContactList.get(i).getNumber())){
                if (!CommonUtil.unFormatMzNum(number).equals(mNumber)){
                    ToastUtils.showToast(this, R.string.contact_repeat_tip);
                    return false;
                }
            }
        }
        return true;
    }

    private void refreshQRView(){
        // u is the part of URL_HEAD_JID before the first '@' (for example "abc@host" gives "abc"),
        // or empty when the JID is empty; c carries the stored token. The suffix then matches what
        // onReceiveUrl appends.
        String url = ExternData.URL_PAGE_CONTACT + "?u=" + (!ExternData.URL_HEAD_JID.equals("") ? ExternData.URL_HEAD_JID.split("@")[0] : "") + "&c=" + ExternData.URL_HEAD_TOKEN;
        Log.d("onReceiveUrl", "onXmppWebToken  fore url==========" + url);
        String language = AppUtils.getLanguage(this);
        StringBuilder sbUrl = new StringBuilder(url);
        sbUrl.append("&y=" + language);
        sbUrl.append("&p=2&n=");
        if(mNumber != null) sbUrl.append(mNumber);
        LogCat.d("sbUrl=" + sbUrl);
        Bitmap bitmap = new CreateQRImage().createQRImage(sbUrl.toString(), 200);
        ((ImageView) findViewById(R.id.editQRImage)).setImageBitmap(bitmap);
    }

    //删除联系人信息
    private  class DeleteContactTask extends AsyncTask<Void, Integer, Void>{

        @Override
        protected void onPreExecute() {
            m_dialogLoading = new ProgressDialog(EditContact.this);
            m_dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String string = getResources().getString(R.string.is_being_deleted);
            m_dialogLoading.setMessage(string);
            m_dialogLoading.setCancelable(false);
            m_dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Deletes by the original number mNumber, not the field text, and records operation 3
            // with the original name before sending the XMPP delete.
            LocalContactSource.getInstance(EditContact.this).delete(mNumber);
            // 3: 删除
            ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(EditContact.this))
                    .saveContact(new Contact(mNumber, mName, false, 3));
            MediaManager.contactDeleteXmpp(new ContactDelete(mNumber));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (m_dialogLoading != null) {
                m_dialogLoading.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String numberString = editPhoneText.getText().toString();
                    ((ExternData)getApplication()).getContactMap().remove(CommonUtil.unFormatMzNum(numberString));
                    Intent intent = new Intent();
                    intent.putExtra("delete", "delete");
                    EditContact.this.setResult(RESULT_OK, intent);
                    EditContact.this.finish();
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //通过拨打View 进行通话
    private void call() {
        // This local variable hides the field mNumber, so calling never changes the original
        // number used by edit and delete.
        String mNumber = CommonUtil.unFormatMzNum(editPhoneText.getText().toString());
        Log.d("TimTest","number "+mNumber);
        // An empty field gets its own message. Otherwise the unformatted number must not start
        // with '0'; if it starts with '1' it needs 11 characters, otherwise 10. For example,
        // "1234567890" (10 characters, starting with '1') is rejected.
        if (editPhoneText.getText() != null && editPhoneText.getText().toString().equals("")){
            ToastUtils.showToast(this, R.string.number_not_allow_null);
        } else if(mNumber.isEmpty() || (mNumber.charAt(0) == '0' || (mNumber.charAt(0) == '1' && mNumber.length() != 11))
                || (mNumber.charAt(0) != '1' && mNumber.length() != 10)) {
            ToastUtils.showToast(this, R.string.number_not_correct_format);
        } else {
            mNumber = CommonUtil.unFormatMzNum(mNumber);
            CallUtils.call(this,mNumber);
        }
    }

    private String mKeys = "";

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
       // mKeys records recent key presses through keySequence1235 before the switch, so the
       // sequence is updated for every key, including MENU.
       mKeys = CommonUtil.keySequence1235(keyCode, mKeys);
        switch (keyCode) {
            // The menu key is a shortcut for placing a call with the current number, whichever
            // mode the screen is in.
            case KeyEvent.KEYCODE_MENU:
                call();
                return true;
            default:
                mKeys.equals("12356");
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected int setContentId() {
        // Layout inflated by BaseActivity; initData looks up its views, so every id used there
        // must exist in this layout.
        return R.layout.editcontacts;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }
}
