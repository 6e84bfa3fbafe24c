/*
 * Contract for a contact store keyed by each contact's old phone number, covering list, save,
 * update, delete, single lookup and a new-contact check.
 */
package com.gartanix.mtalk.data.source;

import com.gartanix.mtalk.data.Contact;

import java.util.List;

public interface ContactDataSource {

    List<Contact> getContact();

    void saveContact(Contact contact);

    void updateContact(Contact contact);

    void deleteContact(String oldPhoneNumber);

    Contact getContact(String oldPhoneNumber);

    boolean isNewContact(String oldPhoneNumber);
}
