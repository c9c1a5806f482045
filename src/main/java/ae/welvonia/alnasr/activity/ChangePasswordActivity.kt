/*
 * Lets the user change their password: the screen reads the old, new and confirm fields and checks
 * them locally, then hands them to a background task that calls the web service. The task shows a
 * progress HUD in onPreExecute. In doInBackground it calls Mobile_ChangePassword2 and parses the
 * JSON reply. In onPostExecute it either toasts the server message and opens the login screen, or
 * toasts the failure text. The ID and USER_ID extras from the launching Intent go unchanged into
 * that call, and cancelling the HUD cancels the task.
 */
package ae.welvonia.alnasr.activity

import ae.welvonia.alnasr.R
import ae.welvonia.alnasr.dialog.ProgressHUD
import ae.welvonia.alnasr.ibeacon.Utils
import ae.welvonia.alnasr.network.WebserviceCall
import ae.welvonia.alnasr.utils.ExceptionHandler
import ae.welvonia.alnasr.utils.SessionManager

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity


import org.json.JSONObject

class ChangePasswordActivity : AppCompatActivity() {
    var context: Context = this@ChangePasswordActivity
    lateinit var session : SessionManager
    private var oldPassword: String? = null
    private var newPassword: String? = null
    private var cnfPassword: String? = null
    var id: String? = null
    private var userName: String? = null
    lateinit var remarks : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        session = SessionManager(context)
        val extras = intent.extras
        // extras!! throws if the launching Intent carries no extras at all; a missing "ID" key
        // only leaves id null, and USER_ID may be null the same way.
        id = extras!!.getString("ID")
        userName = intent.getStringExtra("USER_ID")

        findViewById<Button>(R.id.changePassButton).setOnClickListener { saveData() }
        // Replaces the process-wide default handler for uncaught exceptions on every thread, so a
        // crash anywhere after this screen opens goes to ExceptionHandler with this page label.
        Thread.setDefaultUncaughtExceptionHandler(
            ExceptionHandler(
                context,
                "change password  Page"
            )
        )
    }

    /**
     * Runs on each tap of the change button and re-reads all three fields, so the latest text is
     * used.
     */
    private fun saveData() {

        var oldpassword = findViewById<EditText>(R.id.oldpassword)
        oldPassword = oldpassword.text.toString()
        var newpassword = findViewById<EditText>(R.id.newpassword)
        newPassword = newpassword.text.toString()
        var confirmedpassword = findViewById<EditText>(R.id.confirmpassword)

        cnfPassword = confirmedpassword.text.toString()


        // Whitespace counts as content: a field holding only spaces passes this check. The old
        // password is not compared with the new one here; the server decides that.
        if ((oldPassword!!.isNotEmpty()) && (newPassword!!.isNotEmpty()) && (cnfPassword!!.isNotEmpty())) {
            // The match is case-sensitive, so "Abc1" and "abc1" do not count as the
            // same.
            if (newPassword!! == cnfPassword!!) {
                // A fresh task is built per tap because an AsyncTask instance can be executed only
                // once.
                ChangePasswordTask(
                    context,
                    oldPassword.toString(), newPassword.toString(),
                    userName,
                    id
                ).execute()
            } else {
                Utils.showToast(context, R.string.passwordnotmatching)
            }

        } else {
            Utils.showToast(context, R.string.allfields)
        }
    }




    /**
     * Nested rather than inner, so it holds no hidden reference to the activity; the context
     * passed in is the activity itself, which the HUD, toasts and navigation use.
     */
    class ChangePasswordTask(
        val context: Context,
        private val oldPassword: String,
        private val newPassword: String,
        private val userName: String?,
        val id:String?
    ) : AsyncTask<String, String, String>(), DialogInterface.OnCancelListener {
        /**
         * Written in doInBackground and read in onPostExecute to pick the success or failure path;
         * it stays false when a step throws before it is set.
         */
        private var successString = false
        var result: String = ""
        lateinit var mProgressHUD: ProgressHUD
        private lateinit var session: SessionManager
        override fun onPreExecute() {
            // session has to be created here, before doInBackground reads it; the lateinit would
            // throw if this moved later.
            session = SessionManager(context)
            // Passing this as the cancel listener sends a HUD cancel to onCancel below.
            mProgressHUD = ProgressHUD.show(context, "Connecting", true, true, this)
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String {
            try {
                // Delivered to onProgressUpdate on the UI thread, which replaces the "Connecting"
                // text with "Loading".
                publishProgress("Loading")
                val wsc = WebserviceCall(context)
                val authToken = session.getcompanydata()["KEY_SECURITY_TOKEN"]
                // A null reply makes !! throw, and the catch turns that into the generic error
                // message.
                result = wsc.Mobile_ChangePassword2(
                    oldPassword,
                    newPassword,
                    userName,
                    id
                )!!
                // The reply must be JSON with a boolean "Success" and a string "Message"; a
                // missing key or a non-JSON body throws JSONException into the same catch.
                val jsonObject = JSONObject(result)


                    successString = jsonObject.getBoolean("Success")

                    result = if (successString) {
                        jsonObject.getString("Message")
                    } else {
                        (jsonObject.getString("Message"))
                    }


            } catch (e: Exception) {
                result = "Error in Processing your request"
                e.printStackTrace()
            }
            return result
        }

        override fun onProgressUpdate(vararg values: String) {
            mProgressHUD.setMessage(values[0])
            super.onProgressUpdate(*values)
        }

        /**
         * Reads the result field, which holds the same value as resultdata.
         */
        override fun onPostExecute(resultdata: String) {
            mProgressHUD.dismiss()
            try {
                if (successString) {
                    // Duration 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(
                        context,
                        result, 1
                    )

                        .show()
                    // navigate to  login page
                    val intent = Intent(
                        context,
                        LoginSTSActivity::class.java
                    )
                    // CLEAR_TOP removes any activities above an existing LoginSTSActivity in the
                    // task, this screen included; NEW_TASK lets startActivity work when context is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    Utils.showToast(context, result)
                }
            } catch (e: Exception) {
                Utils.showToast(context, R.string.servicenotenable)
            }
            super.onPostExecute(result)
        }

        // below code for  background tap to cancel the ProgressDialog
        override fun onCancel(dialog: DialogInterface) {
            // cancel(true) interrupts the worker thread, and after cancellation AsyncTask calls
            // onCancelled instead of onPostExecute, so the HUD has to be dismissed here.
            this.cancel(true)
            mProgressHUD.dismiss()
        }
    }


}
