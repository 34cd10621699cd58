/*
 * Builds and shows a modal picker with ten language radio buttons and reports OK or Cancel to a
 * LanguageListener. initDialog must run first: it stores the context and starting index and
 * inflates the layout into the builder. show then checks the radio for that index, creates and
 * displays the dialog, and replaces the button handlers. On OK the checked radio is mapped back to
 * an index from 0 to 9 and stored in selected, which the caller reads inside its onResult
 * callback.
 */
package com.norritec.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.sdrefresh.R;

public class LanguageDialog {
    Context context;
    View dialogView;
    AlertDialog.Builder builder;


    /**
     * The language index, from 0 to 9 after OK; before that it holds whatever value initDialog
     * received.
     */
    int selected;
    /**
     * Plain int result codes passed to onResult: 0 means OK and 1 means cancel.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;
    private LanguageListener listener;

    RadioGroup radioGroup;

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    public void initDialog(Context context, Activity activity, String title, int selected_position) {
        this.context = context;
        this.selected = selected_position;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater inf = activity.getLayoutInflater();
        dialogView = inf.inflate(R.layout.dialog_language, null);
        builder.setView(dialogView);

        radioGroup = dialogView.findViewById(R.id.rg_lang);

    }

    /**
     * Maps the index to its radio button. Anything outside 0 to 9, such as the stored default 10,
     * checks radio0.
     */
    public void selectRadio() {
        switch (selected) {
            case 0:
                radioGroup.check(R.id.radio0);
                break;
            case 1:
                radioGroup.check(R.id.radio1);
                break;
            case 2:
                radioGroup.check(R.id.radio2);
                break;
            case 3:
                radioGroup.check(R.id.radio3);
                break;
            case 4:
                radioGroup.check(R.id.radio4);
                break;
            case 5:
                radioGroup.check(R.id.radio5);
                break;
            case 6:
                radioGroup.check(R.id.radio6);
                break;
            case 7:
                radioGroup.check(R.id.radio7);
                break;
            case 8:
                radioGroup.check(R.id.radio8);
                break;
            case 9:
                radioGroup.check(R.id.radio9);
                break;
            default:
                radioGroup.check(R.id.radio0);
                break;
        }
    }

    public void show() {
        selectRadio();
        // An empty listener is still needed so the builder creates the positive button; its real
        // handler is attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Not cancelable, so back presses and outside touches can't close the dialog without a
        // listener callback.
        dialog.setCancelable(false);
        dialog.show();

        // getButton works only after show has created the buttons. Replacing the button's click
        // handler stops the automatic dismiss, so each handler dismisses the dialog itself.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //read selected language from dialog
                int radio = radioGroup.getCheckedRadioButtonId();
                // If no radio is checked the id is -1, which radioIdToIndex turns into 0.
                selected = radioIdToIndex(radio);

                dialog.dismiss();
                // The listener must have been set before the user clicks, since it is called
                // without a null check.
                listener.onResult("", RESULT_OK);
            }
        });

        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", RESULT_CANCEL);
            }
        });
    }

    /**
     * The reverse of selectRadio. Any id that isn't one of the ten radios, including -1, yields 0.
     */
    public int radioIdToIndex(int id) {
        int n = 0;

        if (id == R.id.radio0) {
            n = 0;
        } else if (id == R.id.radio1) {
            n = 1;
        } else if (id == R.id.radio2) {
            n = 2;
        } else if (id == R.id.radio3) {
            n = 3;
        } else if (id == R.id.radio4) {
            n = 4;
        } else if (id == R.id.radio5) {
            n = 5;
        } else if (id == R.id.radio6) {
            n = 6;
        } else if (id == R.id.radio7) {
            n = 7;
        } else if (id == R.id.radio8) {
            n = 8;
        } else if (id == R.id.radio9) {
            n = 9;
        }
        return n;
    }
}
