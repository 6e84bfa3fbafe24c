/*
 * Shows a list of language labels with a check icon on the one row whose position equals the
 * stored selected index. Rows reuse a ViewHolder kept in the view tag.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.R;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<String> {

    private int mResourceId;
    private int mSelecedIndex;


    public LanguageAdapter(Context context, int resourceId, List<String> resources, int selecedIndex) {
        super(context, resourceId, resources);
        mResourceId = resourceId;
        mSelecedIndex = selecedIndex;
    }

    /**
     * This does not notify observers. Call notifyDataSetChanged afterwards, or the check stays on
     * the old row until the rows rebind.
     */
    public void setSelecedIndex(int selecedIndex) {
        this.mSelecedIndex = selecedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String resource = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
            holder = new ViewHolder();
            holder.mLanguageIcon = (TextView) convertView.findViewById(R.id.language_icon);
            holder.mSelectedIcon = (ImageView) convertView.findViewById(R.id.language_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mLanguageIcon.setText(resource);
        // INVISIBLE rather than GONE keeps the icon's space, so the labels stay aligned. An index
        // outside the list, such as -1, checks no row.
        if (position == mSelecedIndex) {
            holder.mSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    private class ViewHolder {
        public TextView mLanguageIcon;
        public ImageView mSelectedIcon;
    }

}
