package com.lanvatia.elearning.ui.oral.adapter;

import android.content.Context;
import android.view.View;

import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.ui.oral.OralListener;

import java.util.List;
// SKELETON: to be written
public class OralPart3Adapter extends BasicAdapter<Part3Info> {
    public OralPart3Adapter(Context context, List<Part3Info> data, int resourceId) {
        super(context, data, resourceId);
    }

    public void setOptListener(OralListener listener) {
    }

    @Override
    protected void getView(int position, View convertView) {
    }
}
