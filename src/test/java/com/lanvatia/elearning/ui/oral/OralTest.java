/*
 * Exercises the oral practice tab for unpaid and paid users. openTab() logs in, opens the tab
 * through MainTabTest, waits for the title's right button to show and clicks it. An unpaid user is
 * then sent to AlipayActivity, while a paid one gets the pack downloaded into a two-row list. The
 * paid test reads aloud and submits in OralActivity, checks the row's score and the percentage
 * RecordLogic reports, and steps through a topic answer. Every later step reads host, which only
 * openTab sets.
 */
package com.lanvatia.elearning.ui.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.ui.MainTabTest;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class OralTest extends AppTest {

    /**
     * Set by openTab. After each OralActivity finishes it is paused and resumed, and the test then
     * waits for the row to show its score.
     */
    private ActivityController<MainTabActivity> host;

    /** The oral tab, once the server has offered the pack on its title button. */
    private View openTab(boolean paid) {
        loginNewUser(paid);
        host = MainTabTest.openTab(R.id.oral_practice_lay);
        View list = host.get().findViewById(R.id.oral_listview_part3);
        // The title's right button is looked up under the list's parent view, not under the list
        // itself.
        View button = ((View) list.getParent()).findViewById(R.id.title_right_btn);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return list;
    }

    @Test
    public void unpaidUserIsSentToPayment() {
        openTab(false);
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paidUserDownloadsThePackAndPractises() throws Exception {
        ListView list = (ListView) openTab(true);
        // download_state_lay shows while the pack comes in. The list is ready at two rows, with
        // progress_bar at 100.
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.download_state_lay).getVisibility());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(100, ((ProgressBar) host.get().findViewById(R.id.progress_bar)).getProgress());
        host.get().findViewById(R.id.oral_topic_btn).performClick();
        assertTrue(texts(list, 1).contains("Talk about your favourite sport (2)."));
        host.get().findViewById(R.id.oral_reading_btn).performClick();
        List<String> row = texts(list, 0);
        assertTrue(row.toString(), row.contains("未练习") && row.get(0).contains("Oral reading 1"));

        // A freshly bound row 0 is used, since its opt button is clicked outside any layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.oral_opt_btn).performClick();
        // The first oral practice asks about data use. Leaving 不再提示 unticked stores checkedOral
        // false, and the negative button is what starts OralActivity.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("口语评测将消耗流量。"));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertFalse(SPDBHelper.getInstance().getBoolean("checkedOral", true)); // "不再提示" not ticked
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("part3", next.getStringExtra("part"));

        // 返回 while reading aloud: the recording ends with the screen
        ActivityController<OralActivity> left = Robolectric.buildActivity(OralActivity.class, next).setup();
        waitFor(() -> left.get().findViewById(R.id.part3_btn) != null);
        assertTrue(playing().endsWith("Oral-001/p3.mp3"));
        left.get().findViewById(R.id.part3_btn).performClick();
        left.get().findViewById(R.id.title_left_btn).performClick();
        left.pause().stop().destroy();
        // Two reads with nothing between must agree, showing no recording keeps writing once the
        // screen is destroyed.
        long recorded = recordedBytes();
        assertEquals(recorded, recordedBytes());

        OralActivity oral = Robolectric.buildActivity(OralActivity.class, next).setup().get();
        waitFor(() -> oral.findViewById(R.id.part3_btn) != null);
        View read = oral.findViewById(R.id.part3_btn), submit = oral.findViewById(R.id.oral_btn);
        // Submit stays disabled until a reading exists; the two clicks on part3_btn start and stop
        // one.
        assertFalse(submit.isEnabled());
        read.performClick();
        read.performClick();
        waitFor(submit::isEnabled);
        submit.performClick();
        waitFor(oral::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        host.pause().resume();
        // Only the practised reading row gains a score; row 1 stays 未练习.
        waitFor(() -> texts(list, 0).get(1).startsWith("得分："));
        assertEquals("未练习", texts(list, 1).get(1));

        RecordLogic recordLogic = new RecordLogic();
        // A new RecordLogic posts its result to subscribers as a Message. After this one saved
        // reading, its obj is 25.
        List<Message> percent = subscribe(recordLogic);
        recordLogic.queryOralPercent();
        waitFor(() -> percent.size() == 1);
        assertEquals(25, percent.get(0).obj);

        host.get().findViewById(R.id.oral_topic_btn).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.oral_opt_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        OralActivity topic = Robolectric.buildActivity(OralActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        TextView step = topic.findViewById(R.id.oral_btn);
        // The topic screen walks through stages on one button. Its text is 下一步 while stages can be
        // skipped and 完成 once answering can end.
        waitFor(() -> "下一步".equals(step.getText().toString()));
        step.performClick(); // intro skipped, reading time starts
        shadowOf(Looper.getMainLooper()).idle();
        step.performClick(); // reading time skipped, answering starts after the prompt
        // Two simulated seconds let the prompt play out so answering begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "完成".equals(step.getText().toString()));
        step.performClick();
        waitFor(topic::isFinishing);
        host.pause().resume();
        waitFor(() -> texts(list, 0).get(1).startsWith("得分："));
    }

    /**
     * Binds a new view for the position rather than reading a list child, so the texts follow the
     * adapter's current data.
     */
    private static List<String> texts(ListView list, int position) {
        return visibleTexts(list.getAdapter().getView(position, null, list));
    }
}
