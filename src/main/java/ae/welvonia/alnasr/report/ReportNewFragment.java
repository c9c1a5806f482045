/*
 * Shows a PDF from a URI passed in the fragment arguments under "urlval", rendered with the
 * barteksc PDFView. The announcement icon replaces the content of root_frame with
 * ReportsSelfServiceFragment.
 */
package ae.welvonia.alnasr.report;

import ae.welvonia.alnasr.R;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.barteksc.pdfviewer.PDFView;

public class ReportNewFragment extends Fragment {
    PDFView pdfView;
    private String urlString;

    @Override public View onCreateView(LayoutInflater inflater,  ViewGroup container,
            Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fragment_report_new, container, false);
        pdfView=(PDFView)rootView.findViewById(R.id.pdfView);
        // The fragment must be created with arguments that contain a non-null "urlval"; otherwise
        // getArguments or Uri.parse throws here.
        urlString = getArguments().getString("urlval");
        Uri uri =Uri.parse(urlString);
        pdfView.fromUri(uri).load();
        ImageView announcement=(ImageView)rootView.findViewById(R.id.announcementImv);
        announcement.setOnClickListener(v -> {

            ReportsSelfServiceFragment reportfragment=new ReportsSelfServiceFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, reportfragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();

        });
        return rootView;

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
