/*
 * Static registry of IAccountObserver instances, which notifyFreeAccount calls one after another
 * with the changed free account.
 */
package com.gartanix.mtalk.core.state;

import com.gartanix.mtalk.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AppStateManager {
    private static final List<IAccountObserver> ACCOUNT_OBSERVERS = new ArrayList<>();

    public static void registerAccount(IAccountObserver iAccountObserver) {
        // The contains check keeps each observer in the list once, so registering again does not
        // cause double notification.
        if (!ACCOUNT_OBSERVERS.contains(iAccountObserver)) {
            ACCOUNT_OBSERVERS.add(iAccountObserver);
        }
    }

    public static void unregisterAccount(IAccountObserver iAccountObserver) {
        ACCOUNT_OBSERVERS.remove(iAccountObserver);
    }

    public static void notifyFreeAccount(AccountInfo accountInfo) {
        // Observers are called in registration order.
        for (IAccountObserver iAccountObserver : ACCOUNT_OBSERVERS) {
            iAccountObserver.onFreeAccountChanged(accountInfo);
        }
    }
}
