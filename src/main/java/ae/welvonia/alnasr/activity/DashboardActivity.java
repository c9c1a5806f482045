/*
 * Main screen after login: a four-tab bottom bar drives a pager of Home, Settings, Help and
 * Contact fragments, with swiping turned off. onCreate sets up a fullscreen window, installs an
 * app-wide crash handler, sets the header image from the session and builds the tabs. It then
 * starts TimeConsumingTask, which fetches the employee's current schedule with the stored employee
 * id and the current time. Each schedule entry is saved into the session as labelled text for
 * later display. Double back-press exits the app.
 */
package ae.welvonia.alnasr.activity;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.InitPageContactUsFragment;
import ae.welvonia.alnasr.fragment.InitPageFragment;
import ae.welvonia.alnasr.fragment.InitPageHelpFragment;
import ae.welvonia.alnasr.fragment.InitPageSettingsFragment;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.viewGroup.CustomViewPager;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

	/**
	 * Static timestamp of the last back press, shared by every instance for the 2000 ms exit
	 * window.
	 */
	private static long back_pressed;
	public SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		session = new SessionManager(getBaseContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Replaces the default handler for uncaught exceptions on every thread, tagged with this
		// page name.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,
				"DashboardActivity Page"));
		setContentView(R.layout.dashboard);

		RelativeLayout headerImage = (RelativeLayout) findViewById(R.id.headerid);
		session.setimage(this, headerImage);

		// The tabs and pager are built before the schedule task starts, so the fragments exist
		// while the loader is shown.
		initUI();
		/**
		 * Loading the employee's current schedule
		 */
		TimeConsumingTask task = new TimeConsumingTask();
		task.execute();
	}

	public SamplePagerAdapter pageAdapter = null;
	/**
	 * Field initialisers run before onCreate, so initUI always sees "0" here and builds the first
	 * tab order.
	 */
	String language = "0";

	/**
	 * Dashboard
	 */
	private void initUI() {
		final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.vp_horizontal_ntb);
		// Paging is switched off on the custom pager, so pages change through the tab bar rather
		// than by swiping.
		viewPager.setPagingEnabled(false);
		this.pageAdapter = new SamplePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(this.pageAdapter);

		int bg1 = Color.parseColor("#008000");
		int bg2 = Color.parseColor("#ADFF2F");
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { bg1, bg2 });
		gradientDrawable.setCornerRadius(0.0f);

		final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
		final ArrayList<NavigationTabBar.Model> models123 = new ArrayList<>();
		// Tab order Home, Settings, Help, Contact matches the adapter's positions 0 to 3 and opens
		// on tab 0. The other branch lists the tabs in reverse and opens on index 3.
		if (language.equals("0")) {
			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_home), Color.parseColor("#80000000"))
							.title(getResources().getString(R.string.Home))
							.build());

			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_settings), Color.parseColor("#80000000"))
							.title(getResources().getString(R.string.Settings))
							.build());

			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.help_footericon), Color.parseColor("#80000000"))
							.title(getResources().getString(
									R.string.title_user_guide)).build()
					);

			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_contact_footericon), Color.parseColor("#80000000"))
							.title(getResources().getString(R.string.Contact))
							.build()
					);

			navigationTabBar.setModels(models123);
			navigationTabBar.setViewPager(viewPager, 0);
		} else {
			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
					.getDrawable(R.drawable.contact_footericon), Color.parseColor("#80000000"))
					.title(getResources().getString(R.string.Contact))
					.build()
					);
			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_contact_footericon), Color.parseColor("#80000000"))
							.title(getResources().getString(
									R.string.title_user_guide)).build()
					);
			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_settings), Color.parseColor("#80000000"))
							.title(getResources().getString(R.string.Settings))
							.build());
			models123
					.add(new NavigationTabBar.Model.Builder(getResources()
							.getDrawable(R.drawable.ic_home), Color.parseColor("#80000000"))
							.title(getResources().getString(R.string.Home))
							.build());

			navigationTabBar.setModels(models123);
			navigationTabBar.setViewPager(viewPager, 3);
		}

		navigationTabBar.setTypeface("fonts/elmessiri_regular.otf");
		navigationTabBar.setBehaviorEnabled(true);

		navigationTabBar
				.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
					@Override
					public void onStartTabSelected(
							final NavigationTabBar.Model model, final int index) {
						// Because getItemPosition returns POSITION_NONE, this call makes the pager
						// drop and rebuild its fragments each time a tab selection starts.
						pageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onEndTabSelected(
							final NavigationTabBar.Model model, final int index) {
						// Clears the badge on the tab once the selection animation ends.
						model.hideBadge();
					}
				});

		navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

	}

	public class SamplePagerAdapter extends FragmentStatePagerAdapter {

		public SamplePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Fixed at four pages to match the four tab models; a count that differs from the tab
			// list would break the link between tab and page.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {

			// Creates a new fragment on each call. Positions 1 and 2 map to Settings and Help, and
			// any index from 3 up gives Contact.
			if (position == 0) {
				return new InitPageFragment();
			} else if (position == 2) {
				return new InitPageHelpFragment();
			} else if (position == 1) {
				return new InitPageSettingsFragment();
			} else {
				return new InitPageContactUsFragment();
			}

		}

		@Override
		public int getItemPosition(Object object) {

			// Marks every page as changed, so the adapter never reuses an existing fragment after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms close the whole task; the first press only shows a hint. The
		// timestamp is stored either way.
		if (back_pressed + 2000 > System.currentTimeMillis())
			finishAffinity();
		else
			Toast.makeText(getBaseContext(),
					"Press once again to exit", Toast.LENGTH_SHORT)
					.show();
		back_pressed = System.currentTimeMillis();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the application resources' own current configuration with its current display
		// metrics.
		Resources res = getApplicationContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		res.updateConfiguration(conf, dm);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * AsyncTask
	 */
	public class TimeConsumingTask extends AsyncTask<String, String, String>
			implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;
		public String result;

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(DashboardActivity.this, "Loading",
					true, true, this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Shows "Loading" on the dialog through onProgressUpdate on the UI thread.
				publishProgress("Loading");
				WebserviceCall webserviceCall = new WebserviceCall(
						getBaseContext());

				Calendar c = Calendar.getInstance();
				System.out.println("Current time => " + c.getTime());

				// English locale keeps the digits and layout fixed: a four-digit year, month and
				// day, a literal T, then 24-hour time to seconds.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
				String formattedDate = df.format(c.getTime());
				String token = session.getcompanydata().get("KEY_SECURITY_TOKEN");

				String Employee_ID = session.getlogindata()
						.get("FK_EmployeeId");

				result = webserviceCall.Mobile_GetEmployeeCurrentInfo(
						Employee_ID, formattedDate);

				// A missing or non-boolean "Success" key throws and produces the generic error
				// text.
				JSONObject Json_hierarchy = new JSONObject(result);
				boolean Json = Json_hierarchy.getBoolean("Success");

				if (Json == true) {
					JSONObject Json_hierarchy1 = Json_hierarchy
							.getJSONObject("Data");
					JSONArray Json_hierarchy_result = Json_hierarchy1
							.getJSONArray("EmployeeSchedule");

					// popupdata is called once per schedule entry, in array order. Each value is
					// its resource label joined to the field, and the schedule text also appends a
					// newline and TimeVal. An empty array still ends as "Success".
					for (int i = 0; i < Json_hierarchy_result.length(); i++) {
						JSONObject Json_hierarchy_array = Json_hierarchy_result
								.getJSONObject(i);

						String InTime = getResources().getString(
								R.string.INTime)
								+ Json_hierarchy_array.getString("InTimeValue");
						String ScheduleType = getResources().getString(
								R.string.ScheduleType)
								+ Json_hierarchy_array
										.getString("ScheduleTypeValue");
						String ExpectedOut = getResources().getString(
								R.string.ExpectedOut)
								+ Json_hierarchy_array
										.getString("ExpectOutValue");
						String OutTime = getResources().getString(
								R.string.OutTime)
								+ Json_hierarchy_array
										.getString("OutTimeValue");

						String ScheduleValue = getResources().getString(
								R.string.Schedule)
								+ Json_hierarchy_array
										.getString("ScheduleValue")
								+ "\n"
								+ Json_hierarchy_array.getString("TimeVal");

						session.popupdata(InTime, ScheduleType, ExpectedOut,
								ScheduleValue, OutTime);
					}
					result = "Success";
				} else {
					// On a false flag the server's Message becomes the result. onPostExecute only
					// checks for "Success", so this text is never displayed.
					result = Json_hierarchy.getString("Message");
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = "There was a problem processing your request";
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mProgressHUD.setMessage(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressHUD.dismiss();
			// Any result other than "Success", whether a server message or an exception, shows the
			// same generic resource message.
			if (!result.equals("Success")) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.problem_process_request),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the loader interrupts the fetch; AsyncTask then skips onPostExecute, so
			// the dialog is dismissed here.
			cancel(true);
			mProgressHUD.dismiss();
		}
	}
}
