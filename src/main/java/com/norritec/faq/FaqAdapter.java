/*
 * Supplies one text row per string to a ListView. Each inflated row keeps a ViewHolder in its tag,
 * so a recycled row skips the view lookup.
 */
package com.norritec.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter {
    ArrayList<String> items;
    private LayoutInflater inflater;

    public FaqAdapter(Context context, ArrayList<String> items) {
        this.inflater = LayoutInflater.from(context);
        // The list reference is stored as passed, so items the caller adds later show up on the
        // next getCount or getView.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        int size = items.size();
        // Out-of-range positions return null instead of throwing.
        if (pos < 0 || pos >= size) return null;
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int posisiton, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // TextView is cached in the tag; otherwise the cached holder is read back.
        if (convertView == null)  //Avoid using findviewbyid()
        {
            convertView = inflater.inflate(R.layout.listadapter_faq, null);
            holder = new ViewHolder();

            holder.text = convertView.findViewById(R.id.tv_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, there is no range check here; the ListView asks only for positions below
        // getCount.
        String item = items.get(posisiton);

        holder.text.setText(item);

        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
