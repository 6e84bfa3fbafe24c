/*
 * Holds shared-preference key names and the helpers of a conference settings screen. These are a
 * spinner adapter that shows device names, an input filter that caps text by a width count, and a
 * reporter that sends one changed setting to the report service. Other code reuses
 * CONFIGURE_FILE_NAME as the preferences file name. sendSettingInfo is static, and it sends a
 * registration message before the data message.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.report.SendFactory;
import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.entity.DataHead;

public class ConferenceSettingActivity {
    private Spinner sp_camera;
    private Spinner sp_mic;
    AudioDeviceInfo[] AudioDeviceInfos = null;
    private String arry_cameras[];
    private String arry_mics[];
    private DeviceSelectAdapter adapter_camera;
    private DeviceSelectAdapter adapter_mic;
    private SharedPreferences.Editor mEditor;
    private EditText mNickNameEt;
    private Button mEditNickNameBtn;
    private static final String CONFIGURE_CONFERENCE_PASSWORD = "conference_password";
    public static final String CONFIGURE_CONFERENCE_JOIN_NEED_PASSWORD = "conference_join_need_password";
    private static final String DAFAULT_PASSWORD = "8888";
    private RadioButton mNoPasswordRb;
    private RadioButton mNeedPasswordRb;
    private EditText mPasswordEt;
    private Button mEditPasseordBtn;
    //SharedPreferences文件名
    public static final String CONFIGURE_FILE_NAME = "MTalk";
    public static final String SETTING_ROOM_NAME = "setting_room_name";
    public static final String SETTING_INFO_NICKNAME = "setting_info_nickname";
    public static final String SETTING_INFO_AVATARID = "setting_info_avatarID";
    public static final String SETTING_ROOM_JOIN_PSW = "setting_room_joinpsw";
    public static final String SETTING_ROOM_HOST_PSW = "setting_room_hostpsw";


    /**
     * Fetches the camera names from MzRtcManager on each call and keeps the latest array in
     * arry_cameras.
     */
    private String[] getArry_cameras() {
        arry_cameras = MzRtcManager.getCameraName();
        return arry_cameras;
    }

    /**
     * Spinner adapter over a fixed array of device names.
     */
    private class DeviceSelectAdapter extends ArrayAdapter<String> {
        private final int mResourceId;
        private int mSelecedIndex;


        public DeviceSelectAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            mResourceId = textViewResourceId;
        }

        public void setSelecedIndex(int index) {
            mSelecedIndex = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is offered and keeps the holder in the view's
            // tag for reuse. The layout's root view must be a TextView, because it is cast
            // directly.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
                holder = new ViewHolder();
                holder.mText = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String s = getItem(position);
            holder.mText.setText(s);

            return convertView;
        }

        private class ViewHolder {
            public TextView mText;
        }
    }

    public enum SettingType {
        AVATAR, NICKNAME, ROOMNAME, ROOMID, JOINPSW, HOSTPSW
    }

    /**
     * Caps the edited text at maxLen units, where a char up to 255 counts as one unit and any
     * other char counts as two. For example, "ab中" measures 4.
     */
    public static class EnglishCharFilter implements InputFilter {
        int maxLen;

        public EnglishCharFilter(int max) {
            this.maxLen = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int cc, curLen = 0, i;
            // Counts dest except the range dstart..dend, which is the text being replaced by the
            // edit.
            for (i = 0; curLen <= maxLen && i < dest.length(); i++) {
                if (i >= dstart && i < dend) {
                    continue;
                }
                cc = dest.charAt(i);
                if (cc <= 255) {
                    curLen += 1;
                } else {
                    curLen += 2;
                }
            }

            // When the existing text alone is over the limit, the inserted text is rejected.
            if (curLen > maxLen) {
                return "";
            }

            // Adds the inserted chars one by one and stops right after the char that pushes the
            // count past maxLen, so i ends one past that char.
            for (i = 0; curLen <= maxLen && i < source.length(); i++) {
                cc = source.charAt(i);
                if (cc <= 255) {
                    curLen += 1;
                } else {
                    curLen += 2;
                }
            }
            // Keeps the chars before the one that overflowed. For example, with maxLen 4, dest
            // "ab" (2) and source "中文": "中" makes 4 and "文" makes 6 with i = 2, so "中" is
            // returned. With dest "abc" and source "中", the count becomes 5 and "" is returned.
            if (curLen > maxLen) {
                return source.subSequence(0, i - 1);
            }
            // By the InputFilter contract, null accepts source as typed.
            return null;
        }
    }

    /**
     * Does nothing when no report service is set up. Otherwise it sends conn_reg first, then a
     * data_myInfo message whose body carries info under the one key that matches type.
     */
    public static void sendSettingInfo(SettingType type, String info) {
        if (SendFactory.getIns().getReportService() == null) {
            return;
        }
        SendFactory.getIns().getReportService()
                .send("conn_reg", "adsdab001", "");
        DataHead head = new DataHead();
        head.setReqId("nnn002");
        DataBody body = new DataBody();
        body.set("sessionid", "1234567");
        switch (type) {
            case AVATAR:
                // info must be the bare base64 of a PNG, because the data-URI prefix is added
                // here.
                body.set("info.avatar", "data:image/png;base64," + info);
                break;
            case NICKNAME:
                body.set("info.nickName", info);
                break;
            case ROOMNAME:
                body.set("room.roomName", info);
                break;
            case ROOMID:
                body.set("room.roomId", info);
                break;
            case JOINPSW:
                body.set("room.joinPsw", info);
                break;
            case HOSTPSW:
                body.set("room.hostPsw", info);
                break;

        }
        SendFactory.getIns().getReportService()
                .send("data_myInfo", head, body);
    }
}
