/*
 * show returns the framework android.app.AlertDialog, whereas the support library's Builder
 * returns its own AlertDialog type.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Small stand-in for the support-library AlertDialog, written over the framework
 * android.app.AlertDialog.Builder.
 */
public class AlertDialog {

    public static class Builder {

        private final android.app.AlertDialog.Builder b;

        public Builder(Context context) {
            b = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            b.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            b.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b.setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog show() {
            return b.show();
        }
    }
}
