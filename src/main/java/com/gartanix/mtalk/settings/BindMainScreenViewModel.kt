/*
 * Sends a request to bind this device as a second screen of the main-screen number held in number.
 * The outcome is posted to bindScreenResult. At construction it registers a reply listener with
 * LoginManagement, and a disagreeing reply sets bindScreenFail. revokeReplyBindScreen sends the
 * same payload to another endpoint. onCleared removes the listener.
 */
package com.gartanix.mtalk.settings

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanix.mtalk.http.RetrofitService
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.rtc.test2.http.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindMainScreenViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Starts as ""; both requests return early until it holds a number.
     */
    private val _number = MutableLiveData("")
    private val _bindScreenResult = MutableLiveData<Boolean>()
    private val _bindScreenFail = MutableLiveData<Boolean>()

    val number: MutableLiveData<String>
        get() = _number

    val bindScreenResult: MutableLiveData<Boolean>
        get() = _bindScreenResult

    val bindScreenFail: MutableLiveData<Boolean>
        get() = _bindScreenFail

    init {
        // Only a reply with isAgree false is acted on; agreeing replies change nothing here.
        LoginManagement.getInstance(getApplication()).setScreenBindReplyListener { result ->
            if (!result.isAgree) {
                _bindScreenFail.value = true
            }
        }
    }

    fun bindMainScreen() {
        if (TextUtils.isEmpty(_number.value)) {
            return
        }

        val myselfNumber = LoginManagement.getInstance(getApplication()).getMyselfNumber()
        // The payload names the main screen, this device's own number as second screen, and a
        // fixed type "1".
        val jsonObject = JSONObject()
        jsonObject.put("mainScreenNumber", _number.value)
        jsonObject.put("secondScreenNumber", myselfNumber)
        jsonObject.put("secondScreenType", "1")

        val retrofit = RetrofitService.getInstance()
        // The Retrofit service is a shared instance, so its base URL is set to the login server
        // address before each API is fetched.
        retrofit.setBaseUrl(LoginManagement.getInstance(getApplication()).addressXmppServer)
        val httpApi = retrofit.getHttpApi()
        val body = RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), jsonObject.toString())
        // The call is asynchronous; Retrofit on Android runs these callbacks on the main thread,
        // which allows the value assignments below.
        httpApi.applyBindScreen(body).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                // Only a body code of 200 counts as success. A missing body or any other code
                // posts false, which shows the failure dialog. A network failure also posts false.
                _bindScreenResult.value = response.body()?.code == 200
                Log.e("DebugTest", "bindMainScreen ${_bindScreenResult.value}")
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                _bindScreenResult.value = false
            }
        })
    }

    /**
     * Builds the same three-field payload as bindMainScreen; no LiveData changes, whatever the
     * response.
     */
    fun revokeReplyBindScreen() {
        if (TextUtils.isEmpty(_number.value)) {
            return
        }

        val myselfNumber = LoginManagement.getInstance(getApplication()).getMyselfNumber()
        val jsonObject = JSONObject()
        jsonObject.put("mainScreenNumber", _number.value)
        jsonObject.put("secondScreenNumber", myselfNumber)
        jsonObject.put("secondScreenType", "1")

        val retrofit = RetrofitService.getInstance()
        retrofit.setBaseUrl(LoginManagement.getInstance(getApplication()).addressXmppServer)
        val httpApi = retrofit.getHttpApi()
        val body = RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), jsonObject.toString())
        httpApi.revokeReplyBindScreen(body).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {

            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {

            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the listener so the LoginManagement instance no longer holds a lambda that
        // refers to this cleared view model.
        LoginManagement.getInstance(getApplication()).setScreenBindReplyListener(null)
    }
}
