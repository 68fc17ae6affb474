/*
 * Channel rows for LiveActivity's list: number, logo, name and a star for favourites.
 * selectItem stores the playing row and redraws, so the playing mark and a changed favourite
 * star show at once.
 */
package com.evtaza.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtaza.R;
import com.evtaza.models.EPGChannel;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<EPGChannel> datas;
    /**
     * Row of the playing channel, -1 before any.
     */
    private int selected_pos = -1;

    public MainListAdapter(Context context, List<EPGChannel> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // LiveActivity asks for a row with a null parent, which inflate accepts with attach false.
        if (view == null) {
            view = inflater.inflate(R.layout.item_channel, parent, false);
        }
        EPGChannel channel = datas.get(position);
        TextView txt_num = view.findViewById(R.id.item_num);
        TextView txt_name = view.findViewById(R.id.item_name);
        ImageView image_logo = view.findViewById(R.id.item_logo);
        txt_num.setText(channel.getNum());
        txt_name.setText(channel.getName());
        Glide.with(context).load(channel.getStream_icon()).placeholder(R.drawable.nonlogotv)
                .error(R.drawable.nonlogotv).into(image_logo);
        view.findViewById(R.id.item_star).setVisibility(channel.is_favorite() ? View.VISIBLE : View.GONE);
        // The list's checked state colours the row background; the playing row's name is marked here.
        txt_name.setTextColor(ContextCompat.getColor(context, position == selected_pos ? R.color.live_playing : R.color.live_text));
        return view;
    }

    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }
}
