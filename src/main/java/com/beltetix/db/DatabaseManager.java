/*
 * Shares one writable SQLite database among callers by reference counting: the first open()
 * fetches it from the helper kept at init, and the last balancing close() closes it, so each
 * open() needs one close().
 */
package com.beltetix.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	private static DatabaseManager instance;
	private static SQLiteOpenHelper openHelper;
	private SQLiteDatabase database;
	private AtomicInteger refCount = new AtomicInteger();

	public static synchronized void init(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager();
			openHelper = helper;
		}
	}

	/**
	 * The helper argument is ignored once an instance exists; only the first helper passed is
	 * kept.
	 */
	public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
		if (instance == null)
		    init(helper);
		return instance;
	}

	public synchronized SQLiteDatabase open() {
		if (refCount.incrementAndGet() == 1)
			database = openHelper.getWritableDatabase();
		return database;
	}

	public synchronized void close() {
		if (refCount.decrementAndGet() == 0) {
			database.close();
		}
        }
  }
