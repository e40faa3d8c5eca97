/*
 * One attempt in the history list, built by AnswerRecordDBHelper.attempts and completed with a
 * name and score by queryStudyRecord.
 */
package com.lanvatia.elearning.logic.record.model;

public class StudyRecord {
    private long timeStamp;
    /**
     * For a random attempt, the catalogs' sets joined with "&" in catalog order.
     */
    private String paperSet;
    private String paperName;
    private int flag;
    /**
     * Integer mean of the attempt's part scores.
     */
    private int score;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaperSet() {
        return paperSet;
    }

    public void setPaperSet(String paperSet) {
        this.paperSet = paperSet;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
