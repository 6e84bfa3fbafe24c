/*
 * Builds the call-history list from three sources in a fixed order: a live screen-cast entry (type
 * 2) when a room session is active and this device is casting, then one entry per joined room
 * (type 1), then the caller's call records. setList stores the caller's records separately and
 * rebuilds the combined list, and joinedRoomCallChange can be called on its own to rebuild it
 * after room state changes. getView picks the name, number, icon, date, duration and colours of
 * each entry, resolving numbers through the application's contact map and highlighting search
 * matches.
 */
package com.gartanix.mtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AccountUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseQueryRoomInfoRooms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CallRecordAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    /**
     * list is the combined sequence that is displayed; mContacts holds only the caller's records,
     * so rebuilding after a room change neither loses nor duplicates them.
     */
    private final List<RecordData> list = new ArrayList<>();
    private final List<RecordData> mContacts = new ArrayList<>();
    private final Map<String, String> mContactMap;
    private final String mMyselfNumber;
    private int resourceId;

    public CallRecordAdapter(Context context, List<RecordData> lists) {
        this.mContext = context;
        // setList runs before mContactMap and mMyselfNumber are assigned; this works only because
        // the rebuild reads neither field, only mContext, which is already set.
        setList(lists);
        // The context must be an Activity whose Application is ExternData, otherwise these casts
        // throw.
        mContactMap = ((ExternData) ((Activity) context).getApplication()).getContactMap();
        mMyselfNumber = LoginManagement.getInstance(mContext).getMyselfNumber();
    }

    public List<RecordData> getList() {
        return list;
    }

    public void setList(List<RecordData> list) {
        mContacts.clear();
        mContacts.addAll(list);
        joinedRoomCallChange();
    }

    public void joinedRoomCallChange() {
        // Clearing first makes each call a full rebuild, so repeated calls do not pile up room or
        // cast entries.
        list.clear();
        //添加房间直播
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            if (RoomManager.getInstance(mContext).isLocalScreenCasting()) {
                RoomManager engineConfig = RoomManager.getInstance(mContext);
                String number = "";
                if (engineConfig.isRoomChat()) {
                    // For a room session the room id is used as the entry's number; for a
                    // one-to-one session the remote party's number is used.
                    number = engineConfig.getRoomId();//meetingId
                } else {
                    number = engineConfig.getP2PRemoteNumber();
                }
                RecordData roomRecordData = new RecordData(number, "");
                roomRecordData.setType(2);
                if (engineConfig.isRoomChat()) {
                    String roomName = engineConfig.getRoomName();
                    roomRecordData.setmNickName(roomName);
                } else {
                    roomRecordData.setmNickName(engineConfig.getScreenNickName());
                }

                list.add(roomRecordData);
            }

        }
        //添加房间
        List<ResponseQueryRoomInfoRooms> roomInfoRooms = LoginManagement.getInstance(mContext).getJoinRoomInfoList();
        if (roomInfoRooms != null) {
            for (ResponseQueryRoomInfoRooms rooms : roomInfoRooms) {
                // Each joined room becomes a record keyed by its room id and carrying its member
                // info; the date is set to now so getView shows today's date for it.
                RecordData recordData = new RecordData(rooms.getRoomId(), "", rooms.getMember(), 1L);
                recordData.setmNickName(rooms.getCreatorUsername() + "（" + mContext.getString(R.string.communication_join_room) + "）");
                recordData.setVideoCall(rooms.isVideoCall());
                recordData.setDate(System.currentTimeMillis());
                recordData.setType(1);
                list.add(recordData);
            }
        }
        // 将通话记录添加进去
        list.addAll(mContacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecordData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RecordData recordData = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_communication_call_record, parent, false);
            holder = new ViewHolder();
            holder.mType = convertView.findViewById(R.id.iv_call_record_type);
            holder.mLogo = convertView.findViewById(R.id.iv_logo);
            holder.mName = convertView.findViewById(R.id.tv_call_record_name);
            holder.mNumber = convertView.findViewById(R.id.tv_call_record_number);
            holder.mDuration = convertView.findViewById(R.id.tv_call_record_duration);
            holder.mDate = convertView.findViewById(R.id.tv_call_record_date);
            holder.mCount = convertView.findViewById(R.id.tv_call_record_count);
            convertView.setTag(holder);

            // The outline is attached once at inflation; the provider reads the view's measured
            // size each time it runs, so the corners round with radius xm8 whatever size the view
            // ends up.
            holder.mType.setClipToOutline(true);
            holder.mType.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()),
                            parent.getResources().getDimensionPixelSize(R.dimen.xm8));
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Live cast entries return early with their own fixed texts and colours, skipping all the
        // contact, avatar and search handling below.
        int type = recordData.getType();
        if (type == 2) {//直播中
            String nicname = recordData.getmNickName();
            // Replaces this literal suffix in the nickname with the localized suffix_meeting
            // string before display.
            if (nicname != null && nicname.contains("的云会议")) {
                nicname = nicname.replace("的云会议", parent.getResources().getString(R.string.suffix_meeting));
            }
            holder.mName.setText(recordData.getmNickName() != null ? nicname : recordData.getNumber());
            holder.mNumber.setText(R.string.call_record_screen);
            holder.mCount.setText("");
            holder.mDate.setText("");
            holder.mDuration.setText("");
            holder.mType.setBackgroundResource(R.drawable.call_chating);
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.call_record_chating));
            holder.mNumber.setTextColor(mContext.getResources().getColor(R.color.call_record_chating));
            holder.mDate.setTextColor(mContext.getResources().getColor(R.color.call_record_chating));
            return convertView;
        }
        // Name precedence for a known contact is nickname then contact name; for an unknown
        // number, the user's own number shows "myself", otherwise the nickname, otherwise "unknown
        // contacts".
        String contact = mContactMap.get(recordData.getNumber());
        if (contact != null) {
            if (recordData.getmNickName() != null) {
                holder.mName.setText(recordData.getmNickName());
            } else {
                holder.mName.setText(contact);
            }
        } else {
            if (recordData.getNumber().equals(mMyselfNumber)) {
                holder.mName.setText(R.string.myself);
            } else {
                if (recordData.getmNickName() != null) {
                    holder.mName.setText(recordData.getmNickName());
                } else {
                    holder.mName.setText(R.string.unknown_contacts);
                }
            }
        }
        // Records with member info, such as joined rooms, override that name with nickname plus
        // the meeting suffix and show the formatted room id instead of the number.
        if (recordData.getMember() != null) {
            holder.mName.setText(String.format("%s%s", recordData.getmNickName(), parent.getResources().getString(R.string.suffix_meeting)));
            holder.mNumber.setText(CommonUtil.formatMzNum(recordData.getRoomID()));
        } else {
            holder.mNumber.setText(CommonUtil.formatMzNum(recordData.getNumber()));
        }
        long date = recordData.getDate();
        if (date > 0) {
            // Only month and day are shown, in the device's default time zone; a date of zero or
            // less clears both date and duration, though duration may be set again further down.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
            long time = date;
            String dateStr = simpleDateFormat.format(new Date(time));
            holder.mDate.setText(dateStr);
        } else {
            holder.mDate.setText("");
            holder.mDuration.setText("");
        }
        // name2 is the name used for the avatar and for ordinary records: contact name first, else
        // the nickname, else a generic device or user label chosen by AccountUtils from the
        // number.
        String name2 = null;
        if (contact != null) {
            name2 = contact;
        } else {
            name2 = TextUtils.isEmpty(recordData.getmNickName()) ?
                    ((AccountUtils.isBoxAndRoomsDevice(recordData.getNumber())) ? "TalvoTo Devices " : "TalvoTo User")
                    : recordData.getmNickName();
        }
        // Meeting-kind records and joined rooms get a fixed meeting icon; every other record loads
        // its avatar from URL_RES_IMG plus its avatar id, with number, name2 and a fallback id
        // from AccountUtils also passed to MyBitmapUtils.
        if (recordData.getmKind() == 1 || recordData.getType() == 1) {
            holder.mType.setBackgroundResource(R.drawable.ic_call_record_meeting);
        } else {
            MyBitmapUtils bitmapUtils = new MyBitmapUtils();
            bitmapUtils.disPlay(holder.mType, ExternData.URL_RES_IMG + "/" + recordData.getAvatarID(),
                    recordData.getNumber(),
                    name2,
                    AccountUtils.getCallRecordUserAvatarId(recordData.getNumber()));
        }
        // Kind 1 records never show a duration and use contact name, then nickname, then "unknown
        // contacts".
        if (recordData.getmKind() == 1) {
            holder.mDuration.setText("");
            if (recordData.getmNickName() != null) {
                holder.mName.setText(contact != null ? contact : recordData.getmNickName());
            } else {
                holder.mName.setText(R.string.unknown_contacts);
            }
        } else {
            // For ordinary records name2 replaces the earlier name choice, so here a contact name
            // wins over the nickname.
            if (recordData.getMember() == null) {
                holder.mName.setText(name2);
            }
            if (recordData.getDuration() != 0) {
                String duration = CommonUtil.timeFormat(recordData.getDuration());
                holder.mDuration.setText(duration);
            } else {
                holder.mDuration.setText("");
            }
            if ((recordData.getAvatarID() != null && !recordData.getAvatarID().equals("")) || recordData.getMember() != null) {
            } else {
                String contactName = "";
                if (mContactMap.get(recordData.getNumber()) == null) {

                } else {
                    contactName = mContactMap.get(recordData.getNumber());
                }
                if (contactName != null && !contactName.equals("")) {
                } else if (recordData.getmNickName() != null && recordData.getmNickName().length() > 0) {
                } else {
                    String name1 = holder.mName.getText().toString();
                    if (name1.equals(CommonUtil.unFormatMzNum(name1))) {
                    } else {
                    }
                }
            }
        }
        if (recordData.getSearch() != null) {
            // Type 1 searches highlight the matched range of the contact name; getEnd is
            // inclusive, hence the +1 because the span end is exclusive.
            if (recordData.getSearch().getType() == 1 && contact != null) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contact);
                if (recordData.getSearch().getStart() <= recordData.getSearch().getEnd() + 1) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0EF4F5")),
                            recordData.getSearch().getStart(), recordData.getSearch().getEnd() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mName.setText(spannableStringBuilder);
                }
            } else {
                // Here start and end index the raw number, with end used as exclusive, while the
                // highlight is applied to the formatted number.
                int search = recordData.getSearch().getStart();
                int end = recordData.getSearch().getEnd();
                // For numbers longer than 8 characters the shifts assume one extra character
                // before raw index 4 and another before raw index 8. Example: raw range 2 to 6 in
                // an 11-digit number skips both start shifts, end becomes 7 because the range
                // crosses the first gap, and the span covers formatted 2 to 7.
                if (recordData.getNumber().length() > 8) {
                    if (search > 3) {
                        search++;
                        end++;
                    }
                    if (search > 8) {
                        search++;
                        end++;
                    }
                    if (search < 4 && end > 3) {
                        end++;
                    }
                    if (search < 9 && end > 8) {
                        end++;
                    }
                }
                if (CommonUtil.formatMzNum(recordData.getNumber()) != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(CommonUtil.formatMzNum(recordData.getNumber()));
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0EF4F5")), search, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mNumber.setText(spannableStringBuilder);
                }
            }
        }
        // Both branches set every colour because rows are recycled, and a row that last showed a
        // live cast entry would otherwise keep its colours.
        if (recordData.getRoomID() != null) {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.call_record_room_chating));
            holder.mNumber.setTextColor(mContext.getResources().getColor(R.color.call_record_room_chating));
            holder.mDate.setTextColor(mContext.getResources().getColor(R.color.call_record_room_chating));
            holder.mDuration.setText("");
        } else {
            holder.mName.setTextColor(0xffffffff);
            holder.mNumber.setTextColor(mContext.getResources().getColor(R.color.white_60p));
            holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_60p));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mType, mName, mNumber, mDuration, mDate, mCount;
        ImageView mLogo;
    }
}
