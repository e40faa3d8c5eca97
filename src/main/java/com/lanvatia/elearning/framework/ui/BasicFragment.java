package com.lanvatia.elearning.framework.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.ui.base.ViewInjector;

/**
 * Base fragment of a BasicActivity: inflate(...) injects the target's views and clicks and then
 * calls init(View); the logics it registers with hand their messages to onResponse.
 */
public class BasicFragment extends Fragment implements BaseLogic.Subscriber {

    private View rootView;

    protected View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object target) {
        rootView = inflater.inflate(layoutId, container, false);
        ViewInjector.inject(target, rootView);
        init(rootView);
        return rootView;
    }

    protected void init(View v) {
    }

    protected void onResponse(Message msg) {
    }

    @Override
    public void onEventMainThread(Message msg) {
        if (isAdded()) {
            onResponse(msg);
        }
    }

    protected void setTitleBar(boolean showLeft, int titleId, boolean showRight) {
        BasicActivity.setTitleBar(rootView, showLeft, titleId, showRight);
    }

    protected void showProgress(String message) {
        ((BasicActivity) getActivity()).showProgress(message);
    }

    protected void hideProgress() {
        if (getActivity() != null) {
            ((BasicActivity) getActivity()).hideProgress();
        }
    }

    protected void showToast(String message) {
        ((BasicActivity) getActivity()).showToast(message);
    }
}
