/*
 * Flattens a list of AppSections into one ListView row per app item. The row for each section's
 * first item also shows the section name, so there are no separate header rows. Each flat position
 * is mapped to a section and item with AppSection.findPosition, and the result goes into the
 * shared position field, which every getItem and getView call overwrites.
 */
package com.norritec.more_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MoreAppAdapter extends BaseAdapter {
    ArrayList<AppSection> sections = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Reused by getItem and getView; it is valid only right after the call that set it.
     */
    ItemPosition position = new ItemPosition();


    public MoreAppAdapter(Context context, ArrayList<AppSection> sections) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            // The count is the number of items alone, with no extra header rows, e.g. sections of
            // 2 and 4 items give 6 rows.
            count = count + (sections.get(i).getItems().size());
        }
        return count;
    }

    @Override
    public Object getItem(int pos) {
        position = AppSection.findPosition(sections, pos);

        return sections.get(position.section).getItems().get(position.item);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the flat position.
        return position;
    }

    @Override
    public View getView(int posisiton, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means a fresh row, so all six child views are looked up once and
        // cached in the tag; recycled rows read the holder back.
        if (convertView == null)  //Avoid using findviewbyid()
        {
            convertView = inflater.inflate(R.layout.moreapp_list_moreapp, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.moreapp_title);
            holder.description = convertView.findViewById(R.id.moreapp_desc_tv);
            holder.icon = convertView.findViewById(R.id.imageView1);

            holder.sectionLayout = convertView.findViewById(R.id.ll_section);
            holder.dataLayout = convertView.findViewById(R.id.ll_data);
            holder.sectionName = convertView.findViewById(R.id.tv_sectionname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        position = AppSection.findPosition(sections, posisiton);

        AppItem item = sections.get(position.section).getItems().get(position.item);


        // Both branches set visibility explicitly because a recycled row may come from the other
        // kind. Without the GONE below, a header row reused for a non-first item would still show
        // its section name.
        if (position.item == 0)      // First item: draw header
        {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            // The data part is shown in both branches; only the section header changes between
            // them.
            holder.dataLayout.setVisibility(View.VISIBLE);
            holder.title.setText(item.title);
            holder.description.setText(item.description);
            holder.icon.setImageResource(item.icon);
            holder.sectionName.setText(sections.get(position.section).getName());
        } else                  // Not first item: draw item
        {
            holder.sectionLayout.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);
            holder.title.setText(item.title);
            holder.description.setText(item.description);
            holder.icon.setImageResource(item.icon);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title, description, sectionName;
        ImageView icon;
        LinearLayout sectionLayout, dataLayout;
    }
}
