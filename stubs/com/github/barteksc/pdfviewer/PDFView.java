// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, not served by the registry):
// a plain View that takes the document's Uri. The library shows a document only after load() on
// what fromUri returns, and the app's code never calls it, so nothing is drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {
    private Uri uri;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fromUri(Uri uri) {
        this.uri = uri;
    }
}
