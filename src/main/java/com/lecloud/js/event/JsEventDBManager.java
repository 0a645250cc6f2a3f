/*
 * Keeps a local SQLite queue of event log URLs in table event. addLog stores a URL with the
 * current time, getLocalEvents reads back rows younger than MAX_LOG_AGE and then purges older
 * ones, and deleteLogById drops a single row by id. Every method opens its own database handle and
 * closes it before returning. All of them synchronize on one lock object, so the open/close cycles
 * never interleave. Database errors are swallowed, so callers get an empty or partial list rather
 * than an exception.
 */
package com.lecloud.js.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lecloud.LeConstants;
import com.lecloud.js.event.db.JsEventDbHelper;
import com.lecloud.js.event.entity.JsLogEvent;

import java.util.ArrayList;
import java.util.List;

public class JsEventDBManager {

	/**
	 * 120 hours in milliseconds (432,000,000), that is, five days.
	 */
	private static final long MAX_LOG_AGE = 1000L * 60 * 60 * 120;
	private static JsEventDBManager instance;
	private JsEventDbHelper dbHelper;
	private Object lock;

	public static synchronized JsEventDBManager getInstance() {
		if (instance == null) {
			instance = new JsEventDBManager();
		}
		return instance;
	}

	public JsEventDBManager() {
		lock = new Object();
		dbHelper = JsEventDbHelper.getInstance(LeConstants.getContext());
	}

	/**
	 * 得到本地没发送成功的log
	 */
	public List<JsLogEvent> getLocalEvents() {
		List<JsLogEvent> events = new ArrayList<JsLogEvent>();
		synchronized (lock) {
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.query("event", null, "time > " + (System.currentTimeMillis() - MAX_LOG_AGE), null,
						null, null, null, null);
				while (cursor.moveToNext()) {
					int eventId = cursor.getInt(cursor.getColumnIndex("id"));
					String url = cursor.getString(cursor.getColumnIndex("url"));
					long time = cursor.getLong(cursor.getColumnIndex("time"));
					events.add(new JsLogEvent(eventId, url, time));
				}
			} catch (Exception e) {
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
				}
				try {
					if (database != null) {
						database.close();
					}
				} catch (Exception e) {
				}
			}
			// Called while already holding lock; Java monitors are reentrant, so deleteOldLog's
			// own synchronized block does not stall this thread. It runs after the read handle is
			// closed because it opens a separate writable one.
			deleteOldLog();
		}
		return events;
	}

	/**
	 * 删除五天前的数据
	 */
	private void deleteOldLog() {
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase database = null;
				try {
					database = dbHelper.getWritableDatabase();
					// Removes rows with time below now minus five days; the same kind of cutoff
					// bounds the read in getLocalEvents.
					database.delete("event", "time < " + (System.currentTimeMillis() - MAX_LOG_AGE), null);
				} catch (Exception e) {
				} finally {
					if (database != null) {
						database.close();
					}
				}
			}
		}
	}

	/**
	 * 删除已经上传的,根据 id
	 */
	public void deleteLogById(int id) {
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase database = null;
				try {
					database = dbHelper.getWritableDatabase();
					database.delete("event", "id = ? ", new String[] { String.valueOf(id) });
				} catch (Exception e) {
				} finally {
					if (database != null) {
						database.close();
					}
				}
			}
		}
	}

	/**
	 * 添加log
	 */
	public void addLog(String url) {
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase database = null;
				try {
					database = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("url", url);
					values.put("time", System.currentTimeMillis());
					database.insert("event", null, values);
				} catch (Exception e) {

				} finally {
					if (database != null) {
						database.close();
					}
				}
			}
		}
	}

}
