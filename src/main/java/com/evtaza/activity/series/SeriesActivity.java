/*
 * Series browsing: the visible series categories on the left and a five-column grid of the chosen
 * category's series on the right. The grid gets the series 50 at a time through the adapter's
 * load-more callback, as SeasonActivity does, and a click opens SeriesInfoActivity with the same
 * category and the series' position (sub_pos), so that screen rebuilds the same list.
 */
package com.evtaza.activity.series;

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
import com.evtaza.activity.movie.MovieActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SeriesActivity extends AppCompatActivity {

    private ListView category_list;
    private RecyclerView vod_grid;
    private SeriesGridAdapter adapter;
    private List<CategoryModel> categoryModels;
    /**
     * Every series of the shown category; the grid holds the pages asked for so far, in the same
     * order, so a grid position indexes this list and the list SeriesInfoActivity rebuilds.
     */
    private List<SeriesModel> seriesModels = new ArrayList<>();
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
        ((TextView) findViewById(R.id.vod_title)).setText(wordModels.getSeries());
        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into((ImageView) findViewById(R.id.vod_background));

        // Hidden categories are left out by the filter, which also rebuilds the list after the
        // settings changed it.
        Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
        categoryModels = FlixApp.series_categories_filter;
        List<String> names = new ArrayList<>();
        for (CategoryModel model : categoryModels) {
            names.add(MovieActivity.showName(model.getName()));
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
     * Returns page page_no of 50 series, as SeasonActivity.getSubList does.
     */
    private List<SeriesModel> getSubList(List<SeriesModel> vodVos, int page_no) {
        if (vodVos.size() <= page_no * 50) {
            return new ArrayList<>();
        }
        return vodVos.subList(page_no * 50, Math.min(vodVos.size(), (page_no + 1) * 50));
    }

    private void showCategory(int position) {
        category_pos = position;
        category_list.setItemChecked(position, true);
        categoryModel = categoryModels.get(position);
        seriesModels = GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(),
                sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel);

        // The previous adapter's scroll listener would otherwise keep asking for its own pages.
        vod_grid.clearOnScrollListeners();
        final CategoryModel shown = categoryModel;
        adapter = new SeriesGridAdapter(getSubList(seriesModels, 0), this, vod_grid, (seriesModel, pos, is_clicked) -> {
            if (is_clicked == 1) {
                Intent intent = new Intent(this, SeriesInfoActivity.class);
                intent.putExtra("sub_pos", pos);
                intent.putExtra("is_all", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", shown);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return null;
        });
        adapter.setOnLoadMoreListener(page -> {
            adapter.insertData(getSubList(seriesModels, page), true);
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
