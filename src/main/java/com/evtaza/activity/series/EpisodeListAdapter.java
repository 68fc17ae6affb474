/*
 * List adapter that shows each episode's title and image and marks one row as playing. selectItem
 * stores that row's position and redraws the list, and getView shows the playing label only on the
 * stored row.
 */
package com.evtaza.activity.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.models.EpisodeModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<EpisodeModel> datas;
    private TextView title;
    private TextView playing;
    private Context context;
    private ImageView image_episode;
    /**
     * A value of -1 means no row is marked as playing.
     */
    private int selected_pos = -1;

    public EpisodeListAdapter(Context context, List<EpisodeModel> datas) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {

        return datas == null ? 0 : datas.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0, not null, when there is no data.
        return datas == null ? 0 : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Recycled row views are reused, and only a null view is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_episode_list, parent, false);
        }
        title = view.findViewById(R.id.txt_episode);

        title.setText(datas.get(position).getTitle());
        image_episode = view.findViewById(R.id.image_episode);
        // A null info model throws inside the chain, so the catch shows the default artwork for
        // that row.
        try {
            Glide.with(context)
                    .load(datas.get(position).getEpisodeInfoModel().getMovie_image())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)

                    .into(image_episode);

        } catch (Exception e) {
            Glide.with(context)
                    .load(R.drawable.default_series)
                    .into(image_episode);
        }
        playing = view.findViewById(R.id.playing);
        if (selected_pos == position) {
            playing.setVisibility(View.VISIBLE);
        } else {
            playing.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Calling notifyDataSetChanged redraws every visible row so the label moves to the new
     * position.
     */
    public void selectItem(int pos) {
        selected_pos = pos;
        notifyDataSetChanged();
    }

}
