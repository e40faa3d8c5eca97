/*
 * Builds the home tab. It registers with the record and paper logic, binds the study-record list
 * to an adapter over a shared list, and on first run unzips and imports the bundled paper. Results
 * come back asynchronously through onResponse, keyed by msg.what: the record query refills the
 * list, and the progress query fills the percent text. The unzip answer chains into the import,
 * whose outcome sets the imported flag in SPDBHelper. Clicks on the three entry layouts are
 * forwarded to the hosting activity.
 */
package com.lanvatia.elearning.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.logic.record.model.StudyRecord;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: buttons to the other tabs, the oral progress and the study records (a record opens its
 * review). On first start it imports the built-in paper.
 */
public class HomeFragment extends BasicFragment implements AdapterView.OnItemClickListener {
    /**
     * Implemented by the host activity; onClick casts getActivity() to it, so a host without it
     * throws ClassCastException.
     */
    public interface OnFragmentListener {
        void onFragmentAction(int viewId);
    }

    @ViewInject(R.id.oral_percent_txt)
    private TextView percentTxt;
    @ViewInject(R.id.record_list)
    private ListView recordList;
    private RecordLogic recordLogic = new RecordLogic();
    private PaperLogic paperLogic = new PaperLogic();
    /**
     * Backs the adapter and is cleared and refilled in place on each record query, so the adapter
     * keeps the same list instance.
     */
    private List<StudyRecord> records = new ArrayList<StudyRecord>();
    private BasicAdapter<StudyRecord> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_home, this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        setTitleBar(false, R.string.home, false);
        recordLogic.register(this);
        paperLogic.register(this);
        adapter = new BasicAdapter<StudyRecord>(getActivity(), records, android.R.layout.simple_list_item_2) {
            @Override
            protected void getView(int position, View row) {
                StudyRecord r = getItem(position);
                ViewHolderUtil.<TextView>get(row, android.R.id.text1).setText(r.getPaperName());
                // The flag indexes the record_flags array, so it must stay within that array's
                // bounds; for example, flag 1 picks its second entry.
                ViewHolderUtil.<TextView>get(row, android.R.id.text2).setText(getString(R.string.record_detail,
                        DateFormat.format("yyyy-MM-dd HH:mm", r.getTimeStamp()),
                        getResources().getStringArray(R.array.record_flags)[r.getFlag()], r.getScore()));
            }
        };
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(this);
        // Until an import succeeds the flag stays false, so the built-in paper is unzipped again
        // on each init.
        if (!SPDBHelper.getInstance().getBoolean("BuiltInImported", false)) {
            paperLogic.unzipPaper("assets:papers/000.zip", APKUtil.getDiskCacheDir(getActivity(), "unzip"), null);
        }
        refresh();
    }

    /** Reloads the records and the oral progress, and syncs the unsynced records. */
    public void refresh() {
        recordLogic.queryRecord();
        recordLogic.queryOralPercent();
        recordLogic.syncRecord();
    }

    /** The buttons share the tabs' ids. */
    @OnClick({R.id.simulation_test_lay, R.id.oral_practice_lay, R.id.wrong_topic_lay})
    public void onClick(View v) {
        ((OnFragmentListener) getActivity()).onFragmentAction(v.getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StudyRecord r = records.get(position);
        // Flag 1 reopens as type 1 and any other flag as type 0. Passing the real timeStamp (not
        // -1) makes PracticeActivity open the read-only review.
        PracticeActivity.actionStart(getActivity(), r.getPaperName(), r.getFlag() == 1 ? 1 : 0, r.getTimeStamp(),
                r.getPaperSet());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResponse(Message msg) {
        if (msg.what == R.id.queryStudyRecord) {
            records.clear();
            // The cast assumes the record logic posts a List of StudyRecord under this id.
            records.addAll((List<StudyRecord>) msg.obj);
            adapter.notifyDataSetChanged();
        } else if (msg.what == R.id.queryOralLearnPercent) {
            percentTxt.setText(getString(R.string.oral_percent, msg.obj));
        } else if (msg.what == R.id.unzipPaper && msg.obj != null) {
            Object[] objs = (Object[]) msg.obj;
            // The unzip answer is an array whose first entry is passed as a string and whose
            // second is passed on unchanged; a null answer skips the import.
            paperLogic.importPaper(objs[0].toString(), objs[1]);
        } else if (msg.what == R.id.importPaper) {
            // Only an exact Boolean TRUE marks the import done; anything else stores false, so the
            // next init tries again.
            SPDBHelper.getInstance().putBoolean("BuiltInImported", Boolean.TRUE.equals(msg.obj));
        }
    }
}
