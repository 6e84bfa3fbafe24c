/*
 * Fetches this device's room bookings over HTTP and schedules a welcome page for each upcoming
 * booking that has a welcome picture. loadData builds the URL from the booking query base and the
 * device's own number, then parses the reply with Gson. When the code is 200 it stores the
 * bookings and calls handleReservation. That method cancels pending timers and calls createTimer
 * for each booking, which posts a delayed task on one shared Handler. When a task fires, it opens
 * the welcome page only if the room is idle.
 */
package com.gartanix.mtalk.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.library.utils.LogCat;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TimeZone;

/**
 * 会议预约管理
 */
public class MeetingReservationRepository {
    private static volatile MeetingReservationRepository mInstance;
    private final Context mContext;
    /**
     * Created with the no-argument constructor, so tasks run on the Looper of the thread that
     * first builds the instance; that thread must have a Looper.
     */
    private final Handler mMeetingHandler = new Handler();

    /**
     * Holds the latest reply with code 200 and is null until one arrives. Each later successful
     * reply replaces it.
     */
    private ReservationRoomBean mReservationRoomBeans = null;

    /**
     * 静态工厂方法
     */
    public static MeetingReservationRepository getInstance(Context context) {
        // The context passed on the first call is stored and used for every later request and
        // screen launch.
        if (mInstance == null) {
            synchronized (MeetingReservationRepository.class) {
                mInstance = new MeetingReservationRepository(context);
            }
        }
        return mInstance;
    }

    private MeetingReservationRepository(Context context) {
        mContext = context;
        try {
            // A registration error is logged and construction still completes.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            LogCat.e("register:" + e.getMessage());
        }
    }

    public void loadData() {
        LogCat.d("url:" + ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + LoginManagement.getInstance(mContext).getMyselfNumber());
        // A parse failure, a null result or a code other than 200 returns early and leaves the
        // earlier bookings and timers in place.
        HttpUtils.getInstance(mContext).get(ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + LoginManagement.getInstance(mContext).getMyselfNumber(), response -> {
            LogCat.d("预约会议室：\n" + response + "\n");
            Type type = new TypeToken<ReservationRoomBean>() {
            }.getType();
            ReservationRoomBean reservationRoomBeans;
            try {
                reservationRoomBeans = new Gson().fromJson(response, type);
            } catch (JsonParseException e) {
                LogCat.e("parse error:" + e.getMessage());
                return;
            }
            if (reservationRoomBeans == null) {
                return;
            }

            if (reservationRoomBeans.getCode() == 200) {
                // 预约会议室
                mReservationRoomBeans = reservationRoomBeans;
                handleReservation();
                List<ReservationRoomBean.DataBean> data = reservationRoomBeans.getData();
                int size = data.size();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                LogCat.e("error:" + error.getMessage());
            }
        });
    }


    /**
     * 处理预约
     */
    private void handleReservation() {
        Log.e("TimTest", "interval observe ");
        // Clears every pending task on this handler first, so a reload does not leave timers from
        // the previous list running next to the new ones.
        mMeetingHandler.removeCallbacksAndMessages(null);
        for (ReservationRoomBean.DataBean dataBean : mReservationRoomBeans.getData()) {
            createTimer(dataBean);
        }
    }


    /**
     * 创建定时器
     */
    public void createTimer(ReservationRoomBean.DataBean dataBean) {
        // A booking without a welcome picture gets no timer.
        if (StringUtils.isEmpty(dataBean.getWelcomePic())) {
            return;
        }

        // getStartT gives the start as a yyyyMMddHHmm string in the device's zone, which is turned
        // back into a timestamp in that same zone.
        long timeAtMinute = CommonUtil.getTimeAtMinute(dataBean.getStartT(), TimeZone.getDefault().getID());
        // This is the number of milliseconds until the start; getStartT keeps only whole minutes,
        // so the start's seconds are dropped. A start 10 minutes away gives about 600000, while a
        // start in the past gives a value of zero or less and no timer.
        long interval = timeAtMinute - System.currentTimeMillis();
        Log.e("TimTest", "interval " + interval);
        if (interval > 0) { // 未开始的会议才启动定时器
            mMeetingHandler.postDelayed(() -> {
                // The room state is checked when the timer fires; if the room is not idle then,
                // the welcome page is skipped and not retried.
                if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
                    return;
                }
                Log.e("TimTest", "createTimer startActivity WelcomePageActivity ");
                AppUtils.enterWelcomePage(mContext, dataBean.getBookId(), false);
            }, interval);
        }
    }

}
