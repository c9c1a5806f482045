/*
 * Fetches the employee's announcements in the background and sets a badge flag in the session when
 * the newest one is later than the last date the session saved. The employee id comes from the
 * stored login data, Gson maps the JSON reply to ResponseAnnouncement, and checkAnnouncement
 * compares the dates through compareDate. After that, onPostExecute broadcasts
 * ACTION_UPDATE_ANNOUNCEMENTS whatever the outcome.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.model.Announcement;
import ae.welvonia.alnasr.model.ResponseAnnouncement;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

public class AnnounceTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
    private final Context context;
    private final SessionManager Session;
    /**
     * Raw reply from the server. It stays as received even if the mapping or the badge check
     * throws later, and it is what doInBackground returns.
     */
    String result;

    public AnnounceTask(Context context) {
        this.context = context;
        Session  = new SessionManager(context);
    }

    /**
     * Lets a cancelable dialog stop the task when the user dismisses it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancel(true);
    }

    @Override
    protected String doInBackground(String... param) {
        try {
            WebserviceCall webserviceCall = new WebserviceCall(context);
            HashMap<String, String> user = Session.getlogindata();
            String employeeId = user.get("FK_EmployeeId");

            result = webserviceCall.Mobile_GetAnnouncement(employeeId);
            ResponseAnnouncement announcementModel = new Gson().fromJson(result, ResponseAnnouncement.class);
            checkAnnouncement(announcementModel);

        } catch (Exception e) {
            // Failures are stored as text in the session's errorlogfile and are not shown; result
            // is set to null only if that conversion itself throws.
            try{
                Session.errorlogfile=Session.converterror(e);
                e.printStackTrace();
            }catch (Exception e1){
                Session.errorlogfile=Session.converterror(e1);
                result = null;
                e1.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Intent intent = new Intent();
        intent.setAction("ACTION_UPDATE_ANNOUNCEMENTS");
        context.sendBroadcast(intent);
    }

    /**
     * The first announcement in the reply is taken as the newest. The badge is set when no date
     * was saved yet, or when the saved date is earlier than that one; an empty list leaves the
     * flag unchanged.
     */
    private void checkAnnouncement(ResponseAnnouncement responseAnnouncement) {
        SessionManager sessionManager = new SessionManager(context);
        String lastAnnounceDate = sessionManager.getLastAnnounceDate();
        List<Announcement> announcementArrayList = responseAnnouncement.getData().getAnnouncements();
        if (announcementArrayList.size() > 0) {
            String lastServerDate = announcementArrayList.get(0).getCreated_Date();

            if (lastAnnounceDate.isEmpty())
                sessionManager.saveIsShowBadge(true);
            else if (compareDate(lastAnnounceDate, lastServerDate) < 0) {
                sessionManager.saveIsShowBadge(true);
            }
        }
    }

    private String getLatestDate(List<Announcement> announcementArrayList) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
            if (announcementArrayList.size() == 1) {
                String serverDate = announcementArrayList.get(0).getCreated_Date();
                return serverDate;
            } else {
                PriorityQueue dateQueue = new PriorityQueue();
                for (int i = 0; i < announcementArrayList.size(); i++) {
                    Date firstdate = sdf.parse(announcementArrayList.get(i).getCreated_Date());
                    dateQueue.add(firstdate);
                }
                Collections.sort(announcementArrayList, (o1, o2) -> {
                    if (o1.getCreated_Date()!=null && o2.getCreated_Date()!=null)
                        return o1.getCreated_Date().compareTo(o2.getCreated_Date());
                    else return 0;
                });
                String maxDate = announcementArrayList.get(0).getCreated_Date();

                return maxDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd'T'HH:mm:ss.S and returns Date.compareTo,
     * which is negative when dateStart is earlier. A string that fails to parse leaves the result
     * at 0, which checkAnnouncement treats as equal, so no badge is set.
     */
    private Integer compareDate(String dateStart, String dateStop) {
        int s = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");

            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);
            s = d1.compareTo(d2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
