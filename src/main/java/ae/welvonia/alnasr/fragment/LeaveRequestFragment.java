/*
 * Shows a leave request form that either starts blank for a new request or is prefilled from
 * fragment arguments in a view-only state, and submits it to a web service. Argument dates arrive
 * as day/month/year and are rewritten to year-month-day, the same form the date picker writes and
 * the save call sends. Saving copies the form views into fields, then TimeConsumingTask reads
 * those fields off the UI thread, posts them with session values and returns to
 * SelfServiceFragment on success. The logoutImv icon runs ShowPopupSync, which stores the
 * employee's current schedule in the session before showPopup displays it. On start and on
 * configuration changes the resources are switched to the language stored in the session.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.network.LeaveTypeAsyncTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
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
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetTextI18n", "WrongThread"})
public class LeaveRequestFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout headerid;
    private ConstraintLayout formid;
    private Spinner permissiontype;
    private TextView startDate;
    private TextView endDate;
    private TextView remarkstxt;
    private ImageView logout;
    private ImageView alerticon;
    private TextView summpage;
    // Pstart, Pend and Mdate hold either year-month-day text or, for a new request, the start and
    // end label strings; setspinner is compared with the literal "true", and result is shared
    // between TimeConsumingTask's background and UI steps.
    String Eid = "",Pid = "",Pstart = "",Pend = "",result="",setspinner = "";
    // Holds the Success flag from the last save response that parsed; it stays null until one
    // does, so unboxing it in onPostExecute throws into that method's catch.
    Boolean Success;
    String remarks,Mdate;
    Dialog dialog_change;
    public SessionManager Session;
    // monthOfYear is zero-based like Calendar.MONTH, so it is set without adjustment; the picked
    // day is written back to the Datepmtype field as yyyy-MM-dd.
    public DatePickerDialog.OnDateSetListener datePickerListener = (view, year, monthOfYear, dayOfMonth) -> {
        final Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date CD = myCalendar.getTime();
        String currentDate =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(CD);
        getDatepmtype().setText(currentDate);
    };
    ImageView logoutbut,announcement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide default handler, so after this point an uncaught exception on
        // any thread goes to ExceptionHandler tagged with this page's name.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Leave Request Page"));
        if (getArguments() != null) {
            Eid = getArguments().getString("Eid");
            Pid = getArguments().getString("Pid");
            Pstart = getArguments().getString("Pstart");
            Pend = getArguments().getString("Pend");
            remarks = getArguments().getString("remarks");
            Mdate = getArguments().getString("Mdate");
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                // All three parses run in one declaration before any formatting, so if any one
                // fails (including a missing argument) none of the three fields is rewritten and
                // all keep their incoming day/month/year text.
                Date date = format.parse(Mdate), date1 = format.parse(Pstart), date2 = format.parse(Pend);
                Mdate = format1.format(date);
                Pstart = format1.format(date1);
                Pend = format1.format(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setspinner = getArguments().getString("setspinner");
        }else{
            // Without arguments the form is a new request: the start and end fields show their
            // label text as placeholders, the request date is today, and setspinner "true" leaves
            // the form editable.
            Eid = "";
            Pid = "";
            Pstart = getContext().getResources().getString(R.string.StartDate);
            Pend = getContext().getResources().getString(R.string.EndDate);
            remarks = "";
            final Calendar myCalendar = Calendar.getInstance();
            Date CD = myCalendar.getTime();
            Mdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(CD);
            setspinner = "true";
        }
        View view = inflater.inflate(R.layout.leaverq, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Session is assigned here and read later by getLocale from onStart, which the fragment
        // lifecycle runs after onViewCreated, so setLocale always finds it set.
        Session = new SessionManager(getContext());
        RelativeLayout relativeLayout = view.findViewById(R.id.headerid);
        Session.setimage(getActivity(), relativeLayout);
        summpage = view.findViewById(R.id.summpage);
        summpage.setText(getResources().getString(R.string.LeaveRequest));
        formid = view.findViewById(R.id.formid);
        permissiontype = view.findViewById(R.id.permissiontype);
        startDate = view.findViewById(R.id.timepmreq);
        endDate = view.findViewById(R.id.totimepmreq);
        logoutbut = view.findViewById(R.id.logoutImv);
        announcement = view.findViewById(R.id.announcementImv);
        logoutbut.setOnClickListener(v -> {
            new ShowPopupSync().execute();
        });
        announcement.setOnClickListener(v -> gotoBackFragment());

        // TYPE_NULL keeps the soft keyboard away, so a tap on these fields only opens the date
        // pickers wired below.
        startDate.setInputType(InputType.TYPE_NULL);
        endDate.setInputType(InputType.TYPE_NULL);

        view.findViewById(R.id.Cancelpermissionrq).setOnClickListener(this);
        view.findViewById(R.id.Savepermissionrq).setOnClickListener(this);

        startDate.setText(Pstart);
        endDate.setText(Pend);
        getDatepmtype().setText(Mdate);
        getDatepmtype().setEnabled(false);
        // Any value other than "true" makes the screen read-only: the type spinner is locked and
        // Save is hidden, while Cancel still works.
        if (setspinner.equals("true")) {
            permissiontype.setEnabled(true);
        }else{
            permissiontype.setEnabled(false);
            view.findViewById(R.id.Savepermissionrq).setVisibility(View.INVISIBLE);
        }
        // Remarks are skipped when they equal the literal string "null", which is how an empty
        // remark arrives in the arguments.
        if (!remarks.equals("null")) {
            getRemarkspmreq().setText(remarks);
        }

        startDate.setOnClickListener(v -> showDatePicker());
        endDate.setOnClickListener(v -> showToDatePicker());
        getDatepmtype().setOnClickListener(v -> {
            Calendar calendar;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Seeds the picker with the date already in the field, or with today when the field is
            // empty.
            if (getDatepmtype().getText().toString().equals("")) {
                calendar = Calendar.getInstance();
            } else {
                Date date = null;
                String dateString = getDatepmtype().getText().toString();
                // calendar stays null when parsing fails, and reading it below then throws a
                // NullPointerException that the catch handles.
                calendar = null;
                try {
                    date = format1.parse(dateString);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int year, month, day;
            try {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }catch (Exception e){
                // Date text could not be parsed: fall back to today
                Calendar calendar1 = Calendar.getInstance();
                year = calendar1.get(Calendar.YEAR);
                month = calendar1.get(Calendar.MONTH);
                day = calendar1.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day);
            datePickerDialog.show();
        });
        // Started last, after every view above is bound, and given the root view and Pid.
        new LeaveTypeAsyncTask(view.getContext(), view, Pid).execute();
    }

    // Swaps in SelfServiceFragment on the fragment's own manager and adds the step to the back
    // stack, so Back returns to this form.
    private void gotoBackFragment() {
        SelfServiceFragment fragment = new SelfServiceFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_frame, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void showToDatePicker() {
        // Opens the shared picker on the end field and also hands it the start field;
        // showDatePicker below does the same with the roles swapped.
        Utils.showDatePicker(requireActivity(), endDate, false, startDate);
    }

    private void showDatePicker() {
        Utils.showDatePicker(requireActivity(), startDate, true, endDate);
    }

    // Looked up through getView on each call, so this and getRemarkspmreq work only while the
    // fragment's view exists; getView returns null before onCreateView returns and after the view
    // is destroyed.
    private TextView getDatepmtype() {
        return getView().findViewById(R.id.Datepmtype);
    }

    private EditText getRemarkspmreq() {
        return getView().findViewById(R.id.remarkspmreq);
    }

    @SuppressLint("StaticFieldLeak")
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), getString(R.string.connecting), true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress(getString(R.string.loading));
                WebserviceCall webserviceCall = new WebserviceCall(getContext());

                String DropDownId = "";
                // The schedule date and the attendance date both take Mdate, while the other flags
                // and ids are sent as the fixed string "0".
                String ScheduleIn = Mdate;
                String In = Pstart;
                String Out = Pend;
                String Deduction = "0";
                String IsHourly = "0";
                String TaDate = Mdate;
                String Remarks = remarks;
                String TaIn = "0";
                String TaOut = "0";
                String ShiftId = "0";
                String SwapScheduleId = "0";
                String TaShift = "0";
                String ApplyWithoutDate = "0";

                String token = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                // The leave type sent is whatever the session holds under KEY_dropva, not the
                // spinner's value read here.
                DropDownId = Session.getcreatedropvalue().get("KEY_dropva");
                String UserId = Session.getlogindata().get("FK_EmployeeId");

                // result holds the raw response only until parsing; it is then replaced by the
                // server's Message, or by the fixed error text if the call or parsing throws.
                result = webserviceCall.Mobile_SaveLeaveRequest(UserId, DropDownId, ScheduleIn, In, Out, IsHourly, Deduction, TaDate, TaIn, TaOut, TaShift, ApplyWithoutDate, ShiftId, SwapScheduleId, Remarks);
                JSONObject jsonObject = new JSONObject(result);
                Success = jsonObject.getBoolean("Success");
                result = jsonObject.getString("Message");
            } catch (Exception e) {
                result = "Error in Processing your request";
                e.printStackTrace();
            }
            return TokenNo;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is closed before the isAdded check, so it goes away even when
            // the fragment has left the screen meanwhile.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try {
                // On success the form is left first and the server message is shown as a toast; on
                // failure the message is shown and starterrorlog is given the session's error log
                // file.
                if (Success) {
                    gotoBackFragment();
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    new starterrorlog(getActivity()).execute(Session.errorlogfile, "Leave request page");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background call; AsyncTask then calls onCancelled
            // instead of onPostExecute, so no toast or navigation follows.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    private void saveData() {
        // The views are copied into fields on the UI thread because TimeConsumingTask reads only
        // these fields from its background thread.
        Pstart = startDate.getText().toString();
        Pend = endDate.getText().toString();
        remarks = getRemarkspmreq().getText().toString();
        Mdate = getDatepmtype().getText().toString();
        new TimeConsumingTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Cancelpermissionrq:
                // Unlike gotoBackFragment, this uses the activity's support fragment manager and a
                // fade transition, but it also adds to the back stack.
                SelfServiceFragment fragment = new SelfServiceFragment();
                FragmentTransaction fr = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.root_frame, fragment);
                fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fr.addToBackStack(null);
                fr.commit();
                break;
            case R.id.Savepermissionrq:
                saveData();
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    public void showPopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Tapping outside, pressing Back or tapping the exit icon all cancel the dialog.
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView image = dialog_change.findViewById(R.id.grid_item_iv);
        TextView txt_title = dialog_change.findViewById(R.id.employeename);
        TextView txt_title2 = dialog_change.findViewById(R.id.employeenum);
        TextView txt_title3 = dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue = dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue = dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleTypeValue = dialog_change.findViewById(R.id.ScheduleTypeValue);
        txt_title.setText(Session.getlogindata().get("Full_Name"));
        txt_title2.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        txt_title3.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));
        ScheduleValue.setText(Session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(Session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypeValue.setText(Session.getpopupdata().get("ScheduleTypeValue"));
        String base64str = Session.getcompanydata().get("KEY_Cust_Log");
        byte[] decodedBytes = Base64.decode(base64str, Base64.DEFAULT);
        Glide.with(this)
                .asBitmap()
                .load(decodedBytes)
                .into(image);
        ImageView btn_cancel = dialog_change.findViewById(R.id.add_personal_exit);
        btn_cancel.setOnClickListener(v -> dialog_change.cancel());
        dialog_change.show();
    }

    @SuppressLint("StaticFieldLeak")
    public class ShowPopupSync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall webserviceCall = new WebserviceCall(getContext());
                    // get EmployeeId from sharedpreference
                    String EmployeeId = Session.getlogindata().get("FK_EmployeeId");
                    String InTime = null;
                    String OutTime = null;
                    String ScheduleValue = null;
                    String ExpectedOut = null;
                    String ScheduleType = null;
                    Calendar getCurrentTime = Calendar.getInstance();
                    System.out.println("Current time => " + getCurrentTime.getTime());
                    // The service receives the current local time in the pattern
                    // yyyy-MM-dd'T'HH:mm:ss, with a literal T separating date and time.
                    String SwapDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(getCurrentTime.getTime());
                    String token = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = webserviceCall.Mobile_GetEmployeeCurrentInfo(EmployeeId, SwapDate);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("Success")) {
                            jsonObject = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonObject.getJSONArray("EmployeeSchedule");
                            // Session.popupdata is called once per schedule entry, in array order;
                            // each value is prefixed with its localized label, and the schedule
                            // value is joined to TimeVal with a newline.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                InTime = getResources().getString(R.string.INTime) + jsonObject.getString("InTimeValue");
                                ScheduleType = getResources().getString(R.string.ScheduleType) + jsonObject.getString("ScheduleTypeValue");
                                ExpectedOut = getResources().getString(R.string.ExpectedOut) + jsonObject.getString("ExpectOutValue");
                                OutTime = getResources().getString(R.string.OutTime) + jsonObject.getString("OutTimeValue");
                                ScheduleValue = getResources().getString(R.string.Schedule) + jsonObject.getString("ScheduleValue") + "\n" + jsonObject.getString("TimeVal");
                                Session.popupdata(InTime, ScheduleType, ExpectedOut, ScheduleValue, OutTime);
                            }
                            // An empty EmployeeSchedule array still yields "Success" without
                            // calling popupdata, so the popup then shows whatever schedule values
                            // the session already held.
                            result = "Success";
                        } else {
                            result = jsonObject.getString("Message");
                        }
                    } catch (JSONException e) {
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
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            // Uses the result field, which equals the returned value; every non-"Success" case,
            // including a server Message, is shown as the same generic resource message.
            if (this.result.equals("Success")) {
                showPopup();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(this.result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling through the progress dialog stops the task, so the popup never opens.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setLocale();
    }

    public void setLocale() {
        // Applied from both onStart and onConfigurationChanged, since a configuration change can
        // put the system locale back in the resources.
        Resources res = getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is compared; updateConfiguration runs
            // only when that locale differs from the chosen one, so repeated calls change nothing.
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        } else {
            // Below API 24 the single conf.locale field is compared, and setLocale is only called
            // where it exists (API 17 and up), though the configuration is still pushed back to
            // the resources.
            if (!conf.locale.equals(locale)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                }
                res.updateConfiguration(conf, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    public Locale getLocale(Context context) {
        context.getApplicationContext();
        String lang = Session.getLangDetails();
        String lan = lang;
        // Stored value "0" becomes English and "1" becomes Arabic; any other stored string is used
        // as the language code unchanged.
        switch (lang) {
            case "0":
                lan = "en";
                break;
            case "1":
                lan = "ar";
                break;
        }
        return new Locale(lan);
    }

    // Turns an EditText into a time field: when it gains focus a 24-hour TimePickerDialog opens,
    // and the chosen time is written back into it.
    class SetTime implements TimePickerDialog.OnTimeSetListener, View.OnFocusChangeListener {

        private EditText editText;
        private Calendar myCalendar;

        public SetTime(EditText timePickerEditText, Context context) {
            editText = timePickerEditText;
            editText.setOnFocusChangeListener(this);
            // Captured once, so every dialog this listener opens starts at the time the listener
            // was built rather than the current time.
            myCalendar = Calendar.getInstance();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Dialog d;
                int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = myCalendar.get(Calendar.MINUTE);
                d = new TimePickerDialog(WebserviceCall.ctx, this, hour, minute, true);
                d.show();
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {

            // Hour and minute are joined without zero padding, so 9 and 5 give "9:5" and 14 and 30
            // give "14:30".
            String time = hour + ":" + minute;
            editText.setText(time);

        }
    }

}
