/*
 * Supplies the preferences list with a single row that shows the language label and the current
 * language name from the shared PreferenceData. getView reuses row views through a ViewHolder kept
 * in the view tag, hides the checkbox and shows the value text.
 */
package com.norritec.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.sdrefresh.R;

public class PreferenceAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    PreferenceData preferenceData;
    static class ViewHolder {
        TextView title, value;
        CheckBox checkBox;
    }

    public PreferenceAdapter(Context context, PreferenceData preferenceData) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.preferenceData = preferenceData;
    }

    @Override
    public int getCount() {
        // One row only, so getView and the activity's click handler only ever see position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object exists; callers use the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferenceAdapter.ViewHolder holder;
        // A new row is inflated and its child views are cached once. Recycled rows bring their
        // holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_pref, null);
            holder = new PreferenceAdapter.ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_item);
            holder.value = convertView.findViewById(R.id.tv_data);
            holder.checkBox = convertView.findViewById(R.id.cb_enable);

            convertView.setTag(holder);

        } else {
            holder = (PreferenceAdapter.ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call because a recycled row may still show older values,
        // such as the name before a language change.
        holder.title.setText(preferenceData.getLanguageTitle(context, position));
        holder.value.setText(preferenceData.getLanguageName(context, position));
        // This row uses the value text rather than the checkbox.
        holder.checkBox.setVisibility(View.GONE);
        holder.value.setVisibility(View.VISIBLE);
        return convertView;
    }

}
