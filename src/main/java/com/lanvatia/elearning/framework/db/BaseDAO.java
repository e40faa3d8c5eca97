package com.lanvatia.elearning.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;

/** The app's one SQLite database, holding every table the DB helpers define. */
public class BaseDAO extends SQLiteOpenHelper {

    private static BaseDAO instance;
    private final Context context;

    private BaseDAO(Context context) {
        super(context, "elearning.db", null, 1);
        this.context = context;
    }

    public static synchronized BaseDAO getInstance() {
        AppDroid app = AppDroid.getInstance();
        if (instance == null || instance.context != app) {
            instance = new BaseDAO(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserInfoDBHelper.TABLE_CREATE_SQL);
        db.execSQL(OutlineDBHelper.TABLE_CREATE_SQL);
        db.execSQL(CatalogDBHelper.TABLE_CREATE_SQL);
        db.execSQL(CatalogDBHelper.QUESTION_CREATE_SQL);
        db.execSQL(AnswerRecordDBHelper.TABLE_CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
