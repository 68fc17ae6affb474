/*
 * Builds one horizontal home-screen row, filled once in the constructor according to `type`: 0
 * shows up to ten favourite channels with the newest first, and 1 shows recently added movies. Any
 * other `type` leaves both lists empty, so the row shows nothing. `onBindViewHolder` draws each
 * item and wires its click and focus handlers. A click goes through `selectItem`, which moves the
 * highlight, and then through the `Function4` callback, which receives the position plus whichever
 * model applies (channel or movie) and nulls for the rest. `selected_pos` is the state shared
 * between clicks and rebinds.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

class HomeCategoryListAdapter extends RecyclerView.Adapter<HomeCategoryListAdapter.HomeListViewHolder> {
    private Context context;
    private List<EPGChannel> epgChannels = new ArrayList<>();
    private List<MovieModel> movieModels = new ArrayList<>();
    /**
     * Called as (position, channel, movie, series). The item type decides which model argument is
     * non-null, and the series slot is always null here.
     */
    private Function4<Integer, EPGChannel, MovieModel, SeriesModel,  Unit> clickListenerFunction;
    SharedPreferenceHelper sharedPreferenceHelper;
    private int type;
    /**
     * `selected_pos` is the highlighted row and `old_pos` the row highlighted before it. Both
     * start at `NO_POSITION`, so nothing is highlighted until the first click.
     */
    int old_pos = RecyclerView.NO_POSITION, selected_pos = RecyclerView.NO_POSITION;

    HomeCategoryListAdapter(Context context, int type, Function4<Integer, EPGChannel, MovieModel, SeriesModel,  Unit> clickListenerFunction) {
        this.clickListenerFunction = clickListenerFunction;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.type = type;
        this.context = context;
        // The list for this row is loaded only here. A later change to favourites or movies does
        // not show until a new adapter is built.
        switch (type) {
            case 0:
                epgChannels = GetRealmModels.getFavChannels(context);
                // The favourites come back in the order `getFavChannels` returns them. Reversing
                // before the cut keeps the last ten of that order; for example, 15 favourites
                // leave items 15 down to 6.
                Collections.reverse(epgChannels);
                if (epgChannels.size() > 10) epgChannels = epgChannels.subList(0, 10);
                break;
            case 1:
                movieModels = GetRealmModels.getRecentlyAddedMovies(context, sharedPreferenceHelper.getSharedPreferenceISM3U());
                break;
        }
    }

    /**
     * Swaps the background between the focused and normal drawables when D-pad focus enters or
     * leaves the item.
     */
    private void setItemUI(boolean hasFocus, HomeListViewHolder holder) {
        if (hasFocus) {
            holder.itemView.setBackgroundResource(R.drawable.home_item_focused_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.home_item_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }
    }
    @NonNull
    @Override
    public HomeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Channel rows use the category item layout and every other type uses the VOD search
        // layout. Both must contain `image` and `name` views for `HomeListViewHolder`.
        return type == 0 ?  new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_list_item, parent, false)) :
                new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeListViewHolder holder, final int position) {
        switch (type) {
            case 0:
                final EPGChannel epgChannel = epgChannels.get(position);
                // A null or empty icon URL skips Glide and shows the default logo straight away.
                // Glide's placeholder and error images cover slow or failed loads.
                if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().equals(""))
                    Glide.with(context).load(epgChannel.getStream_icon()).placeholder(R.drawable.nonlogotv).error(R.drawable.nonlogotv).centerCrop().into(holder.image);
                else holder.image.setImageResource(R.drawable.nonlogotv);
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(epgChannel.getName());
                // The lambda captures the bound `position`, so a click reports the index the row
                // had when it was bound.
                holder.itemView.setOnClickListener(view -> {
                    selectItem(position);
                    clickListenerFunction.invoke( position, epgChannel, null, null);
                });
                break;
            case 1:
                final MovieModel movieModel = movieModels.get(position);
                if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().equals(""))
                    try {
                        Glide.with(context).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).centerCrop().into(holder.image);
                    }catch (Exception e){
                        holder.image.setImageResource(R.drawable.default_bg);
                    }

                else holder.image.setImageResource(R.drawable.default_bg);
                // Movie posters are stretched to fill the view, while channel logos keep their
                // aspect ratio with `FIT_CENTER`.
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movieModel.getName());
                holder.itemView.setOnClickListener(view -> {
                    selectItem(position);
                    clickListenerFunction.invoke( position, null, movieModel, null);
                });
                break;
        }

        holder.itemView.setOnFocusChangeListener((view, b) -> {
            setItemUI(b, holder);
        });

        // Runs after the `switch` so every rebind, including those from `selectItem`, restores the
        // highlight of the selected row. Focus changes then override it through `setItemUI`.
        if(position == selected_pos) {
            holder.itemView.setBackgroundResource(R.drawable.home_item_focused_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.home_item_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }
    }

    @Override
    public int getItemCount() {
        // Stays 0 for an unknown `type`, which keeps `onBindViewHolder` from indexing an empty
        // list.
        int size = 0;
        switch (type) {
            case 0:
                size = epgChannels.size();
                break;
            case 1:
                size = movieModels.size();
                break;
        }
        return size;
    }

    class HomeListViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        HomeListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Saves the previous selection before overwriting it, then rebinds both rows: the old row
     * drops its highlight and the new row gains it.
     */
    public void selectItem(int pos) {
        old_pos = selected_pos;
        selected_pos = pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }
}
