/*
 * Sends a "Rating" entry to the web service on a background thread. The caller passes two text
 * values as the execute arguments, and the stored customer code and current time are added to
 * them. When the task finishes, a toast tells the user the outcome. It shows the saved-success
 * text if the call returned, or the fallback message if an exception was caught.
 */
package ae.welvonia.alnasr.errorsend;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class startlograting extends AsyncTask<String, String, String> implements
		DialogInterface.OnCancelListener {
	Context ctx;

	String TokenNo;
	String result;
	/**
	 * Set only in the catch blocks of doInBackground. onPostExecute reads it on the main thread to
	 * choose the toast. It is never reset, which fits AsyncTask's single execution per instance.
	 */
	private boolean failed;

	SessionManager session;

	public startlograting(Context ctx) {
		this.ctx = ctx;
		session = new SessionManager(ctx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		try {
			publishProgress("Loading");

			try {

				WebserviceCall api = new WebserviceCall(ctx);

				// Same timestamp format as the exception log: year, month, day, T, and 24-hour
				// time with seconds, with no zone.
				Calendar simpleDateFormat = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
				String StartRantingTime = dateFormat.format(simpleDateFormat
						.getTime());

				// Any reply the service returns counts as success, whatever its text. Only a
				// thrown exception, including a missing params entry, sets failed.
				result = api
						.int_AddErrorLog(
								session.getcompanydata().get(
										"KEY_CUST_CODE"),
								params[0], params[1], StartRantingTime,
								"Rating");

			} catch (Exception e) {
				failed = true;
				result = "There was a problem processing your request";
				e.printStackTrace();
			}
		} catch (Exception e) {
			failed = true;
			result = "There was a problem processing your request";
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);

	}

	@Override
	protected void onPostExecute(final String result) {

		// Runs after every completed run that was not cancelled; a failed call shows its message
		// instead of the success text, and ctx must still hold valid resources.
		if (failed) {
			Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.SuccessfullySaved),
					Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling through a dialog interrupts the running call. onPostExecute is then skipped,
		// so no toast appears.
		cancel(true);
	}

}
