/*
 * Fills one horizontal row of search results for a single category picked by type: 0 for live
 * channels, 1 for movies and 2 for series. The constructor runs the search once through
 * GetRealmModels with the given key and keeps only that category's list, so the other two stay
 * empty. An empty key leaves all three empty and the row shows nothing. Binding loads each item's
 * icon with Glide, falls back to a local drawable, and sends clicks and focus changes to the
 * caller's five-argument callback. selected_pos records the last clicked item so that rebinding
 * paints it with the focused background.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

class SearchItemRecyclerAdapter extends RecyclerView.Adapter<SearchItemRecyclerAdapter.HomeListViewHolder> {

    private List<EPGChannel> epgChannels = new ArrayList<>();
    private List<MovieModel> movieModels = new ArrayList<>();
    private List<SeriesModel> seriesModels = new ArrayList<>();
    private Context context;
    /**
     * Callback arguments are the item position, true for a click or false for a focus change, and
     * then the item of whichever category was hit, with the other two passed as null.
     */
    private Function5<Integer, Boolean, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction;
    /**
     * The same type value picks the list, the row layout and the fallback icon, so it must stay
     * fixed for the life of the adapter.
     */
    private int type;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * -1 means no item has been clicked yet, so no row matches selected_pos while binding.
     */
    int old_pos = RecyclerView.NO_POSITION, selected_pos = RecyclerView.NO_POSITION;

    /**
     * key must be non-null because isEmpty and Log.e are called on it. A type outside 0 to 2 loads
     * nothing, and getItemCount then returns 0.
     */
    SearchItemRecyclerAdapter(Context context, int type, String key, Function5<Integer, Boolean, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction) {

        this.clickListenerFunction = clickListenerFunction;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.type = type;
        this.context = context;

        Log.e("key",key);

        if (key.isEmpty()){
            epgChannels = new ArrayList<>();
            movieModels = new ArrayList<>();
            seriesModels = new ArrayList<>();
        }else {
            // Only the list that matches type is replaced. The other two keep the empty lists from
            // their field initializers.
            switch (type){
                case 0:
                    epgChannels = GetRealmModels.getSearchChannels(context,key);
                    break;

                case 1:
                    movieModels = GetRealmModels.getSearchMovies(context,key);
                    break;

                case 2:
                    seriesModels = GetRealmModels.getSearchSeries(context,key);
                    break;
            }
        }
    }

    /**
     * Swaps the background between the focused and normal drawables. The text colour is the same
     * in both branches.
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

    @Override
    public int getItemCount() {
        // Uses the same type switch as onBindViewHolder, so every position it allows indexes the
        // list that was actually loaded.
        switch (type) {
            case 0:
               return epgChannels.size();

            case 1:
               return movieModels.size();

            case 2:
               return seriesModels.size();

            default:
                return 0;
        }

    }

    @Override
    public void onBindViewHolder(final HomeListViewHolder holder, final int position) {

        switch (type) {
            case 0:
                final EPGChannel epgChannel = epgChannels.get(position);
                // A null or empty icon URL skips Glide and shows nonlogotv directly. Glide also
                // uses that drawable while loading and when the load fails.
                if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().equals("")) {

                    Glide.with(context).load(epgChannel.getStream_icon()).placeholder(R.drawable.nonlogotv).error(R.drawable.nonlogotv).centerCrop().into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.nonlogotv);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(epgChannel.getName());
                // The click first moves the selection highlight and then reports to the caller,
                // with only the channel non-null.
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, true, epgChannel, null, null);
                });

                break;

            case 1:
                final MovieModel movieModel = movieModels.get(position);
                if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().equals("")) {
                    // If the Glide call throws right away, the row still gets default_bg instead
                    // of the exception reaching the bind.
                    try {
                        Glide.with(context).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).centerCrop().into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.default_bg);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.default_bg);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movieModel.getName());
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, true, null, movieModel, null);
                });

                break;

            case 2:
                final SeriesModel seriesModel = seriesModels.get(position);
                if (seriesModel.getStream_icon() != null && !seriesModel.getStream_icon().isEmpty()) {
                    try {
                        Glide.with(context).load(seriesModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).centerCrop().into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.default_bg);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.default_bg);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(seriesModel.getName());
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, true, null, null, seriesModel);
                });

                break;
        }

        // Set after the switch, so it applies to every type. Gaining or losing focus reports the
        // position with a false click flag and no item, then repaints the row.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            clickListenerFunction.invoke(position, false, null, null, null);
            setItemUI(hasFocus, holder);
        });

        // Rebinding restores the highlight from selected_pos, so the selection survives view
        // recycling. A row that is focused but not selected gets the normal background when it is
        // rebound.
        if (position == selected_pos) {
            holder.itemView.setBackgroundResource(R.drawable.home_item_focused_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.home_item_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }


    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 uses the live layout, and movies and series share the vod layout. Both layouts
        // must contain the ids image and name.
        if (type == 0) {
            return new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_search_item, parent, false));
        } else {
            return new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_search_item, parent, false));
        }
    }


    /**
     * Example: with selected_pos 2, clicking item 5 sets old_pos to 2 and selected_pos to 5. Rows
     * 2 and 5 are then rebound, so row 2 returns to home_item_bg and row 5 takes the focused
     * background.
     */
    public void selectItem(int pos) {
        old_pos = selected_pos;
        selected_pos = pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }

    class HomeListViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;

        HomeListViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
