/*
 * Shares one SQLiteDatabase across callers through a single static instance with a reference
 * count. Each open() must be paired with exactly one close(): the first open fetches the writable
 * database from the helper, and the close that brings the count back to zero closes it.
 */
package com.beltetix.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager2 {

	private SQLiteDatabase database;
	private static SQLiteOpenHelper helper;
	private static DatabaseManager2 instance;
	private AtomicInteger refCount = new AtomicInteger();

	/**
	 * Only the first helper is kept. Later calls, and later helpers passed to getInstance, leave
	 * the stored helper unchanged.
	 */
	public synchronized static void init(SQLiteOpenHelper sqLiteOpenHelper) {
		if (instance == null) {
			instance = new DatabaseManager2();
			helper = sqLiteOpenHelper;
		}
	}

	public synchronized static DatabaseManager2 getInstance(
			SQLiteOpenHelper helper) {
		if (instance == null) {
			init(helper);
		}
		return instance;
	}

	// The database is opened by the first user and closed by the last one.
	public synchronized SQLiteDatabase open() {
		if (refCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * The count is decremented before the check, so with two open() calls outstanding the first
	 * close() leaves the database open and the second closes it.
	 */
	public synchronized void close() {
		int count = refCount.decrementAndGet();

		if (count == 0) {
			database.close();
		}
	}
}
