/*
 * Robolectric tests for the "more apps" screen. The first test opens the screen from the main
 * activity's menu and checks where each section header appears. It also checks the store intent
 * that a tapped row starts, and the toast shown when no activity can take that intent. The second
 * test builds sections by hand and checks that MoreAppAdapter counts every item and that
 * AppSection.findPosition turns a flat row index into a section and item pair.
 */
package com.norritec.more_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.activity.Activity_main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_moreappTest {

    @Test
    public void showsEnabledSectionsAndTappedRowOpensStore() {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        // Selecting the menu item only records the intent in the shadow. That intent is then
        // handed to buildActivity, so the screen starts with the same extras it would get from the
        // menu.
        main.onOptionsItemSelected(new RoboMenuItem(com.norritec.sdrefresh.R.id.menu_moreapp));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Activity_moreapp.class, intent).setup().get();
        assertEquals("More apps from the developer", activity.getTitle().toString());

        ListView lv = activity.findViewById(R.id.moreapp_lv);
        ListAdapter adapter = lv.getAdapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            // A row shows its header only when ll_section is visible. Recording name@index
            // therefore shows the flat index at which each section begins.
            if (row.findViewById(R.id.ll_section).getVisibility() == View.VISIBLE)
                headers.add(((TextView) row.findViewById(R.id.tv_sectionname)).getText() + "@" + i);
        }
        // Consecutive start indexes give section sizes. For example, Sports@2 after Utilities@0
        // means Utilities has two rows, and Electronics runs from row 10 to row 20.
        assertEquals(Arrays.asList("Utilities@0", "Sports@2", "Data Logger@6", "Finance@9",
                "Electronics@10", "Game@21", "Maths@22", "Misc.@25"), headers);

        // Row 12 falls inside the Electronics section.
        lv.performItemClick(null, 12, 12);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.mymakerproject"), market.getData());

        // With checkActivities on, the shadow refuses an intent that no activity resolves. The
        // same tap must then end in the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        lv.performItemClick(null, 12, 12);
        assertEquals(activity.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPositionMapsFlatRowsAndAdapterCountsAllItems() {
        // Sections of 2, 4 and 3 items give 9 rows, and the adapter count must equal that item
        // total.
        ArrayList<AppSection> sections = new ArrayList<>();
        for (int n : new int[]{2, 4, 3}) {
            AppSection section = new AppSection("s" + n);
            ArrayList<AppItem> items = new ArrayList<>();
            for (int i = 0; i < n; i++) items.add(new AppItem(0, "a" + i, "", ""));
            section.addItems(items);
            sections.add(section);
        }
        assertEquals(9, new MoreAppAdapter(RuntimeEnvironment.getApplication(), sections).getCount());
        // Each triple is {row, section, item}. Rows 0-1 belong to section 0, rows 2-5 to section 1
        // and rows 6-8 to section 2, so row 5 maps to item 3 of section 1.
        int[][] expected = {{0, 0, 0}, {1, 0, 1}, {2, 1, 0}, {5, 1, 3}, {6, 2, 0}, {8, 2, 2}};
        for (int[] e : expected) {
            ItemPosition pos = AppSection.findPosition(sections, e[0]);
            assertEquals("row " + e[0], e[1] + "/" + e[2], pos.section + "/" + pos.item);
        }
    }
}
