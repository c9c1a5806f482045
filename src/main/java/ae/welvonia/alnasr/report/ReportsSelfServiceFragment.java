/*
 * Shows a list of self-service reports for the logged-in employee and opens a chosen report over a
 * start/end date range. onCreateView sets a default range, shows a progress HUD and starts
 * getreportsarray, which loads the report list into mAppList and refreshes the adapter. Tapping a
 * row runs getreasonsarray with the two date texts and the row's form id. On success it swaps in
 * ReportDetailSelfFragment with the returned URL. The header logout icon runs showpopupsync, which
 * caches the employee's current schedule in the session and then showpopup displays it. Locale is
 * reapplied from the session's language setting on start and on configuration changes.
 */
package ae.welvonia.alnasr.report;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.model.Item;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice_both;
import ae.welvonia.alnasr.selfservice.selfservice_mobile;
import ae.welvonia.alnasr.selfservice.selfservice_service;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is also the cancel listener of the HUD shown in onCreateView, so cancelling that
 * HUD reaches this class's own onCancel, not the running task's.
 */
public class ReportsSelfServiceFragment extends Fragment implements DialogInterface.OnCancelListener{
    /**
     * Raw response text shared by getreportsarray and getreasonsarray: doInBackground writes it
     * and onPostExecute parses this field rather than its parameter, so it is null after a failed
     * call.
     */
    public String result = "";
    public SessionManager Session;
    ListView lv;
    ArrayList prgmName;
    /**
     * Each of these two-entry arrays lines up by index with the two entries of prgmNameList and is
     * handed to ReportsAdapter with it.
     */
    public static int[] prgmImages = {R.drawable.ic_report_inside, R.drawable.ic_report_inside};
    public static int[] prgmarr = {R.drawable.ic_back_arrow, R.drawable.ic_back_arrow};
    /**
     * One HUD is shared by the list load and by report taps: each task's onPostExecute dismisses
     * it and the item click shows it again.
     */
    ProgressHUD mProgressHUD;
    public  String[] prgmNameList=null;
    ReportsAdapter mAdapter;
    /**
     * Backing list for the ListView; a row position is used directly as an index into it, so it
     * must hold the same items in the same order as the rows shown.
     */
    private ArrayList<Item> mAppList;
    Dialog dialog_change;
    ImageView announcement;
    Context context;
    TextView startDate;
    TextView endDate;
    private RelativeLayout startDateRlay;
    private RelativeLayout endDateRlay;
    private ImageView startDateImv;
    private ImageView endDateImv;
    private ImageView getlist;
    ImageView logoutbut;

    // Writes the picked date into the start date field
    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // DatePicker passes a zero-based month, which Calendar.MONTH also expects, so it is set
        // unchanged; yyyy-MM-dd then prints month index 0 as 01.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date picked = calendar.getTime();
            String pickedAsString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked);
            startDate.setText(pickedAsString);
        }
    };

    // Writes the picked date into the end date field
    public DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        // Same conversion as datePickerListener, but the result goes to the end date field.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date picked = calendar.getTime();
            String pickedAsString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked);
            endDate.setText(pickedAsString);
        }
    };

    /**
     * Views are looked up before the HUD and tasks start, because onPostExecute and the click
     * handlers use these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d("SAMSAD", " Report");
        View rootView = inflater.inflate(R.layout.report_list_self, container, false);
        // Replaces the process-wide default handler each time this view is created, so it covers
        // crashes on any thread, not only this page's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Report Page"));
        startDate=(TextView)rootView.findViewById(R.id.startdateid);
        endDate=(TextView)rootView.findViewById(R.id.enddateid);
        getlist=(ImageView) rootView.findViewById(R.id.getlist);
        // Current day
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();

        // Last month
        calendar.add(Calendar.MONTH, -1);
        // Stepping back one month keeps the day of month where it exists and clamps it otherwise,
        // e.g. day 31 becomes the last day of a 30-day month; the range defaults to that day
        // through today.
        Date lastMonth = calendar.getTime();

        // Text
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String lastMonthAsString = dateFormat.format(lastMonth);
        String todayAsString = dateFormat.format(today);
        startDate.setText(lastMonthAsString);
        endDate.setText(todayAsString);

        // Starts empty; the adapter below receives this same list so notifyDataSetChanged in
        // getreportsarray shows what that task adds.
        mAppList = new ArrayList<Item>();
        
        // Resolved from the current resources, so the labels follow whatever locale is active when
        // the view is built.
        prgmNameList=new String[]{getContext().getResources().getString(R.string.Reports1), getContext().getResources().getString(R.string.Reports2)};
        Session = new SessionManager(getContext());
        RelativeLayout header=(RelativeLayout) rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(),header);
        logoutbut=(ImageView)rootView.findViewById(R.id.logoutImv);
        announcement=(ImageView)rootView.findViewById(R.id.announcementImv);
        // Shown before the list task starts; getreportsarray's onPostExecute is the step that
        // dismisses it.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        endDateRlay= rootView.findViewById(R.id.endDateRlay);
        startDateRlay= rootView.findViewById(R.id.startDateRlay);
        endDateImv=(ImageView)rootView.findViewById(R.id.endDateImv);
        startDateImv=(ImageView)rootView.findViewById(R.id.startDateImv);

        // Runs before the adapter is attached further down; its results only reach the UI in
        // onPostExecute on the main thread, after onCreateView has returned.
        new getreportsarray().execute();
        // The fetch icon is hidden, so a report is requested only by tapping a list row.
        getlist.setVisibility(View.GONE);
        
        logoutbut.setOnClickListener(view -> new showpopupsync().execute());

        startDate.setOnClickListener(v -> selectStartDate());
        startDateImv.setOnClickListener(v -> selectStartDate());
        startDateRlay.setOnClickListener(v -> selectStartDate());

        endDate.setOnClickListener(v -> selectEndDate());
        endDateImv.setOnClickListener(v -> selectEndDate());
        endDateRlay.setOnClickListener(v -> selectEndDate());

        announcement.setOnClickListener(view -> {
            // Open the self-service page matching the stored type
            Fragment mFragment;
            // "selfs" opens the service page, "selfm" the mobile page, and any other stored type
            // the combined page; the value is read from the session on each tap.
            if(Session.getcreatetype().get("typeshow").equals("selfs"))
                 mFragment = new selfservice_service();
            else if(Session.getcreatetype().get("typeshow").equals("selfm"))
                 mFragment = new selfservice_mobile();
            else
                 mFragment = new selfservice_both();
            // Replaces the root frame without adding to the back stack, unlike the report detail
            // transaction.
            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
            mFragmentTransaction .replace(R.id.root_frame, mFragment);
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mFragmentTransaction.commit();
        });

        lv = (ListView) rootView.findViewById(R.id.listreports);
       mAdapter = new ReportsAdapter(rootView.getContext(), prgmNameList,prgmImages,prgmarr,mAppList);
        lv.setAdapter(mAdapter);
        Log.d("SAMSAD", "Second Log");
        // The request carries whatever text the date fields hold at tap time, in the order start,
        // end, form id that getreasonsarray reads.
        lv.setOnItemClickListener((parent, view, position, id) -> {
                mProgressHUD.show();
                Item app =  mAppList.get(position);
                new getreasonsarray().execute(startDate.getText().toString(),endDate.getText().toString(),app.getid());
        });

        return rootView;

    }

    /**
     * Opens the picker for the end field, passing the start field as its paired field and false as
     * the flag.
     */
    private void selectEndDate() {
        Utils.showDatePicker(requireActivity(), endDate, false, startDate);
    }

    /**
     * Mirror of selectEndDate: the start field is the target, true is the flag and the end field
     * is paired.
     */
    private void selectStartDate() {
        Utils.showDatePicker(requireActivity(), startDate, true, endDate);
    }

    /**
     * Builds a cancelable full-screen dialog from values cached in the session; showpopupsync must
     * have stored the schedule fields first for them to be current.
     */
    public void showpopup (){
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");

        dialog_change.setCancelable(true);
        final ImageView Companylogo=(ImageView)dialog_change.findViewById(R.id.grid_item_iv);
        final TextView employeeName=(TextView)dialog_change.findViewById(R.id.employeename);
        final TextView employeeNo=(TextView)dialog_change.findViewById(R.id.employeenum);
        final TextView intimetext=(TextView)dialog_change.findViewById(R.id.intime);
        final TextView scheduletext=(TextView)dialog_change.findViewById(R.id.ScheduleValue);
        final TextView expectouttext=(TextView)dialog_change.findViewById(R.id.ExpectOutValue);
        final TextView ScheduleTypetext=(TextView)dialog_change.findViewById(R.id.ScheduleTypeValue);
        employeeName.setText(Session.getlogindata().get("Full_Name"));
        // The employee number line is the EmployeeNo label followed by the session's "UserType"
        // value.
        employeeNo.setText(getResources().getString(R.string.EmployeeNo)+Session.getlogindata().get("UserType"));
        intimetext.setText(Session.getpopupdata().get("InTimeValue")+"\n"+Session.getpopupdata().get("outval"));
        scheduletext.setText(Session.getpopupdata().get("ScheduleValue"));
        expectouttext.setText(Session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypetext.setText(Session.getpopupdata().get("ScheduleTypeValue"));
         // The company logo is stored in the session as Base64 text; it is decoded to raw bytes
         // and Glide decodes them as a bitmap.
         byte[] imageAsBytes = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(imageAsBytes).into(Companylogo);
        ImageView add_type_exit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        add_type_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();
    }
    @Override
    public void onStart() {
        super.onStart();
        setlocale();
    }
    /**
     * Builds the wanted Locale from the session and writes it into the resources' configuration
     * only when it differs from the current one.
     */
    public void setlocale(){
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale locale = getLocale(getContext());

        // From API 24 the configuration holds a locale list, so the first entry is compared; older
        // versions compare the single locale field.
        if(Build.VERSION.SDK_INT>=24) {
            // check the current locale
            if (!config.getLocales().get(0).equals(locale)) {
                config.setLocale(locale);
                res.updateConfiguration(config, null);
            }
        } else {
            if (!config.locale.equals(locale)) {
                if(Build.VERSION.SDK_INT>=17) {
                    config.setLocale(locale);
                }
                res.updateConfiguration(config, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    /**
     * "0" maps to English and "1" to Arabic.
     */
    public Locale getLocale(Context context){
        String langDetails = Session.getLangDetails();
        String language;
        switch (langDetails){
            case "0":
                language = "en";
                break;
            case "1":
                language = "ar";
                break;
            // Any other stored value is used as the language code itself, e.g. "fr" gives new
            // Locale("fr").
            default:
                language = langDetails;
                break;
        }
        return new Locale(language);
    }

    /**
     * Requests a report URL for one form and date range, then opens the detail page or shows the
     * server's message.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls){
            // Parameters are positional: start date text, end date text, then form id, as passed
            // by the item click handler.
            String startstring =urls[0];
            String endstring=urls[1];
            String formid=urls[2];
            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                // Also sends the dropdown value saved in the session under "KEY_dropva".
                result = call.Mobile_GenerateUrlReport(formid,startstring,endstring,Session.getcreatedropvalue().get("KEY_dropva"));
                Log.d("REPORT ", " result : "+result);
            }
            catch (Exception e){
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... param) {
            super.onProgressUpdate(param);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the isAdded check so the HUD closes even when the fragment has
            // gone.
            mProgressHUD.dismiss();
            // The task can outlive the fragment; after detaching, getResources and
            // getFragmentManager are not usable, so nothing more is done.
            if (!isAdded()) return;
            try {
                 // A null result from a failed call, or text that is not JSON, makes this throw
                 // and ends in the generic error toast.
                 JSONObject resultObject = new JSONObject(ReportsSelfServiceFragment.this.result);
                 Boolean Success= resultObject.getBoolean("Success");
                 String Message= resultObject.getString("Message");
                Log.d("SAMSAD ", " Success "+Success);
                 // On success "Message" carries the report URL rather than display text, and it is
                 // passed on under "urlval".
                 if(Success==true) {
                     Bundle mSelfBundle = new Bundle();
                     mSelfBundle.putString("urlval", Message);
                     Log.d("SAMSAD " ," Message "+Message);
                     ReportDetailSelfFragment mselfserviceFragment = new ReportDetailSelfFragment();
                     mselfserviceFragment.setArguments(mSelfBundle);
                     FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                     mFragmentTransaction.replace(R.id.root_frame, mselfserviceFragment);
                     mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                     // Added to the back stack so Back returns to this list.
                     mFragmentTransaction.addToBackStack(null);
                     mFragmentTransaction.commit();
                 }
                 else {
                     Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                 }

               }
            catch (Exception e) {
                // Also covers a missing "Success" or "Message" key, since getBoolean and getString
                // throw for those.
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Loads the employee's self-service report list into mAppList.
     */
    public class getreportsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls){
            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                // Queries by the employee id stored in the login data.
                result = call.Mobile_GetSelfServiceReportListsResult(Session.getlogindata().get("FK_EmployeeId"));
             }
            catch (Exception e){
                try{
                    result = null;
                    e.printStackTrace();
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... param) {
            super.onProgressUpdate(param);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try {
                // Reads the shared result field; a null from the catch above makes this throw and
                // shows the generic toast.
                JSONObject resultObject = new JSONObject(ReportsSelfServiceFragment.this.result);
                Boolean Success= resultObject.getBoolean("Success");
                if(Success==true) {
                    JSONObject resultObject1 =resultObject.getJSONObject("Data");
                    // Cleared before filling so a repeated load replaces the rows instead of
                    // appending duplicates.
                    mAppList.clear();
                    JSONArray JSobject = resultObject1.getJSONArray("SelfService");
                            for (int i = 0; i < JSobject.length(); i++) {
                                JSONObject NumberObject = JSobject.getJSONObject(i);
                                Item item = new Item();
                                item.setName(NumberObject.getString("Desc_En"));
                                item.setid(NumberObject.getString("FormID"));
                                mAppList.add(item);
                            }
                            // Needed because mAppList is changed in place; without it the ListView
                            // keeps showing the old rows.
                            mAdapter.notifyDataSetChanged();
                    }
                else {
                    // A failure response empties the list as well, then shows the server's
                    // "Message".
                    mAppList.clear();
                    mAdapter.notifyDataSetChanged();
                    String Message= resultObject.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                }

            }
            catch (Exception e) {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Called when the HUD shown in onCreateView is cancelled; it does nothing, so getreportsarray
     * keeps running and its onPostExecute still dismisses the HUD.
     */
    @Override public void onCancel(DialogInterface dialog) {

    }
    /**
     * Fetches today's schedule for the employee, stores it in the session, and then opens
     * showpopup.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        /**
         * Its own result field, separate from the fragment's shared one.
         */
        public String result;
        ProgressHUD mProgressHUD;
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // This task owns its HUD and passes itself as the cancel listener, so cancelling the
            // HUD reaches this task's onCancel.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {

                publishProgress("Loading");
                WebserviceCall call = new WebserviceCall(getContext());
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                // Local time with a literal T and no zone, e.g. yyyy-MM-ddTHH:mm:ss.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                String Todaydate = df.format(c.getTime());
                result = call.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), Todaydate);
                JSONObject jobject = new JSONObject(result);
                Boolean Success = jobject.getBoolean("Success");
                if (Success == true) {
                    JSONObject itemObject = jobject.getJSONObject("Data");
                    JSONArray jsonArray = itemObject.getJSONArray("EmployeeSchedule");
                    // Each schedule entry is turned into five labelled strings, each a resource
                    // label followed by the JSON value; schedule text also appends "TimeVal" on a
                    // new line.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String inTimeVal=getResources().getString(R.string.INTime)+json.getString("InTimeValue");
                        String scheduleType=getResources().getString(R.string.ScheduleType)+json.getString("ScheduleTypeValue");
                        String expectOutVal=getResources().getString(R.string.ExpectedOut)+json.getString("ExpectOutValue");
                        String outVal=getResources().getString(R.string.OutTime)+json.getString("OutTimeValue");
                        String scheduleVal=getResources().getString(R.string.Schedule)+json.getString("ScheduleValue")+"\n"+json.getString("TimeVal");
                        // Called once per entry in array order; an empty array writes nothing but
                        // still yields "Success", so showpopup then shows whatever was stored
                        // earlier.
                        Session.popupdata(inTimeVal,scheduleType,expectOutVal,scheduleVal,outVal);
                    }
                    // The sentinel "Success" is the only value that makes onPostExecute open the
                    // popup.
                    result = "Success";
                } else if (Success == false) {
                    result = jobject.getString("Message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null or non-JSON reply or a missing key, becomes this
                // fixed text.
                result = "There was a problem processing your request";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            
            // result is never null here, since each path through doInBackground sets it to a
            // string.
            if (result.equals("Success")) {
                showpopup();
                
            } else {

                // A server message returned when Success is false also ends here, so the user sees
                // the generic text instead of it.
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        /**
         * After cancel(true) AsyncTask skips onPostExecute, so the HUD is dismissed here.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

}
