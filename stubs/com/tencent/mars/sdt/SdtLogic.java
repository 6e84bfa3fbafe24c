// Stand-in for Tencent Mars' SdtLogic: the signal-detect callback of the native engine.
package com.tencent.mars.sdt;

public class SdtLogic {
    /** No native engine is present to report signal results. */
    public static void setCallBack(ICallBack callback) {
    }

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }
}
