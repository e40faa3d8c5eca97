/*
 * Saves two attempts at paper JS-000 through RecordLogic, then checks the main screen: the wrong
 * book's paging, the home record list, a record's review, and that the web service received each
 * attempt once. Replies from PaperLogic and RecordLogic are collected in lists. Each step waits
 * until its list reaches the expected size, so the index of every reply follows call order.
 */
package com.lanvatia.elearning.logic.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.logic.record.model.StudyRecord;
import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Two attempts at the built-in paper: home's records, their review, the wrong book, the sync. */
public class RecordTest extends AppTest {

    @Test
    public void savedAttemptsAreListedReviewedPagedAndSyncedOnce() throws Exception {
        String sid = loginNewUser(false).getId();
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The BuiltInImported setting marks the built-in paper as imported, which
        // queryOutline("JS-000") relies on.
        waitFor(() -> SPDBHelper.getInstance().getBoolean("BuiltInImported", false));
        PaperLogic paper = new PaperLogic();
        List<Message> papers = subscribe(paper);
        RecordLogic logic = new RecordLogic();
        List<Message> messages = subscribe(logic);
        View tabBar = a.findViewById(R.id.tab_layout);
        for (int flag = 0; flag < 2; flag++) {
            paper.queryOutline("JS-000");
            // n is a fresh local because the lambda cannot read the loop variable flag, which
            // changes.
            int n = flag + 1;
            waitFor(() -> papers.size() == n);
            OutlineInfo info = (OutlineInfo) papers.get(flag).obj;
            info.setFlag(flag);
            // part 1: B right, then A (wrong) or C (right), then unanswered; part 2 unanswered
            List<Part1Info> part1 = (List<Part1Info>) info.getCatalogInfos().get(0).getPartObj();
            part1.get(0).setChooseAnswer("B");
            part1.get(1).setChooseAnswer(flag == 0 ? "A" : "C");
            logic.saveRecord(info);
            waitFor(() -> messages.size() == n);
            // saveRecord reports success as Boolean true in the message object.
            assertEquals(true, messages.get(flag).obj);
            // The 2 ms pause keeps the two saves apart in time, because queryRecord later finds a
            // record by its timestamp and paper set.
            Thread.sleep(2);
            if (flag == 0) {
                // the wrong book from home's button, then another tab from the tab bar
                a.findViewById(R.id.wrong_topic_lay).performClick();
                waitFor(() -> a.findViewById(R.id.wrong_list) != null
                        && ((ListView) a.findViewById(R.id.wrong_list)).getAdapter().getCount() == 8);
                tabBar.findViewById(R.id.oral_practice_lay).performClick();
            }
        }

        // the wrong book again from the tab bar: 3 part-1 and 12 part-2 wrong answers, ten of each a page
        tabBar.findViewById(R.id.wrong_topic_lay).performClick();
        ListView wrongs = a.findViewById(R.id.wrong_list);
        // 13 rows means all 3 part-1 wrong answers (2 from the first attempt, 1 from the second)
        // plus the first 10 of the 12 part-2 answers; the next page holds the last 2 part-2
        // answers and no part-1 ones.
        waitFor(() -> wrongs.getAdapter().getCount() == 13);
        assertTrue(visibleTexts(wrongs.getAdapter().getView(1, null, wrongs)).contains("你的答案 A，正确答案 C"));
        a.findViewById(R.id.next_page_btn).performClick();
        waitFor(() -> wrongs.getAdapter().getCount() == 2);

        // back home: both attempts, newest first, and each synced once
        a.onBackPressed();
        Adapter records = ((ListView) a.findViewById(R.id.record_list)).getAdapter();
        waitFor(() -> records.getCount() == 2 && new AnswerRecordDBHelper().queryUnsyncRecord().isEmpty());
        StudyRecord first = (StudyRecord) records.getItem(0);
        StudyRecord second = (StudyRecord) records.getItem(1);
        assertEquals(1, first.getFlag());
        // The flag-1 attempt, with two right part-1 answers, scores 13, and the flag-0 attempt,
        // with one right, scores 6.
        assertEquals(13, first.getScore());
        assertEquals(6, second.getScore());
        // second is the older flag-0 attempt, so its review must bring back the A it chose.
        logic.queryRecord(second.getTimeStamp(), second.getPaperSet());
        waitFor(() -> messages.size() == 3);
        OutlineInfo review = (OutlineInfo) messages.get(2).obj;
        assertEquals("A", ((List<Part1Info>) review.getCatalogInfos().get(0).getPartObj()).get(1).getChooseAnswer());
        assertEquals(33, review.getCatalogInfos().get(0).getScore());
        assertEquals(0, review.getFlag());

        // Going home and waiting for the oral-percent reply, then the 300 ms sleep and one more
        // looper pass, give background syncing time to send its records before the logs are
        // counted.
        a.findViewById(R.id.home_lay).performClick();
        logic.queryOralPercent();
        waitFor(() -> messages.size() == 4);
        Thread.sleep(300);
        waitFor(() -> true);
        int sent = 0;
        // The web service is shared by every test in the class loader, so only logs carrying this
        // user's Sid count. Two means each attempt was sent once and not again.
        for (Map<String, String> log : server.standIn.recordLogs()) {
            sent += sid.equals(log.get("Sid")) ? 1 : 0;
        }
        assertEquals(2, sent);
    }
}
