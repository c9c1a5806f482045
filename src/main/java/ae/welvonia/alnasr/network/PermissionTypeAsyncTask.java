/*
 * Loads the permission types available to the logged-in employee from the web service and fills
 * the permission-type spinner with them. onPreExecute shows a cancellable progress HUD and reads
 * the localized placeholder label. doInBackground builds classificationList, starting with a
 * placeholder whose id is "0" and adding one entry per returned type. onPostExecute binds that
 * list to the spinner and preselects the entry whose id matches the value given to the
 * constructor. Every later selection writes the chosen id to the session.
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
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionTypeAsyncTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

    /**
     * Filled on the worker thread in doInBackground and read on the UI thread in onPostExecute;
     * AsyncTask runs these two in that order.
     */
    ArrayList<Classification> classificationList = new ArrayList<>();
    Context context_value;
    ProgressHUD mProgressHUD;
    /**
     * pleaseselect is set in onPreExecute before doInBackground uses it as the placeholder label;
     * result holds the raw response, or the server's Message when the call fails.
     */
    String result ,ID,Textvalue,pleaseselect = "";
    View Rootview;
    SessionManager session;
    /**
     * Id of the entry to preselect once the list is bound; getIndex falls back to position 0 when
     * it matches nothing.
     */
    String Dropvalue;

    TextView availableBalance;
    public PermissionTypeAsyncTask(Context context, View Rootview , String Dropvalue) {
        context_value = context;
        this.Rootview = Rootview;
        session = new SessionManager(Rootview.getContext());
        this.Dropvalue=Dropvalue;
    }



    @Override
    protected void onPreExecute() {
        // The HUD is cancellable with this task as its cancel listener, so dismissing it by the
        // user reaches onCancel and cancels the request.
        mProgressHUD = ProgressHUD.show(context_value, "Connecting", true, true, this);
        // Read here on the UI thread because doInBackground needs it for the placeholder entry it
        // adds first.
        pleaseselect=   context_value.getResources().getString(R.string.Pleaseselect);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try
        {
            // Added before the request, so the spinner holds at least this entry even if the call
            // or parsing fails.
            classificationList.add(new Classification("0", pleaseselect));
            publishProgress("Loading");
            WebserviceCall wsCall = new WebserviceCall(context_value);
            HashMap<String, String> loginData = session.getlogindata();
            session.getcompanydata();
            result = wsCall.Mobile_GetPermissionTypesByEmployee((loginData.get("FK_EmployeeId")),"P");

            System.out.println(" llll result ---->>>"+result);
            JSONObject jsnobject = new JSONObject(result);
            // When Success is false, result is replaced by the server Message and the list keeps
            // only the placeholder.
            if (Boolean.valueOf(jsnobject.getBoolean("Success")))
            {
                JSONObject jsnobject1 =jsnobject.getJSONObject("Data");
                JSONArray jsonArray = jsnobject1.getJSONArray("PermissionTypes");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    // optString yields an empty string rather than throwing when a key is missing,
                    // so a malformed entry still gets added.
                    ID=explrObject.optString("PermId").toString();
                    Textvalue=explrObject.optString("PermName").toString();
                    Classification classification = new Classification(ID, Textvalue);
                    classification.setId(ID);
                    classification.setName(Textvalue);
                    classificationList.add(classification);
                }
            } else {
                result = jsnobject.getString("Message");
            }

        } catch (Exception e) {
            // Failures are only logged; entries parsed before the failure stay in the list and are
            // still bound.
            e.printStackTrace();
        }

        // Always null; onPostExecute works from the fields, not from this return value.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mProgressHUD.setMessage(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // Dismissed first so the HUD closes even if binding the spinner throws.
        mProgressHUD.dismiss();

        try {
            System.out.println(" result   ---->>>"+result.toString());
            Spinner spinner = (Spinner) Rootview.findViewById(R.id.permissiontype);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Classification student = (Classification) arg0.getItemAtPosition(arg2);

                    HashMap<String, String> loginData = session.getlogindata();
                    String COMPENSATION = loginData.get("COMPENSATION_PERM_ID");

                    // All three branches store the selected id in the session; only the id
                    // matching COMPENSATION_PERM_ID from the login data also calls
                    // getAvailableMinutes. The "0" test comes first, so the placeholder is never
                    // compared with that id.
                    if (student.getId().equals("0"))
                    {
                        session.createdropvalue(student.getId());


                    }
                    else if (student.getId().equals(COMPENSATION))
                    {
                        session.createdropvalue(student.getId());
                        getAvailableMinutes();
                    }
                    else
                    {
                        session.createdropvalue(student.getId());
                    }

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
            PermissionTypeAdapter spinnerAdapter = new PermissionTypeAdapter(context_value, R.layout.classification, classificationList);
            spinner.setAdapter(spinnerAdapter);
            // With ids "0", "5", "7" and Dropvalue "7", getIndex returns 2; with "9" it returns 0,
            // the placeholder.
            spinner.setSelection(getIndex(spinner,Dropvalue));

        } catch (Exception e) {
            Toast toast = Toast.makeText(context_value, context_value.getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG);
            e.printStackTrace();
            toast.show();
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the worker thread; AsyncTask then skips onPostExecute.
        cancel(true);
    }

    // Position of the last item with the given id, or 0 if none matches
    private int getIndex(Spinner spinner, String myPermValue) {
        int index = 0;

        // Scans every item without breaking, so with duplicate ids the later position wins; a null
        // value never matches and leaves 0.
        for (int i = 0; i < spinner.getCount(); i++) {

            Classification classification= (Classification)spinner.getItemAtPosition(i);
            if (classification.getId().equals(myPermValue)) {
                index = i;
            }
        }
        return index;
    }

    private void getAvailableMinutes() {

    }
}
