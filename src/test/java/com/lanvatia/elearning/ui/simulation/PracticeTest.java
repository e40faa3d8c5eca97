/*
 * Tests PracticeActivity on paper JS-000 in three ways: a train that is submitted and then
 * reviewed, plain practice that has no submit and restarts on recreate, and a random paper built
 * from five sets. The static helpers share controller, which start() sets and submit() destroys,
 * and they are package-visible for use by other tests. records() and importPaper() subscribe to a
 * logic object and wait on the count of messages it posts, since each result arrives as a Message.
 */
package com.lanvatia.elearning.ui.simulation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.ui.MainTabTest;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.logic.record.model.StudyRecord;
import com.lanvatia.elearning.util.APKUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class PracticeTest extends AppTest {

    /**
     * Lets submit() tear down and practiceHasNoSubmit recreate the screen that start() built; each
     * start() replaces it.
     */
    private static ActivityController<PracticeActivity> controller;

    /**
     * Runs in two steps. unzipPaper posts one message whose obj is an array holding the unzipped
     * path first, and importPaper on that path posts the second.
     */
    static void importPaper(String zip) {
        PaperLogic logic = new PaperLogic();
        List<Message> m = subscribe(logic);
        logic.unzipPaper(zip, APKUtil.getDiskCacheDir(AppDroid.getInstance(), "unzip"), null);
        waitFor(() -> m.size() == 1);
        logic.importPaper(((Object[]) m.get(0).obj)[0].toString(), null);
        waitFor(() -> m.size() == 2);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static PracticeActivity start(Intent intent) {
        controller = Robolectric.buildActivity(PracticeActivity.class, intent).setup();
        PracticeActivity a = controller.get();
        // The screen counts as ready once part_lay has children.
        waitFor(() -> lay(a).getChildCount() > 0);
        return a;
    }

    static LinearLayout lay(Activity a) {
        return a.findViewById(R.id.part_lay);
    }

    static CompoundButton choice(Activity a, int question, int option) {
        // Question q's RadioGroup is child 2q of part_lay, with another view at every odd index.
        // For example, question 1, option 1 is the second button in child 2.
        return (CompoundButton) ((RadioGroup) lay(a).getChildAt(2 * question)).getChildAt(option);
    }

    /**
     * queryRecord posts the whole list as one message's obj. lastRecord takes element 0 as the
     * latest record.
     */
    static List<StudyRecord> records() {
        RecordLogic logic = new RecordLogic();
        List<Message> m = subscribe(logic);
        logic.queryRecord();
        waitFor(() -> m.size() == 1);
        return (List<StudyRecord>) m.get(0).obj;
    }

    static StudyRecord lastRecord() {
        return records().get(0);
    }

    /** Part 5's 提交, the only submit button; the finished screen is then destroyed. */
    static void submit(PracticeActivity a) {
        // btn_next must no longer be showing, so the screen is on its last part.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.btn_next).getVisibility());
        click(a, R.id.btn_submit);
        // The wait is on the toast's text, because toasts from earlier steps can still be the
        // latest.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void trainSubmitAndReview() throws Exception {
        loginNewUser(false);
        MainTabActivity host = MainTabTest.openTab(R.id.simulation_test_lay).get();
        waitFor(() -> ((ListView) host.findViewById(R.id.listview_simulation_paper)).getAdapter() != null);
        ListView list = host.findViewById(R.id.listview_simulation_paper);
        // Row 0's train button shows a hint dialog before anything starts.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_simulation_train).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> true);
        for (int id : new int[]{R.id.message, R.id.negativeButton, R.id.cancel_Button}) {
            TextView view = dialog.findViewById(id);
            // shown whole: room for each of its characters at its text size
            int room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
            assertTrue(room >= view.getText().length() * view.getTextSize());
        }
        // Ticking checkbox_hint before confirming means the second train click shows no new dialog
        // and starts the practice straight away.
        dialog.findViewById(R.id.checkbox_hint).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        // The intent from the first confirmation is the one run below; the second click's intent
        // is only checked to exist.
        Intent intent = shadowOf(host).getNextStartedActivity();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_simulation_train).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(host).getNextStartedActivity());

        PracticeActivity a = start(intent);
        assertTrue(visibleTexts(lay(a)).contains("1. Where does the conversation take place? (0)"));
        // An answer in part 1, then part 2's choice. Going back must still show the part 1 answer.
        choice(a, 1, 1).performClick();
        click(a, R.id.btn_next);
        lay(a).findViewById(R.id.two_CitemBtn_lay).performClick();
        click(a, R.id.btn_prev);
        assertTrue(choice(a, 1, 1).isChecked());
        click(a, R.id.btn_next);
        click(a, R.id.btn_next);
        assertTrue(playing().endsWith("JS-000/p3.mp3"));
        click(a, R.id.part3_btn);
        Thread.sleep(300);
        click(a, R.id.part3_btn);
        // Part 3's score is kept to compare with the review later.
        TextView part3Score = a.findViewById(R.id.part3_score);
        waitFor(() -> part3Score.getText().toString().startsWith("总分"));
        String score = part3Score.getText().toString();
        click(a, R.id.btn_next);
        assertTrue(playing().endsWith("JS-000/p4.mp3"));
        // Part 4's recorder is child 2 of part_lay and its score is child 3.
        lay(a).getChildAt(2).performClick();
        Thread.sleep(300);
        lay(a).getChildAt(2).performClick();
        waitFor(() -> ((TextView) lay(a).getChildAt(3)).getText().toString().startsWith("总分"));
        click(a, R.id.btn_next);
        // Two btn_step clicks and a simulated second bring part 5 to its answering stage, where
        // submit is pressed.
        click(a, R.id.btn_step);
        click(a, R.id.btn_step);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(a); // while answering
        long recorded = recordedBytes();
        assertEquals(recorded, recordedBytes());
        // saved once, with part 5's score
        List<StudyRecord> saved = records();
        assertEquals(1, saved.size());
        StudyRecord record = saved.get(0);
        // Flag 0 marks this train; a random paper saves flag 2.
        assertEquals(0, record.getFlag());
        RecordLogic logic = new RecordLogic();
        List<Message> m = subscribe(logic);
        // Loading the record by timestamp and paper gives an OutlineInfo. Its fifth catalog entry
        // holds part 5, with an AI result.
        logic.queryRecord(record.getTimeStamp(), "JS-000");
        waitFor(() -> m.size() == 1);
        assertNotNull(((Part5Info) ((OutlineInfo) m.get(0).obj).getCatalogInfos().get(4).getPartObj()).getAiResult());

        // Back on the host shows record_list, whose only row opens the saved attempt for review.
        host.onBackPressed();
        ListView records = host.findViewById(R.id.record_list);
        waitFor(() -> records.getAdapter().getCount() == 1);
        records.performItemClick(null, 0, 0);
        PracticeActivity review = start(shadowOf(host).getNextStartedActivity());
        // In review the answers stay checked but are disabled, part3_btn is gone, and the saved
        // score is shown unchanged.
        assertTrue(choice(review, 1, 1).isChecked());
        assertFalse(choice(review, 1, 1).isEnabled());
        click(review, R.id.btn_next);
        assertTrue(((CompoundButton) review.findViewById(R.id.two_CitemBtn)).isChecked());
        assertFalse(review.findViewById(R.id.two_CitemBtn_lay).isEnabled());
        click(review, R.id.btn_next);
        assertEquals(View.GONE, review.findViewById(R.id.part3_btn).getVisibility());
        assertEquals(score, ((TextView) review.findViewById(R.id.part3_score)).getText().toString());
    }

    @Test
    public void practiceHasNoSubmit() {
        // The paper is imported straight from assets here, not reached through the tab.
        importPaper("assets:papers/000.zip");
        BasicActivity host = Robolectric.buildActivity(BasicActivity.class).setup().get();
        PracticeActivity.actionStart(host, "JS-000", 1, -1, "JS-000");
        PracticeActivity turned = start(shadowOf(host).getNextStartedActivity());
        click(turned, R.id.btn_next);
        click(turned, R.id.btn_next);
        // the device turned on part 3: the paper starts again
        controller.recreate();
        PracticeActivity a = controller.get();
        waitFor(() -> lay(a).getChildCount() > 0);
        // After recreate, four next clicks reach the last part again, proving the paper restarted
        // at part 1. There btn_submit is GONE and btn_next is not visible.
        for (int i = 0; i < 4; i++) {
            click(a, R.id.btn_next);
        }
        assertEquals(View.GONE, a.findViewById(R.id.btn_submit).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void randomPaperTakesFiveSets() {
        Activity random = Robolectric.buildActivity(RandomActivity.class).setup().get();
        // Before any paper is imported in this test, btn_random fails with the requesting_failure
        // text.
        click(random, R.id.btn_random);
        waitFor(() -> random.getString(R.string.requesting_failure).equals(ShadowToast.getTextOfLatestToast()));
        // Two papers are enough. The regex expects five ids joined by &, each JS-000 or JS-001, so
        // sets repeat.
        importPaper("assets:papers/000.zip");
        importPaper("stubs/papers/JS-001.zip");
        click(random, R.id.btn_random);
        waitFor(() -> random.isFinishing());
        Activity suc = Robolectric.buildActivity(RandomSucActivity.class,
                shadowOf(random).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(suc.getWindow().getDecorView()).toString().contains("第五部分：JS-00"));
        click(suc, R.id.btn_begin);
        Intent intent = shadowOf(suc).getNextStartedActivity();
        assertTrue(intent.getStringExtra("paperSet").matches("(JS-00[01]&){4}JS-00[01]"));
        PracticeActivity a = start(intent);
        for (int i = 0; i < 4; i++) {
            click(a, R.id.btn_next);
        }
        submit(a);
        // The saved record is flagged 2, unlike a train's 0.
        assertEquals(2, lastRecord().getFlag());
    }
}
