/*
 * A spoken item holding background, reference answer and answer texts; lay fills recordPath and
 * aiResult from the item's latest record.
 */
package com.lanvatia.elearning.logic.paper.model;

import com.lanvatia.elearning.logic.engine.model.AIResult;

public class Part5Info {
    /**
     * Matched with the partId of answer_record rows under the key "catalogId/partId".
     */
    private long _id;
    private String backgroundText;
    private String referenceAnswer;
    private String answerText;
    /**
     * Set only when the record's path is non-empty; the record's overall score then counts in its
     * catalog's mean.
     */
    private String recordPath;
    /**
     * Holds overall, fluency, integrity and pron copied from the record row.
     */
    private AIResult aiResult;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    public void setBackgroundText(String backgroundText) {
        this.backgroundText = backgroundText;
    }

    public String getReferenceAnswer() {
        return referenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        this.referenceAnswer = referenceAnswer;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public AIResult getAiResult() {
        return aiResult;
    }

    public void setAiResult(AIResult aiResult) {
        this.aiResult = aiResult;
    }
}
