/*
 * Runs the answer-record queries in the background. The task id given to a constructor picks which
 * AnswerRecordDBHelper or CatalogDBHelper call doInBackground makes. The constructor that was used
 * supplies that call's arguments. The result, whether a list, a percentage or an outline, is
 * returned as a plain Object, and an id the switch does not handle yields null.
 */
package com.lanvatia.elearning.logic.record.logic;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;
import com.lanvatia.elearning.logic.record.model.StudyRecord;

import java.util.ArrayList;
import java.util.List;

public class QueryTask extends Task {
    /**
     * Read only by the two wrong-answer queries; it stays 0 when another constructor is used.
     */
    private int pageIndex;
    /**
     * timeStamp and paperSets are set only by the first constructor and read only by the
     * queryRecord case; otherwise they stay 0 and null.
     */
    private long timeStamp;
    private String[] paperSets;

    public QueryTask(int taskId, Object subscriber, long timeStamp, String... paperSets) {
        super(taskId, subscriber);
        this.paperSets = paperSets;
        this.timeStamp = timeStamp;
    }

    public QueryTask(int taskId, Object subscriber) {
        super(taskId, subscriber);
    }

    public QueryTask(int taskId, Object subscriber, int pageIndex) {
        super(taskId, subscriber);
        this.pageIndex = pageIndex;
    }

    @Override
    public Object doInBackground() {
        Object obj = null;
        switch (mTaskId) {
            case R.id.queryRecord:
                obj = new AnswerRecordDBHelper().query(timeStamp, paperSets);
                break;
            case R.id.queryStudyRecord:
                obj = new AnswerRecordDBHelper().queryStudyRecord();
                break;
            case R.id.queryWrongPart1:
                obj = new AnswerRecordDBHelper().queryWrongFromPart1(pageIndex);
                break;
            case R.id.queryWrongPart2:
                obj = new AnswerRecordDBHelper().queryWrongFromPart2(pageIndex);
                break;
            case R.id.queryOral:
                obj = new AnswerRecordDBHelper().query();
                break;
            case R.id.queryOralLearnPercent:
                int currtotalOralWordCount = new AnswerRecordDBHelper().computeOralTime();
                int totalOralWordCount = new CatalogDBHelper().computeOralCount();
                // Integer percent, truncated: 37 done out of 120 gives 3700 / 120 = 30. A zero
                // total returns 0 instead of dividing by zero and throwing ArithmeticException.
                if(totalOralWordCount == 0){
                    obj = 0;
                } else{
                    obj = currtotalOralWordCount * 100 / totalOralWordCount;
                }

                break;
            case R.id.queryUnsyncRecord:
                List result = new ArrayList();
                AnswerRecordDBHelper helper = new AnswerRecordDBHelper();
                List<StudyRecord> records = helper.queryUnsyncRecord();
                // Each unsynced record is expanded into its full outline by querying with that
                // record's own time stamp and paper set. The outline then gets the record's time
                // stamp and flag copied onto it, and RecordLogic reads both when it builds the
                // upload request.
                for (StudyRecord record : records) {
                    OutlineInfo outlineInfo = helper.query(record.getTimeStamp(), record.getPaperSet());
                    outlineInfo.setTimeStamp(record.getTimeStamp());
                    outlineInfo.setFlag(record.getFlag());
                    result.add(outlineInfo);
                }
                obj = result;
                break;
        }

        return obj;
    }
}
