/*
 * Routes a user after login to the screen their account allows, using flags stored by
 * SessionManager and the company package code. Each flag is compared with the exact string "true"
 * or "false", so a missing or differently written value matches neither. For package "01" only the
 * mobile flag matters. For "02" and "03" the code tests combinations of the mobile, self-service
 * and reports flags, plus the manager flag for "03", in order; the first matching branch records a
 * type string through createtype, starts its screen and finishes the calling activity.
 */
package ae.welvonia.alnasr.activity

import ae.welvonia.alnasr.R
import ae.welvonia.alnasr.manager.ManagerServiceActivity
import ae.welvonia.alnasr.selfservice.selfservice
import ae.welvonia.alnasr.utils.SessionManager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

/**
 * context has to be an Activity: the cast on the resources line throws ClassCastException
 * otherwise, and it also smart-casts context, which lets context.finish() compile below.
 */
fun checkAndContinue(context: Context, session: SessionManager) {

    // Each flag may be null; String?.equals returns false when null is compared with "true" or
    // "false".
    val loginstatus = session.getlogindata()["IsMobile"]
    val Ismanager= session.getlogindata()["IsManager"]

    val resources= ( context as Activity).resources
    val IsSelfService = session.getlogindata()["IsSelfService"]
    val HasSelfServiceReports = session.getlogindata()["HasSelfServiceReports"]
    val packagecode= session.getcompanydata()["KEY_PKG_CODE"]

    // No else branch: a package code other than "01", "02" or "03", including null, leaves the
    // user on the current screen with no message.
    when(packagecode) {
        "01" ->
        {
            if (loginstatus.equals("true")) {
                context.startActivity(Intent(context, DashboardActivity::class.java))

                // finish() removes the calling activity from the back stack, so Back from the
                // destination does not return to it.
                context.finish()
            } else {
                val notAllowedMessage = resources.getString(R.string.Notalloweduser)
                Toast.makeText(context, notAllowedMessage, Toast.LENGTH_LONG).show()
            }

        }
        "02" ->
        {
            when {
                // Example: IsMobile "true" with IsSelfService "true" fails this test on IsMobile
                // and matches the next one, storing "selfboth" and sending extra type "both".
                loginstatus.equals("false") && IsSelfService.equals("true")  -> {
                    session.createtype("selfs")
                    val intent = Intent(context, selfservice::class.java)
                    intent.putExtra("type","self")
                    context.startActivity(intent)

                    context.finish()
                }
                loginstatus.equals("true") && IsSelfService.equals("true") -> {
                    session.createtype("selfboth")
                    val intent = Intent(context, selfservice::class.java)
                    intent.putExtra("type","both")
                    context.startActivity(intent)
                    context.finish()
                }

                loginstatus.equals("true") && IsSelfService.equals("false") -> {
                    session.createtype("selfm")
                    val intent = Intent(context, selfservice::class.java)
                    intent.putExtra("type","punch")
                    context.startActivity(intent)
                    context.finish()
                }
                loginstatus.equals("true") && HasSelfServiceReports.equals("true") && IsSelfService.equals("false") -> {
                    session.createtype("selfm")
                    val intent = Intent(context, selfservice::class.java)
                    intent.putExtra("type","punch")
                    context.startActivity(intent)
                    context.finish()
                }
                // Reached only when no earlier branch matched; unlike the branches above, it sends
                // no "type" extra.
                HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && loginstatus.equals("false") -> {
                    session.createtype("ReportsFragment")
                    context.startActivity(Intent(context, selfservice::class.java))


                    context.finish()
                }
                else -> {
                    // Covers, for example, IsMobile "false" with IsSelfService and
                    // HasSelfServiceReports both "false", or any null IsMobile value.
                    val notAllowedMessage = resources.getString(R.string.Notalloweduser)
                    Toast.makeText(context, notAllowedMessage, Toast.LENGTH_LONG).show()
                }
            }

        }
        "03" ->
        {
            // Order matters because the tests overlap: IsMobile "true", IsSelfService "false" and
            // IsManager "true" fail every branch down to the one storing "mang_mobile_mang",
            // because the branch before it needs IsManager "false".
            when {
                loginstatus.equals("true") && IsSelfService.equals("true") && Ismanager.equals("true") -> {
                    session.createtype("mangall")
                    // Manager branches open ManagerServiceActivity with no extras; the stored type
                    // is the only value that differs between them.
                    context.startActivity(Intent(context, ManagerServiceActivity::class.java))
                    context.finish()
                }

                loginstatus.equals("true") && IsSelfService.equals("true") && Ismanager.equals("false") -> {
                    session.createtype("selfboth")
                    context.startActivity(Intent(context, selfservice::class.java))
                    context.finish()
                }
                loginstatus.equals("true") && HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && Ismanager.equals("false") -> {
                    session.createtype("selfm")
                    val intent = Intent(context, selfservice::class.java)
                    intent.putExtra("type","punch")
                    context.startActivity(intent)
                    context.finish()
                }
                loginstatus.equals("false") && IsSelfService.equals("true") && Ismanager.equals("true") -> {
                    session.createtype("mang_s_mang")
                    context.startActivity(Intent(context, ManagerServiceActivity::class.java))
                    context.finish()
                }
                loginstatus.equals("false") && IsSelfService.equals("false") && Ismanager.equals("true") ->{
                    session.createtype("mang_mang")
                    context.startActivity(Intent(context, ManagerServiceActivity::class.java))
                    context.finish()
                }
                // Needs HasSelfServiceReports to be exactly "false" and calls no createtype. With
                // IsMobile "true" and the other two flags "false", a reports value of "true" was
                // already taken by the "selfm" branch above, and null or other text falls to the
                // toast.
                loginstatus.equals("true") && HasSelfServiceReports.equals("false") && IsSelfService.equals("false") && Ismanager.equals("false") -> {
                    context.startActivity(Intent(context, DashboardActivity::class.java))

                    context.finish()
                }
                loginstatus.equals("true") && IsSelfService.equals("false") && Ismanager.equals("true") -> {
                    session.createtype("mang_mobile_mang")
                    context.startActivity(Intent(context, ManagerServiceActivity::class.java))
                    context.finish()
                }
                loginstatus.equals("false") && IsSelfService.equals("true") && Ismanager.equals("false") ->{
                    session.createtype("selfs")
                    context.startActivity(Intent(context, selfservice::class.java))
                    context.finish()
                }
                // Sends users who only have reports to ManagerServiceActivity, whereas the
                // matching "02" branch opens selfservice.
                HasSelfServiceReports.equals("true") && IsSelfService.equals("false") && Ismanager.equals("false") && loginstatus.equals("false") -> {
                    session.createtype("ReportsFragment")
                    context.startActivity(Intent(context, ManagerServiceActivity::class.java))


                    context.finish()
                }
                else -> {
                    // Reached for any combination no branch lists, such as a null IsMobile value
                    // or any flag holding text other than "true" or "false".
                    val notAllowedMessage = resources.getString(R.string.Notalloweduser)
                    Toast.makeText(context, notAllowedMessage, Toast.LENGTH_LONG).show()
                }
            }

        }
    }

}
