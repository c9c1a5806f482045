/*
 * Checks the reports screens. A user opens a report from a list, and the report page's WebView is
 * asked to load the server's PDF through a document-viewer address. The test then fetches that PDF
 * itself to check its text. A manager picks an employee in a spinner so the report covers only
 * that employee. The viewer's page-finished callback is driven by hand to see the loading dialog
 * close. tap() is shared with other tests and clicks the first adapter row showing a label
 * anywhere in the window.
 */
package ae.welvonia.alnasr.report;

import static ae.welvonia.alnasr.selfservice.SelfServiceJobTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

public class ReportsTest extends AppTestBase {

    @Test
    public void selfServiceReportsListOwnReportsAndOpenTheServerPdf() throws Exception {
        startServer();
        Activity home = loginAs("punchrep", "pass1");
        waitUntil(() -> tap(home, "Reports"));
        waitUntil(() -> tap(home, "My attendance"));
        // This user must see exactly two reports in the list.
        assertEquals(2, ((ListView) home.findViewById(R.id.listreports)).getCount());
        assertTrue(pdfShown(home).contains("(E110  Rami Reports)"));
    }

    @Test
    public void managerReportRunsForTheEmployeeChosenInTheSpinner() throws Exception {
        startServer();
        Activity home = loginAs("mgr", "pass1");
        waitUntil(() -> tap(home, "Reports"));
        // At least two entries are needed because position 1 is the one chosen.
        waitUntil(() -> home.findViewById(R.id.permissiontype) != null && ((Spinner) home.findViewById(R.id.permissiontype)).getCount() > 1);
        Spinner who = home.findViewById(R.id.permissiontype);
        assertEquals("Eisa Employee", who.getItemAtPosition(1).toString());
        who.setSelection(1);
        waitUntil(() -> tap(home, "Team attendance"));
        String pdf = pdfShown(home);
        assertTrue(pdf, pdf.contains("(E106  Eisa Employee)") && pdf.contains("In 08:05  Out 16:10") && !pdf.contains("E107"));
        WebView web = home.findViewById(R.id.webviewid);
        // The WebViewClient's page-finished callback is called directly, twice, with the last
        // loaded URL; the dialog must be closed after the second call.
        for (int i = 0; i < 2; i++) {
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }
        assertFalse("an empty viewer page is loaded once more, then the loading dialog closes",
                ((ReportDetailFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.root_frame)).progressBar.isShowing());
    }

    @Test
    public void reportsOnlyUserRunsOwnReportFromTheManagerReportPage() throws Exception {
        startServer();
        Activity home = loginAs("viewer", "pass1");
        waitUntil(() -> tap(home, "Reports"));
        waitUntil(() -> tap(home, "My violations"));
        assertTrue(pdfShown(home).contains("(E105  Vera Viewer)"));
    }

    /** Fetches the PDF whose address the report screen's WebView was asked to load (through the docs viewer). */
    private String pdfShown(Activity home) throws Exception {
        waitUntil(() -> home.findViewById(R.id.webviewid) != null);
        String url = shadowOf((WebView) home.findViewById(R.id.webviewid)).getLastLoadedUrl();
        // The PDF address is whatever follows "&url=", 5 characters long, decoded. If the marker
        // is missing, indexOf gives -1 and substring starts at 4, so the startsWith check below
        // fails.
        String pdf = Uri.decode(url.substring(url.indexOf("&url=") + 5));
        // The PDF must sit under the server's reports/ path, made by replacing service.asmx in the
        // server URL.
        assertTrue(url, pdf.startsWith(server.url().replace("service.asmx", "reports/")));
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives as a String and its
        // text can be searched.
        String body = new String(((HttpURLConnection) new URL(pdf).openConnection()).getInputStream().readAllBytes(), "ISO-8859-1");
        assertTrue(body, body.startsWith("%PDF-") && body.endsWith("%%EOF\n"));
        return body;
    }

    /** Taps the first adapter row (grid tile, list row) that shows the label; false while none does. */
    public static boolean tap(Activity a, String label) {
        return tap(a.getWindow().getDecorView(), label);
    }

    private static boolean tap(View v, String label) {
        // AdapterViews without an adapter are skipped. position gives a negative value when no row
        // shows the label. The row is clicked with no view, using i as both position and id, and
        // the result is whether a listener handled it.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> g = (AdapterView<?>) v;
            int i = position(g, label);
            if (i >= 0) return g.performItemClick(null, i, i);
        }
        // Searches children depth first, so the first match in view order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }
}
