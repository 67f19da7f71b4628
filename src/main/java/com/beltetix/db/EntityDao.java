/*
 * Maps one annotated entity type T onto one SQLite table by reflection. The constructor reads the
 * table name and id column from T's Table, Id and Column annotations. fillList turns cursor rows
 * into fresh T instances, and putValues turns a T into ContentValues. Every query, insert, update
 * and delete borrows the shared database through DatabaseManager2 open() and gives it back with
 * close(). queryCursor is the exception: it leaves the reference held, and the caller must release
 * it.
 */
package com.beltetix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltetix.base.App;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

public class EntityDao<T> {
	private String logTag = "V2DAO";

	/**
	 * Writes only when App.DEBUG is set, and repeats the tag inside the message text.
	 */
	private void log(Object log) {
		if (App.DEBUG) {
			Log.i(logTag, logTag + "   " + log);
		}
	}

	private SQLiteOpenHelper helper;
	/**
	 * Resolved from the subclass's type argument. It drives both the reading of rows and the
	 * writing of values.
	 */
	private Class<T> entityClass;
	private String idColumn;
	/**
	 * Stays null when T has no Table annotation.
	 */
	private String tableName;

	/**
	 * T is read from getGenericSuperclass(), so this only works through a subclass that fixes T,
	 * as in class UserDao extends EntityDao<UserInfo>. A direct new EntityDao<UserInfo>(h) has
	 * Object as its superclass, and the cast to ParameterizedType throws.
	 */
	@SuppressWarnings("unchecked")
	public EntityDao(SQLiteOpenHelper helper) {

		this.helper = helper;

		entityClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		if (entityClass.isAnnotationPresent(Table.class)) {
			Table table = entityClass.getAnnotation(Table.class);
			tableName = table.name();
		}
		// The Id field must also carry Column, because its column name is taken from that
		// annotation.
		Field[] fs = entityClass.getDeclaredFields();
		for (Field f : fs) {
			Column column = f.getAnnotation(Column.class);
			if (f.isAnnotationPresent(Id.class)) {
				idColumn = column.name();
			} else if (f.isAnnotationPresent(Column.class)) {
			}
		}
	}

	/**
	 * Matches the id column against the decimal text of id and returns the first mapped row, or
	 * null when nothing matches or the query fails.
	 */
	public T findById(int id) {
		List<T> list = query(null, idColumn + " = ?",
				new String[] { Integer.toString(id) }, null, null, null, null);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The SQL must return a column for every Column field of T, because fillList looks each one up
	 * by name. Any exception is logged, and the rows mapped before it are still returned.
	 */
	public List<T> rawQuery(String sql, String[] args) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<T> list = new ArrayList<T>();
		try {
			db = DatabaseManager2.getInstance(helper).open();
			if (db != null && db.isOpen()) {
				cursor = db.rawQuery(sql, args);
				fillList(list, cursor);
			}
		} catch (Exception e) {
			Log.i("lwxkey", "rawQuery err -- " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				DatabaseManager2.getInstance(helper).close();
			}
		}
		return list;
	}

	public List<T> findAll() {
		return query(null, null, null, null, null, null, null);
	}

	public Cursor queryAllCursor() {
		return queryCursor(null, null, null, null, null, null, null);
	}

	/**
	 * The caller owns the returned cursor and must close it. It must also call
	 * DatabaseManager2.getInstance(helper).close() to release the reference that open() took here.
	 */
	public Cursor queryCursor(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager2.getInstance(helper).open();
			if (db != null && db.isOpen()) {
				cursor = db.query(tableName, columns, selection, selectionArgs,
						groupBy, having, orderBy, limit);
			}
		} catch (Exception e) {
			// on failure the cursor stays null
		}
		return cursor;
	}

	/**
	 * Parameters follow SQLiteDatabase.query, with the table fixed to tableName. The finally block
	 * closes the cursor and releases the database reference even after an exception, and the
	 * partly filled list is returned.
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<T> list = new ArrayList<T>();
		try {
			db = DatabaseManager2.getInstance(helper).open();
			if (db != null && db.isOpen()) {
				cursor = db.query(tableName, columns, selection, selectionArgs,
						groupBy, having, orderBy, limit);
				fillList(list, cursor);
			}
		} catch (Exception e) {
			log("数据库查找失败 -- " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				DatabaseManager2.getInstance(helper).close();
			}
		}

		return list;
	}

	/**
	 * If the result lacks a mapped column, getColumnIndex yields -1, the read throws, and the
	 * caller's catch ends the mapping at that row.
	 */
	private void fillList(List<T> list, Cursor cursor)
			throws IllegalAccessException, InstantiationException {
		while (cursor.moveToNext()) {
			// T needs a no-argument constructor that newInstance can call.
			T entity = entityClass.newInstance();
			Field[] fs = entityClass.getDeclaredFields();
			for (Field f : fs) {
				if (f.isAnnotationPresent(Column.class)) {
					Column column = f.getAnnotation(Column.class);
					f.setAccessible(true);
					Class<?> type = f.getType();
					// Fields of any type not listed in this chain keep their default value.
					if (Integer.TYPE == type || Integer.class == type) {
						f.set(entity,
								cursor.getInt(cursor.getColumnIndex(column
										.name())));
					} else if (String.class == type) {
						f.set(entity,
								cursor.getString(cursor.getColumnIndex(column
										.name())));
					} else if (Long.TYPE == type || Long.class == type) {
						f.set(entity,
								cursor.getLong(cursor.getColumnIndex(column
										.name())));
					} else if (Float.TYPE == type || Float.class == type) {
						f.set(entity,
								cursor.getFloat(cursor.getColumnIndex(column
										.name())));
					} else if (Short.TYPE == type || Short.class == type) {
						f.set(entity,
								cursor.getShort(cursor.getColumnIndex(column
										.name())));
					} else if (Double.TYPE == type || Double.class == type) {
						f.set(entity,
								cursor.getDouble(cursor.getColumnIndex(column
										.name())));
					} else if (byte[].class == type) {
						f.set(entity,
								cursor.getBlob(cursor.getColumnIndex(column
										.name())));
					} else if (Character.TYPE == type) {
						// A char is stored as text, and only its first character is read back. A
						// null or empty value leaves the field at its default.
						String str = cursor.getString(cursor
								.getColumnIndex(column.name()));
						if (str != null && str.length() > 0) {
							f.set(entity, str.charAt(0));
						}
					}
				}
			}
			list.add(entity);
		}
	}

	/**
	 * In "create" mode the Id field is left out, so SQLite assigns the key. The result is the
	 * rowid from db.insert, or 0 if an exception occurred or the database was not open.
	 */
	public long insert(T entity) {
		SQLiteDatabase db = null;
		long insertId = 0;
		try {
			db = DatabaseManager2.getInstance(helper).open();
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				putValues(entity, values, "create");
				insertId = db.insert(tableName, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				DatabaseManager2.getInstance(helper).close();
			}
		}
		return insertId;
	}

	/**
	 * Runs all inserts in one transaction. Any exception other than IllegalAccessException still
	 * passes through the finally block and then propagates to the caller.
	 */
	public List<Long> insertAll(int inverted, List<T> entities) {
		List<Long> ids = new ArrayList<Long>();
		SQLiteDatabase db = DatabaseManager2.getInstance(helper).open();
		if (db != null && db.isOpen()) {
			db.beginTransaction();
			try {
				// When inverted is set, rows are inserted last-to-first. The id list is then
				// reversed so that ids[i] still belongs to entities[i].
				if (inverted == 0) {
					for (int i = 0; i < entities.size(); i++) {
						ContentValues values = new ContentValues();
						putValues(entities.get(i), values, "create");
						if (!db.isOpen()) {
							db = DatabaseManager2.getInstance(helper).open();
						}
						long id = db.insert(tableName, null, values);
						ids.add(id);
					}

				} else {
					for (int i = entities.size() - 1; i >= 0; i--) {
						ContentValues values = new ContentValues();
						putValues(entities.get(i), values, "create");
						if (!db.isOpen()) {
							db = DatabaseManager2.getInstance(helper).open();
						}
						long id = db.insert(tableName, null, values);
						ids.add(id);
					}
					// For example, with entities [a, b, c] inserted into an empty table, c gets
					// rowid 1, b gets 2 and a gets 3. Reversing [1, 2, 3] to [3, 2, 1] gives a id
					// 3.
					Collections.reverse(ids);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				// This is reached even after any exception, so rows inserted before the failure
				// are committed and the database is released.
				db.setTransactionSuccessful();
				db.endTransaction();
				DatabaseManager2.getInstance(helper).close();
			}
		}
		return ids;
	}

	/**
	 * Matches every row whose id is 0 or greater, so rows with a negative id remain.
	 */
	public void deleteAll() {
		SQLiteDatabase db = DatabaseManager2.getInstance(helper).open();
		if (db != null && db.isOpen()) {
			String whereClause = idColumn + " >= ?";
			String[] whereArgs = new String[] { Integer.toString(0) };
			db.delete(tableName, whereClause, whereArgs);
			DatabaseManager2.getInstance(helper).close();
		}

	}

	/**
	 * Returns the number of rows deleted, or 0 when the database was not open.
	 */
	public int deleteById(int id) {
		int rows = 0;
		SQLiteDatabase db = DatabaseManager2.getInstance(helper).open();
		if (db != null && db.isOpen()) {
			String whereClause = idColumn + " = ?";
			String[] whereArgs = new String[] { Integer.toString(id) };
			rows = db.delete(tableName, whereClause, whereArgs);
			DatabaseManager2.getInstance(helper).close();
		}
		return rows;
	}

	/**
	 * The key is bound as text against the id column.
	 */
	public void deleteByKey(String key) {
		SQLiteDatabase db = DatabaseManager2.getInstance(helper).open();
		if (db != null && db.isOpen()) {
			String whereClause = idColumn + " = ?";
			String[] whereArgs = new String[] { key };
			db.delete(tableName, whereClause, whereArgs);
			DatabaseManager2.getInstance(helper).close();
		}
	}

	/**
	 * Returns the number of rows changed, or 0 after any exception.
	 */
	public int update(T entity) {
		SQLiteDatabase db = null;
		int rows = 0;
		try {
			db = DatabaseManager2.getInstance(helper).open();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				putValues(entity, values, "update");
				String whereClause = idColumn + " = ?";
				// The id comes from the entity's own Id field. If that field is null, values.get
				// returns null and the call throws; non-numeric text throws as well, and both
				// cases end with 0 rows.
				int id = Integer.parseInt(values.get(idColumn).toString());
				// The id is used only in the WHERE clause, so it is removed from the SET values.
				values.remove(idColumn);
				String[] whereArgs = new String[] { Integer.toString(id) };
				rows = db.update(tableName, values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DatabaseManager2.getInstance(helper).close();
			}
		}
		return rows;
	}

	/**
	 * type is compared to "create". Any other string, such as "update", also writes the Id field.
	 */
	private void putValues(T entity, ContentValues values, String type)
			throws IllegalAccessException {
		Field[] fs = entityClass.getDeclaredFields();
		for (Field f : fs) {
			if (f.isAnnotationPresent(Column.class)) {
				Column column = f.getAnnotation(Column.class);
				f.setAccessible(true);
				Object value = f.get(entity);
				// Null fields are left out, so an update never sets a column to NULL. Every value
				// but a byte array is stored as text, which leaves typing to SQLite column affinity.
				if (value != null) {
					if ("create".equals(type) && f.isAnnotationPresent(Id.class)) {
						// do nothing
					} else if (value instanceof byte[]) {
						values.put(column.name(), (byte[]) value);
					} else {
						values.put(column.name(), value.toString());
					}
				}
			}
		}
	}

	/**
	 * Returns the _id of the first row whose column equals the value, or -1.
	 */
	public int findIdByColumn(String column, String value) {
		int result = -1;
		Cursor cursor = queryCursor(null, column + "=?",
				new String[] { value }, null, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			// The key column is always read as "_id", whatever idColumn holds.
			result = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		// releases the reference queryCursor took
		DatabaseManager2.getInstance(helper).close();
		return result;
	}

	/**
	 * Both conditions must hold. Column names are spliced into the SQL, and only the two values
	 * are bound as arguments.
	 */
	public int findIdByTwoColumns(String column_1, String value_1,
			String column_2, String value_2) {
		int result = -1;
		Cursor cursor = queryCursor(null, column_1 + "=? AND " + column_2 + "=? ",
				new String[] { value_1, value_2 }, null, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			result = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		DatabaseManager2.getInstance(helper).close();
		return result;
	}
}
