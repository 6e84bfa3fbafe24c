/*
 * Loads this device's room reservations over HTTP, shows them in a list, and asks the server to
 * unbind the screen. Each outcome reaches the UI through the LiveData fields below. getReservation
 * wraps the parsed reply in a BaseData with SUCCESS, EMPTY or FAIL state and posts it to
 * mReservationRoomBean. setAdapter installs a list adapter whose rows open a
 * ReservationDetailPopupWindow when clicked. The popup's choice fires either mEnterRoom or
 * mShowWelcomePage. unbindScreen sends a JSON request through RetrofitService and sets
 * mUnbindScreen to true only on a 200 reply.
 */
package com.gartanix.mtalk.vm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.utils.LogCat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.BaseData;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.dialog.ReservationDetailPopupWindow;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.http.RetrofitService;
import com.gartanix.mtalk.livedata.SingleLiveEvent;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.weight.MarqueeTextView;
import com.gartanix.rtc.test2.http.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class FirstPageViewModel extends AndroidViewModel {
    /**
     * 显示欢迎页
     */
    SingleLiveEvent<ReservationRoomBean.DataBean> mShowWelcomePage = new SingleLiveEvent<>();
    /**
     * Fired with a row's reservation when its popup reports choice 0.
     */
    SingleLiveEvent<ReservationRoomBean.DataBean> mEnterRoom = new SingleLiveEvent<>();
    /**
     * Latest reservation query result. Data is null for EMPTY and for network errors, while a
     * non-200 reply keeps the parsed bean alongside the server's msg.
     */
    MutableLiveData<BaseData<ReservationRoomBean>> mReservationRoomBean = new MutableLiveData<>();
    /**
     * Only ever set to true, after the server confirms the unbind with code 200.
     */
    private final MutableLiveData<Boolean> mUnbindScreen = new MutableLiveData<>();
    private final MutableLiveData<String> mBindScreenNumber = new MutableLiveData<>();

    public FirstPageViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ReservationRoomBean.DataBean> getShowWelcomePage() {
        return mShowWelcomePage;
    }

    public MutableLiveData<BaseData<ReservationRoomBean>> getReservationRoomBean() {
        return mReservationRoomBean;
    }

    public MutableLiveData<Boolean> getUnbindScreen() {
        return mUnbindScreen;
    }

    public SingleLiveEvent<ReservationRoomBean.DataBean> getEnterRoom() {
        return mEnterRoom;
    }

    public MutableLiveData<String> getBindScreenNumber() {
        return mBindScreenNumber;
    }

    /**
     * Requests reservations for this device's own number, appended to the query URL. Gson parses
     * the reply string. Code 200 with at least one entry gives SUCCESS, code 200 with no entries
     * gives EMPTY with null data, and any other code gives FAIL with the server's msg.
     */
    public void getReservation() {
        LogCat.d("url:" + ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + LoginManagement.getInstance(getApplication()).getMyselfNumber());
        HttpUtils.getInstance(getApplication()).get(ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 +
                        LoginManagement.getInstance(getApplication()).getMyselfNumber(),

                s -> {
                    LogCat.d("预约会议室：\n" + s + "\n");
                    ReservationRoomBean reservationRoomBean = new Gson().fromJson(s, new TypeToken<ReservationRoomBean>() {
                    }.getType());
                    if (reservationRoomBean.getCode() == 200) {
                        if (reservationRoomBean.getData().size() > 0) {
                            mReservationRoomBean.postValue(new BaseData<>(reservationRoomBean, "success", BaseData.STATE.SUCCESS));
                        } else {
                            mReservationRoomBean.postValue(new BaseData<>(null, "empty data .", BaseData.STATE.EMPTY));
                        }
                    } else {
                        mReservationRoomBean.postValue(new BaseData<>(reservationRoomBean, reservationRoomBean.getMsg(), BaseData.STATE.FAIL));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        LogCat.e("error:" + error.getMessage());
                        // A transport failure is also reported as FAIL, with null data and the
                        // Volley message, so observers handle both kinds of failure through one
                        // state.
                        mReservationRoomBean.postValue(new BaseData<>(null, error.getMessage(), BaseData.STATE.FAIL));
                    }
                });
    }

    /**
     * Builds a row's time range from the last four characters of startT and endT, read as HHmm.
     * For example, values ending in 0930 and 1045 give "09:30 - 10:45". Each string needs at least
     * four characters, or substring throws.
     */
    public String reservationTime(ReservationRoomBean.DataBean old) {
        String startT = old.getStartT().substring(old.getStartT().length() - 4);
        String endT = old.getEndT().substring(old.getEndT().length() - 4);
        StringBuilder stringBuilderStartT = new StringBuilder(startT);
        StringBuilder stringBuilderEndT = new StringBuilder(endT);
        return stringBuilderStartT.insert(2, ":").toString() + " - " + stringBuilderEndT.insert(2, ":").toString();
    }

    /**
     * Gives the RecyclerView a vertical linear layout and an adapter that binds each DataBean into
     * item_reservation_home. Clicks and focus changes on a row feed back into this view model's
     * events.
     */
    public void setAdapter(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<ReservationRoomBean.DataBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<ReservationRoomBean.DataBean, BaseViewHolder>(R.layout.item_reservation_home) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ReservationRoomBean.DataBean old) {
                // The title is reset to white on every bind because rows are recycled. States 1
                // and 2 below recolor it orange; any other state leaves it white with an empty
                // tip.
                helper.setTextColor(R.id.tv_item_title, mContext.getResources().getColor(R.color.white));
                helper.setText(R.id.tv_item_title, old.getRoomSubject());
                helper.setText(R.id.tv_item_time, reservationTime(old));
                helper.setText(R.id.tv_item_name, old.getScheduleName());
                // Lock and picture icon visibility follows whether a join password and a welcome
                // picture are present.
                helper.setGone(R.id.iv_lock, !TextUtils.isEmpty(old.getJoinPsw()));
                helper.setGone(R.id.iv_pic, !TextUtils.isEmpty(old.getWelcomePic()));
                if (old.getState() == 1) {
                    helper.setTextColor(R.id.tv_item_title, mContext.getResources().getColor(R.color.orange));
                    helper.setText(R.id.tv_tip, R.string.be_about_to_start);
                } else if (old.getState() == 2) {
                    helper.setTextColor(R.id.tv_item_title, mContext.getResources().getColor(R.color.orange));
                    helper.setText(R.id.tv_tip, R.string.meeting_in_progress);
                } else {
                    helper.setText(R.id.tv_tip, "");
                }
                // Key focus navigation: moving up from the first row lands on the home parent
                // layout, and moving down from the last row lands on the booking button.
                if (helper.getLayoutPosition() == 0) {
                    helper.itemView.setNextFocusUpId(R.id.ll_reservation_home_parent);
                } else {
                    // -1 is View.NO_ID, which clears an id left over from a recycled row so the
                    // default focus search applies.
                    helper.itemView.setNextFocusUpId(-1);
                }

                if (helper.getLayoutPosition() == getItemCount() - 1) {
                    helper.itemView.setNextFocusDownId(R.id.tv_booking_reservation);
                } else {
                    helper.itemView.setNextFocusDownId(-1);
                }
                // Each click builds a fresh popup for this row. Choice 0 fires mEnterRoom, choice
                // 1 fires mShowWelcomePage, and other values do nothing.
                helper.itemView.setOnClickListener(v -> {
                    ReservationDetailPopupWindow popupWindow = new ReservationDetailPopupWindow(context, old);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    popupWindow.setListener(i -> {
                        if (i == 0) {
                            mEnterRoom.setValue(old);
                        } else if (i == 1) {
                            mShowWelcomePage.setValue(old);
                        }
                    });
                });
                // The title scrolls as a marquee only while its row holds focus.
                helper.itemView.setOnFocusChangeListener((v, hasFocus) -> ((MarqueeTextView) helper.getView(R.id.tv_item_title)).setMarqueeEnable(hasFocus));
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Asks the server to unbind this device's screen, sending its own number as mzNumber in a JSON
     * body.
     */
    public void unbindScreen() {
        Log.e("DebugTest", "unbindScreen ");
        String number = LoginManagement.getInstance(getApplication()).getMyselfNumber();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mzNumber", number);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RetrofitService mRetrofitService = RetrofitService.getInstance();
        // The shared Retrofit instance is pointed at the XMPP server address before the API is
        // obtained and the call is queued.
        mRetrofitService.setBaseUrl(LoginManagement.getInstance(getApplication()).getAddressXmppServer());
        mRetrofitService.getHttpApi().unbindScreen(
                RequestBody.create(
                        MediaType.parse("application/json;charset=UTF-8"),
                        jsonObject.toString()
                )
        ).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, retrofit2.Response<BaseResponse<Object>> response) {
                 // A missing body or any code other than 200 leaves mUnbindScreen unchanged, and
                 // onFailure reports nothing, so observers hear only of success.
                 if (response.body() != null && response.body().getCode()==200){
                     mUnbindScreen.setValue(true);
                 }
            }
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

            }
        });
    }
}
