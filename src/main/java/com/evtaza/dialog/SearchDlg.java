/*
 * Lists the given channels and narrows them to the names containing the typed text, in any case,
 * on every change of the search field. A click hands the chosen channel to the listener.
 */
package com.evtaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchDlg extends Dialog {

    public interface DlgSearchListener {
        void OnChannelClick(Dialog dlg, EPGChannel channel);
    }

    /**
     * Kept as passed in and scanned again on every filter call.
     */
    private final List<EPGChannel> channels;
    private final DlgSearchListener listener;
    /**
     * Channels that match the current text; list positions index into it.
     */
    private final List<EPGChannel> found = new ArrayList<>();
    /**
     * Filled in step with found, so position n in the list shows found's item n.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Created in onCreate; filter uses it, so filter must not run before onCreate.
     */
    private ArrayAdapter<String> adapter;

    public SearchDlg(Context context, List<EPGChannel> channels, DlgSearchListener listener) {
        super(context);
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search);
        EditText edt_search = findViewById(R.id.edt_search);
        ListView list = findViewById(R.id.search_list);
        // The adapter shows the names list itself, so clearing and refilling names and then
        // calling notifyDataSetChanged redraws the rows without a new adapter.
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_dlg_text, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> listener.OnChannelClick(this, found.get(position)));
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty key matches every name, so the dialog opens listing all channels.
        filter("");
    }

    private void filter(String key) {
        // Locale.ROOT keeps matching the same whatever the device language.
        String lower = key.toLowerCase(Locale.ROOT);
        found.clear();
        names.clear();
        for (EPGChannel channel : channels) {
            // Each channel needs a non-null name for this check.
            if (channel.getName().toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(channel);
                names.add(channel.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
