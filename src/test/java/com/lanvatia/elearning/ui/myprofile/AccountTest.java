/*
 * Walks one phone number through the login screen's register, login and forgotten-password flows,
 * checking each step by the toast it shows. form() opens RegisterActivity from whichever login
 * button is clicked, submitForm() fills and submits it, logIn() fills the login form, and
 * toastAfter() clicks and waits for a toast or a finishing screen. The steps depend on their
 * order. The number must be registered before it can be refused as a duplicate, and the remember
 * box on one login decides what the next LoginActivity pre-fills.
 */
package com.lanvatia.elearning.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registering, logging in, the offered last user and resetting a password, from the launcher. */
public class AccountTest extends AppTest {

    /**
     * One number per test instance, used by every form and login here. This is why the second
     * registration hits the account the test has just made.
     */
    private final String tel = newTel();

    @Test
    public void registerLoginAndResetFromTheLauncher() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity form = form(login, R.id.login_register);
        type(form, R.id.reg_name, "Li");
        form.findViewById(R.id.reg_girl).performClick();
        // The wrong code is tried first. The same form is then resubmitted with the code taken
        // from server.standIn for tel.
        assertEquals("验证码错误", submitForm(form, "secret", "x"));
        assertEquals("注册成功", submitForm(form, "secret", null));
        assertTrue(form.isFinishing());
        // A fresh register form for the now-registered number must refuse it and stay open.
        form = form(login, R.id.login_register);
        assertEquals("该手机号已注册", submitForm(form, "other", null));
        assertFalse(form.isFinishing());

        assertEquals("密码错误", logIn(login, "wrong", true));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The right password with remember ticked, so the next LoginActivity must show it
        // pre-filled.
        logIn(login, "secret", true);
        assertMainOpened(login);
        assertEquals("Li", AppDroid.getInstance().getUserInfo().getUserName());
        // The sex picked with reg_girl is stored as 0.
        assertEquals(0, AppDroid.getInstance().getUserInfo().getSex());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("secret", text(login, R.id.login_password));
        form = form(login, R.id.login_forget);
        // Reached from login_forget, the same RegisterActivity hides reg_fields, so no name or sex
        // is asked, and submitting sets a new password for tel.
        assertEquals(View.GONE, form.findViewById(R.id.reg_fields).getVisibility());
        assertEquals("修改成功", submitForm(form, "newpass", null));
        // Logging in with remember unticked means the next login screen keeps the number but
        // clears the password and the box.
        logIn(login, "newpass", false);
        assertMainOpened(login);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(tel, text(login, R.id.login_phone));
        assertEquals("", text(login, R.id.login_password));
        assertFalse(((CheckBox) login.findViewById(R.id.login_remember)).isChecked());
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent from its queue, so each call here
     * reads the screen the click has just started.
     */
    private static RegisterActivity form(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Gets a code for tel, types it (or the given wrong one) and submits; returns the toast. */
    private String submitForm(RegisterActivity form, String password, String wrongCode) {
        type(form, R.id.reg_phone, tel);
        type(form, R.id.reg_password, password);
        // A code is requested before one is typed; the toast from this click is not checked.
        toastAfter(form, R.id.reg_get_code);
        type(form, R.id.reg_code, wrongCode != null ? wrongCode : server.standIn.code(tel));
        return toastAfter(form, R.id.reg_submit);
    }

    private String logIn(LoginActivity login, String password, boolean remember) {
        type(login, R.id.login_phone, tel);
        type(login, R.id.login_password, password);
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(remember);
        return toastAfter(login, R.id.login_btn);
    }

    private void assertMainOpened(LoginActivity login) {
        // A successful login finishes the login screen after starting MainTabActivity. The session
        // user must then carry tel.
        waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(tel, AppDroid.getInstance().getUserInfo().getTel());
    }

    private static String toastAfter(Activity activity, int button) {
        // Resetting first keeps an older toast from ending the wait. When the screen finishes
        // without a toast, the latest toast text may be null.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 || activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
