/*
 * Loads the employee's leave permission types from the web service and shows them in the
 * permission type spinner, after a Please select entry with id 0. Each time the selection changes,
 * the chosen id is saved in the session through createdropvalue, and the first selection is the
 * entry matching the drop value passed in. The background code swallows every failure, so the
 * spinner always gets at least the placeholder.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveTypeAsyncTask extends AsyncTask<String,String,String> implements DialogInterface.OnCancelListener{

    Context context_value;
    View Rootview;
    String ID;
    String Textvalue;
    ProgressHUD mProgressHUD;
    /**
     * Holds the raw reply, or the server's Message text when Success is false; onPostExecute only
     * prints it.
     */
    String result;
    SessionManager session;
    String Dropvalue;
    ArrayList<Classification> classificationList = new ArrayList<Classification>();

    public LeaveTypeAsyncTask(Context context_value, View rootview,String drop) {
        super();
        this.context_value = context_value;
        Rootview = rootview;
        session = new SessionManager(rootview.getContext());
        Dropvalue=drop;

    }

    @Override
    protected void onPreExecute() {
        mProgressHUD = ProgressHUD.show(this.context_value,"Connecting",true,true,this);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            String pleaseselect=context_value.getResources().getString(R.string.Pleaseselect);
            // The placeholder is added before any network work, so it stays at position 0 whatever
            // the reply.
            final Classification Classification2 = new Classification("0", pleaseselect);
            classificationList.add(Classification2);


            publishProgress("Loading");

            try {
                WebserviceCall webserviceCall = new WebserviceCall(this.context_value);
                HashMap<String, String> user = session.getlogindata();
                session.getcompanydata();
                String employeeId = user.get("FK_EmployeeId");

                // The "L" argument is passed to the service unchanged, together with the employee
                // id from the stored login data.
                result = webserviceCall.Mobile_GetPermissionTypesByEmployee(employeeId,"L");
		       
		       // If the service returned null, toString throws here and the enclosing catch skips
		       // all parsing, which leaves only the placeholder.
		       System.out.println(" llllllllllllllllllllllllllllllllllllllllllllll result ---->>>" + result.toString());
              
                try {

                    JSONObject jObject = new JSONObject(result);
                    // getBoolean throws when Success is missing, and the inner catch handles that
                    // like any other parse error.
                    Boolean Success=Boolean.valueOf(jObject.getBoolean("Success"));

                    if (Success)

                    {
                        JSONObject dataobj=jObject.getJSONObject("Data");
                        JSONArray marks = dataobj.getJSONArray("PermissionTypes");

                        for (int i = 0; i < marks.length(); i++) {
                            JSONObject c = marks.getJSONObject(i);

                            // optString gives an empty string for a missing key, so an entry
                            // without PermId or PermName is still added, with empty text.
                            ID = c.optString("PermId").toString();
                            Textvalue = c.optString("PermName").toString();

                            final Classification Classification = new Classification(ID, Textvalue);
                            Classification.setId(ID);
                            Classification.setName(Textvalue);
                            classificationList.add(Classification);
                        }
                    }
                    else
                    {
                        // When Success is false, the list keeps only the placeholder and result
                        // holds the server message in place of the reply.
                        result = jObject.getString("Message");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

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

            // A null result prints as "null" here, and the spinner still gets the list.
            System.out.println(" result   ---->>>" + result);

	       
           final Spinner dropdown=(Spinner) Rootview.findViewById(R.id.permissiontype);
           // The listener is attached before setAdapter and setSelection, so the selection made
           // below can also be saved to the session when the spinner reports it.
           dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                   Classification mylocal=(Classification) parent.getItemAtPosition(position);

                   if (mylocal.getId().equals("0"))
                   {
                       session.createdropvalue(mylocal.getId());

                   }
                   else
                   {
                       session.createdropvalue(mylocal.getId());

                   }

               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {


               }
           });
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
     * Returns the last position whose id equals Text, or 0, the placeholder, when none matches; a
     * null or unknown drop value therefore shows Please select.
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
