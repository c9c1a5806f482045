/*
 * Hosts a root_frame container and fills it with a new selfservice_report_frg, both when its view
 * is created and each time fragmentBecameVisible is called. Each call starts the report screen
 * from scratch.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.AttendanceFragment;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;
import ae.welvonia.alnasr.utils.ExceptionHandler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class selfservice_reports extends Fragment implements YourFragmentInterface {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.root_fragment, container, false);
        Thread.setDefaultUncaughtExceptionHandler(new
                ExceptionHandler(this.getContext(), "self service mobile Page"));

        // commit() is asynchronous, so the replace runs after this view has been returned and
        // attached, when root_frame can be found.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.detach(new AttendanceFragment());
        fragmentTransaction.replace(R.id.root_frame, new selfservice_report_frg());
        fragmentTransaction.commit();



        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void fragmentBecameVisible() {
        // Each call puts a brand-new instance in root_frame, so the state of the previous report
        // screen is dropped.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.detach(new AttendanceFragment());
        fragmentTransaction.replace(R.id.root_frame, new selfservice_report_frg());

        fragmentTransaction.commit();




    }


}
