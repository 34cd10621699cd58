/*
 * Binds a list of SafFile entries to list rows, showing the name, a size or child-count line with
 * the date, and an icon chosen by the directory flag and the file extension. Rows are recycled
 * through a ViewHolder kept in each row's tag. Each row's checkbox carries its position as a tag,
 * and one shared click listener uses that position to write the new checked state back into the
 * entry and refresh the list. With thumbnails on, jpg and png files load their image from the
 * document URI through ImageLoaderHelper; otherwise they get a fixed picture icon.
 */
package com.norritec.refresh_saf3;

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

import com.norritec.refresh_saf.SafFile;
import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes made through the adapter also change the caller's list.
     */
    ArrayList<SafFile> entries;

    /**
     * Read on every getView call, so a change only shows on rows bound after it.
     */
    public boolean showThumbnails;

    public FileListAdapter(Context context, ArrayList<SafFile> entries, boolean bShowThumbnails) {
        inflater = LayoutInflater.from(context);
        this.entries = entries;
        // The created object is not stored; only its construction with the context happens here.
        new ImageLoaderConfig(context);
        this.showThumbnails = bShowThumbnails;

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that before the new list is shown.
     */
    public void setEntries(ArrayList<SafFile> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_ext3, null);
            // get holder object.
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.imageView1);
            holder.nameView = convertView.findViewById(R.id.tv_filename2);
            holder.dateView = convertView.findViewById(R.id.tv_filedate);
            holder.checkBox = convertView.findViewById(R.id.cb_selected);
            // Storing the holder lets recycled rows skip the four findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SafFile entry = entries.get(position);

        holder.nameView.setText(entry.name);
        // Re-tagged on every bind because a recycled row may now show a different position;
        // onCheckToggled reads this tag to find the entry.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(entry.isMarked());
        holder.checkBox.setOnClickListener(clickListener);

        if (entry.isDirectory) {
            holder.nameView.setText(entry.name);
            // A folder with 12 children shows "12 items , " followed by the formatted date.
            holder.dateView.setText(entry.childCount + " items , " + entry.formatDate());
            holder.iconView.setImageResource(R.drawable.fm_folder);
        } else {
            holder.nameView.setText(entry.name);
            holder.dateView.setText(entry.formatSize() + " , " + entry.formatDate());
            String ext = "";
            // lastIndexOf returns -1 when there is no dot, so substring(0) yields the whole name:
            // "README" stays "README" and gets the unknown icon, "photo.JPG" gives "JPG", and
            // "a.tar.gz" gives "gz".
            ext = entry.name.substring(entry.name.lastIndexOf(".") + 1);

            // assign correct thumbnail
            if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
                if (showThumbnails) {
                    // The image is loaded from the content URI string, not from a file path.
                    ImageLoaderHelper.displayImage(entry.uri.toString(), holder.iconView, null);
                }
                else {
                    holder.iconView.setImageResource(R.drawable.pic48);
                }
            } else {
                // All comparisons ignore case; any extension not listed falls through to the
                // unknown-file icon.
                if (ext.compareToIgnoreCase("CSV") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_csv);
                else if (ext.compareToIgnoreCase("gpx") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_gpx);
                else if (ext.compareToIgnoreCase("kml") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_kml);
                else if (ext.compareToIgnoreCase("nmea") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_nmea);
                else if (ext.compareToIgnoreCase("mp3") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_music);
                else if (ext.compareToIgnoreCase("mp4") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_movie);
                else if (ext.compareToIgnoreCase("pdf") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_pdf);
                else if (ext.compareToIgnoreCase("txt") == 0)
                    holder.iconView.setImageResource(R.drawable.fm_txt);
                else
                    holder.iconView.setImageResource(R.drawable.fm_file_unknown);
            }
        }
        return convertView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCheckToggled(v);
        }
    };

    /**
     * Runs after the click has already toggled the box, so isChecked returns the new state. The
     * position comes from the tag set in getView, and notifyDataSetChanged rebinds the visible
     * rows from the updated entries.
     */
    public void onCheckToggled(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        int position = (Integer) v.getTag();
        SafFile entry = entries.get(position);
        entry.setChecked(checked);
        entries.set(position, entry);
        notifyDataSetChanged();
    }


    /**
     * Caches the four child views of one row so rebinding only sets their contents.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView dateView;
        CheckBox checkBox;
    }

    public void setShowThumbnails(boolean bShowThumbnails) {
        this.showThumbnails = bShowThumbnails;
    }
}
