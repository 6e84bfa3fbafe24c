/*
 * Manages the "contacts" SQLite table through MyDatabaseHelper and fills in each contact's
 * avatarId from its most recent "call_records" row. save, delete and update call
 * mExternData.readContacts() after closing the database, so the application-level contact data is
 * reloaded after each of those writes. Every public method is synchronized on the single instance.
 * getAllContact runs its query on the disk executor under that same lock and delivers the result
 * on the main thread; query() does the same work on the calling thread. Both sort results by the
 * pinyin form of the contact name.
 */
package com.gartanix.mtalk.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.MyDatabaseHelper;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.AppExecutors;
import com.gartanix.mtalk.util.PinyinUtils;
import com.gartanix.rtc.MzServerContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalContactSource {
    private final MyDatabaseHelper mDbHelper;
    /**
     * Created by the first getInstance call, without locking; later contexts are ignored.
     */
    private static LocalContactSource INSTANCE;
    /**
     * Non-null only when the constructor's context is an ExternData.
     */
    private ExternData mExternData;
    private final AppExecutors mAppExecutors;

    private LocalContactSource(Context context) {
        mDbHelper = new MyDatabaseHelper(context);
        try {
            // If the context is not an ExternData, the cast throws, the exception is swallowed,
            // and mExternData stays null.
            mExternData = (ExternData) context;
        } catch (Exception ignored) {

        }
        mAppExecutors = new AppExecutors();
    }

    public static LocalContactSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalContactSource(context);
        }
        return INSTANCE;
    }

    /**
     * Inserts number, name and answer_type only; upload_type is left unset here and is set later
     * through type().
     */
    public synchronized void save(MzServerContact contact) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", contact.getNumber());
        values.put("name", contact.getName());
        values.put("answer_type", contact.isAutoAnswer());
        db.insert("contacts", null, values);
        db.close();
        mExternData.readContacts();
    }

    /**
     * The query runs later on the disk executor while holding the same instance lock, and the
     * sorted list is handed to the listener on the main thread.
     */
    public synchronized void getAllContact(GetContactListener listener) {
        mAppExecutors.diskIO().execute(() -> {
            final List<ContactInfo> contactList = new ArrayList<>();
            // The lock must be taken again here because the outer synchronized method releases it
            // as soon as the task is queued, so without it this query could overlap the other
            // synchronized methods.
            synchronized (LocalContactSource.this) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            Cursor c = db.query("contacts", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String number = c.getString(c.getColumnIndex("number"));
                    String name = c.getString(c.getColumnIndex("name"));
                    int autoAnswer = c.getInt(c.getColumnIndex("answer_type"));
                    String avatarId = null;
                    // Sorted by callingTime descending, so the first row gives the avatarId of the
                    // latest call with this number; avatarId stays null when there is none.
                    Cursor call = db.query("call_records", null, "phoneNum = ?", new String[]{String.valueOf(number)},
                            null, null, "callingTime desc");
                    if (call != null && call.getCount() > 0) {
                        call.moveToNext();
                        avatarId = call.getString(call.getColumnIndex("avatarId"));
                    }
                    contactList.add(new ContactInfo(name, number, autoAnswer, avatarId));
                    call.close();
                }
            }
            if (c != null) {
                c.close();
            }
            db.close();
            }
            // Sorting and the hand-off to the main thread happen after the lock is released,
            // because only the database work needs the lock.
            Collections.sort(contactList, new MyComparator());
            mAppExecutors.mainThread().execute(() -> listener.onContact(contactList));
        });
    }

    /**
     * Synchronous twin of getAllContact: it blocks the caller for the whole query and returns the
     * sorted list directly.
     */
    public synchronized List<ContactInfo> query() {
        List<ContactInfo> contactList = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = db.query("contacts", null, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String number = c.getString(c.getColumnIndex("number"));
                String name = c.getString(c.getColumnIndex("name"));
                int autoAnswer = c.getInt(c.getColumnIndex("answer_type"));
                String avatarId = null;
                Cursor call = db.query("call_records", null, "phoneNum = ?", new String[]{String.valueOf(number)},
                        null, null, "callingTime desc");
                if (call != null && call.getCount() > 0) {
                    call.moveToNext();
                    avatarId = call.getString(call.getColumnIndex("avatarId"));
                }
                contactList.add(new ContactInfo(name, number, autoAnswer, avatarId));
                call.close();
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();
        Collections.sort(contactList, new MyComparator());
        return contactList;
    }

    /**
     * Returns how many rows have this number, 0 when none; a null argument becomes the literal
     * text "null" through String.valueOf.
     */
    public synchronized int querySingle(String number) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = db.query("contacts", null, "number = ?", new String[]{String.valueOf(number)}, null, null, null);
        int count = c.getCount();
        if (c != null) {
            c.close();
        }
        db.close();
        return count;
    }

    /**
     * Looks only at the first matching row and returns true only when its answer_type is 1;
     * returns false when no row matches.
     */
    public synchronized boolean queryAutoAnswer(String number) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = db.query("contacts", null, "number = ?", new String[]{String.valueOf(number)}, null, null, null);
        boolean autoAnswer = false;
        if (c != null && c.getCount() > 0 && c.moveToNext()) {
            int anwserType = c.getInt(c.getColumnIndex("answer_type"));
            if (anwserType == 1) {
                autoAnswer = true;
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return autoAnswer;
    }

    /**
     * A null number deletes every contact; otherwise only rows with that number are removed.
     */
    public synchronized void delete(String number) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (number == null) {
            db.delete("contacts", null, null);
        } else {
            String selection = "number = ?";
            String[] selectionArgs = {number};
            db.delete("contacts", selection, selectionArgs);
        }
        db.close();
        mExternData.readContacts();
    }

    /**
     * Finds rows by contact.getOldNumber() and rewrites their name, number and answer_type.
     * CONFLICT_REPLACE means that if the new values break a constraint on the table, SQLite
     * removes the conflicting row instead of failing the update.
     */
    public synchronized void update(MzServerContact contact) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getNumber());
        values.put("answer_type", contact.isAutoAnswer());
        String selection = "number = ?";
        String[] selectionArgs = {contact.getOldNumber()};
        db.updateWithOnConflict("contacts", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        mExternData.readContacts();
    }

    /**
     * 上传之后存储的类型
     *
     * @param number 号码
     * @param type 上传类型
     */
    public synchronized void type(String number, int type) {
        // Changes only upload_type and, unlike save, delete and update, does not call readContacts
        // afterwards.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("upload_type", type);
        String selection = "number = ?";
        String[] selectionArgs = {number};
        db.update("contacts", values, selection, selectionArgs);
        db.close();
    }

    /**
     * getAllContact calls this on the main thread with the already sorted list.
     */
    public interface GetContactListener {
        void onContact(List<ContactInfo> contactList);
    }

    /**
     * Orders contacts by the strings PinyinUtils.getPingYin returns for their names, compared
     * without regard to case.
     */
    public static class MyComparator implements Comparator<ContactInfo> {
        @Override
        public int compare(ContactInfo s1, ContactInfo s2) {
            return PinyinUtils.getPingYin(s1.getName()).compareToIgnoreCase(PinyinUtils.getPingYin(s2.getName()));
        }
    }
}
