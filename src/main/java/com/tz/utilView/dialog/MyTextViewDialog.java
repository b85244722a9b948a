/*
 * Wraps a Dialog holding a title, an editable text field and OK and Cancel buttons. The
 * constructor builds the view and wires the buttons, and callers then call show. Each button
 * dismisses the dialog first and then reports to the callback, with OK passing the typed text.
 */
package com.tz.utilView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.huanling.R;

public class MyTextViewDialog {
    private Context context;
    private Button okButton;
    private Button canButton;
    private Dialog dialog;
    private TextView titleTextView;
    private EditText contentTextView;

    /**
     * The callback receives the outcome; ok gets the field's text as it is at the moment of the
     * click, which may be empty.
     */
    public interface Dialogcallback {
        void cancel();

        void ok(String str);
    }

    public MyTextViewDialog(Context context, String title, final Dialogcallback dialogcallback) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_textview);
        contentTextView = (EditText) dialog.findViewById(R.id.dialog_textview_content_textview);
        titleTextView = (TextView) dialog.findViewById(R.id.dialog_textview_title_textview);
        titleTextView.setText(title);
        okButton = (Button) dialog.findViewById(R.id.dialog_textview_ok_button);
        canButton = (Button) dialog.findViewById(R.id.dialog_textview_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so the callback sees it already
                // dismissed.
                dismiss();
                dialogcallback.ok(contentTextView.getText().toString());
            }
        });
        canButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogcallback.cancel();
            }
        });

    }

    public void show() {
        // Any exception thrown while showing is caught and ignored, so the dialog is simply not
        // shown.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * hide keeps the dialog so it can be shown again, while dismiss below closes it.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();

    }

}
