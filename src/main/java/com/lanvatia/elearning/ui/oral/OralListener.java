package com.lanvatia.elearning.ui.oral;

import android.view.View;

/** A click on an oral item's button; part is 3 (reading) or 5 (topic). */
public interface OralListener {
    void onOptClick(View view, Object object, int part);
}
