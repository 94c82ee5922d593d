// Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL): OpenPDF's Document, which
// has the same calls (setPageSize, setMargins, open, add, newPage, close).
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
