/*
 * Runs the login screen. On create it builds a full-screen layout and prefills the fields from
 * saved preferences. It hides the fingerprint controls when the session switch is off or no sensor
 * is found, asks for the location, phone-state and Bluetooth permissions, and prompts the user to
 * turn on location. The sign-in button copies the form into username and password and starts
 * TimeConsumingTask; on success that task saves those credentials to loginPrefsnew and hands off
 * to LoginUtilsKt.checkAndContinue. The fingerprint button runs FingerTask, whose fingershow
 * creates keystore keys and shows the fingerprint dialog; onPurchased then proves the cipher works
 * and logs in again with the credentials saved in loginPrefsnew. Both background tasks write the
 * shared result field and read it back in onPostExecute.
 */
package ae.welvonia.alnasr.activity;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.application.App;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.fingerprint.FingerprintAuthenticationDialogFragmentAr;
import ae.welvonia.alnasr.model.GsonUtils;
import ae.welvonia.alnasr.network.ReadStartDataTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.SessionManager;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.cydaza.welvonia.model.LoginResponseModel;
import com.cydaza.welvonia.model.UserDetail;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Also acts as the cancel listener for the progress HUD created in onCreate; its onCancel at the
 * end of the class is empty, so cancelling that HUD has no further effect.
 */
public class LoginSTSArActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener {

    /**
     * Alias of the key created with invalidatedByBiometricEnrollment set to false; it is the only
     * key whose cipher is initialised and handed to the fingerprint dialog.
     */
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    /**
     * Alias of the second key, created so it is invalidated when a new fingerprint is enrolled
     * (API 24 and up only, see createKey).
     */
    public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Plain text encrypted in tryEncrypt only to prove the fingerprint-unlocked cipher works; the
     * ciphertext is only checked for null, never stored. getBytes() uses the platform default
     * charset.
     */
    private static final String SECRET_MESSAGE = "Very secret message";
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    /**
     * Request code for the location-settings resolution. It has the same value as
     * REQUEST_ID_MULTIPLE_PERMISSIONS, but the two arrive through different callbacks (activity
     * result versus permission result).
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String TAG = "MainActivity";
    /**
     * Set in fingershow; createKey and initCipher dereference it, so neither may run before
     * fingershow has assigned it.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private SharedPreferences mSharedPreferences;
    private ImageView fingerprintClick;
    private TextView fingerprintClickText;
    private ImageView orImage;
    SessionManager session;
    public Boolean saveLogin;
    /**
     * loginPrefs holds the remember-me flag and form values. loginPrefsnew holds the username and
     * password of the last successful login, which the fingerprint path reads back.
     */
    public SharedPreferences loginPreferences, loginPreferencesnew;
    private SharedPreferences.Editor loginPrefsEditor, loginPrefsEditornew;
    private CheckBox saveLoginCheckBox;
    private EditText mEmailView, mPasswordView;
    private TextView versionText;
    public String initEmail;
    /**
     * Text sent by StartErrorLog. It starts as "empty" and is replaced in onCreate by the
     * "nameactivity" extra, which may be null when that key is absent.
     */
    public String errorLog = "empty";
    /**
     * Text passed to starterrorlog after a failed login: the server message for ordinary failures,
     * or a stack trace from converterror when an exception is thrown.
     */
    String errorLogFile = "";
    public String username, workLocation, getReasons;
    /**
     * result is written by both background tasks and read back through
     * LoginSTSArActivity.this.result in their onPostExecute, so a later task overwrites what an
     * earlier one left.
     */
    public String password, result;
    /**
     * Static, so it is shared by every instance and starts at 0; onBackPressed compares the
     * current time against it.
     */
    private static long back_pressed;
    Bitmap decodedByte;
    ProgressHUD mProgressHUDnew;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Time stamp built once in onCreate and sent with the error log; it is set before
     * StartErrorLog starts, so doInBackground always sees it.
     */
    String formattedDate;

    public void onCreate(Bundle icicle) {
        // Window features must be requested before setContentView, which is why this runs ahead of
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        session = new SessionManager(getBaseContext());
        // Creates the HUD once so that mProgressHUDnew is never null when the fingerprint click
        // handler calls show() on it; it is dismissed straight away so nothing is visible on
        // start.
        mProgressHUDnew = ProgressHUD.show(LoginSTSArActivity.this, "Loading",
                true, true, LoginSTSArActivity.this);
        mProgressHUDnew.dismiss();
        // The start-data task is launched before the layout exists; any exception while building
        // or starting it is only printed.
        try {
            ReadStartDataTask readTask = new ReadStartDataTask(LoginSTSArActivity.this, "testdata.txt", "UTF-8");
            readTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(icicle);
        setContentView(R.layout.loginpage);
        // Uses the base context for the API client, while the resolution dialog inside the
        // callback is started from this activity.
        displayLocationSettingsRequest(getBaseContext());
        Bundle extras = getIntent().getExtras();
        final Calendar c = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits and separators in ASCII whatever the device language;
        // the quoted 'T' is a literal separator between date and time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.ENGLISH);
        formattedDate = df.format(c.getTime());
        // Extras are present only when another screen started this one with them; only then is the
        // error log sent.
        if (extras != null) {
            errorLog = extras.getString("nameactivity");
            new StartErrorLog().execute();
        }
        // Replaces the session built from the base context at the start of onCreate with one built
        // from the application context; later code uses this one.
        session = new SessionManager(getApplicationContext());
        initEmail = session.getcreateinitemail().get("KEY_initemail");
        saveLoginCheckBox = (CheckBox) findViewById(R.id.remember);
        mEmailView = (EditText) findViewById(R.id.username);
        fingerprintClick = (ImageView) findViewById(R.id.fingerprintclick);
        orImage = (ImageView) findViewById(R.id.orimage);
        fingerprintClickText = (TextView) LoginSTSArActivity.this
                .findViewById(R.id.fingerprintclicktext);
        versionText = (TextView) LoginSTSArActivity.this
                .findViewById(R.id.splash_bannerlogo);
        versionText.setText("1.0.10");
        // INVISIBLE keeps the fingerprint icon and label in the layout so nothing shifts, while
        // the divider image is removed with GONE.
        if (!session.showfingerSwitch()) {
            fingerprintClick.setVisibility(View.INVISIBLE);
            orImage.setVisibility(View.GONE);
            fingerprintClickText.setVisibility(View.INVISIBLE);
        }
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat
                .from(getApplicationContext());
        // A missing sensor hides the same three views even when the session switch allows
        // fingerprint login.
        if (!fingerprintManager.isHardwareDetected()) {
            fingerprintClick.setVisibility(View.INVISIBLE);
            orImage.setVisibility(View.GONE);
            fingerprintClickText.setVisibility(View.INVISIBLE);
        } else {
            fingerprintManager.hasEnrolledFingerprints();
        }
        mPasswordView = (EditText) findViewById(R.id.password);
        if (username != null) {
            mEmailView.setText(username);
        }

        mEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_username_icon, 0);
        loginPreferences = getSharedPreferences("loginPrefs",
                LoginSTSArActivity.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        loginPreferencesnew = getSharedPreferences("loginPrefsnew",
                LoginSTSArActivity.MODE_PRIVATE);
        loginPrefsEditornew = loginPreferencesnew.edit();
        loginPrefsEditornew.apply();

        // When remember-me was saved, both fields are refilled from loginPrefs. The stored
        // password is the raw text typed at sign-in.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true) {
            mEmailView.setText(loginPreferences.getString("username", ""));
            mPasswordView.setText(loginPreferences.getString("password", ""));
            saveLoginCheckBox.setChecked(true);
        }

        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_password_icon, 0);
        // Returning false leaves the editor action to its default handling, so the IME action does
        // not start a login.
        mPasswordView
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        return false;
                    }
                });

        Button mSignInButton = (Button) findViewById(R.id.loginbuttt);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String email = mEmailView.getText().toString();
                String password = mPasswordView.getText().toString();
                // Each field is checked only after trimming. For example, a password of three
                // spaces trims to length 0 and shows the toast, but non-blank values are sent and
                // saved untrimmed.
                if (email.trim().length() > 0 && password.trim().length() > 0) {
                    // The login task starts before the preferences below are written; those writes
                    // happen on this thread and do not wait for the login result.
                    scheduleDismiss();
                    if (saveLoginCheckBox.isChecked()) {
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", email);
                        loginPrefsEditor.putString("password", password);
                        loginPrefsEditor.apply();
                    } else {
                        // clear() removes every key in loginPrefs, including saveLogin, so the
                        // next onCreate leaves the fields empty.
                        loginPrefsEditor.clear();
                        loginPrefsEditor.commit();
                    }

                } else {
                    String message = getResources().getString(R.string.Please_enter_username_and_password);
                    Toast.makeText(getApplicationContext(), message,
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        fingerprintClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The HUD stays up until fingershow dismisses it before showing the dialog, or
                // until FingerTask.onPostExecute dismisses it after an early return.
                mProgressHUDnew.show();
                // FingerprintManager and KeyGenParameterSpec used by fingershow need API 23, so
                // the task is only started on M and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new FingerTask().execute("");
                }
            }
        });
        allowPermission();
    }

    /**
     * Collects every permission not yet granted and asks for all of them in one system request
     * with code REQUEST_ID_MULTIPLE_PERMISSIONS; if the list is empty, no request is made.
     */
    public void allowPermission() {
        int permisCOARSE = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permisFINE = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permisReadPHONESTAT = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int permisBlue = ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH);
        int permisBlueAdmin = ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_ADMIN);
        int permisBluePriv = ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_PRIVILEGED);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (permisFINE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permisReadPHONESTAT != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permisBlue != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (permisBlueAdmin != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (permisBluePriv != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
        }
        if (permisCOARSE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[0]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Builds the keystore objects, checks that a secure lock screen and at least one enrolled
     * fingerprint exist, regenerates both keys, then shows the fingerprint dialog. The stage
     * depends on whether the not-invalidated key's cipher could be initialised and on the saved
     * preference. Any exception, including the RuntimeExceptions thrown below, is caught by the
     * outer handler and only printed.
     */
    public void fingershow() {

        try {
            // Set up the crypto object for later. The object will be authenticated by use
            // of the fingerprint.
            try {
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
            try {
                mKeyGenerator = KeyGenerator
                        .getInstance(KeyProperties.KEY_ALGORITHM_AES,
                                "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }
            Cipher defaultCipher;
            Cipher cipherNotInvalidated;
            try {
                defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            // Without a secure lock screen the keystore cannot create keys that require user
            // authentication, so the method shows a toast and returns before createKey.
            if (!keyguardManager.isKeyguardSecure()) {
                // Show a message that the user hasn't set up a lock screen.
                String toast = getResources().getString(R.string.fingerprintsettings);
                Toast.makeText(getApplicationContext(), toast,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                String toast = getResources().getString(R.string.leastonefingerprint);
                Toast.makeText(getApplicationContext(), toast,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Both keys are created on every call, so initCipher below always sees freshly
            // generated keys.
            createKey(DEFAULT_KEY_NAME, true);
            createKey(KEY_NAME_NOT_INVALIDATED, false);
            // Only cipherNotInvalidated is initialised; a false result means its key was
            // permanently invalidated, and the dialog opens at the NEW_FINGERPRINT_ENROLLED stage
            // instead.
            if (initCipher(cipherNotInvalidated, KEY_NAME_NOT_INVALIDATED)) {
                // Show the fingerprint dialog. The user has the option to use the fingerprint with
                // crypto, or you can fall back to using a server-side verified password.
                FingerprintAuthenticationDialogFragmentAr fragment
                        = new FingerprintAuthenticationDialogFragmentAr();
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipherNotInvalidated));
                // The preference defaults to true, so the dialog starts at the fingerprint stage
                // unless the preference was stored as false.
                boolean useFingerprintForDefaultKey = mSharedPreferences
                        .getBoolean(getString(R.string.use_fingerprint_to_authenticate_key),
                                true);
                if (useFingerprintForDefaultKey) {
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragmentAr.Stage.FINGERPRINT);

                } else {
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragmentAr.Stage.PASSWORD);

                }
                mProgressHUDnew.dismiss();
                fragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
            } else {
                // The key was invalidated, e.g. because a new fingerprint was enrolled.
                FingerprintAuthenticationDialogFragmentAr fragment
                        = new FingerprintAuthenticationDialogFragmentAr();
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipherNotInvalidated));
                fragment.setStage(
                        FingerprintAuthenticationDialogFragmentAr.Stage.NEW_FINGERPRINT_ENROLLED);
                mProgressHUDnew.dismiss();
                fragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Google Play services whether current location settings meet a high-accuracy request
     * (10000 ms interval, 5000 ms fastest). If they can be fixed, it shows the system dialog to
     * change them.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // setAlwaysShow(true) asks for the resolution dialog to be offered whenever a resolution
        // exists.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // The client is only needed for this one settings check, so it is disconnected as
                // soon as the result arrives, before any branch runs.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult().
                            status.startResolutionForResult(LoginSTSArActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have
                        // no way to fix the
                        // settings so we won't show the dialog.

                        break;
                }
            }
        });
    }

    /**
     * doInBackground does nothing and returns null; the task is used only so that fingershow runs
     * in onPostExecute on the main thread after the click, followed by a HUD dismiss for the cases
     * where fingershow returned early.
     */
    private class FingerTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            fingershow();
            mProgressHUDnew.dismiss();
        }

    }

    /**
     * Sends the error log to the server in the background.
     */
    public class StartErrorLog extends AsyncTask<String, String, String>
            implements
            android.content.DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passes this task as the HUD's cancel listener, so cancelling the HUD stops the
            // upload through onCancel below.
            mProgressHUD = ProgressHUD.show(LoginSTSArActivity.this,
                    "Loading", true, true, this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                try {
                    publishProgress("Loading");
                    try {
                        WebserviceCall wmService = new WebserviceCall(
                                getApplicationContext());
                        // Sends the customer code from the session, the errorLog text and the time
                        // stamp from onCreate; the reply is stored in the shared result field.
                        result = wmService.int_AddErrorLog(
                                session.getcompanydata().get(
                                        "KEY_CUST_CODE"), errorLog,
                                "Error Log", formattedDate, "Exception");
                    } catch (Exception e) {
                        // Each of the nested handlers stores the same fixed text, and
                        // onPostExecute matches that exact text to pick the localised message.
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }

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
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            // Reads the activity field rather than the parameter. A reply of exactly "success"
            // shows nothing; the fixed failure text shows a localised toast; anything else is
            // parsed as a JSON array of STATUS and ERROR_MESSAGE objects.
            if (!LoginSTSArActivity.this.result.equals("success")) {
                if (LoginSTSArActivity.this.result
                        .equals("There was a problem processing your request")) {
                    String toast = getResources().getString(R.string.problem_process_request);
                    Toast.makeText(getBaseContext(),
                            toast,
                            Toast.LENGTH_LONG).show();
                } else {
                    JSONArray ja;
                    try {
                        ja = new JSONArray(LoginSTSArActivity.this.result);
                        // Each pass overwrites result, so only the last ERROR_MESSAGE is shown.
                        // For example, two entries "A" then "B" produce a toast of "B". A reply
                        // that is not a JSON array is only printed.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            String status = jo.getString("STATUS");
                            String msg = jo.getString("ERROR_MESSAGE");
                            LoginSTSArActivity.this.result = msg;
                        }
                        Toast.makeText(getApplicationContext(),
                                LoginSTSArActivity.this.result,
                                Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(LoginSTSArActivity.this.result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * Opens HelpActivity with isFromDashboard set only when both help flags are on. The dashboard
     * flag is cleared first, so a later call that reads it back as false does not open the help
     * screen again.
     */
    public void onStartcall() {
        session = new SessionManager(getBaseContext());
        if (session.showHelpScreen()) {
            if (session.showdashHelpScreen()) {
                session.setDashHelpScreenVisiblity(false);
                Intent mainIntent = new Intent(getBaseContext(), HelpActivity.class);
                mainIntent.putExtra("isFromDashboard", true);
                LoginSTSArActivity.this.startActivity(mainIntent);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Pairs with App.activityPaused in onPause, so every resume is matched by a pause call.
        App.activityResumed();
    }

    private TextWatcher textWatcher() {
        return new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!mEmailView.getText().toString().equals("")) {
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_username_icon, 0);
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_close, 0, R.drawable.ic_username_icon,
                            0);
                } else {
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_username_icon, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    private TextWatcher passWatcher() {
        return new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!mPasswordView.getText().toString().equals("")) {
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_password_icon, 0);
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_close, 0,
                            R.drawable.ic_password_icon, 0);
                } else {
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_password_icon, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Fingerprint login path: it reuses the credentials stored in loginPrefsnew by the last
     * successful login, or empty strings if none were stored, and starts the same login task as
     * the form.
     */
    private void scheduleDismissNew() {
        username = loginPreferencesnew.getString("username", "");
        password = loginPreferencesnew.getString("password", "");
        new TimeConsumingTask().execute();
    }

    /**
     * Form login path: it copies the visible fields into the shared username and password fields
     * that TimeConsumingTask reads on its worker thread.
     */
    private void scheduleDismiss() {
        username = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();
        new TimeConsumingTask().execute();
    }

    /**
     * Runs the login request and, on success, stores the returned user data in the session. Its
     * reply lands in the shared result field: "Success" after a successful login, otherwise the
     * server message or the localised failure text.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String>
            implements android.content.DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD22;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses this task as the HUD's cancel listener, so onCancel below can stop the login.
            mProgressHUD22 = ProgressHUD.show(LoginSTSArActivity.this,
                    "Connecting", true, false, this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Both flags default to "false", so if reading them from the user detail throws,
                // the session still receives a value.
                String showDashEmpViewer = "false", allowAutoPunch = "false";
                publishProgress("Loading");
                WebserviceCall ws = new WebserviceCall(getBaseContext());
                String SECURITY_TOKEN = session.getcompanydata().get(
                        "KEY_SECURITY_TOKEN");
                // Reasons are fetched with the session's security token right after the login
                // call, before the response is parsed, so they are requested even when login
                // fails.
                result = ws.login_authenticate(username, password);
                getReasons = ws.Mobile_GetReasons(SECURITY_TOKEN);
                //---------GSON---------
                JSONObject jsonObject = new JSONObject(result);
                LoginResponseModel model = GsonUtils.getInstance().gsonToLoginResponseModel(jsonObject);
                if (model.getSuccess()) {
                    String USER_LOGINDATETIME = model.getCurrenDateTime();
                    // Only the first user detail is read; an empty list throws and ends in the
                    // catch below.
                    UserDetail user = model.getUserInfo().getUserDetails().get(0);
                    String EMPLOYEE_NAME = user.getEmployeeName();
                    String EMPLOYEE_NAME_ARABIC = user.getEmployeeArabicName();
                    String FK_EMPLOYEE_ID = String.valueOf(user.getFK_EmployeeId());
                    String EMAIL = user.getUserEmail();
                    String EMPLOYEE_NO = user.getEmployeeNo();
                    String ID = String.valueOf(user.getID());
                    String HasSelfServiceReports = String.valueOf(user.getHasSelfServiceReports());
                    String HASMOBILEPUNCH = String.valueOf(user.getHasMobilePunch());
                    String IsSelfService = String.valueOf(user.getIsSelfService());
                    String IsManager = String.valueOf(user.getIsManager());
                    String IsHR = String.valueOf(user.getIsHR());
                    String userIDT = user.getUserID();
                    String HASLEAVETYPES = String.valueOf(user.getHasLeaveTypes());

                    try {
                        showDashEmpViewer = String.valueOf(user.getShowDashEmpViewer());
                        allowAutoPunch = String.valueOf(user.getAllowAutoPunch());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String COMPENSATION_PERM_ID = user.getCOMPENSATION_PERM_ID();
                    session.logindata(EMPLOYEE_NAME, EMPLOYEE_NAME_ARABIC,
                            FK_EMPLOYEE_ID, EMAIL, EMPLOYEE_NO, ID, HasSelfServiceReports, HASMOBILEPUNCH, IsSelfService,
                            IsManager, IsHR, USER_LOGINDATETIME, userIDT, showDashEmpViewer, allowAutoPunch, COMPENSATION_PERM_ID, HASLEAVETYPES);
                    session.createlastlogin();
                    // Work locations are fetched only after a successful login, and both they and
                    // the reasons are saved to the session before result becomes "Success".
                    workLocation = ws.Mobile_GetWorkLocations();
                    session.worklocation(workLocation);
                    session.setreasons(getReasons);

                    result = "Success";

                }
                else {
                    String status = String.valueOf(model.getErrorNumber());
                    result = model.getMessage();
                    // Error number 90000 starts ChangePasswordActivity directly from this
                    // background method, passing the ID and USER_ID of the first user detail.
                    // result still holds the server message, so onPostExecute also shows it as a
                    // toast.
                    if (status.equals("90000")) {
                        int id = model.getUserInfo().getUserDetails().get(0).getID();
                        String userID = model.getUserInfo().getUserDetails().get(0).getUserID();
                        Intent mainIntent = new Intent(getBaseContext(), ChangePasswordActivity.class);
                        mainIntent.putExtra("ID", String.valueOf(id));
                        mainIntent.putExtra("USER_ID", userID);
                        LoginSTSArActivity.this.startActivity(mainIntent);
                    } else {
                        // In the 90000 branch this assignment is skipped, so errorLogFile keeps
                        // whatever value it had before.
                        errorLogFile = result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.problem_process_request);
                // The full stack trace becomes the error log text, while the user sees only the
                // localised message.
                errorLogFile = converterror(e);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressHUD22.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            mProgressHUD22.dismiss();
            // Success is checked against "Success" as set in doInBackground. Only then are the
            // credentials written to loginPrefsnew, with commit, for the fingerprint login path
            // before handing off to LoginUtilsKt.checkAndContinue.
            if (LoginSTSArActivity.this.result.equals("Success")) {
                loginPrefsEditornew.putString("username", username);
                loginPrefsEditornew.putString("password", password);
                loginPrefsEditornew.commit();
                LoginUtilsKt.checkAndContinue(LoginSTSArActivity.this, session);
            } else {
                Toast.makeText(getBaseContext(), LoginSTSArActivity.this.result,
                        Toast.LENGTH_LONG).show();
                // Every failure, including the password-change case, sends errorLogFile to
                // starterrorlog tagged "loginPage".
                new starterrorlog(getApplicationContext()).execute(
                        errorLogFile, "loginPage");
            }
            super.onPostExecute(LoginSTSArActivity.this.result);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD22.dismiss();
        }

    }


    /*
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close every activity in this task. For example, a press at
        // 10000 ms stores 10000, and a second press at 11500 ms passes because 12000 > 11500. The
        // first press after start always shows the toast, because back_pressed begins at 0.
        if (back_pressed + 2000 > System.currentTimeMillis())
            finishAffinity();
        else
            Toast.makeText(getBaseContext(), "Press once again to exit",
                    Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }

    protected void onPause() {
        super.onPause();
        App.activityPaused();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the
     * {@link #createKey(String, boolean)} method.
     *
     * @param keyName the key name to init the cipher
     * @return {@code true} if initialization is successful, {@code false} if the lock screen has
     * been disabled or reset after the key was generated, or if a fingerprint got enrolled after
     * the key was generated.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            // Loading with a null parameter is how the Android keystore is opened; getKey returns
            // the key stored under keyName by createKey.
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * withFingerprint true means cryptoObject must be non-null, since its cipher is used
     * immediately. False means the user passed the dialog's password stage, which logs in from the
     * form fields.
     */
    public void onPurchased(boolean withFingerprint,
                            @Nullable FingerprintManager.CryptoObject cryptoObject, String width) {

        if (withFingerprint) {
            // If the user has authenticated with fingerprint, verify that using cryptography and
            // then show the confirmation message.
            tryEncrypt(cryptoObject.getCipher());
        } else {
            // Authentication happened with backup password. Just show the confirmation message.
            showConfirmation(null);
        }
    }

    /**
     * Logs in with the saved credentials when an encrypted message is given, otherwise with the
     * credentials entered in the form.
     *
     * @param encrypted encrypted message, or {@code null}.
     */
    private void showConfirmation(byte[] encrypted) {
        // A non-null ciphertext only proves the fingerprint-unlocked cipher worked; it selects the
        // stored-credentials login instead of the form login.
        if (encrypted != null) {
            scheduleDismissNew();
        } else {

            scheduleDismiss();
        }
    }

    /**
     * Tries to encrypt some data with the generated key in {@link #createKey} which is
     * only works if the user has just authenticated via fingerprint.
     */
    private void tryEncrypt(Cipher cipher) {
        try {
            // doFinal succeeds only while the cipher's key is unlocked by the fingerprint just
            // accepted. On failure the user sees a toast and no login is started.
            byte[] encrypted = cipher.doFinal(SECRET_MESSAGE.getBytes());

            showConfirmation(encrypted);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(this, "Failed to encrypt the data with the generated key. Retry "
                    + "the purchase", Toast.LENGTH_LONG).show();
            Timber.e("Failed to encrypt the data with the generated key." + e.getMessage());
        }
    }


    /**
     * Generates an AES key under keyName for encryption and decryption with CBC and PKCS7 padding,
     * usable only after user authentication. mKeyStore and mKeyGenerator must already be set by
     * fingershow, and checked failures are rethrown unchecked.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // This is a workaround to avoid crashes on devices whose API level is < 24
            // because KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // visible on API level +24.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the session's language to the current resources only when it differs from the first
     * configured locale. API 24 and up read the locale list; older APIs read the single locale
     * field.
     */
    public void setlocale() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        } else {
            if (!conf.locale.equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the session language after every configuration change, so a system change of
        // locale does not replace it.
        setlocale();
    }

    /**
     * Maps the stored language code: "1" becomes "ar", "0" becomes "en", and any other value is
     * passed to Locale unchanged. A null value makes the String switch throw NullPointerException.
     */
    public Locale getLocale(Context c) {
        Context mContext = c.getApplicationContext();
        String lang = session.getLangDetails();
        switch (lang) {
            case "1":
                lang = "ar";
                break;
            case "0":
                lang = "en";
                break;
            default:
                break;
        }
        Locale locale = new Locale(lang);
        return locale;
    }

    /**
     * Returns the complete printed stack trace, including causes, as one string for the error log.
     */
    public String converterror(Exception exception) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        String stacktrace = stringWriter.toString();
        return stacktrace;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    int permissionLocation = grantResults[0];
                }

                break;
        }
    }

    private void Cleanup() {
        try {
            decodedByte.recycle();
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
