/*
 * Binds one three-choice question row per Part2Info item, printing the question number and text
 * plus the answer texts for A, B and C. Each bind clears the radio buttons, then re-checks the one
 * that matches the item's stored answer, so the Part2Info object, not the view, holds the
 * selection. When check is false, tapping an option's layout checks that button, unchecks the
 * other two and writes the button's text back into the item. When check is true, the three layouts
 * are disabled and no listeners are attached.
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
 * 第二部分第三题
 *
 */
public class Part2ThreeAdapter extends BasicAdapter<Part2Info> {
	
	/**
	 * When true the rows are read-only: the saved answer is shown, but no click listeners are set
	 * and the option layouts are disabled.
	 */
	private boolean check;
	/**
	 * Added to the zero-based position to form the printed number, so position 0 shows "16. " and
	 * position 2 shows "18. ".
	 */
	private int numberOffset =16;
	public Part2ThreeAdapter(Context context, List<Part2Info> data,
			int resourceId,boolean check) {
		super(context, data, resourceId);
		this.check = check;
	}

	@Override
	protected void getView(int position, View convertView) {

		TextView qText = ViewHolderUtil.get(convertView,
				R.id.question_text_item_3);
		

    	final RadioButton  Aitembtn = ViewHolderUtil.get(convertView,
				R.id.two_AitemBtn_3);
		final RadioButton  Bitembtn = ViewHolderUtil.get(convertView,
				R.id.two_BitemBtn_3);
		final RadioButton  Citembtn = ViewHolderUtil.get(convertView,
				R.id.two_CitemBtn_3);
		final View AitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_AitemBtn_3lay);
		final View BitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_BitemBtn_3lay);
		final View CitembtnLay = ViewHolderUtil.get(convertView,
				R.id.two_CitemBtn_3lay);
		final Part2Info part2Info = getItem(position);

		// Cleared first because this row view may already show another item's choice; an item with
		// a null answer, or any answer other than "A", "B" or "C", then shows nothing checked.
		Aitembtn.setChecked(false);
		Bitembtn.setChecked(false);
		Citembtn.setChecked(false);


		if (part2Info.getChooseAnswer() != null) {


			// Only the exact, case-sensitive strings "A", "B" and "C" select a button.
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

    	if (check) {
    		AitembtnLay.setEnabled(false);
    		BitembtnLay.setEnabled(false);
    		CitembtnLay.setEnabled(false);
			
		} else {
			// Each listener captures this bind's part2Info and buttons, so a tap updates the item
			// shown in this row, and the next bind restores the choice from that item.
			AitembtnLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                      Aitembtn.setChecked(true);
                      Bitembtn.setChecked(false);
                      Citembtn.setChecked(false);
                      // Stores the button's displayed text, and the rebind above compares that
                      // value against "A", "B" and "C".
                      part2Info.setChooseAnswer(Aitembtn.getText().toString());
				}

			});
			BitembtnLay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				    Bitembtn.setChecked(true);
					Aitembtn.setChecked(false);
					Citembtn.setChecked(false);
                    part2Info.setChooseAnswer(Bitembtn.getText().toString());
				}

			});
			CitembtnLay.setOnClickListener(new View.OnClickListener(){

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
				R.id.two_option_text_A_3);
		
		TextView BoptionText = ViewHolderUtil.get(convertView,
				R.id.two_option_text_B_3);
		
		TextView CoptionText = ViewHolderUtil.get(convertView,
				R.id.two_option_text_C_3);
		// Combines the offset number with the problem text, for example position 1 gives "17. "
		// followed by the text.
		qText.setText((numberOffset+position)+". "+getItem(position).getProblemtext());
		AoptionText.setText(getItem(position).getAnswer1());
		BoptionText.setText(getItem(position).getAnswer2());
		CoptionText.setText(getItem(position).getAnswer3());

	}
}
