/*
 * Shows the logged-in employee's report types with a date range, by default the last month, and
 * opens a generated report when one is tapped. onCreateView starts getreportsarray, which fetches
 * the list into mAppList and refreshes the adapter. A tap runs getreasonsarray with both date
 * texts and the item's id, and on success it replaces root_frame with ReportDetailFragment. The
 * header button runs showpopupsync, which stores the current schedule through Session.popupdata
 * before showpopup fills a dialog from Session.getpopupdata. Both report tasks share one
 * ProgressHUD, and the locale is reapplied from the session language on start and on configuration
 * changes.
 */
package ae.welvonia.alnasr.report;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.model.Classification;
import ae.welvonia.alnasr.model.Item;
import ae.welvonia.alnasr.network.ReportTypeAsyncTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsFragment extends Fragment implements DialogInterface.OnCancelListener{

    Context context;
    TextView startDate,endDate;
    ImageView logoutbut,announcement;
    private RelativeLayout startRlay,endRlay;
    private ImageView getlist,endImv,startImv;
    /**
     * Raw response of the report-list request, written on the background thread by getreportsarray
     * and also returned from it.
     */
    public String result1;
    /**
     * Raw response of the report URL request. getreasonsarray's onPostExecute parses this field
     * rather than its parameter, and TimeConsumingTask also writes to it.
     */
    public String result;
    private Spinner permissiontype;
    public SessionManager Session;
    ReportsAdapter mAdapter;
    ArrayList prgmName;
    /**
     * Shared loading dialog: created in onCreateView, shown again on each list tap, and dismissed
     * by the onPostExecute of both getreportsarray and getreasonsarray.
     */
    ProgressHUD mProgressHUD;
    Dialog dialog_change;
    /**
     * Two icons, one for each of the two labels in prgmNameList; both are handed to ReportsAdapter
     * together with prgmarr.
     */
    public static int[] prgmImages={
            R.drawable.ic_report_inside,
            R.drawable.ic_report_inside};
    public static int[] prgmarr={R.drawable.ic_back_arrow,R.drawable.ic_back_arrow};

    public String[] prgmNameList =null;
    ListView listView;
    /**
     * Rows backing the list, filled from the server. It is cleared and refilled in place and
     * followed by notifyDataSetChanged, and a tapped position indexes it directly.
     */
    private ArrayList<Item> mAppList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.report_list, container, false);

        // Sets the default uncaught exception handler for all threads each time the view is
        // created, tagging crashes with "Report Page".
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler (getContext(),"Report Page"));
        startDate = (TextView) rootView.findViewById(R.id.startdateid);
        endDate = (TextView) rootView.findViewById(R.id.enddateid);
        getlist = (ImageView) rootView.findViewById(R.id.getlist);

        // The end date is now and the start date is the same moment one month earlier.
        // Calendar.add clamps the day, so the 31st becomes the 30th when the previous month has 30
        // days.
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        cal.add(Calendar.MONTH, -1);
        Date currentDateminusOneMonth = cal.getTime();

        // The English locale keeps ASCII digits in the yyyy-MM-dd text whatever the app language;
        // these texts are later sent unchanged to the report request.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDatePrevious = df.format(currentDateminusOneMonth);

        String formattedDateCurrent = df.format(currentDate);

        startDate.setText(formattedDatePrevious);
        endDate.setText(formattedDateCurrent);
        mAppList=new ArrayList<>();
        prgmNameList = new String[] {getContext().getResources().getString(R.string.Reports1),getContext().getResources().getString(R.string.Reports2)};
        Session = new SessionManager(getContext());
        RelativeLayout linearLayout = (RelativeLayout) rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(),linearLayout);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        startImv = (ImageView) rootView.findViewById(R.id.startImv);
        endImv = (ImageView) rootView.findViewById(R.id.endImv);
        startRlay = (RelativeLayout) rootView.findViewById(R.id.startRlay);
        endRlay = (RelativeLayout) rootView.findViewById(R.id.endRlay);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        // The cancel listener is this fragment, whose onCancel is empty, so cancelling the dialog
        // does not stop the list request.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);

        // The employee id from the session login data becomes params[0] of getreportsarray.
        new getreportsarray().execute(Session.getlogindata().get("FK_EmployeeId"));

        permissiontype = (Spinner) rootView.findViewById(R.id.permissiontype);
        new ReportTypeAsyncTask(rootView.getContext(),rootView,"1").execute();
        permissiontype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Spinner items are Classification objects. Both branches store the same id, so
                // every selection, including id "0", goes to the session through createdropvalue.
                // The report request later sends the session's KEY_dropva value.
                Classification selected = (Classification) arg0.getItemAtPosition(position);

                if (selected.getId().equals("0")) {
                    Session.createdropvalue(selected.getId());

                } else {
                    Session.createdropvalue(selected.getId());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Fetches the employee's current schedule first; the popup is shown only once that
                // request reports "Success".
                new showpopupsync().execute();

            }
        });

        // The text, its icon and the surrounding row all open the same picker, so the whole row is
        // tappable; the end-date views below mirror this.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupStartDate();
            }
        });
        startImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupStartDate();
            }
        });
        startRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupStartDate();
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupEndDate();
            }
        });
        endRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupEndDate();
            }
        });
        endImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupEndDate();

            }
        });


        // Picks the activity by the company KEY_PKG_CODE: "01" opens DashboardActivity, "02" opens
        // selfservice and "03" opens ManagerServiceActivity. Any other code does nothing.
        announcement.setOnClickListener(v -> {
            if (Session.getcompanydata().get("KEY_PKG_CODE").equals("01")) {
                Intent i = new Intent(getActivity(), DashboardActivity.class);
                startActivity(i);
            } else if (Session.getcompanydata().get("KEY_PKG_CODE").equals("02")) {
                Intent i = new Intent(getActivity(), ae.welvonia.alnasr.selfservice.selfservice.class);
                startActivity(i);
            } else if (Session.getcompanydata().get("KEY_PKG_CODE").equals("03")) {
                Intent intent;
                intent = new Intent(getActivity(), ManagerServiceActivity.class);
                startActivity(intent);
            }

        });
        listView = (ListView)rootView.findViewById(R.id.listreports);

        // The adapter receives the fixed labels and icons as well as mAppList, whose later changes
        // it is told about through notifyDataSetChanged.
        mAdapter = new ReportsAdapter(rootView.getContext(), prgmNameList, prgmImages,prgmarr, mAppList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // The list position is used directly as an index into mAppList. The request params are
            // start date, end date and the item's FormID, in that order.
            Item entry = mAppList.get(position);
            mProgressHUD.show();
            new getreasonsarray().execute(startDate.getText().toString(),endDate.getText().toString(),entry.getid());

        });

        return rootView;
    }
    /**
     * Passes the start-date view as the companion field and false as the flag; pickupStartDate
     * below mirrors this with true and endDate.
     */
    private void pickupEndDate() {
        Utils.showDatePicker(requireActivity(), endDate, false, startDate);
    }
    private void pickupStartDate() {
        Utils.showDatePicker(requireActivity(), startDate, true, endDate);
    }


    /**
     * Builds a full-screen translucent dialog that closes on outside touch or on the exit icon.
     * Its texts come from Session.getpopupdata, so it relies on showpopupsync having stored them
     * first.
     */
    public void showpopup(){
        dialog_change = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);

        ImageView student_pic=(ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        final TextView txtLabel=(TextView) dialog_change.findViewById(R.id.employeename);
        final TextView txtLabelnum=(TextView) dialog_change.findViewById(R.id.employeenum);
        final TextView txtLabelintime=(TextView) dialog_change.findViewById(R.id.intime);
        final TextView txtLabelscheduleval=(TextView) dialog_change.findViewById(R.id.ScheduleValue);

        final TextView txtLabelexpectedoutval=(TextView) dialog_change.findViewById(R.id.ExpectOutValue);

        final TextView txtLabelscheduletypeval=(TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        txtLabel.setText(Session.getlogindata().get("Full_Name"));
        // The employee-number line joins the EmployeeNo string with the login data's UserType
        // value.
        txtLabelnum.setText(getResources().getString(R.string.EmployeeNo)+Session.getlogindata().get("UserType"));
        // In-time and out-time share one label, on separate lines.
        txtLabelintime.setText(Session.getpopupdata().get("InTimeValue")+"\n"+Session.getpopupdata().get("outval"));

        txtLabelscheduleval.setText(Session.getpopupdata().get("ScheduleValue"));
        txtLabelexpectedoutval.setText(Session.getpopupdata().get("ExpectOutValue"));
        txtLabelscheduletypeval.setText(Session.getpopupdata().get("ScheduleTypeValue"));

        // The company logo is stored as Base64 in company data, and its decoded bytes are loaded
        // by Glide as a bitmap into the dialog's image view.
        byte[] decodestr= Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide
                .with(this)
                .asBitmap()
                .load(decodestr)
                .into(student_pic);

        ((ImageView)dialog_change.findViewById(R.id.add_personal_exit)).setOnClickListener(v -> dialog_change.cancel());
        dialog_change.show();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start so that returning to this fragment picks up a language change
        // stored in the session.
        setlocale();
    }
    /**
     * Compares the first configuration locale (API N and above) or the older locale field with the
     * session locale, and updates only when they differ. Below JELLY_BEAN_MR1 the locale is not
     * set, but updateConfiguration still runs.
     */
    public void setlocale() {

        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale locale = getLocale(getContext());
        boolean isflag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            isflag = !config.getLocales().get(0).equals(locale);
        } else {
            isflag = !config.locale.equals(locale);
        }
        if (isflag) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                config.setLocale(locale);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(locale);
                }
            }
            res.updateConfiguration(config, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }
    /**
     * Maps the session language code to a Locale: "0" gives Locale("en") and "1" gives
     * Locale("ar").
     */
    public Locale getLocale(Context context)
    {
        // unknown values are used as the language code as they are
        String language=Session.getLangDetails();
        switch (language){
            case "0":
                language ="en";
                break;
            case "1":
                language ="ar";
                break;
            default:
                break;
        }
        return new Locale(language);
    }



    /**
     * Loads the report types for the employee id given as params[0]. Any exception during the call
     * leaves result1 null.
     */
    public class getreportsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {


        String TokenNo;
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            String param11 = params[0];

            try {
                WebserviceCall service = new WebserviceCall(getActivity());
                result1 = service.Mobile_GetSelfServiceReportListsResult(param11);


            } catch (Exception e) {
                result1 = null;
                try {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
            return result1;
        }

        @Override
        protected void onProgressUpdate(String... params) {

            super.onProgressUpdate(params);

        }

        /**
         * The shared dialog is dismissed before the isAdded check, so it closes even if the
         * fragment has been detached. A null response throws while parsing and ends in the catch
         * block.
         */
        protected void onPostExecute(String result1) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try{
                JSONObject jsonResponse = new JSONObject(result1);
                Boolean Success = Boolean.valueOf(jsonResponse.getBoolean("Success"));
                // When the response is not a success, the list is emptied, the server's Message is
                // shown and it is sent to the error log tagged "report page".
                if (Success) {
                    JSONObject jsonData = jsonResponse.getJSONObject("Data");
                    mAppList.clear();

                    // building a reports category array
                    JSONArray jsonreports = jsonData.getJSONArray("ManagerReport");
                    // Each ManagerReport entry becomes an Item named by Desc_En with FormID as its
                    // id, and a tap later sends that FormID.
                    for (int i = 0; i < jsonreports.length(); i++) {
                        JSONObject c1 = jsonreports.getJSONObject(i);
                        Item item = new Item();
                        item.setName(c1.getString("Desc_En"));
                        item.setid(c1.getString("FormID"));
                        mAppList.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    mAppList.clear();
                    mAdapter.notifyDataSetChanged();

                    String Message = jsonResponse.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    Session.errorlogfile =Message;
                    starterrorlog start = new starterrorlog(getActivity());
                    start.execute(Session.errorlogfile,"report page");
                }
            }catch (Exception e) {
                // Parse or field errors are converted by the session, sent to the error log, and
                // shown as a generic message.
                Session.errorlogfile = Session.converterror(e);
                starterrorlog start = new starterrorlog(getActivity());
                start.execute(Session.errorlogfile,"report page");
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            // cancel(true) interrupts doInBackground if it is running, and AsyncTask then calls
            // onCancelled instead of onPostExecute.
            this.cancel(true);
        }

    }

    /**
     * Requests a report for the params start date, end date and form id. The service receives the
     * form id first, then both dates, then the session's drop-down value.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {


        String TokenNo;
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            String param11 = params[0];
            String param12 = params[1];
            String param13 = params[2];

            try {
                WebserviceCall service = new WebserviceCall(getActivity());
                result = service.Mobile_GenerateUrlReport(param13,param11,param12,Session.getcreatedropvalue().get("KEY_dropva"));
                Log.d("REPORT "," result : "+result);



            } catch (Exception e) {
                result = null;
                try {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... params) {

            super.onProgressUpdate(params);

        }

        /**
         * Reads the result field, which holds the same value doInBackground returned. On success
         * the Message string goes to ReportDetailFragment as "urlval" in place of root_frame, and
         * the back stack entry lets Back return to this list.
         */
        protected void onPostExecute(String result1) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try{
                JSONObject jsonResponse = new JSONObject(result);
                Boolean Success = Boolean.valueOf(jsonResponse.getBoolean("Success"));
                if (Success) {
                    String Message = jsonResponse.getString("Message");
                    Bundle bundle = new Bundle();
                    bundle.putString("urlval", Message);
                    Fragment fragment = new ReportDetailFragment();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }else{
                    String Message = jsonResponse.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A null or malformed response lands here and shows the generic problem message.
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
        }

    }
    /**
     * Fetches the employee's current info with its own progress dialog. The response is reduced to
     * "Success", the server's Message, or a fixed problem string, and only "Success" leads to
     * showpopup.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        String TokenNo;
        public String result;
        protected ProgressHUD mProgressHUD;

        protected void onPreExecute() {

            this.mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall service = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // The current time is sent as yyyy-MM-dd'T'HH:mm:ss in the English locale
                    // along with the employee id.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = dateFormat.format(c.getTime());
                    String KEY_TOKENNUM = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = service.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), formattedDate);
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {
                    String KEY_ERROR_MSG = "";
                    JSONObject jsonResponse = new JSONObject(result);
                    Boolean Success = Boolean.valueOf(jsonResponse.getBoolean("Success"));
                    if (Success) {
                        JSONObject jObj = jsonResponse.getJSONObject("Data");
                        JSONArray jsonArrGetEmployeeSchedule = jObj.getJSONArray("EmployeeSchedule");
                        // Clears the stored popup values first. Each loop pass overwrites them, so
                        // with several schedule entries the last one is what the popup shows.
                        Session.popupdata("", "", "", "", "");
                        for (int i = 0; i < jsonArrGetEmployeeSchedule.length(); i++) {

                            JSONObject c = jsonArrGetEmployeeSchedule.getJSONObject(i);
                            // Each stored value is a localized label prefix followed by the server
                            // value; ScheduleValue also adds TimeVal on a new line.
                            String InTimeValue = getResources().getString(R.string.INTime)+c.getString("InTimeValue");
                            String ScheduleTypeValue = getResources().getString(R.string.ScheduleType)+c.getString("ScheduleTypeValue");
                            String ExpectOutValue = getResources().getString(R.string.ExpectedOut)+ c.getString("ExpectOutValue");
                            String outval = getResources().getString(R.string.OutTime)+c.getString("OutTimeValue");
                            String ScheduleValue = getResources().getString(R.string.Schedule)+c.getString("ScheduleValue") + "\n" + c.getString("TimeVal");
                            // This is called once per schedule entry. An empty array leaves the
                            // blank values stored above, and the task still reports "Success".
                            Session.popupdata(InTimeValue, ScheduleTypeValue, ExpectOutValue, ScheduleValue,outval);
                        }
                        result = "Success";
                        return result;
                    } else {
                        String Message = jsonResponse.getString("Message");
                        KEY_ERROR_MSG = Message;
                        result = KEY_ERROR_MSG;
                        return KEY_ERROR_MSG;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "There was a problem processing your request";
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "There was a problem processing your request";
            }
            return result;
        }

        protected void onProgressUpdate(String... params) {
            this.mProgressHUD.setMessage(params[0]);
            super.onProgressUpdate(params);
        }

        /**
         * Any result other than "Success", including a server Message, shows the generic problem
         * text rather than the server's own wording.
         */
        protected void onPostExecute(String file_url) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;

            if (result.equals("Success"))
            {
                showpopup();
            }
            else
            {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        /**
         * Cancels the task and also dismisses this task's own dialog.
         */
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * Requests dashboard attendance for the params type, from and to, storing the response in the
     * fragment's result field. onPostExecute ignores its argument and parses that field.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {


        protected ProgressHUD mProgressHUD;
        String TotCount ;
        String ChartDescription ;

        protected void onPreExecute() {

            this.mProgressHUD = ProgressHUD.show(getContext(), "Connecting",
                    true, true, this);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String Type = params[0];
            String BoardingFrom = params[1];
            String BoardingTo = params[2];
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall service = new WebserviceCall(getContext());
                    result = service.Mobile_GetDashBoardAttendance(Type,BoardingFrom,BoardingTo);


                } catch (Exception e) {

                    TotCount = null;
                    e.printStackTrace();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            return TotCount;

        }

        @Override
        protected void onProgressUpdate(String... params) {
            this.mProgressHUD.setMessage(params[0]);
            super.onProgressUpdate(params);
        }
        protected void onPostExecute(String file_url) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try{
                System.out.println(" result   ---->>>"+result);
                try {
                    ArrayList xVals = new ArrayList<>();
                    ArrayList yVals = new ArrayList<>();

                    JSONObject jObj = new JSONObject(result);

                    Boolean Success = Boolean.valueOf(jObj.getBoolean("Success"));
                    if (Success) {
                        JSONObject jsonData = jObj.getJSONObject("Data");

                        JSONArray jsonArrGetEmpCountFromStore = jsonData.getJSONArray("Chart");

                        for (int i = 0; i < jsonArrGetEmpCountFromStore.length(); i++) {
                            JSONObject c = jsonArrGetEmpCountFromStore.getJSONObject(i);

                            // Each Chart entry adds its descrip as an x label and an Entry of its
                            // number at its index; for example, number "12" at index 0 gives
                            // Entry(12, 0).
                            TotCount = c.optString("number");
                            ChartDescription = c.optString("descrip");


                            xVals.add(ChartDescription);

                            // optString returns an empty string for a missing "number", and
                            // Integer.valueOf then throws NumberFormatException, which the outer
                            // catch turns into the problem message.
                            yVals.add(new com.github.mikephil.charting.data.Entry(Integer.valueOf(TotCount), i));

                        }
                    }

                } catch (JSONException e) {
                    // On a JSON error the response is parsed again as APIDATA.Error.Message. If
                    // that parse also fails, the outer catch shows the same message.
                    JSONObject jsonlogin = new JSONObject(result);
                    JSONObject jsonerror = jsonlogin.getJSONObject("APIDATA");
                    JSONObject jsonerro = jsonerror.getJSONObject("Error");

                    String errorMsg = jsonerro.optString("Message");

                    Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }catch (Exception e){
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * Cancel listener for the shared dialog created in onCreateView. It does nothing, so
     * dismissing that dialog leaves the running request alone.
     */
    public void onCancel(DialogInterface dialog) {

    }
}
