/*
 * A started service that scans for iBeacons in the background and records a check-in for the first
 * beacon reported. onCreate initialises the Kontakt SDK and a proximity manager with the listener,
 * onStartCommand connects and starts scanning, and onDestroy disconnects. Each beacon update runs
 * getbeacon with the first beacon's major number, and getbeacon asks the web service for that
 * beacon's details. On success it passes the beacon id, transaction type and work location to
 * Savemanualentry_checkin, which saves an "In" entry for the logged-in employee. That task passes
 * its response through the outer result field and leaves a formatted check time in
 * currentchecktime.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceToChekApp extends Service {
    /**
     * Written by Savemanualentry_checkin.doInBackground and read back in its onPostExecute;
     * getbeacon uses its own local variable of the same name.
     */
    String result="";
    Context context;
    public SessionManager Session;
    private ProximityManager proximityManager;
    /**
     * Holds the server's CurrenDateTime after a successful save, then its reformatted text, or
     * "Not Available" if it fails to parse.
     */
    String currentchecktime="";
    public ServiceToChekApp() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service can only be started.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        context=this;
        Session = new SessionManager(ServiceToChekApp.this);
        // The SDK is initialised before the proximity manager is created from it.
        KontaktSDK.initialize(this);
        proximityManager = ProximityManagerFactory.create(this);
        // The listener is set here, before onStartCommand starts any scan.
        proximityManager.setIBeaconListener(createIBeaconListener());

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        proximityManager.disconnect();
    }
    private void startScanning() {
        // Scanning may start only once the manager's service is ready, so it is started from the
        // connect callback.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                proximityManager.startScanning();
            }
        });
    }

    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
                Log.i("Sample", "IBeacon discovered: " + iBeacon.toString());
                Toast.makeText(getApplicationContext(),"IBeacon discovered",100).show();
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                Log.i("Sample", "IBeacon Updated: " + iBeacons);
                Toast.makeText(getApplicationContext(),"IBeacon Updated",100).show();
                // Only the first beacon of the update is looked up; its major number, turned into
                // a string, is the id sent to the web service. Each update starts a new lookup.
                new getbeacon().execute(iBeacons.get(0).getMajor()+"");
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {
                Toast.makeText(getApplicationContext(),"onIBeaconLost",100).show();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startScanning();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and reconnects.
        return START_STICKY;
    }



    private void passMessageToActivity(String message) {
        Intent intent = new Intent();
        intent.setAction("passMessage");
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    //
    //-----get beacon details Async Task
    //
    public class getbeacon extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        @Override
        protected void onPreExecute(){ //before run the thread
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                String beaconid = args[0];
                try {
                    WebserviceCall wc=new WebserviceCall(context);
                    // result is local to this task. It becomes null if
                    // the call throws.
                    result = wc.Mobile_GetBeaconDetails(beaconid);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
        @Override
        protected void onPostExecute(String result) //when thread complete this method is run
        {
            try {
                // Parses the parameter. A null result makes this
                // throw, which is caught below.
                JSONObject jsonObj = new JSONObject(result);
                // Boolean.valueOf wraps the flag and it is unboxed again, so this is just the
                // Success value; getBoolean throws on a missing key, and the catch below absorbs
                // that.
                if(Boolean.valueOf(jsonObj.getBoolean("Success"))){
                    JSONObject Dataobj = jsonObj.getJSONObject("Data");
                    JSONArray LoginUserDetail = Dataobj.getJSONArray("BeaconDetails");
                    JSONObject detailsobj;
                    // Only the first entry in BeaconDetails is used; an empty array makes
                    // getJSONObject throw, and nothing is saved.
                    detailsobj = LoginUserDetail.getJSONObject(0);
                    String bId = detailsobj.getString("BeaconId");
                    String bTranType=detailsobj.getString("BeaconTransType");
                    String bworklocation=detailsobj.getString("FK_WorkLocationId");
                    // The three strings go in the order Savemanualentry_checkin reads them: id,
                    // transaction type, work location.
                    new Savemanualentry_checkin().execute(bId,bTranType,bworklocation);

                }else{
                    jsonObj.getString("Message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        @Override
        public void onCancel(DialogInterface dialog)
        {
            // Cancelling with true lets the background thread be interrupted if it is running.
            cancel(true);

        }
    }
    //
    //-----Save Manual Entry _ check in Async task
    //
    public class Savemanualentry_checkin extends AsyncTask<String, String, String>{
        String TokenNo;
        @Override
        protected void onPreExecute(){ //before run the thread
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            try {

                WebserviceCall wc=new WebserviceCall(context);
                Calendar calender = Calendar.getInstance();
                // Both formats read the same Calendar instant, so the date and the date-time sent
                // match.
                SimpleDateFormat formatForTransDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);//YYYY - MM - DD

                // HH is 24-hour, so 14:05 is sent as "14:05".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                String TransDate = formatForTransDate.format(calender.getTime());


                String dateTime = format.format(calender.getTime());//checktime

                String   _beaconid = args[0];
                String   _transtype = args[1];
                String   _workLocationId = args[2];


                // Remark and device id are sent as the fixed string "0".
                String tbInRemark = "0";
                String deviceid = "0";
                // A save happens only when the beacon's transaction type is "0", and always as an
                // "In" entry; for any other type the result field keeps its earlier value, which
                // onPostExecute then parses.
                if (_transtype.equals("0")) {
                    // The employee id is read from the session's login data under FK_EmployeeId.
                    result = wc.Mobile_SaveManualEntry_Beacon(Session.getlogindata().get("FK_EmployeeId"),TransDate,tbInRemark,deviceid,dateTime,"In",_beaconid,_workLocationId);
                }


            } catch (Exception e) {
                try {
                    // Any failure in the call sets the shared result to null, so the parse in
                    // onPostExecute throws and is caught.
                    result = null;
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return result;
        }
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
        @Override
        protected void onPostExecute(String result) //when thread complete this method is run
        {

            try {
                // Parses the outer field rather than the parameter; after a save both hold the
                // same string.
                JSONObject jsonObj = new JSONObject(ServiceToChekApp.this.result);
                if(Boolean.valueOf(jsonObj.getBoolean("Success"))){

                    currentchecktime = jsonObj.getString("CurrenDateTime");
                    String msg=jsonObj.getString("Message");
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();

                    // The server time must include seconds to match this input pattern; the output
                    // uses a 12-hour clock with an AM/PM marker.
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy @ hh:mm aaa";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

                    Date date = null;
                    String str = null;

                    try {
                        date = inputFormat.parse(currentchecktime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date != null) {
                        str = outputFormat.format(date);
                    }else {
                        // A time that fails to parse is shown as "Not Available".
                        str="Not Available";
                    }

                    String outputdt=str;
                    // currentchecktime first held the raw server time and now holds its display
                    // form.
                    currentchecktime = outputdt;

                }else{
                    String msg=jsonObj.getString("Message");
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }

    }
    //-----end--Save Manual Entry _ check in Async task

}
