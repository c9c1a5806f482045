/*
 * Lets the signed-in employee change their password and, from the header, view their current
 * schedule or open the settings page. The change button runs savedata, which validates the three
 * fields and then starts TimeConsumingTask; that task sends the old and new passwords, keeps the
 * server's Success flag and Message in fields, and its onPostExecute either sends the user to the
 * login screen or shows the message. The logout icon starts showpopupsync, which fetches the
 * employee's current info, passes each schedule entry to Session.popupdata and, on success, opens
 * the showpopup dialog. setlocale reapplies the language stored in the session on every start and
 * configuration change.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button click through onClick; the two header icons use lambdas set in
 * onViewCreated.
 */
public class ChangePassswordFragment extends Fragment implements View.OnClickListener {
    ImageView  announcement;
    private ImageView alerticon, logout;

    private Spinner permissiontype;

    Button changepassbut;
    ImageView logoutbut;
    public SessionManager Session;
    private ConstraintLayout formid;
    private RelativeLayout headerid;
    private TextView remarkstxt, summpage;

    private EditText oldpassword,newpassword,confirmpassword;
    private String oldpasswordval, newpasswordval,confirmpasswordval;
    /**
     * Reply text of the password change: TimeConsumingTask writes the server Message or an error
     * text here and its onPostExecute shows it.
     */
    String result = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces the process-wide default handler, so an uncaught exception on any thread is
        // reported by ExceptionHandler under this page's name.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "change password  Page"));
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the container.
        View root = inflater.inflate(R.layout.changepass, null);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Session class instance
        Session = new SessionManager(getContext());
        alerticon = (ImageView) view.findViewById(R.id.announcementImv);
        logout    = (ImageView) view.findViewById(R.id.logoutImv);
        oldpassword = (EditText) view.findViewById(R.id.oldpassword);
        newpassword = (EditText) view.findViewById(R.id.newpassword);
        confirmpassword = (EditText) view.findViewById(R.id.confirmpassword);
        changepassbut = (Button) view.findViewById(R.id.changepassbut);

        // The logout icon does not sign out; it fetches the current schedule and shows it in a
        // popup.
        logout.setOnClickListener(v -> {
            new showpopupsync().execute();
        });

        alerticon.setOnClickListener( v -> {
            Fragment fragment = new InitPageSettingsFragment();
            // The context is cast to AppCompatActivity, so the host must be one; the settings page
            // replaces whatever is in root_frame1 and is added to the back stack, so Back returns
            // here.
            FragmentManager fm = ((AppCompatActivity)getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.root_frame1, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });





        // Only this button routes through onClick, whose switch handles no other id.
        changepassbut.setOnClickListener(this);

    }


    /**
     * Copies the three fields into the string fields the task sends, then starts TimeConsumingTask
     * only when all are non-empty and the new password equals the confirmation. Example: old "a",
     * new "b", confirm "c" gives the passwordnotmatching toast and no request.
     */
    private void savedata() {
        // Getting user inputted data and storing to strings
        oldpasswordval = oldpassword.getText().toString();
        newpasswordval = newpassword.getText().toString();
        confirmpasswordval = confirmpassword.getText().toString();


        // Validations if any of fields are empty or not
        if (oldpasswordval.length() > 0 && newpasswordval.length() > 0 && confirmpasswordval.length() > 0 ) {
            // The comparison is exact and case-sensitive, and nothing is trimmed, so a field
            // holding one space counts as filled.
            if (newpasswordval.equals(confirmpasswordval)) {
                new TimeConsumingTask().execute();
            }
            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.passwordnotmatching), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.allfields), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.changepassbut:
                savedata();

                break;

        }
    }

    Dialog dialog;
    String remarks;
    /**
     * Written on the worker thread and read in onPostExecute. Each request resets it to false
     * before sending, so a failed request reads as unsuccessful.
     */
    Boolean Success;


    /**
     * Sends the password change; the value it returns is TokenNo, which is never assigned, so the
     * outcome travels through the fragment fields Success and result instead.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        String TokenNo;

        // before execute doInBackground() method
        @Override
        protected void onPreExecute() {
            // The task itself is the HUD's cancel listener, so cancelling the HUD reaches onCancel
            // below.
            mProgressHUD= ProgressHUD.show(getContext(), "Connecting", true, true, this);

            super.onPreExecute();
        }

        // execute in background for we do not update the UI, do not move to main thread
        @Override
        protected String doInBackground(String... params) {

            try {
                Success = false;
                // update message in progress dialog
                publishProgress("Loading");
                WebserviceCall jParser = new WebserviceCall(getContext());
                String securityToken = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                // The passwords were captured by savedata on the main thread before execute, so
                // later edits to the fields do not affect this request.
                result = jParser.Mobile_ChangePassword(oldpasswordval, newpasswordval);
                System.out.println(" result   ---->>>"+result);

                JSONObject myason_RESPONSE_DATA = new JSONObject(result);

                // A missing or non-boolean Success key throws into the catch below.
                Success=myason_RESPONSE_DATA.getBoolean("Success");

                    // Whether the change succeeded or not, the server's Message becomes the text
                    // shown to the user.
                    result=myason_RESPONSE_DATA.getString("Message");

            } catch (Exception e) {
                // Success keeps the value set during this request, so onPostExecute's branch
                // reflects this request only.
                result="Error in Processing your request";
                e.printStackTrace();
            }
            return TokenNo;
        }

        // On progresUpdate() method
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread for the publishProgress call, replacing the HUD's Connecting
            // text with Loading.
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        // onPostExceute() method, display result after doInBackground() done

        @Override
        protected void onPostExecute(String newresult) {


            // The HUD is closed before the isAdded check so it disappears even if the fragment was
            // detached meanwhile.
            mProgressHUD.dismiss();
            // A detached fragment has no context for toasts or for starting an activity, so
            // nothing more is done.
            if (!isAdded()) return;

            try {

                // Success is auto-unboxed here; doInBackground assigns false before anything that
                // can throw, so it is not null at this point.
                if (Success) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();

                    // After a successful change the user is sent to the login screen; CLEAR_TOP
                    // drops activities above an existing instance of it.
                    Intent intent = new Intent(getContext(), LoginSTSActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);



                }
                else {
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();


                }
            } catch (Exception e)

            {
                // Any exception while showing the outcome falls back to the servicenotenable
                // message.
                Toast.makeText(getContext(), getResources().getString(R.string.servicenotenable), Toast.LENGTH_LONG).show();

            }

            super.onPostExecute(result);

        }

        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);         // cancel the current task
            mProgressHUD.dismiss();   // when progressDialog cancelled, dismiss it.

        }
    }

    /**
     * Builds a full-screen translucent dialog with the employee's name, a label plus the UserType
     * value from the login data, the schedule texts read from Session.getpopupdata and the company
     * logo. showpopupsync calls it only after passing the fetched schedule to Session.popupdata.
     */
    public void showpopup()
    {
        dialog =new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Touching outside or pressing Back closes the dialog, as does the exit icon below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup);
        dialog.setTitle("");
        dialog.setCancelable(true);

        ImageView img = (ImageView) dialog.findViewById(R.id.grid_item_iv);
        TextView employeename = (TextView) dialog.findViewById(R.id.employeename);
        TextView  employeenum = (TextView) dialog.findViewById(R.id.employeenum);
        TextView   intime = (TextView) dialog.findViewById(R.id.intime);
        TextView     scheduleval = (TextView) dialog.findViewById(R.id.ScheduleValue);
        TextView     exoutval = (TextView) dialog.findViewById(R.id.ExpectOutValue);
        TextView     scheduletypeval = (TextView) dialog.findViewById(R.id.ScheduleTypeValue);
        employeename.setText(Session.getlogindata().get("Full_Name"));
        employeenum.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        // The in-time and out-time values share one TextView, separated by a line break.
        intime.setText(Session.getpopupdata().get("InTimeValue")+ "\n" + Session.getpopupdata().get("outval"));
        scheduleval.setText(Session.getpopupdata().get("ScheduleValue"));
        exoutval.setText(Session.getpopupdata().get("ExpectOutValue"));
        scheduletypeval.setText(Session.getpopupdata().get("ScheduleTypeValue"));

        // The company logo is kept in the session as Base64 text; the decoded bytes go to Glide,
        // which turns them into a bitmap off the main thread.
        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this)
                .asBitmap()
                .load(decodedString)
                .into(img);

        ImageView iv_add_personal_exit = (ImageView) dialog.findViewById(R.id.add_personal_exit);
        iv_add_personal_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on each start so the resources match the stored language whenever the page
        // becomes visible.
        setlocale();
    }

    /**
     * Updates the shared Resources configuration only when its current locale differs from
     * getLocale's result, so repeated calls change nothing.
     */
    public void setlocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(getContext());
        // From API 24 the configuration holds a locale list; only its first entry is compared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale currentonfigLocale = configuration.getLocales().get(0);
            if (!currentonfigLocale.equals(locale)) {
                configuration.setLocale(locale);
                // A null DisplayMetrics argument leaves the current display metrics in place.
                resources.updateConfiguration(configuration, null);
            }
        }
        else {
            Locale currentconfigLocale = configuration.locale;
            if (!currentconfigLocale.equals(locale)) {
                // Below API 17 setLocale does not exist, so the configuration is passed to
                // updateConfiguration unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                }
                resources.updateConfiguration(configuration, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after every configuration change so the stored language is applied again over the
        // new configuration.
        setlocale();
    }

    /**
     * Maps the session's language code: "1" becomes Locale("ar") and "0" becomes Locale("en"). A
     * null stored value makes the string switch throw NullPointerException.
     */
    public Locale getLocale(Context context) {
        // any other stored value is used as the language code itself
        String lang = Session.getLangDetails();

        switch (lang) {
            case "1":
                lang = "ar";
                break;

            case "0":
                lang = "en";
                break;

        }

        return new Locale(lang);
    }

    /**
     * Fetches the employee's current schedule for the logout icon and opens showpopup when it
     * succeeds.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        String TokenNo;
        /**
         * Hides the fragment's result field, so the password-change text is untouched;
         * onPostExecute reads this field, not its parameter.
         */
        public String result;

        // before execute doInBackground() method
        @Override
        protected void onPreExecute() {
            // The task is the HUD's cancel listener, so cancelling the HUD cancels the request.
            mProgressHUD= ProgressHUD.show(getContext(), "Loading", true, true, this);

            super.onPreExecute();
        }

        // execute in background for we do not update the UI, do not move to main thread
        @Override
        protected String doInBackground(String... params) {

            try {
                // update message in progress dialog

                publishProgress("Loading");

                try {
                    WebserviceCall jParser = new WebserviceCall(getContext());

                    // Get Current Date
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    // The request time is the device's local time with no time zone;
                    // Locale.ENGLISH keeps the digits ASCII whatever the device language.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(c.getTime());
                    String securityToken = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // A failure here returns the error text at once, skipping the parsing block.
                    result = jParser.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"),formattedDate);


                } catch (Exception e) {
                    result="There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean Success = Boolean.valueOf(json.getBoolean("Success"));
                    // This local Success hides the fragment field, so the password-change flag is
                    // not touched.
                    if (Success) {
                        JSONObject result_outerobj = json.getJSONObject("Data");
                        JSONArray managequotes = result_outerobj.getJSONArray("EmployeeSchedule");
                        // looping through all schedule entries
                        for (int i = 0; i < managequotes.length(); i++) {
                            JSONObject c = managequotes.getJSONObject(i);

                            String inno = "" ;
                            // Each stored text is a localized label followed by the server value;
                            // getResources throws IllegalStateException if the fragment is no
                            // longer attached, and the generic catch turns that into the error
                            // text.
                            inno=getResources().getString(R.string.INTime)+c.getString("InTimeValue");
                            String scheduletypeinn = "" ;
                            scheduletypeinn=getResources().getString(R.string.ScheduleType)+c.getString("ScheduleTypeValue");
                            String exintim = "" ;
                            exintim=getResources().getString(R.string.ExpectedOut)+c.getString("ExpectOutValue");
                            String outno = "" ;
                            outno=getResources().getString(R.string.OutTime)+c.getString("OutTimeValue");
                            String schs = "" ;
                            // The schedule line carries TimeVal on a second line.
                            schs=getResources().getString(R.string.Schedule)+c.getString("ScheduleValue")  + "\n" +  c.getString("TimeVal");
                            // Called once per entry, in array order, with the five label strings.
                            Session.popupdata(inno,scheduletypeinn,exintim,schs,outno);

                        }
                        // Set even when EmployeeSchedule is empty; then this request writes no
                        // popup data, yet the popup still opens.
                        result ="Success";

                    } else {
                        // The server's Message replaces result, so onPostExecute sees something
                        // other than Success and shows the generic toast, not this text.
                        result=json.getString("Message");
                    }
                } catch (JSONException ex) {
                    // Missing keys and malformed replies land here and yield the same error text
                    // as other exceptions.
                    result="There was a problem processing your request";

                    ex.printStackTrace();
                } catch (Exception e) {
                    result="There was a problem processing your request";
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result="There was a problem processing your request";
            }
            return result;
        }

        // On progresUpdate() method
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        // onPostExceute() method, display result after doInBackground() done

        @Override
        protected void onPostExecute(String newresult) {


            mProgressHUD.dismiss();
            // Same order as in TimeConsumingTask: the HUD closes first, then a detached fragment
            // skips all UI work.
            if (!isAdded()) return;

            // Only the exact text Success opens the popup; every other outcome shows
            // problem_process_request.
            if (result.equals("Success")) {
                showpopup();

            } else
            {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(result);

        }

        @Override
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);         // cancel the current task
            mProgressHUD.dismiss();   // when progressDialog cancelled, dismiss it.

        }

    }

}
