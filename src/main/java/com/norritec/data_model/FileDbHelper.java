/*
 * SQLiteOpenHelper that runs createSql, if set, when a database is first created, and offers
 * execSql for running statements on a database it opened.
 */
package com.norritec.data_model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDbHelper extends SQLiteOpenHelper {
    public String createSql ="";

    public FileDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    public void execSql(SQLiteDatabase db, String sql)
    {
        db.execSQL(sql);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (createSql.isEmpty())
        {
            return;
        }

        db.execSQL(createSql);
    }

    /**
     * Does nothing, so opening with a higher version leaves the schema as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
