/*
 * Lets the user request a randomly assembled paper and, when paper ids come back, opens
 * RandomSucActivity with them. The button handler creates a PaperLogic, registers this activity as
 * its receiver and calls randomPaper; the reply returns through onResponse under R.id.randomPaper.
 * A non-null reply is a String array put into the extras under "ids", after which this screen
 * finishes with a fade; a null reply only shows a failure toast.
 */
package com.lanvatia.elearning.ui.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;

public class RandomActivity extends BasicActivity {

    @ViewInject(R.id.btn_random)
    private Button beginRandom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
    }

    @Override
    protected void init() {
        super.init();
        titleTxt.setText("随机组卷");
        beginRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh PaperLogic is made on each tap and registered before the request, so its
                // reply reaches this activity's onResponse.
                paperLogic = new PaperLogic();
                paperLogic.register(RandomActivity.this);
                paperLogic.randomPaper();
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
            }
        });
    }

    @ViewInject(R.id.title_txt)
    private TextView titleTxt;

    @ViewInject(R.id.title_left_btn)
    private Button leftBtn;

    private PaperLogic paperLogic;

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.randomPaper:
                if (msg.obj != null) {
                    ids = (String[]) msg.obj;
                    Bundle bd = new Bundle();
                    bd.putStringArray("ids", ids);
                    Intent intent = new Intent(this, RandomSucActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so going back from
                    // RandomSucActivity skips it.
                    finish();
                    overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                }else {
                    showToast(getString(R.string.requesting_failure));
                }
                break;
        }
    }

    private String[] ids;
}
