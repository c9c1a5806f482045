/*
 * Fills root_frame with a new manager_report_frg. Other page-0 containers use the same id, so this
 * page relies on being the only one of them live in its activity.
 */
package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.TabContainerFragment;

import androidx.fragment.app.Fragment;

/**
 * Container page 0 for typeshow "ReportsFragment".
 */
public class manager_reports extends TabContainerFragment {
    public manager_reports() {
        super(R.id.root_frame);
    }

    @Override protected Fragment page() {
        return new manager_report_frg();
    }
}
