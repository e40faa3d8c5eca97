/*
 * Shows the user's phone number and, on pay, calls PaymentService with the user id and the subject
 * text. A successful payment writes payment type 0 to the user database and to the in-memory
 * UserInfo held by AppDroid, then finishes with RESULT_OK. Otherwise it toasts and finishes with
 * RESULT_CANCELED.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

import standin.PaymentService;

/**
 * 购买: pays for all simulation papers and oral practice; RESULT_OK once paid.
 */
public class AlipayActivity extends BasicActivity {

    @ViewInject(R.id.alipay_tel)
    private TextView telTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
    }

    @Override
    protected void init() {
        setTitleBar(true, R.string.paper_buy, false);
        telTxt.setText(AppDroid.getInstance().getUserInfo().getTel());
    }

    @OnClick(R.id.title_left_btn)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.alipay_pay)
    public void pay(View v) {
        UserInfo user = AppDroid.getInstance().getUserInfo();
        if (PaymentService.pay(user.getId(), getString(R.string.paper_subject))) {
            // Both the stored row and the cached user are updated, so later reads of either see
            // the new payment type without reloading.
            new UserInfoDBHelper().updatePayStatus(user.getId(), 0);
            user.setPaymentType(0);
            setResult(RESULT_OK);
        } else {
            showToast("支付未完成");
            setResult(RESULT_CANCELED);
        }
        // Finishes in both branches, so a failed payment also closes the screen.
        finish();
    }
}
