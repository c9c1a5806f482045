/*
 * Shows one employee's profile and, on request, a popup with the logged-in user's current
 * schedule. onCreateView binds the views, shows the fragment's loading HUD and starts
 * getreasonsarray, which fetches details for the employee in the "profile" argument and fills
 * paired label and value TextViews. Tapping the logoutImv icon runs showpopupsync, which fetches
 * the logged-in employee's current schedule, hands the formatted lines to Session.popupdata, and
 * then calls showpopup to read them back from Session into a full-screen dialog. The fragment's
 * mProgressHUD and result fields are shared with getreasonsarray. onStart and
 * onConfigurationChanged reapply the locale chosen by the session's language setting.
 */
package ae.welvonia.alnasr.profile;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the cancel listener for the HUD created in onCreateView, so cancelling that HUD reaches
 * the empty onCancel below and not the running task.
 */
public class EmployeeProfileFragment extends Fragment implements DialogInterface.OnCancelListener {

    View rootView;
    /**
     * Written by getreasonsarray.doInBackground, which has no result field of its own, and then
     * passed to its onPostExecute; showpopupsync declares its own result that hides this one.
     */
    public String result;
    public SessionManager Session;
    Context context;
    /**
     * Set from the "profile" Parcelable argument; getreasonsarray reads its FK_EmployeeId to
     * choose whose details to load, so it must be set before that task runs.
     */
    profilemodel model;
    private ArrayList<profilemodel> notimodel;
    private CustomAdapternotiprofile adapter;
    ArrayList prgmName;
    /**
     * Holds the popup built by showpopup so the exit button's listener can cancel it.
     */
    Dialog dialog_change;
    ImageView logoutbut,announcement;
    /**
     * Shown in onCreateView and dismissed only by getreasonsarray.onPostExecute; showpopupsync
     * uses its own HUD instead.
     */
    ProgressHUD mProgressHUD;
    EditText inputSearch;
    ListView lv;



    CircleImageView profileimage;
    /**
     * Fields come in pairs: each "txt" view gets a localized label from string resources and the
     * matching "val" view gets the JSON field of the same name, both set in
     * getreasonsarray.onPostExecute.
     */
    private TextView profilename, professionname,EmployeeIdtxt,
            EmployeeIdval,
            EmployeeNotxt,
            EmployeeNoval,
            EmployeeNametxt,
            EmployeeNameval,
            EmployeeArabicNametxt,
            EmployeeArabicNameval,
            EmpImageURLtxt,
            EmpImageURLval,
            EmployeeCardNotxt,
            EmployeeCardNoval,
            PayRollNumbertxt,
            PayRollNumberval,
            CompanyNametxt,
            CompanyNameval,
            CompanyArabicNametxt,
            CompanyArabicNameval,
            EntityNametxt,
            EntityNameval,
            EntityArabicNametxt,
            EntityArabicNameval,
            GradeNametxt,
            GradeNameval,
            GradeArabicNametxt,
            GradeArabicNameval,
            WorkLocationNametxt,
            WorkLocationNameval,
            WorkLocationArabicNametxt,
            WorkLocationArabicNameval,
            DesignationNametxt,
            DesignationNameval,
            DesignationArabicNametxt,
            DesignationArabicNameval,
            Gendertxt,
            Genderval,
            DOBtxt,
            DOBval,
            Emailtxt,
            Emailval,
            MobileNotxt,
            MobileNoval,
            NationalityNametxt,
            NationalityNameval,
            NationalityArabicNametxt,
            NationalityArabicNameval,
            ReligionNametxt,
            ReligionNameval,
            ReligionArabicNametxt,
            ReligionArabicNameval,
            MatitalStatusNametxt,
            MatitalStatusNameval,
            MaritalStatusArabicNametxt,
            MaritalStatusArabicNameval,
            JoinDatetxt,
            JoinDateval,
            intime,
            intimeval,
            outtime,
            outtimeval;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first because every findViewById call below and the task
        // started at the end depend on rootView.
        rootView = inflater.inflate(R.layout.profile, container, false);
        // Replaces the process-wide default handler for uncaught exceptions each time this view is
        // created, not only for this fragment.
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionHandler(getContext(), "Employee List Page"));
        Session = new SessionManager(getContext());
        RelativeLayout relative = (RelativeLayout) rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(), relative);
        // The HUD is shown before the fetch starts so it covers the whole load; dismissing it is
        // left to getreasonsarray.onPostExecute.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);

        profilename = (TextView) rootView.findViewById(R.id.profilename);
        professionname = (TextView) rootView.findViewById(R.id.professionname);
        EmployeeIdtxt= (TextView) rootView.findViewById(R.id.EmployeeIdtxt);
        EmployeeIdval= (TextView) rootView.findViewById(R.id.EmployeeIdval);
       EmployeeNotxt= (TextView) rootView.findViewById(R.id.EmployeeNotxt);
       EmployeeNoval= (TextView) rootView.findViewById(R.id.EmployeeNoval);
       EmployeeNametxt= (TextView) rootView.findViewById(R.id.EmployeeNametxt);
       EmployeeNameval= (TextView) rootView.findViewById(R.id.EmployeeNameval);
       EmployeeArabicNametxt= (TextView) rootView.findViewById(R.id.EmployeeArabicNametxt);
       EmployeeArabicNameval= (TextView) rootView.findViewById(R.id.EmployeeArabicNameval);
       EmpImageURLtxt= (TextView) rootView.findViewById(R.id.EmpImageURLtxt);
       EmpImageURLval= (TextView) rootView.findViewById(R.id.EmpImageURLval);
       EmployeeCardNotxt= (TextView) rootView.findViewById(R.id.EmployeeCardNotxt);
       EmployeeCardNoval= (TextView) rootView.findViewById(R.id.EmployeeCardNoval);
       PayRollNumbertxt= (TextView) rootView.findViewById(R.id.PayRollNumbertxt);
       PayRollNumberval= (TextView) rootView.findViewById(R.id.PayRollNumberval);
       CompanyNametxt= (TextView) rootView.findViewById(R.id.CompanyNametxt);
       CompanyNameval= (TextView) rootView.findViewById(R.id.CompanyNameval);
       CompanyArabicNametxt= (TextView) rootView.findViewById(R.id.CompanyArabicNametxt);
       CompanyArabicNameval= (TextView) rootView.findViewById(R.id.CompanyArabicNameval);
       EntityNametxt= (TextView) rootView.findViewById(R.id.EntityNametxt);
       EntityNameval= (TextView) rootView.findViewById(R.id.EntityNameval);
       EntityArabicNametxt= (TextView) rootView.findViewById(R.id.EntityArabicNametxt);
       EntityArabicNameval= (TextView) rootView.findViewById(R.id.EntityArabicNameval);
       GradeNametxt= (TextView) rootView.findViewById(R.id.GradeNametxt);
       GradeNameval= (TextView) rootView.findViewById(R.id.GradeNameval);
       GradeArabicNametxt= (TextView) rootView.findViewById(R.id.GradeArabicNametxt);
       GradeArabicNameval= (TextView) rootView.findViewById(R.id.GradeArabicNameval);
       WorkLocationNametxt= (TextView) rootView.findViewById(R.id.WorkLocationNametxt);
       WorkLocationNameval= (TextView) rootView.findViewById(R.id.WorkLocationNameval);
       WorkLocationArabicNametxt= (TextView) rootView.findViewById(R.id.WorkLocationArabicNametxt);
       WorkLocationArabicNameval= (TextView) rootView.findViewById(R.id.WorkLocationArabicNameval);
       DesignationNametxt= (TextView) rootView.findViewById(R.id.DesignationNametxt);
       DesignationNameval= (TextView) rootView.findViewById(R.id.DesignationNameval);
       DesignationArabicNametxt= (TextView) rootView.findViewById(R.id.DesignationArabicNametxt);
       DesignationArabicNameval= (TextView) rootView.findViewById(R.id.DesignationArabicNameval);
       Gendertxt= (TextView) rootView.findViewById(R.id.Gendertxt);
       Genderval= (TextView) rootView.findViewById(R.id.Genderval);
       DOBtxt= (TextView) rootView.findViewById(R.id.DOBtxt);
       DOBval= (TextView) rootView.findViewById(R.id.DOBval);
       Emailtxt= (TextView) rootView.findViewById(R.id.Emailtxt);
       Emailval= (TextView) rootView.findViewById(R.id.Emailval);
       MobileNotxt= (TextView) rootView.findViewById(R.id.MobileNotxt);
       MobileNoval= (TextView) rootView.findViewById(R.id.MobileNoval);
       NationalityNametxt= (TextView) rootView.findViewById(R.id.NationalityNametxt);
       NationalityNameval= (TextView) rootView.findViewById(R.id.NationalityNameval);
       NationalityArabicNametxt= (TextView) rootView.findViewById(R.id.NationalityArabicNametxt);
       NationalityArabicNameval= (TextView) rootView.findViewById(R.id.NationalityArabicNameval);
       ReligionNametxt= (TextView) rootView.findViewById(R.id.ReligionNametxt);
       ReligionNameval= (TextView) rootView.findViewById(R.id.ReligionNameval);
       ReligionArabicNametxt= (TextView) rootView.findViewById(R.id.ReligionArabicNametxt);
       ReligionArabicNameval= (TextView) rootView.findViewById(R.id.ReligionArabicNameval);
       MatitalStatusNametxt= (TextView) rootView.findViewById(R.id.MatitalStatusNametxt);
       MatitalStatusNameval= (TextView) rootView.findViewById(R.id.MatitalStatusNameval);
       MaritalStatusArabicNametxt= (TextView) rootView.findViewById(R.id.MaritalStatusArabicNametxt);
       MaritalStatusArabicNameval= (TextView) rootView.findViewById(R.id.MaritalStatusArabicNameval);
       JoinDatetxt= (TextView) rootView.findViewById(R.id.JoinDatetxt);
       JoinDateval= (TextView) rootView.findViewById(R.id.JoinDateval);
        intime= (TextView) rootView.findViewById(R.id.intime);
        intimeval= (TextView) rootView.findViewById(R.id.intimeval);
        outtime= (TextView) rootView.findViewById(R.id.outtime);
        outtimeval= (TextView) rootView.findViewById(R.id.outtimeval);
        profileimage = (CircleImageView) rootView.findViewById(R.id.profileimage);

        // Without arguments, model stays null; the details request then throws inside
        // doInBackground, the catch there sets result to null, and the parse in onPostExecute
        // fails and shows the generic error toast.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getParcelable("profile");
          }

        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement= (ImageView) rootView.findViewById(R.id.announcementImv);
        // Despite the view's id, a tap fetches the current schedule and opens the schedule popup
        // through showpopupsync; a new task is created per tap because an AsyncTask can execute
        // only once.
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showpopupsync().execute();
            }
        });
        // Replaces the content of root_frame with the employee list; addToBackStack(null) lets the
        // back button return to this profile.
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EmployeeListFragment ldf = new EmployeeListFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.root_frame, ldf);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        // The empty string only fills args[0], which is saved in EmployeeTextval; the request
        // itself is chosen by model alone.
        new getreasonsarray().execute("");


        return rootView;
    }

    /**
     * Builds a full-screen translucent dialog from values Session holds; it reads nothing from the
     * network, so it must run after showpopupsync has passed fresh data to Session.popupdata, or
     * it shows whatever Session last held.
     */
    public void showpopup() {

        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Both a tap outside the content and the back key close the popup, in addition to the exit
        // image below.
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView gridimage = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView employeename = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleTypeValue = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        employeename.setText(Session.getlogindata().get("Full_Name"));
        // The localized label is joined directly to the "UserType" value from the login data, with
        // no separator added here.
        employeenum.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        // Puts the in-time and out-time lines one above the other; each already carries its label
        // prefix from showpopupsync.
        intime.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));
        ScheduleValue.setText(Session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(Session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypeValue.setText(Session.getpopupdata().get("ScheduleTypeValue"));


        // The company logo is kept in company data as Base64 text; it is decoded to raw bytes and
        // Glide loads those bytes as a bitmap.
        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);

        Glide.with(this)
                .asBitmap()
                .load(decodedString)

                .into(gridimage);

        // Cancelling (rather than dismissing) the dialog also notifies any cancel listener set on
        // it.
        ImageView exit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });

        dialog_change.show();
    }


    /**
     * Fetches the logged-in employee's current schedule, saves it into Session and opens the
     * popup; it keeps its own HUD and result, separate from the fragment's fields.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        ProgressHUD mProgressHUD;
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // The task is the HUD's cancel listener, so cancelling the HUD stops this task through
            // onCancel below.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @SuppressWarnings("NullArgumentToVariableArgMethod")
        @Override
        protected String doInBackground(final String... args) {

            try {


                // Runs onProgressUpdate on the UI thread, which sets this text on the HUD.
                publishProgress("Loading");

                try {
                    WebserviceCall wsr = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // Sends the device's current local time with no zone; Locale.ENGLISH keeps the
                    // digits ASCII even when the device language is Arabic.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(c.getTime());

                    TokenNo = Session.getcompanydata().get("KEY_SECURITY_TOKEN");

                    // Keyed on the logged-in employee from the login data, not on the profile
                    // shown in this fragment.
                    result = wsr.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"),formattedDate);


                } catch (Exception e) {
                    // The returned text doubles as a marker that onPostExecute compares against,
                    // so any change to it must be made in both places.
                    result = "There was a problem processing your request";

                    e.printStackTrace();
                    return result;
                }

                try {
                    JSONObject myObject = new JSONObject(result);
                    boolean success = myObject.getBoolean("Success");
                    // The Boolean is unboxed, so this is the same as testing success == true.
                    if (success == Boolean.valueOf(true)) {
                        JSONObject data = myObject.getJSONObject("Data");
                        JSONArray json = data.getJSONArray("EmployeeSchedule");



                        // Session.popupdata is called once per schedule entry; if the array is
                        // empty it is never called, but result still becomes "Success" and the
                        // popup shows earlier stored values.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject c = json.getJSONObject(i);

                            // Each value gets its localized label prefix here, on the background
                            // thread, so showpopup can display the strings as they are.
                            String InTimeValue = getResources().getString(R.string.INTime) +c.getString("InTimeValue");
                            String ScheduleTypeValue=getResources().getString(R.string.ScheduleType) +c.getString("ScheduleTypeValue");
                            String ExpectOutValue= getResources().getString(R.string.ExpectedOut) +c.getString("ExpectOutValue");
                            String outtime =  getResources().getString(R.string.OutTime)+c.getString("OutTimeValue");
                            // The schedule line and its TimeVal are split onto two lines inside
                            // one string.
                            String ScheduleValue= getResources().getString(R.string.Schedule)+c.getString("ScheduleValue")+"\n"+c.getString("TimeVal");
                             Session.popupdata(InTimeValue, ScheduleTypeValue, ExpectOutValue,ScheduleValue,outtime);

                        }

                        result = "Success";


                    } else {

                        // The server's own message is returned and later shown as a toast.
                        result = myObject.getString("Message");


                    }
                } catch (JSONException e) {
                    // A missing key or wrong type in the reply lands here and gives the same
                    // generic text as a network failure.
                    result = "There was a problem processing your request";

                    e.printStackTrace();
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
        protected void onProgressUpdate(String... progress) {
            // Only one value is ever published, so progress[0] is the whole update.
            mProgressHUD.setMessage(progress[0]);

            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(final String result) {
// The HUD is dismissed before the isAdded check so it closes even when the fragment has been
// detached meanwhile.
mProgressHUD.dismiss();
            // getContext and the popup need an attached fragment; a detached one would have no
            // context to show them in.
            if (!isAdded()) return;
            // "Success" opens the popup; the generic error text and a server message both end in
            // the same long toast.
            if (result.equals("Success")) {
                showpopup();

            } else if(result.equals("There was a problem processing your request")) {

                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();

            }else {

                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();

            }

            super.onPostExecute(result);
        }


        /**
         * cancel(true) interrupts the background work; a cancelled AsyncTask calls onCancelled
         * instead of onPostExecute, which is why the HUD is dismissed here.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }


    }


    /**
     * Loads the details of the employee in model and fills the profile header, photo and
     * label/value pairs; it reports through the fragment's result and mProgressHUD fields.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        String EmployeeTextval = "";


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... args) {


            try {

                // With no arguments this throws ArrayIndexOutOfBoundsException, which the outer
                // catch swallows, leaving the fragment's result as it was before.
                EmployeeTextval = args[0];

                try {
                    WebserviceCall wsr = new WebserviceCall(getActivity());

                    // Any failure, including a null model, sets result to null, so onPostExecute's
                    // parse fails and shows the generic toast.
                    result = wsr.Mobile_GetEmployeeDetails(model.FK_EmployeeId);

                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the fragment field, so the reply also stays in result after the task ends.
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            super.onProgressUpdate(progress);
        }

        // onPostExecute displays the results of the AsyncTask.
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            // Dismisses the HUD that onCreateView showed; this task never shows one itself.
            mProgressHUD.dismiss();
            // Stops before touching views or resources when the fragment is no longer attached.
            if (!isAdded()) return;
          System.out.println("result Mobile_GetEmployeeDetails ......."+result);
           try {
                JSONObject myObject = new JSONObject(result);

                boolean success = myObject.getBoolean("Success");

                // Any other success value, or a missing key, is handled by the else branch or the
                // outer catch.
                if (success == Boolean.valueOf(true)) {



                    JSONObject data = myObject.getJSONObject("Data");
                    JSONArray json = data.getJSONArray("EmployeeDetails");

                    // Every entry writes the same views, so with several entries the last one
                    // wins; with an empty array the views keep their layout defaults.
                    for (int i = 0; i < json.length(); i++) {
                     JSONObject   c = json.getJSONObject(i);
                        // A missing key stops the remaining setText calls for this entry only;
                        // fields already set stay set and the loop moves on.
                        try {

                            // Loads the photo from the URL in the reply; on a failed load Glide
                            // shows the white profile drawable.
                            Glide.with(getContext()).load(c.getString("EmpImageURL"))
                                    .fitCenter().error(R.drawable.ic_profile_white)
                                    .into(profileimage);
                            profilename.setText(c.getString("EmployeeName"));
                            professionname.setText(c.getString("DesignationName"));

                            // Each label is set from resources here, not in the layout, so it
                            // follows the locale set by setlocale.
                            EmployeeIdtxt.setText( getResources().getString(R.string.EmployeeId));
                            EmployeeIdval.setText(c.getString("EmployeeId"));
                             EmployeeNotxt.setText( getResources().getString(R.string.EmployeeNumber));
                             EmployeeNoval.setText(c.getString("EmployeeNo"));
                            EmployeeNametxt.setText( getResources().getString(R.string.EmployeeName));
                            EmployeeNameval.setText(c.getString("EmployeeName"));
                            EmployeeArabicNametxt.setText( getResources().getString(R.string.EmployeeArabicName));
                            EmployeeArabicNameval.setText(c.getString("EmployeeArabicName"));
                            EmpImageURLtxt.setText(getResources().getString(R.string.EmployeeImageURL));
                            EmpImageURLval.setText(c.getString("EmpImageURL"));
                            EmployeeCardNotxt.setText( getResources().getString(R.string.EmployeeCardNumber));
                            EmployeeCardNoval.setText(c.getString("EmployeeCardNo"));
                            PayRollNumbertxt.setText( getResources().getString(R.string.PayrollNumber));
                            PayRollNumberval.setText(c.getString("PayRollNumber"));
                            CompanyNametxt.setText( getResources().getString(R.string.CompanyName));
                            CompanyNameval.setText(c.getString("CompanyName"));
                            CompanyArabicNametxt.setText( getResources().getString(R.string.CompanyArabicName));
                            CompanyArabicNameval.setText(c.getString("CompanyArabicName"));
                            EntityNametxt.setText( getResources().getString(R.string.EntityName));
                            EntityNameval.setText(c.getString("EntityName"));
                            EntityArabicNametxt.setText( getResources().getString(R.string.EntityArabicName));
                            EntityArabicNameval.setText(c.getString("EntityArabicName"));
                            GradeNametxt.setText( getResources().getString(R.string.GradeName));
                            GradeNameval.setText(c.getString("GradeName"));
                            GradeArabicNametxt.setText( getResources().getString(R.string.GradeArabicName));
                            GradeArabicNameval.setText(c.getString("GradeArabicName"));
                            WorkLocationNametxt.setText( getResources().getString(R.string.WorkLocationName));
                            WorkLocationNameval.setText(c.getString("WorkLocationName"));
                            WorkLocationArabicNametxt.setText( getResources().getString(R.string.WorkLocationArabicName));
                            WorkLocationArabicNameval.setText(c.getString("WorkLocationArabicName"));
                            DesignationNametxt.setText( getResources().getString(R.string.DesignationName));
                            DesignationNameval.setText(c.getString("DesignationName"));
                            DesignationArabicNametxt.setText( getResources().getString(R.string.DesignationArabicName));
                            DesignationArabicNameval.setText(c.getString("DesignationArabicName"));
                            Gendertxt.setText( getResources().getString(R.string.Gender));
                            Genderval.setText(c.getString("Gender"));
                            DOBtxt.setText( getResources().getString(R.string.DateOfBirth));
                            DOBval.setText(c.getString("DOB"));
                            Emailtxt.setText( getResources().getString(R.string.Email));
                            Emailval.setText(c.getString("Email"));
                            MobileNotxt.setText( getResources().getString(R.string.MobileNumber));
                            MobileNoval.setText(c.getString("MobileNo"));
                            NationalityNametxt.setText( getResources().getString(R.string.NationalityName));
                            NationalityNameval.setText(c.getString("NationalityName"));
                            NationalityArabicNametxt.setText( getResources().getString(R.string.NationalityArabicName));
                            NationalityArabicNameval.setText(c.getString("NationalityArabicName"));
                            ReligionNametxt.setText( getResources().getString(R.string.ReligionName));
                            ReligionNameval.setText(c.getString("ReligionName"));
                            ReligionArabicNametxt.setText( getResources().getString(R.string.ReligionArabicName));
                            ReligionArabicNameval.setText(c.getString("ReligionArabicName"));
                            MatitalStatusNametxt.setText( getResources().getString(R.string.MatitalStatusName));
                            MatitalStatusNameval.setText(c.getString("MatitalStatusName"));
                            MaritalStatusArabicNametxt.setText( getResources().getString(R.string.MaritalStatusArabicName));
                            MaritalStatusArabicNameval.setText(c.getString("MaritalStatusArabicName"));
                            JoinDatetxt.setText( getResources().getString(R.string.JoinDate));
                            JoinDateval.setText(c.getString("JoinDate"));
                            // The in and out labels use the lower-case string resources, not the
                            // prefixed INTime and OutTime strings used in the popup.
                            outtime.setText(getResources().getString(R.string.outtime));
                            outtimeval.setText(c.getString("OutTimeValue"));
                            intime.setText(getResources().getString(R.string.intime));
                            intimeval.setText(c.getString("InTimeValue"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }
                } else {
                    // The server's message is shown on the UI thread through runOnUiThread.
                    final String Message = myObject.getString("Message");
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The null check avoids calling runOnUiThread when the fragment has lost its
                // activity; the earlier isAdded check covers this case only at entry.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(getActivity(), "There was a problem processing your request", Toast.LENGTH_LONG).show();
                    }
                });

                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Stops the background request if it is still running; the HUD from onCreateView
            // reports its own cancel to the fragment, not here.
            this.cancel(true);

        }


    }


    /**
     * Left empty, so cancelling the loading HUD only closes it; getreasonsarray keeps running and
     * its onPostExecute still fills the views.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
    @Override
    public void onStart() {

        super.onStart();
        // Runs each time the fragment becomes visible, so a language changed elsewhere is picked
        // up on return.
        setlocale();
    }
    /**
     * Applies the session's language to the app Resources only when the current primary locale
     * differs, avoiding needless updateConfiguration calls; for example, with preference "1" and
     * an English configuration, the configuration is switched to Arabic and pushed to the
     * resources.
     */
    public void setlocale(){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale newLocale = getLocale(getContext());
        // From API 24 the primary locale comes from the LocaleList; older versions read the single
        // locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24
            if (!conf.getLocales().get(0).equals(newLocale)) {
                conf.setLocale(newLocale);
                res.updateConfiguration(conf, null);
            }
        } else {
            if (!conf.locale.equals(newLocale)) {
                // setLocale exists only from API 17, so on older devices updateConfiguration is
                // called with the configuration unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(newLocale);
                }
                res.updateConfiguration(conf, null);
            }
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    /**
     * Maps the stored preference to a language code: "1" gives Arabic, "0" gives English, and any
     * other text, such as "fr", is used directly as the code; the preference must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public Locale getLocale(Context context) {
        String langpref = Session.getLangDetails();
        String lang;
        switch (langpref){
            case "1":
                lang = "ar";
                break;
            case "0":
                lang = "en";
                break;
            default:
                // any other stored value is used as the language code itself
                lang = langpref;
        }
        return new Locale(lang);
    }
}
