package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.interfaces.YourFragmentInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A page of the tab activities (DashboardActivity, selfservice, ManagerServiceActivity): a frame
 * that holds a fresh inner page when created and again whenever the page is shown. Each page has
 * its own frame id, since the activity's fragment manager looks a container up by id across all
 * live pages.
 */
public abstract class TabContainerFragment extends Fragment implements YourFragmentInterface {
    private final int frame;

    protected TabContainerFragment(int frame) {
        this.frame = frame;
    }

    protected abstract Fragment page();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        FrameLayout v = new FrameLayout(getContext());
        v.setId(frame);
        fragmentBecameVisible();
        return v;
    }

    @Override public void fragmentBecameVisible() {
        getFragmentManager().beginTransaction().replace(frame, page()).commit();
    }
}
