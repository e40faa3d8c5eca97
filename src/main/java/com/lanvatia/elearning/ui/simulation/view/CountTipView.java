package com.lanvatia.elearning.ui.simulation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
// SKELETON: to be written
public class CountTipView extends TextView {
    public CountTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadCountDown(int seconds) {
    }

    public void setAnswerCountDown(int seconds) {
    }
}
