/*
 * Handles the login response. On success it reads the "data" object into a UserInfo with fastjson,
 * records the remember-password choice, saves the user through UserInfoDBHelper.insert, makes it
 * the app's current user and attaches it to the result. On failure nothing is done.
 */
package com.lanvatia.elearning.logic.myprofile.parser;

import com.alibaba.fastjson.JSON;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParser extends JsonParser {

	/**
	 * Comes from the login call and only decides the stored remember key.
	 */
	private boolean rememberPass;

	public LoginJsonParser(boolean rememberPass){
		this.rememberPass = rememberPass;
	}
	
	@Override
	public void parseResponse(InfoResult result, JSONObject json) {
		boolean success = result.isSuccess();
		try {
			if (success) {
				// getJSONObject throws JSONException when "data" is missing. It is caught below,
				// so the result carries no extra object.
				String data = json.getJSONObject("data").toString();
				UserInfo info = JSON.parseObject(data, UserInfo.class);
				// A remembered password stores "0", and otherwise "1" is stored.
				if (rememberPass) {
					info.setRemeberPasKey("0");
				} else {
					info.setRemeberPasKey("1");
				}
				UserInfoDBHelper udb = new UserInfoDBHelper();
				// insert updates an existing row or adds one and stamps the login time, so this
				// user becomes what findBylastTime returns.
				udb.insert(info);
				AppDroid.getInstance().setUserInfo(info);
				result.setExtraObj(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
