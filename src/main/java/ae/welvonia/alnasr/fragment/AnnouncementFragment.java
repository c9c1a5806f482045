/*
 * Shows the signed-in employee's announcements in a quick-action popup list. onCreateView builds
 * the view, starts the getreasonsarray task, shows a loading HUD and binds an ArrayAdapter to the
 * notimodel list. The task fetches announcements for the employee id held in the session, turns
 * each JSON entry into a NotiModel and swaps the whole list on the UI thread. On a server refusal
 * or an exception it reports the problem through a toast and the starterrorlog task. onPostExecute
 * only closes the HUD.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.model.NotiModel;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kingfisherphuoc.quickactiondialog.QuickActionDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Layout and arrow anchor come from the two overrides below; the shown rows are the NotiModels in
 * notimodel, which the adapter reads directly.
 */
public class AnnouncementFragment extends QuickActionDialogFragment implements DialogInterface.OnCancelListener {
    @Override
    protected int getLayout() {
        return R.layout.announcement;
    }

    @Override
    protected int getArrowImageViewId() {
        return R.id.ivArrow;
    }
    /**
     * Shared with the background task, which reads the login data from it and writes errorlogfile
     * before each starterrorlog call.
     */
    public SessionManager Session;
    ProgressHUD mProgressHUD;
    ListView lv;
    ArrayList prgmName;
    /**
     * Holds the raw web-service reply; it is written on the worker thread, returned from
     * doInBackground and set to null after an outer failure.
     */
    public String result;
    Context context;
    ImageView logoutbut;
    private ArrayAdapter<NotiModel> adapter;
    /**
     * The adapter's backing list; after construction only the task's UI-thread runnable clears and
     * refills it, so it changes only on the main thread.
     */
    private ArrayList<NotiModel> notimodel;
    ImageView announcement;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.announcement, container, false);
        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to ExceptionHandler tagged with this page's name.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Announcement Page"));
        // Session class instance
        Session = new SessionManager(getContext());
        notimodel = new ArrayList<>();
        // This second instance, built from the activity, is the one the task reads.
        Session = new SessionManager(getActivity());
        lv = (ListView) v.findViewById(R.id.notilist);
        notimodel = new ArrayList<>();
        logoutbut = (ImageView) v.findViewById(R.id.logoutImv);
        announcement = (ImageView) v.findViewById(R.id.announcementImv);
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP drops activities above an existing login screen, and NEW_TASK lets the
                // fragment's context start the activity.
                Intent intent = new Intent(AnnouncementFragment.this.getContext(), LoginSTSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AnnouncementFragment.this.getContext().startActivity(intent);
            }
        });
        announcement.setVisibility(View.INVISIBLE);
        // Started before the HUD and adapter exist; its UI-thread runnables and onPostExecute are
        // queued on the main thread, which is busy until this method returns, so mProgressHUD and
        // adapter are set by the time they run.
        new  getreasonsarray().execute();

        // The fragment, not the task, is the cancel listener, so cancelling the HUD calls the
        // empty onCancel below and the request keeps running.
        mProgressHUD= ProgressHUD.show(getActivity(), "Loading", true, true, this);
        // simple_list_item_1 shows each NotiModel as the text of its toString.
        adapter = new ArrayAdapter<NotiModel>(getActivity(), android.R.layout.simple_list_item_1, notimodel);
        lv.setAdapter(adapter);
        return v;


    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Runs the announcement request off the main thread; the String parameters are unused and no
     * progress is published.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        String TokenNo;

        // before execute doInBackground() method

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                WebserviceCall jParser = new WebserviceCall(getActivity());

                // Exceptions from this call fall outside the inner try and reach the outer catch.
                result = jParser.Mobile_GetAnnouncement(Session.getlogindata().get("FK_EmployeeId"));
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean Success = Boolean.valueOf(json.getBoolean("Success"));
                    if (Success) {
                        JSONObject result_outerobj = json.getJSONObject("Data");

                        // Collected separately; the shown list is replaced on the UI thread so
                        // repeated runs don't duplicate entries.
                        final ArrayList<NotiModel> items = new ArrayList<NotiModel>();
                        // Example: a reply with Success true and two entries under
                        // Data.Announcements gives two NotiModels, each with Title_En stored via
                        // setdesc and Content_En via setDescription.
                        JSONArray managequotes = result_outerobj.getJSONArray("Announcements");
                        // looping through all announcements
                        for (int i = 0; i < managequotes.length(); i++) {
                            // Every field below is required. A missing key throws, the shown list
                            // stays as it was, and the adapter is not notified.
                            JSONObject c = managequotes.getJSONObject(i);

                            NotiModel soc = new NotiModel();

                            soc.setID(c.getString("ID"));
                            soc.setdesc(c.getString("Title_En"));
                            soc.setDescription(c.getString("Content_En"));
                            soc.setMonthval(c.getString("MonthEnglish"));
                            soc.setDayNo(c.getString("DayNo"));
                            items.add(soc);
                        }
                        // The swap runs on the UI thread because the adapter must be notified
                        // there; an empty array clears the shown list.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                notimodel.clear();
                                notimodel.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Server-side refusal: the Message text is both shown to the user and sent
                        // to the error log.
                        final String Message = json.getString("Message");
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                            }
                        });
                        Session.errorlogfile=Message;


                        new starterrorlog(getActivity()).execute(new String[]{Session.errorlogfile,"Announcement page"});

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is turned into text, logged through starterrorlog and answered
                    // with a generic toast; the worker thread cannot show a Toast itself, hence
                    // runOnUiThread.
                    Session.errorlogfile=Session.converterror(e);
                    new starterrorlog(getActivity()).execute(new String[]{Session.errorlogfile,"Announcement page"});
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                        }
                    });


                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    Session.errorlogfile=Session.converterror(e);
                    new starterrorlog(getActivity()).execute(new String[]{Session.errorlogfile,"Announcement page"});
                    // No toast on this path; the HUD still closes in onPostExecute because
                    // doInBackground returns normally.
                    result = null;
                    e.printStackTrace();
                } catch (Exception e1) {
                    // If logging the first error throws, the new exception is converted and logged
                    // the same way.
                    Session.errorlogfile=Session.converterror(e1);
                    new starterrorlog(getActivity()).execute(new String[]{Session.errorlogfile,"Announcement page"});
                    e1.printStackTrace();
                }
            }
            return result;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {


            // Runs on the main thread after doInBackground returns; the result string is not used
            // here.
            mProgressHUD.dismiss();


        }

        /**
         * Cancels the task with thread interruption allowed.
         */
        public void onCancel(DialogInterface arg0) {
            this.cancel(true);
        }

    }

}
