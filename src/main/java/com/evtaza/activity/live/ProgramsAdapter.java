/*
 * Catch-up programme rows: start time (server time shifted by Constants.SEVER_OFFSET, as the EPG
 * panel shows it) and the decoded title. Row positions are the positions of the list handed to
 * setEpgModels, which LiveActivity keeps in epgEvents.
 */
package com.evtaza.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.models.CatchUpEpg;
import com.evtaza.utils.Utils;

import java.util.List;

public class ProgramsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Replaced by setEpgModels and never copied, so each row position is a position in the list
     * the caller last handed over.
     */
    private List<CatchUpEpg> epgModels;

    public ProgramsAdapter(Context context, List<CatchUpEpg> epgModels) {
        inflater = LayoutInflater.from(context);
        this.epgModels = epgModels;
    }

    /**
     * Holds the caller's list itself and redraws all rows at once, so the rows always match the
     * list LiveActivity indexes.
     */
    public void setEpgModels(List<CatchUpEpg> epgModels) {
        this.epgModels = epgModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return epgModels.size();
    }

    @Override
    public Object getItem(int position) {
        return epgModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as it is; only a new one is inflated, with attach false.
            view = inflater.inflate(R.layout.item_program, parent, false);
        }
        CatchUpEpg programme = epgModels.get(position);
        TextView txt_time = view.findViewById(R.id.item_program_time);
        TextView txt_title = view.findViewById(R.id.item_program_title);
        // The start text is parsed as yyyy-MM-dd HH:mm:ss, shifted by the offset in milliseconds,
        // and shown as HH:mm; for example, 20:30:00 with an offset of 3600000 is shown as 21:30.
        txt_time.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", programme.getStart()).getTime() + Constants.SEVER_OFFSET));
        // Titles come Base64-encoded and are decoded only for display.
        txt_title.setText(Utils.decode64String(programme.getTitle()));
        return view;
    }
}
