/*
 * Fills root_frame with a new managerservice_onlymanager_frg. Because the frame id is shared with
 * the other page-0 containers, this page expects to be the only one of them live in its activity.
 */
package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.TabContainerFragment;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "mang_mang".
 */
public class manager_service_onlymanager extends TabContainerFragment {
    public manager_service_onlymanager() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new managerservice_onlymanager_frg();
    }
}
