/*
 * Companion-object helpers usable without an instance: a short toast, linking a Needs dialog's
 * confirm button to an OnConfirmed callback, and replacing the fragment in root_frame1.
 */
package ae.welvonia.alnasr.utils

import ae.welvonia.alnasr.R
import ae.welvonia.alnasr.interfaces.OnConfirmed
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.skydoves.needs.Needs

class Utility {
    companion object {
        public fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        public  fun clicker(
            needs0: Needs,
            beseContext: Context,
            onConfirmed: OnConfirmed
        ) {
            needs0.setOnConfirmListener {
                // The dialog is dismissed first, so onConfirm runs after it has closed.
                needs0.dismiss()
                onConfirmed.onConfirm()

            }
        }

         fun goToFragment(fragment: Fragment, context: Context) {
            // Throws ClassCastException unless the context is an AppCompatActivity.
            val manager: FragmentManager = (context as AppCompatActivity).supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.replace(R.id.root_frame1, fragment)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // Lets the back button restore the replaced fragment.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
