/*
 * Process-wide singleton that keeps the in-memory contact list in step with LocalContactSource and
 * with contact events from the server. It registers on EventBus when built, and its handlers run
 * on the main thread. Server syncs write the local store and then reload the list. Edits made on
 * another device change both the store and the list directly. After each of these, the contact
 * version is saved to the MTalk preferences, and the VideoPhone home, when it is the current
 * context, refreshes its contacts.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.rtc.MzServerContact;
import com.gartanix.xmpp.entity.ServerInfo.response.SyncUpdateContact;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseAddUserInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseContact;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseGetContactInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseUpdateUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactManager {
    /**
     * volatile so the double-checked locking in getInstance can't publish a half-built instance.
     */
    private static volatile ContactManager mInstance;
    /**
     * Replaced wholesale by the loadContact callback, so a list obtained earlier from
     * getContactInfo may no longer be the one being kept.
     */
    private List<ContactInfo> mContactInfos = new ArrayList<>();
    private final Context mContext;
    private LocalContactSource mLocalContactSource;
    private final SharedPreferences.Editor editor;
    private ContactRemoteEditLister mContactRemoteEditLister;
    private final List<ContactChangeLister> mContactChangeListerList = new ArrayList<>();

    /**
     * Only the context passed on the first getInstance call is kept for the life of the singleton.
     * EventBus registration happens here, so the handlers below are live from the first access.
     */
    private ContactManager(Context context) {
        mContext = context;
        editor = mContext.getSharedPreferences(ConferenceSettingActivity.CONFIGURE_FILE_NAME, Context.MODE_PRIVATE).edit();
        mLocalContactSource = LocalContactSource.getInstance(context);
        EventBus.getDefault().register(this);
        loadContact();
    }

    public static ContactManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ContactManager.class) {
                if (mInstance == null) {
                    mInstance = new ContactManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the live list, not a copy, so callers see and share later in-place edits.
     */
    public List<ContactInfo> getContactInfo() {
        return mContactInfos;
    }

    /**
     * Finds the first contact whose number equals number and changes only this in-memory entry; it
     * does not write the store.
     */
    public void updateContact(String name, String number, String newNumber, int autoAnswer) {
        for (ContactInfo contactInfo : mContactInfos) {
            if (TextUtils.equals(contactInfo.getNumber(), number)) {
                contactInfo.setNumber(newNumber);
                contactInfo.setName(name);
                contactInfo.setAnswerType(autoAnswer);
                break;
            }
        }
    }

    /**
     * Removes the first in-memory entry with this number; the local store is not touched here.
     */
    public void deleteContact(String number) {
        ContactInfo deleteInfo = null;
        for (ContactInfo contactInfo : mContactInfos) {
            if (TextUtils.equals(contactInfo.getNumber(), number)) {
                deleteInfo = contactInfo;
                break;
            }
        }
        if (deleteInfo != null) {
            this.deleteContact(deleteInfo);
        }
    }

    public void deleteContact(ContactInfo contactInfo) {
        mContactInfos.remove(contactInfo);
    }

    public void loadContact() {
        mLocalContactSource.getAllContact(mServerContacts -> {
            mContactInfos = mServerContacts;
            // The VideoPhone home lists the loaded contacts.
            if (VideoPhoneMainActivity.getContext() instanceof VideoPhoneMainActivity) {
                ((VideoPhoneMainActivity) VideoPhoneMainActivity.getContext()).updateContactsShow();
            }
        });
    }

    public synchronized void addContactChangeLister(ContactChangeLister lister) {
        mContactChangeListerList.add(lister);
    }

    public synchronized void removeContactChangeLister(ContactChangeLister lister) {
        mContactChangeListerList.remove(lister);
    }

    /**
     * 云端联系人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetContact(ResponseGetContactInfo info) {
        Log.e("TimTest", "onGetContact " + info);
        if (info.getContact() == null) {
            return;
        }
        LocalContactSource source = LocalContactSource.getInstance(mContext);
        // When all is "1" the store is rebuilt from this response: delete(null) runs first, then
        // each entry is saved. Otherwise each entry is updated if its number is already stored, or
        // saved if it is new. An aat of "1" means auto-answer on.
        if ("1".equals(info.getAll())) {
            source.delete(null);
            for (int i = 0; i < info.getContact().size(); i++) {
                ResponseContact responseContact = info.getContact().get(i);
                boolean b = "1".equals(responseContact.getAat());
                source.save(new MzServerContact(
                        responseContact.getNum(),
                        responseContact.getName(),
                        b
                ));
            }
        } else {
            for (int i = 0; i < info.getContact().size(); i++) {
                ResponseContact responseContact = info.getContact().get(i);
                boolean b = "1".equals(responseContact.getAat());
                int exist = source.querySingle(responseContact.getNum());
                MzServerContact mzContact = new MzServerContact(
                        responseContact.getNum(),
                        responseContact.getName(),
                        b
                );
                if (exist > 0) {
                    source.update(mzContact);
                } else {
                    source.save(mzContact);
                }
            }
        }

        // The list is read again from the store, and the home shows it once loaded.
        loadContact();
        // commit writes the preference synchronously before the handler returns.
        editor.putString("contactVersion", info.getVer());
        editor.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddContact(ResponseAddUserInfo info) {
        Log.e("TimTest", "onAddContact " + info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherDeviceUpdateContact(SyncUpdateContact contact) {
        Log.e("TimTest", "onOtherDeviceUpdateContact " + contact);
        LocalContactSource source = LocalContactSource.getInstance(mContext);
        // The branch depends on whether the number is already in the local store, not on the
        // in-memory list.
        if (source.querySingle(contact.getNum()) > 0) {
            switch (contact.getAct()) {
                // With no break, an "add" for a number already stored falls through to "upd" with
                // new_num set to num, so the number stays the same and only the name and answer
                // type change.
                case "add":
                    contact.setNew_num(contact.getNum());
                case "upd":
                    boolean b = "1".equals(contact.getAat());
                    // Passes the new number first and the current number as the last argument, and
                    // the same change is then made to the in-memory entry.
                    source.update(new MzServerContact(
                            contact.getNew_num(),
                            contact.getName(),
                            b,
                            contact.getNum()
                    ));
                    updateContact(contact.getName(), contact.getNum(), contact.getNew_num(), b ? ContactInfo.AUTO_ANSWER : ContactInfo.NO_AUTO_ANSWER);
                    break;
                // "del" and any unknown action remove the contact from both the list and the
                // store.
                case "del":
                default:
                    deleteContact(contact.getNum());
                    source.delete(contact.getNum());
                    break;
            }
        } else {
            // For an unknown number, "add" and "upd" both save the contact and append it, then
            // re-sort the list with MyComparator. "del" and unknown actions are ignored.
            switch (contact.getAct()) {
                case "add":
                case "upd":
                    boolean b = "1".equals(contact.getAat());
                    source.save(new MzServerContact(
                            contact.getNum(),
                            contact.getName(),
                            b
                    ));
                    mContactInfos.add(new ContactInfo(contact.getName(), contact.getNum(), b));
                    Collections.sort(mContactInfos, new LocalContactSource.MyComparator());
                    break;
                case "del":
                default:
                    break;
            }
        }
        if (VideoPhoneMainActivity.getContext() instanceof VideoPhoneMainActivity) {
            ((VideoPhoneMainActivity) VideoPhoneMainActivity.getContext()).updateContactsShow();
        }
        editor.putString("contactVersion", contact.getVer());
        editor.commit();
        // The listener is told only after the store, the list and the version are all updated.
        if (mContactRemoteEditLister != null) {
            mContactRemoteEditLister.onRemoteEditContact();
        }
    }

    /**
     * Forwards url to the remote-edit listener if one is set; otherwise it is dropped.
     */
    public void onReceiveUrl(String url) {
        if (mContactRemoteEditLister != null) {
            mContactRemoteEditLister.onReceiveUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdateResult(ResponseUpdateUserInfo info) {

    }


    /**
     * Only one remote-edit listener is held, and setting a new one replaces the old.
     */
    public void setContactRemoteEditLister(ContactRemoteEditLister contactRemoteEditLister) {
        mContactRemoteEditLister = contactRemoteEditLister;
    }

    public interface ContactChangeLister {
        void onContactChange(List<ContactInfo> contactInfoList);
    }

    public interface ContactRemoteEditLister {
        void onRemoteEditContact();

        void onReceiveUrl(String url);
    }
}
