/*
 * Reads and writes the Images table that DBOpenHelper creates, storing one image string per id.
 * Insert, Delete, Get and GetAll all use the db field, which stays null until open is called and
 * goes back to null after close, so open must come first. Calling open again while a handle is
 * held keeps the existing handle.
 */
package pl.norvevia.next.mclient.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBHelper {
	
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private final static String[] COLS = {"Id", "Image"};
	
	public DBHelper(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public void open() throws SQLException { 
		if (db == null) 
		{ db = dbOpenHelper.getWritableDatabase(); }
	}
	
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	public void Insert(String Id, String Image) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Id", Id);
		initialValues.put("Image", Image);
		// SQLiteDatabase.insert returns -1 on failure, for example when Id already exists under
		// the primary key; that value is not checked here.
		db.insert(DBOpenHelper.DB_TABLE, null, initialValues);
	}
	
	public void Delete(String Id) {
		// Deleting an id that is not present removes nothing and raises no error.
		db.delete(DBOpenHelper.DB_TABLE, "Id=?", new String[] {Id});
	}
	
	public AccountImage Get(String Id) {
		Cursor cursor = null;
		AccountImage item = null;
		try {
			// Id is the primary key, so at most one row matches; with no row, item stays null and
			// null is returned.
			cursor = db.query(true, DBOpenHelper.DB_TABLE, COLS, "Id = ?", new String[] {Id}, null, null, null, null);
			if (cursor.moveToFirst()) {
				item = new AccountImage();
				item.Id = cursor.getString(cursor.getColumnIndex("Id"));
				item.Image = cursor.getString(cursor.getColumnIndex("Image"));
			}
			return item;
		} catch (SQLException e) {
			e.printStackTrace();
			return item;
		} finally {
			// The cursor is closed on success and on error alike.
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
	}
	
	public ArrayList<AccountImage> GetAll() {
		ArrayList<AccountImage> result = new ArrayList<AccountImage>();
		Cursor cursor = null;
		try {
			// Rows come back ordered by Id, ignoring case.
			cursor = db.query(DBOpenHelper.DB_TABLE, COLS, null, null, null, null, "Id COLLATE NOCASE");
			int records = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < records; i++) {
				AccountImage item = new AccountImage();
				// Columns are read by position, 0 for Id and 1 for Image, following the order of
				// COLS.
				item.Id = cursor.getString(0);
				item.Image = cursor.getString(1);
				result.add(item);
				cursor.moveToNext();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return result;
	}
}
