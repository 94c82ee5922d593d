// Stand-in for MaterialStyledDialogs' Style: how the dialog's header looks.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    /** The icon is shown, tinted with the header colour. */
    HEADER_WITH_ICON
}
