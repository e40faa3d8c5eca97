package com.lanvatia.elearning.ui.simulation;

import com.lanvatia.elearning.framework.ui.BasicActivity;
// SKELETON: to be written
public class RandomSucActivity extends BasicActivity {
}
