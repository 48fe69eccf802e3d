/*
 * Chainable wrapper over the platform AlertDialog.Builder. builder() must be called first, because
 * every setter and show use the builder it creates. A second builder() call starts fresh and drops
 * the earlier settings.
 */
package com.e5e.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框
 */
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        builder.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Adapts the dialog's click to a View.OnClickListener by passing the Button
                    // for the pressed slot. With a null listener, the button only closes the
                    // dialog.
                    listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
                }
            }
        });
        return this;
    }

    public void show() {
        builder.show();
    }
}
