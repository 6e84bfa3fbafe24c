/*
 * Keeps this device's room bookings, fetched over HTTP, and schedules a welcome page at each
 * booking's start time on a Handler. Server notices arriving through EventBus call the registered
 * listeners and then reload. Clock and date change broadcasts reschedule the timers from the
 * cached list. loadData replaces mDataBeanList, rebuilds every timer and notifies the change
 * listener. The Handler binds to the looper of the thread that first calls getInstance, so that
 * thread must have one.
 */
package com.gartanix.mtalk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.library.utils.LogCat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.util.StringUtils;
import com.gartanix.xmpp.entity.ServerInfo.response.NoticeRoomBookChg;

import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservationManager {
    private static final String TAG = "ReservationManager";
    /**
     * Handler() takes the constructing thread's Looper, and the timer runnables run on that
     * thread.
     */
    private final Handler mMeetingHandler = new Handler();
    private final Context mContext;
    private ReservationListener mReservationListener;
    private ReservationChangeListener mReservationChangeListener;
    private WelcomePageChangeListener mWelcomePageChangeListener;
    private List<ReservationRoomBean.DataBean> mDataBeanList;
    /**
     * START and STOP are the values passed to onWelcomePageChange by onReservationChange.
     */
    public static final int WELCOME_PAGE_START = 0;
    public static final int WELCOME_PAGE_STOP = 1;
    public static final int WELCOME_RESERVATION_CANCELLED = 2;
    private static volatile ReservationManager mInstance;

    public static ReservationManager getInstance(Context context) {
        if (mInstance == null) {
            // Shares the InstallAppManager.class monitor with the other managers' singletons.
            synchronized (InstallAppManager.class){
                if(mInstance==null) {
                    mInstance = new ReservationManager(context);
                }
            }
        }
        return mInstance;
    }

    private ReservationManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);


        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "时间变化 " + intent);
                // Before the first successful load the list is null, so clock changes do nothing.
                if (mDataBeanList != null) {
                    handleReservation();
                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // postDelayed counts uptime, not wall-clock time, so after the clock or date changes the
        // timers are rebuilt from the booking start times.
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, the same thread where the listeners are called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationChange(NoticeRoomBookChg bookChg) {

        Log.e("TimTest", "onReservationChange " + bookChg);

        // startPlayPic opens the welcome page at once and reports START. stopPlayPic and
        // notice_roombook_chg both report STOP, and del reports the cancelled book id. Listener
        // calls are skipped while no listener is set.
        if (TextUtils.equals(bookChg.getAct(), "startPlayPic")) {//欢迎页
            AppUtils.enterWelcomePage(mContext, bookChg.getBookId(), false);
            if (mWelcomePageChangeListener != null)
                mWelcomePageChangeListener.onWelcomePageChange(WELCOME_PAGE_START);
        } else if (TextUtils.equals(bookChg.getAct(), "stopPlayPic")) {
            if (mWelcomePageChangeListener != null)
                mWelcomePageChangeListener.onWelcomePageChange(WELCOME_PAGE_STOP);
        } else if (TextUtils.equals(bookChg.getAct(), "notice_roombook_chg")) {
            if (mWelcomePageChangeListener != null)
                mWelcomePageChangeListener.onWelcomePageChange(WELCOME_PAGE_STOP);
        } else if (TextUtils.equals(bookChg.getAct(), "del")) {
            if (mReservationListener != null)
                mReservationListener.onReservationCancel(bookChg.getBookId());
        }
        // Every notice, including an unrecognized act, triggers a reload.
        loadData();
    }

    public interface WelcomePageChangeListener {
        void onWelcomePageChange(int type);
    }

    public interface ReservationListener {
        void onReservationCancel(String bookId);
    }

    public void setWelcomePageChangeListener(WelcomePageChangeListener welcomePageChangeListener) {
        mWelcomePageChangeListener = welcomePageChangeListener;
    }
    public void setReservationListener(ReservationListener reservationListener) {
        mReservationListener = reservationListener;
    }
    public void setReservationChangeListener(ReservationChangeListener reservationChangeListener) {
        mReservationChangeListener = reservationChangeListener;
        // Sends the current list to a newly set listener at once, so it does not wait for the next
        // load.
        if(mDataBeanList != null && mReservationChangeListener != null)mReservationChangeListener.onChange(mDataBeanList);
    }
    public interface ReservationChangeListener {
        void onChange(List<ReservationRoomBean.DataBean> dataBeans);
    }

    /**
     * Returns the live list, not a copy, or null before the first successful load.
     */
    public List<ReservationRoomBean.DataBean> getDataBeanList(){
        return mDataBeanList;
    }

    public void loadData() {
        String url = ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + LoginManagement.getInstance(mContext).getMyselfNumber();
        Log.e(TAG, "loadData " + url);
        HttpUtils.getInstance(mContext).get(url, response -> {
            LogCat.d("预约会议室：\n" + response + "\n");
            Gson gson = new Gson();
            ReservationRoomBean history = gson.fromJson(response, new TypeToken<ReservationRoomBean>() {
            }.getType());
            // Only code 200 replaces the list; any other code keeps the previous list and timers.
            if (history.getCode() == 200) {
                mDataBeanList = history.getData();
                handleReservation();
                if(mReservationChangeListener != null)mReservationChangeListener.onChange(mDataBeanList);
            }

        }, error -> {
            error.printStackTrace();
            LogCat.e("error:" + error.getMessage());
        });
    }

    private void handleReservation() {
        // A null token removes every pending runnable on this private handler, so each reload
        // replaces the timers instead of adding duplicates.
        mMeetingHandler.removeCallbacksAndMessages(null);
        if(mDataBeanList == null)return;
        for (ReservationRoomBean.DataBean dataBean : mDataBeanList) {
            createTimer(dataBean);
        }
    }

    /**
     * Bookings without a welcome picture get no timer. The delay is the start time, treated as
     * epoch milliseconds, minus now. For example, a start 300000 ms ahead fires in five minutes,
     * while a start that is now or past gives a delay of 0 or less and schedules nothing.
     */
    public void createTimer(ReservationRoomBean.DataBean bean) {
        if (StringUtils.isEmpty(bean.getWelcomePic())) {
            return;
        }
        long timeAtMinute = CommonUtil.getTimeAtMinute(bean.getStartT(), TimeZone.getDefault().getID());
        long currentTimeMillis = System.currentTimeMillis();
        long time = timeAtMinute - currentTimeMillis;
        Log.e(TAG, "创建定时任务 interval " + time);
        if (time > 0) {
            // The runnable holds its booking and fires once; room state is read at fire time, not
            // when the timer is created.
            mMeetingHandler.postDelayed(() -> {
                // 仅在空闲状态下进入欢迎页
                if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE)
                    return;
                Log.e("TimTest", "createTimer startActivity WelcomePageActivity ");
                AppUtils.enterWelcomePage(mContext, bean.getBookId(), false);
            }, time);
        }
    }
}
