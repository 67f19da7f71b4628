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

public class TableDao<T> {
	
	private SQLiteOpenHelper helper;
	
	private Class<T> entityClass;
	
	private String tableName, idColumn;
	
	private String tag = "V1DAO";
	
	private void log(Object info){
		if(App.DEBUG)Log.i(tag, tag+"   "+info);
	}
	
	private DatabaseManager manager;
	
	@SuppressWarnings("unchecked")
	public TableDao(SQLiteOpenHelper helper){
		this.helper = helper;
		// T is read from the subclass's generic superclass. A plain new TableDao<X>(...) has no
		// ParameterizedType there, so this cast throws.
		entityClass = (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass())
                         .getActualTypeArguments()[0];
		if(entityClass.isAnnotationPresent(Table.class)){
			// Without @Table, tableName stays null.
			tableName = entityClass.getAnnotation(Table.class).name();
		}
		Field[] fs = entityClass.getDeclaredFields();
		for(Field f : fs) {
			Column column = f.getAnnotation(Column.class);
			if(f.isAnnotationPresent(Id.class)){
				// The @Id field must also carry @Column, or column is null here and this line
				// throws.
				idColumn = column.name();
			} else if(f.isAnnotationPresent(Column.class)){
			}
		}
	}
	public SQLiteOpenHelper getHelper() {
		return helper;
	}
	
	public SQLiteDatabase getDatabase() {
	    // getInstance is static, so the call does not dereference the manager field. Each call
	    // raises the shared open count; pair it with one close() on the manager.
	    return manager.getInstance(helper).open();
	}
	
	// 根据Id查
	public T findById(int id) {
		// An empty result and a swallowed query error both give null.
		List<T> list = findList(null, idColumn + " = ?", new String[] { Integer.toString(id) }, null, null, null, null);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}
	
	
	
	// 根据查询语句查询
		public List<T> queryRaw(String sql,String[] args) {
			List<T> list = new ArrayList<T>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database =  manager.getInstance(helper).open();
				if (database != null && database.isOpen()) {

					cursor = database.rawQuery(sql, args);
					populateList(list, cursor);
				}
			} catch(Exception e) {
				// Errors are only logged; the list may hold the rows read before the failure.
				Log.i("dbkey", "数据库查询错误 : "+e.toString());
			} finally {
				// Closing the cursor ensures that its memory is released
				// and won't result in memory leaks
				if (cursor != null) {
					cursor.close();
				}
				// Closing only decrements the shared open count; the database itself closes when
				// the count reaches zero.
				if (database != null) {
					// When we're done with the database, it needs to be closed to avoid memory leaks
					manager.getInstance(helper).close();
				}
			}
			return list;
		}
		
	// 查出所有
	public List<T> findAll(){
		return findList(null, null, null, null, null, null, null);
	}
	
	public Cursor queryAll(){
		return query(null, null, null, null, null, null, null);
	}
	// 获取游标
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = manager.getInstance(helper).open();
			if(db != null && db.isOpen()) {
				// The caller owns the returned cursor and must close it. It is null when the
				// database is not open or the query throws.
				cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			}
		} catch(Exception e) {
		}
		return cursor;
	}
	
	
	// 根据列进行查询
		public List<T> findList(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
				String orderBy, String limit) {

			List<T> list = new ArrayList<T>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database =  manager.getInstance(helper).open();
				if (database != null && database.isOpen()) {

					// A narrowed columns list must still include every @Column name, since
					// populateList reads them all.
					cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
					populateList(list, cursor);
				}
			} catch(Exception e) {
				log("数据库查找失败 -- " + e.toString());
			} finally {
				// Closing the cursor ensures that its memory is released
				// and won't result in memory leaks
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					// When we're done with the database, it needs to be closed to avoid memory leaks
					manager.getInstance(helper).close();
				}
			}
			return list;
		}
		
		@SuppressWarnings("unchecked")
		private void populateList(List list, Cursor cursor) throws IllegalAccessException,
				InstantiationException {

			// Creates an instance of the entity class for each row and
			// populates the attributes according to each column
			while(cursor.moveToNext()) {
				// T needs an accessible no-argument constructor.
				T entity = entityClass.newInstance();
				for(Field f : entityClass.getDeclaredFields()) {
					// Fields whose type matches no branch below, such as boolean, keep their
					// default value.
					if(f.isAnnotationPresent(Column.class)) {
						Column column = f.getAnnotation(Column.class);
						f.setAccessible(true);

						// Mapping Database types to Java types
						Class<?> type = f.getType();
						if(Integer.TYPE == type || Integer.class == type) {
							// getColumnIndex gives -1 for a column missing from the result set.
							// Reading index -1 throws, which ends the whole list.
							f.set(entity, 
								cursor.getInt(cursor.getColumnIndex(column.name())));
						} else if(String.class == type) {
							f.set(entity, 
								cursor.getString(cursor.getColumnIndex(column.name())));
						} else if(Long.TYPE == type || Long.class == type) {
							f.set(entity,
								cursor.getLong(cursor.getColumnIndex(column.name())));
						} else if(Float.TYPE == type || Float.class == type) {
							f.set(entity, 
								cursor.getFloat(cursor.getColumnIndex(column.name())));
						} else if(Short.TYPE == type || Short.class == type) {
							f.set(entity, 
								cursor.getShort(cursor.getColumnIndex(column.name())));
						} else if(Double.TYPE == type || Double.class == type) {
							f.set(entity, 
									cursor.getDouble(cursor.getColumnIndex(column.name())));
						} else if(byte[].class == type) {
							f.set(entity, 
								cursor.getBlob(cursor.getColumnIndex(column.name())));
						} else if(Character.TYPE == type) {
							String text;
							if((text = cursor.getString(cursor.getColumnIndex(column.name()))) != null && 
									text.length() > 0) {
								// A null or empty text value leaves the char field unchanged.
								f.set(entity, text.charAt(0));
							}
						}
					}
				}
				list.add(entity);
			}
		}
	
	// 单条插入
	public long  insert(T entity) {
		// Stays 0 when the database is not open or an exception is caught. SQLite itself returns
		// -1 when the row is rejected.
		long insertId=0;
		SQLiteDatabase database = null;
		try {
			database =  manager.getInstance(helper).open();
 			 
			if (database != null && database.isOpen()) {

				// Create the ContentValues containing the fields and values to insert into the database
				ContentValues values = new ContentValues();
				fillValues(entity, values, "create");

				// The method insert on SQLiteDatabase returns the row ID of the new row, or -1 if no row is created
				insertId= database.insert(tableName, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// We make sure the database is closed after
			if (database != null) {
				manager.getInstance(helper).close();
			}
		}
		return insertId;

	}

	// 批量模式插入
	public List<Long> insertAll(int inverted,List<T> entities) {
		List<Long> list=new ArrayList<Long>();
		SQLiteDatabase database = manager.getInstance(helper).open();
		 if (database != null && database.isOpen()) { 
			database.beginTransaction();  //手动设置开始事务 
			try {    
				// inverted == 0 inserts in list order; any other value inserts from the last entity
				// back to the first.
				if(inverted==0){
					//正向操作应该这样写
					for (int i = 0; i < entities.size(); i++) {
						ContentValues values = new ContentValues();
						fillValues(entities.get(i), values, "create");
						if(!database.isOpen())
						    database = manager.getInstance(helper).open();

						long  id= database.insert(tableName, null, values);
						list.add(id);
					}
		     	}else{//反向操作应该这样写
					for (int i = entities.size()-1; i >= 0; i--) {
						ContentValues values = new ContentValues();
						fillValues(entities.get(i), values, "create");
                        if(!database.isOpen())
                            database = manager.getInstance(helper).open();
						long  id= database.insert(tableName, null, values);
						list.add(id);
					}
				   // Restores list order so the ids line up with the entities. Inserting [a,b,c]
				   // as c,b,a gives ids [5,6,7], reversed to [7,6,5], so a got 7.
				   Collections.reverse(list);
				}
		    } catch (IllegalAccessException e) {    
			   e.printStackTrace();    
		    } finally {
				// Also reached after any exception, so rows inserted before it are committed and
				// the database is released.
				database.setTransactionSuccessful(); 
				database.endTransaction();
				manager.getInstance(helper).close();
		    }
		 }
      
		return list;
	}

	// 删除所有
	public void  deleteAll(){
		SQLiteDatabase database = manager.getInstance(helper).open();
		if (database != null && database.isOpen()) {
			// Only rows with id >= 0 are deleted; rows with a negative id stay.
			String whereClause = idColumn + " >= ?";
			String[] whereArgs = new String[] { Integer.toString(0) };
			 database.delete(tableName, whereClause, whereArgs);
			manager.getInstance(helper).close();
		}
	}
	
	// 根据id删除
	public int deleteById(int id) {
		int count=0;
		SQLiteDatabase database = manager.getInstance(helper).open();
		if (database != null && database.isOpen()) {
			String whereClause = idColumn + " = ?";
			String[] whereArgs = new String[] { Integer.toString(id) };
			count= database.delete(tableName, whereClause, whereArgs);
			manager.getInstance(helper).close();
		}
		return count;
	}
	
	public void deleteByStringId(String id) {
		SQLiteDatabase database = manager.getInstance(helper).open();
		if (database != null && database.isOpen()) {
			String whereClause = idColumn + " = ?";
			String[] whereArgs = new String[] { id };
			 database.delete(tableName, whereClause, whereArgs);
			manager.getInstance(helper).close();
		}
	}
	
	// 根据传过来的id修改
	public int update(T entity) {
		int count=0;
		SQLiteDatabase database = null;
		try {
			database =  manager.getInstance(helper).open();
			if (database.isOpen()) {

				// Create the ContentValues containing the fields and values to update in the database
				ContentValues values = new ContentValues();
				fillValues(entity, values, "update");

				String whereClause = idColumn + " = ?";
				 // The entity's id must be non-null and parse as an int. Otherwise the exception
				 // is caught and 0 is returned.
				 int  id=Integer.parseInt(values.get(idColumn).toString());
				// The id goes only into the WHERE clause and is not written back as a column.
				values.remove(idColumn);
				String[] whereArgs = new String[] { Integer.toString(id) };
				count= database.update(tableName, values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// We make sure the database is closed after
			if (database != null) {
				manager.getInstance(helper).close();
			}
		}
		return count;
	}

	
	private void fillValues(T entity, ContentValues values, String optionsType) throws IllegalAccessException {
		// Scanning the Entity fields and populate the ContentValues according to the annotations
		for(Field f : entityClass.getDeclaredFields()) {
			if(f.isAnnotationPresent(Column.class)) {
				Column column = f.getAnnotation(Column.class);
				f.setAccessible(true);

				Object value = f.get(entity);
				// Null fields are left out, so an update keeps their stored values and an insert
				// leaves them to the column default.
				if(value != null) {
					// The id column is skipped on create
					if("create".equals(optionsType) && f.isAnnotationPresent(Id.class)) {
						continue;
					} else if (value instanceof byte[]) {
						values.put(column.name(), (byte[]) value);
					} else {
						// Every other value is sent as text; the column's type affinity in SQLite
						// decides the stored type.
						values.put(column.name(), value.toString());
					}
				}
			}
		}
	}
    
	//判断 指定列的值是否存在
	public int findIdByColumn(String columName,String data){
		// Only the value is bound; columName goes straight into the SQL text. The method returns
		// "_id" of the first match (not idColumn), or -1 when none matches.
		Cursor cursor = query(null, columName+"=?", new String[]{data}, null, null, null, null);
		int id=-1;   //数据不存在
		if(cursor != null && cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));  //数据存在
		   }
		if(cursor != null) {
			cursor.close();
		} 
		// releases the open count query took
		manager.getInstance(helper).close();
		return id;
	}
	
	//判断 指定2列的值是否存在
	public int findIdByColumns(String columName,String data,String columName1,String data1){
		// Same as findIdByColumn, but both conditions must hold.
		Cursor cursor = query(null, columName+"=? AND "+columName1+"=? ", new String[]{data,data1}, null, null, null, null);
		int id=-1;   //数据不存在
		if(cursor != null && cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));  //数据存在
		   }
		if(cursor != null) {
			cursor.close();
		} 
		manager.getInstance(helper).close();
		return id;
	}
}
