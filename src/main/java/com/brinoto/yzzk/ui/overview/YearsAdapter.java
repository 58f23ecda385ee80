/*
 * Shows a list of year strings in a widget. A row is inflated from item_text_spinner only when no
 * view is offered for reuse, and its tv_text is then set to the string at that position. A null
 * list counts as empty.
 */
package com.brinoto.yzzk.ui.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.yzzk.R;

import java.util.List;

/**
 * Spinner adapter for the catalogue's years, each shown as it is.
 */
public class YearsAdapter extends BaseAdapter {
    private List<String> list;

    public YearsAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the widget asks for no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the widget adds the row to its parent itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(getItem(position));
        return convertView;
    }
}
