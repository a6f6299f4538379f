/*
 * Creates the mClientDB database with a single Images table keyed by Id. On any version upgrade
 * the table is dropped and created again, so stored images are lost. Downgrades go to the
 * SQLiteOpenHelper default, which throws an exception.
 */
package pl.norvevia.next.mclient.Database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "mClientDB";
	public static final String DB_TABLE = "Images";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with an older
	 * version.
	 */
	public static final int DB_VERSION = 2;
	private static final String DB_CREATE = "CREATE TABLE Images(Id VARCHAR(255) PRIMARY KEY, Image TEXT);";
	
	
	DBOpenHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}
	
	private void createConfig(SQLiteDatabase db) throws SQLException {
		db.execSQL(DB_CREATE);
	}
	private void deleteConfig(SQLiteDatabase db) throws SQLException {
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
	}
	private void alterTableConfig(int version, SQLiteDatabase db) throws SQLException {
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createConfig(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before creating lets the create statement run without a clash with the existing
		// table.
		deleteConfig(db);
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
}
