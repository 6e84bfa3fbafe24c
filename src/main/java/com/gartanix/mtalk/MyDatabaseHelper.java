package com.gartanix.mtalk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 帮助类完成建表
 */

public class MyDatabaseHelper extends SQLiteOpenHelper{
	//表名称
	public static final String CONTCTS_TABLE_NAME = "contacts";
	/**
	 * The table names here must match the names in the create statements below.
	 */
	public static final String CONTCTS_CACHE_TABLE_NAME = "contactCache";

	/**
	 *创建‘通话纪录’表 
	 *phoneNum：号码
	 *state：通话状态
	 *call_duration：通话时长
	 *callingTime：呼入呼出时间
	 */
	public static final String CREATE_CALL_RECORD="create table call_records"
			+"(_id\t\t\t"
			+"integer \t\t"
			+"primary key autoincrement,"
			+"phoneNum      "
			+"varchar(50) "
			+"    not null, "
			+"state         "
			+"varchar(50)\t"
			+"    not null, "
			+"call_duration "
			+"integer, "
			+"callingTime   "
			+"integer  not null, "
			+"member    "
			+"text, "
			+"roomId    "
			+"text, "
			+"nickname    "
			+"text, "
			+"avatarId    "
			+"text, "
			+"kind    "
			+"integer  not null DEFAULT 0, "
			+"type      "
			+"integer     not null DEFAULT 1"
			+")";
	
	/**
	 *创建‘通讯录’表 
	 *name：姓名
	 *number：号码
	 * answer_type：接听方式
	 *
	 */
	public static final String CREATE_CONTCTS="create table contacts"
			+"(_id\t\t\t"
			+"integer \t\t  "
			+"primary key autoincrement,"
			+"name        "
			+"varchar(50) "
			+"    not null, "
			+"number    "
			+"varchar(50) "
			+"unique not null, "
			+"answer_type "
			+"integer not null"
			+") ";
	
	/**
	 *创建‘通讯录缓存’表 
	 *name：姓名
	 *number：新号码
	 * oldNumber：旧号码
	 * upload_type：上传方式
	 */
	public static final String CREATE_CONTCTS_CACHE="create table contactCache"
			+"(_id\t\t\t"
			+"integer \t\t  "
			+"primary key autoincrement,"
			+"name        "
			+"varchar(50) "
			+"    not null, "
			+"number    "
			+"varchar(50) "
			+"    not null, "
			+"oldNumber    "
			+"varchar(50) "
			+"    not null, "
			+"answer_type "
			+"  integer     not null, "
			+"upload_type "
			+"integer not null"
			+") ";


	/** 
	 * 创建数据库
	 *
	 * @param paramContext 上下文
	 */
	public MyDatabaseHelper(Context paramContext){
		//调用父类的构造函数
		super(paramContext,DATABASENAME,null,DATABASEVERSION);
	}

	/**
	 * 数据库版本号
	 */
	final private static int DATABASEVERSION = 11;
	//数据库名称
	final private static String DATABASENAME="myDB.db3";
	
	/** 
	 * 程序第一次启动时创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		
		//创建通话纪录表
		paramSQLiteDatabase.execSQL(CREATE_CALL_RECORD);
		//创建通讯录表
		paramSQLiteDatabase.execSQL(CREATE_CONTCTS);
		//创建通讯录缓存表
		paramSQLiteDatabase.execSQL(CREATE_CONTCTS_CACHE);

	}
	
	//字段类型
	private static final String TEXT_TYPE = " TEXT";
	private static final String BOOLEAN_TYPE = " INTEGER";

	/**
	 * 增加字段
	 */
	public static final String CALL_RECORD_ADD_MEMBER = " alter table call_records add member text";
	public static final String CALL_RECORD_ADD_ROOMID = " alter table call_records add roomId text";
	/**
	 * SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given.
	 */
	public static final String CALL_RECORD_ADD_TYPE = " alter table call_records add type integer not Null DEFAULT 1";
	public static final String CALL_RECORD_ADD_NICKNAME = " alter table call_records add nickname text";
	public static final String CALL_RECORD_ADD_AVATARID = " alter table call_records add avatarId text";
	/**
	 * As with type, the NOT NULL column needs DEFAULT 0 to be accepted.
	 */
	public static final String CALL_RECORD_ADD_KIND = " alter table call_records add kind integer not Null DEFAULT 0";
	/**
	 * 数据库更新。
	 * 版本更改以后，会执行本方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int paramInt2)
	{
		// The cases fall through, so an old version runs every later step in order; versions 1 to 5
		// stop after the table steps, as their new call_records already has every column. For example,
		// version 8 adds member, type, roomId, nickname, avatarId and kind. onCreate runs only for
		// new databases, so a new column reaches existing installs only through a step here.
		switch (oldVersion) {
		// Versions 1 to 5 all start at the call_records creation step.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5://创建通话纪录表
			paramSQLiteDatabase.execSQL(CREATE_CALL_RECORD);

		case 6://创建通讯录表
			paramSQLiteDatabase.execSQL(CREATE_CONTCTS);
		
		case 7://创建通讯录缓存表
			paramSQLiteDatabase.execSQL(CREATE_CONTCTS_CACHE);
			if (oldVersion <= 5) {
				break;
			}

		case 8://增加CALL_RECORD_ADD_MEMBER 字段
			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_MEMBER);
			//增加CALL_RECORD_ADD_TYPE 字段（不能为空，须有默认值）
			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_TYPE);

		case 9://增加CALL_RECORD_ADD_ROOMID 字段

			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_ROOMID);
		case 10://增加CALL_RECORD_ADD_NICKNAME 字段
			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_NICKNAME);

			//增加CALL_RECORD_ADD_AVATARID 字段
			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_AVATARID);
			//增加CALL_RECORD_ADD_KIND 字段（不能为空，须有默认值）
			paramSQLiteDatabase.execSQL(CALL_RECORD_ADD_KIND);

		// 11 is the current version, so there is nothing to do.
		case 11:
			break;
		default:
			break;
		}

	}
}
