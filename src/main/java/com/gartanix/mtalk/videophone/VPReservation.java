/*
 * Shows the user's upcoming room bookings, their own number with a share QR code, and their
 * company status, and keeps all three in sync with login and server notices. initData wires the
 * list adapter, login listener and EventBus subscription, and then getReservation fetches the
 * booking list over HTTP. freshBookingListByTime assigns each booking a state from the clock, and
 * the adapter colours the rows by that state. mBean is the shared list that both the adapter and
 * the empty-view logic read. The handler, EventBus and the login listener are registered in
 * initData and released in onDestroy.
 */
package com.gartanix.mtalk.videophone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.utils.LogCat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.CompanyCustom;
import com.gartanix.mtalk.EnterRoom;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.WelcomePageActivity;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.company.JoinCompanyActivity;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.databinding.VpReservationBinding;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.dialog.ReservationDetailPopupWindow;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.JoinedCompanyActivity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.QrCodeUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.mtalk.vm.VPReservationViewModel;
import com.gartanix.xmpp.entity.ServerInfo.response.NoticeRoomBookChg;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookBook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the login state listener so the name line and booking list follow connection changes.
 * The fields are filled in initData and are read from every callback afterwards.
 */
public class VPReservation extends BaseFragment<VPReservationViewModel, VpReservationBinding> implements LoginManagement.LoginStateListener {
    private LoginManagement mLoginManagement;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private ReservationRoomBean mBean;
    /**
     * Index of the first row after all ended bookings, used as the scroll target.
     */
    private int mCount;
    VPContactsViewModel vmcvm;
    private EnterRoom mEnterRoom;
    private final static int SUCCESS = 0;
    private final static int FAIL = 1;
    String company;
    /**
     * Switches between the list view and the empty views on the main looper. The HTTP callback
     * posts SUCCESS or FAIL here instead of changing the views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    hasData();
                    break;
                case FAIL:
                    noData();
                    break;
            }
        }
    };


    /**
     * Reacts to address-book notices: "add" swaps the join prompt for the company name; "del" only
     * refreshes. Both re-request the company, broadcast the change on LiveBus and reload bookings.
     * Any other act value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyContactChange(NoticeAddrbookBook bean) {
        Log.e("TimTest", "onBookAdd " +bean);
        switch (bean.getAct()){
            case "add":
                b.tvJoinCompany.setVisibility(View.GONE);
                b.tvCompanyName.setVisibility(View.VISIBLE);
                vmcvm.requestCompany();
                LiveBus.get().postEvent("event_book_change","book_add");
                getReservation();

                break;
            case "del":
                vmcvm.requestCompany();

                LiveBus.get().postEvent("event_book_change","book_del");
                getReservation();
                break;
        }
    }

    /**
     * A room booking change from the server only needs the list reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyContactChange(NoticeRoomBookChg bean) {
        Log.e("TimTest", "onBookAdd " +bean);
        getReservation();
    }



    @Override
    protected void finishFragment() {
        super.finishFragment();
    }


    @Override
    protected int setContentId() {
        return R.layout.vp_reservation;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected Fragment setFragment() {
        return this;
    }

    /**
     * The order of steps matters. sharedPref, editor and mLoginManagement must be set before
     * updateNickName, which uses all three. The adapter is bound to mBean's own data list, so
     * mBean is never left null past this point. mEnterRoom is created last, which is fine because
     * it is only used from a row click.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            mBean = (ReservationRoomBean) getArguments().getSerializable("bundle_reservation_bean");
        }
        initCompanyContact();
        // A bean passed in the arguments gives an immediate first display before any network reply
        // arrives.
        if (mBean != null && !mBean.getData().isEmpty()) {
            hasData();
        } else {
            mBean = new ReservationRoomBean();
            noData();
        }
        b.tvJoinCompany.setOnClickListener(v -> {
            if (getActivity() != null)
                startActivity(new Intent(getActivity(), JoinCompanyActivity.class));
        });

        // Tapping the company name opens the list of joined companies.
        b.tvCompanyName.setOnClickListener(v -> {

            startActivity(JoinedCompanyActivity.class);
        });
        sharedPref = getContext().getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        mLoginManagement = LoginManagement.getInstance(getContext());
        updateNickName();
        mLoginManagement.addLoginStateListener(this);

        //预约列表
        if (mBean != null) {
            b.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Scrolls past the ended bookings. This lands on the first booking that has not ended
            // only when ended bookings come first in the list.
            mCount = countOverdue(mBean);
            b.rv.scrollToPosition(mCount);
            b.rv.setAdapter(new BaseQuickAdapter<ReservationRoomBean.DataBean, BaseViewHolder>(R.layout.item_reservation_info, mBean.getData()) {
                @Override
                protected void convert(BaseViewHolder helper, ReservationRoomBean.DataBean item) {
                    helper.setText(R.id.tv_item_title, item.getRoomSubject());
                    // Start and end are compact timestamps whose last four digits are hours and
                    // minutes. For example, "…1030" becomes "10:30", giving a row like "10:30 -
                    // 11:00". Each must be at least four characters long.
                    String start = item.getStartT().substring(item.getStartT().length() - 4);
                    String end = item.getEndT().substring(item.getEndT().length() - 4);
                    StringBuilder startStr = new StringBuilder(start);
                    StringBuilder endStr = new StringBuilder(end);
                    helper.setText(R.id.tv_item_time, startStr.insert(2, ":").toString() + " - " + endStr.insert(2, ":").toString());
                    helper.setText(R.id.tv_item_name, item.getScheduleName());
                    helper.setText(R.id.tv_item_numb, CommonUtil.formatMzNum(item.getRoomId()));
                    // The lock icon marks a join password and the picture icon marks a welcome
                    // picture.
                    helper.setVisible(R.id.iv_lock, !TextUtils.isEmpty(item.getJoinPsw()));
                    helper.setVisible(R.id.iv_pic, !TextUtils.isEmpty(item.getWelcomePic()));
                    //State 0 未开始，1 会议即将开始，2 会议进行中，3 会议已结束
                    if (item.getState() == 3) {
                        helper.setTextColor(R.id.tv_item_time, getResources().getColor(R.color.white_50p));
                        helper.setTextColor(R.id.tv_item_name, getResources().getColor(R.color.white_50p));
                        helper.setTextColor(R.id.tv_item_numb, getResources().getColor(R.color.white_50p));
                        helper.setTextColor(R.id.tv_item_title, getResources().getColor(R.color.white_50p));
                        helper.setTextColor(R.id.tv_tip, getResources().getColor(R.color.white_50p));
                        helper.setAlpha(R.id.iv_lock, 0.5f);
                        helper.setAlpha(R.id.iv_pic, 0.5f);
                        helper.setText(R.id.tv_tip, getResources().getString(R.string.meeting_time_out));
                        helper.itemView.setEnabled(false);
                    } else if (item.getState() == 0) {
                        helper.setTextColor(R.id.tv_item_time, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_name, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_numb, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_title, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_tip, getResources().getColor(R.color.white));
                        helper.setText(R.id.tv_tip, "");
                        helper.setAlpha(R.id.iv_lock, 1);
                        helper.setAlpha(R.id.iv_pic, 1);
                        helper.itemView.setEnabled(true);
                    } else if (item.getState() == 1 || item.getState() == 2) {
                        helper.setTextColor(R.id.tv_item_time, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_name, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_numb, getResources().getColor(R.color.white));
                        helper.setTextColor(R.id.tv_item_title, getResources().getColor(R.color.orange));
                        helper.setTextColor(R.id.tv_tip, getResources().getColor(R.color.orange));
                        helper.setAlpha(R.id.iv_lock, 1);
                        helper.setAlpha(R.id.iv_pic, 1);
                        helper.setText(R.id.tv_tip, getResources().getString((item.getState() == 1) ?
                                R.string.be_about_to_start : R.string.meeting_in_progress));
                        helper.itemView.setEnabled(true);
                    }
                    helper.itemView.setOnClickListener(v -> {
                        ReservationDetailPopupWindow popupWindow = new ReservationDetailPopupWindow(mContext, item);
                        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        // Popup choice 0 joins the room directly by its room id. Choice 1 opens
                        // the welcome page for the booking. When the booking has a password, the
                        // typed text must match it exactly before the page opens.
                        popupWindow.setListener(position -> {
                            if (position == 0) {
                                mEnterRoom.joinRoom(item.getRoomId(),"");
                            } else if (position == 1) {
                                if (!TextUtils.isEmpty(item.getJoinPsw())) {
                                    PasswordInputDialogFragment dialogFragment = new PasswordInputDialogFragment();
                                    dialogFragment.show(getActivity());
                                    dialogFragment.setInputListener(password -> {
                                        if (TextUtils.equals(password, item.getJoinPsw())) {
                                            enterWelcomePage(item.getBookId());
                                        } else {
                                            //密码错误
                                            ToastUtils.showToast3(getContext(), R.string.join_room_password_error, 0);
                                        }
                                    });
                                } else {
                                    enterWelcomePage(item.getBookId());
                                }


                            }
                        });

                    });
                }
            });
        }
        updateData();

        EventBus.getDefault().register(this);


        mEnterRoom = new EnterRoom(getActivity());
    }

    /*通过预订号进入欢迎界面*/
    private void enterWelcomePage(String bookId) {
        Intent intent = new Intent(getActivity(), WelcomePageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a welcome page already on the stack instead of stacking
        // a second copy. "force" is passed as true on every entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bookID", bookId);
        intent.putExtra("force", true);
        startActivity(intent);
    }

    /**
     * 有预约数据
     */
    private void hasData() {
        b.rv.setVisibility(View.VISIBLE);
        b.llEmpty.setVisibility(View.GONE);
        b.tvNoReservation.setVisibility(View.GONE);
        b.textTip.setText(R.string.phone_qrcode_install_order_tip);
    }

    /**
     * 统计以超时的预约数量
     */
    private int countOverdue(ReservationRoomBean bean) {
        int count = 0;
        for (ReservationRoomBean.DataBean dataBean : bean.getData()) {
            if (dataBean.getState() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reloads the bookings every time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getReservation();
    }

    /**
     * 延迟2秒刷新预约列表
     */
    private void requestReservation() {
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                getReservation();
            }
        }, 2000);
    }

    /**
     * 更新预约列表
     */

    public void getReservation() {
        String myselfNumber = LoginManagement.getInstance(getContext()).getMyselfNumber();
        LogCat.d("getReservation:" + (ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + "=" + myselfNumber));
        if (TextUtils.isEmpty(myselfNumber) || getActivity() == null) return;

        HttpUtils.getInstance(getActivity().getApplication()).get(ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 + myselfNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogCat.d("getReservation url：\n" + response + "\n");
                Gson gson = new Gson();
                ReservationRoomBean bean = gson.fromJson(response, new TypeToken<ReservationRoomBean>() {
                }.getType());
                // Only code 200 counts as success. A non-empty list replaces mBean, gets
                // time-based states, and is pushed into the adapter. An empty list resets mBean to
                // a fresh bean. A non-200 code or a network error posts FAIL and leaves mBean
                // untouched.
                if (bean.getCode() == 200) {
                    if (!bean.getData().isEmpty()) {

                        handler.sendEmptyMessage(SUCCESS);
                        mBean = bean;
                        //给预约赋值状态
                        freshBookingListByTime(bean);
                        //更新预约列表
                        ((BaseQuickAdapter) b.rv.getAdapter()).replaceData(mBean.getData());
                    } else {
                        handler.sendEmptyMessage(FAIL);
                        mBean = new ReservationRoomBean();
                    }

                    // updateData re-applies mBean to the adapter and recomputes the scroll
                    // position for both the full and empty cases.
                    updateData();
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(FAIL);
            }
        });

    }

    /**
     * 预约列表刷新数据
     */
    private void updateData() {
        if (b.rv.getAdapter() == null) return;
        Log.i("mBean","mBean111="+mBean.getData().size());
        if (!mBean.getData().isEmpty()) {
            hasData();
        } else {
            noData();
        }
        ((BaseQuickAdapter) b.rv.getAdapter()).setNewData(mBean.getData());
        mCount = countOverdue(mBean);
        b.rv.scrollToPosition(mCount);

    }

    /**
     * 初始化公司通讯录
     * 请求公司信息，根据公司名称判断是否已加入公司并更新UI
     */
    private void initCompanyContact() {
        if (getActivity() != null) {
            vmcvm = new VPContactsViewModel(getActivity().getApplication());
            vmcvm.requestCompany();
            vmcvm.getRequestCompany().observeForever(list -> {
                if (getContext() == null) return;
                Locale locale = getResources().getConfiguration().locale;
                LoginManagement loginManagement = LoginManagement.getInstance(getContext());
                String companyEn = loginManagement.getCompanyAbbreviationEn();
                String companyCN = loginManagement.getCompanyAbbreviation();
                // Picks the Chinese abbreviation when the locale language is "zh" or no English
                // abbreviation exists, and the English one otherwise. For example, an English
                // locale with an empty English abbreviation still shows the Chinese name.
                company = ("zh".equalsIgnoreCase(locale.getLanguage()) || TextUtils.isEmpty(companyEn))
                        ? companyCN
                        : companyEn;
                LogCat.e("company :" + company);
                b.tvCompanyName.setText(company + "  |");
                LogCat.e("mBean", "initCompanyContac nodata=");
                // With no company, the join prompt shows. With a company, the list or the "no
                // reservation" text shows depending on whether mBean has entries; the generic
                // empty panel stays hidden.
                if (TextUtils.isEmpty(company)) {
                    b.tvCompanyName.setVisibility(View.GONE);
                    b.tvJoinCompany.setVisibility(View.VISIBLE);
                } else {
                    b.tvCompanyName.setVisibility(View.VISIBLE);
                    b.tvJoinCompany.setVisibility(View.GONE);
                    if (mBean != null && mBean.getData().size() > 0) {
                        b.rv.setVisibility(View.VISIBLE);
                        b.llEmpty.setVisibility(View.GONE);
                        b.tvNoReservation.setVisibility(View.GONE);
                    } else {
                        b.rv.setVisibility(View.GONE);
                        b.llEmpty.setVisibility(View.GONE);
                        b.tvNoReservation.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 无预约数据
     */
    private void noData() {
        b.rv.setVisibility(View.GONE);
        LogCat.e("mBean", "company=" + company);
        if (TextUtils.isEmpty(company)) {
            b.llEmpty.setVisibility(View.VISIBLE);
            b.tvNoReservation.setVisibility(View.GONE);
            b.textTip.setText(R.string.phone_qrcode_install_tip);
        } else {
            b.llEmpty.setVisibility(View.GONE);
            b.tvNoReservation.setVisibility(View.VISIBLE);
            b.textTip.setText(R.string.phone_qrcode_install_order_tip);
        }
    }

    /**
     * Removes queued SUCCESS and FAIL messages so a late HTTP reply cannot switch views after
     * destruction. It also detaches from the login manager and EventBus, which were registered in
     * initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(SUCCESS);
        handler.removeMessages(FAIL);
        LoginManagement.getInstance(getContext()).removeLoginStateListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
    }


    @Override
    public void onState(int state) {
        Log.e("onState", "onState=" + state);
        switch (state) {
            case LoginManagement.LOGIN_STATE_NOT_CONNECTED:
                b.myPhoneNum.setText(R.string.title_login_failed);
                break;
            case LoginManagement.LOGIN_STATE_CONNECTING:
                b.myPhoneNum.setText(R.string.title_logging_in);
                b.tvJoinCompany.setVisibility(View.GONE);
                break;
            case LoginManagement.LOGIN_STATE_CONNECTED:
            case LoginManagement.LOGIN_STATE_GET_INFO:
                updateNickName();
                LogCat.d("getReservation comming");
                requestReservation();
                break;
        }
    }

    /**
     * Uses the current company configuration for the fallback device name.
     */
    private void updateNickName() {
        CompanyCustom config = CompanyCustom.create();
        updateNickName(config);
    }

    private void updateNickName(CompanyCustom config) {
        String nickName = null;
        // When the home screen is the main activity, the name line shows the login status until
        // login is ready. It returns before the QR code is drawn or the number is stored.
        if (AppUtils.homeIsMainActivity()) {
            int loginStatus = mLoginManagement.getLoginState();
            if (loginStatus == LoginManagement.LOGIN_STATE_NOT_CONNECTED) {
                b.myPhoneNum.setText(R.string.title_login_failed);
                return;
            } else if (loginStatus == LoginManagement.LOGIN_STATE_CONNECTING || loginStatus == LoginManagement.LOGIN_ACCOUNT_GETTING) {
                b.myPhoneNum.setText(R.string.title_logging_in);
                return;
            }
        }

        nickName = new PreferencesHelper(getContext()).getString("setting_info_nickname", null);
        // The label is the saved nickname if one exists. Otherwise it is the device-mark string
        // when the config is null or its read mode is 0, or the phone model for any other mode. An
        // opening full-width bracket is appended in each case.
        String myInfoTemp = (nickName != null
                ? nickName
                : ((config == null ? 0 : config.getReadDeviceMode()) == 0)
                ? getString(R.string.device_mark)
                : Build.MODEL
        ) + "（";

        String mzNumber = LoginManagement.getInstance(getContext()).getMyselfNumber();
        String myUrl = new PreferencesHelper(getContext()).getString("url_room_share", "http:/share.example:9901/s/");
        // The number and a nanosecond timestamp are appended to the share base URL, so each call
        // produces a different QR payload.
        myUrl = myUrl + mzNumber + "/" + System.nanoTime();
        int size = getResources().getDimensionPixelSize(R.dimen.xm200);
        Bitmap qrCode = QrCodeUtils.createQRImage(myUrl, size, size);
        b.ivReservationQrCode.setImageBitmap(qrCode);
        // A number of ten or more characters is cached under "MZNUMBER". When the current number
        // is shorter or null, the last cached number (or the default) is shown instead.
        if ((mzNumber != null) && (mzNumber.length() >= 10)) {
            editor.putString("MZNUMBER", mzNumber);
            editor.apply();
            myInfoTemp += (CommonUtil.formatMzNum(mzNumber));
        } else {
            myInfoTemp += (CommonUtil.formatMzNum(sharedPref.getString("MZNUMBER", "00000000000")));
        }
        myInfoTemp += "）";
        b.myPhoneNum.setText(myInfoTemp);
    }

    /**
     * 通过预约时间给预约赋值状态
     */
    public void freshBookingListByTime(ReservationRoomBean mReservationRoomBean) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Date beginDate = null;
        Date endDate = null;
        for (int i = 0; i < mReservationRoomBean.getData().size(); i++) {
            try {
                beginDate = simpleDateFormat.parse(mReservationRoomBean.getData().get(i).getStartT());
                endDate = simpleDateFormat.parse(mReservationRoomBean.getData().get(i).getEndT());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that failed to parse counts as 0 ms since the epoch, which puts that time far
            // in the past.
            long startRemainTime = beginDate != null ? beginDate.getTime() : 0;
            long endRemainTime = endDate != null ? endDate.getTime() : 0;
            //距开始不超过180000毫秒（3分钟）视为即将开始
            if ((startRemainTime - currentTime) > 180000) {
                mReservationRoomBean.getData().get(i).setState(0);
            }

            if (((startRemainTime - currentTime) <= 180000) && ((startRemainTime - currentTime) > 0)) {
                mReservationRoomBean.getData().get(i).setState(1);
            }

            if ((startRemainTime - currentTime) <= 0 && (endRemainTime - currentTime) > 0) {
                mReservationRoomBean.getData().get(i).setState(2);
            }

            if ((currentTime - endRemainTime) > 0) {
                mReservationRoomBean.getData().get(i).setState(3);
            }
        }
    }

    /**
     * Encodes text as UTF-8 with low error correction and no quiet-zone margin into a width by
     * height bit matrix. It then copies the matrix into an ARGB bitmap. Any exception from
     * encoding or bitmap creation yields null instead of an image.
     */
    public Bitmap createQRCode(String paramStr, int width, int height
    ) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hst.put(EncodeHintType.MARGIN, 0);

            Bitmap bitmap = null;
            BitMatrix bitMatrix = new QRCodeWriter().encode(paramStr,
                    BarcodeFormat.QR_CODE, width, height, hst);

            //生成二维码
            QRCode qrCode = Encoder.encode(paramStr, ErrorCorrectionLevel.H, hst);
            //获取二维码矩阵
            ByteMatrix matrix = qrCode.getMatrix();
            int pixWidth = bitMatrix.getWidth();
            int pixHeight = bitMatrix.getHeight();
            // Pixels are stored row by row at index y * width + x, which is the layout setPixels
            // expects with a stride equal to the width.
            int[] pixels = new int[pixWidth * pixHeight];
            for (int y = 0; y < pixHeight; y++) {
                for (int x = 0; x < pixWidth; x++) {
                    if (bitMatrix.get(x, y) == true) {
                        // Set modules become opaque black and unset ones opaque white.
                        pixels[y * pixWidth + x] = 0xff000000;
                    } else {
                        //设置二维码背景色
                        pixels[y * pixWidth + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixWidth, pixHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, pixWidth, 0, 0, pixWidth, pixHeight);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
