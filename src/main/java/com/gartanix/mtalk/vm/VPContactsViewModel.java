/*
 * Backs the contacts page. It loads the company address book over HTTP and can leave the company,
 * delete a contact on a background task, start a room call, and scale views. Results reach the UI
 * through LiveData fields. requestCompany fills the book list plus tree sizes, company id and
 * admin nickname from LoginManagement. quitCompany clears the stored company names and fires
 * onQuitCompany. DeleteContactTask updates the local stores and ContactManager, sends an XMPP
 * delete, and then calls back on the UI thread. join checks a two-second guard, the room state and
 * the login state before opening DialActivity.
 */
package com.gartanix.mtalk.vm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.library.utils.LogCat;
import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.ContactManager;
import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.Contact;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.data.source.ContactRepository;
import com.gartanix.mtalk.data.source.local.LocalContactCacheDataSource;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.xmpp.entity.UserInfo.request.ContactDelete;

import java.util.ArrayList;
import java.util.List;

public class VPContactsViewModel extends BaseViewModel {

    MutableLiveData<Void> onSelectCompany = new MutableLiveData<>();
    MutableLiveData<Void> onSelectPerson = new MutableLiveData<>();
    /**
     * Static, so every instance of this view model shares one address-book list and its observers.
     */
    static MutableLiveData<List<AddressBookBean>> requestCompany = new MutableLiveData<>();
    MutableLiveData<Void> onQuitCompany = new MutableLiveData<>();
    MutableLiveData<Integer> deviceTreeSize = new MutableLiveData<>();
    MutableLiveData<Integer> userTreeSize = new MutableLiveData<>();
    MutableLiveData<String> companyId = new MutableLiveData<>();
    MutableLiveData<String> companyAdminNickName = new MutableLiveData<>();
    MutableLiveData<ReservationRoomBean.DataBean> mEnterRoom = new MutableLiveData<>();


    public VPContactsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Void> getOnSelectCompany() {
        return onSelectCompany;
    }

    public MutableLiveData<Void> getOnSelectPerson() {
        return onSelectPerson;
    }

    /**
     * These Void events carry no data; setValue(null) only notifies observers.
     */
    public void onSelectCompany() {
        onSelectCompany.setValue(null);
    }

    public void onSelectPerson() {
        onSelectPerson.setValue(null);
    }

    public MutableLiveData<Integer> getDeviceTreeSize() {
        return deviceTreeSize;
    }

    public MutableLiveData<Integer> getUserTreeSize() {
        return userTreeSize;
    }

    public MutableLiveData<List<AddressBookBean>> getRequestCompany() {
        return requestCompany;
    }

    public MutableLiveData<Void> getOnQuitCompany() {
        return onQuitCompany;
    }

    public MutableLiveData<String> getCompanyId() {
        return companyId;
    }

    public MutableLiveData<String> getCompanyAdminNickName() {
        return companyAdminNickName;
    }

    public MutableLiveData<ReservationRoomBean.DataBean> getEnterRoom() {
        return mEnterRoom;
    }

    /**
     * Leaves the company for this device's number. Any success response, whatever its body, fires
     * onQuitCompany and records companyChangeAction as quitCompany. It also blanks the stored
     * company name and both abbreviations, then calls AppUtils.providerChange.
     */
    public void quitCompany() {
        HttpUtils.getInstance(getApplication()).get(ExternData.URL_QUIT_ADDRBOOK + "/" +
                        LoginManagement.getInstance(getApplication()).getMyselfNumber(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        onQuitCompany.setValue(null);
                        PreferencesHelper preferencesHelper = new PreferencesHelper(getApplication());
                        preferencesHelper.putString("companyChangeAction", "quitCompany");
                        preferencesHelper.putString("company_name", "");
                        preferencesHelper.putString("company_abbreviation", "");
                        preferencesHelper.putString("company_abbreviation_en", "");
                        AppUtils.providerChange(getApplication());
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        LogCat.e("error:" + error.getMessage());
                        requestCompany.setValue(new ArrayList<>());
                    }
                });
    }

    /**
     * Fetches the company address book from the stored api_get_addrbook URL, or the built-in
     * default, with this device's number as the last path segment.
     */
    public void requestCompany() {
        String api_get_addrbook = new PreferencesHelper(getApplication()).getString("api_get_addrbook", "http://vendor.example/restapi/cloudbook/");
        LogCat.v("requestCompany()" + api_get_addrbook + "/" + LoginManagement.getInstance(getApplication()).getMyselfNumber());
        if (api_get_addrbook==null)return;
        HttpUtils.getInstance(getApplication()).get(api_get_addrbook + "/" +
                        LoginManagement.getInstance(getApplication()).getMyselfNumber(),
                s -> {
                    LogCat.d("requestCompany s:" + s);
                    // Books are cleared before parsing so a previous load's entries do not mix
                    // with the new ones. The tree sizes, company id and admin nickname are read
                    // only after parsing.
                    LoginManagement.getInstance(ExternData.context).clearBooks();
                    final List<AddressBookBean> addressBooks =
                            LoginManagement.getInstance(ExternData.context).parsingCompanyAddressBooks1(s);
                    deviceTreeSize.postValue(LoginManagement.getInstance(ExternData.context).deviceTreeSize());
                    userTreeSize.postValue(LoginManagement.getInstance(ExternData.context).userTreeSize());
                    companyId.postValue(LoginManagement.getInstance(ExternData.context).getCompanyId());
                    companyAdminNickName.postValue(LoginManagement.getInstance(ExternData.context).getCompanyAdminNickName());
                    // The list is set at once while the other values are posted, so an observer of
                    // the list runs before the posted values are delivered.
                    requestCompany.setValue(addressBooks);
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        LogCat.e("requestCompany error:" + error.getMessage());
                        // An error still delivers an empty list, so observers always receive a
                        // result.
                        requestCompany.setValue(new ArrayList<>());
                    }
                });
    }

    /**
     * Scales the target on both axes together over 200 ms. Start and end are both 1.2, so the
     * scale is applied at once and held; scaleAnimOff returns it to 1.0 the same way.
     */
    public void scaleAnimOn(Object obj) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oaa1 = ObjectAnimator.ofFloat(obj, getScaleX(), 1.2f, 1.2f);
        ObjectAnimator oaa2 = ObjectAnimator.ofFloat(obj, getScaleY(), 1.2f, 1.2f);
        animatorSet.setDuration(200);
        animatorSet.play(oaa1).with(oaa2);
        animatorSet.start();
    }


    /**
     * A new task is built for each call because an AsyncTask instance can run only once. execute
     * must be called on the main thread.
     */
    public void deleteTask(Context context, ContactInfo info, DeleteContactTask.OnDelete listener) {
        DeleteContactTask task = new DeleteContactTask(context, info, listener);
        task.execute();
    }

    /**
     * Deletes one contact off the main thread, then reports back on the main thread through
     * OnDelete.
     */
    public static class DeleteContactTask extends AsyncTask<Void, Integer, Void> {
        ContactInfo mInfo;
        Context mContext;
        ProgressDialog m_dialogLoading;
        OnDelete mListener;

        public DeleteContactTask(Context context, ContactInfo info, OnDelete listener) {
            this.mInfo = info;
            this.mContext = context;
            this.mListener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // The contact is removed from the local source, then saved to the cached repository as
            // a Contact with its number, its name, false and 3. It is then dropped from
            // ContactManager and finally announced over XMPP.
            LocalContactSource.getInstance(mContext).delete(mInfo.getNumber());
            ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(mContext)).saveContact(new Contact(mInfo.getNumber(), mInfo.getName(), false, 3));
            ContactManager.getInstance(mContext).deleteContact(mInfo);
            //发送socket信息
            MediaManager.contactDeleteXmpp(new ContactDelete(mInfo.getNumber()));
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            if (m_dialogLoading != null) {
                m_dialogLoading.dismiss();
            }
            // mListener is called without a null check, so a listener must be supplied.
            mListener.onDelete();
        }

        public interface OnDelete {
            void onDelete();
        }
    }

    /**
     * Animated property names. ObjectAnimator resolves them to setScaleX and setScaleY on the
     * target, so the target needs those setters.
     */
    private String getScaleX() {
        return "ScaleX";
    }

    private String getScaleY() {
        return "ScaleY";
    }

    public void scaleAnimOff(Object obj) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oaa1 = ObjectAnimator.ofFloat(obj, getScaleX(), 1.0f, 1.0f);
        ObjectAnimator oaa2 = ObjectAnimator.ofFloat(obj, getScaleY(), 1.0f, 1.0f);
        animatorSet.setDuration(200);
        animatorSet.play(oaa1).with(oaa2);
        animatorSet.start();
    }

    /**
     * Starts a room call only if three checks pass; each failing check shows a toast and returns.
     * The first refuses a call within 2000 ms after ExternData.finishTime. For example, with
     * finishTime 10000, a call at 11500 gives an interval of 1500 and is refused, while a call at
     * 12500 passes. A zero or negative interval also passes.
     */
    public void join(Context context, String roomId) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - ExternData.finishTime;
        if (intervalTime < 2000 && intervalTime > 0) {
            ToastUtils.showToast(context, R.string.too_fast);
            return;
        }

        // Only an IDLE room state allows a new call, and after that the device must be logged in.
        if(RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            ToastUtils.showToast(context, R.string.calling_busy);
            return;
        }

        if(!LoginManagement.getInstance(context).isLogin()) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.not_logged_in_try_later));
            return;
        }
        Intent intent = new Intent(context, DialActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // DialActivity receives the room id together with roomCall set to true.
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomCall", true);
        context.startActivity(intent);
        Log.d("快速会议", "即将跳转到DialActivity");

    }

    /**
     * Pairs a view with a pid and an index. The two-argument constructor leaves index at 0.
     */
    public static class ViewBean{
        public View v;
        public int pid;
        public int index;

        public ViewBean(View v, int pid) {
            this.v = v;
            this.pid = pid;
        }

        public ViewBean(View v, int pid, int index) {
            this.v = v;
            this.pid = pid;
            this.index = index;
        }
    }
}
