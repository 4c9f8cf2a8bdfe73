/*
 * Keeps one saved pair of times in the service_time table: a time fetched from a server and the
 * local time recorded with it, so callers can later read both back. Every method obtains a handle
 * from the shared helper into the database field. Saving clears the table first, so the getters
 * read that single row and return -1 when nothing is stored.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ServiceTimeStore {

	ConnDicHelper helper;
	SQLiteDatabase database;
	
	public ServiceTimeStore(Context context){
		helper = ConnDicHelper.getInstance(context);
	}
	
	/**
	 * 获取本地存储的服务器时间
	 */
	public long getServiceTime(){
		database = helper.getReadableDatabase();
		
		long time = -1;
		
		Cursor cursor = database.rawQuery("select service_time from service_time", null);
		
		if(cursor.moveToFirst()){
			time = cursor.getLong(0);
		}
		
		cursor.close();
		
		return time;
	}
	
	/**
	 * 保存服务器时间和本地时间（先清除旧记录）
	 * serviceTime:从服务器获取的时间
	 * localTime:本地记录的时间
	 */
	public void saveServiceTime(long serviceTime,long localTime){
		database = helper.getWritableDatabase();
		
		clear();
		
		// Values are bound as strings; the Long columns have numeric affinity, so SQLite stores
		// them as integers and getLong reads them back.
		database.execSQL("insert into service_time(service_time,local_time) values(?,?)", new String[]{serviceTime+"",localTime+""});
	}
	
	/**
	 * 获取本地有没有存储服务器时间
	 */
	public boolean hasServiceTime(){
		database = helper.getReadableDatabase();
		
		Cursor cursor = database.rawQuery("select * from service_time", null);
		boolean result = false;
		
		if(cursor.moveToFirst()){
			result = true;
		}else{
			result = false;
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * 获取本地存储的本地时间
	 */
	public long getLocalTime(){
		database = helper.getReadableDatabase();
		
		long time = -1;
		
		Cursor cursor = database.rawQuery("select local_time from service_time", null);
		
		if(cursor.moveToFirst()){
			time = cursor.getLong(0);
		}
		
		cursor.close();
		
		return time;
	}
	
	public void clear(){
		database = helper.getWritableDatabase();
		
		if(hasServiceTime())
			database.execSQL("delete from service_time");
	}
}
