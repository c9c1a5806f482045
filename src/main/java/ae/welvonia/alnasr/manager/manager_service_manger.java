/*
 * Puts a new manager_service_manager_frg into root_frame. It shares that frame id with the other
 * page-0 containers, so only one of them can be live in an activity at a time.
 */
package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.TabContainerFragment;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "mang_s_mang".
 */
public class manager_service_manger extends TabContainerFragment {
    public manager_service_manger() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new manager_service_manager_frg();
    }
}
