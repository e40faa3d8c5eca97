package com.lanvatia.elearning.ui.wrong;

import com.lanvatia.elearning.framework.ui.BasicFragment;
// SKELETON: to be written
public class WrongFragment extends BasicFragment {
    public void hide() {
    }

    public void refresh() {
    }
}
