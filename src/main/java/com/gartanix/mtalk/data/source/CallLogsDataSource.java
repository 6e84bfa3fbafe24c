/*
 * Declares the callback through which call-record loaders hand back their lists.
 */
package com.gartanix.mtalk.data.source;

import com.gartanix.mtalk.RecordData;

import java.util.List;

public interface CallLogsDataSource {

    interface CallLogsCallback {
        void onCallLogsLoaded(List<RecordData> callLogList);
    }

}
