/*
 * Lists the paper sets chosen for a random paper, one line per part, and starts practice on them
 * when the begin button is pressed. init reads the "ids" extra, and begin later joins those same
 * ids into the paper argument of PracticeActivity.actionStart, so begin relies on init having
 * filled ids.
 */
package com.lanvatia.elearning.ui.simulation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;

/** 组卷成功: the five chosen paper sets ("ids"), then the paper they make. */
public class RandomSucActivity extends BasicActivity {
    @ViewInject(R.id.random_sets)
    private TextView setsTxt;
    private String[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_suc);
    }

    @Override
    protected void init() {
        setTitleBar(true, R.string.random_paper, false);
        // The extra must be present and hold at most five entries, because each index picks one
        // character of the five-numeral string.
        ids = getIntent().getStringArrayExtra("ids");
        for (int i = 0; i < ids.length; i++) {
            // For ids {"a","b"} the text gains 第一部分：a and then 第二部分：b, each on its own line.
            setsTxt.append("第" + "一二三四五".charAt(i) + "部分：" + ids[i] + "\n");
        }
    }

    @OnClick(R.id.btn_begin)
    public void begin(View v) {
        // Joining with "&" turns {"a","b"} into "a&b". Calling finish afterwards removes this
        // screen from the back stack.
        PracticeActivity.actionStart(this, "随机组卷", 0, -1, TextUtils.join("&", ids));
        finish();
    }

    @OnClick(R.id.title_left_btn)
    public void back(View v) {
        finish();
    }
}
