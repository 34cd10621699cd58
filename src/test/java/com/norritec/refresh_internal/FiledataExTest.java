/*
 * Unit test for the four static sorts in FiledataEx. It builds three files and two folders in
 * mixed order and checks the resulting names for each key in both directions.
 */
package com.norritec.refresh_internal;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.junit.Test;

public class FiledataExTest {
    static String sorted(BiConsumer<ArrayList<FiledataEx>, Boolean> sort, boolean ascending) {
        ArrayList<FiledataEx> list = new ArrayList<>();
        String[] files = {"y.png", "a.txt", "z.jpg"};
        // Sizes 1, 5, 9 and times 3, 2, 1 make size order and date order differ from name order.
        long[] sizes = {1, 5, 9}, times = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            list.add(new FiledataEx());
            list.get(i).setFileInfo(files[i], times[i], sizes[i], "/" + files[i]);
        }
        FiledataEx b = new FiledataEx(), a = new FiledataEx();
        // The folders get times 5 and 4 and size 0.
        b.setFolderInfo("b", 5, 0, "/b");
        a.setFolderInfo("A", 4, 0, "/A");
        // Inserting b among the files and appending A puts the folders out of place, so the sort
        // must gather them to the front.
        list.add(1, b);
        list.add(a);
        sort.accept(list, ascending);
        StringBuilder out = new StringBuilder();
        for (FiledataEx f : list) out.append(f.name).append(' ');
        return out.toString().trim();
    }

    @Test
    public void sortsKeepFoldersFirstForEachKeyAndDirection() {
        // Folders lead in every result. A sorts before b whether or not case is ignored.
        assertEquals("A b a.txt y.png z.jpg", sorted(FiledataEx::sortByName, true));
        assertEquals("b A z.jpg y.png a.txt", sorted(FiledataEx::sortByName, false));
        assertEquals("A b z.jpg y.png a.txt", sorted(FiledataEx::sortByExtension, true));
        assertEquals("b A a.txt y.png z.jpg", sorted(FiledataEx::sortByExtension, false));
        // Both folders have size 0, so for size they keep list order, b before A, in either
        // direction.
        assertEquals("b A y.png a.txt z.jpg", sorted(FiledataEx::sortBySize, true));
        assertEquals("b A z.jpg a.txt y.png", sorted(FiledataEx::sortBySize, false));
        // By date, A (4) precedes b (5) and the files run z (1), a (2), y (3).
        assertEquals("A b z.jpg a.txt y.png", sorted(FiledataEx::sortByDate, true));
        assertEquals("b A y.png a.txt z.jpg", sorted(FiledataEx::sortByDate, false));
    }
}
