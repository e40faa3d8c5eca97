package com.lanvatia.elearning.ui.oral;

import com.lanvatia.elearning.framework.ui.BasicActivity;
// SKELETON: to be written
public class OralActivity extends BasicActivity {
    public void controlBtn() {
    }
}
