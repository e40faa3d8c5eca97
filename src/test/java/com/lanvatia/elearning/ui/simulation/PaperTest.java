/*
 * Tests the simulation paper list: locked rows for an unpaid user, buying through AlipayActivity,
 * a download paused and continued, and a paper whose zip cannot be imported. open() logs in and
 * fills host, list and buy, which row(), paper() and pay() then read, so each test calls open
 * first. Download progress reaches the list through the main looper. runTasksUntil steps it one
 * task at a time to catch a passing state, and flushTasks waits for queued results before the
 * final checks.
 */
package com.lanvatia.elearning.ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.ui.MainTabTest;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo.State;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.PaymentService;

/** The paper list: locked rows, buying, download with pause and continue, unzip and import. */
public class PaperTest extends AppTest {

    /**
     * Set by open(). host shows the simulation tab, and buy is the title button beside the list.
     */
    private MainTabActivity host;
    private ListView list;
    private Button buy;

    private void open(boolean paid) {
        loginNewUser(paid);
        host = MainTabTest.openTab(R.id.simulation_test_lay).get();
        list = (ListView) host.findViewById(R.id.listview_simulation_paper);
        buy = (Button) ((View) list.getParent()).findViewById(R.id.title_right_btn);
        // More than two children means rows are laid out; the tests use rows 0 to 3.
        waitFor(() -> list.getChildCount() > 2);
    }

    /** A view of row i, bound to its paper's current state as the list's next layout does. */
    private View row(int i, int id) {
        // Child index i is row i only while the list is scrolled to the top. Passing that child as
        // convertView rebinds it in place.
        return list.getAdapter().getView(i, list.getChildAt(i), list).findViewById(id);
    }

    private OutlineInfo paper(int i) {
        return (OutlineInfo) list.getItemAtPosition(i);
    }

    /** Clicks, pays on the pay screen and hands its result code back. */
    private int pay(View click) {
        click.performClick();
        // The request was started for a result, so the intent is taken from the for-result queue
        // and later passed back with the code.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity pay = Robolectric.buildActivity(AlipayActivity.class, intent).setup().get();
        pay.findViewById(R.id.alipay_pay).performClick();
        // Clicking alipay_pay must finish the pay screen at once, whether or not payment succeeds.
        assertTrue(pay.isFinishing());
        int code = shadowOf(pay).getResultCode();
        shadowOf(host).receiveResult(intent, code, null);
        waitFor(() -> true);
        return code;
    }

    @Test
    public void unpaidUserSeesLockedPapersAndPaymentNotDone() {
        open(false);
        // Row 0 shows ll_simulation_bg and row 1 hides it, so only the first paper is open to an
        // unpaid user.
        assertEquals(View.VISIBLE, row(0, R.id.ll_simulation_bg).getVisibility());
        assertEquals(View.GONE, row(1, R.id.ll_simulation_bg).getVisibility());
        assertEquals("购买", buy.getText().toString());
        // The locked row's button and the buy button both lead to payment. While PaymentService
        // answers false, the code is RESULT_CANCELED and the toast is 支付未完成.
        assertEquals(Activity.RESULT_CANCELED, pay(row(1, R.id.goon_or_pause_btn)));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, pay(buy));
        // A cancelled payment leaves paper 2 at INIT, with its button tag 0.
        assertEquals(State.INIT, paper(2).getState());
        assertEquals(0, row(2, R.id.goon_or_pause_btn).getTag());
    }

    @Test
    public void payingUnlocksAndDownloadsAllPapers() {
        open(false);
        // Success is answered only inside the try; finally sets false again so later tests start
        // from it.
        PaymentService.setAnswer(true);
        try {
            assertEquals(Activity.RESULT_OK, pay(buy));
        } finally {
            PaymentService.setAnswer(false);
        }
        String id = AppDroid.getInstance().getUserInfo().getId();
        // Paying stores payment type 0 for the user in the local user table.
        assertEquals(0, new UserInfoDBHelper().query(id).getPaymentType());
        // Buying also downloads papers 1 and 2. flushTasks then waits until their results have
        // reached the list before rows are checked.
        waitFor(() -> paper(1).isDownload() && paper(2).isDownload());
        flushTasks();
        assertEquals(View.VISIBLE, row(2, R.id.ll_simulation_bg).getVisibility());
        assertEquals("随机组卷", buy.getText().toString());
    }

    @Test
    public void paidUserDownloadsPausesContinuesAndImports() {
        open(true);
        OutlineInfo info = paper(1);
        // The first click starts the download. Stepping one task at a time stops at DOWNLOADING,
        // before later posts can finish it.
        row(1, R.id.goon_or_pause_btn).performClick();
        runTasksUntil(() -> info.getState() == State.DOWNLOADING);
        assertTrue(((ProgressBar) row(1, R.id.progress_bar)).getProgress() > 0);
        // A second click pauses, shown as PAUSED and 已暂停; a third continues to the end.
        row(1, R.id.goon_or_pause_btn).performClick();
        waitFor(() -> true);
        assertEquals(State.PAUSED, info.getState());
        assertEquals("已暂停", ((TextView) row(1, R.id.state_txt)).getText().toString());
        row(1, R.id.goon_or_pause_btn).performClick();
        waitFor(info::isDownload);
        flushTasks();
        // After import, row 1's paper is stored as JS-001 and its row is no longer hidden.
        assertTrue(new OutlineDBHelper().isExistId("JS-001"));
        assertEquals(View.VISIBLE, row(1, R.id.ll_simulation_bg).getVisibility());
    }

    @Test
    public void brokenPaperEndsInImportFailureWithRetry() throws Exception {
        // A zip named JS-999 whose Directory.xml stops after "<paper". Download and unzip can
        // succeed, but the import cannot.
        File broken = new File(server.zipFolder, "JS-999.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry("JS-999/Directory.xml"));
            zip.write("<paper".getBytes());
        }
        try {
            open(true);
            // Row 3 holds the JS-999 paper.
            row(3, R.id.goon_or_pause_btn).performClick();
            waitFor(() -> paper(3).getState() == State.IMPORT_FAILURED);
            Button retry = (Button) row(3, R.id.import_paper);
            assertTrue(retry.isEnabled() && retry.getVisibility() == View.VISIBLE);
            // Retry sets WAITING at once; the same file then fails the same way again.
            retry.performClick();
            assertEquals(State.WAITING, paper(3).getState());
            waitFor(() -> paper(3).getState() == State.IMPORT_FAILURED);
            flushTasks();
        } finally {
            broken.delete();
        }
    }

    /** Waits until the background tasks queued so far have handed their results to the screen. */
    private static void flushTasks() {
        // A fresh PaperLogic asks for JS-000 and waits for its single reply. The reply's content
        // is not checked; only its arrival matters.
        PaperLogic logic = new PaperLogic();
        List<Message> done = subscribe(logic);
        logic.queryOutline("JS-000");
        waitFor(() -> done.size() == 1);
    }

    /** Runs the main looper's tasks one at a time, so later posted results wait. */
    private static void runTasksUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 20-second limit is wall time. While the looper is idle the loop spins without
        // sleeping, waiting for background threads to post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
    }
}
