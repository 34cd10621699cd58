/*
 * Overwrites a document's bytes with a fixed byte pattern on a worker thread and then deletes it
 * through DocumentsContract, showing a non-cancelable progress dialog meanwhile. onPreExecute
 * shows the dialog on the main thread, doInBackground runs overwriteAndDelete, and onPostExecute
 * dismisses the dialog and passes errorMessage and resultCode to the listener. resultCode is 0 on
 * success, 1 when the descriptor can't be opened, 2 on a write or close error, and 3 when the
 * delete doesn't succeed.
 */
package com.norritec.obsolete;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Log;

import com.norritec.sdrefresh.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class SecureDeleteTask extends AsyncTask<String, Integer, Void> {
    ProgressDialog progressDialog;
    Context context;
    Uri uri;
    long fileSize;
    int totalBlocks = 0;
    int resultCode;
    String errorMessage;
    /**
     * Must be set before onPostExecute runs, because it is called there without a null check.
     */
    private DeleteCallback listener;
    long startTime;
    boolean deleted;

    public interface DeleteCallback {
        void onComplete(String error_msg, int resultcode);
    }

    public void setListener(DeleteCallback listener) {
        this.listener = listener;
    }


    public SecureDeleteTask(Context context, Uri uri, long fileSize) {
        this.context = context;
        this.uri = uri;
        this.fileSize = fileSize;
        resultCode = 0;
        errorMessage = "";
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.DELETING) + "...");
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();

        startTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... params) {
        overwriteAndDelete();
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void overwriteAndDelete() {
        Random rnd = new Random(System.currentTimeMillis());
        long total_size = fileSize;
        long block_size = 4096;
        // Splits fileSize into 4096-byte blocks with a shorter tail. For example, 10000 gives
        // remaining 1808 and 2 + 1 = 3 blocks, while 8192 gives remaining 0 and exactly 2 blocks.
        long remaining = total_size % block_size;
        long number_of_blocks = (total_size / block_size) + ((remaining == 0) ? 0 : 1);
        byte[] buf = new byte[4096];
        for (int i = 0; i < 4096; i++) buf[i] = (byte) 0x4D; //overwrite pattern

        //get filedescriptor; the streams and the descriptor are closed, last opened first, also when
        // a write fails. Closing the buffered stream flushes the last partial buffer.
        try (ParcelFileDescriptor parcelFile = context.getContentResolver().openFileDescriptor(uri, "w");
             FileOutputStream out = new FileOutputStream(parcelFile.getFileDescriptor());
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            for (long i = 0; i < number_of_blocks; i++) {
                long last_block_size = block_size;   //overwrite one block each time
                // Only a final partial block is trimmed, so exactly fileSize bytes are written:
                // 10000 becomes 4096 + 4096 + 1808.
                if (i == number_of_blocks - 1 && remaining != 0) last_block_size = remaining;
                // The int cast can't overflow because the length is never above 4096.
                bos.write(buf, 0, (int) last_block_size);    //write the pattern over the content
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The FileNotFoundException handler must come before the IOException handler, since it
            // is a subclass. Code 1 marks a failure to open the document for writing.
            resultCode = 1;
            if (e.getMessage() != null) {
                // When the exception has no message, errorMessage keeps its initial empty string.
                errorMessage = e.getMessage();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Code 2 covers failures while writing or while closing, which includes the final
            // flush.
            resultCode = 2;
            if (e.getMessage() != null) {
                errorMessage = e.getMessage();
            }
        }

        // Deletion happens only after a complete overwrite, so a failed write leaves the file in
        // place.
        if (resultCode != 0) return;

        //delete the file
        try {
            deleted = DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            String msg = "SDel: " + e.getMessage();
            Log.e("sdrefreshapp", msg);
        }

        // deleted stays false when deleteDocument threw.
        if (!deleted) {
            // Code 3 replaces any earlier message with a fixed text.
            resultCode = 3;
            errorMessage = "Fail to delete file";

        }
    }

    /**
     * Runs on the main thread for each published value and shows it as "value / totalBlocks" in
     * the dialog.
     */
    protected void onProgressUpdate(Integer... progress) {
        String msg = progress[0] + " / " + totalBlocks;
        progressDialog.setMessage(msg);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed before the listener runs, so an alert shown by the callback
        // isn't covered by it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        listener.onComplete(errorMessage, resultCode);
    }

}
