/*
 * Configures the app's SQLite helper: one database file, schema version 19 and the UserInfo and
 * RingInfo entity classes, all passed to the SmartDBHelper base.
 */
package com.beltetix.db;

import android.content.Context;

import com.beltetix.bean.RingInfo;
import com.beltetix.bean.UserInfo;

import lib.frame.module.db.dao.SmartDBHelper;

public class AppDbHelper extends SmartDBHelper{

	private final static int version = 19;
	private final static String databaseName = "V2DB.db";
	
	private static final Class[] CLAZZ = {
		UserInfo.class,RingInfo.class
	};
	
	public AppDbHelper(Context context) {
		super(context, databaseName, null, version, CLAZZ);
	}
}
