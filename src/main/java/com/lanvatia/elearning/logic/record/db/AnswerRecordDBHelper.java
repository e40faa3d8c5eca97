package com.lanvatia.elearning.logic.record.db;

import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.model.AnswerRecord;
import com.lanvatia.elearning.logic.record.model.StudyRecord;

import java.util.List;
// SKELETON: to be written
public class AnswerRecordDBHelper {
    public static final String TABLE_NAME = "answer_record";
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER, paperSet TEXT,"
            + " catalogId INTEGER, partId INTEGER, choice TEXT, recordPath TEXT, overall INTEGER,"
            + " fluency INTEGER, integrity INTEGER, pron INTEGER, flag INTEGER, synced INTEGER DEFAULT 0)";

    public boolean insert(List<AnswerRecord> records, int flag) { return false; }
    public OutlineInfo query(long timeStamp, String... paperSets) { return null; }
    public List<StudyRecord> queryStudyRecord() { return null; }
    public Object queryWrongFromPart1(int pageIndex) { return null; }
    public Object queryWrongFromPart2(int pageIndex) { return null; }
    public List<OutlineInfo> query() { return null; }
    public int computeOralTime() { return 0; }
    public List<StudyRecord> queryUnsyncRecord() { return null; }
}
