/*
 * Sends a subject and a description as a message from the logged-in employee and reports the
 * server's answer. showMessagePopup builds the full-screen form; its send icon checks that both
 * fields have text and starts a new task on each tap. The task shows a progress dialog as soon as
 * it is constructed, posts in the background, shows the reply's Message in a toast and closes the
 * form only when Success is true.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MobileSendMessageTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
    /**
     * The context is held weakly, while the resources and the session are taken from it once, in
     * the constructor.
     */
    private final WeakReference<Context> weakReference;
    private final Resources resources;
    private final SessionManager sessionManager;
    ProgressHUD mProgressHUD;
    private final Dialog dialog;

    public MobileSendMessageTask(Context context, Dialog dialog) {
        this.dialog = dialog;
        weakReference = new WeakReference<>(context);
        resources = context.getResources();
        sessionManager = new SessionManager(context);
        // The progress dialog appears on construction rather than in onPreExecute, so the task has
        // to be built on the UI thread.
        mProgressHUD = ProgressHUD.show(context, "Loading", true, true, this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... param) {
        String result = null;
        // Expects the subject and then the description. These reads are outside the try, so fewer
        // than two parameters throws instead of returning null.
        String subject = param[0];
        String description = param[1];
        try {
            WebserviceCall webserviceCall = new WebserviceCall(weakReference.get());
            HashMap<String, String> user = sessionManager.getlogindata();
            String employeeId = user.get("FK_EmployeeId");
            result = webserviceCall.Mobile_SendMessage(employeeId,subject,description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressHUD.dismiss();
        try {

            boolean success;
            String message;
            // A null result from a failed call makes the JSONObject constructor throw, which ends
            // in the generic error toast.
            JSONObject jsonResponse = new JSONObject(result);
            success = jsonResponse.getBoolean("Success");
            message = jsonResponse.getString("Message");
            Toast.makeText(weakReference.get(), message, Toast.LENGTH_LONG).show();
            // When Success is false the form stays open with its text, so the user can edit and
            // send again.
            if (success)
                dialog.cancel();
        } catch (Exception e) {
            Toast.makeText(weakReference.get(), resources.getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        this.cancel(true);
        mProgressHUD.dismiss();
    }

    public static void showMessagePopup(Context context){
        try{
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.message);
            dialog.setTitle("");
            dialog.setCancelable(true);

            // Keeps the soft keyboard hidden when the form opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText etSubject = (EditText) dialog.findViewById(R.id.subjecttit);
            final EditText etDescription = (EditText) dialog.findViewById(R.id.destit);

            String subject = etSubject.getText().toString();
            String description = etDescription.getText().toString();

            final ImageView Rclosemessage = (ImageView) dialog.findViewById(R.id.add_personal_exit);
            final ImageView Rclosemessageimage = (ImageView) dialog.findViewById(R.id.closeimageView);

            // closeimageView only closes the form; add_personal_exit works as the send button.
            Rclosemessageimage.setOnClickListener(view -> dialog.cancel());
            Rclosemessage.setOnClickListener(view -> {
                // Both fields need at least one character, and whitespace alone counts as text.
                if (!(etSubject.getText().length()>0) || !(etDescription.getText().length()>0)) {
                    Toast.makeText(context,context.getResources().getString(R.string.PleaseentersubjectandDescription),Toast.LENGTH_LONG).show();
                }
                else {
                    MobileSendMessageTask mobileSendMessageTask = new MobileSendMessageTask(context,dialog);
                    mobileSendMessageTask.execute(etSubject.getText().toString(),etDescription.getText().toString());
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
