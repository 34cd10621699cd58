package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

public class DocumentUtil {

    /**
     * Query and log the file size of a document URI.
     * @return the file size in bytes, or 0 if unknown.
     */
    public static long getDocumentSize(Context ctx, Uri uri) {
        // The query may return null, for example when no provider handles the URI.
        Cursor returnCursor = ctx.getContentResolver().query(uri, null, null, null, null, null);
        long fileSize = 0;
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and display it.
         */
        try {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                Log.i("SAF", "Display Name: " + returnCursor.getString(nameIndex));

                String size = "Unknown";
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                if (!returnCursor.isNull(sizeIndex)) {
                    size = returnCursor.getString(sizeIndex);
                    fileSize = CommonUtil.parseLongOrDefault(size, 0);
                }
                Log.i("SAF", "Size: " + size);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return fileSize;
    }
}
