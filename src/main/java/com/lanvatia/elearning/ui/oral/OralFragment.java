/*
 * Shows the oral-practice lists and manages downloading and importing the oral paper that fills
 * them. RecordLogic and PaperLogic are registered in init, and their results come back through
 * onResponse, keyed by msg.what. A query fills the reading (Part3Info) and topic (Part5Info) tabs.
 * If no paper is stored yet, a simulation paper is requested, which exposes the title-bar download
 * button. That button leads to download, unzip and import, and then a fresh query. The shared
 * state field ties these asynchronous steps together and decides what refresh and the HTTP
 * callbacks do.
 */
package com.lanvatia.elearning.ui.oral;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.home.HomeFragment;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.oral.adapter.OralPart3Adapter;
import com.lanvatia.elearning.ui.oral.adapter.OralPart5Adapter;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OralFragment extends BasicFragment implements HomeFragment.OnFragmentListener,
		OralListener {

	@ViewInject(R.id.oral_listview_part3)
	private ListView oralList;
	@ViewInject(R.id.download_btn)
	private Button downloadBtn;
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.percent_txt)
	private TextView percentTxt;
	@ViewInject(R.id.state_txt)
	private TextView stateTxt;
	@ViewInject(R.id.download_state_lay)
	private View stateView;
	@ViewInject(R.id.oral_reading_btn)
	private Button readingBtn;
	@ViewInject(R.id.oral_topic_btn)
	private Button topicBtn;
	@ViewInject(R.id.title_right_btn)
	private Button rightBtn;
	private RecordLogic recordLogic;

	private PaperLogic paperLogic;
	private List<OutlineInfo> infos;
	private List<Part3Info> part3Infos;
	private List<Part5Info> part5Infos;
	private OralPart3Adapter oralPart3Adapter;
	private OralPart5Adapter oralPart5Adapter;
	/**
	 * Progress of the download/import pipeline, written by the click handlers, HTTP callbacks and
	 * onResponse; INIT means idle, so refresh and the query result may start a new paper request.
	 */
	private OutlineInfo.State state = OutlineInfo.State.INIT;
	/**
	 * 0 selects the reading tab (part 3) and 1 the topic tab (part 5), so a re-query reopens the
	 * tab the user last chose.
	 */
	private int Btnstatus = 0;
	private String paperName;
	/**
	 * Server-relative path taken from the first OutlineInfo of the getOralPaper result; download
	 * prefixes it with the server URL.
	 */
	private String downloadUrl;
	private HttpUtils httpUtils;
	private HttpHandler<File> httpHandler;
	/**
	 * When true, tapping a list item opens OralActivity directly instead of showing the
	 * confirmation dialog; the value is loaded from and saved to the "checkedOral" preference.
	 */
	private boolean checkedOral = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_oral, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		setTitleBar(false, R.string.oral_practice, false);
		// Read before any item tap so an earlier "don't ask again" choice skips the dialog.
		checkedOral = SPDBHelper.getInstance().getBoolean("checkedOral", false);
		recordLogic = new RecordLogic();
		// Registering routes the asynchronous results of both logic objects to onResponse.
		recordLogic.register(this);
		paperLogic = new PaperLogic();
		paperLogic.register(this);
		httpUtils = new HttpUtils();

	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Chooses by state: INIT shows a loading spinner and queries, IMPROTING only keeps the import
	 * spinner up so a running import is not disturbed, and any other state queries silently so an
	 * ongoing download keeps its own UI.
	 */
	public void refresh() {
		if (state == OutlineInfo.State.INIT) {
			showProgress(getString(R.string.loading_text));
			recordLogic.queryOral();
		} else if (state == OutlineInfo.State.IMPROTING) {
			showProgress(getString(R.string.importing_paper));
		} else {
			recordLogic.queryOral();
		}
	}

	@OnClick({ R.id.download_btn, R.id.title_right_btn })
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.download_btn:
			// The tag is stored as a Boolean but compared through toString, so "true" means a
			// download is running and this tap pauses it.
			if ("true".equals(downloadBtn.getTag().toString())) {
				state = OutlineInfo.State.PAUSED;
				stateTxt.setText(R.string.download_paused);
				downloadBtn.setBackgroundResource(R.drawable.btn_download);
				downloadBtn.setTag(false);
				// Cancelling the handler stops the transfer; the next tap calls download again,
				// which resumes into the same target file.
				httpHandler.cancel();
			} else {
				stateView.setVisibility(View.VISIBLE);
				percentTxt.setText("0%");
				stateTxt.setText(R.string.download_wait);
				downloadBtn.setBackgroundResource(R.drawable.btn_pause);
				downloadBtn.setTag(true);
				state = OutlineInfo.State.WAITING;
				download();
			}

			break;
		case R.id.title_right_btn:
			// A non-zero payment type sends the user to pay first, and onActivityResult with
			// request code 100 starts the download after a successful payment.
			if (AppDroid.getInstance().getUserInfo().getPaymentType() != 0) {
				startActivityForResult(new Intent(getActivity(),
						AlipayActivity.class), 100);
			} else {
				stateView.setVisibility(View.VISIBLE);
				percentTxt.setText("0%");
				stateTxt.setText(R.string.download_wait);
				downloadBtn.setBackgroundResource(R.drawable.btn_pause);
				downloadBtn.setTag(true);
				state = OutlineInfo.State.WAITING;
				download();
				// Hidden so the paper download cannot be started twice from the title bar.
				rightBtn.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The target file is named after the last path segment of downloadUrl, e.g.
	 * "/papers/oral1.zip" gives "oral1.zip", so paperName must be set here before the failure
	 * callback rebuilds that same path.
	 */
	private void download() {
		RequestCallBack<File> callBack = new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				percentTxt.setText("100%");
				stateTxt.setText(R.string.download_success);
				stateView.setVisibility(View.GONE);
				File file = responseInfo.result;
				showProgress(getString(R.string.importing_paper));
				state = OutlineInfo.State.IMPROTING;
				// The import spinner stays up until the importOralPaper response; the unzip result
				// arrives in onResponse as R.id.unzipPaper.
				paperLogic.unzipPaper(file.getAbsolutePath(),
						APKUtil.getDiskCacheDir(getActivity(), "unzip"), null);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// the file is already fully downloaded
				if (error.getExceptionCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
					percentTxt.setText("100%");
					stateTxt.setText(R.string.download_success);
					stateView.setVisibility(View.GONE);
					showProgress(getString(R.string.importing_paper));
					state = OutlineInfo.State.IMPROTING;
					// The partial file already holds the whole paper, so it is unzipped from the
					// download cache path built exactly as in the download call below.
					paperLogic.unzipPaper(
							APKUtil.getDiskCacheDir(getActivity(), "download")
									+ "/" + paperName,
							APKUtil.getDiskCacheDir(getActivity(), "unzip"),
							null);
				} else {
					// Other errors leave the file in place and set the button back to its download
					// look, so a retry resumes rather than restarts.
					state = OutlineInfo.State.FAILURE;
					stateTxt.setText(R.string.download_failure);
					downloadBtn.setBackgroundResource(R.drawable.btn_download);
					downloadBtn.setTag(false);
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Progress arriving after a pause or reset is ignored, so a cancelled transfer
				// cannot switch the UI back to downloading.
				if (state == OutlineInfo.State.INIT
						|| state == OutlineInfo.State.PAUSED) {
					return;
				}
				state = OutlineInfo.State.DOWNLOADING;
				// The product is computed in long before dividing, e.g. current 512 of total 2048
				// gives 51200 / 2048 = 25.
				int progress = (int) (100 * current / total);
				percentTxt.setText(progress + "%");
				stateTxt.setText(R.string.download_ing);
				progressBar.setProgress(progress);
			}

		};
		// With no "/" in the path, lastIndexOf returns -1 and the whole string becomes the file
		// name.
		int start = downloadUrl.lastIndexOf("/");
		paperName = downloadUrl.substring(start + 1, downloadUrl.length());
		// The true argument asks xUtils to resume into an existing file, which is why a complete
		// file yields the range-not-satisfiable error handled above.
		httpHandler = httpUtils.download(AppDroid.getServerUrl()
				+ downloadUrl, APKUtil.getDiskCacheDir(getActivity(),
				"download")
				+ "/" + paperName, true, callBack);
	}

	@Override
	protected void onResponse(Message msg) {
		switch (msg.what) {
		case R.id.unzipPaper:
			if (msg.obj != null) {
				// A non-null result is an array whose first element is passed on as a string path
				// and whose second element is passed through unchanged to the import.
				Object[] objs = (Object[]) msg.obj;
				paperLogic.importOralPaper(objs[0].toString(), objs[1]);
			} else {
				hideProgress();
				showToast(getString(R.string.import_failured));
				// Resets the download UI so the user can try again from the start.
				onFailure();
			}
			break;
		case R.id.getOralPaper:
			hideProgress();
			if (msg.obj instanceof InfoResult) {
				InfoResult infoResult = (InfoResult) msg.obj;
				if (infoResult.isSuccess()) {
					setTitleBar(false, R.string.oral_practice, true);
					rightBtn.setBackgroundResource(R.drawable.random_style);
					rightBtn.setText(R.string.btn_download);
					rightBtn.setPadding(APKUtil.dip2px(getActivity(), 5), 0,
							APKUtil.dip2px(getActivity(), 5), 0);
					@SuppressWarnings("unchecked")
					List<OutlineInfo> infos = (List<OutlineInfo>) infoResult
							.getExtraObj();
					// Only the first outline's file path is used, so a successful result is
					// expected to hold at least one entry.
					downloadUrl = infos.get(0).getFilePath();
				} else if (!TextUtils.isEmpty(infoResult.getDesc())) {
					showToast(infoResult.getDesc());
				} else {
					showToast(getString(R.string.requesting_failure));
				}
			} else {
				showToast(getString(R.string.requesting_failure));
			}
			break;
		case R.id.importOralPaper:
			boolean success = Boolean.parseBoolean(msg.obj.toString());
			// Going back to INIT before querying lets the queryOral branch decide again whether a
			// paper still needs to be fetched.
			state = OutlineInfo.State.INIT;
			if (success) {
				recordLogic.queryOral();
			} else {
				hideProgress();
				showToast(getString(R.string.import_failured));
				onFailure();
			}

			break;
		case R.id.queryOral:
			if (msg.obj instanceof List<?>) {
				infos = (List<OutlineInfo>) msg.obj;
				// Rebuilds the visible tab from the freshly loaded outlines, keeping the user's
				// last tab.
				if (Btnstatus == 0) {
					btnClick(readingBtn);
				} else {
					btnClick(topicBtn);
				}
			}
			// Only an idle screen with no stored paper asks the server for one; in every other
			// case the spinner is simply hidden.
			if (state == OutlineInfo.State.INIT) {
				if (!SPDBHelper.getInstance().getBoolean("OralHasDownloaded",
						false)) {
					UserInfo userInfo = AppDroid.getInstance().getUserInfo();
					// The request token is the MD5 of the user's phone number followed by the
					// password.
					String token = APKUtil.md5(userInfo.getTel()
							+ userInfo.getPassword());
					paperLogic.getSimulationPaper(userInfo.getId(), token, 1);
				} else {
					hideProgress();
				}

			} else {
				hideProgress();
			}
			break;
		}
	}

	/**
	 * Returns every download widget and the state to their starting values, and restores the title
	 * bar in the same way as a successful getOralPaper response.
	 */
	private void onFailure() {
		setTitleBar(false, R.string.oral_practice, true);
		state = OutlineInfo.State.INIT;
		stateView.setVisibility(View.GONE);
		percentTxt.setText("0%");
		progressBar.setProgress(0);
		stateTxt.setText(R.string.download_wait);
		downloadBtn.setTag(false);
		downloadBtn.setBackgroundResource(R.drawable.btn_download);
	}

	/**
	 * Used by onFragmentAction to switch tabs by id; an id not found in the activity's views is
	 * ignored.
	 */
	public void btnClick(int viewId) {
		View v = getActivity().findViewById(viewId);
		if (null != v) {
			btnClick(v);
		}
	}

	@OnClick({ R.id.oral_reading_btn, R.id.oral_topic_btn })
	public void btnClick(View v) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Both lists are rebuilt from every catalog of every outline on each call, so tab switches
		// always reflect the latest infos from queryOral.
		part3Infos = new ArrayList<Part3Info>();
		part5Infos = new ArrayList<Part5Info>();
		for (int i = 0; i < infos.size(); i++) {
			List<CatalogInfo> cataList = infos.get(i).getCatalogInfos();
			for (CatalogInfo catalogInfo : cataList) {
				if (catalogInfo.getPartObj() instanceof Part3Info) {
					Part3Info part3info = (Part3Info) catalogInfo.getPartObj();
					part3Infos.add(part3info);
				} else if (catalogInfo.getPartObj() instanceof Part5Info) {
					Part5Info part5info = (Part5Info) catalogInfo.getPartObj();
					part5Infos.add(part5info);
				}
			}
		}
		switch (v.getId()) {
		case R.id.oral_reading_btn:
			Btnstatus = 0;
			readingBtn.setBackgroundResource(R.color.btn_color);
			topicBtn.setBackgroundResource(R.color.unbtn_color);
			readingBtn.setTextColor(Color.WHITE);
			topicBtn.setTextColor(Color.BLACK);
			oralPart3Adapter = new OralPart3Adapter(getActivity(), part3Infos,
					R.layout.fragment_oral_item);
			// The adapters report item taps back through onOptClick with the part number.
			oralPart3Adapter.setOptListener(OralFragment.this);
			oralList.setAdapter(oralPart3Adapter);
			break;
		case R.id.oral_topic_btn:
			Btnstatus = 1;
			readingBtn.setBackgroundResource(R.color.unbtn_color);
			topicBtn.setBackgroundResource(R.color.btn_color);
			readingBtn.setTextColor(Color.BLACK);
			topicBtn.setTextColor(Color.WHITE);
			oralPart5Adapter = new OralPart5Adapter(getActivity(), part5Infos,
					R.layout.fragment_oral_item);
			oralPart5Adapter.setOptListener(OralFragment.this);
			oralList.setAdapter(oralPart5Adapter);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	@Override
	public void onOptClick(View view, final Object object, final int part) {
		Bundle bd = new Bundle();
		if (part == 3) {
			bd.putLong("id", ((Part3Info) object).get_id());
			bd.putString("part", "part3");
		} else if (part == 5) {
			bd.putLong("id", ((Part5Info) object).get_id());
			bd.putString("part", "part5");
		}
		if (checkedOral) {
			Intent intent = new Intent(getActivity(), OralActivity.class);
			intent.putExtras(bd);
			startActivity(intent);
			getActivity().overridePendingTransition(R.drawable.fade_in,
					R.drawable.fade_out);
		} else {
			onCreateDialog(object, part).show();
		}
	}

	/**
	 * The checkbox only changes the in-memory flag; confirming saves it to preferences before
	 * opening the practice screen, while cancelling clears it without saving.
	 */
	public Dialog onCreateDialog(final Object object, final int part) {

		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				getActivity(), 3, 1);
		customBuilder
				.setMessage("口语评测将消耗流量。")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SPDBHelper.getInstance().putBoolean(
										"checkedOral", checkedOral);
								Bundle bd = new Bundle();
								if (part == 3) {
									bd.putLong("id",
											((Part3Info) object).get_id());
									bd.putString("part", "part3");
								} else if (part == 5) {
									bd.putLong("id",
											((Part5Info) object).get_id());
									bd.putString("part", "part5");
								}
								Intent intent = new Intent(getActivity(),
										OralActivity.class);
								intent.putExtras(bd);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.drawable.fade_in, R.drawable.fade_out);
							}
						})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						checkedOral = false;
					}
				})
				.setPositiveCheckBox(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set to the opposite of the builder's status, so it follows
						// the checkbox toggle.
						if (customBuilder.isStatus()) {
							checkedOral = false;
						} else {
							checkedOral = true;
						}
					}
				});
		return customBuilder.create();
	}

	@Override
	public void onFragmentAction(int viewId) {
		btnClick(viewId);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Acts only while a transfer exists and is waiting or downloading, so the state of an import,
	 * failure or idle screen is left unchanged.
	 */
	private void pauseDownload() {
		if (httpHandler == null || (state != OutlineInfo.State.DOWNLOADING
				&& state != OutlineInfo.State.WAITING)) {
			return;
		}

		state = OutlineInfo.State.PAUSED;
		stateTxt.setText(R.string.download_paused);
		downloadBtn.setBackgroundResource(R.drawable.btn_download);
		downloadBtn.setTag(false);
		httpHandler.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the HTTP transfer from outliving the fragment and calling back
		// into its views.
		pauseDownload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the payment activity started from the title-bar button; only a
		// successful payment starts the download.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			stateView.setVisibility(View.VISIBLE);
			percentTxt.setText("0%");
			stateTxt.setText(R.string.download_wait);
			downloadBtn.setBackgroundResource(R.drawable.btn_pause);
			downloadBtn.setTag(true);
			state = OutlineInfo.State.WAITING;
			download();
			setTitleBar(false, R.string.oral_practice, false);
		}
	}
}
