package com.norritec.refresh_saf;

import android.net.Uri;

import a.i.a.a_2;

/**
 * Holds a document's name and MIME type together with its document object and URI.
 */
public class SafItem {
    public String name;
    public String mimeType;
    public a_2 documentFile;
    public Uri uri;

}
