/*
 * Acts as a container for the combined self-service page: it inflates root_fragment and puts a new
 * selfservice_both_frg into its root_frame. The activity's pager calls fragmentBecameVisible each
 * time this page is selected, and that repeats the same transaction, so the inner page is rebuilt
 * on every visit.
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

public class selfservice_both extends Fragment implements YourFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.root_fragment, container, false);
        // context exceptionhandler
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "self service both Page"));
        // The transaction goes to the manager this fragment belongs to, and commit only schedules
        // it rather than running it at once.
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        tx.detach(new AttendanceFragment());
        tx.replace(R.id.root_frame, new selfservice_both_frg());
        tx.commit();

        return v;
    }

    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onAttach(Context activity) {
        super.onAttach(activity);

    }
    /**
     * Same replacement as in onCreateView, so each visit shows a freshly created inner fragment.
     */
    @Override public void fragmentBecameVisible() {
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        tx.detach(new AttendanceFragment());
        tx.replace(R.id.root_frame, new selfservice_both_frg());
        tx.commit();

    }

}
