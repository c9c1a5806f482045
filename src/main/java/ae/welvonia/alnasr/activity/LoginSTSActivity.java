/*
 * Runs the login screen: it takes a username and password, or a fingerprint, and sends the
 * credentials to a web service in a background task. On success it stores the returned user
 * details in the session and opens a dashboard, self-service or manager screen, chosen by the
 * company package code and the user's flags. scheduleDismiss and scheduleDismissNew write the
 * username and password fields before starting TimeConsumingTask, which reads them.
 * TimeConsumingTask and startError both write the shared result field. The fingerprint path goes
 * from the click to Fingertask, then fingershow, createKey and initCipher, then an authentication
 * dialog, then onPurchased, tryEncrypt and showConfirmation. At startup it also checks permissions
 * and location settings, and it can report an error passed in by the launching screen.
 */
package ae.welvonia.alnasr.activity;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.application.App;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.fingerprint.FingerprintAuthenticationDialogFragment;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.model.GsonUtils;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.network.ReadStartDataTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.DarkNeedsFactory;
import ae.welvonia.alnasr.utils.SessionManager;

import android.Manifest;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.cydaza.welvonia.model.LoginResponseModel;
import com.cydaza.welvonia.model.UserDetail;
import com.skydoves.needs.Needs;
import com.skydoves.needs.OnConfirmListener;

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
import java.util.HashMap;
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

public class LoginSTSActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener {

    Bitmap decodedByte;
    protected static final String TAG = "MainActivity";
    /**
     * Alias of the keystore key generated with invalidation on new biometric enrollment turned on;
     * fingershow creates it, but its cipher is never initialised here.
     */
    public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Alias of the key generated with invalidation turned off; fingershow uses this one to
     * initialise the cipher passed to the fingerprint dialog.
     */
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    /**
     * Plaintext encrypted by tryEncrypt. Only whether encryption produced bytes matters, because
     * showConfirmation checks the ciphertext just for null.
     */
    private static final String SECRET_MESSAGE = "Very secret message";
    /**
     * Tag under which the fingerprint dialog fragment is shown through the fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    private KeyGenerator mKeyGenerator;
    private SharedPreferences mSharedPreferences;
    private KeyStore mKeyStore;
    private View activity_main;
    ImageView fingerPrintClick, orImage;
    SessionManager session;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Timestamp fixed once in onCreate and sent with the error report by startError.
     */
    String formattedDate;
    private TextView versionText;
    /**
     * Request code passed to startResolutionForResult when location settings need the user to
     * change them. Permission results come back through a different callback, so sharing the value
     * 1 does not mix the two.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * workLocation is filled only after a successful login. getReasons is fetched on every login
     * attempt, before the success check.
     */
    public String initEmail, workLocation, getReasons;
    /**
     * Label chosen by the beacon listener for the nearest beacon, passed to displayNotification.
     */
    String nameOfTeam = "";
    private EditText mEmailView;
    private EditText mPasswordView;
    private CheckBox saveLoginCheckBox;
    public Boolean saveLogin;
    /**
     * username and password are the hand-off between the scheduleDismiss methods and
     * TimeConsumingTask. result holds the raw server reply, then becomes the marker "Success" or
     * the server's message. errorlog is replaced by the launching intent's extra.
     */
    public String username, password, result, errorlog = "empty";
    /**
     * loginPreferences holds the remember-me credentials restored into the fields.
     * loginPreferencesNew holds the credentials of the last successful login, which the
     * fingerprint path replays.
     */
    public SharedPreferences loginPreferences;
    public SharedPreferences loginPreferencesNew;

    private SharedPreferences.Editor loginPrefsEditor, loginPrefsEditorNew;
    /**
     * Time of the previous back press. Because it is static, it lives for the whole process rather
     * than for one activity instance.
     */
    private static long back_pressed;
    /**
     * HUD kept so the fingerprint click can show it and fingershow can dismiss it.
     */
    ProgressHUD mProgressHUDnew;

    /**
     * Beacon dialog and its views, filled by displayNotification. The next beacon update cancels
     * the stored dialog before a new one is built.
     */
    AlertDialog dialog;
    ImageView image;
    TextView dialog_name, dialogMacAddress, dialog_distance;
    /**
     * Text handed to the error-log uploader when a login fails: either the server message or a
     * full stack trace.
     */
    String errorLogFile = "";
    /**
     * Labels picked by the beacon listener from a beacon's major value.
     */
    String locationA = "Location A ";
    String locationB = "Location B ";
    String locationC = "Location C ";
    TextView fingerPrintClickText;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        session = new SessionManager(getBaseContext());
        session.checklogin();
        // The HUD is built and dismissed at once, only so that mProgressHUDnew holds a ready
        // instance for the fingerprint click. The activity is the cancel listener, and its
        // onCancel does nothing.
        ProgressHUD mProgressHUD = ProgressHUD.show(LoginSTSActivity.this, "Loading", true, true, this);
        mProgressHUDnew = mProgressHUD;
        mProgressHUD.dismiss();
        try {
            // Starts reading the start-up data file asynchronously. Any exception raised while
            // starting the task is only printed.
            new ReadStartDataTask(LoginSTSActivity.this, "testdata.txt", "UTF-8").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.loginpage);
        // Asks Play services whether the location settings fit a high-accuracy request, and may
        // show the system dialog.
        displayLocationSettingsRequest(getBaseContext());
        Bundle extras = getIntent().getExtras();
        Calendar c = Calendar.getInstance();
        // English locale keeps the digits ASCII whatever the device language. The pattern gives
        // local time with a literal T and no zone or milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        formattedDate = df.format(c.getTime());
        // When the screen is opened with extras, the "nameactivity" string is uploaded as an error
        // log. If extras exist without that key, getString returns null and null is what gets
        // sent.
        if (extras != null) {
            errorlog = extras.getString("nameactivity");
            new startError().execute();
        }
        activity_main = this.findViewById(R.id.activity_main);
        // The session is rebuilt on the application context; the rest of the activity uses this
        // instance.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> wr = session.getcreateinitemail();
        initEmail = wr.get("KEY_initemail");
        saveLoginCheckBox = (CheckBox) findViewById(R.id.remember);
        versionText = (TextView) findViewById(R.id.splash_bannerlogo);
        versionText.setText("1.0.10");
        mEmailView = (EditText) findViewById(R.id.username);
        fingerPrintClick = (ImageView) findViewById(R.id.fingerprintclick);
        orImage = (ImageView) findViewById(R.id.orimage);
        fingerPrintClickText = (TextView) findViewById(R.id.fingerprintclicktext);
        // The three fingerprint views are always hidden or kept together: first by the session
        // switch, then again if there is no sensor or no enrolled fingerprint.
        boolean value = session.showfingerSwitch();
        if (!value) {
            fingerPrintClick.setVisibility(View.INVISIBLE);
            orImage.setVisibility(View.INVISIBLE);
            fingerPrintClickText.setVisibility(View.INVISIBLE);
        }


        FingerprintManagerCompat FingerPrintManager = FingerprintManagerCompat.from(getApplicationContext());
        if (!FingerPrintManager.isHardwareDetected()) {
            fingerPrintClick.setVisibility(View.INVISIBLE);
            orImage.setVisibility(View.INVISIBLE);
            fingerPrintClickText.setVisibility(View.INVISIBLE);
        } else if (!FingerPrintManager.hasEnrolledFingerprints()) {
            fingerPrintClick.setVisibility(View.INVISIBLE);
            orImage.setVisibility(View.INVISIBLE);
            fingerPrintClickText.setVisibility(View.INVISIBLE);
        }
        mPasswordView = (EditText) findViewById(R.id.password);
        // username is only set by the scheduleDismiss methods, so on a fresh instance it is null
        // and this does nothing.
        if (username != null) {
            mEmailView.setText(username);
        }

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        loginPreferencesNew = getSharedPreferences("loginPrefsnew", MODE_PRIVATE);
        loginPrefsEditorNew = loginPreferencesNew.edit();
        // Remember-me restores both fields and ticks the box only when the stored flag is true.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true) {

            mEmailView.setText(loginPreferences.getString("username", ""));
            mPasswordView.setText(loginPreferences.getString("password", ""));
            saveLoginCheckBox.setChecked(true);
        }
        try {
            mEmailView.addTextChangedListener(textWatcher());
            mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_username_icon, 0, 0, 0);
            // Tapping the trailing close icon clears the field
            mEmailView.setOnTouchListener(
                    (view, motionEvent) -> {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                // Index 2 is the right-hand compound drawable, the close icon
                                // added by textWatcher. With a right edge of 1000 and a 48-pixel
                                // icon, any release at raw x of 952 or more clears the field. With
                                // no close icon the array entry is null, and the resulting
                                // exception is swallowed.
                                if (motionEvent.getRawX() >= (mEmailView.getRight() - mEmailView.getCompoundDrawables()[2].getBounds().width())) {
                                    mEmailView.setText("");
                                    return true;
                                }
                            } catch (Exception ie) {
                            }
                        }
                        // Returning false lets the EditText handle the touch normally: focus,
                        // cursor and keyboard.
                        return false;
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPasswordView.addTextChangedListener(passWatcher());
        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_icon, 0, 0, 0);
        try {
            mPasswordView.setOnTouchListener(
                    (view, motionEvent) -> {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                // Same close-icon hit test as the username field, against the
                                // password field's right-hand drawable.
                                if (motionEvent.getRawX() >= (mPasswordView.getRight() - mPasswordView.getCompoundDrawables()[2].getBounds().width())) {
                                    mPasswordView.setText("");
                                    return true;
                                }
                            } catch (Exception ie) {
                            }
                        }
                        return false;
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the keyboard action to the EditText's default handling.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> false);
        Button signInButton = (Button) findViewById(R.id.loginbuttt);
        signInButton.setOnClickListener(v -> {
            String value1 = mEmailView.getText().toString();
            String value2 = mPasswordView.getText().toString();
            // Both fields must contain something other than whitespace, but the untrimmed text is
            // what gets sent.
            if (value1.trim().length() > 0 && value2.trim().length() > 0) {
                // The task starts before the preferences are written. It reads the username and
                // password fields, which scheduleDismiss has already set on this thread.
                scheduleDismiss();
                if (saveLoginCheckBox.isChecked()) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", value1);
                    loginPrefsEditor.putString("password", value2);
                } else {
                    // clear() drops every key in loginPrefs, including saveLogin, so the next
                    // start restores nothing.
                    loginPrefsEditor.clear();
                }
                // commit writes synchronously on the main thread and returns only after the write.
                loginPrefsEditor.commit();
            } else {
                String noData = getResources().getString(R.string.Please_enter_username_and_password);
                Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
            }
        });

        fingerPrintClick.setOnClickListener(view ->
        {
            // The HUD is shown first. Fingertask then calls fingershow from onPostExecute, a later
            // main-thread message, so the HUD can draw before the keystore work begins.
            mProgressHUDnew.show();
            new Fingertask().execute("");
        });

        allowPermission();
    }


    /**
     * Collects each listed permission not yet granted. If any are missing, it shows an explanation
     * popup over the main layout and asks for the whole list only after the user confirms. With
     * all permissions granted, nothing is shown.
     */
    public void allowPermission() {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int readPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int bluetoothAdminPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int bluetoothAdminPermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (bluetoothAdminPermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (bluetoothAdminPermission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            Needs needs = new DarkNeedsFactory().create(LoginSTSActivity.this, this);
            needs.show(activity_main);
            // Setting the listener after show works because onConfirm can only fire after the user
            // taps.
            needs.setOnConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    needs.dismiss();
                    // The list is sent in the order it was built: fine location, phone state, both
                    // Bluetooth permissions, then coarse location.
                    ActivityCompat.requestPermissions(LoginSTSActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The results do not change anything here; the method returns the same way whether the
        // permissions were granted or denied.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    int bleeperma = grantResults[0];
                }
                return;
        }
    }

    /**
     * Builds the keystore, key generator and cipher, checks that a secure lock screen and enrolled
     * fingerprints exist, and then shows the fingerprint dialog with a cipher tied to the
     * non-invalidated key. Every exception, including the RuntimeExceptions thrown inside, is
     * caught and printed, and the HUD is dismissed at the end on every path.
     */
    public void fingershow() {
        try

        {
            try

            {
                // mKeyStore and mKeyGenerator must be set here before createKey and initCipher
                // run, because both read these fields.
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
            Cipher defaultCipher;
            try

            {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }


            try

            {
                Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // The AES/CBC/PKCS7Padding transformation must match the block mode and padding
                // given to the key in createKey; otherwise cipher.init rejects the key.
                defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            // The stored preference picks the dialog's starting stage. It defaults to true,
            // meaning the fingerprint stage.
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);

            // Without a secure lock screen, or without an enrolled fingerprint, only a toast
            // appears and no key is made.
            if (!keyguardManager.isKeyguardSecure()) {
                String noData = getResources().getString(R.string.fingerprintsettings);
                Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                String noData = getResources().getString(R.string.leastonefingerprint);
                Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
            } else {
                // Both keys are generated again on every tap that gets this far.
                createKey(DEFAULT_KEY_NAME, true);
                createKey(KEY_NAME_NOT_INVALIDATED, false);
                // initCipher returns false only when the key has been permanently invalidated. In
                // that case the dialog opens at the new-enrollment stage instead.
                boolean result = initCipher(defaultCipher, KEY_NAME_NOT_INVALIDATED);
                if (result) {
                    FingerprintAuthenticationDialogFragment mFragment = new FingerprintAuthenticationDialogFragment();
                    mFragment.setCryptoObject(new FingerprintManager.CryptoObject(defaultCipher));
                    boolean useFingerprintPreference = mSharedPreferences
                            .getBoolean(getString(R.string.use_fingerprint_to_authenticate_key),
                                    true);
                    if (useFingerprintPreference) {
                        mFragment.setStage(
                                FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
                    } else {
                        mFragment.setStage(
                                FingerprintAuthenticationDialogFragment.Stage.PASSWORD);
                    }
                    // The HUD is dismissed before the dialog is shown so it does not sit over the
                    // dialog.
                    mProgressHUDnew.dismiss();
                    mFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
                } else {
                    FingerprintAuthenticationDialogFragment mFragment = new FingerprintAuthenticationDialogFragment();
                    mFragment.setCryptoObject(new FingerprintManager.CryptoObject(defaultCipher));
                    mFragment.setStage(
                            FingerprintAuthenticationDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
                    mProgressHUDnew.dismiss();
                    mFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a toast, after the dialog is shown and after a caught exception alike, so
        // the HUD does not stay up.
        mProgressHUDnew.dismiss();
    }


    /**
     * Checks the device location settings against a high-accuracy request with a 10-second
     * interval and a 5-second fastest interval. setAlwaysShow asks for the resolution dialog
     * without a "never" choice. Only RESOLUTION_REQUIRED starts the system dialog; every other
     * status is ignored. The client is disconnected once the callback runs.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final com.google.android.gms.common.api.Status status = result1.getStatus();
            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {

                try {
                    status.startResolutionForResult(LoginSTSActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {

                    e.printStackTrace();
                }
            }
            googleApiClient.disconnect();
        });

    }

    /**
     * Runs on every resume. When both session help flags are true, the dash flag is cleared before
     * the help screen opens, so later resumes skip it.
     */
    public void onStartCall() {
        session = new SessionManager(getBaseContext());
        boolean isFirstTime = session.showHelpScreen();
        if (isFirstTime) {
            boolean helpScreenVisiblity = session.showdashHelpScreen();
            if (helpScreenVisiblity) {
                session.setDashHelpScreenVisiblity(false);
                Intent helpScreen = new Intent(getBaseContext(), HelpActivity.class);
                helpScreen.putExtra("isFromDashboard", true);
                startActivity(helpScreen);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onStartCall();
        // Paired with App.activityPaused in onPause, so the application sees this screen as
        // visible between the two calls.
        App.activityResumed();
    }

    /**
     * Shows the close icon on the right only while the username is not empty. The touch listener
     * hit-tests that icon; once it is removed, a tap on the right edge no longer clears anything.
     */
    private TextWatcher textWatcher() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mEmailView.getText().toString().equals("")) {
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_username_icon, 0, 0, 0);
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_username_icon, 0, R.drawable.ic_close, 0);
                } else {
                    mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_username_icon, 0, 0, 0);
                }
            }
        };
    }

    /**
     * Same close-icon toggling for the password field, with the password icon kept on the left.
     */
    private TextWatcher passWatcher() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mPasswordView.getText().toString().equals("")) {
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_icon, 0, 0, 0);
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_icon, 0, R.drawable.ic_close, 0);
                } else {
                    mPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_icon, 0, 0, 0);
                }
            }

        };
    }

    /**
     * Used after a successful fingerprint check. It replays the credentials saved by the last
     * successful login; if none were ever saved, empty strings are sent.
     */
    private void scheduleDismissNew() {
        username = loginPreferencesNew.getString("username", "");
        password = loginPreferencesNew.getString("password", "");
        new TimeConsumingTask().execute();
    }

    /**
     * Used for the button and for the non-fingerprint path of onPurchased: it takes whatever is in
     * the two fields.
     */
    private void scheduleDismiss() {
        username = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();
        new TimeConsumingTask().execute();
    }

    /**
     * Sends the login request off the main thread and stores the session data on success.
     * onPostExecute then chooses the next screen. Cancelling the HUD cancels the task.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(LoginSTSActivity.this, "Connecting", true, false, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sets the HUD text to "Loading" through onProgressUpdate on the main thread.
                publishProgress("Loading");
                WebserviceCall webcall = new WebserviceCall(getBaseContext());
                String securityToken = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                // The reasons list is requested right after login, whatever the login outcome,
                // using the token from the stored company data.
                result = webcall.login_authenticate(username, password);
                getReasons = webcall.Mobile_GetReasons(securityToken);
                Log.d("LOGIN", " Mobile_UserLogin :" + result);
                Log.d("LOGIN", " Mobile_GetWorkLocations :" + workLocation);
                Log.d("LOGIN", " Mobile_GetReasons :" + getReasons);
                // If the reply is not valid JSON, the exception skips to the catch below. result
                // still holds the raw reply, and that reply is what the failure toast shows.
                JSONObject obj = new JSONObject(result);
                LoginResponseModel responseModel = GsonUtils.getInstance().gsonToLoginResponseModel(obj);
                boolean success = Boolean.valueOf(responseModel.getSuccess());
                if (success) {
                    String currentDateTimeString = responseModel.getCurrenDateTime();
                    // Only the first user detail is used. An empty list throws and ends in the
                    // catch with a stack-trace log.
                    UserDetail userDetail = responseModel.getUserInfo().getUserDetails().get(0);

                    Log.d("USERINFO", " UserDetail : " + userDetail);
                    // Both flags keep "false" when either getter throws.
                    String ShowDashEmployee = "false";
                    String allowAutoPunch = "false";
                    try {
                        ShowDashEmployee = String.valueOf(userDetail.getShowDashEmpViewer());
                        allowAutoPunch = String.valueOf(userDetail.getAllowAutoPunch());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String comp = userDetail.getCOMPENSATION_PERM_ID();
                    // Stores the flags as strings. onPostExecute reads IsMobile, IsManager,
                    // IsSelfService and HasSelfServiceReports back from the session to choose the
                    // next screen.
                    session.logindata(userDetail.getEmployeeName(), userDetail.getEmployeeArabicName(), String.valueOf(userDetail.getFK_EmployeeId()), userDetail.getUserEmail(), userDetail.getEmployeeNo(), String.valueOf(userDetail.getID()),
                            String.valueOf(userDetail.getHasSelfServiceReports()), String.valueOf(userDetail.getHasMobilePunch()), String.valueOf(userDetail.getIsSelfService()), String.valueOf(userDetail.getIsManager()), String.valueOf(userDetail.getIsHR()),
                            currentDateTimeString, userDetail.getUserID(), ShowDashEmployee, allowAutoPunch, comp,String.valueOf(userDetail.getHasLeaveTypes()));
                    session.createlastlogin();
                    workLocation = webcall.Mobile_GetWorkLocations();
                    session.worklocation(workLocation);

                    session.setreasons(getReasons);
                    // This marker is what onPostExecute compares against; the raw reply is no
                    // longer kept.
                    result = "Success";

                } else {
                    String errorNumber = String.valueOf(responseModel.getErrorNumber());
                    result = responseModel.getMessage();
                    // Error number 90000 opens the change-password screen with the user's ID and
                    // login name. result still holds the server message, so the failure toast
                    // appears as well.
                    if (errorNumber.equals("90000")) {
                        int ID = responseModel.getUserInfo().getUserDetails().get(0).getID();
                        String userName = responseModel.getUserInfo().getUserDetails().get(0).getUserID();
                        Intent intent = new Intent(getBaseContext(), ChangePasswordActivity.class);
                        intent.putExtra("ID", String.valueOf(ID));
                        intent.putExtra("USER_ID", userName);
                        startActivity(intent);
                    } else {
                        errorLogFile = result;
                    }
                }
            } catch (Exception e) {
                // A full stack trace, produced by converterror, becomes the error-log text for any
                // exception.
                errorLogFile = converterror(e);
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        /**
         * On the "Success" marker it saves the credentials for fingerprint replay, starts
         * AnnounceTask, and routes by package code. Any other result is shown as a toast and the
         * error-log text is uploaded.
         */
        @Override
        protected void onPostExecute(String response) {
            mProgressHUD.dismiss();
            boolean is = "Success".equals(result);
            if (is) {
                loginPrefsEditorNew.putString("username", username);
                loginPrefsEditorNew.putString("password", password);
                loginPrefsEditorNew.commit();
                String IsMobile = session.getlogindata().get("IsMobile");
                String IsManager = session.getlogindata().get("IsManager");
                String IsSelfService = session.getlogindata().get("IsSelfService");
                String HasSelfServiceReports = session.getlogindata().get("HasSelfServiceReports");
                AnnounceTask announceTask = new AnnounceTask(getApplicationContext());
                announceTask.execute();
                String pkgCode = session.getcompanydata().get("KEY_PKG_CODE");
                // A switch on a null String throws, so the company data must contain KEY_PKG_CODE.
                // Codes other than "01", "02" and "03" match no case, so nothing opens and no
                // message appears.
                switch (pkgCode) {
                    // Package "01" opens only the dashboard, and only for mobile users.
                    case "01":
                        if (IsMobile.equals("true")) {
                            Intent dash = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(dash);
                            finish();
                        } else {
                            String noData = getResources().getString(R.string.Notalloweduser);
                            Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
                        }
                        break;
                    // The branches are tested in order and the first match wins. Example: IsMobile
                    // "false", IsSelfService "false", HasSelfServiceReports "true" skips the first
                    // four and opens self-service with type ReportsFragment and no type extra.
                    case "02":
                        if (IsMobile.equals("false") && IsSelfService.equals("true")) {
                            session.createtype("selfs");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            selService.putExtra("type", "self");
                            startActivity(selService);
                            finish();
                        } else if (IsMobile.equals("true") && IsSelfService.equals("true")) {
                            session.createtype("selfboth");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            selService.putExtra("type", "both");
                            startActivity(selService);
                            finish();

                        } else if (IsMobile.equals("true") && IsSelfService.equals("false")) {
                            session.createtype("selfm");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            selService.putExtra("type", "punch");
                            startActivity(selService);
                            finish();
                        } else if (IsMobile.equals("true") && HasSelfServiceReports.equals("true") && IsSelfService.equals("false")) {
                            session.createtype("selfm");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            selService.putExtra("type", "punch");
                            startActivity(selService);
                            finish();
                        } else if (HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && IsMobile.equals("false")) {
                            session.createtype("ReportsFragment");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            startActivity(selService);
                            finish();
                        } else {
                            String noData = getResources().getString(R.string.Notalloweduser);
                            Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Package "03" routes by mobile, self-service and manager flags. Example:
                    // IsMobile "true", IsSelfService "false", IsManager "true" fails the first six
                    // tests and stores type mang_mobile_mang before opening the manager screen.
                    case "03":
                        if (IsMobile.equals("true") && IsSelfService.equals("true") && IsManager.equals("true")) {
                            session.createtype("mangall");
                            Intent mangAll = new Intent(getApplicationContext(), ManagerServiceActivity.class);
                            startActivity(mangAll);
                            finish();
                        } else if (IsMobile.equals("true") && IsSelfService.equals("true") && IsManager.equals("false")) {
                            session.createtype("selfboth");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            startActivity(selService);
                            finish();

                        } else if (IsMobile.equals("true") && HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && IsManager.equals("false")) {
                            session.createtype("selfm");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            selService.putExtra("type", "punch");
                            startActivity(selService);
                            finish();
                        } else if (IsMobile.equals("true") && HasSelfServiceReports.equals("false") && IsSelfService.equals("false") && IsManager.equals("false")) {
                            Intent dash = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(dash);
                            finish();
                        } else if (IsMobile.equals("false") && IsSelfService.equals("true") && IsManager.equals("true")) {
                            session.createtype("mang_s_mang");
                            Intent mangAll = new Intent(getApplicationContext(), ManagerServiceActivity.class);
                            startActivity(mangAll);
                            finish();
                        } else if (IsMobile.equals("false") && IsSelfService.equals("false") && IsManager.equals("true")) {
                            session.createtype("mang_mang");
                            Intent mangAll = new Intent(getApplicationContext(), ManagerServiceActivity.class);
                            startActivity(mangAll);
                            finish();
                        } else if (IsMobile.equals("true") && IsSelfService.equals("false") && IsManager.equals("true")) {
                            session.createtype("mang_mobile_mang");
                            Intent mangAll = new Intent(getApplicationContext(), ManagerServiceActivity.class);
                            startActivity(mangAll);
                            finish();
                        } else if (IsMobile.equals("false") && IsSelfService.equals("true") && IsManager.equals("false")) {
                            session.createtype("selfs");
                            Intent selService = new Intent(getApplicationContext(), selfservice.class);
                            startActivity(selService);
                            finish();
                        } else if (HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && IsManager.equals("false") && IsMobile.equals("false")) {
                            session.createtype("ReportsFragment");
                            Intent mangAll = new Intent(getApplicationContext(), ManagerServiceActivity.class);
                            startActivity(mangAll);
                            finish();
                        } else {
                            String noData = getResources().getString(R.string.Notalloweduser);
                            Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } else {
                // The toast shows whatever result holds: the server's message, or the unparsed
                // reply when parsing failed.
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                starterrorlog starterrorlog = new starterrorlog(getApplicationContext());
                starterrorlog.execute(errorLogFile, "loginPage");
            }
            super.onPostExecute(result);
        }


        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close every activity in the task. Example: a press at t
        // stores t; a second press at t+1500 gives t+2000 > t+1500 and exits. A press at t+2500
        // only shows the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            finishAffinity();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
        }
        back_pressed = System.currentTimeMillis();
    }

    protected void onPause() {
        super.onPause();
        App.activityPaused();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup swallows its own exceptions, so destruction goes on even if recycling fails.
        Cleanup();
    }

    /**
     * Builds a beacon listener that finds the nearest beacon in an update and shows a dialog
     * naming the location mapped from its major value.
     */
    private IBeaconListener
    createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
                Timber.i("IBeacon discovered: %s", iBeacon.toString());
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                try {
                    // Cancels the previous beacon dialog. Before the first dialog exists, the
                    // failure is caught and printed.
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.i("!IBeacon size: %s", iBeacons + "");
                Timber.i("!IBeacon getFirmwareVersion: %s", iBeacons.get(0).getFirmwareVersion());
                Timber.i("!IBeacon getName: %s", iBeacons.get(0).getName());
                Timber.i("!IBeacon getUniqueId: %s", iBeacons.get(0).getUniqueId());
                Timber.i("!IBeacon getMajor: %s", String.valueOf(iBeacons.get(0).getMajor()));
                Timber.i("!IBeacon getMinor: %s", String.valueOf(iBeacons.get(0).getMinor()));
                Timber.i("!IBeacon getProximityUUID: %s", iBeacons.get(0).getProximityUUID());
                Timber.i("!IBeacon getDistance0: %s", String.valueOf(iBeacons.get(0).getDistance()));
                Timber.i("!IBeacon getProfile: %s", String.valueOf(iBeacons.get(0).getProfile()));
                Timber.i("!IBeacon getTimestamp: %s", String.valueOf(iBeacons.get(0).getTimestamp()));
                Timber.i("!IBeacon size: %s", String.valueOf(iBeacons.size()));

                // Only updates with zero to three beacons are handled; larger lists produce no
                // dialog.
                if (iBeacons.size() == 0) {
                    nameOfTeam = "Nobody in the range";
                    displayNotification(nameOfTeam, "", "");
                } else if (iBeacons.size() == 1) {
                    // The major value chooses locationA, locationB or locationC; any other value
                    // gives "Unknown Team".
                    if (iBeacons.get(0).getMajor() == 61951) {
                        nameOfTeam = locationA;
                    } else if (iBeacons.get(0).getMajor() == 52568) {
                        nameOfTeam = locationB;
                    } else if (iBeacons.get(0).getMajor() == 16285) {
                        nameOfTeam = locationC;
                    } else {
                        nameOfTeam = "Unknown Team";
                    }
                    displayNotification(nameOfTeam + " is Near to you", iBeacons.get(0).getAddress() + "", iBeacons.get(0).getDistance() + "");
                } else if (iBeacons.size() == 2) {
                    double distance, distance2;
                    double minOfDistance = 0.0;

                    distance = iBeacons.get(0).getDistance();
                    distance2 = iBeacons.get(1).getDistance();
                    // Ties go to the first beacon because equality is tested against it first.
                    // Example: distances 1.2 and 0.8 give a minimum of 0.8, which differs from the
                    // first, so the second beacon is reported.
                    minOfDistance = Math.min(distance, distance2);
                    if (minOfDistance == iBeacons.get(0).getDistance()) {
                        if (iBeacons.get(0).getMajor() == 61951) {
                            nameOfTeam = locationA;
                        } else if (iBeacons.get(0).getMajor() == 52568) {
                            nameOfTeam = locationB;
                        } else if (iBeacons.get(0).getMajor() == 16285) {
                            nameOfTeam = locationC;
                        } else {
                            nameOfTeam = "Unknown Team";
                        }
                        displayNotification(nameOfTeam + " is Near to you", iBeacons.get(0).getAddress() + "", iBeacons.get(0).getDistance() + "");
                    } else {
                        if (iBeacons.get(1).getMajor() == 61951) {
                            nameOfTeam = locationA;
                        } else if (iBeacons.get(1).getMajor() == 52568) {
                            nameOfTeam = locationB;
                        } else if (iBeacons.get(1).getMajor() == 16285) {
                            nameOfTeam = locationC;
                        } else {
                            nameOfTeam = "Unknown Team";
                        }
                        displayNotification(nameOfTeam + " is Near to you", iBeacons.get(1).getAddress() + "", iBeacons.get(1).getDistance() + "");
                    }
                } else if (iBeacons.size() == 3) {
                    double distance, distance2, distance3;
                    double minOfDistance = 0.0;

                    distance = iBeacons.get(0).getDistance();
                    distance2 = iBeacons.get(1).getDistance();
                    distance3 = iBeacons.get(2).getDistance();
                    // The lowest index wins among equal distances. When the third beacon is the
                    // nearest, only nameOfTeam is set.
                    minOfDistance = Math.min(distance, Math.min(distance2, distance3));
                    if (minOfDistance == iBeacons.get(0).getDistance()) {
                        if (iBeacons.get(0).getMajor() == 61951) {
                            nameOfTeam = locationA;
                        } else if (iBeacons.get(0).getMajor() == 52568) {
                            nameOfTeam = locationB;
                        } else if (iBeacons.get(0).getMajor() == 16285) {
                            nameOfTeam = locationC;
                        } else {
                            nameOfTeam = "Unknown Team";
                        }
                        displayNotification(nameOfTeam + " is Near to you", iBeacons.get(0).getAddress() + "", iBeacons.get(0).getDistance() + "");
                    } else if (minOfDistance == iBeacons.get(1).getDistance()) {
                        if (iBeacons.get(1).getMajor() == 61951) {
                            nameOfTeam = locationA;
                        } else if (iBeacons.get(1).getMajor() == 52568) {
                            nameOfTeam = locationB;
                        } else if (iBeacons.get(1).getMajor() == 16285) {
                            nameOfTeam = locationC;
                        } else {
                            nameOfTeam = "Unknown Team";
                        }
                        displayNotification(nameOfTeam + " is Near to you", iBeacons.get(1).getAddress() + "", iBeacons.get(1).getDistance() + "");
                    } else {
                        if (iBeacons.get(2).getMajor() == 61951) {
                            nameOfTeam = locationA;
                        } else if (iBeacons.get(2).getMajor() == 52568) {
                            nameOfTeam = locationB;
                        } else if (iBeacons.get(2).getMajor() == 16285) {
                            nameOfTeam = locationC;
                        } else {
                            nameOfTeam = "Unknown Team";
                        }
                    }
                }
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {
            }
        };
    }


    /**
     * Builds a new dialog on each call and stores it in the dialog field, so the next beacon
     * update can cancel it. Both buttons only close the dialog.
     */
    public void displayNotification(String nameOfTeam, String macAddress, String distance) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("More info", (dialogInterface, which) -> {
        }).setNegativeButton("No thanks", (dialogInterface, which) -> {
        });
        dialog = builder.create();
        View eulaLayout = getLayoutInflater().inflate(R.layout.alert_image, null);
        dialog.setView(eulaLayout);
        // A window feature must be requested before the dialog's content is installed, which
        // happens when it is first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        image = eulaLayout.findViewById(R.id.dialog_imageview);
        dialog_name = eulaLayout.findViewById(R.id.dialog_name);
        dialogMacAddress = eulaLayout.findViewById(R.id.dialog_macaddress);
        dialog_distance = eulaLayout.findViewById(R.id.dialog_distance);
        dialog_name.setText(nameOfTeam);
        String macText = "Device Mac Address: " + macAddress;
        dialogMacAddress.setText(macText);
        String distanceText = "Device Distance from Beacon: " + distance;
        dialog_distance.setText(distanceText);
        image.setBackgroundResource(R.drawable.ic_login_logo);

        // show can fail, for example when the activity window is already gone; the exception is
        // printed and the method goes on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setOnShowListener(dialogInterface -> {
        });
    }


    /**
     * Loads the Android keystore, which takes no load parameter, and initialises the cipher for
     * encryption with the named key. Because the key needs user authentication, the cipher becomes
     * usable only after the fingerprint check. An invalidated key returns false; any other failure
     * becomes a RuntimeException, which fingershow catches.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Receives the outcome of the authentication dialog. With a fingerprint, cryptoObject must be
     * non-null, because its cipher is used at once; otherwise it falls back to the typed
     * credentials.
     */
    public void onPurchased(boolean withFingerprint,
                            @Nullable FingerprintManager.CryptoObject cryptoObject, String toString) {
        if (withFingerprint) {
            tryEncrypt(cryptoObject.getCipher());
        } else {
            showConfirmation(null);
        }
    }

    /**
     * The ciphertext is only tested for null. Non-null means the fingerprint check succeeded and
     * the saved credentials are replayed; null means the typed ones are sent.
     */
    private void showConfirmation(byte[] encrypted) {
        if (encrypted != null) {
            scheduleDismissNew();
        } else {
            scheduleDismiss();
        }
    }

    private void tryEncrypt(Cipher cipher) {
        try {
            // doFinal succeeds only on a cipher that the fingerprint check has authorised. On
            // failure a toast appears and no login starts.
            byte[] encrypted = cipher.doFinal(SECRET_MESSAGE.getBytes());
            showConfirmation(encrypted);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(this, "Failed to encrypt the data with the generated key. Retry the purchase",
                    Toast.LENGTH_LONG).show();
            Timber.e("Failed to encrypt the data with the generated key.%s", e.getMessage());
        }
    }

    /**
     * Generates an AES key under the given alias for encryption and decryption, using CBC and
     * PKCS7 padding and requiring user authentication. The invalidation flag can only be set from
     * API 24; below that the builder's default applies. mKeyStore and mKeyGenerator must already
     * be set by fingershow.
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
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Applies the session language only when it differs from the current configuration's locale.
     * From API 24 the first locale of the list is compared. Below API 17 only updateConfiguration
     * runs.
     */
    public void setLocale() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(LoginSTSActivity.this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }

        } else if (!conf.locale.equals(locale)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                conf.setLocale(locale);
            res.updateConfiguration(conf, null);

        }
    }

    /**
     * Re-applies the session language whenever a configuration change is delivered to this
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    /**
     * Maps the stored language setting: "1" gives Arabic, "0" gives English, and any other string
     * is used directly as the language code. A null setting makes the switch throw.
     */
    public Locale getLocale(Context mContext) {
        Locale mNewLocale;
        String mLang = session.getLangDetails();
        switch (mLang) {
            case "1":
                mLang = "ar";
                mNewLocale = new Locale(mLang);
                break;
            case "0":
                mLang = "en";
                mNewLocale = new Locale(mLang);
                break;
            default:
                mNewLocale = new Locale(mLang);
                break;
        }

        return mNewLocale;
    }

    /**
     * Uploads errorlog with the customer code, the timestamp from onCreate and fixed labels, then
     * reports the outcome. It writes the outer result field, the same one TimeConsumingTask uses.
     */
    public class startError extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(LoginSTSActivity.this, "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall webcall = new WebserviceCall(getApplicationContext());
                    String comp = session.getcompanydata().get("KEY_CUST_CODE");
                    // The customer code comes from the stored company data and is sent with every
                    // error report.
                    result = webcall.int_AddErrorLog(comp, errorlog, "Error Log", formattedDate, "Exception");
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

        @Override
        protected void onPostExecute(String response) {
            mProgressHUD.dismiss();
            // The reply "success" shows nothing. The fixed failure text shows a localised message.
            // Anything else is parsed as a JSON array, and the last element's ERROR_MESSAGE is
            // shown; for example, two elements give the second one's message. A reply that is not
            // an array is only printed.
            if (!result.equals("success")) {
                if (result.equals("There was a problem processing your request")) {
                    String noData = getResources().getString(R.string.problem_process_request);
                    Toast.makeText(getApplicationContext(), noData, Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONArray jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String status = jObject.getString("STATUS");
                            result = jObject.getString("ERROR_MESSAGE");
                        }
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * Returns the printed stack trace, including causes, as one string for the error log.
     */
    public String converterror(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * Recycles the bitmap and asks for garbage collection. Any exception, including a null bitmap,
     * is ignored.
     */
    private void Cleanup() {
        try {
            decodedByte.recycle();
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    /**
     * Cancel listener for the HUD built in onCreate; cancelling it needs no action here.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }


    /**
     * Its background step does nothing. It exists so that fingershow runs in onPostExecute on the
     * main thread, after the click handler has shown the HUD.
     */
    private class Fingertask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            fingershow();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
