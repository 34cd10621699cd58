/*
 * A plain holder for a document's name and MIME type, with its DocumentFile and URI.
 */
package com.norritec.refresh_saf;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public class SafItem {
    public String name;
    public String mimeType;
    public DocumentFile documentFile;
    public Uri uri;

}
