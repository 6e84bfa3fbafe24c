/*
 * Writes contacts into the Android contacts provider through the Context's ContentResolver. save
 * creates a raw contact and hangs a name row and a mobile phone row off its id. delete removes
 * data rows for one raw contact id, or all data rows. update rewrites the phone and name rows of
 * one raw contact. The methods share only the Context, and delete and update are keyed by the same
 * raw contact id that save writes into each row.
 */
package com.gartanix.mtalk.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactDb {

    /**
     * Used only to reach the ContentResolver on each call.
     */
    private final Context mContext;

    public ContactDb(Context context) {
        this.mContext = context;
    }

    /**
     * The raw contact must be inserted first because its id is the key both data rows need; for
     * example, if the insert returns a URI ending in 42, rawContactId is 42 and both following
     * rows carry RAW_CONTACT_ID 42.
     */
    public void save(String number, String lianxiren) {
        ContentValues values = new ContentValues();
        //首先向RawContacts.CONTENT_URI执行一个空值插入
        //目的是获取系统返回的rawContactId
        Uri rawContactUri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI as a long.
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        //设置内容类型
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        //设置联系人名字
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, lianxiren);
        //向联系人URI添加联系人名字
        mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // Needed because values is reused; without the clear, GIVEN_NAME would be carried into the
        // phone row.
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // The mimetype tells the provider to read NUMBER and TYPE as phone columns for this row.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        //设置联系人的电话号码
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        //设置电话类型
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        //向联系人Phone表添加电话号码
        mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

    }

    //按照联系人id删除数据，如果传入的id为空，删除全部的数据
    public void delete(String id) {
        ContentResolver resolver = mContext.getContentResolver();
        //获得通信录中的URI
        String SIMCOLUMNS = "content://com.android.contacts/data";
        //封装成URI类型
        Uri uri = Uri.parse(SIMCOLUMNS);
        // A null selection with null args applies the delete to every row under the data URI;
        // otherwise the id is bound as a parameter, so id "42" removes only rows whose raw contact
        // id is 42.
        if (id == null) {
            resolver.delete(uri, null, null);
        } else {
            resolver.delete(uri, ContactsContract.Contacts.Data.RAW_CONTACT_ID + "=?",
                    new String[]{"" + id});
        }
    }

    /**
     * Two separate updates on the data table, each narrowed by raw contact id and mimetype, so the
     * phone values touch only the phone row and the name touches only the structured-name row.
     * When no row matches, the provider changes nothing, and the returned counts are ignored.
     */
    public void update(String contactId, String number, String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        String where = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "= ?";
        String[] phoneWhereParams = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, phoneWhereParams);
        // Clears the phone columns so they are not written into the name row.
        values.clear();
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        String where1 = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "= ?";
        String[] phoneWhereParams1 = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where1, phoneWhereParams1);
    }
}
