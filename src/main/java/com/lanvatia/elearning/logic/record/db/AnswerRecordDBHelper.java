/*
 * Stores answer rows and turns them back into scored papers. insert writes a whole attempt under
 * one timeStamp. The query methods load papers through OutlineDBHelper and fetch rows through
 * rows(), and lay() copies choices, recordings and scores onto the items and computes part and
 * paper scores. attempts() groups rows into StudyRecords for the history and for syncing, and
 * wrong() pages through missed choice questions joined with the question table.
 */
package com.lanvatia.elearning.logic.record.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.model.AnswerRecord;
import com.lanvatia.elearning.logic.record.model.StudyRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answer records, a row per item, an attempt's rows sharing a timeStamp; flag 0 train, 1 practice, 2 random, 3 oral. */
public class AnswerRecordDBHelper {
    public static final String TABLE_NAME = "answer_record";
    /**
     * synced starts at 0 for each new row; only markSynced sets it to 1.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER, paperSet TEXT,"
            + " catalogId INTEGER, partId INTEGER, choice TEXT, recordPath TEXT, overall INTEGER,"
            + " fluency INTEGER, integrity INTEGER, pron INTEGER, flag INTEGER, synced INTEGER DEFAULT 0)";

    private BaseDAO baseDAO = BaseDAO.getInstance();

    public boolean insert(List<AnswerRecord> records, int flag) {
        // One timestamp for the whole list is what groups these rows into an attempt for query,
        // attempts and markSynced.
        long timeStamp = System.currentTimeMillis();
        SQLiteDatabase db = baseDAO.getWritableDatabase();
        // All rows commit or none do: a failed insert throws out of the loop, endTransaction rolls
        // back, and the exception reaches the caller. An empty list commits nothing and still
        // returns true.
        db.beginTransaction();
        try {
            for (AnswerRecord r : records) {
                ContentValues v = new ContentValues();
                v.put("timeStamp", timeStamp);
                v.put("paperSet", r.getPaperSet());
                v.put("catalogId", r.getCatalogId());
                v.put("partId", r.getPartId());
                v.put("choice", r.getChoice());
                v.put("recordPath", r.getRecordPath());
                v.put("overall", r.getOverall());
                v.put("fluency", r.getFluency());
                v.put("integrity", r.getIntegrity());
                v.put("pron", r.getPron());
                v.put("flag", flag);
                db.insertOrThrow(TABLE_NAME, null, v);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** An attempt: its paper with its answers and scores. */
    public OutlineInfo query(long timeStamp, String... paperSets) {
        OutlineInfo info = new OutlineDBHelper().query(paperSets);
        // Only this attempt's rows are laid, so answers from other attempts on the same paper are
        // not mixed in.
        Map<String, ContentValues> rows = rows("timeStamp=?", String.valueOf(timeStamp));
        lay(info, rows);
        info.setTimeStamp(timeStamp);
        // Every row of an attempt was inserted with one flag, so any row gives it.
        info.setFlag(rows.values().iterator().next().getAsInteger("flag"));
        return info;
    }

    /** The attempts except oral ones, newest first. */
    public List<StudyRecord> queryStudyRecord() {
        List<StudyRecord> records = attempts("");
        for (StudyRecord r : records) {
            // The record's paperSet may be an "&"-joined list, which OutlineDBHelper.query splits
            // back into its sets; the score is recomputed from the rows on each call.
            OutlineInfo info = query(r.getTimeStamp(), r.getPaperSet());
            r.setPaperName(info.getPaperName());
            r.setScore(info.getScore());
        }
        return records;
    }

    public List<Part1Info> queryWrongFromPart1(int pageIndex) {
        return wrong(1, pageIndex);
    }

    public List<Part2Info> queryWrongFromPart2(int pageIndex) {
        // wrong(2, ...) creates Part2Info objects, so every element is a Part2Info despite the raw
        // cast.
        return (List) wrong(2, pageIndex);
    }

    /** The oral papers, each item with its latest record. */
    public List<OutlineInfo> query() {
        OutlineDBHelper helper = new OutlineDBHelper();
        // Takes oral rows from all attempts together; rows() keeps the newest per item, so each
        // oral item shows its latest recording.
        Map<String, ContentValues> rows = rows("flag=3");
        List<OutlineInfo> infos = new ArrayList<OutlineInfo>();
        for (String paperSet : helper.queryPaperSets(true)) {
            OutlineInfo info = helper.query(paperSet);
            lay(info, rows);
            infos.add(info);
        }
        return infos;
    }

    /** How many oral items have a record. */
    public int computeOralTime() {
        // Counts distinct partId values among oral rows, so recording the same item again does not
        // raise the number.
        return (int) DatabaseUtils.longForQuery(baseDAO.getReadableDatabase(),
                "SELECT COUNT(DISTINCT partId) FROM " + TABLE_NAME + " WHERE flag=3", null);
    }

    public List<StudyRecord> queryUnsyncRecord() {
        // The extra clause is appended after "flag<>3", so it must start with " AND".
        return attempts(" AND synced=0");
    }

    public void markSynced(long timeStamp) {
        ContentValues v = new ContentValues();
        v.put("synced", 1);
        // Marks every row of the attempt, which drops it from queryUnsyncRecord.
        baseDAO.update(TABLE_NAME, v, "timeStamp=?", new String[]{String.valueOf(timeStamp)});
    }

    /** Rows by catalogId/partId, the latest of an item winning. */
    private Map<String, ContentValues> rows(String where, String... args) {
        Map<String, ContentValues> rows = new HashMap<String, ContentValues>();
        // Sorting by timeStamp ascending lets later rows overwrite earlier ones under the same
        // key: an item keyed "3/7" recorded at t1 and then at t2 ends up holding the t2 row.
        Cursor c = baseDAO.query(TABLE_NAME, null, where, args, null, null, "timeStamp");
        while (c.moveToNext()) {
            ContentValues v = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, v);
            rows.put(v.getAsString("catalogId") + "/" + v.getAsString("partId"), v);
        }
        c.close();
        return rows;
    }

    /** Lays the rows on the items; scores: choices right x 100 / all, spoken mean overall, whole mean of parts. */
    private void lay(OutlineInfo info, Map<String, ContentValues> rows) {
        int total = 0;
        for (CatalogInfo catalog : info.getCatalogInfos()) {
            Object obj = catalog.getPartObj();
            int sum = 0;
            int count = 0;
            for (Object part : obj instanceof List ? (List<?>) obj : Collections.singletonList(obj)) {
                // a part-4 question is a Part3Info too
                long id = part instanceof Part1Info ? ((Part1Info) part).get_id() : part instanceof Part3Info
                        ? ((Part3Info) part).get_id() : ((Part5Info) part).get_id();
                ContentValues v = rows.get(catalog.get_id() + "/" + id);
                String path = v == null ? null : v.getAsString("recordPath");
                // Every choice item counts, answered or not: 3 right out of 4 gives sum 300, count
                // 4 and a score of 75.
                if (part instanceof Part1Info) {
                    Part1Info p = (Part1Info) part;
                    p.setChooseAnswer(v == null ? null : v.getAsString("choice"));
                    sum += p.getRightAnswer().equals(p.getChooseAnswer()) ? 100 : 0;
                    count++;
                } else if (!TextUtils.isEmpty(path)) {
                    AIResult ai = new AIResult();
                    ai.setOverall(v.getAsInteger("overall"));
                    ai.setFluency(v.getAsInteger("fluency"));
                    ai.setIntegrity(v.getAsInteger("integrity"));
                    ai.setPron(v.getAsInteger("pron"));
                    if (part instanceof Part3Info) {
                        ((Part3Info) part).setRecordPath(path);
                        ((Part3Info) part).setAiResult(ai);
                    } else {
                        ((Part5Info) part).setRecordPath(path);
                        ((Part5Info) part).setAiResult(ai);
                    }
                    sum += ai.getOverall();
                    count++;
                }
            }
            // Uses integer division; a part with nothing counted scores 0.
            catalog.setScore(count == 0 ? 0 : sum / count);
            total += catalog.getScore();
        }
        // The paper score weights every catalog equally and truncates: part scores 75, 70, 0, 90
        // and 61 give 296/5 = 59.
        info.setScore(total / info.getCatalogInfos().size());
    }

    /** Non-oral attempts, newest first; a random paper's set: its five sets in catalog order joined by "&". */
    private List<StudyRecord> attempts(String where) {
        List<StudyRecord> records = new ArrayList<StudyRecord>();
        // Grouping by timeStamp and catalogId gives one row per catalog of an attempt, and
        // ordering by MIN(_id) keeps those catalogs in insertion order within each attempt.
        Cursor c = baseDAO.rawQuery("SELECT timeStamp, flag, paperSet FROM " + TABLE_NAME + " WHERE flag<>3" + where
                + " GROUP BY timeStamp, catalogId ORDER BY timeStamp DESC, MIN(_id)", null);
        StudyRecord r = null;
        while (c.moveToNext()) {
            // A new timeStamp starts a new StudyRecord. For a random attempt (flag 2), each
            // further catalog appends its set, so catalogs from A, B, A, C, D yield "A&B&A&C&D".
            if (r == null || r.getTimeStamp() != c.getLong(0)) {
                r = new StudyRecord();
                r.setTimeStamp(c.getLong(0));
                r.setFlag(c.getInt(1));
                r.setPaperSet(c.getString(2));
                records.add(r);
            } else if (r.getFlag() == 2) {
                r.setPaperSet(r.getPaperSet() + "&" + c.getString(2));
            }
        }
        c.close();
        return records;
    }

    /** A page (10) of the wrong or unanswered choices of part 1 or 2, newest first. */
    private List<Part1Info> wrong(int part, int pageIndex) {
        List<Part1Info> infos = new ArrayList<Part1Info>();
        // IFNULL treats a missing choice as "", so unanswered items count as wrong; part comes
        // from the joined question row. The offset is pageIndex*10: page 0 returns rows 1 to 10,
        // and page 2 returns rows 21 to 30.
        Cursor c = baseDAO.rawQuery("SELECT q._id, text, a, b, c, answer, IFNULL(choice, '') FROM " + TABLE_NAME
                + " r JOIN question q ON q._id=partId WHERE part=? AND IFNULL(choice, '')<>answer"
                + " ORDER BY timeStamp DESC, r._id LIMIT 10 OFFSET ?", new String[]{"" + part, "" + pageIndex * 10});
        while (c.moveToNext()) {
            Part1Info info = part == 1 ? new Part1Info() : new Part2Info();
            info.set_id(c.getLong(0));
            info.setProblemtext(c.getString(1));
            info.setAnswer1(c.getString(2));
            info.setAnswer2(c.getString(3));
            info.setAnswer3(c.getString(4));
            info.setRightAnswer(c.getString(5));
            info.setChooseAnswer(c.getString(6));
            infos.add(info);
        }
        c.close();
        return infos;
    }
}
