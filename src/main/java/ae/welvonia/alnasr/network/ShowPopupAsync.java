/*
 * Fetches the logged-in employee's current schedule for the present local time and, on success,
 * opens a full-screen dialog showing it. doInBackground writes each schedule entry's labelled
 * texts to the session. It reduces the outcome to the result field: "Success", the server Message,
 * or a fixed error string. onPostExecute shows the popup only for "Success" and a generic toast
 * for every other value. showPopup is public and reads its data back from the session, so it can
 * be called on its own with any Context.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPopupAsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

    /**
     * Held weakly so a pending task does not keep the Context alive; get() returns null once that
     * Context has been collected.
     */
    private final WeakReference<Context> weakReference;
    private final SessionManager session;
    /**
     * Captured at construction so doInBackground can build labels without reaching through the
     * weak reference.
     */
    private final Resources resources;
    ProgressHUD mProgressHUD;
    /**
     * Written by doInBackground and read by onPostExecute; it is also the value doInBackground
     * returns.
     */
    public String result;


    public ShowPopupAsync(Context context) {
        weakReference = new WeakReference<>(context);
        session = new SessionManager(context);
        resources = context.getResources();
    }

    @Override
    protected void onPreExecute() {
        // Cancellable with this task as listener, so closing the HUD reaches onCancel.
        mProgressHUD = ProgressHUD.show(weakReference.get(), "Loading", true,true,this);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            publishProgress("Loading");
            WebserviceCall wsCall = new WebserviceCall(weakReference.get());
            Calendar c = Calendar.getInstance();
            // Local time with no zone offset; Locale.ENGLISH keeps the digits ASCII whatever the
            // device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            String formattedDate = dateFormat.format(c.getTime());
            HashMap<String, String> loginData = session.getlogindata();
            String employeeId = loginData.get("FK_EmployeeId");
            result = wsCall.Mobile_GetEmployeeCurrentInfo(employeeId, formattedDate);

            JSONObject jsnobject = new JSONObject(result);
            if (Boolean.valueOf(jsnobject.getBoolean("Success"))) {
                JSONObject jsnobject1 = jsnobject.getJSONObject("Data");
                JSONArray jsonArray = jsnobject1.getJSONArray("EmployeeSchedule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    // Each label is a localized prefix followed directly by the server value;
                    // getString throws if a key is absent, which falls to the catch below.
                    String InTime = resources.getString(R.string.INTime) + explrObject.getString("InTimeValue");
                    String ScheduleType = resources.getString(R.string.ScheduleType) + explrObject.getString("ScheduleTypeValue");
                    String ExpectedOut = resources.getString(R.string.ExpectedOut) + explrObject.getString("ExpectOutValue");
                    String OutTime = resources.getString(R.string.OutTime) + explrObject.getString("OutTimeValue");
                    // The schedule value and TimeVal go on separate lines.
                    String Schedule = resources.getString(R.string.Schedule) + explrObject.getString("ScheduleValue") + "\n" + explrObject.getString("TimeVal");
                    // Called once per schedule element, in array order.
                    session.popupdata(InTime,ScheduleType,ExpectedOut,Schedule,OutTime);
                }
                // Set even when the schedule array is empty, so the popup still opens.
                result = "Success";
            } else {
                result = jsnobject.getString("Message");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This text is never shown; onPostExecute shows the localized problem_process_request
            // string for any result other than "Success".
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
    protected void onPostExecute(String s) {
        mProgressHUD.dismiss();

        // Tests the field rather than the parameter; both hold the same value because
        // doInBackground returns result.
        if (result.equals("Success")) {
            showPopup(weakReference.get());
        } else {
            Toast toast = Toast.makeText(weakReference.get(), resources.getString(R.string.problem_process_request), Toast.LENGTH_LONG);
            toast.show();
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels the worker, then closes the HUD explicitly.
        cancel(true);
        mProgressHUD.dismiss();
    }

    public void showPopup(Context ctx) {

        // A fresh SessionManager on the given Context, so this method does not depend on the
        // task's own fields.
        SessionManager manager = new SessionManager(ctx);
        HashMap<String, String> loginData = manager.getlogindata();
        HashMap<String, String> popupdata = manager.getpopupdata();
        HashMap<String, String> companydata = manager.getcompanydata();
        Resources resources = ctx.getResources();


        // custom dialog
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The popup closes on an outside touch, on back, or through the exit button below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup);
        dialog.setTitle("");
        dialog.setCancelable(true);

        ImageView logo = (ImageView) dialog.findViewById(R.id.grid_item_iv);
        TextView Employeename = (TextView) dialog.findViewById(R.id.employeename);
        TextView Employeenum = (TextView) dialog.findViewById(R.id.employeenum);
        TextView Intime = (TextView) dialog.findViewById(R.id.intime);
        TextView ScheduleValue = (TextView) dialog.findViewById(R.id.ScheduleValue);
        TextView ExpectedOutValue = (TextView) dialog.findViewById(R.id.ExpectOutValue);
        TextView ShiftValue = (TextView) dialog.findViewById(R.id.ScheduleTypeValue);

        Employeename.setText(loginData.get("Full_Name"));
        // The localized employee-number label is followed directly by the UserType value from the
        // login data.
        Employeenum.setText(String.format("%s%s", resources.getString(R.string.EmployeeNo), loginData.get("UserType")));
        // Two session values are shown on separate lines of one field.
        Intime.setText(String.format("%s\n%s", popupdata.get("InTimeValue"), popupdata.get("outval")));
        ScheduleValue.setText(popupdata.get("ScheduleValue"));
        ExpectedOutValue.setText(popupdata.get("ExpectOutValue"));
        ShiftValue.setText(popupdata.get("ScheduleTypeValue"));
        // The company logo is stored as Base64 text; the decoded bytes are handed to Glide, which
        // loads them as a bitmap into the logo view.
        byte[] decodedString = Base64.decode(companydata.get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(ctx).asBitmap().load(decodedString).into(logo);

        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.add_personal_exit);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(v -> dialog.cancel());

        // The dialog is shown only after every view is filled.
        dialog.show();
    }
}
