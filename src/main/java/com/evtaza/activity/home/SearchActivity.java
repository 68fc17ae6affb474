/*
 * Runs a TV-style search screen: a text field above a one-column result grid. Each non-empty edit
 * passes the text to `SearchRecyclerAdapter` as the search key. The adapter's callback serves two
 * roles. On a click it opens the live, movie or series screen for the chosen item. On a non-click
 * event it stores the reported type in `type_position`, and `dispatchKeyEvent` uses that value to
 * decide whether D-pad up may leave the grid. To open movie and series screens, the helpers first
 * find the item's category in the cached filter lists and then find the item's index within that
 * category.
 */
package com.evtaza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesInfoActivity;
import com.evtaza.activity.tvguide.LiveVerticalGridView;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;

import java.util.List;

public class SearchActivity extends AppCompatActivity {
    LiveVerticalGridView search_list;
    ImageView image_back;
    EditText et_search;
    SharedPreferenceHelper sharedPreferenceHelper;
    SearchRecyclerAdapter adapter;
    /**
     * Last type reported by the adapter for a non-click event. D-pad up returns to the search
     * field only while this is 0.
     */
    int type_position = 0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events go straight to the default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (search_list.hasFocus() && type_position==0) {
                        // The field is made focusable again because D-pad down turned focusability
                        // off when focus moved into the grid.
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(et_search.hasFocus()) {
                        // Turning focusability off stops the grid's own focus search from landing
                        // back on the text field. Only D-pad up, when `type_position` is 0,
                        // restores it.
                        et_search.setFocusable(false);
                        search_list.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // `finish()` is called and then, because of the `break`, the event still
                    // reaches `super.dispatchKeyEvent`.
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Both StrictMode policies detect every check but only log violations, so the screen keeps
        // running when one occurs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setVmPolicy(vmPolicy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        et_search = findViewById(R.id.et_search);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(view -> {
            finish();
        });
        //Search Result
        search_list = findViewById(R.id.search_grid);
        // The adapter starts with an empty search key. Its callback receives (type, position,
        // is_click, channel, movie, series), and the type decides which model is filled in.
        adapter = new SearchRecyclerAdapter(this, "", (type, item_pos, is_click, epgChannel, movieModel, seriesModel) -> {
            if(is_click) {
                CategoryModel categoryModel = null;
                switch (type) {
                    case 0:
                        GetRealmModels.setRecentChannels(this, epgChannel.getStream_id());
                        // The live category filter is built on first use, so `size() - 1` below
                        // points at a real entry. With five categories, `category_pos` is 4.
                        if(FlixApp.live_categories_filter.size()==0)
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
                        Intent intent_live;
                        intent_live = new Intent(this, LiveActivity.class);
                        intent_live.putExtra("category_pos", FlixApp.live_categories_filter.size() - 1);
                        intent_live.putExtra("channel_pos", 0);
                        intent_live.putExtra("is_full", true);
                        startActivity(intent_live);
                        break;
                    case 1:
                        categoryModel = getCategoryModel(movieModel.getCategory_name(), movieModel.getCategory_id());
                        // When no matching category is found, nothing opens; a null result does
                        // not throw here.
                        if(categoryModel!=null) {
                            // The movie is found by name within its category, and
                            // `MovieInfoActivity` gets that index in `movie_pos`.
                            int movie_pos = getMoviePosition(categoryModel, movieModel.getName());
                            Intent intent_movie = new Intent(this, MovieInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", categoryModel);
                            intent_movie.putExtras(bundle);
                            intent_movie.putExtra("movie_pos", movie_pos);
                            intent_movie.putExtra("is_all", false);
                            startActivity(intent_movie);
                        }
                        break;
                    case 2:
                        categoryModel = getSeriesCategoryModel(seriesModel.getCategory_name(), seriesModel.getCategory_id());
                        if(categoryModel!=null) {
                            int series_pos = getSeriesPosition(categoryModel, seriesModel.getName());
                            Intent intent_series = new Intent(this, SeriesInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", categoryModel);
                            intent_series.putExtras(bundle);
                            intent_series.putExtra("sub_pos", series_pos);
                            intent_series.putExtra("is_all", false);
                            startActivity(intent_series);
                        }
                        break;
                }
            } else type_position = type;
            return null;
        });
        search_list.setAdapter(adapter);
        search_list.setNumColumns(1);
        search_list.setLoop(false);
        search_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view while the
        // variable itself stays final.
        final View[] previousSelectedView = {null};
        search_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Clears the selected state of the last row before marking the new one, so only
                // one row appears selected at a time.
                if(previousSelectedView[0]!=null) {
                    previousSelectedView[0].setSelected(false);
                }
                if(child!=null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves the previous results on
                // screen.
                if (!s.toString().isEmpty()) {
                    adapter.setSearchKey(s.toString());
                }
            }
        });
        et_search.requestFocus();
    }

    /**
     * Fills the VOD filter on first use, then returns the first category that matches
     * case-insensitively. M3U sources match on the category name and other sources match on the
     * category ID. Returns null when nothing matches.
     */
    private CategoryModel getCategoryModel(String category_name, String category_id) {
        CategoryModel category = null;
        if(FlixApp.vod_categories_filter.size()==0)
            Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
        for(CategoryModel model : FlixApp.vod_categories_filter) {
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                if (model.getName().equalsIgnoreCase(category_name)) {
                    category = model;
                    break;
                }
            } else {
                if (model.getId().equalsIgnoreCase(category_id)) {
                    category = model;
                    break;
                }
            }
        }
        return category;
    }

    private int getMoviePosition(CategoryModel category, String vod_name) {
        // Loads the category in the user's saved VOD order, so the returned index lines up with
        // the list `MovieInfoActivity` builds the same way.
        List<MovieModel> vodModels = GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), category);
        int position = 0;
        // Returns the first case-insensitive name match. It falls back to 0 when the list is empty
        // or no name matches, so the first movie opens.
        if(vodModels.size()>0) {
            for(int i = 0; i< vodModels.size(); i++) {
                MovieModel vodModel = vodModels.get(i);
                if(vodModel.getName().equalsIgnoreCase(vod_name)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Same lookup as `getCategoryModel`, but over the series filter list, which it fills on first
     * use from the hidden-series-category setting.
     */
    private CategoryModel getSeriesCategoryModel(String category_name, String category_id) {
        CategoryModel category = null;
        if(FlixApp.series_categories_filter.size()==0)
            Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
        for(CategoryModel model : FlixApp.series_categories_filter) {
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                if (model.getName().equalsIgnoreCase(category_name)) {
                    category = model;
                    break;
                }
            } else {
                if (model.getId().equalsIgnoreCase(category_id)) {
                    category = model;
                    break;
                }
            }
        }
        return category;
    }

    /**
     * Uses the saved series order, and returns 0 when no series name matches case-insensitively.
     */
    private int getSeriesPosition(CategoryModel category, String series_name) {
        List<SeriesModel> seriesModels = GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), category);
        int position = 0;
        if(seriesModels.size()>0) {
            for(int i = 0; i< seriesModels.size(); i++) {
                SeriesModel seriesModel = seriesModels.get(i);
                if(seriesModel.getName().equalsIgnoreCase(series_name)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
