/*
 * Starts the FAQ list and checks that its rows are the four question strings in order. It then
 * clicks the third row and checks that the detail screen loads ans3.htm from the en asset folder.
 */
package com.norritec.faq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norritec.sdrefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_faqTest {

    @Test
    public void listsQuestionsAndRowOpensItsAnswer() {
        Activity faq = Robolectric.buildActivity(Activity_faq.class).setup().get();
        ListView lv = faq.findViewById(R.id.listView1);
        int[] ids = {R.string.Q1_FAQ, R.string.Q2_FAQ, R.string.Q3_FAQ, R.string.Q4_FAQ};
        assertEquals(ids.length, lv.getAdapter().getCount());
        for (int i = 0; i < ids.length; i++)
            assertEquals(faq.getString(ids[i]), lv.getAdapter().getItem(i));

        // Position 2 is the third question, and answer files are numbered from 1, so it opens
        // ans3.
        lv.performItemClick(null, 2, 2);
        Intent intent = shadowOf(faq).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Activity_faq_detail.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/en/ans3.htm", shadowOf(webView).getLastLoadedUrl());
    }
}
