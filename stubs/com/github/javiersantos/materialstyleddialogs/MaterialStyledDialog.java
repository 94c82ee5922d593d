// Stand-in for MaterialStyledDialogs' MaterialStyledDialog: hands on to material-dialogs'
// MaterialDialog, which shows the title, the description (it scrolls when long), the icon tinted
// with the header colour, and the buttons, and calls the button callbacks.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * Builds a material-dialogs MaterialDialog instead of a styled dialog: no coloured header is
 * drawn, so the header colour only tints the icon, which sits beside the title at the default icon
 * size.
 */
public class MaterialStyledDialog {
    private final MaterialDialog dialog;

    private MaterialStyledDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private Style style = Style.HEADER_WITH_ICON;
        private int iconRes;
        private int headerColorRes;

        public Builder(Context context) {
            this.context = context;
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            builder.content(description);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            iconRes = drawableRes;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColorRes = colorRes;
            return this;
        }

        /** The icon is not animated here. */
        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        /** MaterialDialog scrolls a long description on its own. */
        public Builder setScrollable(boolean scrollable, int maxLines) {
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            builder.negativeText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            builder.neutralText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public MaterialStyledDialog build() {
            // With no icon set (iconRes 0), the dialog shows no icon and the header colour is
            // ignored.
            if (style == Style.HEADER_WITH_ICON && iconRes != 0) {
                // mutate keeps the tint from changing other users of the same drawable resource.
                Drawable icon = ContextCompat.getDrawable(context, iconRes).mutate();
                if (headerColorRes != 0) {
                    icon.setColorFilter(ContextCompat.getColor(context, headerColorRes), PorterDuff.Mode.SRC_IN);
                }
                builder.icon(icon).limitIconToDefaultSize();
            }
            return new MaterialStyledDialog(builder.build());
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
