/*
 * Checks that the simulation tab runs a device check in DetectionActivity before it lets the user
 * in, and that tab_layout stays hidden until the check answers yes. check() drives one round. It
 * clicks the simulation entry and takes the request, with code 100, that MainTabActivity starts
 * for a result. It then builds DetectionActivity from that intent, records, answers, and hands the
 * result code back to the paused host before resuming it.
 */
package com.lanvatia.elearning.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class DetectionTest extends AppTest {

    @Test
    public void simulationTabChecksTheDeviceFirst() throws Exception {
        loginNewUser(false);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        View tabs = main.get().findViewById(R.id.tab_layout);
        // A no gives RESULT_CANCELED and keeps the tabs GONE. The next click on the entry asks
        // again, which the second check call depends on, since check() asserts a fresh request
        // with code 100.
        assertEquals(Activity.RESULT_CANCELED, check(main, R.id.btn_no));
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(Activity.RESULT_OK, check(main, R.id.btn_yes));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Once the device is confirmed, leaving through home and clicking the simulation entry
        // again starts nothing for a result.
        main.get().findViewById(R.id.home_lay).performClick();
        main.get().findViewById(R.id.simulation_test_lay).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
    }

    private static int check(ActivityController<MainTabActivity> main, int answer) throws Exception {
        main.get().findViewById(R.id.simulation_test_lay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // The host is paused while the detection screen covers it. It is resumed only after
        // receiveResult, so the result is delivered before onResume.
        main.pause();
        Activity detection = Robolectric.buildActivity(DetectionActivity.class, request.intent).setup().get();
        View record = detection.findViewById(R.id.btn_record);
        View button = detection.findViewById(answer);
        // Two clicks 300 ms apart start and stop a short recording.
        record.performClick();
        Thread.sleep(300);
        record.performClick();
        // The answer buttons stay disabled until the recording is processed. Each check idles the
        // main looper for one simulated second before looking again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return button.isEnabled();
        });
        button.performClick();
        int result = shadowOf(detection).getResultCode();
        shadowOf(main.get()).receiveResult(request.intent, result, null);
        main.resume();
        return result;
    }
}
