/*
 * Lists topic items by passing each one's background text, latest AI result and part number 5 to
 * OralPart3Adapter.bind, so topic rows look and report clicks the same way as reading rows.
 */
package com.lanvatia.elearning.ui.oral.adapter;

import android.content.Context;
import android.view.View;

import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.ui.oral.OralListener;

import java.util.List;

/** The oral tab's topic items (part 5), shown as OralPart3Adapter shows readings. */
public class OralPart5Adapter extends BasicAdapter<Part5Info> {
    private OralListener listener;

    public OralPart5Adapter(Context context, List<Part5Info> data, int resourceId) {
        super(context, data, resourceId);
    }

    public void setOptListener(OralListener listener) {
        this.listener = listener;
    }

    @Override
    protected void getView(int position, View convertView) {
        Part5Info info = getItem(position);
        // Passes the listener field's current value; a null listener only fails when a button is
        // clicked.
        OralPart3Adapter.bind(convertView, info, info.getBackgroundText(), info.getAiResult(), listener, 5);
    }
}
