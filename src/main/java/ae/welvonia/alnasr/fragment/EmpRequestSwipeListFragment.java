/*
 * Lists employee permission requests from a web service for a date range and lets the user approve
 * or reject each one by swiping a row and entering remarks. onCreateView sets a default one-month
 * range, picks a status code from the session's IsHR flag and starts GetReasonsArray. That task
 * fills mAppList and refreshes AppAdapter. The segmented tabs change the status code and swipe
 * direction, then reload. A swipe action opens alertshow, whose confirm button runs
 * ApproveAndRejectTask; on success that task reloads with the current dates. The image in
 * logoutbut runs ShowPopupSync, which stores the employee's schedule in the session and then shows
 * it through showpopup.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.model.Item;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpRequestSwipeListFragment extends Fragment implements DialogInterface.OnCancelListener, RadioGroup.OnCheckedChangeListener {
    private SwipeMenuListView mListView;
    private AppAdapter mAdapter;
    /**
     * Backing list for AppAdapter, read live by the adapter and by the swipe-menu listener by row
     * position. Only GetReasonsArray.onPostExecute clears and refills it.
     */
    private ArrayList<Item> mAppList;
    ProgressHUD mProgressHUD;
    /**
     * Written in doInBackground of both GetReasonsArray and ApproveAndRejectTask, and read in
     * their onPostExecute. ShowPopupSync keeps its own field of the same name.
     */
    public String result;
    TextView startdate, enddate;
    ImageView logoutbut,announcement;
    SessionManager Session;
    Dialog dialog_change;
    /**
     * Status code of the latest GetReasonsArray run, stored from its third argument in
     * doInBackground.
     */
    String reasons;
    /**
     * Status code sent when the refresh image is tapped. It starts as "1", becomes "3" for HR
     * users in onCreateView and is reset by onCheckedChanged.
     */
    String statusvalue="1";
    SegmentedGroup segmented;
    /**
     * IsHR string from the login data, compared with "true" to choose status codes here and in the
     * tasks. It must be non-null, since each comparison calls equals on it.
     */
    private String value;
    /**
     * The first load is started before mProgressHUD and mAdapter are assigned. This works because
     * onPostExecute runs on the main thread only after onCreateView has returned, and by then both
     * fields are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.empservice_list,container,false);
        // Sets the process-wide default handler for uncaught exceptions, tagged with this page
        // name. It applies to every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),
                "Employee Request  Page"));
        Session = new SessionManager(getContext());
        RelativeLayout headerlay = v.findViewById(R.id.headerid);
        Session.setimage(getActivity(),headerlay);
        mAppList = new ArrayList<>();
        segmented = v.findViewById(R.id.segmented2);
        RelativeLayout StartRlay = v.findViewById(R.id.startRlay);
        RelativeLayout EndRlay = v.findViewById(R.id.endRlay);
        ImageView endcal = v.findViewById(R.id.endImv);
        ImageView startcal = v.findViewById(R.id.startImv);
        segmented.setTintColor(getContext().getResources().getColor(R.color.colorPrimary), getContext().getResources().getColor(R.color.white));
        segmented.setOnCheckedChangeListener(this);
        startdate = v.findViewById(R.id.startdateid);
        enddate = v.findViewById(R.id.enddateid);
        ImageView getlist = v.findViewById(R.id.getlist);
        logoutbut = v.findViewById(R.id.logoutImv);

        announcement = v.findViewById(R.id.announcementImv);
        // The tap fetches the employee's current schedule in the background and shows it in a
        // popup only if that fetch reports success.
        logoutbut.setOnClickListener(view -> new ShowPopupSync().execute());
        announcement.setOnClickListener(view -> {
            // The package code selects the screen: "01" opens DashboardActivity, "02" opens
            // selfservice with type "self", and "03" opens ManagerServiceActivity. Any other code
            // does nothing. The code must not be null, because a switch on a null String throws
            // NullPointerException.
            String pkgcode = Session.getcompanydata().get("KEY_PKG_CODE");

            switch (pkgcode) {
                case "01":
                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                    startActivity(intent);
                    break;
                case "02":
                    Intent mang = new Intent(getActivity(), selfservice.class);
                    mang.putExtra("type","self");
                    startActivity(mang);
                    break;
                case "03":
                    Intent act = new Intent(getActivity(), ManagerServiceActivity.class);
                    startActivity(act);
                    break;
            }
        });
        Calendar calender = Calendar.getInstance();
        Date endd= calender.getTime();
        // The end date is now and the start date is one calendar month earlier. Calendar clamps
        // the day of the month, so a 31st moves back to the last day of a shorter month.
        calender.add(Calendar.MONTH,-1);
        Date startd= calender.getTime();
        // The locale is fixed so the yyyy-MM-dd text sent to the service does not follow the app's
        // English/Arabic setting.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String outvalst = df.format(startd);
        String outvaled = df.format(endd);
        startdate.setText(outvalst);
        enddate.setText(outvaled);
        GetReasonsArray fillData = new GetReasonsArray();
        value= Session.getlogindata().get("IsHR");
        // HR users load with status "3" and others with "1". statusvalue only needs updating in
        // the HR branch, because its default is already "1".
        if (value.equals("true")) {
            statusvalue = "3";
            fillData.execute(outvalst, outvaled,"3");
        }else{
            fillData.execute(outvalst, outvaled,"1");
        }


        // The fragment is passed as the cancel listener, so cancelling this HUD runs the
        // fragment's onCancel. That only closes dialogs; the running load is not cancelled.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        mListView = v.findViewById(R.id.self_listView);
        // Language code "0", which getLocale maps to English, uses swipe direction 1. Every other
        // code uses -1. onCheckedChanged applies the same rule when the Approve tab is chosen.
        if(Session.getLangDetails().equals("0")){
            mListView.setSwipeDirection(1);
        }else{
            mListView.setSwipeDirection(-1);
        }
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);

        getlist.setOnClickListener(view -> {
            // The reload runs unless both fields still show their placeholder strings. If either
            // holds a date, the current texts are sent together with statusvalue.
            if ((!startdate.getText().equals(getResources().getString(R.string.StartDate))) || (!enddate.getText().equals(getResources().getString(R.string.EndDate)))) {
                GetReasonsArray getlistdata = new GetReasonsArray();
                getlistdata.execute(startdate.getText().toString(), enddate.getText().toString(),statusvalue);
            }
        });
        // Each date has three tap targets that open the same picker. Utils.showDatePicker also
        // receives the other field, with true marking the start field.
        startdate.setOnClickListener(view -> pickStartDate());
        StartRlay.setOnClickListener(view -> pickStartDate());
        startcal.setOnClickListener(view -> pickStartDate());

        enddate.setOnClickListener(view -> pickEndDate());
        EndRlay.setOnClickListener(view -> pickEndDate());
        endcal.setOnClickListener(view -> pickEndDate());

        // Every row's menu gets two 100dp items in a fixed order: Approve at index 0 and Reject at
        // index 1. The click listener below depends on that order.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                openItem.setBackground(R.color.approve_green);// set item background
                openItem.setIcon(R.drawable.ic_approve); // set item icon
                openItem.setWidth(dp2px(100));
                openItem.setTitle(getResources().getString(R.string.Approve));
                openItem.setTitleSize(14);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                deleteItem.setBackground(R.color.red_reject);
                deleteItem.setIcon(R.drawable.ic_reject);
                deleteItem.setWidth(dp2px(100));
                deleteItem.setTitle(getResources().getString(R.string.Reject));
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        // position indexes mAppList directly, which matches the rows because AppAdapter.getItem
        // returns mAppList.get(position). Both branches only open a remarks dialog; nothing is
        // sent until the dialog is confirmed.
        mListView.setOnMenuItemClickListener((position, menu, index) -> {
            Item item = mAppList.get(position);
            switch (index) {
                case 0:
                    // approve
                    open(item);
                    break;
                case 1:
                    // reject
                    reject(item);
                    break;
            }
            return false;
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        return v;
    }

    /**
     * Opens the picker for the end field and passes the start field as its partner, with false
     * marking this as the end side.
     */
    private void pickEndDate() {
        Utils.showDatePicker(requireActivity(), enddate, false, startdate);
    }

    private void pickStartDate() {
        Utils.showDatePicker(requireActivity(), startdate, true, enddate);
    }

    /**
     * Both tabs reset the dates to the default one-month range and reload. The tabs and IsHR give
     * four codes: non-HR users get "1" on Approve and "2" on Suspend, HR users get "3" and "4".
     * Any other id does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Selecting this tab resets the dates to the default one-month range and reloads with
            // "3" or "1" by IsHR, and statusvalue is set to match.
            case R.id.Approve:
                statusvalue = value.equals("true") ? "3" : "1";
                // The direction is set again here because the Suspend tab turns swiping off with
                // 0.
                if(Session.getLangDetails().equals("0")){
                    mListView.setSwipeDirection(1);
                }else{
                    mListView.setSwipeDirection(-1);
                }
                Calendar calend = Calendar.getInstance();
                Date end_d = calend.getTime();
                calend.add(Calendar.MONTH, -1);
                Date st_d = calend.getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String sd = df.format(st_d);
                String ed = df.format(end_d);
                startdate.setText(sd);
                enddate.setText(ed);
                GetReasonsArray fillList = new GetReasonsArray();
                if (value.equals("true")) {
                    fillList.execute(sd, ed,"3");
                } else {

                    fillList.execute(sd, ed,"1");
                }
                break;
            // The load uses statusvalue, so a later tap on the refresh image keeps this tab's code
            // ("2", or "4" for HR users).
            case R.id.Suspend:
                statusvalue="2";
                if (value.equals("true")) {
                    statusvalue = "4";
                }
                // no swiping on this tab
                mListView.setSwipeDirection(0);
                Calendar calender = Calendar.getInstance();
                Date endd= calender.getTime();
                calender.add(Calendar.MONTH,-1);
                Date startd= calender.getTime();
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String outvalst = df2.format(startd);
                String outvaled = df2.format(endd);
                startdate.setText(outvalst);
                enddate.setText(outvaled);
                GetReasonsArray getlistdata = new GetReasonsArray();
                getlistdata.execute(outvalst, outvaled,statusvalue);
                break;
        }
    }


    /**
     * Reject passes action "2" and open passes "1". ApproveAndRejectTask treats "1" as approve and
     * any other value as reject. The item's id and Type value go with either action.
     */
    private void reject(Item item) {
        alertshow(getResources().getString(R.string.Reject),getResources().getString(R.string.Pleaseenterremarks),getResources().getString(R.string.Confirm),item.getid(),"2",item.getTypeType());
    }

    private void open(Item item) {
        alertshow(getResources().getString(R.string.Approve),getResources().getString(R.string.Pleaseenterremarks),getResources().getString(R.string.Confirm),item.getid(),"1",item.getTypeType());
    }

    /**
     * Reads mAppList without copying it, so every change to that list must be followed by
     * notifyDataSetChanged. Row ids are simply positions.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Item getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.customlistemployeereq, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            Item item = getItem(position);

            // Rows with Type "L" show PermDate - PermEndDate. Other rows show PermDate followed by
            // the joined times, so date D with FromTime 08:00 and ToTime 10:00 gives "D - 08:00 -
            // 10:00".
            String str_time = item.getPermStart()+ " - " + item.getTimeLimit();
            if (item.getTypeType().equals("L")){
                str_time = item.getPermStart()+ " - " + item.getPermEnd();
            }
            holder.timediff.setText(str_time);
            // Cleared on every bind so a recycled row never keeps text from an earlier item.
            holder.datelist.setText("");
            holder.nameval.setText(item.getName());
            // Desc holds the StatusName value set in GetReasonsArray, so this field shows the
            // request's status.
            holder.Durationtxt.setText(item.getDesc());
            String Namearabic = item.getResourceUri();
            if (Namearabic.equals("null")) {

            } else {

            }
            // getType holds PermName from the service reply.
            holder.permisstype.setText(item.getType());
            return convertView;
        }

        /**
         * Caches the row's text views. The tag set in the constructor is what getView reads back
         * for recycled views.
         */
        class ViewHolder {
            TextView timediff;
            TextView datelist;
            TextView nameval;
            TextView permisstype;
            TextView Durationtxt;

            public ViewHolder(View view) {
                timediff = view.findViewById(R.id.timediff);
                datelist = view.findViewById(R.id.datelist);
                nameval = view.findViewById(R.id.Delay);
                permisstype = view.findViewById(R.id.permisstype);
                Durationtxt = view.findViewById(R.id.Duration);
                view.setTag(this);
            }
        }
    }

    /**
     * Loads the request list; its arguments are start date, end date and status code. The reply
     * passes through the outer result field, and success or failure is shown by replacing mAppList
     * or by a toast.
     */
    public class GetReasonsArray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String sd=strings[0];
            String ed=strings[1];
            // Written on the background thread and read in onPostExecute. AsyncTask makes values
            // set in doInBackground visible to onPostExecute.
            reasons=strings[2];
            try {

                WebserviceCall wc = new WebserviceCall(getActivity());
                // Sends the logged-in employee's FK_EmployeeId, the status code and both
                // yyyy-MM-dd strings exactly as they appear in the fields.
                result = wc.Mobile_GetEmployeePermissionForManager1(Session.getlogindata().get("FK_EmployeeId"), reasons, sd, ed);
            } catch (Exception e) {
                // A null result reaches the general catch in onPostExecute, which logs the error
                // and shows the generic error toast.
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String output) {
            // The HUD is dismissed before the attachment check so it does not stay on screen after
            // the fragment is detached.
            mProgressHUD.dismiss();
            // getResources and the toasts need an attached fragment, so a detached fragment
            // returns here.
            if (!isAdded()) return;
            if (reasons.equals("1")){

            }else{

            }
            try {
                // The expected reply is {"Success": true, "Data": {"ManagerPermissionRequest":
                // [...]}}, or Success false with a Message. Any missing key throws JSONException,
                // which the catch below handles.
                JSONObject jObj1 = new JSONObject(result);
                Boolean success = Boolean.valueOf(jObj1.getBoolean("Success"));
                String Message = null;
                if(success){
                    JSONObject jObj2 = jObj1.getJSONObject("Data");
                    // The list is cleared only after Success has been read, so a reply that fails
                    // to parse at the top level leaves the old rows in place.
                    mAppList.clear();
                    JSONArray getObject_arry =jObj2.getJSONArray("ManagerPermissionRequest");
                    for (int i = 0; i < getObject_arry.length(); i++) {
                        JSONObject jObj3 = getObject_arry.getJSONObject(i);
                        Item item = new Item();
                        item.setName(jObj3.getString("EmployeeName"));
                        item.setid(jObj3.getString("PermissionId"));
                        item.setDesc(jObj3.getString("StatusName"));
                        item.setResourceUri(jObj3.getString("StatusNameArabic"));
                        item.setStatusID(jObj3.getString("PermTypeId"));
                        // Some fields are stored under other names: EmployeeNo in remarks,
                        // StatusNameArabic in ResourceUri, and PermDate in both M_DATE and
                        // PermStart.
                        item.setremarks(jObj3.getString("EmployeeNo"));
                        item.setM_DATE(jObj3.getString("PermDate"));
                        item.setnamearabic(jObj3.getString("PermArabicName"));
                        item.setPermEnd(jObj3.getString("PermEndDate"));
                        item.setPermStart(jObj3.getString("PermDate"));
                        item.setType(jObj3.getString("PermName"));
                        item.setFK_PermId(jObj3.getString("FK_PermId"));
                        item.setTypeType(jObj3.getString("Type"));
                        String from = jObj3.getString("FromTime");
                        String to = jObj3.getString("ToTime");
                        // FromTime and ToTime are joined as "from - to". getView puts this after
                        // the date for rows whose Type is not "L".
                        item.setTimeLimit(from +" - "+ to);
                        mAppList.add(item);
                    }
                    // Called once after the loop, so the list redraws a single time per load.
                    mAdapter.notifyDataSetChanged();
                }else {
                    // On failure the list is emptied, the server's Message is shown, and the same
                    // message is sent to starterrorlog with this page's name.
                    mAppList.clear();
                    mAdapter.notifyDataSetChanged();
                    Message = jObj1.getString("Message");
                    Toast.makeText(getActivity(),
                            Message, Toast.LENGTH_LONG).show();
                    Session.errorlogfile = Message;
                    new starterrorlog(getActivity()).execute(Session.errorlogfile,
                            "Employee Request Page");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or runtime error is turned into text by converterror, logged, and
                // shown as the generic error toast.
                Session.errorlogfile = Session.converterror(e);
                new starterrorlog(getActivity()).execute(Session.errorlogfile,
                        "Employee Request Page");
                Toast.makeText(getContext(),
                        getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }


        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.cancel(true);
        }
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates. For example, 100dp
     * at density 2.625 gives 262.5, which becomes 262 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * The cancel listener for the HUD shown in onCreateView. It closes the dialog and the HUD but
     * leaves any running task alone.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.cancel();
        mProgressHUD.dismiss();
    }


    /**
     * Shows a dialog with a single-line text field for remarks. Confirm starts
     * ApproveAndRejectTask with the id, the typed text (possibly empty), the action code and the
     * type. Cancel does nothing.
     */
    public void alertshow(String title, String message, String pbuttontext, final String
            PermissionId, final String Approve, final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity());
        alert.setTitle(title);
        final EditText input = new EditText(getActivity());
        input.setHint(message);
        input.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorgrey));
        input.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        LinearLayout tempConstraint = new LinearLayout(getActivity());
        tempConstraint.setOrientation(LinearLayout.VERTICAL);
        // 5dp turned into pixels, for example 15 px at density 3. The field gets left, top and
        // bottom padding but no right padding.
        int padding = (int) (5 * getActivity().getResources().getDisplayMetrics().density);
        tempConstraint.setPadding(padding, padding, 0, padding);
        tempConstraint.addView(input);

        alert.setView(tempConstraint);

        alert.setPositiveButton(pbuttontext,
                (dialog, whichButton) -> {
                    ApproveAndRejectTask fillData = new ApproveAndRejectTask();
                    // The text is read when the button is clicked, so everything typed before
                    // confirming is sent.
                    fillData.execute(PermissionId, input.getText().toString(), Approve,type);
                });

        alert.setNegativeButton((getResources().getString(R.string.Cancel)),
                (dialog, whichButton) -> {
                });
        alert.show();
    }


    /**
     * Sends the approve or reject call; its arguments are permission id, remarks, action code and
     * type. The reply is carried in the outer result field, not the return value. The task's own
     * mProgressHUD hides the fragment's field of the same name.
     */
    public class ApproveAndRejectTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            // this method will be running on UI thread
            mProgressHUD = ProgressHUD.show(getContext(), "Connecting", true, true, this);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            WebserviceCall wc;
            try {
                String PERM_ID =str[0];
                String remarks=str[1];
                String action=str[2];
                String Type=str[3];
                // Runs onProgressUpdate on the main thread, which sets the HUD message.
                publishProgress("Loading");
                try {

                    wc = new WebserviceCall(getContext());
                    String securitytocken= Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // "1" calls the approve method and any other code calls reject. Both send the
                    // id, the remarks, the manager's FK_EmployeeId and the type.
                    if (action.equals("1")) {
                        result = wc.Mobile_ApproveByManagerPermissionRequest(PERM_ID, remarks, Session.getlogindata().get("FK_EmployeeId"),Type);
                    } else {
                        result = wc.Mobile_RejectByManagerPermissionRequest(PERM_ID, remarks, Session.getlogindata().get("FK_EmployeeId"),Type);
                    }
                } catch (Exception e) {
                    Session.errorlogfile = Session.converterror(e);
                    TokenNo = null;
                    // On any call failure, result becomes a plain non-JSON string. Parsing it in
                    // onPostExecute then throws JSONException, which is logged through
                    // starterrorlog and shown as the generic error toast.
                    result = "Error In Web service";
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                Session.errorlogfile = Session.converterror(e2);
                result = "Error In Web service";
                e2.printStackTrace();
            }
            return TokenNo;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            mProgressHUD.setMessage(text[0]);
            super.onProgressUpdate(text);
        }


        @Override
        protected void onPostExecute(String TokenNo) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try {
                System.out.println(" result   ---->>>"+result);
                try {
                    JSONObject jObj1 = new JSONObject(result);
                    boolean success = jObj1.getBoolean("Success");
                    // After success the list reloads with the dates currently in the fields and
                    // the Approve tab's code ("3" or "1" by IsHR). That matches where swipe
                    // actions happen, since the Suspend tab sets direction 0.
                    if (success) {
                        result = jObj1.getString("Message");
                        try {
                            // onPostExecute already runs on the main thread, so runOnUiThread runs
                            // this block at once.
                            getActivity().runOnUiThread(() -> {
                                String sd=startdate.getText().toString();
                                String ed=enddate.getText().toString();
                                GetReasonsArray fillData = new GetReasonsArray();
                                if (value.equals("true")) {
                                    fillData.execute(sd,ed,"3");
                                } else {
                                    fillData.execute(sd,ed,"1");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // A refused action shows the server's Message and sends it to
                        // starterrorlog. The list is not reloaded.
                        result = jObj1.getString("Message");
                        Toast.makeText(getContext(), result
                                , Toast.LENGTH_LONG).show();
                        Session.errorlogfile = result;
                        new starterrorlog(getActivity()).execute(Session.errorlogfile,
                                "Employee Request Page");
                    }


                } catch (JSONException e) {
                    result = "Error In Web service";
                    e.printStackTrace();
                    Session.errorlogfile = Session.converterror(e);
                    new starterrorlog(getActivity()).execute(Session.errorlogfile,
                            "Employee Request Page");
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                result = "Error In Web service";
                e.printStackTrace();
                Session.errorlogfile = Session.converterror(e);
                new starterrorlog(getActivity()).execute(Session.errorlogfile,
                        "Employee Request Page");
            }
            super.onPostExecute(result);
        }


        /**
         * Cancels the task, asking for an interrupt, and dismisses this task's own HUD.
         */
        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();

        }

    }


    /**
     * Fills a full-screen translucent dialog from the session's login data and the popup data that
     * ShowPopupSync saves. The logo is Base64-decoded from company data and loaded as a bitmap by
     * Glide tied to this fragment. The exit image, back or a tap outside closes it.
     */
    public void showpopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView imageView = dialog_change.findViewById(R.id.grid_item_iv);
        TextView employeename = dialog_change.findViewById(R.id.employeename);
        TextView employeenum = dialog_change.findViewById(R.id.employeenum);
        TextView intime = dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue = dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue = dialog_change.findViewById(R.id.ExpectOutValue);
        TextView scheduletype = dialog_change.findViewById(R.id.ScheduleTypeValue);
        employeename.setText(Session.getlogindata().get("Full_Name"));
        employeenum.setText(getResources().getString(R.string.EmployeeNo)+Session.getlogindata().get("UserType"));
        // Shows two popup values on separate lines.
        intime.setText(Session.getpopupdata().get("InTimeValue")+"\n"+ Session.getpopupdata().get("outval"));
        ScheduleValue.setText(Session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(Session.getpopupdata().get("ExpectOutValue"));
        scheduletype.setText(Session.getpopupdata().get("ScheduleTypeValue"));

        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap()
                .load(decodedString)
                .into(imageView);



        ImageView exit =  dialog_change.findViewById(R.id.add_personal_exit);
        exit.setOnClickListener((View.OnClickListener) view -> {
            dialog_change.cancel();

        });
        dialog_change.show();
    }



    /**
     * Fetches the employee's current schedule, stores each entry through Session.popupdata, and
     * marks success by setting its own result to "Success". onPostExecute shows the popup only in
     * that case.
     */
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
                    WebserviceCall wc = new WebserviceCall(getContext());
                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    System.out.println("Current time => " +date);

                    // The request time is the device's local time as yyyy-MM-dd'T'HH:mm:ss, with
                    // the locale fixed to English.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String outval = df.format(date);
                    String securitytocken= Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = wc.Mobile_GetEmployeeCurrentInfo( Session.getlogindata().get("FK_EmployeeId"),outval);

                    JSONObject jObj1 = new JSONObject(result);
                    Boolean success = Boolean.valueOf(jObj1.getBoolean("Success"));

                    if (success) {
                        JSONObject jObj2 = jObj1.getJSONObject("Data");
                        JSONArray getObject_arry = jObj2.getJSONArray("EmployeeSchedule");
                        // Each array entry is passed to Session.popupdata in turn. An empty array
                        // still leads to "Success", so the popup then shows whatever the session
                        // already holds.
                        for (int i = 0; i < getObject_arry.length(); i++) {
                            JSONObject jObj3 = getObject_arry.getJSONObject(i);

                            // Each value is prefixed with its string-resource label. The schedule
                            // also gets TimeVal on a new line.
                            String intime = getResources().getString(R.string.INTime) + jObj3.getString("InTimeValue");
                            String scheduletype =getResources().getString(R.string.ScheduleType) + jObj3.getString("ScheduleTypeValue");
                            String expectout = getResources().getString(R.string.ExpectedOut) + jObj3.getString("ExpectOutValue");
                            String OUTval = getResources().getString(R.string.OutTime)+ jObj3.getString("OutTimeValue");
                            String schedule =getResources().getString(R.string.Schedule)+ jObj3.getString("ScheduleValue") + "\n" + jObj3.getString("TimeVal");
                            Session.popupdata(intime, scheduletype, expectout, schedule,OUTval);


                        }
                        // A marker compared in onPostExecute. Any other text, whether the server's
                        // Message or the generic problem text, takes the failure branch.
                        result = "Success";

                    } else {
                        result = jObj1.getString("Message");
                        // Kept in errorlogfile so onPostExecute can send it to starterrorlog.
                        Session.errorlogfile = result;
                    }
                } catch (Exception e) {

                    Session.errorlogfile = Session.converterror(e);
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Session.errorlogfile = Session.converterror(e);
                result = "There was a problem processing your request";
            }

            return result;
        }


        @Override
        protected void onProgressUpdate(String... text) {
            mProgressHUD.setMessage(text[0]);
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;

            // Compares the task's own field, which holds the same value as the parameter. On
            // failure the user sees the generic toast, and the detailed text goes only to the
            // error log.
            if (this.result.equals("Success")) {
                showpopup();
            } else {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                new starterrorlog(getActivity()).execute(Session.errorlogfile,
                        "Employee Request Page");
            }
            super.onPostExecute(this.result);
        }

        /**
         * Cancels the task and dismisses its HUD.
         */
        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
            mProgressHUD.dismiss();

        }

    }



    /**
     * The locale is reapplied every time the fragment starts, so text shown afterwards follows the
     * session language.
     */
    @Override
    public void onStart() {
        super.onStart();
        setlocale();

    }
    /**
     * Compares the current configuration locale with the session's locale and calls
     * updateConfiguration only when they differ. API N and later read the first entry of
     * getLocales; older versions read the locale field.
     */
    public void setlocale(){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!configuration.getLocales().get(0).equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        } else {
            if (!configuration.locale.equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }


    /**
     * Code "0" becomes "en" and "1" becomes "ar". Any other code is used unchanged as the
     * language, so "fr" gives Locale("fr").
     */
    public Locale getLocale(Context mContext) {
        String code = Session.getLangDetails();
        switch (code){
            case "0":
                code = "en";
                break;
            case "1":
                code = "ar";
                break;
        }
        mContext = mContext.getApplicationContext();
        return new Locale(code);
    }
}
