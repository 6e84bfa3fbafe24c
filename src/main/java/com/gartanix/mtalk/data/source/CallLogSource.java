/*
 * Stores one row per call in call_records and reads it back in several shapes: a short formatted
 * history for one number, the newest row per number and kind, and meeting-only and one-to-one
 * histories. Writes and queryPersonal run on the caller's thread, while the list loaders hand
 * RecordData lists to a CallLogsCallback. Every method opens the helper's database and closes it
 * before returning, so the instance lock also keeps one thread from closing the database while
 * another is still using it.
 */
package com.gartanix.mtalk.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartanix.mtalk.MyDatabaseHelper;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.util.AppExecutors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the call_records table. The methods are synchronized, and the loaders take the
 * lock again while their queries run later on the disk executor. Results reach
 * the callback through the main-thread executor.
 */
public class CallLogSource {

    /**
     * Created lazily by getInstance; the context from the first call decides which database every
     * later caller uses.
     */
    private static CallLogSource INSTANCE;

    private final MyDatabaseHelper mDbHelper;
    /**
     * Supplies the disk executor that runs the loaders' queries and the main-thread executor that
     * delivers their callbacks.
     */
    private final AppExecutors mAppExecutors = new AppExecutors();

    private CallLogSource(Context context) {
        mDbHelper = new MyDatabaseHelper(context);
    }

    public static synchronized CallLogSource getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new CallLogSource(context);
        return INSTANCE;
    }

    /**
     * Minimal insert: columns not set here (member, call_duration, nickname, avatarId, kind, type)
     * take the table's defaults.
     */
    public synchronized void save(String phoneNum, String state, long time) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("phoneNum", phoneNum);
        cv.put("callingTime", time);
        cv.put("state", state);
        // The row id that insert returns is dropped here, so this row cannot later be addressed by
        // id.
        db.insert("call_records", null, cv);
        db.close();
    }

    /**
     * A non-null member sets type 2; a non-empty member also keeps the row out of every RecordData
     * list below, since they skip such rows.
     */
    public synchronized void save(String phoneNum, String state, long time, long callTime, String member) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("phoneNum", phoneNum);
        cv.put("member", member);
        cv.put("callingTime", time);
        cv.put("state", state);
        cv.put("call_duration", callTime);
        if (member != null) {
            cv.put("type", 2);
        }
        db.insert("call_records", null, cv);
        db.close();
    }

    /**
     * Same as the five-argument save plus nickname, avatar id and kind, with the room number
     * stored in the phoneNum column. Returns the new row id from insert, or -1 if the insert
     * failed; the id-based update below matches rows by such an id.
     */
    public synchronized long save(String roomNum, String state, long time, long callTime, String member, String nickName, String avatarId,int kind) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("phoneNum", roomNum);
        cv.put("member", member);
        cv.put("callingTime", time);
        cv.put("state", state);
        cv.put("call_duration", callTime);
        cv.put("nickname", nickName);
        cv.put("avatarId", avatarId);
        cv.put("kind",kind);
        if (member != null) {
            cv.put("type", 2);
        }
        long insert = db.insert("call_records", null, cv);
        db.close();
        return insert;
    }

    /**
     * Returns at most four rows for the number, newest first, each as a map of date, state,
     * nickname and avatarId. The date value joins the formatted call time and the duration: a call
     * of 125000 ms becomes 125 s and ends in 2′5″. String.valueOf turns a null number into the
     * text "null", so only rows holding that text match.
     */
    public synchronized List queryPersonal(String phoneNum) {
        List homeDataList = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.query("call_records", null, "phoneNum = ?", new String[]{String.valueOf(phoneNum)}, null, null, "callingTime desc");
        try {
            if (cursor != null && cursor.getCount() > 0) {

                // 最多取 4 条记录
                int i = 0;
                while (cursor.moveToNext()) {
                    long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                    String state = cursor.getString(cursor.getColumnIndex("state"));
                    long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                    Map map = new HashMap();
                    map.put("date", new SimpleDateFormat("yyyy-MM-dd      HH:mm:ss       ")
                            .format(new Date(callingTime)) + timeFormat((callDuration / 1000)));
                    map.put("state", state);
                    map.put("nickname", nickname);
                    map.put("avatarId", avatarId);
                    homeDataList.add(map);
                    i++;
                    // The counter ends the loop after the fourth row; the query itself has no
                    // limit, so later rows are left unread.
                    if (4 == i)
                        break;
                }
            }
            if (cursor != null)
                cursor.close();
            db.close();
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the caller gets whatever rows were read
            // before the failure.
            ex.printStackTrace();
        }
        return homeDataList;
    }

    /**
     * Splits whole seconds into minutes and the remainder without zero padding: 65 gives 1′5″, and
     * 3600 gives 60′0″.
     */
    private String timeFormat(long totalSeconds) {
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        return minutes + "′" + seconds + "″";
    }

    /**
     * Delivers queryAll's list of the latest personal row per number and kind.
     */
    public synchronized void getCallLog(CallLogsDataSource.CallLogsCallback callback) {
        mAppExecutors.diskIO().execute(() -> {
            List callLogList = queryAll();
            // The callback runs only when the whole load succeeds (queryAll returns null if
            // anything throws).
            if (callLogList != null) {
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            }
        });
    }

    /**
     * The personal call records shown in the recent-call lists, newest first; null when the
     * database can't be read.
     */
    public synchronized List<RecordData> queryAll() {
        List callLogList = new ArrayList<>();
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            // The subquery keeps, for each (phoneNum, kind) pair, only the row with the highest
            // _id, which is the last one inserted and need not have the latest callingTime; the
            // outer query then sorts those rows by callingTime. Example: rows 1 and 3 for number
            // 123 with kind 0 and row 2 with kind 1 yield rows 3 and 2.
            Cursor cursor = db.rawQuery("select * from call_records where _id in (select max(_id) from call_records group by phoneNum, kind) order by callingTime desc",null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                    long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                    String state = cursor.getString(cursor.getColumnIndex("state"));
                    String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                    String member = cursor.getString(cursor.getColumnIndex("member"));
                    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                    int kind = cursor.getInt(cursor.getColumnIndex("kind"));
                    // The count covers every row of the number across all kinds and members, so in
                    // the example above both rows carry a count of 3.
                    String sql = "SELECT COUNT(1) FROM call_records WHERE phoneNum=?";
                    Cursor sqlcursor = db.rawQuery(sql, new String[]{String.valueOf(phoneNum)});
                    // COUNT always yields exactly one row, so moveToFirst lands on it before
                    // getInt(0) reads the total.
                    sqlcursor.moveToFirst();
                    if (member == null || member.isEmpty()) {
                        /** 列表只显示 Personal 通话记录 */
                        RecordData recordData = new RecordData(state, phoneNum, member, callingTime, callDuration, sqlcursor.getInt(0));
                        recordData.setNickName(nickname);
                        recordData.setAvatarID(avatarId);
                        recordData.setmKind(kind);
                        callLogList.add(recordData);
                    }
                    // Closed on every pass, including rows dropped by the member check, so at most
                    // one count cursor is open at a time.
                    sqlcursor.close();
                }
            }
            if (cursor != null)
                cursor.close();
            db.close();
            return callLogList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Like queryAll but limited to kind 1: one newest-inserted row per number, sorted by
     * callingTime, with the same member filter and per-number count. Unlike getCallLog, a failure
     * still calls back, with the rows read before it.
     */
    public synchronized void getMeetingLog(CallLogsDataSource.CallLogsCallback callback){
        mAppExecutors.diskIO().execute(() -> {
            synchronized (CallLogSource.this) {
            List callLogList = new ArrayList<>();
            try {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // The kind filter sits inside the subquery, so max(_id) is taken among kind 1 rows
                // only and the outer query needs no filter of its own.
                Cursor cursor = db.rawQuery("select * from call_records where _id in (select max(_id) from call_records where kind=1 group by phoneNum, kind) order by callingTime desc",null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                        long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                        String member = cursor.getString(cursor.getColumnIndex("member"));
                        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                        int kind = cursor.getInt(cursor.getColumnIndex("kind"));
                        // As in queryAll, the count spans every kind, so both meeting and
                        // one-to-one rows of the same number add to it.
                        String sql = "SELECT COUNT(1) FROM call_records WHERE phoneNum=?";
                        Cursor sqlcursor = db.rawQuery(sql, new String[]{String.valueOf(phoneNum)});
                        sqlcursor.moveToFirst();
                        if (member == null || member.isEmpty()) {
                            /** 列表只显示 Personal 通话记录 */
                            RecordData recordData = new RecordData(state, phoneNum, member, callingTime, callDuration, sqlcursor.getInt(0));
                            recordData.setNickName(nickname);
                            recordData.setAvatarID(avatarId);
                            recordData.setmKind(kind);
                            callLogList.add(recordData);
                        }
                        sqlcursor.close();
                    }
                }
                if (cursor != null)
                    cursor.close();
                db.close();
                // callLogList is effectively final, which lets both this post and the one in the
                // catch block capture it.
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            } catch (Exception ex) {
                ex.printStackTrace();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            }
            }
        });
    }

    /**
     * Lists every personal row for one number in all kinds, newest first. The count passed to
     * RecordData is fixed at 1, and kind is not set on these records.
     */
    public synchronized void getCallLog(String phoneNum, CallLogsDataSource.CallLogsCallback callback) {
        mAppExecutors.diskIO().execute(() -> {
            synchronized (CallLogSource.this) {
            List callLogList = new ArrayList<>();
            // getWritableDatabase is called before the try, so an exception from it skips the
            // callback.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                Cursor cursor = db.rawQuery(
                        "select * from call_records where phoneNum=? order by callingTime desc", new String[]{String.valueOf(phoneNum)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                        long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String roomNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                        String member = cursor.getString(cursor.getColumnIndex("member"));
                        String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                        String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                        if (member == null || member.isEmpty()) {
                            /** 列表只显示 Personal 通话记录 */
                            RecordData recordData = new RecordData(state, roomNum, member, callingTime, callDuration, 1);
                            recordData.setNickName(nickName);
                            recordData.setAvatarID(avatarId);
                            callLogList.add(recordData);
                        }
                    }
                }
                if (cursor != null)
                    cursor.close();
                db.close();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            } catch (Exception ex) {
                ex.printStackTrace();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            }
            }
        });
    }

    /**
     * Same filter as getP2PCallLog, written with rawQuery, but on failure it only prints the
     * exception and never calls back.
     */
    public synchronized void getP2PCallLog1(String phoneNum, CallLogsDataSource.CallLogsCallback callback) {
        mAppExecutors.diskIO().execute(() -> {
            synchronized (CallLogSource.this) {
            List callLogList = new ArrayList<>();
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                Cursor cursor = db.rawQuery(
                        "select * from call_records where phoneNum=? and kind=0 order by callingTime desc", new String[]{String.valueOf(phoneNum)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                        long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String roomNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                        String member = cursor.getString(cursor.getColumnIndex("member"));
                        String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                        String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                        if (member == null || member.isEmpty()) {
                            /** 列表只显示 Personal 通话记录 */
                            RecordData recordData = new RecordData(state, roomNum, member, callingTime, callDuration, 1);
                            recordData.setNickName(nickName);
                            recordData.setAvatarID(avatarId);
                            callLogList.add(recordData);
                        }
                    }
                }
                if (cursor != null)
                    cursor.close();
                db.close();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            }
        });
    }

    /**
     * One-to-one history for a number: every kind 0 row with no member, newest first, each with
     * count 1. On failure the callback still receives the rows read so far.
     */
    public synchronized void getP2PCallLog(String phoneNum, CallLogsDataSource.CallLogsCallback callback) {
        mAppExecutors.diskIO().execute(() -> {
            synchronized (CallLogSource.this) {
            List callLogList = new ArrayList<>();
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                Cursor cursor = db.query("call_records",null,"phoneNum = ? and kind=0",new String[]{String.valueOf(phoneNum)},  null, null, "callingTime desc");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long callingTime = cursor.getLong(cursor.getColumnIndex("callingTime"));
                        long callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String roomNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                        String member = cursor.getString(cursor.getColumnIndex("member"));
                        String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                        String avatarId = cursor.getString(cursor.getColumnIndex("avatarId"));
                        if (member == null || member.isEmpty()) {
                            /** 列表只显示 Personal 通话记录 */
                            RecordData recordData = new RecordData(state, roomNum, member, callingTime, callDuration, 1);
                            recordData.setNickName(nickName);
                            recordData.setAvatarID(avatarId);
                            callLogList.add(recordData);
                        }
                    }
                }
                if (cursor != null)
                    cursor.close();
                db.close();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            } catch (Exception ex) {
                ex.printStackTrace();
                mAppExecutors.mainThread().execute(() -> callback.onCallLogsLoaded(callLogList));
            }
            }
        });
    }

    //use contact nick name update call log which from same phone num.
    public synchronized void update(String phoneNum, String nickname, String avatarId) {
        // Applies to every row of the number in all kinds, so meeting and one-to-one records take
        // the same nickname and avatar; errors are printed and swallowed.
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nickname", nickname);
            values.put("avatarId", avatarId);
            db.update("call_records", values, "phoneNum=?", new String[]{phoneNum});

            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites the single row chosen by _id, including its number, duration and kind; the id is
     * turned into text for the selection argument. An id that matches no row changes nothing, and
     * errors are swallowed.
     */
    public synchronized void update(long id, String newNum, long duration, String nickname, String avatarId, int kind) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("phoneNum", newNum);
            values.put("nickname", nickname);
            values.put("avatarId", avatarId);
            values.put("call_duration", duration);
            values.put("kind", kind);
            db.update("call_records", values, "_id=?", new String[]{"" + id});

            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every row of the number in all kinds; unlike the update methods, exceptions here
     * reach the caller.
     */
    public synchronized void delete(String phoneNum) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete("call_records", "phoneNum = ?", new String[]{phoneNum});
        db.close();
    }

    /**
     * Removes only the kind 0 rows of the number and leaves rows of other kinds in place.
     */
    public synchronized void deleteP2P(String phoneNum) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete("call_records", "phoneNum = ? and kind=0", new String[]{phoneNum});
        db.close();
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row in the table.
     */
    public synchronized void deleteAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete("call_records", null, null);
        db.close();
    }
}
