/*
 * Runs a paper's five parts as pages of one screen. init reads the intent and queries either a
 * saved record (review) or the outlines of the paper sets joined by "&". The answer arrives in
 * onResponse, takes the type as its flag and opens page 0 through callBackJump. callBackJump tears
 * down the previous page and builds the next one. The reading page (index 2), and page 4 outside
 * review, are fragments; the other pages are views added to part_lay. Part-4 recordings go through
 * the shared engine and call callBackJump(3) again once answered. A saveRecord answer toasts and,
 * on success, finishes the screen.
 */
package com.lanvatia.elearning.ui.simulation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.simulation.adapter.Part2ThreeAdapter;
import com.lanvatia.elearning.ui.simulation.adapter.Part2TwoAdapter;
import com.lanvatia.elearning.util.APKUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 答题: a paper's five parts one after another (type 0 train, 1 practice), or read-only the
 * review of a saved attempt (a timeStamp other than -1).
 */
public class PracticeActivity extends BasicActivity {
    @ViewInject(R.id.part_lay)
    private LinearLayout partLay;
    @ViewInject(R.id.btn_prev)
    private View prevBtn;
    @ViewInject(R.id.btn_next)
    private View nextBtn;
    @ViewInject(R.id.btn_step)
    private View stepBtn;
    @ViewInject(R.id.btn_answer)
    private View answerBtn;
    private RecordLogic recordLogic = new RecordLogic();
    private AIEngineLogic engineLogic = new AIEngineLogic();
    private OutlineInfo outlineInfo;
    /**
     * type is the intent's 0 or 1 and becomes the outline's flag; index is the page now shown,
     * from 0 to 4.
     */
    private int type, index;
    /**
     * True in review, when the intent's timeStamp is not -1; it disables the choices and hides the
     * recording buttons.
     */
    private boolean check;
    private Fragment fragment;
    /**
     * The part-4 item being recorded, or null. While it is set, the buttons of other items do
     * nothing.
     */
    private Part4Info recording;
    private String recordPath;

    public static void actionStart(Context context, String paperName, int type, long timeStamp,
            String paperSet) {
        // A timeStamp of -1 starts a fresh attempt; otherwise the record with that timeStamp is
        // reviewed.
        context.startActivity(new Intent(context, PracticeActivity.class)
                .putExtra("paperName", paperName).putExtra("type", type)
                .putExtra("timeStamp", timeStamp).putExtra("paperSet", paperSet));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parts are rebuilt from the intent, so no fragment is restored without its data.
        super.onCreate(null);
        setContentView(R.layout.activity_practice);
    }

    @Override
    protected void init() {
        Intent it = getIntent();
        type = it.getIntExtra("type", 0);
        // A missing extra defaults to -1, which means a fresh attempt.
        long timeStamp = it.getLongExtra("timeStamp", -1);
        check = timeStamp != -1;
        String paperSet = it.getStringExtra("paperSet");
        setTitleBar(true, R.string.app_name, false);
        ((TextView) findViewById(R.id.title_txt)).setText(it.getStringExtra("paperName"));
        recordLogic.register(this);
        engineLogic.register(this);
        if (check) {
            recordLogic.queryRecord(timeStamp, paperSet);
        } else {
            PaperLogic paperLogic = new PaperLogic();
            paperLogic.register(this);
            // paperSet must be non-null here; for example "a&b" queries the outlines of a and b.
            paperLogic.queryOutline(paperSet.split("&"));
        }
        // callBackJump hides this once the outline or record has arrived.
        showProgress(getString(R.string.loading_text));
    }

    @OnClick(R.id.title_left_btn)
    public void back(View v) {
        finish();
    }

    /** 上一部分, 下一部分, and part 5's 下一步 and 答案. */
    @OnClick({R.id.btn_prev, R.id.btn_next, R.id.btn_step, R.id.btn_answer})
    public void turn(View v) {
        Part5Fragment part5 = fragment instanceof Part5Fragment ? (Part5Fragment) fragment : null;
        // The previous button and the two part-5 buttons all compute index - 1, but only the
        // previous button uses it; for example, pressing next on index 2 gives 3.
        int to = index + (v.getId() == R.id.btn_next ? 1 : -1);
        if (v == stepBtn) {
            // stepBtn and answerBtn are only visible on page 4 outside review, where the fragment
            // is a Part5Fragment, so part5 is non-null in these two branches.
            part5.partNextStep();
        } else if (v == answerBtn) {
            part5.answerchecked();
        } else if (part5 == null || !part5.nextQ(to)) {
            callBackJump(to);
        }
    }

    /** Shows part index (0..4); Part5Fragment calls it once a pending answer is scored. */
    public void callBackJump(int index) {
        hideProgress();
        this.index = index;
        // Stops any prompt audio still playing from the page being left.
        EPlayer.getInstance().stop();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            // Runs the removal now, so the old fragment's views are gone before part_lay is
            // cleared and refilled.
            getSupportFragmentManager().executePendingTransactions();
            fragment = null;
        }
        partLay.removeAllViews();
        // In review, page 4 is drawn as plain text with its score instead of as a fragment.
        boolean part5 = index == 4 && !check;
        prevBtn.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        nextBtn.setVisibility(index < 4 ? View.VISIBLE : View.INVISIBLE);
        int visibility = part5 ? View.VISIBLE : View.GONE;
        stepBtn.setVisibility(visibility);
        answerBtn.setVisibility(visibility);
        // Assumes the outline has at least five catalogs, in part order.
        CatalogInfo catalog = outlineInfo.getCatalogInfos().get(index);
        Object part = catalog.getPartObj();
        // The reading page is a fragment in review too; check hides its read button.
        if (index == 2) {
            Part3Fragment f = new Part3Fragment();
            f.setDataSource(outlineInfo.getPaperSet(), catalog, (Part3Info) part, engineLogic, check);
            fragment = f;
        } else if (part5) {
            Part5Fragment f = new Part5Fragment();
            f.setDataSource(recordLogic, outlineInfo, catalog, (Part5Info) part, engineLogic, type, 1, 0);
            fragment = f;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.part_lay, fragment).commit();
            // Fragment pages play their own audio and draw their own content.
            return;
        }
        addText(catalog.getQuestionTitle() + "\n" + catalog.getQuestionDesc());
        // Page 4 plays no prompt audio here.
        if (index < 4) {
            EPlayer.getInstance().play(catalog.getAudio());
        }
        if (index == 0) {
            List<Part1Info> part1Infos = (List<Part1Info>) part;
            for (int i = 0; i < part1Infos.size(); i++) {
                addChoices(part1Infos.get(i), i + 1);
            }
        } else if (index == 1) {
            List<Part2Info> two = new ArrayList<>();
            List<Part2Info> three = new ArrayList<>();
            for (Part2Info info : (List<Part2Info>) part) {
                (TextUtils.isEmpty(info.getProblemtext()) ? two : three).add(info);
            }
            addRows(new Part2TwoAdapter(this, two, R.layout.item_part2_two, check));
            addRows(new Part2ThreeAdapter(this, three, R.layout.item_part2_three, check));
        } else if (index == 3) {
            List<Part4Info> part4Infos = (List<Part4Info>) part;
            for (int i = 0; i < part4Infos.size(); i++) {
                addSpoken(part4Infos.get(i), i + 1);
            }
        } else {
            addText(((Part5Info) part).getBackgroundText());
            addText(score(((Part5Info) part).getAiResult()));
        }
    }

    private void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        partLay.addView(view);
    }

    private void addRows(BaseAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row for each item.
            partLay.addView(adapter.getView(i, null, partLay));
        }
    }

    private void addChoices(final Part1Info info, int number) {
        addText(number + ". " + info.getProblemtext());
        RadioGroup group = new RadioGroup(this);
        partLay.addView(group);
        String[] options = {info.getAnswer1(), info.getAnswer2(), info.getAnswer3()};
        // Exactly three options, labelled A, B and C by char arithmetic on 'A' + i.
        for (int i = 0; i < 3; i++) {
            final String choice = String.valueOf((char) ('A' + i));
            RadioButton button = new RadioButton(this);
            button.setText(choice + ". " + options[i]);
            button.setEnabled(!check);
            group.addView(button);
            // Restores a saved choice; for example, a chooseAnswer of "B" checks the second
            // button.
            button.setChecked(choice.equals(info.getChooseAnswer()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the chosen letter on the item that outlineInfo holds, so the choice
                    // travels with the outline.
                    info.setChooseAnswer(choice);
                }
            });
        }
    }

    /** A part-4 question: one button starts and ends its recording. */
    private void addSpoken(final Part4Info info, int number) {
        addText(number + ". " + info.getText());
        final Button button = new Button(this);
        button.setText("开始录音");
        button.setVisibility(check ? View.GONE : View.VISIBLE);
        partLay.addView(button);
        addText(score(info.getAiResult()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording == null) {
                    recording = info;
                    recordPath = APKUtil.getDiskCacheDir(PracticeActivity.this, "record") + "/"
                            + outlineInfo.getPaperSet() + "-04-" + System.currentTimeMillis();
                    // The reference answers are split on "|", so "yes|yeah" gives two references;
                    // part4Exam routes the engine's answer back to onResponse.
                    engineLogic.startEngine(recordPath,
                            Arrays.asList(info.getReferenceAnswer().split("\\|")), R.id.part4Exam);
                    button.setText("结束录音");
                } else if (recording == info && engineLogic.stop()) {
                    showProgress(getString(R.string.engine_analysis));
                }
            }
        });
    }

    private String score(AIResult r) {
        return r == null ? "" : "总分 " + r.getOverall();
    }

    @Override
    protected void onResponse(Message msg) {
        if (msg.what == R.id.queryOutline || msg.what == R.id.queryRecord) {
            outlineInfo = (OutlineInfo) msg.obj;
            // Both query answers take the intent's type as their flag, in review too.
            outlineInfo.setFlag(type);
            callBackJump(0);
        } else if (msg.what == R.id.part4Exam) {
            if (msg.obj instanceof AIResult) {
                // Relies on a part4Exam answer only following a recording started here, so
                // recording is non-null.
                recording.setAiResult((AIResult) msg.obj);
                recording.setRecordPath(recordPath);
            } else {
                showToast(getString(R.string.score_error));
            }
            recording = null;
            // Rebuilds page 4 so the new score shows and every record button shows its start text
            // again.
            callBackJump(3);
        } else if (msg.what == R.id.saveRecord) {
            hideProgress();
            showToast(Boolean.TRUE.equals(msg.obj) ? "保存成功" : "保存失败");
            // After a failed save the screen stays open, so the answers are kept for another try.
            if (Boolean.TRUE.equals(msg.obj)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running recording and playback so neither outlives the screen.
        engineLogic.stop();
        EPlayer.getInstance().stop();
        super.onDestroy();
    }
}
