/*
 * Holds the activation screen's state and sends the entered code to the server. On creation it
 * builds a QR bitmap for the logged-in number's trial-apply page. It also follows the global
 * account info to keep activateCompleted in step. activateAccount posts the code; on success it
 * publishes an ActivateInfo for the activity's dialog and stores the member type and times in
 * ServerInfoRepository. On failure it shows a toast, replacing any earlier one.
 */
package com.gartanix.mtalk.ui.activation

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartanix.mtalk.CreateQRImage
import com.gartanix.mtalk.R
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.core.state.AppGlobalState
import com.gartanix.mtalk.data.source.ServerInfoRepository
import com.gartanix.mtalk.http.HttpUtils
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.mtalk.util.QrCodeUtils
import com.gartanix.mtalk.util.ToastUtils
import com.gartanix.rtc.utils.ClickUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActivationCodeViewModel(application: Application) : AndroidViewModel(application) {

    private val _activationCode = MutableStateFlow("")
    private val _codeCompleted = MutableStateFlow(false)
    /**
     * Internal rather than private, so code in the same module can set it as well. Here it is set
     * from the account info stream and after a successful activation.
     */
    internal val _activateCompleted = MutableStateFlow(false)
    private val _activateAccountResult = MutableLiveData<ActivateInfo>()
    private val _cancelActivate = MutableLiveData<Boolean>()
    /**
     * Holds the last toast shown, so the next message or onCleared can cancel it.
     */
    private var toast: Toast? = null
    private var _qrCodeBitmap = MutableLiveData<Bitmap>()
    init {
        // 生成二维码并监听账号信息
        val dimensionPixelSize = application.resources.getDimensionPixelSize(R.dimen.xm90)
        val loginManagement = LoginManagement.getInstance(application)
        _qrCodeBitmap.value = QrCodeUtils.createQRImage("www.meetapp.example",dimensionPixelSize,dimensionPixelSize)
        // Joins the server address, the trial-apply path and an mzNumber query parameter. The next
        // line adds the scheme and encodes the URL as a square image, xm90 pixels on each side.
        val myselfNumber = loginManagement.addressXmppServer + "/payapp/page/member/trial/apply"+ "?mzNumber="+loginManagement.myselfNumber
        _qrCodeBitmap.value = CreateQRImage().createQRImage("http://$myselfNumber",dimensionPixelSize)
        viewModelScope.launch {
            // Collection runs for the view model's lifetime; null account info is skipped and
            // leaves the flag unchanged.
            AppGlobalState.accountInfo.collect { info ->
                if (info != null) {
                    _activateCompleted.value = info.isFirstTrial
                }
            }
        }
    }

    /**
     * 激活码
     */
    val activationCode: MutableStateFlow<String> = _activationCode
    /**
     * 激活码输入是否完成
     */
    val codeCompleted: MutableStateFlow<Boolean> = _codeCompleted
    /**
     * 是否激活过
     */
    val activateCompleted: MutableStateFlow<Boolean> = _activateCompleted
    /**
     * 激活结果
     */
    val activateAccountResult: MutableLiveData<ActivateInfo> = _activateAccountResult

    /**
     * Like the other public properties, this is the same object as its private field, so outside
     * observers and writers share its state.
     */
    val cancelActivate: MutableLiveData<Boolean> = _cancelActivate

    var qrCodeBitmap  = _qrCodeBitmap


    fun onCodeCompleted(inputCompleted: Boolean) {
        Log.e("TimTestTemp", "inputCompleted " + activationCode.value)
        this._codeCompleted.value = inputCompleted
    }

    fun activateAccount() {
        // Returns without sending anything when ClickUtil reports a double click for the 500
        // argument.
        if (ClickUtil.isDoubleClick(500)) {
            return
        }
        val loginManagement = LoginManagement.getInstance(getApplication())
        val url = "http://" + loginManagement.addressXmppServer + "/restapi/viidev/member/activate"
        val jsonObject = JSONObject()
        // The body carries only authCode, taken from the activation code flow at the moment of the
        // call.
        jsonObject.put("authCode",_activationCode.value)
        HttpUtils.getInstance(ExternData.context)
            .post(url, jsonObject, { response ->
                Log.e("TimTestTemp", "onResponse activateAccount " + response)
                // A null response gives a null code, which falls through to the unknown-error
                // toast.
                val responseCode = response?.optInt("code")
                if (responseCode == 200) {
                    val data = response.getJSONObject("data")
                    val activateTime = data.optString("activateTime")
                    val expireTime = data.optString("validTime")
                    val memberType = data.optString("memberType")
                    // A missing time field comes back from optString as empty text, fails to parse
                    // and yields empty year, month and day.
                    val (activateYear, activateMonth, activateDay) = getYmd(activateTime)
                    val (expireYear, expireMonth, expireDay) = getYmd(expireTime)
                    // This is published before the repository update, so an observer that reads
                    // accountType while handling it still sees the previous type.
                    _activateAccountResult.value = ActivateInfo(true, activateYear, activateMonth, activateDay, expireYear, expireMonth, expireDay)
                    _activateCompleted.value = true
                    val serverInfoRepository = ServerInfoRepository.getInstance(getApplication())
                    serverInfoRepository.accountType = memberType
                    serverInfoRepository.setAccountActivateTime(activateTime)
                    serverInfoRepository.setAccountExpireTime(expireTime)
                } else if (responseCode == 5115 || responseCode == 5116 || responseCode == 5117) {
                    cancelToast()
                    toast = ToastUtils.showToast4(getApplication(), R.string.talvoto_activation_code, 0)
                } else {
                    cancelToast()
                    toast = ToastUtils.showToast4(getApplication(), R.string.unknown_error, 0)
                }
            }, { errorResponse ->
                Log.e("TimTestTemp", "onErrorResponse activateAccount " + errorResponse)
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Removes any toast still showing when the view model is discarded.
        cancelToast()
    }

    private fun cancelToast() {
        toast?.cancel()
        toast = null
    }

    fun cancel() {
        // The activity observes this and finishes on true.
        _cancelActivate.value = true
    }

    /**
     * 获取年月日
     */
    private fun getYmd(dateStr: String): Triple<String, String, String> {
        // Input is expected as yyyy-MM-dd HH:mm:ss in the default locale. A parse exception is
        // caught and returns three empty strings.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = runCatching {
            formatter.parse(dateStr)
        }.getOrNull()
        return if (date == null) {
            Triple("", "", "")
        } else {
            // The date is formatted again with dashes and split apart. A "zh" locale gives the
            // numeric month, and any other locale gives the full month name in that language.
            val onlyYmd = getCurrentLocale(getApplication()).let {
                val pattern = if (it.language == "zh") {
                    "yyyy-MM-dd"
                } else {
                    "yyyy-MMMM-dd"
                }
                SimpleDateFormat(pattern, it)
            }.format(date)
            val split = onlyYmd.split("-")
            Triple(split[0], split[1], split[2])
        }
    }

    // 获取当前 Locale
    private fun getCurrentLocale(context: Context): Locale {
        return context.resources.configuration.locales[0]
    }
}
