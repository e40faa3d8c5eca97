/*
 * One answered item as handed to AnswerRecordDBHelper.insert, which stores it as one row carrying
 * the attempt's shared timeStamp and flag.
 */
package com.lanvatia.elearning.logic.record.model;

public class AnswerRecord {
    /**
     * Path of the spoken answer's recording; lay restores scores only for a row whose path is
     * non-empty.
     */
    private String recordPath;
    /**
     * Overall speech score; lay averages these for each spoken part.
     */
    private int overall;
    private int fluency;
    private int integrity;
    private int pron;
    /**
     * The item's question row id; together with catalogId it forms the "catalogId/partId" key that
     * matches a record to its item.
     */
    private long partId;
    private long catalogId;
    /**
     * Set the item's paper came from; in a random attempt, rows of different catalogs can carry
     * different sets, which attempts() joins with "&".
     */
    private String paperSet;
    /**
     * Option picked for a choice item, compared with the right answer when scored.
     */
    private String choice;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPron() {
        return pron;
    }

    public void setPron(int pron) {
        this.pron = pron;
    }

    public long getPartId() {
        return partId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public String getPaperSet() {
        return paperSet;
    }

    public void setPaperSet(String paperSet) {
        this.paperSet = paperSet;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
