/*
 * Shows a popup list of announcements for the logged-in employee. When the view is created, the
 * dialog is hidden, a progress overlay appears, and the inner task fetches announcements. On
 * success the task fills the adapter's list and shows the dialog again. On a failed reply, a parse
 * error or a request error, it shows a no-notifications toast and cancels the dialog. Parse errors
 * are also sent to the error log. The first announcement also updates the session's badge flag and
 * last-announcement date.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.adapter.CustomAdapternoti;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.model.NotiModel;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kingfisherphuoc.quickactiondialog.QuickActionDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementDialogFragment extends QuickActionDialogFragment  implements DialogInterface.OnCancelListener  {

	ListView lv;

	public SessionManager Session;

	private ArrayAdapter<NotiModel> adapter;

	/**
	 * The adapter's own backing list. It is only changed in place, on the main thread, so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<NotiModel> notimodel;
	Context context;
	/**
	 * Raw service reply, written by the background task. It is set to null when the request itself
	 * throws.
	 */
	public String result;
	public RelativeLayout announce;
	ArrayList prgmName;
	ImageView logoutbut,announcement;
	ProgressHUD mProgressHUD;

	@Override
	protected int getArrowImageViewId() {
		return 0;
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	@Override
	protected boolean isStatusBarVisible() {
		return true;
	}

	@Override
	protected int getLayout() {
		return R.layout.announcement;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Session = new SessionManager(getContext());
		// Keeps this fragment instance across configuration changes, so its fields and the running
		// task stay together.
		setRetainInstance(true);
		// The fullscreen flag is applied to the host activity's window, not to this dialog's
		// window.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Replaces the process-wide default handler for uncaught exceptions on every thread. The
		// handler is labelled with this page's name.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Announcement Page"));


		notimodel = new ArrayList<NotiModel>();
		lv = (ListView) view.findViewById(R.id.notilist);
		notimodel = new ArrayList<NotiModel>();
		announce = (RelativeLayout) view.findViewById(R.id.announce);

		// Hidden until the announcements have loaded
		getDialog().cancel();
		// The task starts before the overlay and adapter exist. Its UI work is posted to the main
		// thread, so it runs only after onCreateView has returned and assigned both.
		new getreasonsarray().execute();
		// This fragment is the overlay's cancel listener, and its onCancel is empty. Backing out
		// of the overlay therefore leaves the task running.
		mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true,
				this);


		// The adapter wraps notimodel itself. In-place changes to that list appear after
		// notifyDataSetChanged.
		adapter = new CustomAdapternoti(AnnouncementDialogFragment.this, R.layout.announceitem, notimodel);

		lv.setAdapter(adapter);

		return view;
	}


	public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
		String TokenNo;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				WebserviceCall api = new WebserviceCall(getActivity());

				// Any exception from building the client or making this request falls to the outer
				// catch, not the parse catch below.
				result = api.Mobile_GetAnnouncement(Session.getlogindata().get("FK_EmployeeId"));
				System.out.println("result  ......."+result);
				try {
					JSONObject obj = new JSONObject(result);
					// A reply that is not JSON or lacks Success throws a JSONException, which is
					// handled by the inner catch.
					Boolean success = obj.getBoolean("Success");

					if (success) {

						JSONObject Data = obj.getJSONObject("Data");
						// Collected separately; the shown list is replaced on the main thread so a repeated load does not duplicate entries.
						final ArrayList<NotiModel> items = new ArrayList<NotiModel>();
						JSONArray Announcements = Data.getJSONArray("Announcements");

						// Each entry must carry every key read below. One missing key aborts the
						// whole list through the inner catch, so nothing is shown, though entry 0
						// may already have updated the session.
						for (int j = 0; j < Announcements.length(); j++) {
							JSONObject c = Announcements.getJSONObject(j);
							NotiModel modelxml = new NotiModel();
							String ID = c.getString("ID");
							String Title = c.getString("Title_En");
							String Description = c.getString("Content_En");
							String MONTH = c.getString("MonthEnglish");
							String DayNo = c.getString("AnnouncementDate");

							modelxml.setID(ID);
							modelxml.setdesc(Title);
							modelxml.setDescription(Description);
							modelxml.setMonthval(MONTH);
							modelxml.setDayNo(DayNo);

							items.add(modelxml);
							// Only entry 0 touches the badge flag and the saved date. An empty
							// array leaves both unchanged and still shows an empty list.
							if(j==0)
							{
								Session.saveIsShowBadge(false);
								Session.saveLastAnnounceDate(c.getString("Created_Date"));

							}
						}

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								notimodel.clear();
								notimodel.addAll(items);
								adapter.notifyDataSetChanged();
								// The dialog cancelled in onCreateView is shown again here, once
								// the list holds its data.
								getDialog().show();
							}
						});

					} else {
						// The service message is only kept as the session's error text. The user
						// sees a fixed no-notifications toast instead.
						final String message = obj.getString("Message");
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getContext(),getResources().getString(R.string.NoNewNotifications), Toast.LENGTH_LONG).show();
								getDialog().cancel();
							}
						});
						Session.errorlogfile = message;

					}
				} catch (Exception e) {
					e.printStackTrace();
					Session.errorlogfile = Session.converterror(e);

					// Reports the parse failure on a separate task, labelled with this page.
					starterrorlog log =new starterrorlog(getActivity());
					log.execute(Session.errorlogfile,"Announcement page");
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							getDialog().cancel();

							Toast.makeText(getContext(), getResources().getString(R.string.NoNewNotifications), Toast.LENGTH_LONG).show();

						}
					});
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Guards the failure handling itself, for example when getActivity() returns null
				// after the fragment is detached. In that case only the error text is recorded.
				try {

					Session.errorlogfile = Session.converterror(e);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getContext(), getResources().getString(R.string.NoNewNotifications), Toast.LENGTH_LONG).show();
							getDialog().cancel();
						}
					});
					result = null;
					e.printStackTrace();
				} catch (Exception e1) {
					Session.errorlogfile = Session.converterror(e1);
					e1.printStackTrace();

				}

			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(final String result) {

			// Runs on the main thread after doInBackground unless the task was cancelled. It
			// closes the overlay whether loading worked or not.
			mProgressHUD.dismiss();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);

		}
	}
	public void close() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
