/*
 * SQLite helper for two tables: devices visited before and received messages. Its constructor is
 * private, so each static method builds its own helper, runs one query or insert, and closes the
 * helper before returning.
 */
package com.dravovel.txb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravovel.txb.mycloudbox.MessagePo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.util.ArrayList;

/**
 * 本地库：已访问过的云盒表和消息表
 */
public class CloudBoxDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "cloudbox.db";

	private CloudBoxDao(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// deviceid is the primary key, so a device is stored once; message has no key, so repeated
		// rows are allowed.
		db.execSQL("CREATE TABLE box (deviceid TEXT PRIMARY KEY, devicename TEXT)");
		db.execSQL("CREATE TABLE message (id TEXT, title TEXT, content TEXT, createtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 已访问过的云盒，按保存顺序；没有时为空表 */
	public static ArrayList<SoundBoxState> queryAllBox(Context context) {
		ArrayList<SoundBoxState> boxs = new ArrayList<SoundBoxState>();
		CloudBoxDao dao = new CloudBoxDao(context);
		// rowid follows insertion order, so devices come back in the order they were first saved.
		Cursor c = dao.getReadableDatabase().rawQuery("SELECT deviceid, devicename FROM box ORDER BY rowid", null);
		while (c.moveToNext()) {
			boxs.add(new SoundBoxState(c.getString(0), c.getString(1), "true"));
		}
		c.close();
		dao.close();
		return boxs;
	}

	public static void insertBox(Context context, String deviceId, String deviceName) {
		ContentValues values = new ContentValues();
		values.put("deviceid", deviceId);
		values.put("devicename", deviceName);
		CloudBoxDao dao = new CloudBoxDao(context);
		// CONFLICT_IGNORE keeps the first stored name when the same deviceId is inserted again.
		dao.getWritableDatabase().insertWithOnConflict("box", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		dao.close();
	}

	/** id 最大的消息；没有消息时为 null */
	public static MessagePo getLastMessage(Context context) {
		CloudBoxDao dao = new CloudBoxDao(context);
		// The cast compares ids as numbers. With ids "9" and "10", text order would pick "9", but
		// the cast picks "10". Equal ids fall back to the most recently inserted row.
		Cursor c = dao.getReadableDatabase().rawQuery("SELECT id, title, content, createtime FROM message"
				+ " ORDER BY CAST(id AS INTEGER) DESC, rowid DESC LIMIT 1", null);
		MessagePo message = null;
		if (c.moveToFirst()) {
			message = new MessagePo(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
		}
		c.close();
		dao.close();
		return message;
	}

	public static void insert_message(MessagePo message, Context context) {
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("title", message.getTitle());
		values.put("content", message.getContent());
		values.put("createtime", message.getCreateTime());
		CloudBoxDao dao = new CloudBoxDao(context);
		// Plain insert, so saving a message with an existing id adds a second row.
		dao.getWritableDatabase().insert("message", null, values);
		dao.close();
	}
}
