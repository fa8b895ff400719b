/*
 * A two-button confirm dialog built through its Builder. The setters only store the title,
 * message, button labels and listeners. create inflates the layout, fills it and wires each button
 * to its listener. Buttons do not dismiss the dialog themselves; the listener receives the dialog
 * and must close it.
 */
package com.velnofen.czwindows.constant;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnofen.czwindows.R;

/** 确认对话框 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The resource id is turned into text immediately with the builder's context.
			this.message = context.getString(message);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Uses the R.style.Dialog theme; the layout is inflated without a parent.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_normal_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			// Both listeners must be set before a button is tapped, since the click calls them
			// without a null check; each gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// The dialog is returned unshown; callers call show.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
