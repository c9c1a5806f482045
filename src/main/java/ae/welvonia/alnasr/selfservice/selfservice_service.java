/*
 * Fills root_frame with a new selfservice_service_frg. The same id serves the other page-0
 * containers, so this page relies on being the only one of them live in an activity.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.TabContainerFragment;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "selfs".
 */
public class selfservice_service extends TabContainerFragment {
    public selfservice_service() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new selfservice_service_frg();
    }
}
