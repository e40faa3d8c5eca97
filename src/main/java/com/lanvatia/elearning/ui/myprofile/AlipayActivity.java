package com.lanvatia.elearning.ui.myprofile;

import com.lanvatia.elearning.framework.ui.BasicActivity;
// SKELETON: to be written
public class AlipayActivity extends BasicActivity {
}
