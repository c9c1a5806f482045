package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Home tab of the dashboard: the attendance screen.
 * It puts a fresh AttendanceFragment into root_frame when created and again whenever the page is shown.
 */
public class InitPageFragment extends Fragment implements YourFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.root_fragment, container, false);
        fragmentBecameVisible();
        return v;
    }

    @Override public void fragmentBecameVisible() {
        getFragmentManager().beginTransaction().replace(R.id.root_frame, new AttendanceFragment()).commit();
    }
}
