/*
 * Handles login. init pre-fills the phone of the most recently used account, and also its password
 * when that account's remember key is "0". Login shows progress and hands the phone, password and
 * remember choice to MyProfileLogic, whose answer arrives in onResponse under R.id.userlogin.
 * Success opens MainTabActivity and closes this screen; failure toasts the result text. The
 * register and forget links both open RegisterActivity, told apart by the reset extra.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.ui.MainTabActivity;

/**
 * The launcher: logs in with phone and password (offering the last user), and leads to
 * registering or resetting a password.
 */
public class LoginActivity extends BasicActivity {

    @ViewInject(R.id.login_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.login_password)
    private EditText passwordEdit;
    @ViewInject(R.id.login_remember)
    private CheckBox rememberBox;

    private MyProfileLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void init() {
        setTitleBar(false, R.string.account_login, false);
        logic = new MyProfileLogic();
        logic.register(this);
        // Returns null when no user has been stored yet, and the fields then stay empty.
        UserInfo last = new UserInfoDBHelper().findBylastTime();
        if (last != null) {
            phoneEdit.setText(last.getTel());
            // Comparing from the literal keeps a null key from throwing; only "0" restores the
            // password and checks the box.
            if ("0".equals(last.getRemeberPasKey())) {
                passwordEdit.setText(last.getPassword());
                rememberBox.setChecked(true);
            }
        }
    }

    @OnClick(R.id.login_btn)
    public void login(View v) {
        showProgress(getString(R.string.requesting_text));
        // The fields are not checked here; an empty phone or password is passed on as an empty
        // string.
        logic.login(phoneEdit.getText().toString(), passwordEdit.getText().toString(),
                rememberBox.isChecked());
    }

    @OnClick({R.id.login_register, R.id.login_forget})
    public void openForm(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The forget link sets reset to true, which RegisterActivity reads to hide the profile
        // fields and send a password change instead of a registration.
        intent.putExtra("reset", v.getId() == R.id.login_forget);
        startActivity(intent);
    }

    @Override
    protected void onResponse(Message msg) {
        if (msg.what == R.id.userlogin) {
            hideProgress();
            InfoResult result = (InfoResult) msg.obj;
            if (result.isSuccess()) {
                startActivity(new Intent(this, MainTabActivity.class));
                // finish removes the login screen, so pressing back from the main tabs does not
                // return here.
                finish();
            } else {
                showToast(desc(this, result));
            }
        }
    }

    /** The server's word on a result, or requesting_failure when it has none. */
    static String desc(Context context, InfoResult result) {
        // Empty means null or zero length, so a result with no description falls back to the
        // generic failure string.
        return TextUtils.isEmpty(result.getDesc())
                ? context.getString(R.string.requesting_failure) : result.getDesc();
    }
}
