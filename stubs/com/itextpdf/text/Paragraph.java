// Stand-in for iText 5's com.itextpdf.text.Paragraph (iText 5 is AGPL): OpenPDF's Paragraph.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph(String text) {
        super(text);
    }

    public Paragraph(String text, Font font) {
        super(text, font);
    }

    public Paragraph(Chunk chunk) {
        super(chunk);
    }
}
