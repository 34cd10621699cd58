/*
 * Builds and shows a non-cancelable AlertDialog with a title, an icon and a message in an inflated
 * layout, then tells a registered listener which button closed it. One setup overload must run
 * before show, because show uses the builder and activity that setup stores. show calls the
 * onPrepare hook, adds the buttons and shows the dialog. It then swaps each button's click handler
 * so that a click dismisses the dialog and passes a RESULT_ code to the listener.
 */
package com.norritec.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.sdrefresh.R;

public class DialogHelper {
    AlertDialog.Builder builder;
    Activity activity;
    View dialogView;
    /**
     * An empty caption keeps show from adding that button. Pass "" rather than null, because show
     * calls length() on the negative and neutral captions.
     */
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";
    /**
     * Codes sent as the second argument of onResult; they are read at the moment a button is
     * clicked.
     */
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_NEGATIVE = 1;
    public static int RESULT_NEUTRAL = 2;
    private DialogButtonListener listener;
    TextView messageView;

    public void setListener(DialogButtonListener myListener) {
        this.listener = myListener;
    }

    /*===============================================================================
        APIS
     ===============================================================================*/
    public void setup(Context context, Activity p_activity, String title, String message, String positive_text, int icon_id) {
        activity = p_activity;
        // This overload leaves negativeText and neutralText as they were, so a fresh instance gets
        // a one-button dialog but a reused instance keeps its earlier captions.
        positiveText = positive_text;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(icon_id);
        // The layout must hold a TextView with id tv_msg, or messageView is null and setText
        // throws.
        dialogView = p_activity.getLayoutInflater().inflate(R.layout.dialog_icon_generic, null);
        messageView = dialogView.findViewById(R.id.tv_msg);
        messageView.setText(message);
        builder.setView(dialogView);

    }

    public void setup(Context context, Activity p_activity, String title, String message, String positive_text, String negative_text, String neutral_text, int icon_id) {
        activity = p_activity;
        positiveText = positive_text;
        negativeText = negative_text;
        neutralText = neutral_text;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(icon_id);
        dialogView = p_activity.getLayoutInflater().inflate(R.layout.dialog_icon_generic, null);
        messageView = dialogView.findViewById(R.id.tv_msg);
        messageView.setText(message);
        builder.setView(dialogView);

    }


    public void show() {
        onPrepare();
        // The listener is empty because this button's click handling is replaced once the dialog
        // is shown.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (negativeText.length() != 0) {

            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
        }
        if (neutralText.length() != 0) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
        }

        // When the activity is finishing, nothing is shown and the listener is never called.
        if (activity.isFinishing() == false) {
            final AlertDialog dialog = builder.create();
            // With cancelling off, back presses and outside touches leave the dialog open, so it
            // closes only through a button that reports a result.
            dialog.setCancelable(false);
            dialog.show();

            // Buttons are fetched after show because the dialog builds its views then.
            Button btn_positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A View click listener replaces the dialog's own handler, including its automatic
            // dismiss, so each handler dismisses the dialog itself before notifying.
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult("", RESULT_POSITIVE);
                    }
                }
            });
            Button btn_neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult("", RESULT_NEGATIVE);
                    }
                }
            });

            Button btn_neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            btn_neutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult("", RESULT_NEUTRAL);
                    }
                }
            });
            // TextView.setAllCaps exists only from API level 14.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Keep button captions as given
                btn_positive.setAllCaps(false);
                btn_neg.setAllCaps(false);
                btn_neutral.setAllCaps(false);
            }
        }
    }

    /**
     * Empty hook run at the start of show, before any button is added; a subclass can override it
     * to do work first.
     */
    public void onPrepare() {
    }

}
