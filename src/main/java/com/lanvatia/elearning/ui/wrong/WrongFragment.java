/*
 * Lists wrong answers a page at a time. query asks RecordLogic for one page of part-1 and one page
 * of part-2 wrong answers, and onResponse fills the shared wrongs list that the adapter displays.
 * refresh and onHiddenChanged restart at page 0, while nextPage moves one page on. A part-1 reply
 * clears the list before adding to it, so a page shows part-1 items followed by part-2 items only
 * when the part-1 reply arrives first.
 */
package com.lanvatia.elearning.ui.wrong;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;

import java.util.ArrayList;
import java.util.List;

/** 错题本: the wrong part-1 and part-2 answers, a page of each at a time. */
public class WrongFragment extends BasicFragment {
    @ViewInject(R.id.wrong_list)
    private ListView wrongList;
    private RecordLogic recordLogic = new RecordLogic();
    private List<Part1Info> wrongs = new ArrayList<Part1Info>();
    private BasicAdapter<Part1Info> adapter;
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_wrong, this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        setTitleBar(false, R.string.wrong_book, false);
        recordLogic.register(this);
        // Each row uses the platform two-line layout. text1 holds the question with its three
        // options and text2 holds the chosen and right answers, both formatted from string
        // resources.
        adapter = new BasicAdapter<Part1Info>(getActivity(), wrongs, android.R.layout.simple_list_item_2) {
            @Override
            protected void getView(int position, View row) {
                Part1Info p = getItem(position);
                ViewHolderUtil.<TextView>get(row, android.R.id.text1).setText(getString(R.string.wrong_options,
                        p.getProblemtext(), p.getAnswer1(), p.getAnswer2(), p.getAnswer3()));
                ViewHolderUtil.<TextView>get(row, android.R.id.text2).setText(getString(R.string.wrong_answer,
                        p.getChooseAnswer(), p.getRightAnswer()));
            }
        };
        wrongList.setAdapter(adapter);
        refresh();
    }

    /** Nothing runs in the background here. */
    public void hide() {
    }

    /** Shown again, from the tab bar or from home: the first page is reloaded. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /** Reloads the first page. */
    public void refresh() {
        // page counts from 0 and goes unchanged to both queries, so the two parts always page
        // together.
        page = 0;
        query();
    }

    @OnClick(R.id.next_page_btn)
    public void nextPage(View v) {
        // Both lists advance together. Because the part-1 reply clears the list, the new page
        // replaces the old one rather than adding to it.
        page++;
        query();
    }

    private void query() {
        recordLogic.queryWrong(page);
        recordLogic.queryWrong2(page);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResponse(Message msg) {
        // Every other message, including the part-2 reply, is only appended. msg.obj is cast
        // unchecked, so both replies must carry a Part1Info list.
        if (msg.what == R.id.queryWrongPart1) {
            // part 1 comes first (one task thread), part 2 completes the page
            wrongs.clear();
        }
        wrongs.addAll((List<Part1Info>) msg.obj);
        adapter.notifyDataSetChanged();
    }
}
