/*
 * Binds one three-choice question row per Part2Info item, showing only a question number and the
 * three answer texts. On each bind the radio buttons are cleared, then the stored answer "A", "B"
 * or "C" re-checks its button, so the selection lives in the item rather than the view. In
 * editable mode, tapping an option's layout makes that button the only one checked and saves its
 * text into the item. In check mode the layouts are disabled and no listeners are attached.
 */
package com.lanvatia.elearning.ui.simulation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part2Info;

import java.util.List;

/**
 * 第二部分第二题
 *
 */
public class Part2TwoAdapter extends BasicAdapter<Part2Info> {
	
	/**
	 * True puts the list into read-only review: saved answers are displayed, but the options
	 * cannot be changed.
	 */
	private boolean check;
	/**
	 * Starting number for this group, so position 0 prints "13." and position 4 prints "17.".
	 */
	private int numberOffset =13;
	public Part2TwoAdapter(Context context, List<Part2Info> data,
			int resourceId,boolean check) {
		super(context, data, resourceId);
		this.check = check;
	}

	@Override
	protected void getView(int position, View convertView) {

    	// Only the number goes in this row; unlike Part2ThreeAdapter, no problem text is set.
    	final	TextView qid = ViewHolderUtil.get(convertView, R.id.question_num);
    	

    	final RadioButton  Aitembtn = ViewHolderUtil.get(convertView,
				R.id.two_AitemBtn);
		final RadioButton  Bitembtn = ViewHolderUtil.get(convertView,
				R.id.two_BitemBtn);
		final RadioButton  Citembtn = ViewHolderUtil.get(convertView,
				R.id.two_CitemBtn);
		final View AitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_AitemBtn_lay);
		final	View BitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_BitemBtn_lay);
		final View CitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_CitemBtn_lay);
		final Part2Info part2Info = getItem(position);
		
	
			// Reset before applying the item's answer, because the view may carry checks from an
			// earlier bind; a null or unmatched answer leaves all three unchecked.
			Aitembtn.setChecked(false);
			Bitembtn.setChecked(false);
			Citembtn.setChecked(false);

			
			if (part2Info.getChooseAnswer() != null) {

				
				// Matches only the exact uppercase letters, so any other stored value checks
				// nothing.
				if ("A".equals(part2Info.getChooseAnswer())) {
					Aitembtn.setChecked(true);
					Bitembtn.setChecked(false);
					Citembtn.setChecked(false);
				} else if ("B".equals(part2Info.getChooseAnswer())) {
					Bitembtn.setChecked(true);
					Aitembtn.setChecked(false);
					Citembtn.setChecked(false);

				} else if ("C".equals(part2Info.getChooseAnswer())) {
					Citembtn.setChecked(true);
					Aitembtn.setChecked(false);
					Bitembtn.setChecked(false);

				}
			}

    	// Disabling the layouts is all that check mode does; the listener branch below is skipped
    	// entirely.
    	if (check) {
    		AitembtnLay.setEnabled(false);
    		BitembtnLay.setEnabled(false);
    		CitembtnLay.setEnabled(false);
			
		} else {
			// Listeners close over this position's part2Info, so a tap changes the answer of the
			// item this row currently shows.
			AitembtnLay.setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
                    Aitembtn.setChecked(true);
                    Bitembtn.setChecked(false);
                    Citembtn.setChecked(false);
                    // Saves the button's label text, which the next bind compares against "A", "B"
                    // and "C" to restore the check.
                    part2Info.setChooseAnswer(Aitembtn.getText().toString());
                }

            });
            BitembtnLay.setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View v) {
                    Bitembtn.setChecked(true);
                    Aitembtn.setChecked(false);
                    Citembtn.setChecked(false);
                    part2Info.setChooseAnswer(Bitembtn.getText().toString());
                }

            });
            CitembtnLay.setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
                    Citembtn.setChecked(true);
                    Aitembtn.setChecked(false);
                    Bitembtn.setChecked(false);
                    part2Info.setChooseAnswer(Citembtn.getText().toString());
                }

			});
		}
		TextView  AoptionText = ViewHolderUtil.get(convertView,
				R.id.two_option_text_A);
		
		TextView BoptionText = ViewHolderUtil.get(convertView,
				R.id.two_option_text_B);
		
		TextView CoptionText = ViewHolderUtil.get(convertView,
				R.id.two_option_text_C);
		// Number only, for example "15." for position 2.
		qid.setText((numberOffset+position)+".");
		AoptionText.setText(part2Info.getAnswer1());
		BoptionText.setText(part2Info.getAnswer2());
		CoptionText.setText(part2Info.getAnswer3());
		
	}

	

}
