/*
 * Sends a request to join an organisation and reports the outcome through callbacks.
 * applyJoinCompany builds a JSON body, posts it through HttpUtils and turns the reply into either
 * onSuccess or onError. onError receives a short string key that the caller must recognise. Every
 * result goes to the listener passed into the call.
 */
package com.gartanix.mtalk.vm

import android.app.Application
import com.example.library.utils.LogCat
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.IBaseView
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.http.HttpUtils
import com.gartanix.mtalk.monitor.LoginManagement
import org.json.JSONObject

class JoinCompanyViewModel(context: Application) : BaseViewModel<JoinCompanyViewModel.ViewInterface>(context) {


    /**加入企业*/
    fun applyJoinCompany(companyCode: String, listener: ViewInterface) {
        // The body carries two keys: orgCode holds the code as it was entered, and auditNumber
        // holds the current login's own number.
        val json = JSONObject()
        json.put("orgCode", companyCode)
        json.put(
            "auditNumber", LoginManagement.getInstance(getApplication()).getMyselfNumber()
        )
        LogCat.v(ExternData.URL_JOIN_ADDRBOOK + "\n" + json)

        HttpUtils.getInstance(ExternData.context).post(
            "" + ExternData.URL_JOIN_ADDRBOOK, json, { result ->
                run {
                    LogCat.d("result: $result")
                    if (result.getBoolean("status")) {
                        listener.onSuccess()
                    } else {
                        // This branch runs only when status is false. The data field is compared
                        // as a string: 4002 maps to already_apply, 4005 maps to wrong_psw, and any
                        // other value maps to fail_apply.
                        if (result.getString("data") == "4002") {//已申请
                            listener.onError("already_apply")
                        } else if (result.getString("data") == "4005") {  //密码不对
                            listener.onError("wrong_psw")
                        } else {    //失败
                            listener.onError("fail_apply")
                        }
                    }
                }
            }, { error ->
                LogCat.e("error: $error")
                // Transport failures get their own key, request_fail, which keeps them apart from
                // the server-side rejections above.
                listener.onError("request_fail")
            })
    }

    interface ViewInterface : IBaseView {
        fun onSuccess()
        fun onError(err: String)
    }
}
