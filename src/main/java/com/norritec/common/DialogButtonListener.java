/*
 * Callback that receives a button result code and an accompanying string from a dialog.
 */
package com.norritec.common;

public interface DialogButtonListener {
    public void onResult(String s, int result);
}
