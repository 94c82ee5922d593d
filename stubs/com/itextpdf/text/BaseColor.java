// Stand-in for iText 5's com.itextpdf.text.BaseColor (iText 5 is AGPL): an RGBA colour in the
// form OpenPDF takes (java.awt.Color).
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0, 255);

    public BaseColor(int red, int green, int blue, int alpha) {
        super(red, green, blue, alpha);
    }
}
