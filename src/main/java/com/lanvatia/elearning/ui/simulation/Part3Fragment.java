/*
 * Shows a reading item and records the learner reading it aloud. setDataSource must be called
 * before the fragment is added, because init uses the catalog, item and engine it stores. init
 * shows the prompt and text, hides the read button in check mode, shows any saved score, registers
 * with the shared engine and plays the prompt audio. The first press starts the engine on a new
 * cache file with the item text as reference, and a second press stops it. The part3Exam answer
 * resets the button and stores the result and file path on the item.
 */
package com.lanvatia.elearning.ui.simulation;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.util.APKUtil;

import java.util.Arrays;

/** 模仿朗读 (part 3, OralActivity's reading): read aloud, scored; check shows the saved scores. */
public class Part3Fragment extends BasicFragment {
    @ViewInject(R.id.part3_text)
    private TextView textTxt;
    @ViewInject(R.id.part3_btn)
    private Button readBtn;
    @ViewInject(R.id.part3_score)
    private TextView scoreTxt;
    private String paperSet;
    private CatalogInfo catalogInfo;
    private Part3Info part3Info;
    private AIEngineLogic engineLogic;
    /**
     * reading is true from the start of a recording until the part3Exam answer arrives, whether or
     * not it carries a score.
     */
    private boolean check, reading;
    private String recordPath;

    public void setDataSource(String paperSet, CatalogInfo catalogInfo, Part3Info part3Info,
            AIEngineLogic engineLogic, boolean check) {
        this.paperSet = paperSet;
        this.catalogInfo = catalogInfo;
        this.part3Info = part3Info;
        this.engineLogic = engineLogic;
        this.check = check;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_part3, this);
    }

    @Override
    protected void init(View v) {
        textTxt.setText(catalogInfo.getQuestionTitle() + "\n" + catalogInfo.getQuestionDesc()
                + "\n\n" + part3Info.getText());
        readBtn.setVisibility(check ? View.GONE : View.VISIBLE);
        showScore();
        engineLogic.register(this);
        EPlayer.getInstance().play(catalogInfo.getAudio());
    }

    @OnClick(R.id.part3_btn)
    public void read(View v) {
        if (!reading) {
            // The millisecond time makes each attempt a new file, for example paper set A gives
            // "A-03-" followed by the time, so earlier recordings are not overwritten.
            recordPath = APKUtil.getDiskCacheDir(getActivity(), "record") + "/" + paperSet + "-03-"
                    + System.currentTimeMillis();
            // part3Exam is also the id OralActivity checks to enable its submit button.
            engineLogic.startEngine(recordPath, Arrays.asList(part3Info.getText()), R.id.part3Exam);
            readBtn.setText("结束朗读");
            reading = true;
        } else if (engineLogic.stop()) {
            showProgress(getString(R.string.engine_analysis));
        }
    }

    @Override
    protected void onResponse(Message msg) {
        if (msg.what == R.id.part3Exam) {
            hideProgress();
            reading = false;
            readBtn.setText("开始朗读");
            if (msg.obj instanceof AIResult) {
                // The result and path are set on the item object held by the catalog, so the
                // caller's outline carries them. A failed score leaves any earlier result in
                // place.
                part3Info.setAiResult((AIResult) msg.obj);
                part3Info.setRecordPath(recordPath);
                showScore();
            } else {
                showToast(getString(R.string.score_error));
            }
        }
    }

    private void showScore() {
        AIResult r = part3Info.getAiResult();
        scoreTxt.setText(r == null ? "" : "总分 " + r.getOverall() + "  流利度 " + r.getFluency()
                + "  完整度 " + r.getIntegrity() + "  发音 " + r.getPron());
    }
}
