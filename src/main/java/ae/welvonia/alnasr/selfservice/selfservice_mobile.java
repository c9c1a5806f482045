/*
 * Container fragment that inflates root_fragment and puts a new selfservice_mobile_frg into
 * root_frame, both when its view is created and each time fragmentBecameVisible is called.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.AttendanceFragment;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;
import ae.welvonia.alnasr.utils.ExceptionHandler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class selfservice_mobile extends Fragment implements YourFragmentInterface {
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.root_fragment, container, false);
		// Replaces the process-wide default uncaught exception handler each time this view is
		// created.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),"self service mobile Page"));
		// getFragmentManager() is the manager this fragment was added to, and root_frame is looked
		// up by that manager.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
		fragmentTransaction.detach(new AttendanceFragment());
		selfservice_mobile_frg bothfragments = new selfservice_mobile_frg();
		fragmentTransaction.replace(R.id.root_frame, bothfragments);
		fragmentTransaction.commit();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		
	}

	@Override
	public void fragmentBecameVisible() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
		fragmentTransaction.detach(new AttendanceFragment());
		selfservice_mobile_frg bothfragments = new selfservice_mobile_frg();
		fragmentTransaction.replace(R.id.root_frame, bothfragments);
		fragmentTransaction.commit();
	}

}
