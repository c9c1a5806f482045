package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * User guide tab.
 * It puts a fresh HelpFragment into help_frame when created and again whenever the page is shown.
 * Each tab has its own frame id, since the activity's fragment manager looks a container up by id
 * across all live pages.
 */
public class InitPageHelpFragment extends Fragment implements YourFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        FrameLayout v = new FrameLayout(getContext());
        v.setId(R.id.help_frame);
        fragmentBecameVisible();
        return v;
    }

    @Override public void fragmentBecameVisible() {
        getFragmentManager().beginTransaction().replace(R.id.help_frame, new HelpFragment()).commit();
    }
}
