package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.TabContainerFragment;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "mangall" and any unlisted value.
 */
public class manager_service_all extends TabContainerFragment {
    public manager_service_all() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new managerservice_all_frg();
    }
}
