/*
 * SQLiteOpenHelper for hba.db at version 1. On creation it builds the hba table and seeds three
 * rows with count 0, swing 0, ratio 1 and a text date. An upgrade drops the table and rebuilds it,
 * so all stored values, including a calibrated ratio, are reset.
 */
package com.bridatia.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

	public static final String TABLE_HBA = "hba";

	public static final String DATABASE_NAME = "hba.db";

	public static final int DATABASE_VERSION = 1;

	public DatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler )
	{

		super( context, name, factory, version, errorHandler );

	}

	public DatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
	{

		super( context, name, factory, version );

	}

	public DatabaseHelper( Context context )
	{

		// The constructor DBManager uses, fixing the file name and schema version.
		super( context, DATABASE_NAME, null, DATABASE_VERSION );

	}

	@Override
	public void onCreate( SQLiteDatabase db )
	{

		StringBuffer tableHba = new StringBuffer();

		tableHba.append( "CREATE TABLE [hba] (" );
		tableHba.append( "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " );
		tableHba.append( "[count] INTEGER," );
		tableHba.append( "[swing] INTEGER," );
		tableHba.append( "[ratio] DOUBLE," );
		tableHba.append( "[date] TEXT);" );

		db.execSQL( tableHba.toString() );

		// Each row starts with ratio 1, which stays until CollateActivity writes a calibrated
		// value to the RATIO row.
		String insertHba = "INSERT INTO hba(count,swing,ratio,date) VALUES(0,0,1,'20140101')";

		// 三条记录分别对应 STEP、TOTAL、RATIO
		db.execSQL( insertHba );
		db.execSQL( insertHba );
		db.execSQL( insertHba );
		
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{

		// Dropping the table discards every row before onCreate seeds fresh defaults.
		db.execSQL( "DROP TABLE IF EXISTS hba" );
		onCreate( db );

	}

	@Override
	public void onOpen( SQLiteDatabase db )
	{

		super.onOpen( db );

	}

}
