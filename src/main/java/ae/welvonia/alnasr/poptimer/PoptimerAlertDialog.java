package ae.welvonia.alnasr.poptimer;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Pop-up shown after a punch when the answer's PopUpTimerInfo entry has Flag "true". It lists the
 * entry's other fields, one "name: value" line each.
 */
public class PoptimerAlertDialog extends AlertDialog {

    public PoptimerAlertDialog(Activity activity, JSONObject info) {
        super(activity);
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("Flag")) {
                text.append(key).append(": ").append(info.optString(key)).append('\n');
            }
        }
        setMessage(text.toString().trim());
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
