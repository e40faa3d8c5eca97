/*
 * Runs one timed spoken-answer question in four phases: intro audio, a reading countdown, a start
 * prompt, then recording with an answer countdown while the engine scores the answer. Two
 * Runnables on one Handler tick the countdown fields once per second, and stepTag records the
 * phase so partNextStep can skip ahead. EPlayer completion callbacks move the fragment from one
 * phase to the next. Scores come back through onResponse, which either saves the record or jumps
 * to the question index that nextQ stored. setDataSource must run before init, because refreshView
 * reads the fields it sets.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.oral.OralActivity;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;
import com.lanvatia.elearning.util.APKUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Part5Fragment extends BasicFragment implements EPlayer.EPlayerListener {
	@ViewInject(R.id.topic_title_text_three)
	private TextView titleTxt;
	@ViewInject(R.id.content_text_three)
	private TextView contentTxt;
	@ViewInject(R.id.question_text_three)
	private TextView questionTxt;
	@ViewInject(R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(R.id.btn_submit)
	private Button subBtn;
	private AIEngineLogic engineLogic;
	private RecordLogic recordLogic;
	private CatalogInfo catalogInfo;
	private Part5Info part5Info;
	private OutlineInfo outlineInfo;
	private int type;
	private EPlayer ePlayer;
	/**
	 * Seconds left in each phase; hide() resets them to 120 and 90, and setDataSource does not.
	 */
	private int readCountDown = 120;
	private int answerCountDown = 90;
	private String recordPath;
	/**
	 * When 0, starting the engine also calls controlBtn on the host, which is then cast to
	 * OralActivity.
	 */
	private int tag = -1;
	/**
	 * Set once the engine has started recording; submit, analysis and nextQ use it to choose
	 * between stop-and-score and saving directly.
	 */
	private boolean isAwCountDown = false;
	/**
	 * -1 means no pending jump; nextQ stores a target so that onResponse jumps to it instead of
	 * saving.
	 */
	private int index = -1;
	// 0: intro audio, 1: reading countdown, 2: start prompt, 3: answering
	private int stepTag = 0;
	/**
	 * Last dialog built by onCreateDialog; onResponse cancels it before a jump.
	 */
	private Dialog dialog = null;

	private Handler handler = new Handler();
	/**
	 * Shows the current value before decrementing, so starting from 2 it displays 2, 1 and 0, then
	 * plays the start prompt. readCountDown stays 0, so onCompleted takes the answering branch.
	 */
	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			stepTag = 1;
			countTipView.setReadCountDown(readCountDown);
			if (readCountDown == 0) {
				handler.removeCallbacks(this);
				ePlayer.play("assets:papers/start.mp3", Part5Fragment.this);
				// Jumps from 1 to 3; only partNextStep sets step 2.
				stepTag = 3;
			} else {
				readCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Same show-then-decrement tick; at 0 it stops the engine, and the score arrives later through
	 * onResponse.
	 */
	private Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			stepTag = 3;
			countTipView.setAnswerCountDown(answerCountDown);
			if (answerCountDown == 0) {
				handler.removeCallbacks(this);
				if (engineLogic.stop()) {
					showProgress(getString(R.string.engine_analysis));
				}
			} else {
				answerCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	public void setDataSource(RecordLogic recordLogic, OutlineInfo outlineInfo,
			CatalogInfo catalogInfo, Part5Info part5Info,
			AIEngineLogic engineLogic, int type, int tag, int refreshID) {
		this.catalogInfo = catalogInfo;
		this.part5Info = part5Info;
		this.engineLogic = engineLogic;
		this.type = type;
		this.outlineInfo = outlineInfo;
		this.tag = tag;
		this.recordLogic = recordLogic;
		// refreshID 1 redraws at once, which needs the view to exist already; the flags are reset
		// after the redraw.
		if(refreshID==1){
			refreshView();
		}
		this.isAwCountDown = false;
		this.index = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_part5, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		refreshView();
	}

	public void refreshView() {
		// Type 1 hides the submit button.
		if (type == 1) {
			subBtn.setVisibility(View.GONE);
		} else {
			subBtn.setVisibility(View.VISIBLE);
		}
		countTipView.setReadCountDown(readCountDown);
		titleTxt.setText(catalogInfo.getQuestionTitle());
		contentTxt.setText(catalogInfo.getQuestionDesc());
		questionTxt.setText(part5Info.getBackgroundText());
		// A 14-digit timestamp to the second, so each refresh gives a new file name of the form
		// cacheDir/record/paperSet-05-timestamp.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		recordPath = APKUtil.getDiskCacheDir(getActivity(), "record") + "/"
				+ outlineInfo.getPaperSet() + "-05-"
				+ format.format(new Date());
		ePlayer = EPlayer.getInstance();
		// This fragment is the listener, so onCompleted fires when the intro ends and, with
		// readCountDown above 0, starts the reading countdown.
		ePlayer.play(catalogInfo.getAudio(), this);
		stepTag = 0;
		// Registers for engine results, which arrive in onResponse.
		engineLogic.register(this);
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While recording, the answer is stopped and scored first; onResponse then saves
				// the record.
				if (isAwCountDown && engineLogic.stop()) {
					handler.removeCallbacks(answerRunnable);
					showProgress(getString(R.string.engine_analysis));
				} else {
					showProgress("正在提交...");
					recordLogic.saveRecord(outlineInfo);
				}
			}
		});
		countTipView.setReadCountDown(readCountDown);
	}

	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.oesyExam:
			if (msg.obj instanceof AIResult) {
				AIResult aiResult = (AIResult) msg.obj;
				part5Info.setAiResult(aiResult);
				// nextQ set index, so the fragment stores the path and asks the host, cast to
				// PracticeActivity, to jump.
				if (index != -1) {
					if (dialog != null) {
						dialog.cancel();
					}
					part5Info.setRecordPath(recordPath);
					PracticeActivity pa = (PracticeActivity) getActivity();
					pa.callBackJump(index);
				} else {
					part5Info.setRecordPath(recordPath);
					recordLogic.saveRecord(outlineInfo);
				}
			} else {
				// Any other payload clears the result and path so that no stale score is kept.
				part5Info.setAiResult(null);
				part5Info.setRecordPath(null);
				showToast(getString(R.string.score_error));
			}
			break;
		}
	}

	public void hide() {
		// ePlayer is set only after refreshView, so this does nothing before the view is
		// initialized.
		if (ePlayer != null) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			this.readCountDown = 120;
			this.answerCountDown = 90;
			ePlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hide();
	}

	@Override
	public void onCompleted() {
		// Shared callback for the intro audio and for the prompt played by readRunnable;
		// readCountDown == 0 tells the two apart.
		if (readCountDown == 0) {
			handler.post(answerRunnable);
			List<String> refs = new ArrayList<String>();
			// Reference answers are split on '|', for example "a|b" gives ["a", "b"].
			String[] ref = part5Info.getReferenceAnswer().split("\\|");
			for (String s : ref) {
				refs.add(s);
			}
			engineLogic.startEngine(recordPath, refs, R.id.oesyExam);
			isAwCountDown = true;
			if (tag == 0) {
				OralActivity oralActivity = (OralActivity) getActivity();
				oralActivity.controlBtn();
			}
		} else {
			handler.post(readRunnable);
		}
	}

	public void analysis() {
		// When recording, this stops and scores; with index at -1, onResponse then saves the
		// record.
		if (isAwCountDown) {
			tag = 0;
			handler.removeCallbacks(answerRunnable);
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
			}
		} else {
			recordLogic.saveRecord(outlineInfo);
		}
	}

	/**
	 * Returns true when the jump is deferred until scoring finishes, and false when nothing is
	 * recording and the caller must handle the move.
	 */
	public boolean nextQ(int index) {
		boolean next = false;
		if (isAwCountDown) {
			this.index = index;
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
			}
			next = true;
		} else {
			next = false;
		}
		return next;

	}

	public void partNextStep() {
		// Step 0 stops the intro and starts the reading countdown; step 1 cancels it and plays the
		// prompt with its own listener; step 3 asks for confirmation before submitting. Step 2
		// does nothing, so presses during the prompt are ignored.
		if (stepTag == 0) {
			if (ePlayer != null) {
				ePlayer.stop();
				handler.post(readRunnable);
			}
		} else if (stepTag == 1) {
			stepTag = 2;
			handler.removeCallbacks(readRunnable);
			// This listener does not depend on readCountDown, which may still be above 0 after a
			// skip, so it starts answering directly.
			ePlayer.play("assets:papers/start.mp3", new EPlayer.EPlayerListener() {
				@Override
				public void onCompleted() {
					stepTag = 3;
					handler.post(answerRunnable);
					List<String> refs = new ArrayList<String>();
					String[] ref = part5Info.getReferenceAnswer().split("\\|");
					for (String s : ref) {
						refs.add(s);
					}
					engineLogic.startEngine(recordPath, refs, R.id.oesyExam);
					isAwCountDown = true;
					if (tag == 0) {
						OralActivity oralActivity = (OralActivity) getActivity();
						oralActivity.controlBtn();
					}
				}
			});
		} else if (stepTag == 3) {
			onCreateDialog(null, 2).show();
		}

	}

	public void answerchecked() {
		// Shows the question's answer text in an information dialog.
		onCreateDialog(part5Info.getAnswerText(), 1).show();
	}

	/**
	 * Tag 1 builds a dialog with a single dismiss button; tag 2 builds a submit confirmation whose
	 * negative button stops and scores the recording. Any other tag returns the previous dialog,
	 * which may be null.
	 */
	public Dialog onCreateDialog(String text, int tag) {
		if (tag == 1) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					getActivity(), 2, 1);
			customBuilder
					.setMessage(text)
					.setNegativeButton(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();

		} else if (tag == 2) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					getActivity(), 1, 1);
			customBuilder.setMessage("确定提交本次练习？")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									handler.removeCallbacks(answerRunnable);
									if (engineLogic.stop()) {
										showProgress(getString(R.string.engine_analysis));
									}
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
		}
		return dialog;
	}
}
