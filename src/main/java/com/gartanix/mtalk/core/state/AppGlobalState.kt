/*
 * Holds the app-wide login flag and current account as state flows that other code can only change
 * through the setters. The first access to the object starts a main-scope coroutine that passes
 * account changes on to AppStateManager.notifyFreeAccount.
 */
package com.gartanix.mtalk.core.state

import com.gartanix.mtalk.model.AccountInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AppGlobalState {

    // ---------------- 登录态 ----------------
    private val _isLogin = MutableStateFlow(false)
    val isLogin: StateFlow<Boolean> = _isLogin

    fun setLogin(value: Boolean) {
        _isLogin.value = value
    }

    // ---------------- 账号信息 ----------------
    private val _accountInfo = MutableStateFlow<AccountInfo?>(null)
    val accountInfo: StateFlow<AccountInfo?> = _accountInfo

    fun setAccountInfo(accountInfo: AccountInfo?) {
        _accountInfo.value = accountInfo
    }

    // ---------------- 副作用监听 ----------------
    // 监听 AccountInfo 的变化，并通知 AppStateManager
    init {
        // A StateFlow gives a new collector its current value first, so the starting null also
        // reaches notifyFreeAccount, and quick updates may be merged into the latest one.
        MainScope().launch {
            // 注意：这里使用了 .collect，会一直运行
            accountInfo.collect { info ->
                AppStateManager.notifyFreeAccount(info)
            }
        }
    }
}
