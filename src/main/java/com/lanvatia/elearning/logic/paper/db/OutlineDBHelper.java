/*
 * Keeps one row per imported paper set and builds OutlineInfo papers from it. A single set gives
 * its own name and its catalogs, read through CatalogDBHelper. Several sets give a combined paper
 * that takes one catalog from each. queryPaperSets lists the sets on either side of the "Oral-"
 * prefix.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;

import java.util.ArrayList;
import java.util.List;

/** The imported papers: one row per paper set. */
public class OutlineDBHelper {
    public static final String TABLE_NAME = "outline";
    /**
     * paperSet is the primary key, so a set has at most one row; QuestionParser deletes that row
     * before it reimports the set.
     */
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
        // For oral false the clause reads "NOT paperSet LIKE 'Oral-%'", and for true only the
        // LIKE; results are sorted by paperSet.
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

    /**
     * A paper: the whole paper of one set, or for five sets (or "a&b&c&d&e") a random paper whose
     * part i comes from set i. Null when a set is not imported.
     */
    public OutlineInfo query(String... paperSets) {
        // One argument holding "&" is split first, so "A&B&C&D&E" and five separate arguments take
        // the same path.
        if (paperSets.length == 1 && paperSets[0].contains("&")) {
            paperSets = paperSets[0].split("&");
        }
        if (paperSets.length == 1) {
            return queryPaper(paperSets[0]);
        }
        List<CatalogInfo> catalogs = new ArrayList<CatalogInfo>();
        for (int i = 0; i < paperSets.length; i++) {
            OutlineInfo paper = queryPaper(paperSets[i]);
            // Set i supplies its catalog at index i: for A,B,C,D,E that is A's first catalog, B's
            // second and so on up to E's fifth. A missing set, or one with too few catalogs, makes
            // the whole result null. A repeated set is re-read at each position.
            if (paper == null || paper.getCatalogInfos().size() <= i) {
                return null;
            }
            catalogs.add(paper.getCatalogInfos().get(i));
        }
        OutlineInfo info = new OutlineInfo();
        // This "&" form matches the paperSet that AnswerRecordDBHelper.attempts rebuilds for
        // random attempts.
        info.setPaperSet(TextUtils.join("&", paperSets));
        info.setPaperName("随机组卷");
        info.setDownload(true);
        info.setCatalogInfos(catalogs);
        return info;
    }

    private OutlineInfo queryPaper(String paperSet) {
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
