/*
 * Opens a named database read-only from the app's database directory and returns cursors over a
 * table, sorted by page unless one page is asked for.
 */
package com.cg.learncarlogo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 读取故事数据库: StoryPage(page, sp_bgimage), StoryPageDetail(page, type, spd_...)
 * type 1 为该页的旁白, type 2 为该页可点击的区域
 */
public class DBUtil {
	private Context context;
	private String name;
	private SQLiteDatabase db;

	public DBUtil(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void open() {
		// Call open() before fetchData or close, since db stays null until then.
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		db.close();
	}

	public Cursor fetchData(String table) {
		return db.query(table, null, null, null, null, null, "page");
	}

	public Cursor fetchData(String table, int type) {
		return db.query(table, null, "type = " + type, null, null, null, "page");
	}

	public Cursor fetchData(String table, int page, int type) {
		// The ints are joined into the where clause, e.g. page 3 and type 2 give "page = 3 and
		// type = 2".
		return db.query(table, null, "page = " + page + " and type = " + type, null, null, null, null);
	}
}
