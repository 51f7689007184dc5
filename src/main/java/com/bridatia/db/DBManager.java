/*
 * Reads and writes rows of the hba table through one writable SQLiteDatabase that is opened in the
 * constructor. Opening it goes through DatabaseHelper, which creates and seeds the table on first
 * use. findHba maps a row to an Hba by id, and updateHba writes count, swing, ratio and date back
 * by id. closeDB ends the instance's use.
 */
package com.bridatia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridatia.model.Hba;

public class DBManager
{
	
	private DatabaseHelper helper;
	
	private SQLiteDatabase db;
	
	/**
	 * These ids match the three rows seeded in DatabaseHelper.onCreate, which AUTOINCREMENT
	 * numbers 1, 2 and 3 on a fresh table.
	 */
	public static final int STEP = 1;
	
	public static final int TOTAL = 2;
	
	public static final int RATIO = 3;
	
	/**
	 * 更新记录
	 * @param hba
	 * @return
	 */
	public boolean updateHba(Hba hba)
	{
		
		boolean result = true;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("count", hba.getCount());
			values.put("swing", hba.getSwing());
			values.put("ratio", hba.getRatio());
			values.put("date", hba.getDate());
			// Returns true even if no row has this id, because the affected-row count is not
			// checked; false means only that an exception was thrown.
			db.update("hba", values, "id = ?", new String[]{String.valueOf(hba.getId())});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * 根据id查找
	 * @param id
	 * @return
	 */
	public Hba findHba(int id)
	{
		
		Cursor cursor = db.rawQuery("SELECT * FROM hba WHERE id=?", new String[]{String.valueOf(id)});
		
		try
		{
			
			// id is the primary key, so at most one row matches.
			if(cursor.moveToNext())
			{
				return getFromCursor(cursor);
			}
			else
			{
				return null;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			// The cursor is closed on every path, including both early returns.
			cursor.close();
		}
		
		return null;
		
	}
	
	private Hba getFromCursor(Cursor cursor)
	{
		
		Hba hba = new Hba();
		hba.setId(cursor.getInt(cursor.getColumnIndex("id")));
		hba.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		hba.setSwing(cursor.getInt(cursor.getColumnIndex("swing")));
		hba.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
		hba.setDate(cursor.getString(cursor.getColumnIndex("date")));
		return hba;
		
	}
	
	
	public DBManager(Context context)
	{
		
		this.helper = new DatabaseHelper(context);
		// The first call creates or upgrades the database through DatabaseHelper and throws if the
		// file cannot be opened.
		this.db = helper.getWritableDatabase();
		
	}
	
	public void closeDB()
	{
		
		db.close();
		
	}
	
}
