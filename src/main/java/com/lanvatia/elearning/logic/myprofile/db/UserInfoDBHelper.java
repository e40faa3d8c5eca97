/*
 * Keeps UserInfo records in the SQLite table user_info through the shared BaseDAO. The column
 * constants tie together the CREATE statement, the writes and the reads. insert acts as an upsert
 * keyed on id: isExist decides between an update and an insert, and both paths stamp lastLoginTime
 * with the current time. query reads the row for an id. findBylastTime reads the row with the
 * newest lastLoginTime. Both map every column into a new UserInfo and close their cursor in
 * finally.
 */
package com.lanvatia.elearning.logic.myprofile.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

public class UserInfoDBHelper {
	public static final String TABLE_NAME = "user_info";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_USER_NAME = "userName";
	private static final String COLUMN_TEL = "tel";
	private static final String COLUMN_SEX = "sex";
	private static final String COLUMN_SCHOOL_NAME = "schoolName";
	private static final String COLUMN_PAYMENT_TYPE = "paymentType";
	private static final String COLUMN_PASSWORD = "password";
	private static final String COLUMN_TEL_ADDRESS = "telAddress";
	private static final String COLUMN_REMEBER_PASSWORD_KEY = "remeberKey";
	private static final String COLUMN_LOGIN_LASTTIME = "lastLoginTime";

	/**
	 * The id column has no key or unique constraint, so one row per id depends on insert checking
	 * isExist first. SQLite gives the LONG type name NUMERIC affinity, so the millisecond
	 * timestamps are stored as integers.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " TEXT," + COLUMN_USER_NAME + " TEXT,"
			+ COLUMN_TEL + " TEXT," + COLUMN_SEX + " INTEGER,"
			+ COLUMN_SCHOOL_NAME + " TEXT," + COLUMN_PAYMENT_TYPE
			+ " INTEGER," + COLUMN_PASSWORD + " TEXT," + COLUMN_TEL_ADDRESS
			+ " TEXT," + COLUMN_REMEBER_PASSWORD_KEY + " TEXT,"
			+ COLUMN_LOGIN_LASTTIME + " LONG)";

	/**
	 * Shared DAO singleton, fetched once per helper instance.
	 */
	private BaseDAO baseDAO;

	public UserInfoDBHelper() {
		this.baseDAO = BaseDAO.getInstance();
	}

	public void insert(UserInfo userInfo) {
		// 存在则更新
		if (isExist(userInfo.getId())) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_USER_NAME, userInfo.getUserName());
			values.put(COLUMN_TEL, userInfo.getTel());
			values.put(COLUMN_SEX, userInfo.getSex());
			values.put(COLUMN_SCHOOL_NAME, userInfo.getSchoolName());
			values.put(COLUMN_PAYMENT_TYPE, userInfo.getPaymentType());
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			values.put(COLUMN_TEL_ADDRESS, userInfo.getTelAddress());
			values.put(COLUMN_REMEBER_PASSWORD_KEY, userInfo.getRemeberPasKey());
			// Refreshing this time on every save makes the saved user the one findBylastTime
			// returns next.
			values.put(COLUMN_LOGIN_LASTTIME, System.currentTimeMillis());
			// Updates every row whose id matches, so any duplicate rows are all rewritten
			// together.
			baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=?",
					new String[] { userInfo.getId() });
		} else {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, userInfo.getId());
			values.put(COLUMN_USER_NAME, userInfo.getUserName());
			values.put(COLUMN_TEL, userInfo.getTel());
			values.put(COLUMN_SEX, userInfo.getSex());
			values.put(COLUMN_SCHOOL_NAME, userInfo.getSchoolName());
			values.put(COLUMN_PAYMENT_TYPE, userInfo.getPaymentType());
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			values.put(COLUMN_TEL_ADDRESS, userInfo.getTelAddress());
			values.put(COLUMN_REMEBER_PASSWORD_KEY, userInfo.getRemeberPasKey());
			values.put(COLUMN_LOGIN_LASTTIME, System.currentTimeMillis());

			// The insert branch also writes id, since no row exists yet.
			baseDAO.insert(TABLE_NAME, values);
		}
	}

	/**
	 * Changes only the paymentType column of the rows with this id, leaving all other fields as
	 * they were.
	 */
	public void updatePayStatus(String id, int orderStatus) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PAYMENT_TYPE, orderStatus);
		baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=?",
				new String[] { id });
	}

	/**
	 * Returns null when no row has the id.
	 */
	public UserInfo query(String id) {
		Cursor cursor = null;
		UserInfo userInfo = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, null, COLUMN_ID + "=?",
					new String[] { id }, null, null, null);
			// Only the first matching row is read. Passing null as the projection selects all
			// columns, so every getColumnIndex below finds its column.
			if (cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.setId(cursor.getString(cursor
						.getColumnIndex(COLUMN_ID)));
				userInfo.setUserName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_NAME)));
				userInfo.setTel(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEL)));
				userInfo.setSex(cursor.getInt(cursor
						.getColumnIndex(COLUMN_SEX)));
				userInfo.setSchoolName(cursor.getString(cursor
						.getColumnIndex(COLUMN_SCHOOL_NAME)));
				userInfo.setPaymentType(cursor.getInt(cursor
						.getColumnIndex(COLUMN_PAYMENT_TYPE)));
				userInfo.setPassword(cursor.getString(cursor
						.getColumnIndex(COLUMN_PASSWORD)));
				userInfo.setTelAddress(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEL_ADDRESS)));
				userInfo.setRemeberPasKey(cursor.getString(cursor
						.getColumnIndex(COLUMN_REMEBER_PASSWORD_KEY)));
				userInfo.setLastLoginTime(cursor.getLong(cursor
						.getColumnIndex(COLUMN_LOGIN_LASTTIME)));
			}
		}

		finally {
			if (cursor != null)
				cursor.close();
		}

		return userInfo;
	}

	public UserInfo findBylastTime() {
		Cursor cursor = null;
		UserInfo userInfo = null;
		try {
			// LIMIT 0,1 means offset 0 and count 1. With DESC ordering, this yields the newest
			// login, and in SQLite rows with a NULL time sort after all others.
			cursor = baseDAO.rawQuery("SELECT * FROM " + TABLE_NAME
					+ " ORDER BY " + COLUMN_LOGIN_LASTTIME + " DESC LIMIT 0,1",
					null);
			// Returns null when the table is empty.
			if (cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.setId(cursor.getString(cursor
						.getColumnIndex(COLUMN_ID)));
				userInfo.setUserName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_NAME)));
				userInfo.setTel(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEL)));
				userInfo.setSex(cursor.getInt(cursor
						.getColumnIndex(COLUMN_SEX)));
				userInfo.setSchoolName(cursor.getString(cursor
						.getColumnIndex(COLUMN_SCHOOL_NAME)));
				userInfo.setPaymentType(cursor.getInt(cursor
						.getColumnIndex(COLUMN_PAYMENT_TYPE)));
				userInfo.setPassword(cursor.getString(cursor
						.getColumnIndex(COLUMN_PASSWORD)));
				userInfo.setTelAddress(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEL_ADDRESS)));
				userInfo.setRemeberPasKey(cursor.getString(cursor
						.getColumnIndex(COLUMN_REMEBER_PASSWORD_KEY)));
				userInfo.setLastLoginTime(cursor.getLong(cursor
						.getColumnIndex(COLUMN_LOGIN_LASTTIME)));
			}
		}

		finally {
			if (cursor != null)
				cursor.close();
		}

		return userInfo;
	}

	private boolean isExist(String id) {
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_ID },
					COLUMN_ID + "=?", new String[] { id }, null, null, null);
			// A count above zero means at least one row with the id, and duplicates count too.
			return cursor.getCount() > 0;
		} finally {
			// If the query itself throws, cursor is still null, which is why it is checked before
			// closing.
			if (cursor != null)
				cursor.close();
		}
	}
}
