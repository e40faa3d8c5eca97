/*
 * Opens one oral practice item. init queries all oral outlines; onResponse then scans every
 * catalog for the part object whose id equals the "id" extra and calls show for it. show wraps
 * that single catalog in outlineInfo and adds a Part3Fragment or Part5Fragment to oral_content,
 * both sharing this activity's engine logic. For part 3 the button submits: it is enabled only
 * after an AI result arrives, and it saves outlineInfo. For part 5 the button drives the fragment,
 * stepping at first and scoring after controlBtn. A successful save toasts and finishes.
 */
package com.lanvatia.elearning.ui.oral;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.simulation.Part3Fragment;
import com.lanvatia.elearning.ui.simulation.Part5Fragment;

import java.util.Collections;
import java.util.List;

/** 口语练习: practises the item of extras "id" and "part" ("part3"/"part5") and saves its score. */
public class OralActivity extends BasicActivity {

    @ViewInject(R.id.oral_btn)
    private Button button;
    private RecordLogic recordLogic = new RecordLogic();
    private AIEngineLogic engineLogic = new AIEngineLogic();
    private OutlineInfo outlineInfo = new OutlineInfo();
    private Part5Fragment part5Fragment;
    /**
     * Set only by controlBtn and never cleared, so once answering starts every press calls
     * analysis.
     */
    private boolean answering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parts are rebuilt from the intent, so no fragment is restored without its data.
        super.onCreate(null);
        setContentView(R.layout.activity_oral);
    }

    @Override
    protected void init() {
        setTitleBar(true, R.string.oral_practice, false);
        recordLogic.register(this);
        engineLogic.register(this);
        recordLogic.queryOral();
    }

    @Override
    protected void onResponse(Message msg) {
        if (msg.what == R.id.queryOral) {
            for (OutlineInfo info : (List<OutlineInfo>) msg.obj) {
                for (CatalogInfo catalog : info.getCatalogInfos()) {
                    Object item = catalog.getPartObj();
                    // Any part object that is not a Part3Info is cast to Part5Info, so a catalog
                    // holding another type would throw here.
                    long id = item instanceof Part3Info ? ((Part3Info) item).get_id() : ((Part5Info) item).get_id();
                    // The extra defaults to 0, and every matching catalog calls show, so two
                    // catalogs with the same id would add two fragments.
                    if (id == getIntent().getLongExtra("id", 0)) {
                        show(info.getPaperSet(), catalog);
                    }
                }
            }
        } else if (msg.what == R.id.part3Exam) {
            // Part3Fragment's engine answer also arrives here under part3Exam, so a scored reading
            // enables the submit button and a failed one disables it again.
            button.setEnabled(msg.obj instanceof AIResult);
        } else if (msg.what == R.id.saveRecord) {
            hideProgress();
            // On a failed save the progress is hidden but the screen stays open, so the user can
            // submit again.
            if (Boolean.TRUE.equals(msg.obj)) {
                showToast("保存成功");
                finish();
            }
        }
    }

    /** Shows the item; only its catalog is saved, so other items' records are not saved again. */
    private void show(String paperSet, CatalogInfo catalog) {
        outlineInfo.setPaperSet(paperSet);
        outlineInfo.setCatalogInfos(Collections.singletonList(catalog));
        Fragment fragment;
        if ("part3".equals(getIntent().getStringExtra("part"))) {
            Part3Fragment part3Fragment = new Part3Fragment();
            // Passing check as false keeps the fragment's read button visible.
            part3Fragment.setDataSource(paperSet, catalog, (Part3Info) catalog.getPartObj(), engineLogic, false);
            button.setText("提交");
            button.setEnabled(false);
            fragment = part3Fragment;
        } else {
            part5Fragment = new Part5Fragment();
            part5Fragment.setDataSource(recordLogic, outlineInfo, catalog, (Part5Info) catalog.getPartObj(),
                    engineLogic, 1, 0, 0);
            button.setText("下一步");
            fragment = part5Fragment;
        }
        // Uses add rather than replace, so each call to show adds another fragment to the
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.oral_content, fragment).commit();
    }

    /** Called by Part5Fragment when answering starts: the button then finishes and scores. */
    public void controlBtn() {
        answering = true;
        button.setText("完成");
    }

    @OnClick(R.id.oral_btn)
    public void onClick(View v) {
        // part5Fragment stays null for part 3, so the button there saves the record.
        if (part5Fragment == null) {
            showProgress("正在提交...");
            recordLogic.saveRecord(outlineInfo);
        } else if (answering) {
            part5Fragment.analysis();
        } else {
            part5Fragment.partNextStep();
        }
    }

    @OnClick(R.id.title_left_btn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        engineLogic.stop();
        EPlayer.getInstance().stop();
        super.onDestroy();
    }
}
