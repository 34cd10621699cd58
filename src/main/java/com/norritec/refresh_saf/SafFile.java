/*
 * Wraps each entry of a Storage Access Framework directory listing as a mutable row for a
 * selectable file list. listChildren fills a caller-owned list from a directory's readable
 * children, and setAllChecked sets the selection flag on every entry. The comparators order the
 * list for display. The checked flag is the state that SafFileAdapter writes when a row's checkbox
 * is clicked and that SafMediaScanTask reads to pick which entries to scan.
 */
package com.norritec.refresh_saf;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import androidx.documentfile.provider.DocumentFile;

public class SafFile {
    public String name = "";
    public long size = 0;
    public long lastModified = 0;
    public boolean isDirectory = false;
    /**
     * Filled only for directories by listChildren, from the raw listFiles() length, so unreadable
     * children are counted too.
     */
    public long childCount = 0;
    public boolean checked = false;
    /**
     * Kept so SafMediaScanTask.scanTree can list this entry's children through listChildren.
     */
    public DocumentFile documentFile;
    public Uri uri;
    public String documentId = "";

    public void setChecked(boolean v) {
        this.checked = v;
    }

    /**
     * Picks the unit by magnitude: below 1024 the bare byte count with no unit, for example 1536
     * gives "1.5 kB" and 3145728 gives "3.00 MB". String.format uses the default locale, so the
     * decimal separator can be a comma.
     */
    public String formatSize() {
        if (size < 1024)
            return String.format("%d", size);
        if (size < 1024 * 1024)
            return String.format("%.1f kB", ((double) size) / 1024);

        return String.format("%.2f MB", ((double) size) / 1024 / 1024);
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Reads the same flag as isChecked; the adapter uses this name when binding rows.
     */
    public boolean isMarked() {
        return this.checked;
    }

    /**
     * Interprets lastModified as epoch milliseconds in the default time zone, so 0 prints as the
     * epoch start. The fixed-width, zero-padded pattern makes string order match time order, which
     * the date comparators depend on.
     */
    public String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(lastModified);
    }

    /**
     * A null tree or a non-directory returns without clearing lst, so the caller's previous
     * contents stay. Otherwise lst is cleared and refilled with readable children only. Each child
     * directory costs one more listFiles() query to get its childCount.
     */
    static public void listChildren(DocumentFile tree, ArrayList<SafFile> lst) {
        if (tree == null)
            return;
        if (tree.isDirectory() == false)
            return;
        lst.clear();

        for (DocumentFile file2 : tree.listFiles()) {
            if (file2.canRead() == false)
                continue;
            SafFile f = new SafFile();
            f.name = file2.getName();
            f.size = file2.length();
            f.uri = file2.getUri();
            f.lastModified = file2.lastModified();
            f.documentFile = file2;

            f.isDirectory = file2.isDirectory();
            if (f.isDirectory) {
                f.childCount = file2.listFiles().length;
            }
            lst.add(f);
        }
    }

    /**
     * Changes the flag on the existing objects; set(i, f) writes back the same reference, so every
     * holder of these objects sees the change.
     */
    public static void setAllChecked(ArrayList<SafFile> lstFile, boolean checked) {
        if (lstFile == null)
            return;
        for (int i = 0; i < lstFile.size(); i++) {
            SafFile f = lstFile.get(i);
            f.setChecked(checked);
            lstFile.set(i, f);
        }
    }

    /**
     * Directories always sort before files; within the same kind, names compare ignoring case, so
     * "a.txt" sorts before "B.txt".
     */
    public static class NameAscComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            if (f1.isDirectory == f2.isDirectory)
                return f1.name.compareToIgnoreCase(f2.name);
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    /**
     * Only the name order is reversed; directories still come first.
     */
    public static class NameDescComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            if (f1.isDirectory == f2.isDirectory)
                return -(f1.name.compareToIgnoreCase(f2.name));
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class SizeAscComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            // Compares explicitly rather than subtracting the two longs, so the result cannot
            // overflow an int.
            if (f1.isDirectory == f2.isDirectory) {
                if (f1.size > f2.size)
                    return 1;
                else if (f1.size == f2.size)
                    return 0;
                else
                    return -1;
            }
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class SizeDescComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {

            if (f1.isDirectory == f2.isDirectory) {
                int isGreaterThan = 1;
                if (f1.size > f2.size)
                    isGreaterThan = 1;
                else if (f1.size == f2.size)
                    isGreaterThan = 0;
                else
                    isGreaterThan = -1;
                // Negating gives descending size within the same kind, while the directory-first
                // rule below stays unchanged.
                return -isGreaterThan;
            }
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class DateAscComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            // Compares formatted date strings, so times within the same second compare equal. A
            // new SimpleDateFormat is built on every comparison.
            String s1 = f1.formatDate();
            String s2 = f2.formatDate();
            if (f1.isDirectory == f2.isDirectory)
                return s1.compareToIgnoreCase(s2);
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class DateDescComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            String s1 = f1.formatDate();
            String s2 = f2.formatDate();
            if (f1.isDirectory == f2.isDirectory)
                return -(s1.compareToIgnoreCase(s2));
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class ExtensionAscComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            // Takes the text after the last dot. A name with no dot yields the whole name, since
            // lastIndexOf returns -1. For example "archive.tar.gz" gives "gz" and "README" gives
            // "README".
            String ext1 = f1.name.substring(f1.name.lastIndexOf(".") + 1);
            String ext2 = f2.name.substring(f2.name.lastIndexOf(".") + 1);
            if (f1.isDirectory == f2.isDirectory)
                return ext1.compareToIgnoreCase(ext2);
            if (f1.isDirectory == true)
                return -1;
            return 1;
        }
    }

    public static class ExtensionDescComparator implements Comparator<SafFile> {

        @Override
        public int compare(SafFile f1, SafFile f2) {
            String ext1 = f1.name.substring(f1.name.lastIndexOf(".") + 1);
            String ext2 = f2.name.substring(f2.name.lastIndexOf(".") + 1);
            // Reverses only the extension order; directories are still placed first.
            if (f1.isDirectory == f2.isDirectory)
                return -(ext1.compareToIgnoreCase(ext2));
            if (f1.isDirectory) return -1;
            return 1;
        }
    }

}
