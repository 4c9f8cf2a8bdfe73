/*
 * Reads and writes single columns of the userinfo table in the "user" database through
 * DataBaseOpenHelper. Each method first builds the table's create statement from UserInfoBean and
 * passes it, in a one-item list, to getInstance with the name "user" and version 1, then runs one
 * query or statement. Getters read only the first row of an unfiltered select; all of them except
 * selectUserMessage catch every exception and return their starting value instead. Updates carry
 * no WHERE clause and deletes pass a null one, so they touch every row. Only selectUserMessage,
 * getLoginStateFromSqlite, exitLogin and deeteTable call release on the helper.
 */
package com.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.domain.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 对于UserInfo表的工具类封装
 * 
 */

public class UserInfoUtil {
	/**
	 * 获取单个的用户信息
	 */
	public static String getUserUid(Context context) {
		// Returned unchanged when the table is empty or any step throws, so callers get an empty
		// string rather than an exception.
		String userUid = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select _ID from userinfo ", null);
			try {
				// The boolean from moveToNext is ignored: on an empty table the cursor stays
				// before the first row, getString throws, and the outer catch leaves the default
				// in place.
				cursor.moveToNext();
				String uid = cursor.getString(cursor.getColumnIndex("_ID"));
				userUid = uid;
			} finally {
				// Closing in finally frees the cursor even when reading the column fails; the
				// helper itself is left open.
				cursor.close();
			}
		} catch (Exception e) {

		}


		return userUid;
	}

	/**
	 * 获取用户id
	 */
	public static String getUserId(Context context) {
		// Same query and column as getUserUid, so both methods return the same _ID value.
		String userId = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select _ID from userinfo ", null);
			try {
				cursor.moveToNext();
				String uid = cursor.getString(cursor.getColumnIndex("_ID"));
				userId = uid;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userId;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getUserName(Context context) {
		// Starts as null, unlike the other getters, so a failed or empty read yields null.
		String userUid=null;
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select username from userinfo ", null);
			try {
				cursor.moveToNext();
				String uid = cursor.getString(cursor.getColumnIndex("UserName"));
				userUid = uid;
			} finally {
				cursor.close();
			}
			// 去掉用户名中的@
			if (userUid != null && userUid.contains("@")) {
				userUid = userUid.replace("@", "");
			}
		} catch (Exception e) {

		}


		return userUid;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getUserNiceName(Context context) {
		// Holds the NiceName column; stays empty on any failure.
		String userNickName = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select NiceName from userinfo ", null);
			try {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("NiceName"));
				userNickName = name;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userNickName;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getUserSex(Context context) {
		String userSex = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select Sex from userinfo ", null);
			try {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("Sex"));
				userSex = name;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userSex;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getUserPic(Context context) {
		String userPic = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select icon from userinfo ", null);
			try {
				cursor.moveToNext();
				// Assigned directly, so a row whose icon column is SQL NULL makes the method
				// return null rather than the empty default.
				userPic = cursor.getString(cursor.getColumnIndex("icon"));
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}


		return userPic;
	}

	/**
	 *更新单个用户的额头像
	 */
	public static void updateUsericon(Context mContext, String pic) {
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		// The new icon is bound as the single ? argument, and with no WHERE clause every row of
		// userinfo gets it.
		DataBaseOpenHelper.getInstance(mContext, "user", 1,arr).execSQL("update userinfo set icon=?", new String[] { pic });
	}

	/**
	 * 更新单个的用户信息
	 * @param value 修改的类型
	 */
	public static void updateUserNiceName(Context mContext, String value) {
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		// As in updateUsericon, exceptions are not caught here and reach the caller.
		DataBaseOpenHelper.getInstance(mContext, "user", 1,arr).execSQL("update userinfo set NiceName=?", new String[] { value });
	}
	/**
	 * 更新单个的用户性别
	 * @param Sex
	 */
	public static void updateUserSex(Context mContext, String Sex) {
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		// Writes Sex on every row; getUserSex reads it back from the first row.
		DataBaseOpenHelper.getInstance(mContext, "user", 1,arr).execSQL("update userinfo set Sex=?", new String[] { Sex });
	}
	
	/**
	 * 获取单个的用户信息
	 */
	public static String getUserPhone(Context context) {
		// userSex here carries the MobileNumber column, not a sex value.
		String userSex = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select MobileNumber from userinfo ", null);
			try {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("MobileNumber"));
				userSex = name;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userSex;
	}

	/**
	 * 更新单个的用户签名
	 * @param signature
	 */
	public static void updateUsersignature(Context mContext, String signature) {
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		// Sets signature on all rows; getUsersignature reads it from the first.
		DataBaseOpenHelper.getInstance(mContext, "user", 1,arr).execSQL("update userinfo set signature=?", new String[] { signature });
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getUsersignature(Context context) {
		String usersignature = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select signature from userinfo ", null);
			try {
				cursor.moveToNext();
				usersignature = cursor.getString(cursor.getColumnIndex("signature"));
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return usersignature;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static HashMap<String, String> selectUserMessage(Context context,String... param) {
		// No catch in this method: any database error, including a name that is not a column,
		// propagates to the caller.
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
		// When getInstance gives null, the method skips the query and returns null.
		if (dbHelper!=null) {
			StringBuilder sb=new StringBuilder();
			// Builds a comma list, e.g. ("NiceName", "Sex") gives "NiceName,Sex,".
			for (int i = 0; i < param.length; i++) {
				sb.append(param[i]+",");
			}
			// Drops the trailing comma, giving "NiceName,Sex". At least one name is required: with
			// none the builder is empty and replace(-1, 0, "") throws
			// StringIndexOutOfBoundsException.
			sb.replace(sb.length()-1, sb.length(), "");
			Cursor cursor = dbHelper.rawQuery("select "+sb.toString()+" from userinfo ", null);
			HashMap<String, String> map=new HashMap<String, String>();
			try {
				cursor.moveToNext();
				for (int i = 0; i < param.length; i++) {
					// Each value is keyed by the name exactly as the caller passed it, so lookups
					// in the returned map must use the same spelling.
					String param2 = cursor.getString(cursor.getColumnIndex(param[i]));
					map.put(param[i], param2);
				}
			} finally {
				// Runs even when reading throws, releasing the helper and then closing the cursor
				// before the exception leaves the method.
				dbHelper.release();//释放资源
				cursor.close();
			}
			return map;
		}
		return null;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getCompanyId(Context context) {
		// Reads actCompanyId, the value update_company writes; empty on failure.
		String userSex = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select actCompanyId from userinfo ", null);
			try {
				cursor.moveToNext();
				// If the row exists but actCompanyId is NULL, null replaces the empty default.
				userSex = cursor.getString(cursor.getColumnIndex("actCompanyId"));
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userSex;
	}


	/**
	 * 获取单个的用户信息
	 */
	public static String getCompanyIds(Context context) {
		// Defaults to "1", which is also what an empty table or an exception yields.
		String userSex = "1";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select companyIds from userinfo ", null);
			try {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("companyIds"));
				// A null or empty companyIds gives "1"; "5,7" gives "1,5,7", so the result always
				// starts with "1".
				userSex = TextUtils.isEmpty(name) ? "1" : "1,"+name;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userSex;
	}

	/**
	 * 获取单个的用户信息
	 */
	public static String getCompanyIds2(Context context) {
		// Unlike getCompanyIds, returns the raw companyIds value with no "1" prefix.
		String userSex = "";
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			Cursor cursor = dbHelper.rawQuery("select companyIds from userinfo ", null);
			try {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("companyIds"));
				userSex = name;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}

		return userSex;
	}


	/**
	 * 获取单个的用户信息
	 */
	public static boolean getLoginStateFromSqlite(Context context) {
		boolean isLogin=false;
		try {
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(context, "user", 1,arr);
			// The column is spelled isloogin in both the query and the index lookup.
			Cursor cursor = dbHelper.rawQuery("select isloogin from userinfo ", null);
			cursor.moveToNext();
			int loginstate = cursor.getInt(cursor.getColumnIndex("isloogin"));
			// Any positive value counts as logged in: 1 gives true, 0 or a negative gives false.
			isLogin=loginstate>0;
			// Release and close run only when the read succeeds; on an exception the catch skips
			// them and reports false.
			dbHelper.release();//释放资源
			cursor.close();
		} catch (Exception e) {
			isLogin=false;
		}
		return isLogin;
	}
	/**
	 * 退出登录
	 * @param compactId
	 */
	public static void exitLogin(Context mContext, String userName) {
		try {
			// 退出之后删除数据库内容
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
			ArrayList<String> arr=new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dhh = DataBaseOpenHelper.getInstance(mContext, "user", 1,arr);
			// A null where clause deletes every row of userinfo, so afterwards the getters that
			// catch exceptions return their defaults and getLoginStateFromSqlite reports false.
			dhh.delete("userinfo", null, null);
			dhh.release();//释放资源
		} catch (Exception e) {

		}
	}

	/**
	 * 彻底删除user表下以前登录的用户信息
	 * @param mContext
	 */
	public static void deeteTable(Context mContext) {
		// Does the same delete and release as exitLogin.
		try {
			// 退出之后删除数据库内容
			String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class);
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(createUserInfoDB);
			DataBaseOpenHelper dhh = DataBaseOpenHelper.getInstance(mContext, "user", 1, arr);
			dhh.delete("userinfo", null, null);
			dhh.release();//释放资源
		} catch (Exception e) {

		}
	}

	/**
	 * 更新当前选中的企业ID
	 * @param actCompanyId
	 */
	public static void update_company(Context mContext, String actCompanyId) {
		String createUserInfoDB = DataBaseOpenHelper.createTable("userinfo",UserInfoBean.class);
		ArrayList<String> arr=new ArrayList<String>();
		arr.add(createUserInfoDB);
		// Replaces actCompanyId on every row, which getCompanyId then returns.
		DataBaseOpenHelper.getInstance(mContext, "user", 1,arr).execSQL("update userinfo set actCompanyId=?", new String[] { actCompanyId });
	}

}
