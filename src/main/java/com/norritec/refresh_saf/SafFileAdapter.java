/*
 * Binds a shared list of SafFile entries to list rows that show an icon, name, a size or
 * item-count line with the date, and a checkbox. The adapter keeps the caller's list reference, so
 * a checkbox click writes the checked flag into the same SafFile objects the caller holds. Rows
 * are recycled through a ViewHolder stored as the view tag. Each checkbox carries its row position
 * as its own tag, so one shared click listener can find the entry. setFiles and setShowThumbnails
 * do not call notifyDataSetChanged, so the caller must call it to redraw.
 */
package com.norritec.refresh_saf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.image.ImageLoaderConfig;
import app.util.ImageLoaderHelper;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class SafFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Not copied: the same list object the caller passed in or set.
     */
    ArrayList<SafFile> files;
    public boolean showThumbnails;

    public SafFileAdapter(Context context, ArrayList<SafFile> allfiles, boolean _showThumbnails) {
        this.inflater = LayoutInflater.from(context);
        files = allfiles;
        // Built only for its constructor's effect; no reference is kept.
        new ImageLoaderConfig(context);
        showThumbnails = _showThumbnails;
    }

    public void setFiles(ArrayList<SafFile> files) {
        this.files = files;
    }

    static class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView dateText;
        CheckBox checkBox;
    }

    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCheckClicked(view);
        }
    };

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.listadapter_ext, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.imageView1);
            holder.nameText = convertView.findViewById(R.id.tv_filename2);
            holder.dateText = convertView.findViewById(R.id.tv_filedate);
            holder.checkBox = convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SafFile f = files.get(i);
        holder.nameText.setText(f.name);
        // Reset on every bind because a recycled view may still hold an older position.
        holder.checkBox.setTag(i);
        // Setting the state here does not fire the click listener, which reacts only to user
        // clicks, so binding never changes the entry.
        holder.checkBox.setChecked(f.isMarked());
        holder.checkBox.setOnClickListener(checkClickListener);
        if (f.isDirectory) {
            holder.nameText.setText(f.name);
            holder.dateText.setText(f.childCount + " items , " + f.formatDate());
            holder.icon.setImageResource(R.drawable.fm_folder);
        } else {
            holder.nameText.setText(f.name);
            holder.dateText.setText(f.formatSize() + " , " + f.formatDate());
            String ext = f.name.substring(f.name.lastIndexOf(".") + 1);
            // Matches ignore case, so "IMG.JPG" counts as jpg. A thumbnail is loaded from the
            // document URI only when showThumbnails is on; otherwise the generic picture icon is
            // shown.
            if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
                if (showThumbnails == true)
                    ImageLoaderHelper.displayImage(f.uri.toString(), holder.icon, null);
                else holder.icon.setImageResource(R.drawable.pic48);
            } else if (ext.compareToIgnoreCase("CSV") == 0) {
                holder.icon.setImageResource(R.drawable.fm_csv);
            } else if (ext.compareToIgnoreCase("gpx") == 0) {
                holder.icon.setImageResource(R.drawable.fm_gpx);
            } else if (ext.compareToIgnoreCase("kml") == 0) {
                holder.icon.setImageResource(R.drawable.fm_kml);
            } else if (ext.compareToIgnoreCase("nmea") == 0) {
                holder.icon.setImageResource(R.drawable.fm_nmea);
            } else if (ext.compareToIgnoreCase("mp3") == 0) {
                holder.icon.setImageResource(R.drawable.fm_music);
            } else if (ext.compareToIgnoreCase("mp4") == 0) {
                holder.icon.setImageResource(R.drawable.fm_movie);
            } else if (ext.compareToIgnoreCase("pdf") == 0) {
                holder.icon.setImageResource(R.drawable.fm_pdf);
            } else if (ext.compareToIgnoreCase("txt") == 0) {
                holder.icon.setImageResource(R.drawable.fm_txt);
            } else {
                holder.icon.setImageResource(R.drawable.fm_file_unknown);
            }
        }
        return convertView;
    }

    /**
     * At click time the checkbox has already toggled, so its state is copied into the entry at the
     * tagged position and the list is redrawn.
     */
    public void onCheckClicked(View v) {
        CheckBox cb = (CheckBox) v;
        int position = (int) v.getTag();
        SafFile f = files.get(position);
        f.setChecked(cb.isChecked());
        files.set(position, f);
        notifyDataSetChanged();
    }

    public void setShowThumbnails(boolean v) {
        showThumbnails = v;
    }

}
