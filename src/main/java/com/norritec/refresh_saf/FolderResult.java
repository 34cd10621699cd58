/*
 * Holds one folder listing, plus the folder, display name, Uri text and opened entry that a
 * background task sends to the activity in Message.obj.
 */
package com.norritec.refresh_saf;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public class FolderResult {
    public ArrayList<SafFile> items = new ArrayList<>();
    public DocumentFile documentFile = null;
    public String name = "";
    public String uri = "";
    public SafFile item;

    public FolderResult() {
        documentFile = null;
        item = null;
    }
}
