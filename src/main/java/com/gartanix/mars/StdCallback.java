/*
 * Provides one shared SdtLogic callback, created on first use through a holder class, whose only
 * report method ignores the string it receives.
 */
package com.gartanix.mars;

import com.tencent.mars.sdt.SdtLogic;

public class StdCallback implements SdtLogic.ICallBack {

    public static StdCallback getInstance(){
        return StdCallbackHelper.INSTANCE;
    }

    @Override
    public void reportSignalDetectResults(String s) {

    }

    private StdCallback() {
    }

    private static class StdCallbackHelper{
        private static final StdCallback INSTANCE = new StdCallback();
    }

}
