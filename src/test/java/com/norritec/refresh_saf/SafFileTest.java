/*
 * Checks that each of the eight SafFile comparators sorts folders ahead of files and orders each
 * group by its own key. The test fills a fixed list of two folders and three files, sorts a fresh
 * copy with one comparator, and compares the joined names against the expected order.
 */
package com.norritec.refresh_saf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class SafFileTest {

    static SafFile file(String name, boolean dir, long size, int day) {
        SafFile f = new SafFile();
        f.name = name;
        f.isDirectory = dir;
        f.size = size;
        // lastModified is in milliseconds, and 86,400,000 is the number of milliseconds in a day.
        // The L literal makes the product a long, so day 3 gives 259,200,000.
        f.lastModified = day * 86_400_000L;
        return f;
    }

    static String sorted(Comparator<SafFile> order) {
        // The fixture mixes name case ("A" and "b") and extension case ("TXT"). File z.csv shares
        // day 2 with folder b, so each key separates the entries differently.
        List<SafFile> files = new ArrayList<>(Arrays.asList(file("y.jpg", false, 10, 1),
                file("b", true, 2, 2), file("x.TXT", false, 30, 3), file("A", true, 1, 4), file("z.csv", false, 20, 2)));
        files.sort(order);
        StringBuilder names = new StringBuilder();
        for (SafFile f : files) names.append(f.name).append(' ');
        return names.toString().trim();
    }

    @Test
    public void comparatorsKeepFoldersFirstAndOrderEachGroup() {
        assertEquals("A b x.TXT y.jpg z.csv", sorted(new SafFile.NameAscComparator()));
        assertEquals("b A z.csv y.jpg x.TXT", sorted(new SafFile.NameDescComparator()));
        assertEquals("A b y.jpg z.csv x.TXT", sorted(new SafFile.SizeAscComparator()));
        assertEquals("b A x.TXT z.csv y.jpg", sorted(new SafFile.SizeDescComparator()));
        assertEquals("b A y.jpg z.csv x.TXT", sorted(new SafFile.DateAscComparator()));
        assertEquals("A b x.TXT z.csv y.jpg", sorted(new SafFile.DateDescComparator()));
        // Ascending by extension puts x.TXT after csv and jpg, so extensions compare without case.
        // A case-sensitive comparison would put the capital T ahead of the lowercase c.
        assertEquals("A b z.csv y.jpg x.TXT", sorted(new SafFile.ExtensionAscComparator()));
        assertEquals("b A x.TXT y.jpg z.csv", sorted(new SafFile.ExtensionDescComparator()));
    }
}
