/*
 * Lists reading items and binds each row through the static bind method, which OralPart5Adapter
 * also uses. bind sets the item text and either the not-practised label or the overall score. It
 * also attaches a click listener that reports the row's item and part number to the OralListener.
 */
package com.lanvatia.elearning.ui.oral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.ui.oral.OralListener;

import java.util.List;

/** The oral tab's reading items (part 3), each with its latest score and a 练习 button. */
public class OralPart3Adapter extends BasicAdapter<Part3Info> {
    /**
     * Set through setOptListener. bind captures the value current when a row is drawn, so a later
     * change only reaches rows drawn afterwards.
     */
    private OralListener listener;

    public OralPart3Adapter(Context context, List<Part3Info> data, int resourceId) {
        super(context, data, resourceId);
    }

    public void setOptListener(OralListener listener) {
        this.listener = listener;
    }

    @Override
    protected void getView(int position, View convertView) {
        Part3Info info = getItem(position);
        bind(convertView, info, info.getText(), info.getAiResult(), listener, 3);
    }

    /** Shows an item's text and latest score; its button calls onOptClick(view, item, part). */
    static void bind(View row, final Object item, String text, AIResult aiResult,
            final OralListener listener, final int part) {
        ((TextView) ViewHolderUtil.get(row, R.id.oral_item_txt)).setText(text);
        ((TextView) ViewHolderUtil.get(row, R.id.oral_score_txt)).setText(aiResult == null
                ? "未练习" : "得分：" + aiResult.getOverall());
        // A new listener is set on every bind, so a recycled row reports the item it now shows,
        // not the one it showed before.
        ViewHolderUtil.get(row, R.id.oral_opt_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptClick(v, item, part);
            }
        });
    }
}
