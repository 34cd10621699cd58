/*
 * Starts the about screen under Robolectric and checks the version line. It then clicks feedback
 * and checks the mail chooser: a mailto SENDTO intent to the feedback address whose subject is
 * exactly the shown version text.
 */
package com.norritec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norritec.sdrefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_aboutTest {

    @Test
    public void showsVersionAndFeedbackOpensMailChooser() {
        Activity about = Robolectric.buildActivity(Activity_about.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // Only the name, version and opening bracket are fixed; the rest of the text is not
        // checked.
        assertTrue(version, version.startsWith("Media Refresh 1.0 ("));

        about.findViewById(R.id.btn_feedback).performClick();
        // The click starts a chooser that wraps the mail intent in EXTRA_INTENT, rather than
        // starting the mail intent itself.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(version, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
