/*
 * Runs a three-stage dialog in which mStage decides the status text, which views are visible and
 * what the second button does. showStage applies that choice to the views, so it can only run
 * after onCreateView has found them. The sensor is listened to only while the dialog is resumed in
 * the FINGERPRINT stage, under a cancellation signal that onPause or the switch to password
 * cancels. Subclasses change only the text ids and the host that receives the result.
 */
package ae.welvonia.alnasr.fingerprint;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Fingerprint sign-in dialog of the login screen. In the FINGERPRINT stage it listens to the
 * sensor and, on a match, hands the crypto object back to the host; "Use password" switches to
 * the PASSWORD stage. In the PASSWORD and NEW_FINGERPRINT_ENROLLED stages OK hands back a sign-in
 * without fingerprint, which the host makes with the form's user name and password.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    /**
     * FINGERPRINT listens to the sensor and hides the password field. The other two stages show
     * the field, and only NEW_FINGERPRINT_ENROLLED shows the use-in-future box.
     */
    public enum Stage { FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD }

    private FingerprintManager.CryptoObject mCryptoObject;
    private Stage mStage = Stage.FINGERPRINT;
    /**
     * This is non-null only while a sensor request is pending, and stopListening cancels and
     * clears it.
     */
    private CancellationSignal mCancellationSignal;
    private TextView mStatus;
    private EditText mPassword;
    private CheckBox mUseInFuture;
    private Button mSecond;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    /**
     * Call this before the dialog is shown, because it does not refresh views that already exist;
     * only showStage does.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    /**
     * Texts in this order: title, touch sensor, not recognised, password, new fingerprint,
     * use in future, use password.
     */
    protected int[] texts() {
        // onCreateView and showStage pick texts by index 0 to 6, so an override must keep this
        // length and order.
        return new int[]{R.string.fp_title, R.string.fp_touch_sensor, R.string.fp_not_recognized,
                R.string.fp_password, R.string.fp_new_enrolled, R.string.fp_use_in_future,
                R.string.fp_use_password};
    }

    /** Hands the result to the login screen that opened the dialog. */
    protected void onPurchased(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject,
                               String password) {
        ((LoginSTSActivity) getActivity()).onPurchased(withFingerprint, cryptoObject, password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(texts()[0]);
        View v = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        mStatus = v.findViewById(R.id.fp_status);
        mPassword = v.findViewById(R.id.fp_password);
        mUseInFuture = v.findViewById(R.id.fp_use_in_future);
        mUseInFuture.setText(texts()[5]);
        mSecond = v.findViewById(R.id.fp_second);
        v.findViewById(R.id.fp_cancel).setOnClickListener(b -> dismiss());
        mSecond.setOnClickListener(b -> {
            if (mStage == Stage.FINGERPRINT) {
                // Cancels the pending sensor request first; otherwise a finger touched after the
                // switch could still sign in with the fingerprint.
                stopListening();
                mStage = Stage.PASSWORD;
                showStage();
                return;
            }
            // Only this stage stores the checkbox choice; PASSWORD submits without touching the
            // preference.
            if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
                // The login screen reads this to choose the stage next time.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean(getString(R.string.use_fingerprint_to_authenticate_key),
                                mUseInFuture.isChecked()).apply();
            }
            // Passes along the typed password, even when it is empty, with no crypto object.
            onPurchased(false, null, mPassword.getText().toString());
            dismiss();
        });
        showStage();
        return v;
    }

    private void showStage() {
        boolean fingerprint = mStage == Stage.FINGERPRINT;
        // The status text is index 1 in FINGERPRINT, 3 in PASSWORD and 4 in
        // NEW_FINGERPRINT_ENROLLED.
        mStatus.setText(texts()[fingerprint ? 1 : mStage == Stage.PASSWORD ? 3 : 4]);
        mPassword.setVisibility(fingerprint ? View.GONE : View.VISIBLE);
        mUseInFuture.setVisibility(mStage == Stage.NEW_FINGERPRINT_ENROLLED ? View.VISIBLE : View.GONE);
        // OK comes from the platform strings, so the Arabic subclass does not change it.
        mSecond.setText(fingerprint ? getString(texts()[6]) : getString(android.R.string.ok));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new signal is made for each request because a cancelled CancellationSignal stays
        // cancelled.
        if (mStage == Stage.FINGERPRINT) {
            mCancellationSignal = new CancellationSignal();
            getActivity().getSystemService(FingerprintManager.class).authenticate(mCryptoObject,
                    mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            onPurchased(true, mCryptoObject, null);
                            dismiss();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A finger that does not match only updates the status, and the sensor
                            // keeps listening.
                            mStatus.setText(texts()[2]);
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // Errors show the platform's own message, and no new request is
                            // started here.
                            mStatus.setText(errString);
                        }
                    }, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sensor whenever the dialog leaves the foreground; onResume starts a fresh
        // request if the stage is still FINGERPRINT.
        stopListening();
    }

    private void stopListening() {
        // Does nothing when no request is pending, so both onPause and the stage switch can call
        // it.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
