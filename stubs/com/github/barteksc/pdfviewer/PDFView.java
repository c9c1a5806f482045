// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, not served by the registry):
// a plain View that takes the document's Uri. It renders nothing, so load() has nothing to do.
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

    public Configurator fromUri(Uri uri) {
        this.uri = uri;
        return new Configurator();
    }

    public class Configurator {
        public void load() { }
    }
}
