/*
 * Builds stock dialogs: a list of string resources that reports the chosen label and its resource
 * id, and a non-cancelable progress dialog.
 */
package com.pelbelia.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUitl {

    public static Dialog getStringArrayDialog(Context context, final Integer[] array, boolean cancelable,
                                              final StringArrayDialogCallback callback) {
        final String[] items = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            // Labels are resolved once here; the callback gets the label and the original id, so
            // callers can compare against R.string constants.
            items[i] = context.getString(array[i]);
        }
        Dialog dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index, so items and array stay aligned.
                callback.onItemClick(items[which], array[which]);
            }
        }).create();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new ProgressDialog(context);
        // The user cannot dismiss it; whoever shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }
}
