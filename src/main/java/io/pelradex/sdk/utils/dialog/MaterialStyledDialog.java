/*
 * The builder keeps every setting in fields until show(), and each call to show() builds a fresh
 * AlertDialog from their current values. The custom title is a vertical layout holding the
 * optional header image above the optional title text. After the dialog is shown, the builder puts
 * its own click handler on each existing button, so a pressed button runs its callback and then
 * closes the dialog only when autoDismiss is on. The MaterialDialog returned wraps that
 * AlertDialog, and the callbacks receive the same object.
 */
package io.pelradex.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/**
 * A dialog with a header image over its title and description, and up to three buttons.
 */
public class MaterialStyledDialog {

    /**
     * Collects the texts, header and buttons; show() builds the dialog on the calling thread, which
     * must be the main thread. A button is shown only when its text is set and not empty.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String description;
        /**
         * Zero means no header image; any other value is used as a drawable resource id.
         */
        private int headerDrawable;
        /**
         * On by default, so a pressed button closes the dialog after its callback runs.
         */
        private boolean autoDismiss = true;
        private boolean cancelable = true;
        /**
         * Off by default, which turns off the window's show and hide animations.
         */
        private boolean dialogAnimation;
        private String positiveText;
        private String neutralText;
        private String negativeText;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback neutralCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderDrawable(int headerDrawable) {
            this.headerDrawable = headerDrawable;
            return this;
        }

        /**
         * With autoDismiss off, a pressed button leaves the dialog open and its callback dismisses
         * it.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder withDialogAnimation(boolean dialogAnimation) {
            this.dialogAnimation = dialogAnimation;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder setNeutralText(String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            this.neutralCallback = callback;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /**
         * The order matters: the buttons exist only once the dialog is shown, so bind must run
         * after alertDialog.show().
         */
        public MaterialDialog show() {
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            if (headerDrawable != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(headerDrawable);
                image.setAdjustViewBounds(true);
                header.addView(image);
            }
            // Only a null title leaves out the title view; an empty string still adds an empty one
            // with its padding.
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                // This size is in sp; the padding on the next line is in raw pixels (48 left and
                // right, 32 top), not dp.
                titleView.setTextSize(20);
                titleView.setPadding(48, 32, 48, 0);
                header.addView(titleView);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCustomTitle(header)
                    .setMessage(description)
                    .setCancelable(cancelable);
            // The listeners given here are replaced after show; they only make the buttons appear.
            if (positiveText != null && !positiveText.isEmpty()) {
                // A null or empty text adds no button, and bind later finds none to wire.
                builder.setPositiveButton(positiveText, null);
            }
            if (neutralText != null && !neutralText.isEmpty()) {
                builder.setNeutralButton(neutralText, null);
            }
            if (negativeText != null && !negativeText.isEmpty()) {
                builder.setNegativeButton(negativeText, null);
            }

            AlertDialog alertDialog = builder.create();
            // Setting the animations to 0 removes them; getWindow() can return null, hence the
            // check.
            if (!dialogAnimation && alertDialog.getWindow() != null) {
                alertDialog.getWindow().setWindowAnimations(0);
            }
            alertDialog.show();

            // The same wrapper is handed to every button callback and returned, so the caller and
            // the callbacks dismiss the same dialog.
            MaterialDialog dialog = new MaterialDialog(alertDialog);
            bind(alertDialog, DialogInterface.BUTTON_POSITIVE, dialog, DialogAction.POSITIVE, positiveCallback);
            bind(alertDialog, DialogInterface.BUTTON_NEUTRAL, dialog, DialogAction.NEUTRAL, neutralCallback);
            bind(alertDialog, DialogInterface.BUTTON_NEGATIVE, dialog, DialogAction.NEGATIVE, negativeCallback);
            return dialog;
        }

        /**
         * Setting the button view's own click listener bypasses AlertDialog's built-in handler,
         * which would always dismiss, so autoDismiss alone decides whether the dialog closes.
         */
        private void bind(AlertDialog alertDialog, int whichButton, final MaterialDialog dialog,
                          final DialogAction action, final MaterialDialog.SingleButtonCallback callback) {
            View button = alertDialog.getButton(whichButton);
            // getButton returns null for a button that was never added, so it is skipped.
            if (button == null) {
                return;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dismiss, so it sees the dialog still open; a
                    // button without a callback still closes the dialog when autoDismiss is on.
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
