/*
 * Renders each exam paper outline as a row whose controls depend on its paper set, the current
 * user's payment type and the item's download state. A row shows train and practice buttons, a
 * download panel with progress and a start or pause button, or an import button for finished or
 * failed downloads. Every clickable control, including the title bar's right button passed in at
 * construction, forwards the clicked view and the row's OutlineInfo to one OptListener. That
 * listener must be set through setOptListener before any tap. Button tags hold a small code (0, 1
 * or 2) set alongside each button's icon or text.
 */
package com.lanvatia.elearning.ui.simulation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.ui.simulation.OptListener;

import java.util.List;

/**
 * 模拟考试领域适配器
 */
public class SimulationAdapter extends BasicAdapter<OutlineInfo> {

    /**
     * Title-bar button shared by all rows; each bind rewrites its text, tag and listener, so it
     * reflects the row bound most recently.
     */
    private Button rightBtn;
    /**
     * Stays null until setOptListener is called, and any click before then throws
     * NullPointerException.
     */
    private OptListener optListener;

    public SimulationAdapter(Context context, List<OutlineInfo> data, int resourceId, Button title_right_btn) {
        super(context, data, resourceId);
        rightBtn = title_right_btn;
    }

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    protected void getView(final int position, View convertView) {
        TextView paperName = ViewHolderUtil.get(convertView, R.id.tv_simulation_paper_name);
        LinearLayout train_practice_lay = ViewHolderUtil.get(convertView, R.id.ll_simulation_bg);
        Button trainBtn = ViewHolderUtil.get(convertView, R.id.btn_simulation_train);
        Button practiceBtn = ViewHolderUtil.get(convertView, R.id.btn_simulation_practice);

        final View downloadLay = ViewHolderUtil.get(convertView, R.id.downloading_lay);
        final View downloadStateLay = ViewHolderUtil.get(convertView, R.id.download_state_lay);
        // 导入按钮
        final Button importBtn = ViewHolderUtil.get(convertView, R.id.import_paper);
        final TextView percentTxt = ViewHolderUtil.get(convertView, R.id.percent_txt);
        final ProgressBar progressBar = ViewHolderUtil.get(convertView, R.id.progress_bar);
        final TextView stateTxt = ViewHolderUtil.get(convertView, R.id.state_txt);
        final Button goonPauseBtn = ViewHolderUtil.get(convertView, R.id.goon_or_pause_btn);

        final OutlineInfo outlineInfo = getItem(position);

        // Hidden and disabled by default on every bind; only SUCCESS and the unzip or import
        // failure states make it visible, and only the failure states enable it.
        importBtn.setVisibility(View.GONE);
        importBtn.setEnabled(false);
        // The paper set is trimmed, so surrounding spaces still match; this set skips payment and
        // download checks and always shows training and practice.
        if ("JS-000".equals(outlineInfo.getPaperSet().trim())) {
            train_practice_lay.setVisibility(View.VISIBLE);
            downloadLay.setVisibility(View.GONE);
        } else if (AppDroid.getInstance().getUserInfo().getPaymentType() == 0) {
            rightBtn.setText("随机组卷");
            rightBtn.setTag(1);

            if (outlineInfo.isDownload()) {
                train_practice_lay.setVisibility(View.VISIBLE);
                downloadLay.setVisibility(View.GONE);
            } else {
                train_practice_lay.setVisibility(View.GONE);
                downloadLay.setVisibility(View.VISIBLE);

                // For example, progress 45 shows "45%" and sets the bar to 45.
                percentTxt.setText(outlineInfo.getProgress() + "%");
                progressBar.setProgress(outlineInfo.getProgress());
                // Not yet started: the state line is INVISIBLE rather than GONE, so it keeps its
                // space, and the button shows the download icon with tag 1.
                if (outlineInfo.getState() == OutlineInfo.State.INIT) {
                    goonPauseBtn.setTag(1);
                    goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
                    downloadStateLay.setVisibility(View.INVISIBLE);
                } else {
                    // 初始化下载按钮
                    downloadLay.setVisibility(View.VISIBLE);
                    downloadStateLay.setVisibility(View.VISIBLE);
                    goonPauseBtn.setEnabled(true);
                    // PAUSED and FAILURE both show the download icon with tag 1, while DOWNLOADING
                    // and WAITING show the pause icon with tag 2.
                    if (outlineInfo.getState() == OutlineInfo.State.PAUSED) {
                        stateTxt.setText(R.string.download_paused);
                        goonPauseBtn.setTag(1);
                        goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
                    } else if (outlineInfo.getState() == OutlineInfo.State.FAILURE) {
                        stateTxt.setText(R.string.download_failure);
                        goonPauseBtn.setTag(1);
                        goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
                    } else if (outlineInfo.getState() == OutlineInfo.State.SUCCESS) {
                        downloadLay.setVisibility(View.GONE);
                        importBtn.setText(R.string.importing_paper);
                        importBtn.setVisibility(View.VISIBLE);
                    } else if (outlineInfo.getState() == OutlineInfo.State.DOWNLOADING) {
                        stateTxt.setText(R.string.download_ing);
                        goonPauseBtn.setTag(2);
                        goonPauseBtn.setBackgroundResource(R.drawable.btn_pause);
                    } else if (outlineInfo.getState() == OutlineInfo.State.WAITING) {
                        stateTxt.setText(R.string.download_wait);
                        goonPauseBtn.setTag(2);
                        goonPauseBtn.setBackgroundResource(R.drawable.btn_pause);
                    } else if (outlineInfo.getState() == OutlineInfo.State.UNZIP_FAILURED
                            || outlineInfo.getState() == OutlineInfo.State.IMPORT_FAILURED) {
                        importBtn.setText(R.string.import_failured);
                        importBtn.setVisibility(View.VISIBLE);
                        downloadLay.setVisibility(View.GONE);

                        downloadStateLay.setVisibility(View.GONE);
                        importBtn.setEnabled(true);
                    }
                }
            }
        } else {
            // Locked branch: the title button becomes a purchase button with tag 0, and the row
            // shows a lock icon with tag 0 instead of progress.
            rightBtn.setText("购买");
            rightBtn.setTag(0);

            train_practice_lay.setVisibility(View.GONE);
            downloadLay.setVisibility(View.VISIBLE);
            downloadStateLay.setVisibility(View.INVISIBLE);

            goonPauseBtn.setVisibility(View.VISIBLE);
            goonPauseBtn.setTag(0);
            goonPauseBtn.setBackgroundResource(R.drawable.lock);
        }

        paperName.setText(outlineInfo.getPaperName());

        // Each listener captures this row's outlineInfo, so the handler receives both the clicked
        // view and the item it belongs to.
        trainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optListener.onOptClick(view, outlineInfo);
            }
        });

        // Rebinding replaces the listener on the shared button, so a tap reports the outline of
        // the last row bound, not a particular visible row.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optListener.onOptClick(view, outlineInfo);
            }
        });

        practiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optListener.onOptClick(view, outlineInfo);
            }
        });

        goonPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optListener.onOptClick(view, outlineInfo);
            }
        });

        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optListener.onOptClick(view, outlineInfo);
            }
        });
    }
}
