/*
 * Owns the app's local SQLite database, fox_learn_conndic, through one shared helper instance.
 * onCreate builds every table of the current schema in one pass for a new file. onUpgrade instead
 * brings an older file forward by adding the later columns and the usetime table, using hasColumn
 * so that each column is added only when it is missing. The framework calls one of these the first
 * time getReadableDatabase or getWritableDatabase opens the file.
 */
package com.example.foxconniqdemo.setting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConnDicDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Single shared instance; the private constructor makes getInstance the only way to obtain a
	 * helper.
	 */
	private static ConnDicDatabaseHelper instance = null; 
	/**
	 * Raising this number makes the framework call onUpgrade on devices holding an older file,
	 * passing this value as newVersion.
	 */
	private static int DATABASE_VERSION=9;
	private static String DATABASE_NAME="fox_learn_conndic";
	private ConnDicDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Builds the helper on the first call and returns the same object after that, so the context
	 * passed on later calls is ignored.
	 */
	public static ConnDicDatabaseHelper getInstance(Context context) {
		if (instance == null){
			instance = new ConnDicDatabaseHelper(context); 
		}
		return instance; 
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// kechengup is created here with every column, including category1 to category5,
		// file_format and hits, which onUpgrade adds to older files. A new database therefore
		// needs no upgrade step.
		db.execSQL("create table if not exists kechengup(kecheng_id Integer,kecheng_image varchar(10),"
				+ "kecheng_pic varchar(10),kecheng_name varchar(20)," +
				"kecheng_star Float,kecheng_info varchar(200),kecheng_down Integer," +
				"kecheng_size double,kecheng_updatetime varchar(20),kecheng_page Integer," +
				"xuanke Integer,is_sift Integer,company_code Integer,permission Integer,series Integer," +
				"is_sounds varchar(5),is_video Integer,video_sum Integer,video_exist varchar(30),ie_id varchar(15)," +
				"root_type varchar(20),zy_id Integer," +
				"category1 Text,category2 Text,category3 Text,category4 Text,isVertical varchar(10),create_date varchar(20)," +
				"tiku_qty Integer,file_format varchar(10),category5 Text,hits Integer)");
		// kechengdown repeats many kechengup columns and adds is_down, but has no category,
		// file_format or hits columns.
		db.execSQL("create table if not exists kechengdown(kecheng_id Integer,kecheng_image varchar(10),"
				+ "kecheng_pic varchar(10),kecheng_name varchar(20)," +
				"kecheng_star Float,kecheng_info varchar(200),kecheng_down Integer," +
				"kecheng_size double,kecheng_updatetime varchar(20),kecheng_page Integer," +
				"xuanke Integer,is_sift Integer,company_code Integer,permission Integer,series Integer," +
				"is_sounds varchar(5),is_video Integer,video_sum Integer,is_down Integer,video_exist varchar(30)," +
				"ie_id varchar(15),root_type varchar(20)," +
				"isVertical varchar(10))");
		db.execSQL("create table if not exists Classxuanke("
				+ "xuanke_id Integer,xuanke_name varchar(20),xuanke_click Integer,"
				+ "xuanke_pic varchar(10),xuanke_back varchar(10),"
				+ "xuanke_shujia varchar(10),IE_xuefen varchar(10))");
		db.execSQL("create table if not exists ad(adid Integer,picaddress varchar(20))");
		db.execSQL("create table if not exists video_down(video_id Integer,"
				+ "video_name varchar(20),kecheng_id Integer,video_info varchar(200),"
				+ "video_star Float,video_down Integer,video_size double," +
				"company_code Integer,permission Integer)");
		db.execSQL("create table if not exists video_true(video_id Integer,"
				+ "video_name varchar(20),kecheng_id Integer,video_info varchar(200),"
				+ "video_star Float,video_down Integer,video_size double,company_code Integer," +
				"permission Integer)");
		db.execSQL("create table if not exists discuss(discuss_id Integer,user varchar(20),"
				+ "discuss_time varchar(30),discuss_star Float,discuss_content varchar(200))");
		db.execSQL("create table if not exists oldread(kecheng_id Integer,"
				+ "kecheng_image varchar(10),kecheng_name varchar(20),kecheng_down Integer,"
				+ "read_time varchar(20))");
		db.execSQL("create table if not exists videos(id Integer,videoname varchar(50)," +
				"paper Integer)");
		// usermoney is declared again further down without the current column. Because both
		// statements use if not exists, this first one, with current, decides the table's shape.
		db.execSQL("create table if not exists usermoney(user varchar(30),star Integer," +
				"gold Integer,current varchar(2))");
		db.execSQL("create table   if not exists tiku" +
				"(id Integer,id_kecheng Integer,book_name varchar(128),tixing varchar(128),timu_name varchar(256)," +
				"answer1 varchar(256),answer2 varchar(256),answer3 varchar(256),answer4 varchar(256),answer5 varchar(256)," +
				"temp1 varchar(256),temp2 varchar(256),temp3 varchar(256),temp4 varchar(256),temp5 varchar(256)," +
				"answer_right varchar(256),remark varchar(256))");
		db.execSQL("create table if not exists allmessage(ZID Integer,user varchar(30),kechengid Integer,kecheng_star Float," +
				"message varchar(500),messagetime varchar(30))");
		db.execSQL("create table if not exists mymessage(user varchar(30),kechengid Integer,message varchar(500),messagetime varchar(30))");
		db.execSQL("create table if not exists panhang(id integer,book_name varchar(50),learnhot Integer," +
				"attackhot Integer,downhot Integer,recommend Integer)");
		db.execSQL("create table if not exists control(is_sound Integer,is_note Integer,open_state Integer)");
		// downlist carries a Range column declared as long, while downed records a down_time
		// instead. The two tables share kecheng_id, down_name, down_size and down_pic.
		db.execSQL("create table if not exists downlist(kecheng_id Integer,down_name varchar(20)," +
				"down_size double,down_pic varchar(10),Range long)");
		db.execSQL("create table if not exists downed(kecheng_id Integer,down_name varchar(20)," +
				"down_size double,down_pic varchar(10),down_time varchar(20))");
		// Statements without if not exists, such as this one, depend on onCreate running only
		// against an empty database; they would throw if the table were already there.
		db.execSQL("CREATE TABLE info(kecheng_id Integer,path VARCHAR(1024), thid INTEGER, done INTEGER)");
		db.execSQL("create table person(user varchar(20),mission varchar(20))");
		db.execSQL("create table if not exists users(user varchar(20),psw varchar(20)," +
				"company_name varchar(50),company_code Integer,is_inside Integer,is_login Integer)");
		//新建表在线加分
		db.execSQL("create table moneyaddup(user varchar(30),id Integer,way Integer)");
		//新建表离线用户加分
		db.execSQL("create table if not exists moneyadd(user varchar(30),id Integer,way Integer)");
		db.execSQL("create table if not exists usermoney(user varchar(30),star Integer,gold Integer)");//用户积分，金币
		db.execSQL("create table if not exists ver(version Integer,versionname Integer," +
				"update_content text,update_time2 varchar(20))");
		db.execSQL("create table if not exists info_alert(kecheng_id Integer,update_content Integer," +
				"update_time varchar(20))");
		db.execSQL("create table if not exists offlinexf(user varchar(30),id Integer,bookname varchar(20)," +
				"xuanke varchar(20))");//模拟用户离线阅读逻辑表
		
		db.execSQL("create table if not exists user_course(user varchar(30),kechengid Integer," +
				"starttime varchar(30),endtime varchar(30))");//开始结束阅读时表
		// The usage log tables from here on store durations in Long columns, while start and end
		// times are kept as varchar text.
		db.execSQL("create table if not exists kechengusetime(UDID varchar(20),user varchar(30),"
				+"kechengid Integer,page Integer,usetime Long)");//阅读频次中用于课程阅读时的停留时间表
		db.execSQL("create table if not exists kechengtikucount(user varchar(30),kechengid Integer," +
				"timestart varchar(30),timeend varchar(30),timeinterval Long,errorsubject varchar(30),"
				+ "score Integer)");//课程题库答题记录表
		db.execSQL("create table if not exists tikutime(UDID varchar(20),user varchar(30),kechengid Integer,"
				+ "titlecode Integer,usetime Long)");//题库对应页码停留时间
		db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30)," +
				"timeend varchar(30),timeinterval Long)");//启动、退出时间表
		db.execSQL("create table if not exists kechengedit(user varchar(30),kechengid Integer," +
				"kechengpage Integer,totaltime Long,clickcount Integer)");//用户编辑频次
		db.execSQL("create table if not exists kechengnote(user varchar(30),kechengid Integer," +
				"kechengpage Integer, totaltime Long, contentnum Integer,clickcount Integer)");//课程笔记编辑频次
		db.execSQL("create table if not exists videoread(UDID varchar(20),user varchar(30),kechengid Integer," +
				"videocode varchar(15),starttime varchar(20),endtime varchar(20))");
		db.execSQL("create table if not exists  video_play(user varchar(20),course_id Integer,media_id Integer," +
				"action_name varchar(25),starttime varchar(30),media_time varchar(20),flag Integer)");//视频播放记录表
		db.execSQL("create table if not exists function_click(user varchar(20),Hit_NAME text," +
				"clicktime varchar(30))");//功能点击时间
		db.execSQL("create table if not exists user_like(kechengid Integer)");//猜你喜欢
		db.execSQL("create table if not exists search_hot(kechengid Integer)");//点击热搜
		db.execSQL("create table if not exists person_settinginfo(user varchar(20),net_name varchar(20)," +
				"sign varchar(200),phone Integer,email varchar(50))");//个人设置信息
		db.execSQL("create table if not exists zq_zy(zy_id Integer,zy_name varchar(30),sub_name varchar(30)," +
				"key varchar(10))");//资源体系表
		db.execSQL("create table if not exists note_content(user varchar(20),kechengid Integer," +
				"currentpage Integer,content text,isupload Integer,create_data Text)");//笔记内容
		db.execSQL("create table if not exists service_time(service_time Long,local_time Long)"); //服务器时间同步
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (newVersion) {
		case 4:
			db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30)," +
					"timeend varchar(30),timeinterval Long)");
			break;
		case 5:
			db.execSQL("alter table kechengup add column category1 text");  
			db.execSQL("alter table kechengup add column category2 text");  
			db.execSQL("alter table kechengup add column category3 text");  
			db.execSQL("alter table kechengup add column category4 text");  
			db.execSQL("alter table kechengup add column isVertical varchar(10)");  
			db.execSQL("alter table kechengup add column tiku_qty Integer");  
			db.execSQL("alter table kechengup add column create_date varchar(20)");  
			db.execSQL("alter table kechengdown add column isVertical varchar(10)");  
			break;
		default:
			break;
		}
		// Files older than version 5 lack these seven kechengup columns and kechengdown's
		// isVertical. Upgrading from version 3 to 9, for example, adds all eight here before the
		// hasColumn checks below run.
		if (oldVersion < 5) {  
			db.execSQL("alter table kechengup add column category1 text");  
			db.execSQL("alter table kechengup add column category2 text");  
			db.execSQL("alter table kechengup add column category3 text");  
			db.execSQL("alter table kechengup add column category4 text");  
			db.execSQL("alter table kechengup add column isVertical varchar(10)");  
			db.execSQL("alter table kechengup add column tiku_qty Integer");  
			db.execSQL("alter table kechengup add column create_date varchar(20)");  
			db.execSQL("alter table kechengdown add column isVertical varchar(10)");  
		} 
		// Each later column is guarded by hasColumn, so a file that already has it, whatever its
		// old version, is left unchanged and the ALTER cannot fail on a duplicate column.
		if(!hasColumn(db, "kechengup", "file_format")){
			db.execSQL("alter table "
					+ " kechengup add column "
					+ " file_format varchar(10)");  
		}
		if(!hasColumn(db, "kechengup", "hits")){
			db.execSQL("alter table "
					+ " kechengup add column "
					+ " hits Integer");  
		}
		if(!hasColumn(db, "kechengup", "category5")){
			db.execSQL("alter table "
					+ " kechengup add column "
					+ " category5 Text");  
		}
		// note_content receives create_data under the same kind of guard.
		if(!hasColumn(db, "note_content", "create_data")){
			db.execSQL("alter table "
					+ " note_content add column "
					+ " create_data Text");  
		}
		// Runs unconditionally. if not exists makes it a no-op when usetime is already present and
		// adds the table to any file that lacks it.
		db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30)," +
					"timeend varchar(30),timeinterval Long)");
		
	}
	
	/**
	 * Reads the table's CREATE statement from sqlite_master and looks for the column name in that
	 * text. A missing table leaves dbSql null, which gives false. The cursor is closed in finally
	 * even if the query throws.
	 */
	private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName){  
        String dbSql=null;  
        Cursor cursor=null;  
        try {  
            cursor=db.rawQuery("select sql from sqlite_master where type = 'table' and name = '"+tableName+"'", null);  
            if(cursor!=null && cursor.moveToFirst()) {  
                 dbSql=cursor.getString(cursor.getColumnIndex("sql"));  
            }  
        }finally {  
            if(cursor!=null)cursor.close();  
        }  
        return dbSql!=null && dbSql.contains(columnName);  
    }  
	
	/**
	 * Both overrides only delegate to SQLiteOpenHelper. The first call opens the file and may
	 * trigger onCreate or onUpgrade.
	 */
	@Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }
    @Override
    public SQLiteDatabase getWritableDatabase() {
    	return super.getWritableDatabase();
    }
    
 
}
