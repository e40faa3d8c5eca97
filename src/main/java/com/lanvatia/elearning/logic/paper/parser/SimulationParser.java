/*
 * Turns a successful question-bank reply into a list of OutlineInfo objects. Each one is marked as
 * downloaded when OutlineDBHelper already holds its paper set id, and the list is attached to the
 * InfoResult as its extra object.
 */
package com.lanvatia.elearning.logic.paper.parser;

import com.alibaba.fastjson.JSON;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulationParser extends JsonParser {

    @Override
    public void parseResponse(InfoResult infoResult, JSONObject result) {
        boolean success = infoResult.isSuccess();
        String data = "";
        JSONArray info = null;
        JSONObject obj = null;
        List<OutlineInfo> outlineInfo = null;
        try {
            if (success) {
                data = result.optString("data");
                // The data field holds JSON text and is parsed a second time; when it is missing
                // or not a JSON object a JSONException is thrown, which is only printed, so the
                // extra object stays unset.
                obj = new JSONObject(data);
                info = obj.getJSONArray("info");
                String infoString = info.toString();
                outlineInfo = JSON.parseArray(infoString, OutlineInfo.class);
                if (outlineInfo != null && outlineInfo.size() > 0) {
                    OutlineDBHelper db = new OutlineDBHelper();
                    for (int i = 0; i < outlineInfo.size(); i++) {
                        String id = outlineInfo.get(i).getPaperSet();
                        boolean existId = db.isExistId(id);
                        if (existId) {
                            outlineInfo.get(i).setDownload(true);
                        } else {
                            outlineInfo.get(i).setDownload(false);
                        }
                    }
                }
                // An empty info array still sets an empty list here; null is set only if fastjson
                // returns null.
                infoResult.setExtraObj(outlineInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
