/*
 * Single-method callback that AppStateManager.notifyFreeAccount invokes with the account.
 */
package com.gartanix.mtalk.core.state;

import com.gartanix.mtalk.model.AccountInfo;

public interface IAccountObserver {
    void onFreeAccountChanged(AccountInfo freeAccount);
}
