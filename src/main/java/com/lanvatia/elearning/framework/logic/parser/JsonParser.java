package com.lanvatia.elearning.framework.logic.parser;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.framework.logic.InfoResult;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the server's JSON answer {"success", "desc", "data"} into an InfoResult. */
public abstract class JsonParser {

    public InfoResult parse(String text) {
        InfoResult result = new InfoResult();
        try {
            JSONObject json = new JSONObject(text);
            result.setSuccess(json.optBoolean("success"));
            result.setDesc(json.optString("desc"));
            parseResponse(result, json);
        } catch (JSONException e) {
            Logger.e("JsonParser", e);
        }
        return result;
    }

    public abstract void parseResponse(InfoResult result, JSONObject json);
}
