/*
 * Shows a grid of menu tiles and opens a matching screen when one is tapped. The caller passes the
 * tiles, a host activity and image arrays through the argument constructor. onCreateView inflates
 * the layout and finds the grid, and onActivityCreated, which runs afterwards, wraps the tiles in
 * a GridAdapter and installs the click listener. A tap is routed by comparing the tile's title
 * with localized string resources. gotoFragment then swaps the chosen fragment into the host's
 * root frame and puts it on the back stack.
 */
package ae.welvonia.alnasr.indicator;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.AttendanceFragment;
import ae.welvonia.alnasr.fragment.DashboardGraphDetailsFragment;
import ae.welvonia.alnasr.fragment.EmpRequestSwipeListFragment;
import ae.welvonia.alnasr.fragment.HelpFragment;
import ae.welvonia.alnasr.fragment.RateFragment;
import ae.welvonia.alnasr.fragment.SelfServiceFragment;
import ae.welvonia.alnasr.profile.EmployeeListFragment;
import ae.welvonia.alnasr.report.ReportsFragment;
import ae.welvonia.alnasr.utils.ExceptionHandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class GridFragment extends Fragment {
    private Activity activity;
    private GridView mGridView;
    private GridAdapter mGridAdapter;
    GridItems items[] = new GridItems[]{};
    int images[];
    int posi[]=new int[0];
    String langval = "";


    /**
     * With this constructor activity stays null and items stays empty, so onActivityCreated
     * installs neither an adapter nor a click listener; Android uses this constructor when it
     * re-creates the fragment.
     */
    public GridFragment() {
    }

    public GridFragment(int[] imgArray, GridItems[] title,Activity activity,int [] images,int[] posi,String langval ) {
        this.items = title;
        this.activity = activity;
        this.images=images;
        this.posi = posi;
        this.langval=langval;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(ae.welvonia.alnasr.R.layout.grid, container, false);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only this fragment's, with one tagged "GridFragment Page".
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "GridFragment Page"));
        mGridView = (GridView) view.findViewById(ae.welvonia.alnasr.R.id.grid_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            // posi is handed to the adapter as its numval array.
            mGridAdapter = new GridAdapter(activity, items,images,posi);
            if (mGridView != null) {
                mGridView.setAdapter(mGridAdapter);
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                    onGridItemClick((GridView) parent, v, position, id);
                }
            });
        }
    }

    // Opens the fragment matching the clicked item's title
    public void onGridItemClick(GridView g, View v, int position, long id) {
        // Titles are matched against strings resolved in the current locale, so the tiles must
        // have been built from the same resources. For example, a tile whose title equals the
        // R.string.Reports text opens ReportsFragment. The first match wins, and a title that
        // matches none does nothing.
        String Attendance = getResources().getString(R.string.Attendance);
        String SelfService = getResources().getString(R.string.SelfService);
        String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
        String Reports = getResources().getString(R.string.Reports);
        String Dashboard = getResources().getString(R.string.Dashboard);
        String EmployeeProfile = getResources().getString(R.string.EmployeeProfile);
        if (items[position].title.equals(Attendance)) {
            gotoFragment(new AttendanceFragment());
        }else if (items[position].title.equals(SelfService)) {
            gotoFragment(new SelfServiceFragment());
        } else if(items[position].title.equals(getResources().getString(R.string.Help))){
            gotoFragment(new HelpFragment());
        }else if(items[position].title.equals(EmployeeRequest)){
            gotoFragment(new EmpRequestSwipeListFragment());
        }else if(items[position].title.equals(EmployeeProfile)){
            gotoFragment(new EmployeeListFragment());
        }
        else if(items[position].title.equals(Reports)){
            gotoFragment(new ReportsFragment());
        }else if(items[position].title.equals(Dashboard)){
            gotoFragment(new DashboardGraphDetailsFragment());
        } else if(items[position].title.equals(getResources().getString(R.string.RatetheApp))){
            gotoFragment(new RateFragment());
        }
    }

    private void gotoFragment(Fragment fragment) {
        if (null != fragment) {
            // The cast requires the host context to be an AppCompatActivity; any other host throws
            // ClassCastException here.
            FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adding to the back stack lets Back pop the new screen and show this grid again.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
