/*
 * Binds a list of FiledataEx entries to ListView rows, each showing a name, a detail line, an icon
 * and a selection checkbox. getView reuses recycled row views through a ViewHolder kept in the
 * view's tag. It picks the detail text and icon by whether the entry is a folder and by its file
 * extension. It also wires the checkbox so that a click writes the checked state back into the
 * same list the adapter reads. The list is held by reference, so selection changes made here are
 * seen by any caller holding that list, for example through FiledataEx.getSelectedPaths.
 */
package com.norritec.refresh_internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.image.ImageLoaderConfig;
import app.util.CommonUtil;
import app.util.ImageLoaderHelper;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; getCount, getItem and the checkbox listener all read
     * this same list.
     */
    ArrayList<FiledataEx> items;
    private LayoutInflater inflater;
    Context context;
    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    public boolean showThumbnails;

    static class ViewHolder {
        TextView nameView;
        TextView dateView;
        ImageView iconView;
        CheckBox checkBox;
    }

    /**
     * Replaces the reference only; this method does not itself refresh rows already on screen.
     */
    public void setItems(ArrayList<FiledataEx> items) {
        this.items = items;
    }

    public FileListAdapter(Context in_context, ArrayList<FiledataEx> in_items, boolean in_showThumbnails) {
        inflater = LayoutInflater.from(in_context);
        context = in_context;
        items = in_items;
        // The created object is not kept, so only the effects of its constructor matter here.
        new ImageLoaderConfig(in_context);
        showThumbnails=in_showThumbnails;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an entry when the list is re-sorted or
        // replaced.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means there is nothing to recycle, so the row is inflated and its child
        // views are cached in a holder stored in the tag; later binds of a recycled row read the
        // holder back instead of calling findViewById again.
        if(view==null) {
            view = inflater.inflate(R.layout.listadapter_int, null);
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.tv_filename2);
            holder.dateView=view.findViewById(R.id.tv_filedate);
            holder.iconView = view.findViewById(R.id.imageView1);
            holder.checkBox=view.findViewById(R.id.cb_selected) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FiledataEx filedata=items.get(position);

        String extension ="";

        // extension stays "" when there is no name, and "" falls through to the unknown-file icon
        // below.
        if((filedata!=null)&&(filedata.name!=null)) extension= CommonUtil.getExtension(filedata.name);

        if(filedata.isFolder) {
            holder.nameView.setText(filedata.name);
            // Example: a folder with itemCount 12 shows "12 ", then the ITEMS string, then " , "
            // and its formatted date.
            holder.dateView.setText(filedata.itemCount+" "+context.getString(R.string.ITEMS)+" , "+filedata.getDateText());
            holder.iconView.setImageResource(R.drawable.fm_folder);
        } else {
            holder.nameView.setText(filedata.name);

            holder.dateView.setText(filedata.getSizeText()+" , "+filedata.getDateText());

            // The extension match ignores case, so "PHOTO.JPG" also takes the image branch.
            if((extension.compareToIgnoreCase("jpg")==0) || (extension.compareToIgnoreCase("png")==0)) {
                if(showThumbnails) {
                    ImageLoaderHelper.displayImage("file://" + filedata.path, holder.iconView, null);
                }
                else {
                    holder.iconView.setImageResource(R.drawable.pic48);
                }
            } else if(extension.compareToIgnoreCase("CSV")==0)
                holder.iconView.setImageResource(R.drawable.fm_csv);
            else if(extension.compareToIgnoreCase("gpx")==0)
                holder.iconView.setImageResource(R.drawable.fm_gpx);
            else if(extension.compareToIgnoreCase("kml")==0)
                holder.iconView.setImageResource(R.drawable.fm_kml);
            else if(extension.compareToIgnoreCase("nmea")==0)
                holder.iconView.setImageResource(R.drawable.fm_nmea);
            else if(extension.compareToIgnoreCase("mp3")==0)
                holder.iconView.setImageResource(R.drawable.fm_music);
            else if(extension.compareToIgnoreCase("mp4")==0)
                holder.iconView.setImageResource(R.drawable.fm_movie);
            else if(extension.compareToIgnoreCase("pdf")==0)
                holder.iconView.setImageResource(R.drawable.fm_pdf);
            else if(extension.compareToIgnoreCase("txt")==0)
                holder.iconView.setImageResource(R.drawable.fm_txt);
            else
                holder.iconView.setImageResource(R.drawable.fm_file_unknown);

        }

        holder.checkBox.setChecked(filedata.isSelected());
        // The position goes in the tag because a recycled checkbox is rebound to other rows; the
        // listener reads the tag at click time instead of relying on a captured position.
        holder.checkBox.setTag(position);

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                int pos = (int) view.getTag();
                FiledataEx filedata = items.get(pos);
                // Stores the new state on the entry itself; the set call that follows puts back
                // the same object.
                filedata.setSelected(cb.isChecked());
                items.set(pos, filedata);
            }
        });


        return view;
    }

    public void setShowThumbnails(boolean in)
    {
        showThumbnails=in;
    }
}
