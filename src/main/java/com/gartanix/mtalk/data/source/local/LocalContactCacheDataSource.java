/*
 * Implements ContactDataSource on the SQLite table named in MyDBPersistenceContract.ContactEntry,
 * using a database from MyDatabaseHelper. Each method opens the database, runs a single query,
 * insert, update or delete, and then closes its cursor and the database before returning. Lookups
 * and updates match the number column, while deletes match the oldNumber column, so the two
 * columns need to stay in step (see updateContact). The answer_type column holds the auto-answer
 * boolean, and a stored value of 1 reads back as true.
 */
package com.gartanix.mtalk.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartanix.mtalk.MyDatabaseHelper;
import com.gartanix.mtalk.data.Contact;
import com.gartanix.mtalk.data.source.ContactDataSource;

import java.util.ArrayList;
import java.util.List;

public class LocalContactCacheDataSource implements ContactDataSource {
    private final MyDatabaseHelper mDbHelper;
    /**
     * Created by the first getInstance call, without locking; the context passed on that call is
     * the one the helper keeps.
     */
    private static LocalContactCacheDataSource INSTANCE;
    private LocalContactCacheDataSource(Context context) {
        mDbHelper = new MyDatabaseHelper(context);
    }

    public static LocalContactCacheDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalContactCacheDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Returns every row as a Contact, or an empty list when the table is empty.
     */
    @Override
    public List<Contact> getContact() {
        List<Contact> contacts = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(MyDBPersistenceContract.ContactEntry.TABLE_NAME, null, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String number = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER));
                String oldNumber = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_OLD_NUMBER));
                String name = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NAME));
                boolean autoAnswer = c.getInt(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_ANSWER_TYPE)) == 1;
                int uploadType = c.getInt(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_UPLOAD_TYPE));
                Contact contact = new Contact(number, oldNumber, name, autoAnswer, uploadType);
                contacts.add(contact);
            }
        }
        if (c != null) {
            c.close();
        }
        // Closing the database here means every call reopens it through the helper.
        db.close();
        return contacts;
    }

    /**
     * Returns the first row whose number equals the argument, or null when no row matches.
     */
    @Override
    public Contact getContact(String number) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Contact contact = null;
        String selection = MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER + " = ?";
        String[] selectionArgs = {number};
        Cursor c = db.query(MyDBPersistenceContract.ContactEntry.TABLE_NAME, null,
                selection, selectionArgs, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            String numberC = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER));
            String oldNumber = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_OLD_NUMBER));
            String name = c.getString(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NAME));
            boolean autoAnswer = c.getInt(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_ANSWER_TYPE)) == 1;
            int uploadType = c.getInt(c.getColumnIndexOrThrow(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_UPLOAD_TYPE));
            contact = new Contact(numberC, oldNumber, name, autoAnswer, uploadType);
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return  contact;
    }

    /**
     * Inserts a new row without checking whether one with the same number already exists;
     * isNewContact answers that question separately. The boolean auto-answer flag is stored as 1
     * or 0, which matches the "== 1" check when reading back.
     */
    @Override
    public void saveContact(Contact contact) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER, contact.getNumber());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_OLD_NUMBER, contact.getOldNumber());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NAME, contact.getName());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_ANSWER_TYPE, contact.isAutoAnswer());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_UPLOAD_TYPE, contact.getUpLoadType());
        db.insert(MyDBPersistenceContract.ContactEntry.TABLE_NAME, null, values);
        db.close();

    }

    /**
     * Rewrites the row found by its previous number, taken from contact.getOldNumber(). For
     * example, with old number "100", new number "200" and upload type 1, the row's number and
     * oldNumber both become "200". With any other upload type, oldNumber keeps its earlier value.
     */
    @Override
    public void updateContact(Contact contact) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER, contact.getNumber());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NAME, contact.getName());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_ANSWER_TYPE, contact.isAutoAnswer());
        values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_UPLOAD_TYPE, contact.getUpLoadType());
        if (contact.getUpLoadType() == 1) { // 上传类型为 1 时将 oldNumber 同步为当前号码
            values.put(MyDBPersistenceContract.ContactEntry.COLUMN_NAME_OLD_NUMBER, contact.getNumber());
        }
        // The match is on the number column, using the old number as the argument, because the row
        // still holds the old number before this update.
        String selection = MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER + " = ?";
        String[] selectionArgs = {contact.getOldNumber()};
        db.update(MyDBPersistenceContract.ContactEntry.TABLE_NAME, values, selection, selectionArgs);
        db.close();

    }

    /**
     * Deletes by the oldNumber column, not by number, so the argument must equal the stored
     * oldNumber value.
     */
    @Override
    public void deleteContact(String oldNumber) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String selection = MyDBPersistenceContract.ContactEntry.COLUMN_NAME_OLD_NUMBER + " = ?";
        String[] selectionArgs = {oldNumber};
        db.delete(MyDBPersistenceContract.ContactEntry.TABLE_NAME, selection, selectionArgs);
        db.close();
    }

    /**
     * Returns true when no row's number column equals the argument.
     */
    @Override
    public boolean isNewContact(String number) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String selection = MyDBPersistenceContract.ContactEntry.COLUMN_NAME_NUMBER + " = ?";
        String[] selectionArgs = {number};
        Cursor c = db.query(MyDBPersistenceContract.ContactEntry.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        int num = c.getCount();
        if (c != null) {
            c.close();
        }
        db.close();
        return num == 0;
    }


}
