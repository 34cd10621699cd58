/*
 * Holds one file-list entry (name, path, modification time, size, folder flag, item count and
 * selection) and formats it for display. setFileInfo and setFolderInfo fill an entry and reset its
 * selection, and getDateText and getSizeText build the detail text the list adapter shows.
 * Comparator classes sort by name, size, date or extension, each in either direction, and all of
 * them keep folders before files; the static sort helpers choose one by an ascending flag.
 * Selection helpers gather the paths of selected entries, and the Parcelable methods write and
 * read all seven fields in one fixed order.
 */
package com.norritec.refresh_internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FiledataEx implements Parcelable {
    String name = "";
    /**
     * Milliseconds since the epoch, which is the form SimpleDateFormat.format takes here.
     */
    long modifiedTime = 0;
    String path="";
    long size = 0;
    boolean isFolder = false;
    /**
     * Used only for folders; setFileInfo leaves it unchanged.
     */
    long itemCount = 0;
    boolean selected = false;

    public FiledataEx() {
    }

    public String getDateText() {
        // A new formatter is built on each call, and the output uses the device's default time
        // zone and locale.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return fmt.format(modifiedTime);
    }

    /**
     * Each unit applies only when size is strictly above its threshold, so 1024 stays "1024 B",
     * 1536 gives "1.5 kB" and 5242880 gives "5.0 MB".
     */
    public String getSizeText() {
        String s;
        if (size > 1024 * 1024 * 1024)
            s = String.format("%.1f GB", size / 1024.0 / 1024 / 1024);
        else if (size > 1024 * 1024)
            s = String.format("%.1f MB", size / 1024.0 / 1024);
        else if (size > 1024)
            s = String.format("%.1f kB", size / 1024.0);
        else
            s = String.format("%d B", size);
        return s;
    }

    public void setFolderInfo(String in_name, long in_datetime, long in_itemCount,String in_path) {
        name = in_name;
        modifiedTime = in_datetime;
        // Folders carry no size, so the size comparators treat folders as equal among themselves.
        size = 0;
        itemCount = in_itemCount;
        isFolder = true;
        selected = false;
        path = in_path;
    }

    public void setFileInfo(String in_name, long in_datetime, long in_size, String in_path) {
        name = in_name;
        modifiedTime = in_datetime;
        size = in_size;
        // itemCount is not reset here, so an entry that was a folder keeps its old count.
        isFolder = false;
        selected = false;
        path = in_path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean in) {
        selected = in;
    }

    /**
     * Folders come before files, and within the same kind names compare ignoring case; names must
     * not be null.
     */
    public static class NameComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            if (a.isFolder == b.isFolder)
                return a.name.compareToIgnoreCase(b.name);
            else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Only the name order is reversed; folders still come first.
     */
    public static class NameDescComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            if (a.isFolder == b.isFolder)
                return -a.name.compareToIgnoreCase(b.name);
            else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Sizes are compared directly rather than by subtraction, so large long values cannot overflow
     * into a wrong sign.
     */
    public static class SizeComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            if (a.isFolder == b.isFolder) {
                if (a.size > b.size)
                    return 1;
                else if (a.size == b.size)
                    return 0;
                else
                    return -1;
            } else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Negating the whole result reverses the size order; the folder branch is pre-inverted (1 for
     * a folder) so that after negation folders still come first.
     */
    public static class SizeDescComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            int ret = 0;

            if (a.isFolder == b.isFolder) {
                if (a.size > b.size)
                    ret = 1;
                else if (a.size == b.size)
                    ret = 0;
                else
                    ret = -1;
            } else {
                if (a.isFolder)
                    ret = 1;
                else
                    ret = -1;
            }
            return -ret;
        }
    }

    /**
     * Older modification times come first within each kind, and folders come before files.
     */
    public static class DateComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            if (a.isFolder == b.isFolder) {
                if (a.modifiedTime > b.modifiedTime)
                    return 1;
                else if (a.modifiedTime == b.modifiedTime)
                    return 0;
                else
                    return -1;
            } else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Uses the same pre-inversion as SizeDescComparator: newest first, with folders still before
     * files.
     */
    public static class DateDescComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            int ret = 0;

            if (a.isFolder == b.isFolder) {
                if (a.modifiedTime > b.modifiedTime)
                    ret = 1;
                else if (a.modifiedTime == b.modifiedTime)
                    ret = 0;
                else
                    ret = -1;
            } else {
                if (a.isFolder)
                    ret = 1;
                else
                    ret = -1;
            }
            return -ret;
        }
    }

    public static class ExtensionComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            // With no dot, lastIndexOf gives -1 and the substring is the whole name, so "README"
            // is compared as its own extension, while "photo.JPG" gives "JPG".
            String ext_a = a.name.substring(a.name.lastIndexOf(".") + 1);
            String ext_b = b.name.substring(b.name.lastIndexOf(".") + 1);
            if (a.isFolder == b.isFolder) {
                return ext_a.compareToIgnoreCase(ext_b);
            } else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    public static class ExtensionDescComparator implements Comparator<FiledataEx> {
        public int compare(FiledataEx a, FiledataEx b) {
            // Only the extension order is reversed; folders still come first.
            String ext_a = a.name.substring(a.name.lastIndexOf(".") + 1);
            String ext_b = b.name.substring(b.name.lastIndexOf(".") + 1);
            if (a.isFolder == b.isFolder) {
                return -ext_a.compareToIgnoreCase(ext_b);
            } else {
                if (a.isFolder)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Collections.sort is stable, so entries that compare equal keep their current relative order.
     */
    public static void sortByName(ArrayList<FiledataEx> filelist, boolean ascending) {
        if (ascending)
            Collections.sort(filelist, new FiledataEx.NameComparator());
        else
            Collections.sort(filelist, new FiledataEx.NameDescComparator());
    }

    public static void sortBySize(ArrayList<FiledataEx> filelist, boolean ascending) {
        if (ascending)
            Collections.sort(filelist, new FiledataEx.SizeComparator());
        else
            Collections.sort(filelist, new FiledataEx.SizeDescComparator());
    }

    public static void sortByDate(ArrayList<FiledataEx> filelist, boolean ascending) {
        if (ascending)
            Collections.sort(filelist, new FiledataEx.DateComparator());
        else
            Collections.sort(filelist, new FiledataEx.DateDescComparator());
    }

    public static void sortByExtension(ArrayList<FiledataEx> filelist, boolean ascending) {
        if (ascending)
            Collections.sort(filelist, new FiledataEx.ExtensionComparator());
        else
            Collections.sort(filelist, new FiledataEx.ExtensionDescComparator());
    }

    /**
     * get selected file path list
     */
    public static String[] getSelectedPaths(ArrayList<FiledataEx> filelist) {
        // The array is sized by a first pass over the list and filled in list order by the second;
        // both passes must see the same selection, or the index and length disagree.
        String[] paths = new String[countSelected(filelist)];
        int index = 0;
        for (int i = 0; i < filelist.size(); i++) {
            FiledataEx filedataEx = filelist.get(i);
            if (filedataEx.isSelected()) {
                paths[index] = filedataEx.path;
                index++;
            }
        }
        return paths;
    }

    public static int countSelected(ArrayList<FiledataEx> filelist) {
        int count = 0;
        for (int i = 0; i < filelist.size(); i++) {
            if (filelist.get(i).isSelected()) count++;
        }
        return count;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, since a Parcel reads values
     * back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(modifiedTime);
        dest.writeLong(size);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isFolder?1:0));
        dest.writeLong(itemCount);
        dest.writeByte((byte)(selected?1:0));
        dest.writeString(path);
    }

    public FiledataEx(Parcel in)
    {
        this.name = in.readString();
        modifiedTime = in.readLong();
        size=in.readLong();
        // Any byte other than 1 reads back as false.
        isFolder=in.readByte() == 1;
        itemCount=in.readLong();
        selected = in.readByte()==1;
        path= in.readString();
    }

    /**
     * Parcelable requires this static field so the system can rebuild single entries and arrays of
     * entries from a Parcel.
     */
    public static final Parcelable.Creator<FiledataEx> CREATOR=new Parcelable.Creator<FiledataEx>()
    {
        public FiledataEx createFromParcel(Parcel source)
        {
            return new FiledataEx(source);
        }

        public FiledataEx[] newArray(int size)
        {
            return new FiledataEx[size];
        }
    };
}
