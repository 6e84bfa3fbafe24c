/*
 * Holds the state for the join-company screen and reports results to the activity through
 * LiveData. The code is read from companyCode, and afterTextChanged enables the join button once
 * it is long enough. applyJoinCompany posts the code with the user's own number and maps the
 * response's status and data fields onto the result string, flags and error text. showGroupUI and
 * updateGroup drive group selection against the CompanyInfoRepository singleton. The view model
 * registers as a repository listener in init and unregisters in onCleared.
 */
package com.gartanix.mtalk.company

import android.app.Application
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.example.library.utils.LogCat
import com.gartanix.mtalk.R
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.data.CompanyInfoRepository
import com.gartanix.mtalk.dialog.SelectorPopupWindow
import com.gartanix.mtalk.http.HttpUtils
import com.gartanix.mtalk.monitor.LoginManagement
import org.json.JSONObject

class JoinCompanyViewModel(application: Application) : AndroidViewModel(application), TextWatcher,
    CompanyInfoRepository.CompanyChangeListener {

    val backEvent = MutableLiveData<Boolean>()
    /**
     * Starts as an empty string, so the non-null assertion in afterTextChanged holds until
     * something sets it to null.
     */
    val companyCode = MutableLiveData("")
    val joinCompanyResult = MutableLiveData("")

    val requestCompanySuccess = MutableLiveData<Boolean>()
    val joinCompanySuccess = MutableLiveData<Boolean>()
    val companyCodeError = MutableLiveData<Boolean>()
    val joinCompanyError = MutableLiveData<Boolean>()
    /**
     * Holds user-facing text only for the already-applied and wrong-code failures.
     */
    val errorString = MutableLiveData("")

    val joinCompanyBtnEnabled = MutableLiveData<Boolean>()
    val changeCompanyGroup = MutableLiveData<ArrayList<SelectorPopupWindow.Item>>()

    init {
        CompanyInfoRepository.getInstance(getApplication()).addListener(this)
    }

    fun back() {
        backEvent.value = true
    }

    override fun afterTextChanged(s: Editable?) {
        // The button is enabled only at eight or more characters: "1234567" gives false and
        // "12345678" gives true.
        joinCompanyBtnEnabled.value = companyCode.value!!.length >= 8
    }

    /**
     * 申请加入单位
     */
    fun applyJoinCompany() {
        val jsonObject = JSONObject().apply {
            put("orgCode", companyCode.value)
            put(
                "auditNumber",
                LoginManagement.getInstance(getApplication()).myselfNumber
            )
        }

        LogCat.v("${ExternData.URL_JOIN_ADDRBOOK}\n${jsonObject}")

        HttpUtils.getInstance(ExternData.context)
            .post("${ExternData.URL_JOIN_ADDRBOOK}", jsonObject, { response ->
                LogCat.d("result: $response")
                // On success the error flag is cleared and the data field selects the outcome.
                if (response.getBoolean("status")) {
                    joinCompanyResult.value = "success"
                    joinCompanyError.value = false

                    // A data value of "201" means joined, so company contacts are reloaded. A
                    // value of "200" only sets requestCompanySuccess, and any other value leaves
                    // both flags untouched.
                    if (TextUtils.equals(response.getString("data"), "201")) {
                        joinCompanySuccess.value = true
                        CompanyInfoRepository.getInstance(getApplication()).loadCompanyContact()
                    } else if (TextUtils.equals(response.getString("data"), "200")) {
                        requestCompanySuccess.value = true
                    }

                } else {
                    joinCompanyError.value = true
                    // A data value of "4002" reports an existing application, and "4005" also
                    // flags the code field as wrong. Any other failure only sets the result to
                    // fail_apply, with no error text.
                    if (response.getString("data") == "4002") {
                        joinCompanyResult.value = "already_apply"
                        errorString.value = getApplication<Application>().getString(R.string.already_apply)
                    } else if (response.getString("data") == "4005") {
                        joinCompanyResult.value = "wrong_psw"
                        errorString.value = getApplication<Application>().getString(R.string.wrong_number)
                        companyCodeError.value = true
                    } else {
                        joinCompanyResult.value = "fail_apply"
                    }
                }
            }, { error ->
                LogCat.e("error: $error")
                // The activity shows the network-exception toast for this value.
                joinCompanyResult.value = "request_fail"
                joinCompanyError.value = true
            })
    }

    fun showGroupUI() {
        val repository = CompanyInfoRepository.getInstance(getApplication())
        val groupList = repository.companyPlaceGroup
        val list = ArrayList<SelectorPopupWindow.Item>()
        for (info in groupList) {
            // Marks as selected the entry whose name matches the repository's current group name.
            val selected = TextUtils.equals(info.name, repository.groupName)
            list.add(SelectorPopupWindow.Item(info.name, selected))
        }

        changeCompanyGroup.value = list
    }

    fun updateGroup(position: Int) {
        val repository = CompanyInfoRepository.getInstance(getApplication())
        val group = repository.companyPlaceGroup[position]
        repository.updateGroup(group.id)
        // Closes the screen through backEvent after the group is changed.
        back()
    }

    override fun onChange() {

    }

    override fun onCleared() {
        super.onCleared()
        // Balances the registration in init so the repository singleton stops calling this view
        // model after it is cleared.
        CompanyInfoRepository.getInstance(getApplication()).removeListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
