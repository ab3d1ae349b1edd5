/*
 * Opens the app's SQLite database at version 1, creates the params table and the per-plate
 * diagnosticset table keyed by indx, and turns on foreign-key enforcement each time a writable
 * database is handed out.
 */
package com.allalio.ishiharacolorblindnesstest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper
        extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "data.db", null, 1);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys = ON");
        return db;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE params(id INTEGER PRIMARY KEY,val)");
        // Only indx has a declared type; SQLite stores any value in the other columns.
        db.execSQL("CREATE TABLE diagnosticset(indx INTEGER PRIMARY KEY,id,v_res,s_time)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
