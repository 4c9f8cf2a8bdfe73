/*
 * Owns the app's single local SQLite database: one shared helper instance opens it, onCreate
 * builds the tables at schema version 9, and onUpgrade brings older files forward by adding
 * missing tables and columns. Stores such as ServiceTimeStore take the shared instance and open
 * readable or writable handles through it. hasColumn lets the upgrade path add a column only when
 * the stored table definition lacks it, so the same upgrade steps can run on databases of
 * differing ages.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConnDicHelper extends SQLiteOpenHelper {
    private static String databaseName = "fox_learn_conndic";
    /**
     * Raising this above the version stored in an existing file makes the framework call onUpgrade
     * on the next open, while a brand-new file goes through onCreate only.
     */
    private static int databaseVersion = 9;
    private static ConnDicHelper instance = null;

    private ConnDicHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Creates the helper on the first call and returns the same object afterwards, so the Context
     * passed to later calls is ignored and the first caller's context is the one kept.
     */
    public static ConnDicHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConnDicHelper(context);
        }
        return instance;
    }

    /**
     * 检查表中是否已经存在指定字段，存在：返回 true，否则 false
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        String sql = null;
        boolean result = true;
        try {
            // sqlite_master holds the CREATE TABLE text of each table, and ALTER TABLE ADD COLUMN
            // rewrites that text, so reading it reveals the current column list.
            cursor = db.rawQuery(String.format("select sql from sqlite_master where type = 'table' and name = '%s'", table), null);
            if (cursor != null && cursor.moveToFirst()) {
                sql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The test is a plain substring search over the whole statement: a definition containing
        // "category5 Text" gives true for category5. A table that does not exist leaves sql null,
        // which also gives false.
        if (sql == null || !sql.contains(column)) {
            result = false;
        }
        return result;
    }

    /**
     * Both overrides only delegate to the framework, which opens the file and runs onCreate or
     * onUpgrade first when the stored version requires it.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, so it must already include every column the
        // upgrade path adds; here kechengup has file_format, hits and category5 built in, and
        // note_content has create_data.
        db.execSQL("create table if not exists index_class(kechengclass_name varchar(30),index_rank Integer,up_index Integer,first_index Integer,location Integer)");

        // Shared leading columns for kechengup and kechengdown. The string ends with a comma and
        // no closing parenthesis, so each table statement appends its own remaining columns and
        // the closing bracket.
        String ke_able = "(kecheng_id Integer,kecheng_image varchar(10),kecheng_pic varchar(10),kecheng_name varchar(20),"
                + "kecheng_star Float,kecheng_info varchar(200),kecheng_down Integer,kecheng_size double,kecheng_updatetime varchar(20),"
                + "kecheng_page Integer,xuanke Integer,is_sift Integer,company_code Integer,permission Integer,series Integer,is_sounds varchar(5),"
                + "is_video Integer,video_sum Integer,";
        String ke_table_up = "create table if not exists kechengup" + ke_able + "video_exist varchar(30),ie_id varchar(15),root_type varchar(20),zy_id Integer," +
                "category1 Text,category2 Text," +
                "category3 Text,category4 Text," +
                "isVertical varchar(10),create_date varchar(20),tiku_qty Integer,file_format varchar(10)," +
                "category5 Text" +
                ",hits Integer)";
        String ke_table_down = "create table if not exists kechengdown" + ke_able + "is_down Integer,video_exist varchar(30),ie_id varchar(15),root_type varchar(20),isVertical varchar(10))";

        db.execSQL(ke_table_up);
        db.execSQL(ke_table_down);

        db.execSQL("create table if not exists Classxuanke(xuanke_id Integer,xuanke_name varchar(20),xuanke_click Integer,xuanke_pic varchar(10),xuanke_back varchar(10),xuanke_shujia varchar(10),IE_xuefen varchar(10))");

        db.execSQL("create table if not exists ad(adid Integer,picaddress varchar(20))");
        // Same pattern for the two video tables: the prefix lacks the closing parenthesis, which
        // each statement appends, so video_down and video_true get identical columns.
        String video = "(video_id Integer,video_name varchar(20),kecheng_id Integer,video_info varchar(200),video_star Float,video_down Integer,video_size double,company_code Integer,permission Integer";
        String video_play = "create table if not exists video_down" + video + ")";
        String video_true = "create table if not exists video_true" + video + ")";
        db.execSQL(video_play); //建数据库表
        db.execSQL(video_true);
        db.execSQL("create table if not exists discuss(discuss_id Integer,user varchar(20),discuss_time varchar(30),discuss_star Float,discuss_content varchar(200))");
        db.execSQL("create table if not exists oldread(kecheng_id Integer,kecheng_image varchar(10),kecheng_name varchar(20),kecheng_down Integer,read_time varchar(20))");
        db.execSQL("create table if not exists videos(id Integer,videoname varchar(50),paper Integer)");
        db.execSQL("create table if not exists usermoney(user varchar(30),star Integer,gold Integer,current varchar(2))");
        db.execSQL("create table   if not exists tiku" + "(id Integer,id_kecheng Integer,book_name varchar(128),tixing varchar(128)," +
                "timu_name varchar(256),answer1 varchar(256),answer2 varchar(256)," +
                "answer3 varchar(256),answer4 varchar(256),answer5 varchar(256),temp1 varchar(256),temp2 varchar(256)," +
                "temp3 varchar(256),temp4 varchar(256),temp5 varchar(256),answer_right varchar(256),remark varchar(256))");

        db.execSQL("create table if not exists allmessage(ZID Integer,user varchar(30),kechengid Integer,kecheng_star Float,message varchar(500),messagetime varchar(30))");
        db.execSQL("create table if not exists mymessage(user varchar(30),kechengid Integer,message varchar(500),messagetime varchar(30))");
        db.execSQL("create table if not exists panhang(id integer,book_name varchar(50),learnhot Integer,attackhot Integer,downhot Integer,recommend Integer)");
        db.execSQL("create table if not exists control(is_sound Integer,is_note Integer,open_state Integer)");

        db.execSQL("create table if not exists downlist(kecheng_id Integer,down_name varchar(20),down_size double,down_pic varchar(10),Range long)"); //下载列表
        db.execSQL("create table if not exists downed(kecheng_id Integer,down_name varchar(20),down_size double,down_pic varchar(10),down_time varchar(20))");
        // info, person and moneyaddup have no if not exists, so these statements may only run
        // against a database where those tables are absent, as a fresh onCreate provides.
        db.execSQL("CREATE TABLE info(kecheng_id Integer,path VARCHAR(1024), thid INTEGER, done INTEGER)");
        db.execSQL("create table person(user varchar(20),mission varchar(20))");
        db.execSQL("create table if not exists users(user varchar(20),psw varchar(20),company_name varchar(50),company_code Integer,is_inside Integer,is_login Integer)");


        db.execSQL("create table moneyaddup(user varchar(30),id Integer,way Integer)");
        db.execSQL("create table if not exists moneyadd(user varchar(30),id Integer,way Integer)");
        db.execSQL("create table if not exists usermoney(user varchar(30),star Integer,gold Integer)");
        db.execSQL("create table if not exists ver(version Integer,versionname Integer,update_content text,update_time2 varchar(20))");

        db.execSQL("create table if not exists info_alert(kecheng_id Integer,update_content Integer,update_time varchar(20))");

        db.execSQL("create table if not exists offlinexf(user varchar(30),id Integer,bookname varchar(20),xuanke varchar(20))"); //离线学分

        db.execSQL("create table if not exists user_course(user varchar(30),kechengid Integer,starttime varchar(30),endtime varchar(30))");//记录用户使用课程情况

        db.execSQL("create table if not exists kechengusetime(UDID varchar(20),user varchar(30),kechengid Integer,page Integer,usetime Long)");//课程使用时长记录表

        db.execSQL("create table if not exists kechengtikucount(user varchar(30),kechengid Integer,timestart varchar(30),timeend varchar(30),timeinterval Long,errorsubject varchar(30),score Integer)");//课程题库答题记录表

        db.execSQL("create table if not exists tikutime(UDID varchar(20),user varchar(30),kechengid Integer,titlecode Integer,usetime Long)");//试题时长

        db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30),timeend varchar(30),timeinterval Long)");//app使用总时长记录表

        db.execSQL("create table if not exists kechengedit(user varchar(30),kechengid Integer,kechengpage Integer,totaltime Long,clickcount Integer)");//课程章节时长记录表


        db.execSQL("create table if not exists kechengnote(user varchar(30),kechengid Integer,kechengpage Integer, totaltime Long, contentnum Integer,clickcount Integer)");//课程笔记记录表

        db.execSQL("create table if not exists videoread(UDID varchar(20),user varchar(30),kechengid Integer,videocode varchar(15),starttime varchar(20),endtime varchar(20))");//视频记录
        db.execSQL("create table if not exists  video_play(user varchar(20),course_id Integer,media_id Integer,action_name varchar(25),starttime varchar(30),media_time varchar(20),flag Integer)");//视频资源的播放
        db.execSQL("create table if not exists function_click(user varchar(20),Hit_NAME text,clicktime varchar(30))");//功能按钮点击记录
        db.execSQL("create table if not exists user_like(kechengid Integer)");//人喜欢的
        db.execSQL("create table if not exists search_hot(kechengid Integer)");
        db.execSQL("create table if not exists person_settinginfo(user varchar(20),net_name varchar(20),sign varchar(200),phone Integer,email varchar(50))");//设置里的个人信息

        db.execSQL("create table if not exists zq_zy(zy_id Integer,zy_name varchar(30),sub_name varchar(30),key varchar(10))");
        db.execSQL("create table if not exists note_content(user varchar(20),kechengid Integer,currentpage Integer,content text,isupload Integer,create_data Text)");

        // Holds at most one row, because ServiceTimeStore clears the table before each insert.
        db.execSQL("create table if not exists service_time(service_time Long,local_time Long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Chooses work by the target version: a move to version 4 creates usetime, and a move to
        // version 5 adds the category, isVertical, tiku_qty and create_date columns. With
        // databaseVersion at 9 neither case matches, so current upgrades depend on the steps
        // below.
        switch (newVersion) {
            case 4:
                db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30),timeend varchar(30),timeinterval Long)");//app使用总时长记录表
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
        }

        // Files created before version 5 lack these kechengup and kechengdown columns, so they are
        // added here whatever the target version is.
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


        // ALTER TABLE ADD COLUMN raises an error when the column already exists, so each later
        // column is added only after hasColumn finds it missing. This lets one upgrade run from
        // any older version; for example, a file missing only hits gets just that column.
        if (!hasColumn(db, "kechengup", "file_format")) {
            db.execSQL("alter table  kechengup add column  file_format varchar(10)");
        }


        if (!hasColumn(db, "kechengup", "hits")) {
            db.execSQL("alter table  kechengup add column  hits Integer");
        }

        if (!hasColumn(db, "kechengup", "category5")) {
            db.execSQL("alter table  kechengup add column  category5 Text");
        }

        // create_data belongs to note_content rather than kechengup, so its check reads that
        // table's definition.
        if (!hasColumn(db, "note_content", "create_data")) {
            db.execSQL("alter table  note_content add column  create_data Text");
        }


        // Ends by making sure usetime exists, covering files from before version 4 whose upgrade
        // does not pass through case 4; if not exists leaves the table untouched when it is
        // already present.
        db.execSQL("create table if not exists usetime(user varchar(30),timestart varchar(30),timeend varchar(30),timeinterval Long)");//app使用总时长记录表

    }

}
