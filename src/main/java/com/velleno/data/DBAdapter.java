/*
 * Keeps the app's SQLite database with three tables: the daily quotes, filled once from a raw text
 * resource when the database is first created, the favourites and the user's own quotes.
 * DatabaseHelper creates the tables and calls loadQuotes from onCreate. open must run before any
 * query, insert or delete, since they all use the db field it sets, and close releases the
 * helper's connection. Callers read rows through the returned cursors and must close those cursors
 * themselves.
 */
package com.velleno.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velleno.healthsutras.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The app's database: the daily quotes, the favourites and the user's own quotes.
 */
public class DBAdapter {

	static final String DATABASE_NAME = "healthsutras.db";
	static final int DATABASE_VERSION = 1;

	static final String TABLE_QUOTES = "Quotes";
	static final String TABLE_FAVOURITE = "Favourite";
	static final String TABLE_USER_QUOTE = "UserQuote";

	final Context context;
	DatabaseHelper helper;
	SQLiteDatabase db;

	public DBAdapter(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	/**
	 * Each DBAdapter makes one of these. SQLiteOpenHelper calls onCreate only when the database
	 * file does not exist yet, so the quotes are loaded on the first open and kept for later ones.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// loadQuotes supplies Quotes.Id as 1, 2, 3 and so on. The other two tables number
			// their own rows through _id, and Favourite keeps the quote's Id as text beside its
			// own _id.
			db.execSQL("CREATE TABLE " + TABLE_QUOTES
					+ " (Id INTEGER PRIMARY KEY, AUTHERNAME TEXT, QUATE_DES TEXT, favdate TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_FAVOURITE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Id TEXT, AUTHERNAME TEXT, QUATE_DES TEXT, favdate TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_USER_QUOTE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, AUTHERNAME TEXT, QUATE_DES TEXT, favdate TEXT)");
			// Runs inside the creation transaction, so an IOException in loadQuotes, rethrown as a
			// RuntimeException, leaves no half-filled Quotes table.
			loadQuotes(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Loads res/raw/quotes, one "author|quote" line for each day from 01/Jan to 31/Dec of a year
	 * without 29/Feb. favdate is the day as "dd/MMM", the form SutrasActivity parses.
	 */
	void loadQuotes(SQLiteDatabase db) {
		Calendar day = Calendar.getInstance();
		// clear drops the current time fields before the fixed date is set, so every row is
		// formatted from midnight of that day.
		day.clear();
		day.set(2001, Calendar.JANUARY, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.quotes), "UTF-8"));
			String line;
			int id = 1;
			while ((line = reader.readLine()) != null) {
				// A limit of 2 splits only at the first bar, so a quote that itself holds '|'
				// keeps it. Each line must hold a bar, because parts[1] is read.
				String[] parts = line.split("\\|", 2);
				ContentValues values = new ContentValues();
				values.put("Id", id++);
				values.put("AUTHERNAME", parts[0]);
				values.put("QUATE_DES", parts[1]);
				values.put("favdate", sdf.format(day.getTime()));
				db.insert(TABLE_QUOTES, null, values);
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns this so the call can chain, as in new DBAdapter(context).open().
	 */
	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** Every daily quote, in day order. */
	public Cursor getQuote() {
		return db.query(TABLE_QUOTES, null, null, null, null, null, "Id");
	}

	public Cursor getFavourites() {
		return db.query(TABLE_FAVOURITE, null, null, null, null, null, "_id");
	}

	public Cursor getUserQuote() {
		return db.query(TABLE_USER_QUOTE, null, null, null, null, null, "_id");
	}

	/** Whether a row of the table has the value in the column. */
	public boolean checkidExitsorNot(String table, String column, String value) {
		// The column name is joined into the SQL, but the value is bound through ?, so a value
		// containing quotes is matched exactly as it is.
		Cursor c = db.query(table, new String[] { column }, column + " = ?", new String[] { value }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public long insertFavourite(String id, String authername, String description, String favdate) {
		ContentValues values = new ContentValues();
		values.put("Id", id);
		values.put("AUTHERNAME", authername);
		values.put("QUATE_DES", description);
		values.put("favdate", favdate);
		return db.insert(TABLE_FAVOURITE, null, values);
	}

	public boolean deleteFavourite(int _id) {
		// Deletes by the row's own _id, not by the quote Id. It returns true only when a row was
		// removed.
		return db.delete(TABLE_FAVOURITE, "_id = ?", new String[] { String.valueOf(_id) }) > 0;
	}

	public long insertUserQuote(String authername, String description, String favdate) {
		ContentValues values = new ContentValues();
		values.put("AUTHERNAME", authername);
		values.put("QUATE_DES", description);
		values.put("favdate", favdate);
		return db.insert(TABLE_USER_QUOTE, null, values);
	}
}
