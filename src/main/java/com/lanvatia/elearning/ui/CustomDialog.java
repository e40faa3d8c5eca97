/*
 * Builds themed dialogs from one of four layouts, chosen by the tag given to the Builder. Callers
 * set texts and DialogInterface listeners through chained setters and then call create(). create()
 * inflates the layout for the tag, fills in the texts, hides buttons that got no text, and wraps
 * view clicks so the stored listeners receive the dialog plus a BUTTON_NEGATIVE or BUTTON_POSITIVE
 * code. The dialog constructors record the screen height in a static field, which the tag 2 layout
 * uses to cap its message height. The Builder also keeps the state of the tag 3 checkbox, which
 * callers read back through isStatus().
 */
package com.lanvatia.elearning.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvatia.elearning.R;

/**
 * Both constructors run init(), so screenHeight is refreshed whenever a dialog is constructed,
 * including the one create() builds just before the tag 2 branch reads it.
 */
public class CustomDialog extends Dialog {
	/**
	 * Shared by all instances. It holds the default display height in pixels taken from the most
	 * recently constructed dialog, and it is 0 until one has been constructed.
	 */
	private static int screenHeight;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public CustomDialog(Context context) {
		super(context);
		init();
	}

	private void init() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 自定义dialog
	 * 
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private View contentView;
		/**
		 * Selects the layout in create(): 0 for dialog, 1 for oral_dialog, 2 for wrong_dialog and
		 * 3 for hint_dialog. Any other value returns the dialog with no content view set.
		 */
		private int tag;
		/**
		 * Read only for tag 2. A value of 0 titles the dialog with answer_tip, 1 with
		 * answer_reference, and any other value with listener_text.
		 */
		private int hintText;
		/**
		 * Mirrors the tag 3 checkbox. It starts false and changes only when a checkbox listener
		 * was set, because the change handler is registered only in that case.
		 */
		boolean status = false;
		/**
		 * These are read when a click happens, not copied in create(), so calling a setter again
		 * on the same Builder changes what an already built dialog runs.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener, checkBoxListener;

		public Builder(Context context, int tag, int text) {
			this.context = context;
			this.tag = tag;
			this.hintText = text;
		}

		/**
		 * Meaningful only for tag 3 dialogs built with setPositiveCheckBox. For every other dialog
		 * it stays false.
		 */
		public boolean isStatus() {
			return status;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Sets only the listener. Tags 0, 1 and 3 attach the negative listener only when button
		 * text is also set, so with this overload alone those buttons get no handler, and tags 1
		 * and 3 hide the button. Tag 2 uses the listener without any text.
		 */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The positive text and listener go to the button with id cancel_Button in tags 1 and 3.
		 * Tags 0 and 2 ignore them.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				final DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Used only by tag 3. The listener is called with BUTTON_POSITIVE on every check change,
		 * whether the box was checked or unchecked.
		 */
		public Builder setPositiveCheckBox(final DialogInterface.OnClickListener listener) {
			this.checkBoxListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Constructing the dialog also updates the static screenHeight before any branch below
			// runs.
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			View layout = null;
			// Tag 0 attaches its layout with addContentView at fill-parent size instead of
			// setContentView. It ignores the positive fields, and when no negative text is given,
			// the negative button stays as the layout defines it.
			if (tag == 0) {// 一般 dialog
				layout = inflater.inflate(R.layout.dialog, null);
				 dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
						 android.view.ViewGroup.LayoutParams.FILL_PARENT,
						 android.view.ViewGroup.LayoutParams.FILL_PARENT));
				 if (negativeButtonText != null) {
						((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
						if (negativeButtonClickListener != null) {
							((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CustomDialog.Builder.this.negativeButtonClickListener
											.onClick(dialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
						}
					}
				if (message != null) {
					TextView tv = (TextView) layout.findViewById(R.id.message);
					tv.setText(message);
				}
			} else if (tag == 1) {// 单弹出层对话框
				// Tags 1 and 3 share the same logic: each button either gets its text and an
				// optional click handler, or it is set to GONE when it has no text.
				layout = inflater.inflate(R.layout.oral_dialog, null);
				dialog.setContentView(layout);
				if (negativeButtonText != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
					if (negativeButtonClickListener != null) {
						((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 CustomDialog.Builder.this.negativeButtonClickListener
										.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
							}
						});
					}
				} else {
					((Button) layout.findViewById(R.id.negativeButton))
					.setVisibility(View.GONE);
				}
				if (positiveButtonText != null) {
					((Button) layout.findViewById(R.id.cancel_Button)).setText(positiveButtonText);
					if (positiveButtonClickListener != null) {
						((Button) layout.findViewById(R.id.cancel_Button))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomDialog.Builder.this.positiveButtonClickListener
										.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
				} else {
					((Button) layout.findViewById(R.id.cancel_Button))
					.setVisibility(View.GONE);
				}
				if (message != null) {
					TextView tv = (TextView) layout.findViewById(R.id.message);
					tv.setText(message);
				}
			}else if(tag == 2){
				layout = inflater.inflate(R.layout.wrong_dialog, null);
				TextView textTitle = (TextView) layout.findViewById(R.id.dialog_text);
				// Example: Builder(ctx, 2, 1) shows answer_reference as the title, and
				// Builder(ctx, 2, 5) falls through to listener_text.
				if(hintText == 0){
					textTitle.setText(R.string.answer_tip);
				}else if(hintText == 1){
					textTitle.setText(R.string.answer_reference);
				}else{
					textTitle.setText(R.string.listener_text);
				}
				dialog.setContentView(layout);
				// In this layout, taps on the dialog_lay view report BUTTON_NEGATIVE to the
				// negative listener. No button texts are set for tag 2.
				View iv = layout.findViewById(R.id.dialog_lay);
				if(negativeButtonClickListener != null){
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomDialog.Builder.this.negativeButtonClickListener
									.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
				if (message != null) {
					TextView tv = (TextView) layout.findViewById(R.id.message);
					// Example: on a display 1920 px tall, the message is capped at 960 px, and the
					// ScrollingMovementMethod lets longer text scroll within that height.
					tv.setMaxHeight(screenHeight/2);
					tv.setMovementMethod(new ScrollingMovementMethod());//只显示最大h+滚动条
					tv.setText(message);
				}
			}else if (tag == 3) {// 单弹出层对话框
				layout = inflater.inflate(R.layout.hint_dialog, null);
				dialog.setContentView(layout);
				if (negativeButtonText != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
					if (negativeButtonClickListener != null) {
						((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomDialog.Builder.this.negativeButtonClickListener
										.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
							}
						});
					}
				} else {
					((Button) layout.findViewById(R.id.negativeButton))
					.setVisibility(View.GONE);
				}
				if (positiveButtonText != null) {
					((Button) layout.findViewById(R.id.cancel_Button)).setText(positiveButtonText);
					if (positiveButtonClickListener != null) {
						((Button) layout.findViewById(R.id.cancel_Button))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomDialog.Builder.this.positiveButtonClickListener
										.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
				} else {
					((Button) layout.findViewById(R.id.cancel_Button))
					.setVisibility(View.GONE);
				}
				CheckBox ck = (CheckBox) layout.findViewById(R.id.checkbox_hint);
				if(checkBoxListener!= null){
					ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The listener runs before status is updated, so a call to isStatus()
							// inside that callback still returns the value from before this
							// change.
							CustomDialog.Builder.this.checkBoxListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							if(isChecked){
								 status = true;
							}else{
								 status = false;
							}
						}
					});
				}
				if (message != null) {
					TextView tv = (TextView) layout.findViewById(R.id.message);
					tv.setText(message);
				}
			}
			// create() does not show the dialog, so the caller must call show() on the result.
			return dialog;
		}

	}

}
