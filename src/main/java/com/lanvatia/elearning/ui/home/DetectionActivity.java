package com.lanvatia.elearning.ui.home;

import com.lanvatia.elearning.framework.ui.BasicActivity;
// SKELETON: to be written
public class DetectionActivity extends BasicActivity {
}
