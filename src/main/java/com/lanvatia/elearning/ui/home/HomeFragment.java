package com.lanvatia.elearning.ui.home;

import com.lanvatia.elearning.framework.ui.BasicFragment;
// SKELETON: to be written
public class HomeFragment extends BasicFragment {
    public interface OnFragmentListener {
        void onFragmentAction(int viewId);
    }

    public void refresh() {
    }
}
