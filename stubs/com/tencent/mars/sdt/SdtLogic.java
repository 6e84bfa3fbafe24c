// Stand-in for Tencent Mars' SdtLogic: the signal-detect callback of the native engine.
package com.tencent.mars.sdt;

public class SdtLogic {
    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }
}
