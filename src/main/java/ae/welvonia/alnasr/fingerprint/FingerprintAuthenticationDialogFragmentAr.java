/*
 * Keeps all of the parent dialog's behaviour and replaces only the text ids and the host cast, so
 * it must be opened from the Arabic login screen.
 */
package ae.welvonia.alnasr.fingerprint;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSArActivity;

import android.hardware.fingerprint.FingerprintManager;

/**
 * The fingerprint sign-in dialog in Arabic, for the Arabic login screen.
 */
public class FingerprintAuthenticationDialogFragmentAr extends FingerprintAuthenticationDialogFragment {

    @Override
    protected int[] texts() {
        // These are the same seven positions as the parent's texts, in the same order.
        return new int[]{R.string.fp_title_ar, R.string.fp_touch_sensor_ar, R.string.fp_not_recognized_ar,
                R.string.fp_password_ar, R.string.fp_new_enrolled_ar, R.string.fp_use_in_future_ar,
                R.string.fp_use_password_ar};
    }

    /**
     * The cast throws ClassCastException if the dialog is hosted by any other activity.
     */
    @Override
    protected void onPurchased(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject,
                               String password) {
        ((LoginSTSArActivity) getActivity()).onPurchased(withFingerprint, cryptoObject, password);
    }
}
