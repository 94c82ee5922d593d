// Stand-in for iText 5's com.itextpdf.text.Font (iText 5 is AGPL): OpenPDF's Font, made from a
// standard family or from an embedded BaseFont.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(BaseFont baseFont, float size, int style, BaseColor color) {
        super(baseFont.font, size, style, color);
    }
}
