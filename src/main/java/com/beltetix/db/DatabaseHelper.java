/*
 * Supplies a fixed database file name, schema version and entity class list to SmartDBHelper
 * through its constructor.
 */
package com.beltetix.db;

import android.content.Context;

import com.beltetix.bean.RingInfo;
import com.beltetix.bean.UserInfo;

import lib.frame.module.db.dao.SmartDBHelper;

public class DatabaseHelper extends SmartDBHelper {
    
	private static final String DATABASE_NAME = "V1DB.db";
	
	// 表版本号
	private static final int DATABASE_VERSION = 4;
	
	// Class<?>[] 存放实体类
	private final static Class<?>[] ENTITY_CLASSES = { UserInfo.class, RingInfo.class };
	
	public DatabaseHelper(Context context) {
		// Every instance gets the same version and entity array, since both are static constants.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, ENTITY_CLASSES);
	}
}
