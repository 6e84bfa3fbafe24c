/*
 * Keeps the latest upgrade information. update stores it in currentState for direct synchronous
 * reads and publishes it to stateFlow observers, which start from null.
 */
package com.gartanix.mswhiteboardsdk.manager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object UpdateCenter {

    // 私有可变 StateFlow
    private val _stateFlow = MutableStateFlow<UpgradeInfo?>(null)

    // 公开只读 StateFlow，供外部观察
    val stateFlow: StateFlow<UpgradeInfo?> = _stateFlow

    // 内部记录当前状态，供直接同步读取
    var currentState: UpgradeInfo? = null
        private set

    /**
     * 更新状态并推送给观察者
     */
    fun update(info: UpgradeInfo) {
        currentState = info
        _stateFlow.value = info
    }

}
