/*
 * Opens punkty.db at schema version 2 and creates the punkty points table.
 */
package pl.dratavik.asystentgeodety;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper 
{
	public int newVersion=0;
	
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "punkty.db";
	public MySQLiteHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS punkty ("
		+" _id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" nazwa TEXT,"
		+" x DOUBLE, y DOUBLE, z DOUBLE,"
		+" ox DOUBLE, oy DOUBLE, oz DOUBLE, ot INT,"
		+" av DOUBLE,"
		+" komentarz TEXT,"
		+" typ INTEGER,"
		+" dt1 DATETIME, dt2 DATETIME"
		+")");
		
		// Marks that the table was just built; onCreate runs when the file has no schema yet, and
		// again from onUpgrade.
		newVersion = 1;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{
		// Any version change drops the table and recreates it empty, so stored points are lost on
		// upgrade.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS punkty");
		onCreate(sqLiteDatabase);
	}
}
