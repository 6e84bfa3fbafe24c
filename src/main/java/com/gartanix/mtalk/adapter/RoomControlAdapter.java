/*
 * Lists conference room participants, one row each with an avatar, a display name followed by role
 * tags, a mic button and a "more" button. setData copies the given users into an internal list and
 * refreshes. The display name comes from the application's contact map by number, then from the
 * first entry in DialActivity.nickNameAvatarMap, then from the user's own nickname. A tap on
 * either button goes to the listener set through setOnItemClickListener, with the row position and
 * an item code of 0 for mic or 1 for more.
 */
package com.gartanix.mtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.MConferenceSettingDialog;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.rtc.transfer.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomControlAdapter extends android.widget.BaseAdapter {

    /**
     * Filled by casting the context to an Activity, so the constructor needs an Activity context
     * whose application is ExternData.
     */
    private final ExternData app;

    private List<RoomUserInfo> mDatas = new ArrayList<>();

    private MConferenceSettingDialog.OnClickListener mOnClickListener;

    public RoomControlAdapter(Context context) {
        app = (ExternData) ((Activity)context).getApplication();
    }

    /**
     * Clearing and then adding copies the users, so a later change to the caller's list shows
     * nothing until the next setData; the argument must not be null.
     */
    public void setData(List<RoomUserInfo> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it are not followed by a refresh.
     */
    public List<RoomUserInfo> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RoomUserInfo info = mDatas.get(position);
        ViewHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters come
            // from the list.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_control, viewGroup, false);

            holder = new ViewHolder();
            holder.avatarIV = view.findViewById(R.id.iv_avatar);
            holder.numberTv = view.findViewById(R.id.tv_number);
            holder.micTv = view.findViewById(R.id.btn_mic);
            holder.moreTv = view.findViewById(R.id.btn_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Used only as a name fallback, taking its first element.
        List<String> list = DialActivity.nickNameAvatarMap.get(info.getNumber());
        String photoUrl = ExternData.URL_RES_IMG + "/" + info.getAvatarID();
        new MyBitmapUtils().disPlay(holder.avatarIV, photoUrl, info.getNumber(), info.getNickName());

        // Role tags are joined in the order host, speaker, co-host; for a host who is also co-host
        // the result is the host string, a space, then the co-host string.
        String role = info.isHost() ? viewGroup.getContext().getString(R.string.host) + " " : "";
        role += info.isPresenter() ? viewGroup.getContext().getString(R.string.speaker) + " " : "";
        role += info.isCoHost() ? viewGroup.getContext().getString(R.string.coHost) : "";

        String nickName;
        // A missing contact entry is turned into an empty string, so missing and empty entries
        // both go to the fallback.
        if (app.getContactMap().get(info.getNumber()) == null) {
            nickName = "";
        } else {
            nickName = app.getContactMap().get(info.getNumber());
        }
        if (nickName.equals("")) {
            nickName = list != null ? list.get(0) : info.getNickName();
        }
        // The name is followed by two spaces and the roles in parentheses, and gets no suffix when
        // role is empty.
        holder.numberTv.setText(nickName + (role.equals("") ? "" : "  (" + role + ")"));
        // The label names the action: a closed mic shows the open text, and an open mic shows the
        // mute text.
        holder.micTv.setText(viewGroup.getContext().getString(info.isCloseMic() ? R.string.chat_setting_open : R.string.chat_setting_mute));


        // Listeners are set again on every bind so that the captured position matches the row now
        // shown, even in a recycled view.
        holder.micTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v, position, 0);
                }
            }
        });

        holder.moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v, position, 1);
                }
            }
        });

        return view;
    }

    /**
     * The listener gets the clicked view, the row position, and 0 for the mic button or 1 for the
     * more button.
     */
    public void setOnItemClickListener(MConferenceSettingDialog.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    class ViewHolder {
        MRoundTextView avatarIV;
        TextView numberTv;
        TextView micTv;
        TextView moreTv;
    }

    public interface OnLisItemClickListener {
        void onClick(View view, int position, int item);
    }
}
