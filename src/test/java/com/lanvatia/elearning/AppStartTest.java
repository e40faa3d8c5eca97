/*
 * Starts the login activity under Robolectric, lets the main looper run, prints the non-empty
 * visible texts, and expects the 记住密码 label among them.
 */
package com.lanvatia.elearning;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvatia.elearning.ui.myprofile.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The start: the launcher activity launched by Robolectric, its visible texts printed. */
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginScreen() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A condition that is already true makes waitFor idle the main looper exactly once before
        // the texts are read.
        waitFor(() -> true);
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + texts);
        assertTrue(texts.contains("记住密码"));
    }
}
