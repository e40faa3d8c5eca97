package com.lanvatia.elearning.framework.logic.parser;

import com.alibaba.fastjson.JSON;
import com.lanvatia.elearning.framework.logic.InfoResult;

import org.json.JSONObject;

/** Puts a successful answer's data into the result: as the given class, or as text when it is null. */
public class SimpleJsonParser extends JsonParser {

    private final Class<?> clazz;

    public SimpleJsonParser(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void parseResponse(InfoResult result, JSONObject json) {
        if (result.isSuccess()) {
            String data = json.optString("data");
            result.setExtraObj(clazz == null ? data : JSON.parseObject(data, clazz));
        }
    }
}
