/*
 * The app's own rating prompt with three buttons: rate now, later and no thanks. Each reports to
 * the listener, which records the answer and dismisses the dialog.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.evtaza.R;

public class RatingDlg extends Dialog {

    public interface DialogUpdateListener {
        void OnRateNowClick(Dialog dialog);

        void OnRateLaterClick(Dialog dialog);

        void OnRateNoClick(Dialog dialog);
    }

    private final DialogUpdateListener listener;

    public RatingDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_rating);
        findViewById(R.id.btn_rate_now).setOnClickListener(v -> listener.OnRateNowClick(this));
        findViewById(R.id.btn_rate_later).setOnClickListener(v -> listener.OnRateLaterClick(this));
        findViewById(R.id.btn_rate_no).setOnClickListener(v -> listener.OnRateNoClick(this));
    }
}
