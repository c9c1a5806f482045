/*
 * Sends one error report to the web service on a background thread, tagged "Exception". The caller
 * passes the error text and a source label as the first two execute arguments. The stored customer
 * code and the current time are added to them. Nothing is shown when the task finishes: the
 * service reply, or a fallback message on failure, is only kept in result.
 */
package ae.welvonia.alnasr.errorsend;

import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class starterrorlog extends AsyncTask<String, String, String> implements
		DialogInterface.OnCancelListener {
	Context ctx;

	String TokenNo;
	String result;

	SessionManager session;

	public starterrorlog(Context ctx) {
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

				// The pattern gives a four-digit year, month, day, a literal T, then 24-hour time
				// with seconds and no zone. It is read from the device's default clock.
				Calendar simpleDateFormat = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
				String StartRantingTime = dateFormat.format(simpleDateFormat
						.getTime());

				// Both params[0] and params[1] must be supplied. Otherwise the index error is
				// caught below and result becomes the fallback text.
				result = api
						.int_AddErrorLog(
								session.getcompanydata().get(
										"KEY_CUST_CODE"),
								params[0], params[1], StartRantingTime,
								"Exception");

			} catch (Exception e) {
				result = "There was a problem processing your request";
				e.printStackTrace();
			}
		} catch (Exception e) {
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
		super.onPostExecute(result);

	}

	/**
	 * Lets the task act as a dialog's cancel listener. cancel(true) also interrupts the background
	 * thread if it is running.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
	}

}
