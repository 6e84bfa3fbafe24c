/*
 * Wraps one ContactDataSource and decides on each save or update whether to write, rewrite or drop
 * the stored contact, based on the upload type already stored under the contact's old number. List
 * reads and deletes pass straight through.
 */
package com.gartanix.mtalk.data.source;

import com.gartanix.mtalk.data.Contact;

import java.util.List;

public class ContactRepository implements ContactDataSource {

    private static ContactRepository INSTANCE;

    private final ContactDataSource mConnectCacheLocalDataSource;

    private ContactRepository(ContactDataSource connectCacheLocalDataSource) {
        mConnectCacheLocalDataSource = connectCacheLocalDataSource;
    }

    /**
     * Not synchronized; after the first call the argument is ignored and the first instance is
     * returned.
     */
    public static ContactRepository getInstance(ContactDataSource connectCacheLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ContactRepository(connectCacheLocalDataSource);
        }

        return INSTANCE;
    }


    @Override
    public List<Contact> getContact() {
        return mConnectCacheLocalDataSource.getContact();
    }

    /**
     * With no stored contact, the new one is saved as given. Otherwise the stored type decides: 1
     * deletes the stored contact and saves nothing; 2 writes the new one with type 3; 3 deletes
     * the stored one if name and auto-answer match, else writes the new one with type 2. Any other
     * type leaves storage untouched.
     */
    @Override
    public void saveContact(Contact contact) {
        Contact dbContact = mConnectCacheLocalDataSource.getContact(contact.getOldNumber());
        if (dbContact == null) {
            mConnectCacheLocalDataSource.saveContact(contact);
        } else {
            /** 根据已存数据的上传状态决定删除或更新 */
            switch (dbContact.getUpLoadType()) {
                case 1:
                    mConnectCacheLocalDataSource.deleteContact(dbContact.getOldNumber());
                    break;
                case 2:
                    contact.setUpLoadType(3);
                    mConnectCacheLocalDataSource.updateContact(contact);
                    break;
                case 3:
                    // equals is called on the stored name, so a stored contact with a null name
                    // throws here.
                    if (dbContact.getName().equals(contact.getName()) && dbContact.isAutoAnswer() == contact.isAutoAnswer()) {
                        mConnectCacheLocalDataSource.deleteContact(dbContact.getOldNumber());
                    } else {
                        contact.setUpLoadType(2);
                        mConnectCacheLocalDataSource.updateContact(contact);
                    }
                    break;
            }
        }
    }

    @Override
    public void updateContact(Contact contact) {
        Contact dbContact = mConnectCacheLocalDataSource.getContact(contact.getOldNumber());
        if (dbContact == null) {
            mConnectCacheLocalDataSource.saveContact(contact);
        } else {
            // Only a stored type 1 is carried over; for any other stored type, the incoming
            // contact's own type is written.
            if (dbContact.getUpLoadType() == 1) {
                /** 已存数据状态为 1 时保持该状态 */
                contact.setUpLoadType(1);
            }
            /** 默认：与新数据合并，覆盖老数据 */
            mConnectCacheLocalDataSource.updateContact(contact);
        }
    }

    @Override
    public void deleteContact(String oldPhoneNumber) {
        mConnectCacheLocalDataSource.deleteContact(oldPhoneNumber);
    }

    @Override
    public Contact getContact(String oldPhoneNumber) {
        return null;
    }

    @Override
    public boolean isNewContact(String oldPhoneNumber) {
        return false;
    }
}
