/*
 * Feeds per-number audio statistics into an AdapterView, one row per MediaInfo showing its number,
 * bitrate and packet-loss text. setMeidaInfos swaps in a new list and asks the view to redraw, and
 * getView reuses recycled rows through a holder kept in the view's tag.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.mtalk.MediaInfo;
import com.gartanix.mtalk.R;

import java.util.List;

public class AudioInfoAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private List<MediaInfo> mMeidaInfos;

    public AudioInfoAdapter(Context context) {
        this.mContext = context;
    }


    public void setMeidaInfos(List<MediaInfo> list) {
        this.mMeidaInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before setMeidaInfos has
        // ever been called.
        return mMeidaInfos == null ? 0 : mMeidaInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mMeidaInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        MediaInfo audioInfo = mMeidaInfos.get(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_audio_info, viewGroup, false);
            holder = new ViewHolder();
            ViewGroup user_item = (ViewGroup) view;
            // Children are looked up by position 0, 2 and 4 rather than by id, so the row layout
            // must keep these three TextViews at exactly those child indices; the odd indices are
            // skipped.
            holder.numberTv = (TextView) user_item.getChildAt(0);
            holder.bpsTv = (TextView) user_item.getChildAt(2);
            holder.lossTv = (TextView) user_item.getChildAt(4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.numberTv.setText(audioInfo.getNumber());
        holder.bpsTv.setText(audioInfo.getBps());
        holder.lossTv.setText(audioInfo.getPacketLoss());
        return view;
    }

    class ViewHolder {
        TextView numberTv, bpsTv, lossTv;
    }
}
