package com.lanvatia.elearning.ui.simulation;

import android.content.Context;

import com.lanvatia.elearning.framework.ui.BasicActivity;
// SKELETON: to be written
public class PracticeActivity extends BasicActivity {
    public static void actionStart(Context context, String paperName, int type, long timeStamp, String paperSet) {
    }

    public void callBackJump(int index) {
    }
}
