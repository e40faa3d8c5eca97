package com.lanvatia.elearning.ui.simulation;

import android.view.View;

/** A click on one of a paper row's buttons, with the row's paper. */
public interface OptListener {
    void onOptClick(View opt, Object obj);
}
