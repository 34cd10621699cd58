/*
 * Writes 25 FileData rows through FileDatabase.insertFiles and reads them back with the limit and
 * offset clauses that queryFiles takes. It then checks that deleteDatabase leaves an empty store.
 */
package com.norritec.data_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDatabaseTest {
    @Test
    public void insertsAndReadsBackPageByPage() {
        Context ctx = RuntimeEnvironment.getApplication();
        FileDatabase.deleteDatabase(ctx);
        FileDbHelper helper = new FileDbHelper(ctx, "file.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<FileData> rows = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            FileData d = new FileData();
            d.path = "/f" + i;
            d.size = i * 1_000_000_000L; // past 2 GB from the third row on
            d.external = i % 2 == 1;
            rows.add(d);
        }
        FileDatabase.insertFiles(db, rows);

        assertEquals(10, FileDatabase.queryFiles(ctx, db, "", "limit 10", "offset 0").size());
        ArrayList<FileData> last = FileDatabase.queryFiles(ctx, db, "", "limit 10", "offset 20");
        assertEquals(5, last.size());
        assertEquals("/f21", last.get(1).path);
        assertEquals(21_000_000_000L, last.get(1).size);
        // external was set for odd i, and 21 is odd.
        assertTrue(last.get(1).external);
        // Ids start at 1 in insertion order, so /f21, the 22nd row, has id 22.
        assertEquals(22, last.get(1).id);
        // An offset past the last row gives an empty list, not an error.
        assertEquals(0, FileDatabase.queryFiles(ctx, db, "", "limit 10", "offset 30").size());
        // A malformed clause, here a bare WHERE, also yields an empty list instead of an
        // exception.
        assertEquals(0, FileDatabase.queryFiles(ctx, db, "WHERE", "", "").size());
        db.close();
        helper.close();

        FileDatabase.deleteDatabase(ctx);
        // After deleteDatabase, opening the helper again creates a new, empty file.
        db = helper.getReadableDatabase();
        assertEquals(0, FileDatabase.queryFiles(ctx, db, "", "", "").size());
        db.close();
    }
}
