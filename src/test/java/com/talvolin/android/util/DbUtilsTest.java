/*
 * Exercises DbUtils' SQL helpers on an in-memory SQLite database. The insert and replace builders
 * give one placeholder per column, and the id reader collects the ids a cursor returns. The IN
 * formatter turns those ids into a parenthesised, comma-separated list that a query can append
 * directly.
 */
package com.talvolin.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    @Test
    public void queriesAndIdListsWorkOnARealDatabase() {
        String[] columns = {"_id", "name"};
        assertEquals("INSERT INTO fav (_id,name) VALUES (?,?)", DbUtils.buildInsertQuery("fav", columns));
        assertEquals("REPLACE INTO fav (_id,name) VALUES (?,?)", DbUtils.buildReplaceQuery("fav", columns));

        // create(null) opens an in-memory database, so every run starts from an empty fav table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE fav (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL(DbUtils.buildInsertQuery("fav", columns), new Object[] {7, "a"});
        db.execSQL(DbUtils.buildInsertQuery("fav", columns), new Object[] {3, "b"});
        // Replacing id 7 overwrites that row instead of adding a third. The table still holds only
        // ids 3 and 7, read back in that order by the ORDER BY.
        db.execSQL(DbUtils.buildReplaceQuery("fav", columns), new Object[] {7, "c"});

        Cursor all = db.rawQuery("SELECT _id, name FROM fav ORDER BY _id", null);
        long[] ids = DbUtils.getIdArrayForQuery(all);
        assertArrayEquals(new long[] {3, 7}, ids);
        assertEquals("(3,7)", DbUtils.getArrayForSqlIn(ids));

        Cursor picked = db.rawQuery("SELECT name FROM fav WHERE _id IN " + DbUtils.getArrayForSqlIn(ids), null);
        assertEquals(2, picked.getCount());
        // With no matching rows both helpers give empty results: an empty array and "()".
        assertArrayEquals(new long[] {}, DbUtils.getIdArrayForQuery(db.rawQuery("SELECT _id FROM fav WHERE _id > 9", null)));
        assertEquals("()", DbUtils.getArrayForSqlIn(new long[] {}));
    }
}
