/*
 * Entry screen that asks for an email, checks it with a web service and moves on to
 * LoginSTSActivity. onCreate first wipes the session's stored values through its editor. It then
 * either forwards at once when a stored email is still found, or clears three login preference
 * files and shows the email form. When any of three checked permissions is not granted, it also
 * shows a guided welcome overlay whose confirm callback requests permissions. Sign-in runs
 * startwebservice in the background, which saves the company settings from the reply into the
 * session and leaves its outcome in the shared result field for onPostExecute.
 */
package ae.welvonia.alnasr.activity;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.interfaces.OnConfirmed;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.DarkNeedsFactory;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utility;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.skydoves.needs.Needs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the cancel listener for the welcome progress dialog and as the OnConfirmed callback that
 * the welcome overlay's button reaches through setOnConfirmListener.
 */
public class AppEnterActivity extends AppCompatActivity implements
		DialogInterface.OnCancelListener, OnConfirmed {

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to this
	 * value.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

	SessionManager session;
	private EditText mEmailView;
	public String username, initemail;
	/**
	 * Static, so the double-press window is shared by every instance of this activity and survives
	 * recreation.
	 */
	private static long back_pressed;
	/**
	 * Written by the background task and read in onPostExecute; holds the raw reply, "success" or
	 * an error message.
	 */
	public String result;
	private View activity_main;
	OnConfirmed onConfirmed = this;
	private Needs needs;
	/**
	 * Limits the automatic re-request after a denial to one; reset each time the user confirms on
	 * the overlay.
	 */
	private boolean permissionRetried;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this and the fullscreen
		// flags come ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appenter);

		//Session class instance
		session = new SessionManager(getApplicationContext());

		// Clears every value held by the session editor before anything is read, so each visit to
		// this screen starts from an empty session.
		session.editor.clear().commit();
		mEmailView = (EditText) findViewById(R.id.username);

		//Get Email from local
		initemail = session.getcreateinitemail().get("KEY_initemail");
		// The extra "show" equal to "1" means the caller wants the welcome loader; any other value
		// or no extra skips it.
		String showwlcome = getIntent().getStringExtra("show");
		activity_main = findViewById(R.id.activity_main);

		// Check to call welcome screen from login page or not
		if (showwlcome != null && showwlcome.equals("1")) {
			final ProgressHUD mProgressHUD1;
			mProgressHUD1 = ProgressHUD.show(AppEnterActivity.this, "Loading",
					true, true, this);
			// Keeps the loader up for 3000 ms, calling show again on each 1000 ms tick, then
			// dismisses it in onFinish.
			new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					mProgressHUD1.show();
				}

				@Override
				public void onFinish() {
					mProgressHUD1.dismiss();
				}
			}.start();
			// Forcing the stored email to null here makes the branch below clear the login
			// preferences instead of forwarding.
			initemail = null;
		}

		// If email available -> call loginsts page else loign preference cleared.
		if (initemail != null) {
			// A remembered email skips this screen: LoginSTSActivity is started and this activity
			// is finished. The code below still runs on the finishing activity.
			Intent intent = new Intent(getApplicationContext(),
					LoginSTSActivity.class);
			startActivity(intent);
			finish();

		} else {
			// No stored email, so the preference files "loginPrefsnew", "loginPrefs" and "STSPref"
			// are all emptied, and the next screens start without saved login data.
			SharedPreferences loginPreferencesnew = getSharedPreferences("loginPrefsnew", 0);
			SharedPreferences loginPreferencesstssucess = getSharedPreferences("loginPrefs", 0);
			getSharedPreferences("STSPref",0).edit().clear().commit();
			loginPreferencesstssucess.edit().clear().commit();
			loginPreferencesnew.edit().clear().commit();
		}

		// Checked permission is enabled or not
		// If not display the welcome screen with highlighted button and it's instruction
		if (!isPermissionNeeded()) {
			needs = new DarkNeedsFactory().create(this, this);
			setOnConfirmListener();
			needs.show(activity_main);

		}

		if (username != null) {
			mEmailView.setText(username);
		}

		mEmailView.addTextChangedListener(textWatcher());
		mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail, 0, 0, 0);
		// Emailid clear option


		try {
			// Clears the field when a finger lifts at or right of the left edge of the right-hand
			// compound drawable. Any exception, such as no right drawable being set, is swallowed,
			// and the touch is passed on by returning false.
			mEmailView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int DRAWABLE_RIGHT = 2;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						try {
							if (event.getRawX() >= (mEmailView.getRight() - mEmailView
									.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
									.width())) {
								mEmailView.setText("");
								return true;
							}
						} catch (Exception ex) {
							;
						}
					}
					return false;
				}
			});
		} catch (Exception ex) {
			;
		}


		Button signInButton = (Button) findViewById(R.id.loginbuttt);
		signInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Check for a valid email address.
				if (mEmailView.getText().toString().trim().length() > 0) {
					// Let's go further.
					scheduleDismiss();
				} else {
					Toast.makeText(getApplicationContext(), "Please enter the email", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	// Checked permission is enabled or not
	private boolean isPermissionNeeded() {
		// Each check compares against PERMISSION_GRANTED; the result is true only if coarse
		// location, fine location and phone state are all granted.
		int permissionUserLocation = getBaseContext()
				.checkCallingOrSelfPermission(
						Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCoarseLocation = getBaseContext()
				.checkCallingOrSelfPermission(
						Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionPhoneState = getBaseContext().checkCallingOrSelfPermission(
				Manifest.permission.READ_PHONE_STATE);

		return permissionUserLocation == PackageManager.PERMISSION_GRANTED
				&& permissionCoarseLocation == PackageManager.PERMISSION_GRANTED
				&& permissionPhoneState == PackageManager.PERMISSION_GRANTED;

	}

	// request for permission has call
	public void allowpermission() {
		// Check permission is seteed already or not
		int permissionUserLocation = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCoarseLocation = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionPhoneState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE);
		int permissionBLE = ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH);
		int permissionBLEAdmin = ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH_ADMIN);
		int permissionBLEPrivileged = ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH_PRIVILEGED);

		// Collects only the permissions that are still missing, in this order: fine location,
		// phone state, the three Bluetooth permissions, then coarse location. Nothing is requested
		// when the list is empty, so onRequestPermissionsResult is not triggered then.
		List<String> listPermissionsNeeded = new ArrayList<String>();


			if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (permissionPhoneState != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.READ_PHONE_STATE);
			}

			// Bluetooth Permission added
			if (permissionBLE != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.BLUETOOTH);
			}
			if (permissionBLEAdmin != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.BLUETOOTH_ADMIN);
			}
			if (permissionBLEPrivileged != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
			}

			if (permissionUserLocation != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			// request for permission
			if (!listPermissionsNeeded.isEmpty()) {
				ActivityCompat.requestPermissions(this,
						listPermissionsNeeded
								.toArray(new String[listPermissionsNeeded.size()]),
						REQUEST_ID_MULTIPLE_PERMISSIONS);
			}

	}

	@Override
	public void onResume() {
		// Resume App enter page
		super.onResume();
	}

	// Text watched
	private TextWatcher textWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Every branch sets the same left mail icon and no right icon, so the icon does
				// not change as the text goes between empty and non-empty.
				if (!mEmailView.getText().toString().equals("")) {
					mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail, 0, 0, 0);
					mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail, 0, 0, 0);
				} else {
					mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail, 0, 0, 0);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	// Login button has clicked, mail has validated
	private void scheduleDismiss() {
		// The email is kept in the username field for the background task and saved in the session
		// before the request starts.
		username = mEmailView.getText().toString();
		session.createinitemail(username);
		// Webcall class
		startwebservice logintask = new startwebservice();
		logintask.execute();
	}

	@Override
	public void onConfirm() {
		// Each confirmation on the overlay allows one fresh automatic retry if the next permission
		// request is denied.
		permissionRetried = false;
		allowpermission();
	}

	// Webcall class
	public class startwebservice extends AsyncTask<String, String, String> implements
			DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;
		String TokenNo;

		@Override
		protected void onPreExecute() {
			// The task passes itself as the dialog's cancel listener, so cancelling the loader
			// calls onCancel below.
			mProgressHUD = ProgressHUD.show(AppEnterActivity.this, "Loading", true, true, this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				publishProgress("Loading");
				//call web service call  and check email id is valid or not
				WebserviceCall webserviceCall = new WebserviceCall(getApplicationContext());
				// The raw reply goes into the shared result field first. If the array is empty the
				// loop never overwrites it, and onPostExecute shows that raw text with its double
				// quotes removed.
				result = webserviceCall.int_login_authenticate(username);

				// Checked JSON Object
				JSONArray jarry = new JSONArray(result);
				// Every element overwrites result, so the last element decides the outcome. For a
				// reply of a STATUS "1" object followed by a STATUS "0" object whose ERROR_MESSAGE
				// is "x", the session is saved but result ends as "x".
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject c1 = jarry.getJSONObject(i);
					String status = c1.getString("STATUS");

					// Email id sucessfully validate
					if ((status.equals("1"))) {
						// These getString calls throw when a key is absent, which sends control to
						// the outer catch and yields the generic error message.
						String CUST_NAME = c1.getString("CUST_NAME");
						String PKG_CODE = c1.getString("PKG_CODE");
						String URL = c1.getString("URL");
						String AUTHENTICATION_TYPE = c1
								.getString("AUTHENTICATION_TYPE");
						String OTP_ATTEMPT_COUNT = c1
								.getString("OTP_ATTEMPT_COUNT");
						String SECURITY_TOKEN = c1.getString("SECURITY_TOKEN");
						String DOMAIN_NAME = c1.getString("DOMAIN_NAME");
						String ADDITIONAL_FIELD = c1
								.getString("ADDITIONAL_FIELD");
						String Cust_Log = c1.getString("Cust_Log");
						String CUST_CODE = c1.getString("CUST_CODE");

						String Android_Background = c1
								.getString("ANDROID_BACKGROUND");
						// The background colour defaults to a string resource and is replaced only
						// when ANDROID_BACKGROUND is non-empty.
						String Colour = getResources().getString(
								R.string.baase4);
						String BTCOLOR = c1.getString("BTCOLOR");
						String STCOLOR = c1.getString("STCOLOR");

						String ADGTYPE1COLOR = c1
								.getString("ADGTYPE1COLOR");
						String ADGTYPE2COLOR = c1
								.getString("ADGTYPE2COLOR");

						String DDLCOLOR = c1.getString("DDLCOLOR");
						String BMDCOLOR = c1.getString("BMDCOLOR");
						String BEACON_ENABLED = "false";
						String BEACON_SEARCH_TIMEOUT = "0";
						String BEACON_HEARTBEAT_TIMEOUT = "0";
						// Beacon fields are optional. If a later key is missing, the values
						// already read are kept and the rest keep their defaults "false", "0",
						// "0".
						try {
							BEACON_ENABLED = c1.getString("BEACON_ENABLED");
							BEACON_SEARCH_TIMEOUT = c1
									.getString("BEACON_SEARCH_TIMEOUT");
							BEACON_HEARTBEAT_TIMEOUT = c1
									.getString("BEACON_HEARTBEAT_TIMEOUT");
						} catch (Exception ex) {

						}
						String COLOR_CODES = c1.getString("COLOR_CODES");

						if (!Android_Background.equals("")) {
							Colour = Android_Background;
						}

						// Empty colour fields and an empty COLOR_CODES fall back to fixed
						// defaults, so the session never receives an empty value for them.
						if (BTCOLOR.equals("")) {
							BTCOLOR = "25653B";
						}
						if (STCOLOR.equals("")) {
							STCOLOR = "25653B";
						}
						if (ADGTYPE1COLOR.equals("")) {
							ADGTYPE1COLOR = "1B653B";
						}
						if (ADGTYPE2COLOR.equals("")) {
							ADGTYPE2COLOR = "005C39";
						}
						if (DDLCOLOR.equals("")) {
							DDLCOLOR = "005C39";
						}
						if (BMDCOLOR.equals("")) {
							BMDCOLOR = "005C39";
						}
						if (COLOR_CODES.equals("")) {
							COLOR_CODES = "CUSSV12";
						}

						String ANDROID_HB = "";
						String ANDROID_HS = "";
						// ANDROID_HB and ANDROID_HS stay empty strings when the reply lacks them.
						try {
							ANDROID_HB = c1.getString("ANDROID_HB");
							ANDROID_HS = c1.getString("ANDROID_HS");
						} catch (Exception ex) {

						}

						Log.v("AppEnterAppEnter", PKG_CODE);

						// The order of arguments must match companydata's parameter order. Note
						// that the beacon search timeout is passed before BEACON_ENABLED here.
						session.companydata(CUST_NAME, PKG_CODE, URL,
								AUTHENTICATION_TYPE, OTP_ATTEMPT_COUNT,
								SECURITY_TOKEN, DOMAIN_NAME,
								ADDITIONAL_FIELD, Cust_Log, CUST_CODE,
								Colour, BTCOLOR, STCOLOR, ADGTYPE1COLOR,
								ADGTYPE2COLOR, DDLCOLOR, BMDCOLOR,
								COLOR_CODES, BEACON_SEARCH_TIMEOUT,
								BEACON_ENABLED, BEACON_HEARTBEAT_TIMEOUT,
								ANDROID_HS, ANDROID_HB);
						result = "success";
					} else {
						// Email id not valid
						String status1 = c1.getString("ERROR_MESSAGE");
						result = status1;
					}

				}
			} catch (Exception e) {
				// Any failure (network, JSON parse or a missing required key) ends with this exact
				// text, which onPostExecute compares against.
				result = "There was a problem processing your request";
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mProgressHUD.setMessage(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String s) {
			// Reads the shared result field rather than the parameter s. Both hold the same value
			// because doInBackground returns that field.
			mProgressHUD.dismiss();
			//result page
			if (result.equals("success")) {
				// On success the language session is set with "0" and "en" before moving to
				// LoginSTSActivity and closing this screen.
				session.createLangSessionnew("0", "en");
				Intent intent = new Intent(getApplicationContext(),
						LoginSTSActivity.class);
				startActivity(intent);
				finish();

			} else if (result
					.equals("There was a problem processing your request")) {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
			} else {
				// Server error messages are shown with all double-quote characters stripped.
				Toast.makeText(getApplicationContext(),
						result.replace("\"", ""), Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute,
			// so the dialog is dismissed here instead.
			cancel(true);
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms close the whole task via finishAffinity. For example, a press
		// at 10000 ms followed by one at 11500 ms exits, because 12000 > 11500. The timestamp is
		// updated on every press.
		if (back_pressed + 2000 > System.currentTimeMillis())
			finishAffinity();
		else
			Toast.makeText(getBaseContext(),
					"Press once again to exit", Toast.LENGTH_SHORT)
					.show();
		back_pressed = System.currentTimeMillis();
	}

	// Permission call again
	// Not permitted
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_ID_MULTIPLE_PERMISSIONS: {
				// Only the first result is checked. A denial of it requests the missing
				// permissions once more for each confirmation by the user.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					// After one retry the flag stays set, so further denials only show the toast
					// until the next overlay confirmation resets it.
					if (!permissionRetried) {
						permissionRetried = true;
						allowpermission();
					}
					Toast.makeText(this,
							"Enable the Permission to Access ",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Cancelling the welcome loader needs no extra handling here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}
	//welcome screen to click here button click
	private void setOnConfirmListener() {
		// Hands the overlay, the application context and this activity as the OnConfirmed callback
		// to the helper; onConfirm then starts the permission request.
		Utility.Companion.clicker(needs, this.getApplicationContext(), onConfirmed);
	}
}
