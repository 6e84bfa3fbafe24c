/*
 * Coordinates unbinding this account's screen binding. unbindScreen only raises a request for the
 * UI to confirm. submitUnbind then posts the user's own number to the server. On a response whose
 * body has code 200, it clears the stored screen binding, emits completion and shows a success
 * toast. Every other response, and any failure, changes nothing. The two LiveData fields are the
 * only channel back to the activity.
 */
package com.gartanix.mtalk.settings

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanix.mtalk.R
import com.gartanix.mtalk.data.ConfigRepository
import com.gartanix.mtalk.http.RetrofitService
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.mtalk.util.ToastUtils
import com.gartanix.rtc.test2.http.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MultiScreenDisplayViewModel(application: Application) : AndroidViewModel(application) {
    private val _showUnbindDialog: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val _unbindComplete: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * The getters hand out the same MutableLiveData instances the view model writes to.
     */
    val showUnbindDialog get() = _showUnbindDialog
    val unbindComplete get() = _unbindComplete

    fun unbindScreen() {
        // Setting true again re-delivers to active observers even if the value was already true.
        _showUnbindDialog.value = true
    }

    fun submitUnbind() {
        val myselfNumber = LoginManagement.getInstance(getApplication<Application>()).myselfNumber
        val json = JSONObject()
        // The request body is a single field, for example {"mzNumber": "<myself number>"}.
        json.put("mzNumber", myselfNumber)
        val build = RetrofitService.getInstance()
        // The shared RetrofitService is pointed at the login's server address before httpApi is
        // read for this call.
        build.setBaseUrl(LoginManagement.getInstance(getApplication<Application>()).addressXmppServer)
        build.httpApi.unbindScreen(
            RequestBody.create(
                "application/json;charset=UTF-8".toMediaTypeOrNull(),
                json.toString()
            )
        )
            .enqueue(object : Callback<BaseResponse<Any>> {
                override fun onResponse(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    Log.e("AlexTest","unbindScreen "+ response.body()?.code)
                    // A null body or any other code, for example 500, is ignored, so the stored
                    // binding stays in place.
                    if(response.body()!=null && response.body()!!.code==200){
                        ConfigRepository.getInstance(getApplication<Application>()).clearScreenBind()
                        // Retrofit on Android delivers enqueue callbacks on the main thread, which
                        // is why value can be set here directly.
                        _unbindComplete.value=true
                        ToastUtils.showToast4(getApplication<Application>(),R.string.unbind_screen_success,1)
                    }
                }

                override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                }

            })
    }
}
