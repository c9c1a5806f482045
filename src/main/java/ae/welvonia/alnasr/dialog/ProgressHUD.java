/*
 * Builds a themed dialog with a lightly dimmed background and an optional text message. The static
 * show factory creates, fills and displays it in one call, and setMessage can change the text
 * afterwards.
 */
package ae.welvonia.alnasr.dialog;

import ae.welvonia.alnasr.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Intentionally ignores focus changes.
	}

	/**
	 * Null or empty text leaves the current message unchanged. Call this only after the content
	 * view is set, because the text view is looked up inside that layout.
	 */
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			TextView txt = (TextView) findViewById(R.id.lodingtextLayout);
			
			txt.setText(message);
		}
	}

	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		// The content view must be set before the message lookup below, since findViewById
		// searches this layout.
		dialog.setContentView(R.layout.progress_hud);
		if (message != null && message.length() != 0) {
			TextView txt = (TextView) dialog.findViewById(R.id.lodingtextLayout);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// dimAmount runs from 0, no dimming, to 1, fully dark. So 0.2 darkens the screen behind
		// the dialog only slightly.
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
