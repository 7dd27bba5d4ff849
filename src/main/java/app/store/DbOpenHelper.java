/*
 * Creates the app's SQLite schema of four tables, each keyed by an autoincrement _id, and on
 * upgrade runs the same create statements again, so tables missing from an older file are added
 * while existing tables keep their rows.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
	
	public DbOpenHelper(Context context, String dbFilename, int dbVersion) {
		super(context, dbFilename, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String favoriteSql =
			"create table if not exists favorite( " +
			"_id integer primary key autoincrement," +
			"datatype integer," +
			"appdata blob)";
		db.execSQL(favoriteSql);

		String certSql =
			"create table if not exists certificate( " +
			"_id integer primary key autoincrement," +
			"authtype text," +
			"appdata blob)";
		db.execSQL(certSql);

		String hostnameSql =
			"create table if not exists hostname( " +
			"_id integer primary key autoincrement," +
			"hostname text)";
		db.execSQL(hostnameSql);
		
		
		String settingSaveSql =
				"create table if not exists previoussettingjob( " +
				"_id integer primary key autoincrement," +
				"datatype integer," +
				"appdata blob)";
			db.execSQL(settingSaveSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any jump that crosses from version 2 or below to 3 or above, for example 2 to 3
		// or 1 to 4; onCreate then adds any tables not yet present.
		if(oldVersion <= 2 && 3 <= newVersion) {
			migrateFromV2(db);
		}
		onCreate(db);
	}

	private void migrateFromV2(SQLiteDatabase db) {
	}

}
