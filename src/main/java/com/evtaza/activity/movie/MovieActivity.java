/*
 * Movie browsing: the visible movie categories on the left and a five-column grid of the chosen
 * category's movies on the right. The grid gets the movies 50 at a time through the adapter's
 * load-more callback, as SeasonActivity does, and a click opens MovieInfoActivity with the same
 * category and the movie's position, so that screen rebuilds the same list.
 */
package com.evtaza.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends AppCompatActivity {

    private ListView category_list;
    private RecyclerView vod_grid;
    private VodGridAdapter adapter;
    private List<CategoryModel> categoryModels;
    /**
     * Every movie of the shown category; the grid holds the pages asked for so far, in the same
     * order, so a grid position indexes this list and the list MovieInfoActivity rebuilds.
     */
    private List<MovieModel> movieModels = new ArrayList<>();
    private CategoryModel categoryModel;
    private int category_pos = -1;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModels wordModels = new WordModels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(),
                sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        ((TextView) findViewById(R.id.vod_title)).setText(wordModels.getMovies());
        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into((ImageView) findViewById(R.id.vod_background));

        // Hidden categories are left out by the filter, which also rebuilds the list after the
        // settings changed it.
        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
        categoryModels = FlixApp.vod_categories_filter;
        List<String> names = new ArrayList<>();
        for (CategoryModel model : categoryModels) {
            names.add(showName(model.getName()));
        }

        vod_grid = findViewById(R.id.vod_grid);
        // Set before any adapter is made: the adapter pages only with a GridLayoutManager.
        vod_grid.setLayoutManager(new GridLayoutManager(this, 5));

        category_list = findViewById(R.id.vod_categories);
        category_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        category_list.setOnItemClickListener((parent, view, position, id) -> showCategory(position));

        // Opens on the first category after Favourites, as LiveActivity's default category_pos 1.
        if (categoryModels.size() > 0) {
            showCategory(categoryModels.size() > 1 ? 1 : 0);
        }
    }

    /**
     * Category names may carry a prefix before "!@#%"; only the part after it is shown.
     */
    public static String showName(String name) {
        if (name == null) return "";
        int index = name.indexOf("!@#%");
        return index < 0 ? name : name.substring(index + 4);
    }

    /**
     * Returns page page_no of 50 movies, as SeasonActivity.getSubList does.
     */
    private List<MovieModel> getSubList(List<MovieModel> vodVos, int page_no) {
        if (vodVos.size() <= page_no * 50) {
            return new ArrayList<>();
        }
        return vodVos.subList(page_no * 50, Math.min(vodVos.size(), (page_no + 1) * 50));
    }

    private void showCategory(int position) {
        category_pos = position;
        category_list.setItemChecked(position, true);
        categoryModel = categoryModels.get(position);
        movieModels = GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(),
                sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);

        // The previous adapter's scroll listener would otherwise keep asking for its own pages.
        vod_grid.clearOnScrollListeners();
        final CategoryModel shown = categoryModel;
        adapter = new VodGridAdapter(getSubList(movieModels, 0), this, vod_grid, (movieModel, pos, is_clicked) -> {
            if (is_clicked == 1) {
                Intent intent = new Intent(this, MovieInfoActivity.class);
                intent.putExtra("movie_pos", pos);
                intent.putExtra("is_all", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", shown);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return null;
        });
        adapter.setOnLoadMoreListener(page -> {
            adapter.insertData(getSubList(movieModels, page), true);
            adapter.setLoaded();
        });
        vod_grid.setAdapter(adapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The info screen may have changed favourites or recents: those two categories are read
        // again, and the other grids redraw their favourite stars.
        if (categoryModel == null) return;
        if (categoryModel.getId().equals(Constants.fav_id) || categoryModel.getId().equals(Constants.recent_id)) {
            showCategory(category_pos);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
