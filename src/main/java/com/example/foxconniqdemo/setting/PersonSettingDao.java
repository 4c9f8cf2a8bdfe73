/*
 * Reads and writes one row of personal settings per user in person_settinginfo, using the database
 * that ConnDicHelper supplies. save calls exists to choose between inserting a new row and
 * updating the existing one. load returns the stored values for a user.
 */
package com.example.foxconniqdemo.setting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.database.ConnDicHelper;

public class PersonSettingDao {
	ConnDicHelper dbHelper;
	SQLiteDatabase database;
	
	public PersonSettingDao(Context context){
		dbHelper = ConnDicHelper.getInstance(context);
	}
	
	/**
	 * personInfo must hold keys 0 to 4 in the order user, net_name, sign, phone, email. Each value
	 * is passed to SQL as text through toString.
	 */
	public void save(SparseArray<Object> personInfo){
		boolean isExist;
		database = dbHelper.getWritableDatabase();
		isExist = exists(personInfo.get(0).toString());
		if (!isExist) {
			database.execSQL("insert into person_settinginfo(user,net_name,sign,phone,email) values" +
					"(?,?,?,?,?)",new String[]{personInfo.get(0).toString(),personInfo.get(1).toString(),
					personInfo.get(2).toString(),personInfo.get(3).toString(),personInfo.get(4).toString()});
		}else{
			database.execSQL("update person_settinginfo set net_name=?,sign=?,phone=?,email=? where user=?",
					new String[]{personInfo.get(1).toString(),personInfo.get(2).toString(),
					personInfo.get(3).toString(),personInfo.get(4).toString(),
					personInfo.get(0).toString()});
		}
	}
	
	/**
	 * Runs a query on user and reports whether it returns at least one row. The cursor is closed
	 * on both branches.
	 */
	public boolean exists(String user){
		//此用户是否存在
		database = dbHelper.getReadableDatabase();
		boolean isExist = true;
		Cursor cursor = database.rawQuery("select * from person_settinginfo where " +
				"user=?",new String[]{user});
		if (cursor.moveToFirst()) {
			cursor.close();
		}else {
			cursor.close();
			isExist = false;
		}
		return isExist;
	}
	
	/**
	 * Returns null when the user has no row. The user itself is not included, so keys here run
	 * from 0 to 3, one lower than the same fields in save.
	 */
	public SparseArray<Object> load(String user){
		//键值分别是：0，昵称；1，个性签名；2，手机号；3，邮箱
		database = dbHelper.getReadableDatabase();
		SparseArray<Object> personInfo = null;
		Cursor cursor = database.rawQuery("select net_name,sign,phone,email from person_settinginfo where " +
				"user=?",new String[]{user});
		if (cursor.moveToFirst()) {
			personInfo = new SparseArray<Object>();
			personInfo.append(0, cursor.getString(0));
			personInfo.append(1, cursor.getString(1));
			// phone is read as a String, like the other values.
			personInfo.append(2, cursor.getString(2));
			personInfo.append(3, cursor.getString(3));
		}
		cursor.close();
		return personInfo;
	}
	
}
