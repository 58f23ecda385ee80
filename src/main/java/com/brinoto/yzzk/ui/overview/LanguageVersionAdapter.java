/*
 * Supplies spinner rows for language-version codes. Each code is turned into a label in the
 * current UI language, and inflated rows are reused through a ViewHolder stored in the view's tag.
 */
package com.brinoto.yzzk.ui.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;

import java.util.List;

public class LanguageVersionAdapter extends BaseAdapter {
    private List<String> list;

    public LanguageVersionAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so only new rows are inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_spinner, parent, false);
            holder = new ViewHolder(convertView.findViewById(R.id.tv_text));
            convertView.setTag(holder);
        }
        String language = getItem(position);
        String name = "";
        // Only the codes s and t have labels; any other code leaves the row's text empty.
        switch (language) {
            case "s":
                name = LanguageManager.getTextByCurrLanguageType("lan_simpleversion");
                break;
            case "t":
                name = LanguageManager.getTextByCurrLanguageType("lan_traditionalversion");
                break;
        }
        holder.textView.setText(name);
        return convertView;
    }

    private class ViewHolder {
        private TextView textView;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}
