/*
 * A SQLite helper for a single Templates table that stores each template's frame size, area count
 * and area detail text under a text id. Rows are added with insertTemplate and read back by id
 * with queryTemplate.
 */
package com.km.photo.mixer.photocollagebuilder.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemplateDatabase extends SQLiteOpenHelper {
	public static String defaultValue = "";
	private Context context;
	private SQLiteDatabase database;

	public TemplateDatabase(Context context) {
		// This is schema version 1; onUpgrade drops and recreates the table, so a version bump
		// deletes every stored template.
		super(context, "MyTemplateDataBase.db", null, 1);
		this.context = context;
	}

	public int getCount() {
		SQLiteDatabase db = getReadableDatabase();
		long cnt = DatabaseUtils.queryNumEntries(db, "Templates");
		// The long row count is narrowed to int.
		return (int) cnt;
	}

	public boolean insertTemplate(String id, int frameWidth, int frameHeight, int numberOfAreas, String areaDetail) {
		ContentValues contentValues = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		contentValues.put("id", id);
		contentValues.put("frame_width", frameWidth);
		contentValues.put("frame_height", frameHeight);
		contentValues.put("number_of_trans_area", numberOfAreas);
		contentValues.put("area_detail", areaDetail);
		db.insert("Templates", null, contentValues);
		return true;
	}

	public Cursor queryTemplate(String id) {
		SQLiteDatabase db = getReadableDatabase();
		String query = "select * from Templates where id=?";
		// bound as text; a null id matches the literal "null"
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id) });
		// The caller gets an open cursor and is responsible for closing it.
		return cursor;
	}

	@Override
	public synchronized void close() {
		if (this.database != null) {
			this.database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column has no key or unique constraint, so inserting the same id twice stores two
		// rows and queryTemplate returns both.
		db.execSQL("CREATE TABLE Templates(id TEXT,frame_width INTEGER,frame_height INTEGER,number_of_trans_area INTEGER,area_detail TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Templates");
		onCreate(db);
	}
}
