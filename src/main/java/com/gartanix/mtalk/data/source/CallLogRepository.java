/*
 * Process-wide entry point for call-log reads and deletes that forwards each call to the
 * CallLogSource singleton; nothing here queries or caches, so every result arrives through the
 * given callback once the source delivers it.
 */
package com.gartanix.mtalk.data.source;

import android.content.Context;

import java.util.Map;

public class CallLogRepository {

    private static volatile CallLogRepository INSTANCE;

    private final CallLogSource mCallLogSource;

    private Map mCachedCallLogs;

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and only the
     * first call's context is used to build the instance.
     */
    public static CallLogRepository getInstance(Context context) {
        if(INSTANCE == null){
            synchronized (CallLogRepository.class){
                if(INSTANCE == null){
                    INSTANCE = new CallLogRepository(context);
                }
            }
        }
        return INSTANCE;
    }

    private CallLogRepository(Context context) {
        mCallLogSource = CallLogSource.getInstance(context);
    }

    public void getCallLog(CallLogsDataSource.CallLogsCallback callback) {
        mCallLogSource.getCallLog(callback);
    }

    public void getCallLog(String phoneNum, CallLogsDataSource.CallLogsCallback callback) {
        mCallLogSource.getCallLog(phoneNum,callback);
    }

    public void getP2PCallLog(String phoneNum, CallLogsDataSource.CallLogsCallback callback) {
        mCallLogSource.getP2PCallLog(phoneNum,callback);
    }

    public void getMeetingLog(CallLogsDataSource.CallLogsCallback callback) {
        mCallLogSource.getMeetingLog(callback);

    }

    public void deleteP2P(String phoneNum) {
        mCallLogSource.deleteP2P(phoneNum);
    }
}
