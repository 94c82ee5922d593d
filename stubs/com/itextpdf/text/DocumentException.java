// Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL): the checked
// exception of the PDF classes here, which hand the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
