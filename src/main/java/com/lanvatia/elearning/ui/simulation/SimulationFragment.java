/*
 * Shows the simulation papers for the current user and drives each paper's download, unzip and
 * import. initData asks PaperLogic for the list, and the getPaper reply builds a SimulationAdapter
 * whose clicks return through onOptClick. An import click starts an HttpUtils download whose
 * callback updates that row's OutlineInfo state and progress. On success the file goes to
 * paperLogic.unzipPaper, whose reply feeds importPaper, whose reply refreshes the list. The
 * checked flag, persisted under "checked", decides whether the data-usage dialog appears before
 * PracticeActivity starts, and onDestroy cancels downloads still waiting or running.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.simulation.adapter.SimulationAdapter;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import org.apache.http.HttpStatus;

import java.io.File;
import java.util.List;

/**
 * 仿真试卷
 */
public class SimulationFragment extends BasicFragment implements OptListener {

    /**
     * Shared by every download started here; it is created in initData, so download must not run
     * before init.
     */
    private HttpUtils httpUtils;

    @ViewInject(R.id.listview_simulation_paper)
    private ListView listview;

    @ViewInject(R.id.title_right_btn)
    private Button title_right_btn;

    private SimulationAdapter simulationAdapter;
    /**
     * Row whose option was clicked last; each onOptClick overwrites it, and the dialog buttons
     * read it later to pick the paper to open.
     */
    private OutlineInfo outlineInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_simulation, this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // Restores the value saved by the dialog's confirm button; when true, the practice buttons
        // open PracticeActivity without asking.
        checked = SPDBHelper.getInstance().getBoolean("checked", false);
        setTitleBar(false, R.string.simulation_test, true);
        title_right_btn.setBackgroundResource(R.drawable.random_style);
        title_right_btn.setText("随机组卷");
        title_right_btn.setTextColor(Color.RED);
        title_right_btn.setPadding(APKUtil.dip2px(getActivity(), 5), 0, APKUtil.dip2px(getActivity(), 5), 0);
        initData();
    }

    private PaperLogic paperLogic;

    private void initData() {
        httpUtils = new HttpUtils();

        UserInfo userInfo = AppDroid.getInstance().getUserInfo();

        // The request token is APKUtil.md5 of the phone number followed by the password;
        // onHiddenChanged builds it the same way.
        String token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());
        paperLogic = new PaperLogic();
        // Registering routes PaperLogic replies to onResponse; this same instance later serves
        // unzipPaper and importPaper.
        paperLogic.register(SimulationFragment.this);
        paperLogic.getSimulationPaper(userInfo.getId(), token, 0);
        showProgress(getString(R.string.requesting_text));
    }

    @Override
    protected void onResponse(Message msg) {
        super.onResponse(msg);
        // Any reply ends the progress shown by initData or onHiddenChanged.
        hideProgress();
        switch (msg.what) {
            case R.id.importPaper:
                boolean suc = Boolean.parseBoolean(msg.obj.toString());
                if (suc) {
                    simulationAdapter.notifyDataSetChanged();
                } else {
                    simulationAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.unzipPaper:
                // A non-null reply is an array whose first element, as a string, and second
                // element are passed on to importPaper; a null reply only refreshes the rows.
                if (msg.obj != null) {
                    Object[] objs = (Object[]) msg.obj;
                    paperLogic.importPaper(objs[0].toString(), objs[1]);
                } else {
                    simulationAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.getPaper:
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        // Each successful reply replaces any earlier adapter; the title button is
                        // passed in too, and onOptClick handles its id as well.
                        List<OutlineInfo> outlineInfos = (List<OutlineInfo>) infoResult.getExtraObj();
                        simulationAdapter = new SimulationAdapter(getActivity(), outlineInfos, R.layout.listview_item_simulation_paper, title_right_btn);
                        simulationAdapter.setOptListener(this);
                        listview.setAdapter(simulationAdapter);
                    } else {
                        if (!TextUtils.isEmpty(infoResult.getDesc())) {
                            showToast(infoResult.getDesc());
                        } else {
                            showToast(getString(R.string.requesting_failure));
                        }
                    }
                } else {
                    showToast(getString(R.string.requesting_failure));
                }
                break;
        }
    }

    @Override
    public void onOptClick(View opt, Object obj) {
        outlineInfo = (OutlineInfo) obj;
        switch (opt.getId()) {
            case R.id.import_paper:
                opt.setEnabled(false);
                opt.setVisibility(View.GONE);
                outlineInfo.setProgress(0);
                download(outlineInfo);
                simulationAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_simulation_train:
                if (checked) {
                    // Mode 0 here and 1 for practice go to PracticeActivity with -1 and the paper
                    // set; once checked is true the dialog is skipped.
                    PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 0, -1, outlineInfo.getPaperSet());
                } else {
                    onCreateDialog(0).show();
                }
                break;
            case R.id.btn_simulation_practice:
                if (checked) {
                    PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 1, -1, outlineInfo.getPaperSet());
                } else {
                    onCreateDialog(1).show();
                }
                break;
            case R.id.goon_or_pause_btn:
                Button btn = (Button) opt;
                HttpHandler<File> handler = outlineInfo.getHttpHandler();
                // The button's tag picks the action: "2" cancels the running handler and marks the
                // row PAUSED, "1" starts the download again into the same path, and "0" opens
                // AlipayActivity with request code 100, returning early because no row changed.
                if ("2".equals(btn.getTag().toString())) {
                    handler.cancel();
                    outlineInfo.setState(OutlineInfo.State.PAUSED);
                } else if ("1".equals(btn.getTag().toString())) {
                    download(outlineInfo);
                }else if("0".equals(btn.getTag().toString())){
                    /*
                    * 跳转到支付宝支付界面
                    * */
                    startActivityForResult(new Intent(getActivity(), AlipayActivity.class), 100);
                    return;
                }
                simulationAdapter.notifyDataSetChanged();
                break;
            case R.id.title_right_btn:
                Button titleBtn = (Button) opt;
                // Tag "0" opens the same payment screen as the row button, with request code 100
                // handled in onActivityResult; tag "1" opens RandomActivity; any other tag does
                // nothing.
                if("0".equals(titleBtn.getTag().toString())){
                    startActivityForResult(new Intent(getActivity(), AlipayActivity.class), 100);
                }else if ("1".equals(titleBtn.getTag().toString())){
                    startActivity(new Intent(getActivity(), RandomActivity.class));
                    getActivity().overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                }
                break;
        }
    }

    /**
     * Used for single-paper downloads; passes no request parameters.
     */
    private void download(OutlineInfo outlineInfo) {
        download(outlineInfo, null);
    }

    private void download(OutlineInfo outlineInfo, RequestParams params) {
        // Each callback reads its row from the user tag rather than the outlineInfo field, because
        // that field changes with every click while several downloads can run at once.
        RequestCallBack<File> requestCallBack = new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                OutlineInfo outlineInfo = (OutlineInfo) getUserTag();
                outlineInfo.setState(OutlineInfo.State.SUCCESS);
                simulationAdapter.notifyDataSetChanged();
                File file = responseInfo.result;
                paperLogic.unzipPaper(file.getAbsolutePath(),
                        APKUtil.getDiskCacheDir(
                                getActivity(), "unzip"),
                        outlineInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A 416 reply is taken to mean the file is already complete on disk, so the row is
                // marked SUCCESS and unzipped from its saved download path instead of from
                // responseInfo.
                if (error.getExceptionCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                    OutlineInfo outlineInfo = (OutlineInfo) getUserTag();
                    outlineInfo.setState(OutlineInfo.State.SUCCESS);
                    simulationAdapter.notifyDataSetChanged();
                    paperLogic.unzipPaper(outlineInfo.getDownloadPath(),
                            APKUtil.getDiskCacheDir(
                                    getActivity(), "unzip"),
                            outlineInfo);
                } else {
                    OutlineInfo outlineInfo = (OutlineInfo) getUserTag();
                    outlineInfo.setState(OutlineInfo.State.FAILURE);
                    simulationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                OutlineInfo outlineInfo = (OutlineInfo) getUserTag();
                // Progress reports that arrive while a row is still INIT or already PAUSED are
                // dropped, so a pause is not overwritten by a late DOWNLOADING update.
                if (outlineInfo.getState() == OutlineInfo.State.INIT
                        || outlineInfo.getState() == OutlineInfo.State.PAUSED) {
                    return;
                }
                outlineInfo.setState(OutlineInfo.State.DOWNLOADING);
                // Whole-number percentage computed in long before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                int progress = (int) (current * 100 / total);
                outlineInfo.setProgress(progress);
                simulationAdapter.notifyDataSetChanged();
            }
        };
        requestCallBack.setUserTag(outlineInfo);
        // WAITING is set before the request starts, which lets pauseDownload cancel rows that have
        // not reported progress yet.
        outlineInfo.setState(OutlineInfo.State.WAITING);
        // The local file name is the part after the last slash, e.g. "a/b/p1.zip" gives "p1.zip";
        // a path with no slash gives -1 + 1 = 0 and keeps the whole path.
        int index = outlineInfo.getFilePath().lastIndexOf("/");
        String fileName = outlineInfo.getFilePath().substring(index + 1, outlineInfo.getFilePath().length());

        outlineInfo.setDownloadPath(APKUtil.getDiskCacheDir(getActivity(), "download") + "/" + fileName);
        // The URL is the server URL prefixed to the file path; true asks HttpUtils to resume into
        // the existing file, and the returned handler is stored on the row for pausing.
        HttpHandler<File> handler = httpUtils.download(AppDroid.getServerUrl() + outlineInfo.getFilePath(),
                outlineInfo.getDownloadPath(),
                true,
                requestCallBack);
        outlineInfo.setHttpHandler(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return from the payment screen, downloads start for every row except
        // those whose paper set is "JS-000".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            List<OutlineInfo> outlineInfos = simulationAdapter.getDataSource();
            int index = 0;
            RequestParams topParams = new RequestParams();
            topParams.setPriority(Priority.BG_TOP);
            RequestParams normalParams = new RequestParams();
            normalParams.setPriority(Priority.BG_NORMAL);
            for (int i = 0; i < outlineInfos.size(); i++) {
                OutlineInfo info = outlineInfos.get(i);
                if ("JS-000".equals(info.getPaperSet())){
                    continue;
                }
                // index counts only rows not skipped: with five rows and the first one skipped,
                // rows 1 to 3 get index 1 to 3 and topParams, and row 4 gets index 4 and
                // normalParams.
                index++;
                if (index < 4) {
                    download(info, topParams);
                } else {
                    download(info, normalParams);
                }
            }

            simulationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again with no adapter or an empty list, the list is
            // requested again; this relies on the paperLogic created in initData.
            if (simulationAdapter == null || simulationAdapter.getCount() == 0) {
                UserInfo userInfo = AppDroid.getInstance().getUserInfo();

                String token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());

                paperLogic.getSimulationPaper(userInfo.getId(), token, 0);
                showProgress(getString(R.string.requesting_text));
            }
        }
    }

    private boolean checked;

    public Dialog onCreateDialog(final int btnTag) {

        CustomDialog.Builder customBuilder = new
                CustomDialog.Builder(getActivity(), 3, 1);
        customBuilder.setMessage("口语评测将消耗流量。")
                .setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirm is wired as the negative button and cancel as the positive one;
                        // only confirm saves checked, while cancel resets it to false in memory
                        // without saving.
                        SPDBHelper.getInstance().putBoolean("checked", checked);
                        if (btnTag == 0) {
                            PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 0, -1, outlineInfo.getPaperSet());
                        } else {
                            PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 1, -1, outlineInfo.getPaperSet());
                        }
                    }
                })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checked = false;
                            }
                        }).setPositiveCheckBox(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // checked becomes the opposite of the builder's status, read each time the box is
                // clicked.
                if (customBuilder.isStatus()) {
                    checked = false;
                } else {
                    checked = true;
                }
            }
        });

        return customBuilder.create();
    }

    /**
     * Cancels only rows that have a handler and are DOWNLOADING or WAITING, marking them PAUSED;
     * other rows keep their state, and nothing happens if the list was never loaded.
     */
    private void pauseDownload() {
        if (simulationAdapter != null) {
            List<OutlineInfo> outlineInfos = simulationAdapter.getDataSource();
            for (OutlineInfo outlineInfo : outlineInfos) {
                HttpHandler<File> handler = outlineInfo.getHttpHandler();
                if (handler != null && (outlineInfo.getState() == OutlineInfo.State.DOWNLOADING
                        || outlineInfo.getState() == OutlineInfo.State.WAITING)) {
                    handler.cancel();
                    outlineInfo.setState(OutlineInfo.State.PAUSED);
                }
            }
            simulationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the downloads still running when the fragment is destroyed, leaving those rows
        // PAUSED.
        pauseDownload();
    }
}
