package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "ReportsFragment".
 * It puts a fresh manager_report_frg into root_frame when created and again whenever the page is shown.
 */
public class manager_reports extends Fragment implements YourFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.root_fragment, container, false);
        fragmentBecameVisible();
        return v;
    }

    @Override public void fragmentBecameVisible() {
        getFragmentManager().beginTransaction().replace(R.id.root_frame, new manager_report_frg()).commit();
    }
}
