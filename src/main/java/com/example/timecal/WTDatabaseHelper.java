/*
 * Creates and opens the WorkTime SQLite table, one row per record with a month from 1 to 12 and
 * four text time columns. When the database file is first created, it seeds a row that holds only
 * the current month.
 */
package com.example.timecal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.Date;

public class WTDatabaseHelper extends SQLiteOpenHelper {

	private Context mContext;
	/**
	 * id autoincrements, so the row ids that MainActivity uses as view ids are never reused.
	 */
	public static final String WORK_TIME="create table WorkTime("
			+"id integer primary key autoincrement,"
			+"month integer,"
			+"time0 text,"
			+"time1 text,"
			+"time2 text,"
			+"time3 text)";
	
	public WTDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(WORK_TIME);
		ContentValues values=new ContentValues();//创建值对象
		// The time columns stay null in this row. getMonth()+1 gives 1 to 12.
		values.put("month", new Date(System.currentTimeMillis()).getMonth()+1);//插入当前月份
		db.insert("WorkTime", null, values);//将当前月份插入到WorkTime表中
		values.clear();
		Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();		
	}
	

	/**
	 * MainActivity opens version 1 only, so no upgrade step runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
