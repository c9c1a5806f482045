/*
 * Shows the employees returned for the logged-in user in a searchable list, and opens a profile
 * screen for a tapped row. onCreateView wires the views, starts getreasonsarray to load the rows
 * in the background and shows a loading overlay that the task dismisses when it ends; the task
 * swaps the loaded rows into notimodel, the list the adapter was built on. The logout icon starts
 * showpopupsync, which fetches the employee's current schedule, stores it through SessionManager
 * and, on success, calls showpopup to show those stored values in a full-screen dialog. The locale
 * is reapplied from the saved language setting on every start and configuration change.
 */
package ae.welvonia.alnasr.profile;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCancelListener so the fragment itself can be handed to the loading overlay as its
 * cancel listener.
 */
public class EmployeeListFragment extends Fragment implements OnCancelListener {
    ArrayList prgmName;
    /**
     * Written by getreasonsarray on its worker thread with the raw service reply.
     */
    public String result;
    private CustomAdapternotiprofile adapter;
    ListView listView;
    Context context;
    EditText inputSearch;
    ImageView announcement;
    ImageView logoutbut;
    /**
     * The adapter keeps this exact list instance, so reloads change its contents instead of
     * assigning a new list.
     */
    private ArrayList<profilemodel> notimodel;
    ProgressHUD mProgressHUD;
    public SessionManager Session;
    Dialog dialog_change;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.employeeprofile, container, false);
        // Sets the default handler for every thread in the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this.getContext(),"Employee List Page"));
        Session = new SessionManager(getContext());
        RelativeLayout header= (RelativeLayout)view.findViewById(R.id.headerid);
        Session.setimage(getActivity(),header);
        notimodel = new ArrayList<>();
        Session = new SessionManager(getActivity());
        listView = (ListView) view.findViewById(R.id.listemployee);
        notimodel = new ArrayList<profilemodel>();
        inputSearch = (EditText) view.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, deleting one character gives before = 1 and count = 0, so the full
                // data is restored before the shorter text is filtered again.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    adapter.resetData();
                }

                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {}

        });

        logoutbut=(ImageView)view.findViewById(R.id.logoutImv);
        announcement=(ImageView)view.findViewById(R.id.announcementImv);
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new task object is created on each tap because an AsyncTask instance can be
                // executed only once.
                new showpopupsync().execute();

            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch reads the package code again; "01", "02" and "03" each open a
                // different activity, and any other value leaves the tap without effect.
                if(Session.getcompanydata().get("KEY_PKG_CODE").equals("01")) {
                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                    startActivity(intent);
                }
                else if(Session.getcompanydata().get("KEY_PKG_CODE").equals("02")) {
                    Intent intent = new Intent(getActivity(), selfservice.class);
                    intent.putExtra("type","self");
                    startActivity(intent);
                }
                else if(Session.getcompanydata().get("KEY_PKG_CODE").equals("03")) {
                    Intent intent = new Intent(getActivity(), ManagerServiceActivity.class);
                    startActivity(intent);
                }

            }
        });
        // The load starts before the overlay is shown, but its onPostExecute is posted to the main
        // thread, which is still inside this method, so mProgressHUD is assigned before the task
        // dismisses it.
        new getreasonsarray().execute("");
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);


        // The adapter starts on the empty notimodel; rows appear once getreasonsarray fills that
        // list and notifies it.
        adapter = new CustomAdapternotiprofile(getActivity(), R.layout.announceitem, notimodel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                // The tapped row's model is passed as a Parcelable under the key "profile", which
                // EmployeeProfileFragment reads from its arguments.
                profilemodel profiledata = (profilemodel) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("profile", profiledata);
                Fragment profilefrag = new EmployeeProfileFragment();
                profilefrag.setArguments(bundle);
                FragmentManager fragmentManager = EmployeeListFragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root_frame, profilefrag);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding the replacement to the back stack lets the back button return to this
                // list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }


        });
        return view;
    }
    /**
     * Builds the dialog purely from values held in SessionManager, so it shows what showpopupsync
     * stored just before calling it.
     */
    public void showpopup(){
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        // Together with setCanceledOnTouchOutside, the dialog closes on back press or on a touch
        // outside its content as well as through the exit icon.
        dialog_change.setCancelable(true);
        ImageView profileimage=(ImageView)dialog_change.findViewById(R.id.grid_item_iv);
        TextView name=(TextView) dialog_change.findViewById(R.id.employeename);
        TextView number=(TextView) dialog_change.findViewById(R.id.employeenum);
        TextView Intime=(TextView) dialog_change.findViewById(R.id.intime);
        TextView Schedule=(TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView Expectedout=(TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleType=(TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);
        name.setText(Session.getlogindata().get("Full_Name"));
        number.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        Intime.setText(Session.getpopupdata().get("InTimeValue")+"\n"+Session.getpopupdata().get("outval"));
        Schedule.setText(Session.getpopupdata().get("ScheduleValue"));
        Expectedout.setText(Session.getpopupdata().get("ExpectOutValue"));
        ScheduleType.setText(Session.getpopupdata().get("ScheduleTypeValue"));
        // The image shown comes from the company data's KEY_Cust_Log entry, held as Base64 text
        // and decoded to bytes and then to a bitmap.
        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        profileimage.setImageBitmap(decodedByte);
        ImageView cancelbutton=(ImageView)dialog_change.findViewById(R.id.add_personal_exit);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_change.cancel();

            }
        });
        dialog_change.show();
    }
    /**
     * Cancelling the overlay shown in onCreateView reaches this empty handler, so getreasonsarray
     * is not stopped from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
    @Override
    public void onStart() {
        super.onStart();
        // Applying the locale on every start means a language change saved elsewhere takes effect
        // when the user comes back to this screen.
        setlocale();
    }
    /**
     * Updates the resource configuration only when the current locale differs from the saved one,
     * avoiding needless updates on each start.
     */
    public void setlocale(){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a list of locales, so only the first one is
            // compared.
            if (!configuration.getLocales().get(0).equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        } else {
            // Before Android N the single legacy locale field is compared instead.
            if (!configuration.locale.equals(locale)) {
                // Configuration.setLocale exists only from API 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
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

    public Locale getLocale(Context context) {
        // "0" selects English, "1" Arabic; any other value is used as the language code itself
        String languageCode = Session.getLangDetails();
        switch (languageCode) {
            case "0":
                languageCode = "en";
                break;
            case "1":
                languageCode = "ar";
        }

        // For example a stored "1" becomes "ar" and yields an Arabic locale, while a stored "fr"
        // is used unchanged.
        Locale locale = new Locale(languageCode);

        return locale;
    }

    /**
     * Loads the logged-in employee's current schedule and opens the popup on success; it owns a
     * separate overlay whose cancellation also cancels this task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements
            OnCancelListener {
        public String result;
        String TokenNo;
        ProgressHUD mProgressHUD;
        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true,
                    this);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... senddata) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall webcall = new WebserviceCall(getContext());
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    // Locale.ENGLISH keeps the timestamp in Western digits even while the app runs
                    // under an Arabic locale.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(cal.getTime());
                    String TokenNo = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // The employee id comes from the login data, together with the current time in
                    // the pattern above.
                    result = webcall.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"),formattedDate);
                } catch (Exception e) {
                    // Network or setup failures return at once; onPostExecute treats every value
                    // other than "Success" the same way.
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {

                    JSONObject json_data = new JSONObject(result);
                    Boolean status = json_data.getBoolean("Success");
                    if (status) {
                        JSONObject users_data = json_data.getJSONObject("Data");
                        JSONArray users = users_data.getJSONArray("EmployeeSchedule");
                        // Each entry overwrites the stored popup values, so with several entries
                        // the last one is shown; with none, earlier stored values stay and the
                        // result is still "Success".
                        for (int k = 0; k < users.length(); k++) {
                            JSONObject userSchedulearray = users.getJSONObject(k);
                            String intemp = userSchedulearray.getString("InTimeValue");
                            // Every shown value is prefixed with its localized label from the
                            // string resources.
                            String Intime = getResources().getString(R.string.INTime) + intemp;
                            String ScheduleTypeValue = getResources()
                                    .getString(R.string.ScheduleType)
                                    + userSchedulearray
                                    .getString("ScheduleTypeValue");
                            String ExpectedOut = getResources().getString(
                                    R.string.ExpectedOut)
                                    + userSchedulearray
                                    .getString("ExpectOutValue");
                            String OutTime = getResources().getString(R.string.OutTime)
                                    + userSchedulearray
                                    .getString("OutTimeValue");
                            // The schedule value is followed by TimeVal on a second line.
                            String Schedie = getResources().getString(
                                    R.string.Schedule)
                                    + userSchedulearray.getString(
                                    "ScheduleValue")+"\n"
                                     + userSchedulearray.getString("TimeVal");
                            Session.popupdata(Intime, ScheduleTypeValue, ExpectedOut, Schedie,OutTime);
                        }
                        result = "Success";

                    } else {
                        //Display Error Message
                        result =json_data.getString("Message");
                    }
                } catch (JSONException e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }
                catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // The overlay is dismissed first so it never stays up, and the isAdded check stops the
            // resource lookups and dialog once the fragment has been detached.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            if (result.equals("Success")) {
                showpopup();
            }else {
                Toast.makeText(getContext(), getResources()
                        .getString(R.string.problem_process_request), Toast.LENGTH_LONG)
                        .show();
            }

            super.onPostExecute(result);
        }

        /**
         * Cancelling the overlay cancels the task with interruption; onPostExecute is then
         * skipped, so the overlay is dismissed here.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
            mProgressHUD.dismiss();
        }
    }
    /**
     * Loads the employees for the logged-in user, taking a search text as its single argument;
     * onCreateView passes an empty string.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements
            OnCancelListener {
        String TokenNo;
        String EmployeeTextval= "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... EmployeeTextval) {
            try {
                // The varargs parameter shadows the field, so the first argument is copied into
                // the field explicitly.
                this.EmployeeTextval = EmployeeTextval[0];

                try {
                    WebserviceCall webcall = new WebserviceCall(getActivity());
                    result = webcall.Mobile_GetEmployeeDetailsUnderManager(this.EmployeeTextval,Session.getlogindata().get("FK_EmployeeId"));
                    System.out.println("result dddddddddddddddddddddd ......."+result);
                } catch (Exception e) {
                    // A failed call returns null; onPostExecute only dismisses the overlay, so the
                    // list stays empty with no message.
                    result = null;
                    e.printStackTrace();
                    return result;
                }
                try {

                    JSONObject json_data = new JSONObject(result);
                    Boolean status = json_data.getBoolean("Success");
                    if (status) {

                        JSONObject users_data = json_data.getJSONObject("Data");
                        // Collected separately; the list that the adapter holds is replaced on
                        // the UI thread, so a reload does not duplicate rows.
                        final ArrayList<profilemodel> items = new ArrayList<profilemodel>();

                        JSONArray users = users_data.getJSONArray("EmployeeManagerLists");
                        for(int k=0; k<users.length(); k++){
                            JSONObject userannouncearray = users.getJSONObject(k);
                            profilemodel item= new profilemodel();
                            item.EmpManagerId=userannouncearray.getString("EmpManagerId");
                            item.EmployeeName=userannouncearray.getString("EmployeeName");
                            item.EmployeeArabicName=userannouncearray.getString("EmployeeArabicName");
                            item.FK_EmployeeId=userannouncearray.getString("FK_EmployeeId");
                            item.EmployeeNo=userannouncearray.getString("EmployeeNo");
                            item.FromDate=userannouncearray.getString("FromDate");
                            item.ToDate=userannouncearray.getString("ToDate");
                            items.add(item);
                        }

                        // doInBackground runs off the main thread, so the adapter's list is
                        // changed and notified on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notimodel.clear();
                                notimodel.addAll(items);
                                adapter.notifyDataSetChanged();

                            }
                        });

                    } else {
                        //Display Error Message
                        final String Message =json_data.getString("Message");
                        // A reply whose Success flag is false shows the server's own message.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), (CharSequence) Message, Toast.LENGTH_LONG)
                                        .show();

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing error, such as a missing key, shows the generic problem message
                    // instead.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getResources()
                                    .getString(R.string.problem_process_request), Toast.LENGTH_LONG)
                                    .show();

                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(String result) {

            // This closes the fragment's overlay created in onCreateView, not one owned by the
            // task.
            mProgressHUD.dismiss();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling with interruption means onPostExecute is not called for this run.
            cancel(true);

        }
    }
}
