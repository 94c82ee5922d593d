// Stand-in for iText 5's com.itextpdf.text.Chunk (iText 5 is AGPL): OpenPDF's Chunk, text in a
// font or a drawn line separator.
package com.itextpdf.text;

import com.itextpdf.text.pdf.draw.LineSeparator;

public class Chunk extends com.lowagie.text.Chunk {

    public Chunk(String content, Font font) {
        super(content, font);
    }

    public Chunk(LineSeparator separator) {
        super(separator);
    }
}
