/*
 * Shows a permission request form with a date, start and end times, a type and remarks. The form
 * is filled from fragment arguments when an existing request is opened, or from defaults for a new
 * one. Saving copies the field texts into the shared fields Pstart, Pend, remarks and Mdate, then
 * runs TimeConsumingTask, which posts them through WebserviceCall and leaves the reply in the
 * fields result and Success for its onPostExecute. The header button runs showpopupsync, which
 * loads the employee's current schedule into the session, and then showpopup displays it. Cancel,
 * back and a successful save all replace the root frame with SelfServiceFragment. onStart and
 * configuration changes reapply the language stored in the session.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.network.PermissionTypeAsyncTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionRequestFragment extends Fragment implements View.OnClickListener {


    private TextView requestDate, startTime, endTime;
    String remarks;

    private ConstraintLayout formid;
    private TextView summpage;
    private ImageView alerticon;
    public SessionManager Session;
    private RelativeLayout headerid;
    private ImageView logout;
    /**
     * Eid and Pid come from the arguments, and Pid is passed to PermissionTypeAsyncTask.
     * setspinner holds the text "true" when the form may be edited; any other value locks it.
     */
    String Eid = "", Pid = "", Pstart = "", Pend = "", result = "", Mdate, setspinner = "";
    private Spinner permissiontype;
    ImageView logoutbut, announcement;
    /**
     * Written on the background thread by TimeConsumingTask and read in its onPostExecute. It
     * stays null until the first reply has been parsed.
     */
    Boolean Success;
    Dialog dialog_change;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide handler for uncaught exceptions, so later crashes anywhere in
        // the app are reported under this page label.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),"Permission Request Page"));
        if(getArguments()!=null){
            Eid = getArguments().getString("Eid");
            Pid = getArguments().getString("Pid");
            Pstart = getArguments().getString("Pstart");
            Pend = getArguments().getString("Pend");
            remarks = getArguments().getString("remarks");
            Mdate = getArguments().getString("Mdate");
            // The date argument is read as day/month/year and rewritten as year-month-day. If
            // parsing fails, the exception is only printed and Mdate keeps the text it was given.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Mdate = inputFormat.format(outputFormat.parse(Mdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setspinner = getArguments().getString("setspinner");


        }
        else {
            // Without arguments the form is a blank new request: the time fields show placeholder
            // labels and the type spinner is enabled.
            Eid = "";
            Pid = "";
            Pstart = getContext().getResources().getString(R.string.FromTime);
            Pend = getContext().getResources().getString(R.string.ToTime);
            remarks = "";
            Mdate = "";
            setspinner = "true";
        }
        return inflater.inflate(R.layout.permissionrq, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before any session data is read, including by the click handlers and the
        // tasks below.
        Session = new SessionManager(getContext());
        RelativeLayout relativeLayout = view.findViewById(R.id.headerid);
        Session.setimage(getActivity(), relativeLayout);
        summpage = view.findViewById(R.id.summpage);
        summpage.setText(getResources().getString(R.string.PermissionRequest));

        headerid = view.findViewById(R.id.headerid);
        alerticon = view.findViewById(R.id.announcementImv);
        logout = view.findViewById(R.id.logoutImv);
        formid = view.findViewById(R.id.formid);

        permissiontype = view.findViewById(R.id.permissiontype);
        logoutbut = view.findViewById(R.id.logoutImv);
        announcement = view.findViewById(R.id.announcementImv);
        requestDate = view.findViewById(R.id.request_date);
        startTime  = view.findViewById(R.id.start_time);
        endTime  = view.findViewById(R.id.end_time);


        // The popup is never opened straight from the click; fresh schedule data is loaded first
        // and showpopup runs only after it succeeds.
        logoutbut.setOnClickListener(view1 -> new showpopupsync().execute());
        announcement.setOnClickListener(view12 -> gotoBackFragment());

        //after click selected the time button then picker will be open
        startTime.setInputType(InputType.TYPE_NULL);
        endTime.setInputType(InputType.TYPE_NULL);
        startTime.setOnClickListener(view15 -> Utils.showTimePicker(requireActivity(),startTime, true,
                endTime,false));
        endTime.setOnClickListener(view15 -> Utils.showTimePicker(requireActivity(),endTime, false,
                startTime,false));

        // Both buttons are handled in onClick by view id.
        view.findViewById(R.id.Cancelpermissionrq).setOnClickListener(this);
        view.findViewById(R.id.Savepermissionrq).setOnClickListener(this);

        startTime.setText(Pstart);
        endTime.setText(Pend);
        // getDatepmtype finds request_date again through getView(), the same view as requestDate,
        // so it only works once onCreateView has returned.
        getDatepmtype().setText(Mdate);

        // Any value other than "true" makes the form read-only: the type spinner is disabled, and
        // Save is hidden but still takes up its layout space.
        if (setspinner.equals("true")) {
            permissiontype.setEnabled(true);
        } else {
            permissiontype.setEnabled(false);
            view.findViewById(R.id.Savepermissionrq).setVisibility(View.INVISIBLE);
        }

        // The literal text "null" is treated as no remarks, so the remarks field is left empty in
        // that case.
        if (!remarks.equals("null")) {
            getRemarkspmreq().setText(remarks);
        }
        getDatepmtype().setOnClickListener(view13 -> Utils.showDatePicker(requireActivity(),getDatepmtype()));
        // Started last, after the form fields are filled, with the root view and the request's
        // Pid.
        new PermissionTypeAsyncTask(view.getContext(),view,Pid).execute();
    }

    /**
     * Adds the replacement to the back stack, so the system back key returns to this form. It is
     * also used after a successful save.
     */
    private void gotoBackFragment() {
        Fragment selfServiceFragment = new SelfServiceFragment();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.replace(R.id.root_frame,selfServiceFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Both lookups go through getView(), so they can only be used while the fragment's view
     * exists.
     */
    private TextView getDatepmtype() {
        return getView().findViewById(R.id.request_date);
    }

    private EditText getRemarkspmreq() {
        return getView().findViewById(R.id.remarkspmreq);
    }


    /**
     * The field texts are copied into the shared fields before the task starts, because
     * doInBackground reads those fields and not the views.
     */
    private void savedata() {

        Pstart = startTime.getText().toString();

        Pend = endTime.getText().toString();

        remarks = getRemarkspmreq().getText().toString();
        Mdate = getDatepmtype().getText().toString();

        new TimeConsumingTask().execute();
    }

    @Override
    public void onClick(View view) {
        // Cancel does the same replacement as gotoBackFragment, but with a fade transition and the
        // activity's support fragment manager.
        switch (view.getId()) {
            case R.id.Savepermissionrq:
                savedata();
                break;
            case R.id.Cancelpermissionrq:
                Fragment leave = new SelfServiceFragment();
                FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.root_frame, leave);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

        }
    }

    /**
     * Sends the request in the background and reports through the fragment fields result and
     * Success, not through its return value. Cancelling the progress dialog cancels the task.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        String TokenNo;

        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), "Connecting", true, true, this);
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            try {
                publishProgress("Loading");
                WebserviceCall wb = new WebserviceCall(getContext());
                String security_code = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                // The employee id, the session drop value, the date (passed twice), start, end and
                // remarks carry the data; every other position is sent as "0".
                result = wb.Mobile_PermissionRequest(Session.getlogindata().get("FK_EmployeeId"), Session.getcreatedropvalue().get("KEY_dropva"), Mdate, Pstart, Pend, "0", "0", Mdate, "0", "0", "0", "0", "0", "0", remarks);
                System.out.println(" result   ---->>>" + result);
                // The reply is a single JSON object. Wrapping it in brackets lets it be read as a
                // one-element array.
                JSONArray leavedata = new JSONArray("[" + result + "]");
                Success = leavedata.getJSONObject(0).getBoolean("Success");
                if (Success == true) {
                    result = leavedata.getJSONObject(0).getString("Message");
                } else {
                    String message = leavedata.getJSONObject(0).getString("Message");
                    result = message;
                    // Failure messages are kept in the session so that onPostExecute can send them
                    // to the error log.
                    Session.errorlogfile = result;
                }

            } catch (Exception e) {
                // Any network or parse error sets result to a fixed text and stores the converted
                // exception for logging. Success keeps whatever value it had before.
                Session.errorlogfile = Session.converterror(e);
                result = "Error In Web service";

                e.printStackTrace();

            }
            return TokenNo;
        }

        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(String s) {
            mProgressHUD.dismiss();
            // The dialog is dismissed before the attachment check, so it never stays on screen
            // after the fragment has been detached.
            if (!isAdded()) return;
            try {
                // If Success is still null, unboxing it throws here, and the catch shows the
                // generic problem message instead of result.
                if (Success == true) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    gotoBackFragment();

                } else {
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    new starterrorlog(getActivity()).execute(Session.errorlogfile,"Permission request page");
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            super.onPostExecute(result);

        }

        /**
         * Cancelling the progress dialog also cancels the task, so onCancelled runs instead of
         * onPostExecute.
         */
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * Builds a full-screen translucent dialog from the schedule values stored by showpopupsync and
     * from the login and company session data. A tap outside the dialog or on the close icon
     * cancels it.
     */
    public void showpopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);

        ImageView Logo = dialog_change.findViewById(R.id.grid_item_iv);
        TextView Empname = dialog_change.findViewById(R.id.employeename);
        TextView Empno = dialog_change.findViewById(R.id.employeenum);
        TextView intime = dialog_change.findViewById(R.id.intime);
        TextView Scheduledata = dialog_change.findViewById(R.id.ScheduleValue);
        TextView Expout = dialog_change.findViewById(R.id.ExpectOutValue);
        TextView Scheduletype = dialog_change.findViewById(R.id.ScheduleTypeValue);
        Empname.setText(Session.getlogindata().get("Full_Name"));
        Empno.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        intime.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));
        Scheduledata.setText(Session.getpopupdata().get("ScheduleValue"));
        Expout.setText(Session.getpopupdata().get("ExpectOutValue"));
        Scheduletype.setText(Session.getpopupdata().get("ScheduleTypeValue"));
        // The company logo is stored in the session as Base64 text, and Glide loads the decoded
        // bytes as a bitmap.
        byte[] bytes = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(PermissionRequestFragment.this).asBitmap().load(bytes).into(Logo);
        ImageView close = dialog_change.findViewById(R.id.add_personal_exit);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();
    }

    /**
     * Fetches the employee's current schedule, stores it in the session, and opens the popup only
     * when the result is the marker "Success".
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        ProgressHUD mProgressHUD;
        public String result;

        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(PermissionRequestFragment.this.getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            try {
                publishProgress("Loading");

                WebserviceCall wb = new WebserviceCall(PermissionRequestFragment.this.getContext());
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                // The current local time is sent without a time zone, and Locale.ENGLISH keeps the
                // digits Latin whatever the app language is.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());

                String security_code = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                result = wb.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), formattedDate);
                JSONObject jsonObject = new JSONObject(result);
                Boolean Success = jsonObject.getBoolean("Success");
                if (Success.booleanValue() == true) {
                    JSONObject json2 = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = json2.getJSONArray("EmployeeSchedule");
                    // Session.popupdata is called once per schedule entry, in array order. Each
                    // value is prefixed with its localized label.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject employeedata = jsonArray.getJSONObject(i);

                        String intime = getResources().getString(R.string.INTime) + employeedata.getString("InTimeValue");
                        String schtime = getResources().getString(R.string.ScheduleType) + employeedata.getString("ScheduleTypeValue");
                        String expcout = getResources().getString(R.string.ExpectedOut) + employeedata.getString("ExpectOutValue");
                        String outtime = getResources().getString(R.string.OutTime) + employeedata.getString("OutTimeValue");
                        String Sche = getResources().getString(R.string.Schedule) + employeedata.getString("ScheduleValue") + "\n" + employeedata.getString("TimeVal");
                        Session.popupdata(intime,schtime,expcout,Sche,outtime);
                    }
                    // onPostExecute looks only for this marker, so a server message is kept only
                    // when the call fails.
                    result = "Success";
                } else {
                    String error = jsonObject.getString("Message");
                    result = error;
                    Session.errorlogfile = result;
                }

            } catch (Exception e) {
                Session.errorlogfile = Session.converterror(e);
                e.printStackTrace();
                // Any exception, including a missing JSON key, ends up here. The fixed text never
                // equals "Success", so the error path runs.
                result = "There was a problem processing your request";



            }

            return result;
        }

        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            // Every result other than the marker shows the same generic message, and the stored
            // error text is sent to the error log.
            if (result.equals("Success")) {

                showpopup();
            } else {

                Toast.makeText(PermissionRequestFragment.this.getContext(), PermissionRequestFragment.this.getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                new starterrorlog(PermissionRequestFragment.this.getActivity()).execute(Session.errorlogfile,"Permission request");
            }
            super.onPostExecute(result);

        }

        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        setlocale();
    }

    /**
     * Updates the resources only when the first configured locale differs from the session
     * language. From Android N the locale list is read; earlier versions use the single
     * config.locale field.
     */
    @SuppressLint("NewApi")
    public void setlocale() {
        Resources res = this.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!config.getLocales().get(0).equals(locale)) {
                config.setLocale(locale);
                res.updateConfiguration(config, null);
            }
        } else {
            if (!config.locale.equals(locale)) {
                // Configuration.setLocale exists only from API 17 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(locale);
                }
                res.updateConfiguration(config, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        setlocale();
    }


    /**
     * Maps the stored language setting to a Locale. For example, "0" gives en, "1" gives ar, and
     * any other value such as "fr" is used as the code unchanged.
     */
    public Locale getLocale(Context c) {
        String lang = Session.getLangDetails();
        // values other than "0" and "1" are used as the language code as they are
        String lang_code = lang;
        switch (lang) {
            case "0":
                lang_code = "en";
                break;
            case "1":
                lang_code = "ar";
                break;
        }
        return new Locale(lang_code);
    }
}
