/*
 * Displays per-participant media statistics, one row per MediaInfo, with a display name, a mapped
 * number and the stats fields. Callers supply the room-number and member-info maps through setters
 * before rows are bound. They pass in either a full list or a filtered one built from a set of
 * numbers to show, and both list setters notify observers. Names are resolved against the
 * application's contact map, the dial screen's shared nickname map and the member map.
 */
package com.gartanix.mtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.rtc.MediaInfo;
import com.gartanix.rtc.MemberInfo;
import com.gartanix.rtc.MzRtcServerConnect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<MediaInfo> mMeidaInfos;
    private Map<String, String> mRoomMobiles;
    private Map<String, MemberInfo> mMemberInfoMap;
    private Set<String> mShowNumbers;
    private ExternData app;

    public MediaInfoAdapter(Context context) {
        this.mContext = context;
        // The context must be an Activity whose application is ExternData, or these casts throw.
        this.app = (ExternData) ((Activity) context).getApplication();
    }

    public void setmRoomMobiles(Map<String, String> mRoomMobiles) {
        this.mRoomMobiles = mRoomMobiles;
    }

    public void setmMemberInfoMap(Map<String, MemberInfo> mMemberInfoMap) {
        this.mMemberInfoMap = mMemberInfoMap;
    }

    public void setMeidaInfos(List<MediaInfo> meidaInfos) {
        this.mMeidaInfos = meidaInfos;
        notifyDataSetChanged();
    }

    /**
     * Builds a new list. The first input entry always leads, then this client's own entry if its
     * number is not in showNumbers, then every input entry whose number is in showNumbers, in
     * input order. The input list must not be empty.
     */
    public void setMeidaInfos(List<MediaInfo> meidaInfos, Set<String> showNumbers) {
        mMeidaInfos = new ArrayList<>();
        mShowNumbers = showNumbers;
        mMeidaInfos.add(meidaInfos.get(0));
        if (!mShowNumbers.contains(MzRtcServerConnect.getInstance().getNumber())) {
            for (MediaInfo mediaInfo : meidaInfos) {
                if (mediaInfo.getNumber().equals(MzRtcServerConnect.getInstance().getNumber())) {
                    mMeidaInfos.add(mediaInfo);
                    break;
                }
            }
        }

        for (MediaInfo mediaInfo : meidaInfos) {
            for (String phone : mShowNumbers) {
                if (mediaInfo.getNumber().equals(phone)) {
                    mMeidaInfos.add(mediaInfo);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is zero until a list has been set, so the view can bind before any data
        // arrives.
        return mMeidaInfos == null ? 0 : mMeidaInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mMeidaInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaInfo mediaInfo = mMeidaInfos.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_info, parent, false);
            viewHolder = new ViewHolder();
            // Only even-indexed children are read, so the row layout must keep TextViews at
            // positions 0 through 16 in this order or the casts fail.
            ViewGroup viewGroup = (ViewGroup) convertView;
            viewHolder.numberTv = (TextView) viewGroup.getChildAt(0);
            viewHolder.numberTv2 = (TextView) viewGroup.getChildAt(2);
            viewHolder.sizeTv = (TextView) viewGroup.getChildAt(4);
            viewHolder.fpsTv = (TextView) viewGroup.getChildAt(6);
            viewHolder.bpsTv = (TextView) viewGroup.getChildAt(8);
            viewHolder.codeTv = (TextView) viewGroup.getChildAt(10);
            viewHolder.rttTv = (TextView) viewGroup.getChildAt(12);
            viewHolder.lossTv = (TextView) viewGroup.getChildAt(14);
            viewHolder.cpuTv = (TextView) viewGroup.getChildAt(16);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Name priority is the contact-map name, then, if that is absent or empty, the first
        // nickname entry, and otherwise the raw number. A member-info nickname, when present,
        // overrides all of these.
        List<String> nickName = DialActivity.nickNameAvatarMap.get(mediaInfo.getNumber());
        String name = app.getContactMap().get(mediaInfo.getNumber()) == null ? "" : app.getContactMap().get(mediaInfo.getNumber());
        if (name.equals("")) {
            if (nickName != null) {
                name = nickName.get(0);
            } else {
                name = mediaInfo.getNumber();
            }
        }

        if (mMemberInfoMap != null) {
            MemberInfo memberInfo = mMemberInfoMap.get(mediaInfo.getNumber());
            if (memberInfo != null) {
                name = memberInfo.getmNickName();
            }
        }

        viewHolder.numberTv.setText(name);

        String nnuber2 = "";
        // A row whose number field is the label 名称 gets the label 号码 in this column rather than a
        // looked-up number.
        if (mediaInfo.getNumber().equals("名称")) {
            nnuber2 = "号码";
        } else {
            nnuber2 = mRoomMobiles != null && mRoomMobiles.containsKey(mediaInfo.getNumber()) ? mRoomMobiles.get(mediaInfo.getNumber()) : mediaInfo.getNumber();
        }

        // Numbers with a 109 prefix are looked up without it and get the prefix back. For 109123
        // with "123" mapped to "555", the column shows 109555. An unmapped number keeps the value
        // chosen above.
        if (mediaInfo.getNumber().startsWith("109")) {
            String tempNumber = mediaInfo.getNumber().substring(3);
            nnuber2 = mRoomMobiles != null && mRoomMobiles.containsKey(tempNumber) ? "109" + mRoomMobiles.get(tempNumber) : nnuber2;
        }

        viewHolder.numberTv2.setText(nnuber2);
        viewHolder.sizeTv.setText(mediaInfo.getSize());
        viewHolder.fpsTv.setText(mediaInfo.getFps());
        viewHolder.bpsTv.setText(mediaInfo.getBps());
        // Codec strings drop the video/ prefix, so video/avc becomes avc. A null codec shows as
        // empty.
        String code = mediaInfo.getCodec() != null ? mediaInfo.getCodec().replace("video/", "") : "";
        viewHolder.codeTv.setText(code);
        viewHolder.rttTv.setText(mediaInfo.getRTT());

        String loss = mediaInfo.getPacketLoss();
        // Loss values with a decimal point keep one digit after it and gain a percent sign, so
        // 3.75 becomes 3.7%. Null, the label 丢包 and values without a point pass through unchanged.
        if (loss != null && !loss.equals("丢包")) {
            if (loss.contains(".")) {
                loss = loss.substring(0, loss.indexOf(".") + 2);
                loss += "%";
            }
        }

        viewHolder.lossTv.setText(loss);
        viewHolder.cpuTv.setText(mediaInfo.getCpu());
        return convertView;
    }

    class ViewHolder {
        TextView numberTv;
        TextView numberTv2;
        TextView sizeTv;
        TextView fpsTv;
        TextView bpsTv;
        TextView codeTv;
        TextView rttTv;
        TextView lossTv;
        TextView cpuTv;
    }
}
