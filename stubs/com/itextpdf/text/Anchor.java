// Stand-in for iText 5's com.itextpdf.text.Anchor (iText 5 is AGPL): OpenPDF's Anchor.
package com.itextpdf.text;

public class Anchor extends com.lowagie.text.Anchor {

    public Anchor(String text, Font font) {
        super(text, font);
    }
}
