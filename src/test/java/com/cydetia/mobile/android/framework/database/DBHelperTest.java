/*
 * Checks the two ways DBHelper reaches its database. A version 1 file left on disk must be
 * upgraded to version 2, gaining new tables and keeping old rows. After the file is deleted, a
 * fresh create must build every table the Database model lists. Table names are read from
 * sqlite_master through the tables helper.
 */
package com.cydetia.mobile.android.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.model.database.Database;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/**
	 * Returns the names of every table in the file, including any the platform adds itself. That
	 * is why the checks test containment rather than equality.
	 */
	private static Set<String> tables(SQLiteDatabase db) {
		Set<String> names = new HashSet<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	@Test
	public void upgradesAVersionOneDatabaseThenBuildsTheWholeSchemaAfterADelete() {
		Application app = RuntimeEnvironment.getApplication();
		// a database left by version 1: no favorite or recent contact table yet
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cydetia.db"), null);
		old.execSQL("CREATE TABLE cydetia_notification (uid TEXT, notificationID TEXT)");
		ContentValues row = new ContentValues();
		row.put("uid", "u1");
		row.put("notificationID", "n1");
		old.insert("cydetia_notification", null, row);
		// Stamping version 1 makes getWriteConn take the upgrade path instead of creating the
		// schema.
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = DBHelper.getWriteConn(app);
		assertEquals(2, db.getVersion());
		Set<String> upgraded = tables(db);
		assertTrue(upgraded.contains("cydetia_favorite"));
		assertTrue(upgraded.contains("cydetia_recent_contact"));
		// The old row must survive the upgrade, so the upgrade adds tables without rebuilding
		// cydetia_notification.
		Cursor kept = db.rawQuery("SELECT notificationID FROM cydetia_notification WHERE uid=?", new String[] { "u1" });
		assertTrue(kept.moveToFirst());
		assertEquals("n1", kept.getString(0));
		kept.close();

		// what the splash does on a table count mismatch: delete, then a fresh create from database.2.xml
		assertTrue(DBHelper.deleteDatabase(app));
		db = DBHelper.getWriteConn(app);
		// The expected table count is a string resource parsed to an int. It must equal the number
		// of tables Database lists, and each listed name must then exist in the new file.
		int count = Integer.parseInt(app.getString(R.string.app_db_table_count));
		assertEquals(count, Database.size());
		Set<String> created = tables(db);
		for (com.cydetia.mobile.android.framework.model.database.Table table : Database.getTables()) {
			assertTrue(table.getName(), created.contains(table.getName()));
		}
	}
}
