/*
 * Dialog in which the viewer writes why a user is reported. The caller passes the click listener
 * that the report button calls, builds the dialog with createReportDialog and shows it; the
 * listener reads the text with getReportText and closes the dialog itself.
 */
package io.elnevik.android.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import io.elnevik.android.R;

public class ReportDialog extends Dialog {

    private final View.OnClickListener mListener;
    private EditText mReportEditText;

    public ReportDialog(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Sets the content view and wires the button, whose id (R.id.reportDialogButton) the
     * listener checks; returns this dialog, not yet shown.
     */
    public ReportDialog createReportDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        mReportEditText = (EditText) findViewById(R.id.reportDialogEditText);
        Button reportButton = (Button) findViewById(R.id.reportDialogButton);
        reportButton.setOnClickListener(mListener);
        return this;
    }

    public String getReportText() {
        return mReportEditText.getText().toString().trim();
    }
}
