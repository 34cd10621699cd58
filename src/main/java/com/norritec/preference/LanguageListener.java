/*
 * Receives LanguageDialog's close result: RESULT_OK or RESULT_CANCEL, with an empty reply.
 */
package com.norritec.preference;

public interface LanguageListener {
    public void onResult(String reply, int res);
}
