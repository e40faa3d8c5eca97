/*
 * Handles the reply to an attempt's upload: a successful result marks every row of the attempt
 * synced, so queryUnsyncRecord no longer returns it.
 */
package com.lanvatia.elearning.logic.record.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;

import org.json.JSONObject;

/** Reads the AddRecordLog answer; on success the attempt is marked synced. */
public class SyncParser extends JsonParser {
    /**
     * The attempt's shared timeStamp, which markSynced uses to pick the rows to update.
     */
    private long timeStamp;

    public SyncParser(String paperSet, long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void parseResponse(InfoResult result, JSONObject json) {
        if (result.isSuccess()) {
            new AnswerRecordDBHelper().markSynced(timeStamp);
        }
    }
}
