/*
 * Serves both registering and resetting a password from one form. init reads the reset extra, sets
 * the title and, for a reset, hides the name, gender and school fields. Getting a code asks
 * MyProfileLogic to send one to the phone; the code comes back in the result's extra object and is
 * kept in a field. Submit compares the typed code with that field locally before sending either
 * the password change or the registration. Every response hides progress and toasts the result
 * text; a success other than the code request finishes the screen.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;

/**
 * Registers a user, or resets a password when the intent's "reset" extra is true; both need the
 * code sent to the phone. On success it returns to the login screen.
 */
public class RegisterActivity extends BasicActivity {

    @ViewInject(R.id.reg_fields)
    private View regFields;
    @ViewInject(R.id.reg_name)
    private EditText nameEdit;
    @ViewInject(R.id.reg_boy)
    private RadioButton boyRadio;
    @ViewInject(R.id.reg_school)
    private EditText schoolEdit;
    @ViewInject(R.id.reg_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.reg_code)
    private EditText codeEdit;
    @ViewInject(R.id.reg_password)
    private EditText passwordEdit;

    private MyProfileLogic logic;
    /**
     * Set once in init; it decides both which fields are visible and which request submit sends.
     */
    private boolean reset;
    /** The code sent to the phone. */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void init() {
        reset = getIntent().getBooleanExtra("reset", false);
        setTitleBar(true, reset ? R.string.account_reset : R.string.account_register, false);
        regFields.setVisibility(reset ? View.GONE : View.VISIBLE);
        logic = new MyProfileLogic();
        logic.register(this);
    }

    @OnClick(R.id.title_left_btn)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.reg_get_code)
    public void getCode(View v) {
        logic.getCode(text(phoneEdit));
    }

    @OnClick(R.id.reg_submit)
    public void submit(View v) {
        // Until a code has arrived the field is null, so equals is false and submit only shows the
        // error toast.
        if (!text(codeEdit).equals(code)) {
            showToast(getString(R.string.account_code_error));
            return;
        }
        showProgress(getString(R.string.requesting_text));
        if (reset) {
            logic.ChangePaw(text(phoneEdit), text(passwordEdit));
        } else {
            // Gender is sent as "1" when the boy button is checked and "0" otherwise. The code
            // sent is the stored one, which equals the typed code at this point.
            logic.postReg(text(nameEdit), text(phoneEdit), code, boyRadio.isChecked() ? "1" : "0",
                    text(schoolEdit), text(passwordEdit));
        }
    }

    @Override
    protected void onResponse(Message msg) {
        // Every response goes through here, including the code request, so a toast also appears
        // when a code is sent.
        hideProgress();
        InfoResult result = (InfoResult) msg.obj;
        showToast(LoginActivity.desc(this, result));
        if (result.isSuccess()) {
            if (msg.what == R.id.getCode) {
                // Each successful code request replaces the stored code, so only the latest code
                // is accepted.
                code = (String) result.getExtraObj();
            } else {
                finish();
            }
        }
    }

    private static String text(EditText edit) {
        return edit.getText().toString();
    }
}
