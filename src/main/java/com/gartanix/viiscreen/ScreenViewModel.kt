package com.gartanix.viiscreen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanix.viiscreen.cast.BzCastManager
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.data.SPManager
import com.gartanix.viiscreen.data.SwitchState
import com.gartanix.viiscreen.util.CommonUtil

/**
 * State of the ViiScreen guide screen: the selected tab (0 soft, 1 webpage, 2 PC/phone, 3 USB
 * dongle, 4 meeting, 5 multi-screen), this device's number and network, the Miracast switch and
 * the dongle activation.
 */
class ScreenViewModel(application: Application) : AndroidViewModel(application) {

    private val castManager = CastManager.getInstance(application)
    private val bzCastManager = BzCastManager.getInstance(application)
    private val remoteServerManager = RemoteServerManager.getInstance(application)

    val selectedTabIndex = MutableLiveData(0)
    val wifiSsid = MutableLiveData<String>()
    val wifiApSsid = MutableLiveData<String>()
    val wifiApPassword = MutableLiveData<String>()
    val number = MutableLiveData<String>()
    val networkInfoVisible = MutableLiveData(false)

    /**
     * Miracast and the dongle share the Wi-Fi, so the switch turns one on and the other off.
     */
    val miracastEnabled = MutableLiveData(SPManager.getSwitchState() == SwitchState.SWITCH_MIRACAST_ON)

    private val _showActivateDialog = MutableLiveData<Boolean>()
    val showActivateDialog: LiveData<Boolean> = _showActivateDialog

    private val _activateResult = MutableLiveData<Boolean>()
    val activateResult: LiveData<Boolean> = _activateResult

    private val _openByomSetting = MutableLiveData<Boolean>()
    val openByomSetting: LiveData<Boolean> = _openByomSetting

    init {
        number.value = CommonUtil.formatMzNum(castManager.number)
        readNetwork()
        // The system app's binder connects later; the network box is read again then.
        remoteServerManager.setOnConnectedListener { readNetwork() }

        // Dongle callbacks arrive on other threads, hence postValue.
        bzCastManager.setOnActivateStateListener { canActivate -> _showActivateDialog.postValue(canActivate) }
        bzCastManager.setOnActivateListener(object : BzCastManager.OnActivateListener {
            override fun onActivateSuccess(secret: String?) {
                _activateResult.postValue(true)
            }

            override fun onActivateFailed(errorCode: Int, errorMessage: String?) {
                _activateResult.postValue(false)
            }
        })
        if (bzCastManager.canActivate()) {
            _showActivateDialog.value = true
        }
    }

    private fun readNetwork() {
        val ssid = remoteServerManager.connectWifiSsid ?: ""
        val apConfig = remoteServerManager.wifiConfig
        val apSsid = apConfig?.get("SSID") ?: ""
        wifiSsid.value = ssid
        wifiApSsid.value = apSsid
        wifiApPassword.value = apConfig?.get("Password") ?: ""
        // The network box is shown only when there is something to show.
        networkInfoVisible.value = ssid.isNotEmpty() || apSsid.isNotEmpty()
    }

    fun onTabSelected(index: Int) {
        selectedTabIndex.value = index
    }

    /**
     * On a TV the remote moves focus, so a focused tab is shown at once.
     */
    fun onTabFocusChanged(index: Int, hasFocus: Boolean) {
        if (hasFocus) {
            selectedTabIndex.value = index
        }
    }

    fun openByomSetting() {
        _openByomSetting.value = true
    }

    fun onMiracastEnabledChange(enabled: Boolean) {
        if (miracastEnabled.value == enabled) {
            return
        }
        miracastEnabled.value = enabled
        SPManager.saveSwitchState(if (enabled) SwitchState.SWITCH_MIRACAST_ON else SwitchState.SWITCH_DONGLE_ON)
        castManager.enableBzCast(!enabled)
        castManager.enableMiracast(enabled)
    }

    /**
     * Restarts the dongle receiver with the activation code; the result comes back through
     * activateResult.
     */
    fun activate(code: String) {
        castManager.enableBzCast(true, code)
    }

    override fun onCleared() {
        remoteServerManager.setOnConnectedListener(null)
        bzCastManager.setOnActivateStateListener(null)
        bzCastManager.setOnActivateListener(null)
    }
}
