package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;

import androidx.fragment.app.Fragment;

/**
 * Settings tab. The settings screens (change password, rating, beacon scan) replace root_frame1.
 */
public class InitPageSettingsFragment extends TabContainerFragment {
    public InitPageSettingsFragment() {
        super(R.id.root_frame1);
    }

    @Override protected Fragment page() {
        return new SettingsFragment();
    }
}
