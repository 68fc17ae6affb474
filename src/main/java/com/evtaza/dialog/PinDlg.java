/*
 * Asks for the parental PIN. Both buttons hand the typed text to the listener, which decides
 * what a right or wrong code means and dismisses the dialog.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evtaza.R;

/**
 * Never checks the code or dismisses itself; the button labels come from the caller.
 */
public class PinDlg extends Dialog {

    /**
     * Each callback gets the dialog itself, so the listener can dismiss it, and the text as typed,
     * which may be empty.
     */
    public interface DlgPinListener {
        void OnCancelClick(Dialog dlg, String pin_code);

        void OnYesClick(Dialog dlg, String pin_code);
    }

    private final String okText;
    private final String cancelText;
    private final DlgPinListener listener;

    public PinDlg(Context context, String okText, String cancelText, DlgPinListener listener) {
        super(context);
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android does not accept window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_pin);
        EditText edt_pin = findViewById(R.id.edt_pin);
        Button btn_ok = findViewById(R.id.btn_pin_ok);
        Button btn_cancel = findViewById(R.id.btn_pin_cancel);
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        // The text is read when the button is clicked, so each button passes whatever the field
        // holds at that moment.
        btn_ok.setOnClickListener(v -> listener.OnYesClick(this, edt_pin.getText().toString()));
        btn_cancel.setOnClickListener(v -> listener.OnCancelClick(this, edt_pin.getText().toString()));
    }
}
