/*
 * Runs a record-then-listen check. The record button starts the AI engine writing to a fixed cache
 * file, and a second press stops it. The engine's response then plays that file through the shared
 * EPlayer. When playback completes, the record, yes and no buttons are enabled so the user can
 * judge what they heard, and yes or no ends the activity with a result.
 */
package com.lanvatia.elearning.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.util.APKUtil;

import java.util.ArrayList;

/** The device check: records a sample, plays it back; heard gives RESULT_OK, else RESULT_CANCELED. */
public class DetectionActivity extends BasicActivity implements EPlayer.EPlayerListener {

    @ViewInject(R.id.btn_record)
    private Button recordBtn;
    @ViewInject(R.id.btn_yes)
    private View yesBtn;
    @ViewInject(R.id.btn_no)
    private View noBtn;
    /**
     * Registered in onCreate so its answers arrive in onResponse; the same instance is stopped in
     * onDestroy.
     */
    private AIEngineLogic engineLogic = new AIEngineLogic();
    private String recordPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        setTitleBar(true, R.string.detection_title, false);
        // The file name is the same on every run, so each new recording overwrites the previous
        // sample.
        recordPath = APKUtil.getDiskCacheDir(this, "record") + "/detection.wav";
        engineLogic.register(this);
    }

    @OnClick({R.id.btn_record, R.id.btn_yes, R.id.btn_no, R.id.title_left_btn})
    public void onClick(View v) {
        // Any view other than the record button ends the check, including the title bar's back
        // button; only the yes button yields RESULT_OK.
        if (v != recordBtn) {
            setResult(v == yesBtn ? RESULT_OK : RESULT_CANCELED);
            finish();
        } else if (engineLogic.stop()) {
            // played back when the engine answers
            recordBtn.setText("开始录音");
            // Stays disabled until onCompleted, so no new recording can start while the sample is
            // being played back.
            recordBtn.setEnabled(false);
        } else {
            // When stop() does not report true, a new recording starts with an empty reference
            // list and id 0. onResponse does not look at the message, so any engine answer
            // triggers playback.
            engineLogic.startEngine(recordPath, new ArrayList<String>(), 0);
            recordBtn.setText("停止");
        }
    }

    @Override
    protected void onResponse(Message msg) {
        EPlayer.getInstance().play(recordPath, this);
    }

    @Override
    public void onCompleted() {
        recordBtn.setEnabled(true);
        yesBtn.setEnabled(true);
        noBtn.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        engineLogic.stop();
        EPlayer.getInstance().stop();
        super.onDestroy();
    }
}
