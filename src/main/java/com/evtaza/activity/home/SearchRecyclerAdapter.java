/*
 * Builds the search screen as three fixed rows, each with a localized title and its own horizontal
 * SearchItemRecyclerAdapter. The row position doubles as the child's type, so row 0 searches
 * channels, row 1 movies and row 2 series. setSearchKey stores a new key and rebinds every row,
 * which creates fresh child adapters that run the search again. Child callbacks are passed on to
 * the caller with the row index added in front.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.HomeListViewHolder> {

     WordModels wordModels = new WordModels();
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    private Context context;
    /**
     * Callback arguments are the row index, the item position inside that row, the click flag and
     * then the item of that row's category.
     */
    private Function6<Integer, Integer,Boolean, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction;
    /**
     * Holds only the child adapter of the most recently bound row.
     */
    SearchItemRecyclerAdapter adapter;
    String key = "";


    public SearchRecyclerAdapter(Context context,String key, Function6<Integer, Integer,Boolean, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction) {
        this.context = context;
        this.clickListenerFunction = clickListenerFunction;
        this.key = key;
    }

    @Override
    public int getItemCount() {
        // There are always three rows, whatever the results, so a category with no matches shows
        // as an empty row.
        return 3;
    }

    @Override
    public void onBindViewHolder(HomeListViewHolder holder, final int position) {

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // Titles come from the stored app info and the saved language position. Both are read
        // again on every bind, so a changed language shows after the next rebind.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.items_recyclerview.setLayoutManager(mLayoutManager);

        wordModels = Utils.getWordModelFromAppInfo(appInfoModel,sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        switch (position){
            case 0:
                holder.name.setText(wordModels.getLive_tv());
                break;

            case 1:
                holder.name.setText(wordModels.getMovies());
                break;

            case 2:
                holder.name.setText(wordModels.getSeries());
                break;
        }

        // With an empty key the titles are hidden, and the child adapters also load nothing, so
        // the screen is blank.
        if (key.isEmpty()){
            holder.name.setVisibility(View.GONE);
        }else {
            holder.name.setVisibility(View.VISIBLE);
        }

        // A new child adapter is built on each bind, so every setSearchKey runs three searches.
        adapter = new SearchItemRecyclerAdapter(context, position, key,
                (pos, is_click, epgChannel, movieModel, seriesModel) -> {
                    clickListenerFunction.invoke(position,pos, is_click, epgChannel, movieModel, seriesModel);
                    // null is returned to satisfy the Unit return type of the child's Function5.
                    return null;
                });

        holder.items_recyclerview.setAdapter(adapter);
    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false));
    }


    /**
     * key must be non-null: Log.e and the later isEmpty checks in onBindViewHolder use it
     * directly.
     */
    public void setSearchKey(String key){
        this.key = key;

        Log.e("key",key);

        notifyDataSetChanged();
    }

    class HomeListViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        RecyclerView items_recyclerview;

        HomeListViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            items_recyclerview = itemView.findViewById(R.id.items_recyclerview);
        }
    }
}
