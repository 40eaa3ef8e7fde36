package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the Android support library's AlertDialog (not served here): a real
 * android.app.AlertDialog underneath, with the member names its callers use.
 */
public class AlertDialog {
    final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Sets the dialog's own view. */
    public void a(View view) {
        dialog.setView(view);
    }

    public static class Builder {
        final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder(Context context, int theme) {
            builder = new android.app.AlertDialog.Builder(context, theme);
        }

        public Builder setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int label, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(label, listener);
            return this;
        }

        public Builder setNegativeButton(int label, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(label, listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        /** Title. */
        public Builder a(int title) {
            return setTitle(title);
        }

        /** Title. */
        public Builder a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public Builder b(int message) {
            return setMessage(message);
        }

        /** Message. */
        public Builder b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public Builder a(int label, DialogInterface.OnClickListener listener) {
            return setPositiveButton(label, listener);
        }

        /** Negative button. */
        public Builder b(int label, DialogInterface.OnClickListener listener) {
            return setNegativeButton(label, listener);
        }

        /** Positive button. */
        public Builder b(CharSequence label, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(label, listener);
            return this;
        }

        /** Negative button. */
        public Builder a(CharSequence label, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(label, listener);
            return this;
        }

        /** Neutral button. */
        public Builder c(CharSequence label, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(label, listener);
            return this;
        }

        /** Cancelable. */
        public Builder a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** The dialog's view, from a layout. */
        public Builder c(int layout) {
            builder.setView(layout);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog b() {
            return create();
        }

        /** Creates the dialog and shows it. */
        public AlertDialog c() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
