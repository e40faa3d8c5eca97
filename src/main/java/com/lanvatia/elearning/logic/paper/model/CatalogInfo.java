/*
 * Holds one part of a paper: its heading, its audio file path, its questions in partObj and the
 * score that AnswerRecordDBHelper.lay computes for it.
 */
package com.lanvatia.elearning.logic.paper.model;

public class CatalogInfo {
    /**
     * Matched against answer_record.catalogId when records are laid on the paper.
     */
    private long _id;
    /**
     * Either a List of items or a single item (Part1Info, Part3Info or Part5Info); lay handles
     * both forms.
     */
    private Object partObj;
    private int score;
    private String questionTitle;
    private String questionDesc;
    private String audio;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public Object getPartObj() {
        return partObj;
    }

    public void setPartObj(Object partObj) {
        this.partObj = partObj;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
