/*
 * A popup showing one room reservation's subject, room number, time range and host, and dimming
 * the activity behind it to 0.6. Each of its two buttons dismisses the popup and then reports a
 * choice to OnDialogSelectListener: 0 for join and 1 for showing the welcome page. The
 * welcome-page button is hidden when the reservation has no welcome picture.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.databinding.PopupwindowReservationRoomBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.util.StringUtils;

public class ReservationDetailPopupWindow extends BasePopupWindow<BaseViewModel,PopupwindowReservationRoomBinding> {
    OnDialogSelectListener mListener;
    /**
     * Source of every text shown; when it is null, init dismisses the popup at once and fills
     * nothing.
     */
    ReservationRoomBean.DataBean item;

    public ReservationDetailPopupWindow(Context mContext,ReservationRoomBean.DataBean dataBean) {
        super(mContext);
        this.item = dataBean;

        setBackgroundAlpha((Activity) mContext, 0.6f);
        init();
    }

    /**
     * Must be set before a button can be pressed, since both click handlers call it without a null
     * check.
     */
    public void setListener(OnDialogSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_reservation_room;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    /**
     * Keeps the last four characters of each time string and puts a colon after the first two. A
     * start ending in 0930 and an end ending in 1045 give "09:30 - 10:45", and both strings need
     * at least four characters.
     */
    private String time(){
        String startTime = item.getStartT().substring(item.getStartT().length() - 4);
        String endTime = item.getEndT().substring(item.getEndT().length() - 4);
        StringBuilder startBuilder = new StringBuilder(startTime);
        startTime = startBuilder.insert(2, ":").toString();
        StringBuilder endBuilder = new StringBuilder(endTime);
        endTime = endBuilder.insert(2,":").toString();
        return startTime + " - " + endTime;
    }

    private void init() {
        if (item == null) {
            dismiss();
            return;
        }
        b.tvMeetingName.setText(item.getRoomSubject());
        b.tvMeetingNumber.setText(CommonUtil.formatMzNum(item.getRoomId()));
        b.tvMeetingTime.setText(time());
        b.tvHostName.setText(item.getScheduleName());
        b.tvHostNumber.setText(CommonUtil.formatMzNum(item.getScheduleNumber()));

        b.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onSelect(0);
            }
        });

        if (StringUtils.isEmpty(item.getWelcomePic())){
            b.tvShowWelcomePage.setVisibility(View.GONE);
        }

        b.tvShowWelcomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onSelect(1);
            }
        });

    }

    /**
     * position is 0 for join and 1 for the welcome page.
     */
    public interface OnDialogSelectListener {
        void onSelect(int position);
    }

}
