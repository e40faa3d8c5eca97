package com.lanvatia.elearning.logic.record.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;

import org.json.JSONObject;
// SKELETON: to be written
public class SyncParser extends JsonParser {
    public SyncParser(String paperSet, long timeStamp) {
    }

    @Override
    public void parseResponse(InfoResult result, JSONObject json) {
    }
}
