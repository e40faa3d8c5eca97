package com.lanvatia.elearning.logic.paper.db;

import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;

import java.util.ArrayList;
import java.util.List;

/** The imported papers: one row per paper set. */
public class OutlineDBHelper {
    public static final String TABLE_NAME = "outline";
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(paperSet TEXT PRIMARY KEY, paperName TEXT)";

    private BaseDAO baseDAO = BaseDAO.getInstance();

    public boolean isExistId(String paperSet) {
        Cursor cursor = baseDAO.query(TABLE_NAME, new String[]{"paperSet"}, "paperSet=?",
                new String[]{paperSet}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** The imported paper sets, the oral ones ("Oral-...") or the others, in order. */
    public List<String> queryPaperSets(boolean oral) {
        List<String> sets = new ArrayList<String>();
        Cursor cursor = baseDAO.query(TABLE_NAME, new String[]{"paperSet"},
                (oral ? "" : "NOT ") + "paperSet LIKE 'Oral-%'", null, null, null, "paperSet");
        try {
            while (cursor.moveToNext()) {
                sets.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return sets;
    }

    /** The whole paper of one set, its catalogs and their questions; null when not imported. */
    public OutlineInfo query(String paperSet) {
        Cursor cursor = baseDAO.query(TABLE_NAME, new String[]{"paperName"}, "paperSet=?",
                new String[]{paperSet}, null, null, null);
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            OutlineInfo info = new OutlineInfo();
            info.setPaperSet(paperSet);
            info.setPaperName(cursor.getString(0));
            info.setDownload(true);
            info.setCatalogInfos(new CatalogDBHelper().query(paperSet));
            return info;
        } finally {
            cursor.close();
        }
    }
}
