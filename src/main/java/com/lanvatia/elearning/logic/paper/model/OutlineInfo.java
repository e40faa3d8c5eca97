/*
 * Carries a paper between the database, download and display code: its identity, download state
 * and catalogs, plus the attempt's timeStamp, flag and overall score once records are laid on it.
 */
package com.lanvatia.elearning.logic.paper.model;

import com.lidroid.xutils.http.HttpHandler;
import java.io.File;
import java.util.List;

public class OutlineInfo {
    /**
     * One set name, or for a combined paper several sets joined by "&", such as "A&B&C&D&E".
     */
    private String paperSet;
    private String paperName;
    private String filePath;
    /**
     * OutlineDBHelper sets this to true for every paper it reads from the outline table.
     */
    private boolean download;
    /**
     * A freshly built object starts at INIT.
     */
    private State state = State.INIT;
    private int progress;
    private String downloadPath;
    private HttpHandler<File> httpHandler;
    private List<CatalogInfo> catalogInfos;
    /**
     * Set by AnswerRecordDBHelper.query to the attempt's shared timeStamp; it stays zero for a
     * paper with no attempt laid on it.
     */
    private long timeStamp;
    /**
     * Copied from the attempt's rows by AnswerRecordDBHelper.query, with the same codes as the
     * flag column there.
     */
    private int flag;
    /**
     * Integer mean of the catalog scores: for catalogs scoring 75, 70 and 40 it is 185/3 = 61.
     */
    private int score;

    /** Download and import state of a paper row. */
    public enum State {
        INIT, WAITING, DOWNLOADING, PAUSED, SUCCESS, FAILURE, UNZIP_FAILURED, IMPORT_FAILURED, IMPROTING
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public HttpHandler<File> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<File> httpHandler) {
        this.httpHandler = httpHandler;
    }

    public List<CatalogInfo> getCatalogInfos() {
        return catalogInfos;
    }

    public void setCatalogInfos(List<CatalogInfo> catalogInfos) {
        this.catalogInfos = catalogInfos;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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
