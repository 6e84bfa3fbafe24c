/*
 * Models the booking query reply: an envelope holding a message, code, status, time and a list of
 * bookings. Each booking holds a subject, passwords, start and end times, a room and welcome
 * details. Both classes extend BaseObservable so layouts can bind to their getters, and the
 * setters notify binding with fixed numeric ids. Gson fills the fields directly, so parsing sends
 * no notifications. Serializable lets instances be placed in an Intent or Bundle.
 */
package com.gartanix.mtalk.data;

import android.annotation.SuppressLint;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReservationRoomBean extends BaseObservable implements Serializable {

    private String msg;
    private int code;
    private boolean status;
    private long time;
    /**
     * Starts as an empty list, so a reply without a data field is iterated as empty.
     */
    private List<DataBean> data = new ArrayList<>(0);

    @Bindable
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // Calls notifyPropertyChanged with a literal id, and binding listeners registered for that
        // id refresh.
        notifyPropertyChanged(11);
    }

    @Bindable
    public int getCode() {
        // MeetingReservationRepository treats 200 as success.
        return code;
    }

    public void setCode(int code) {
        this.code = code;
        notifyPropertyChanged(2);
    }

    @Bindable
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
        notifyPropertyChanged(20);

    }

    @Bindable
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        notifyPropertyChanged(21);
    }

    @Bindable
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
        notifyPropertyChanged(5);
    }

    public static class DataBean extends BaseObservable implements Serializable {

        private String roomSubject;
        private String joinPsw;
        private String hostPsw;
        /**
         * Both start and end are read as milliseconds since the epoch by the Date built in
         * getStartT and getEndT.
         */
        private long startT;
        private long endT;
        private String roomId;
        private String type;
        private String deviceNumbers;
        private String welcomeText;
        private String welcomePic;
        private String bookId;
        private String scheduleNumber;
        private String scheduleName;
        private String timeZone;
        private String timeZoneId;

        /**
         * Unlike the other fields, state is neither bindable nor notified, so setState does not
         * refresh bound views.
         */
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Bindable
        public String getRoomSubject() {
            return roomSubject;
        }

        public void setRoomSubject(String roomSubject) {
            this.roomSubject = roomSubject;
            notifyPropertyChanged(16);
        }

        @Bindable
        public String getJoinPsw() {
            return joinPsw;
        }

        public void setJoinPsw(String joinPsw) {
            this.joinPsw = joinPsw;
            notifyPropertyChanged(9);
        }

        @Bindable
        public String getHostPsw() {
            return hostPsw;
        }

        public void setHostPsw(String hostPsw) {
            this.hostPsw = hostPsw;
            notifyPropertyChanged(8);
        }

        /**
         * Returns text rather than the stored long: startT formatted as yyyyMMddHHmm in the
         * device's default time zone, which drops the seconds. For example, startT 0 on a device
         * set to UTC gives "197001010000". A new formatter is built on each call, so no
         * SimpleDateFormat is shared between threads.
         */
        @Bindable
        public String getStartT() {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            return format.format(new Date(startT));
        }

        public void setStartT(long startT) {
            this.startT = startT;
            notifyPropertyChanged(19);
        }

        /**
         * Returns the raw value; use this instead of getStartT when seconds matter or for
         * arithmetic.
         */
        public long getStartTime() {
            return startT;
        }

        @Bindable
        public String getEndT() {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            return format.format(new Date(endT));
        }

        public void setEndT(long endT) {
            this.endT = endT;
            notifyPropertyChanged(7);
        }

        public long getEndTime() {
            return endT;
        }

        @Bindable
        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
            notifyPropertyChanged(15);
        }

        @Bindable
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
            notifyPropertyChanged(22);
        }

        @Bindable
        public String getDeviceNumbers() {
            return deviceNumbers;
        }

        public void setDeviceNumbers(String deviceNumbers) {
            this.deviceNumbers = deviceNumbers;
            notifyPropertyChanged(6);
        }

        @Bindable
        public String getWelcomeText() {
            return welcomeText;
        }

        public void setWelcomeText(String welcomeText) {
            this.welcomeText = welcomeText;
            notifyPropertyChanged(26);
        }

        @Bindable
        public String getWelcomePic() {
            return welcomePic;
        }

        public void setWelcomePic(String welcomePic) {
            this.welcomePic = welcomePic;
            notifyPropertyChanged(25);

        }

        @Bindable
        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
            notifyPropertyChanged(1);
        }

        @Bindable
        public String getScheduleNumber() {
            return scheduleNumber;
        }

        public void setScheduleNumber(String scheduleNumber) {
            this.scheduleNumber = scheduleNumber;
            notifyPropertyChanged(18);

        }

        @Bindable
        public String getScheduleName() {
            return scheduleName;
        }

        public void setScheduleName(String scheduleName) {
            this.scheduleName = scheduleName;
            notifyPropertyChanged(17);

        }

        /**
         * There is no setter for timeZone or timeZoneId, so only Gson's parse of the reply fills
         * them.
         */
        public String getTimeZone() {
            return timeZone;
        }

        public String getTimeZoneId() {
            return timeZoneId;
        }

        /**
         * Prints every field except timeZone and timeZoneId, with start and end as raw numbers.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "roomSubject='" + roomSubject + '\'' +
                    ", joinPsw='" + joinPsw + '\'' +
                    ", hostPsw='" + hostPsw + '\'' +
                    ", startT='" + startT + '\'' +
                    ", endT='" + endT + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", type='" + type + '\'' +
                    ", deviceNumbers='" + deviceNumbers + '\'' +
                    ", welcomeText='" + welcomeText + '\'' +
                    ", welcomePic='" + welcomePic + '\'' +
                    ", bookId='" + bookId + '\'' +
                    ", scheduleNumber='" + scheduleNumber + '\'' +
                    ", scheduleName='" + scheduleName + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
