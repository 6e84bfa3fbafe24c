/*
 * Gives the table and column names of the contact cache used by LocalContactCacheDataSource.
 * Through BaseColumns, ContactEntry also inherits the _ID and _COUNT constants.
 */
package com.gartanix.mtalk.data.source.local;

import android.provider.BaseColumns;

public final class MyDBPersistenceContract {
    private MyDBPersistenceContract() {
    }

    public static abstract class ContactEntry implements BaseColumns {
        public static final String TABLE_NAME = "contactCache";
        public static final String COLUMN_NAME_OLD_NUMBER = "oldNumber";
        public static final String COLUMN_NAME_NUMBER = "number";
        public static final String COLUMN_NAME_NAME = "name";
        /**
         * Holds the auto-answer flag; readers treat the value 1 as true and any other value as
         * false.
         */
        public static final String COLUMN_NAME_ANSWER_TYPE = "answer_type";
        public static final String COLUMN_NAME_UPLOAD_TYPE = "upload_type";
    }
}
