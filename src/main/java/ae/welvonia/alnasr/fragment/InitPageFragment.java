package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;

import androidx.fragment.app.Fragment;

/**
 * Home tab of the dashboard: the attendance screen.
 */
public class InitPageFragment extends TabContainerFragment {
    public InitPageFragment() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new AttendanceFragment();
    }
}
