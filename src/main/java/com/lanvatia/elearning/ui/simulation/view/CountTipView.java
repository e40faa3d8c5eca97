/*
 * A text view for countdowns whose setters replace the whole text with a label and the seconds;
 * for example, setReadCountDown(5) shows 准备时间：5秒.
 */
package com.lanvatia.elearning.ui.simulation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the seconds left to prepare or to answer. */
public class CountTipView extends TextView {
    public CountTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadCountDown(int seconds) {
        setText("准备时间：" + seconds + "秒");
    }

    public void setAnswerCountDown(int seconds) {
        setText("答题时间：" + seconds + "秒");
    }
}
