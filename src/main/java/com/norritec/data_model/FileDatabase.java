/*
 * Keeps file records in the filelist table of file.db. createTable makes the table with explicit
 * SQL, and deleteDatabase removes the file and ensures the table exists again. queryFiles reads
 * rows into FileData objects from a database the caller opened, and insertFiles adds many rows in
 * one transaction.
 */
package com.norritec.data_model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class FileDatabase {
    /**
     * The same names are hardcoded in the SQL of insertFiles, so renaming a column here means
     * changing that statement too.
     */
    static String pathColumn = "PATHNAME";
    static String sizeColumn = "FILESIZE";
    static String externalColumn = "EXTERNAL";

    public static void ensureTable(Context ctx) {
        createTable(ctx);
    }

    public static void createTable(Context ctx) {
        // The onCreate of FileDbHelper does nothing while its createSql is empty, so the table is
        // created below rather than on first open.
        FileDbHelper helper = new FileDbHelper(ctx, "file.db", null, 1);

        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            // IF NOT EXISTS lets this run on every call without touching existing rows.
            String create_sql = "CREATE TABLE IF NOT EXISTS filelist" + "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    pathColumn + " TEXT, " +
                    sizeColumn + " INTEGER, " +
                    externalColumn + " INTEGER" + ")";

            helper.execSql(db, create_sql);
            helper.close();
            db.close();
        }
    }

    public static void deleteDatabase(Context ctx) {
        File dbfile = ctx.getDatabasePath("file.db");
        if (StorageUtil.fileExists(dbfile.getAbsolutePath()) == true) {
            if (dbfile.delete()) {
                Log.d("sdrefreshapp", "Delete file.db success");
            } else {
                Log.d("sdrefreshapp", "Error in deleting file.db");
            }
        }
        // ensureTable runs whether or not the delete succeeded; after a successful delete it
        // creates a fresh, empty table.
        ensureTable(ctx);
    }

    public static ArrayList<FileData> queryFiles(Context ctx, SQLiteDatabase db, String part1, String part2, String part3) {
        ArrayList<FileData> group = new ArrayList<>();
        if (db == null) {
            return group;
        }

        // The parts are joined verbatim. For example, "WHERE EXTERNAL=1", "ORDER BY FILESIZE DESC"
        // and "LIMIT 10" give "SELECT * FROM filelist WHERE EXTERNAL=1  ORDER BY FILESIZE DESC
        // LIMIT 10 ". Pass "" for unused parts.
        String sql_q = "SELECT * FROM filelist " + part1 + "  " + part2 + "  " + part3 + " ";
        try {
            Cursor cursor = db.rawQuery(sql_q, null);
            if (cursor.moveToFirst()) {
                do {
                    FileData r = new FileData();
                    r.id = cursor.getLong(cursor.getColumnIndex("id"));
                    r.path = cursor.getString(cursor.getColumnIndex(pathColumn));
                    r.size = cursor.getLong(cursor.getColumnIndex(sizeColumn));
                    // Any stored value other than 1 reads as false.
                    r.external = (cursor.getInt(cursor.getColumnIndex(externalColumn)) == 1) ? true : false;

                    group.add(r);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are logged and the rows read so far are returned; db stays open for the
            // caller to close.
            Log.i("sdrefreshapp", String.valueOf(e.getMessage()));
        }
        return group;
    }

    public static void insertFiles(SQLiteDatabase db, ArrayList<FileData> storage) {
        String sql = "insert into filelist (PATHNAME, FILESIZE,EXTERNAL )" + " values(?,? ,?)";
        SQLiteStatement statement = db.compileStatement(sql);
        // All rows go in one transaction. If any insert throws, endTransaction runs without
        // success and none are kept; a null path, for example, makes bindString throw.
        db.beginTransaction();
        try {
            for (int i = 0; i < storage.size(); i++) {
                FileData r = storage.get(i);
                statement.clearBindings();
                statement.bindString(1, r.path);
                statement.bindLong(2, r.size);
                statement.bindLong(3, r.external ? 1 : 0);
                statement.execute();
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
