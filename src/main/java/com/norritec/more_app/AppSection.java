/*
 * A named group of AppItem rows. findPosition maps a flat row number over a list of sections to a
 * section and an item index. addItems appends to the section's own list, and getItems returns that
 * list itself, so a caller that changes it changes the section.
 */
package com.norritec.more_app;

import java.util.ArrayList;

public class AppSection {
    String name;
    ArrayList<AppItem> items = new ArrayList<>();

    public AppSection(String name) {
        this.name = name;
    }

    public void addItems(ArrayList<AppItem> items) {
        this.items.addAll(items);
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * Rows are numbered straight through all sections, headers taking none: with sections of 2
     * and 4 items, row 3 is section 1, item 1.
     */
    public static ItemPosition findPosition(ArrayList<AppSection> sections, int position) {
        // When the position is at or past the total item count, the loop ends without a match and
        // both fields stay 0, the same as the first row.
        ItemPosition pos = new ItemPosition();
        for (int i = 0; i < sections.size(); i++) {
            int count = sections.get(i).getItems().size();
            if (position < count) {
                pos.section = i;
                pos.item = position;
                break;
            }
            position -= count;
        }
        return pos;
    }
}
