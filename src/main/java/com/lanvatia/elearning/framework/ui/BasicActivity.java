package com.lanvatia.elearning.framework.ui;

import android.app.ProgressDialog;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.ui.base.ViewInjector;

/**
 * Base screen: setContentView(layout) injects the @ViewInject fields and @OnClick methods and
 * then calls init(); the logics it registers with hand their messages to onResponse.
 */
public class BasicActivity extends FragmentActivity implements BaseLogic.Subscriber {

    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, getWindow().getDecorView());
        init();
    }

    protected void init() {
    }

    protected void onResponse(Message msg) {
    }

    @Override
    public void onEventMainThread(Message msg) {
        if (!isFinishing()) {
            onResponse(msg);
        }
    }

    /** Shows or hides the title bar's buttons and sets its title. */
    public void setTitleBar(boolean showLeft, int titleId, boolean showRight) {
        setTitleBar(getWindow().getDecorView(), showLeft, titleId, showRight);
    }

    static void setTitleBar(View root, boolean showLeft, int titleId, boolean showRight) {
        root.findViewById(R.id.title_left_btn).setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        ((TextView) root.findViewById(R.id.title_txt)).setText(titleId);
        root.findViewById(R.id.title_right_btn).setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
