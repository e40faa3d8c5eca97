/*
 * Builds the server requests for login, verification-code delivery, password change and
 * registration. Each method assembles its parameters, creates an InfoResultRequest tagged with an
 * R.id value, a URL under AppDroid.getServerUrl(), a parser and this object as the callback, then
 * hands it to sendRequest with the same id. Login alone uses LoginJsonParser, which saves the
 * returned user. The other three use SimpleJsonParser(null).
 */
package com.lanvatia.elearning.logic.myprofile.logic;

import android.text.TextUtils;

import com.android.volley.Request;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.logic.parser.SimpleJsonParser;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.myprofile.parser.LoginJsonParser;
import com.lanvatia.elearning.util.APKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Login/Reg Network logic
 */
public class MyProfileLogic extends BaseLogic {

	/**
	 * 用户登录
	 * */
	public void login(String phoneNum, String password,boolean rememberPas) {
		// The client version code and name, a fixed VersionType of "1" and the Android id go with
		// the credentials.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Tel", phoneNum);
		params.put("Password", password);
		params.put("VersionNumber", String.valueOf(APKUtil.getVerCode()));
		params.put("VersionInfo", APKUtil.getVerName());
		params.put("VersionType", "1");
		params.put("Equipment", AppDroid.getInstance().getAndroidId());
		// rememberPas is not sent to the server. It only configures the parser that stores the
		// user locally.
		InfoResultRequest request = new InfoResultRequest(
				R.id.userlogin,
				AppDroid.getServerUrl() + "/ws/APPWebService.asmx/UserLogin",
				Request.Method.POST, params, new LoginJsonParser(rememberPas), this);
		// The id passed here matches the one given to the request, so the result can be routed
		// back to the right call.
		sendRequest(request, R.id.userlogin);
	}

	/**
	 * 发送验证码
	 * */
	public void getCode(String phone) {
		// This request uses the constructor without a method or parameters, and the phone is
		// appended directly to the URL as the Phone query parameter.
		InfoResultRequest request = new InfoResultRequest(
				R.id.getCode,
				AppDroid.getServerUrl() + "/ws/APPWebService.asmx/GetCode?Phone="
						+ phone, new SimpleJsonParser(null), this);
		sendRequest(request, R.id.getCode);
	}

	/**
	 * 更改密码
	 * */
	public void ChangePaw(String phone, String password) {
		// The new password is posted together with the phone that identifies the account.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Phone", phone);
		params.put("Password", password);
		InfoResultRequest request = new InfoResultRequest(
				R.id.changepassword,
				AppDroid.getServerUrl() + "/ws/APPWebService.asmx/UpPassword",
				Request.Method.POST, params, new SimpleJsonParser(null), this);
		sendRequest(request, R.id.changepassword);
	}

	/**
	 * 注册
	 * */
	public void postReg(String userName, String phoneNum, String code,
			String boy, String school_name, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", userName);
		params.put("Password", password);
		params.put("Tel", phoneNum);
		// Sex is forwarded as the caller's string, unchanged.
		params.put("Sex", boy);
		// A null or empty school name is replaced by a fixed default, so SchoolName is always
		// present.
		if (!TextUtils.isEmpty(school_name)) {
			params.put("SchoolName", school_name);
		} else {
			params.put("SchoolName", "未知");
		}
		// Registration is posted to the TeachingMaterialAdd endpoint.
		InfoResultRequest request = new InfoResultRequest(
				R.id.register,
				AppDroid.getServerUrl() + "/ws/APPWebService.asmx/TeachingMaterialAdd",
				Request.Method.POST, params, new SimpleJsonParser(null), this);
		sendRequest(request, R.id.register);
	}
 

}
