// Stand-in for iText 5's com.itextpdf.text.html.simpleparser.HTMLWorker (iText 5 is AGPL):
// OpenPDF's HTMLWorker, which parses simple HTML into the document.
package com.itextpdf.text.html.simpleparser;

import com.itextpdf.text.Document;

public class HTMLWorker extends com.lowagie.text.html.simpleparser.HTMLWorker {

    public HTMLWorker(Document document) {
        super(document);
    }
}
