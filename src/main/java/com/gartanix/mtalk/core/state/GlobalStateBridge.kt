/*
 * Gives Java callers static access to AppGlobalState: the getters return a snapshot of each flow's
 * current value, and the setters write through, so the account listener still runs.
 */
package com.gartanix.mtalk.core.state

import com.gartanix.mtalk.model.AccountInfo
import kotlin.jvm.JvmStatic

object GlobalStateBridge {

    @JvmStatic
    fun setLogin(login: Boolean) {
        AppGlobalState.setLogin(login)
    }

    @JvmStatic
    fun isLogin(): Boolean = AppGlobalState.isLogin.value

    @JvmStatic
    fun setAccountInfo(info: AccountInfo?) {
        AppGlobalState.setAccountInfo(info)
    }

    @JvmStatic
    fun getAccountInfo(): AccountInfo? = AppGlobalState.accountInfo.value
}
