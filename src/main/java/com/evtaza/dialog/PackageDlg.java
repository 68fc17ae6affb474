/*
 * A titled list of choices. A click reports the dialog and the position to the listener, which
 * dismisses the dialog when the choice is final; the rows are redrawn after each click, so a
 * label the listener changed in the caller's list shows at once.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;

import java.util.List;

public class PackageDlg extends Dialog {

    public interface DlgPackageListener {
        void OnItemClick(Dialog dlg, int position);
    }

    private final String title;
    private final List<String> items;
    private final DlgPackageListener listener;

    public PackageDlg(Context context, String title, List<String> items, DlgPackageListener listener) {
        super(context);
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_package);
        ((TextView) findViewById(R.id.txt_dlg_title)).setText(title);
        ListView list = findViewById(R.id.dlg_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_dlg_text, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.OnItemClick(this, position);
            adapter.notifyDataSetChanged();
        });
        list.requestFocus();
    }
}
