/*
 * Stateless singleton whose nested holder class creates the single instance lazily on the first
 * getInstance() call.
 */
package com.gartanix.mtalk;

public class NetworkDialog {

    private static class NetworkDialogHolder {
        private static final NetworkDialog nInstance =  new NetworkDialog();
    }

    private NetworkDialog() {
    }

    public static NetworkDialog getInstance() {
        return NetworkDialogHolder.nInstance;
    }

}
