/*
 * Fills the permission type spinner with four fixed dashboard categories built from string
 * resources and makes no server call. The constructor resolves the labels, doInBackground builds
 * the list while a progress dialog is shown, and onPostExecute binds the list through
 * PermissionTypeAdapter and selects the entry whose id matches the drop value given to the
 * constructor.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.adapter.PermissionTypeAdapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.model.Classification;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class DashboardTypeAsyncTask extends AsyncTask<String,String,String> implements DialogInterface.OnCancelListener{

    Context context_value;
    View Rootview;
    String ID;
    String Textvalue;
    ProgressHUD mProgressHUD;
    String result;
    SessionManager session;
    String Dropvalue;
    /**
     * Filled on the background thread and read in onPostExecute. AsyncTask runs these two in
     * order, so the code uses no locking.
     */
    ArrayList<Classification> classificationList = new ArrayList<Classification>();

    String Attendance;
    String Absent;
    String Delay;
    String Leave;

    public DashboardTypeAsyncTask(Context context_value, View rootview, String drop) {
        super();
        this.context_value = context_value;
        Rootview = rootview;
        session = new SessionManager(rootview.getContext());
        Dropvalue=drop;
        Attendance=context_value.getResources().getString(R.string.Attendance);
        Absent=context_value.getResources().getString(R.string.Absent);
        Delay=context_value.getResources().getString(R.string.Delay);
        Leave=context_value.getResources().getString(R.string.Leave);

    }

    @Override
    protected void onPreExecute() {
        // The task is passed in as an OnCancelListener, so onCancel can stop it when the progress
        // dialog is cancelled.
        mProgressHUD = ProgressHUD.show(this.context_value,"Connecting",true,true,this);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            // Sets the progress dialog text to Loading through onProgressUpdate, which runs on the
            // UI thread.
            publishProgress("Loading");

            try {
                // The list order is Attendance, Leave, Delay, Absent. The ids passed to setId are
                // 1, 3, 2 and 4, which differ from the constructor arguments for Leave and Delay.
                final Classification Classification2 = new Classification("1", Attendance);
                Classification2.setId("1");
                Classification2.setName(Attendance);
                classificationList.add(Classification2);
                final Classification Classification1 = new Classification("2", Leave);
                Classification1.setId("3");
                Classification1.setName(Leave);
                classificationList.add(Classification1);
                final Classification Classification = new Classification("3", Delay);
                Classification.setId("2");
                Classification.setName(Delay);
                classificationList.add(Classification);

                final Classification Classification3 = new Classification("4", Absent);
                Classification3.setId("4");
                Classification3.setName(Absent);
                classificationList.add(Classification3);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mProgressHUD.setMessage(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        mProgressHUD.dismiss();
        try {

            // Expects the root view to hold a Spinner with id permissiontype; if it is missing,
            // the failure is caught and a toast is shown.
            final Spinner dropdown=(Spinner) Rootview.findViewById(R.id.permissiontype);
            final PermissionTypeAdapter Adapter = new PermissionTypeAdapter(this.context_value, R.layout.classification, classificationList);
            dropdown.setAdapter(Adapter);
            dropdown.setSelection(getIndex(dropdown,Dropvalue));


        } catch (Exception e) {
            Toast.makeText(this.context_value,this.context_value.getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        this.cancel(true);
    }

    /**
     * Returns the position of the last item whose id equals Text, or 0 when none matches or Text
     * is null. With the setId values, a drop value of "2" selects position 2, the Delay entry.
     */
    private int getIndex(Spinner spinner,String Text){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            Classification mylocal=(Classification) spinner.getItemAtPosition(i);
            if (mylocal.getId().equals(Text)) {
                index = i;
            }
        }
        return index;
    }


}
