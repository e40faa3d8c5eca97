package com.lanvatia.elearning.logic.paper.db;

import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper's catalogs (one per part) and their questions. Parts 1, 2 and 4 hold a list of
 * questions, parts 3 and 5 a single one.
 */
public class CatalogDBHelper {
    public static final String TABLE_NAME = "catalog";
    public static final String QUESTION_TABLE_NAME = "question";
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, paperSet TEXT, part INTEGER,"
            + " questionTitle TEXT, questionDesc TEXT, audio TEXT)";
    /** answer: the right choice in parts 1 and 2, the model answer in part 5. */
    public static final String QUESTION_CREATE_SQL = "CREATE TABLE " + QUESTION_TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, catalogId INTEGER, paperSet TEXT, part INTEGER,"
            + " text TEXT, a TEXT, b TEXT, c TEXT, answer TEXT, reference TEXT)";

    private BaseDAO baseDAO = BaseDAO.getInstance();

    /** How many oral items (reading and topic) are imported. */
    public int computeOralCount() {
        Cursor cursor = baseDAO.rawQuery("SELECT COUNT(*) FROM " + QUESTION_TABLE_NAME
                + " WHERE paperSet LIKE 'Oral-%'", null);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<CatalogInfo> query(String paperSet) {
        List<CatalogInfo> catalogs = new ArrayList<CatalogInfo>();
        Cursor cursor = baseDAO.query(TABLE_NAME, null, "paperSet=?", new String[]{paperSet},
                null, null, "part, _id");
        try {
            while (cursor.moveToNext()) {
                CatalogInfo info = new CatalogInfo();
                info.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                info.setQuestionTitle(cursor.getString(cursor.getColumnIndex("questionTitle")));
                info.setQuestionDesc(cursor.getString(cursor.getColumnIndex("questionDesc")));
                info.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                int part = cursor.getInt(cursor.getColumnIndex("part"));
                List<Object> parts = queryParts(info.get_id(), part);
                info.setPartObj(part == 3 || part == 5 ? (parts.isEmpty() ? null : parts.get(0)) : parts);
                catalogs.add(info);
            }
        } finally {
            cursor.close();
        }
        return catalogs;
    }

    private List<Object> queryParts(long catalogId, int part) {
        List<Object> parts = new ArrayList<Object>();
        Cursor c = baseDAO.query(QUESTION_TABLE_NAME, null, "catalogId=?",
                new String[]{String.valueOf(catalogId)}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex("_id"));
                String text = c.getString(c.getColumnIndex("text"));
                String answer = c.getString(c.getColumnIndex("answer"));
                String reference = c.getString(c.getColumnIndex("reference"));
                if (part == 1 || part == 2) {
                    Part1Info info = part == 1 ? new Part1Info() : new Part2Info();
                    info.set_id(id);
                    info.setProblemtext(text);
                    info.setAnswer1(c.getString(c.getColumnIndex("a")));
                    info.setAnswer2(c.getString(c.getColumnIndex("b")));
                    info.setAnswer3(c.getString(c.getColumnIndex("c")));
                    info.setRightAnswer(answer);
                    parts.add(info);
                } else if (part == 3) {
                    Part3Info info = new Part3Info();
                    info.set_id(id);
                    info.setText(text);
                    parts.add(info);
                } else if (part == 4) {
                    Part4Info info = new Part4Info();
                    info.set_id(id);
                    info.setText(text);
                    info.setReferenceAnswer(reference);
                    parts.add(info);
                } else {
                    Part5Info info = new Part5Info();
                    info.set_id(id);
                    info.setBackgroundText(text);
                    info.setReferenceAnswer(reference);
                    info.setAnswerText(answer);
                    parts.add(info);
                }
            }
        } finally {
            c.close();
        }
        return parts;
    }
}
