/*
 * Category browsing shared by MovieActivity and SeriesActivity: the visible categories on the left
 * and a five-column grid of the chosen category's items on the right. The grid gets the items 50 at
 * a time through the adapter's load-more callback, as SeasonActivity does. A subclass gives the
 * title, the categories, the items of a category and the grid adapter with its click and
 * load-more wiring.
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
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryGridActivity<T> extends AppCompatActivity {

    private ListView category_list;
    private RecyclerView vod_grid;
    private RecyclerView.Adapter<?> adapter;
    private List<CategoryModel> categoryModels;
    /**
     * Every item of the shown category; the grid holds the pages asked for so far, in the same
     * order, so a grid position indexes this list and the list the info screen rebuilds.
     */
    protected List<T> items = new ArrayList<>();
    private CategoryModel categoryModel;
    private int category_pos = -1;
    protected SharedPreferenceHelper sharedPreferenceHelper;
    protected WordModels wordModels = new WordModels();

    /**
     * The screen's title, from wordModels.
     */
    protected abstract String getTitleWord();

    /**
     * Runs the category filter and returns the visible categories. Hidden categories are left out
     * by the filter, which also rebuilds the list after the settings changed it.
     */
    protected abstract List<CategoryModel> getCategories();

    /**
     * Every item of the given category, in the user's order.
     */
    protected abstract List<T> getItemsByCategory(CategoryModel category);

    /**
     * Builds the grid adapter for the first page, with its click and load-more wiring; shown is the
     * category whose items it holds.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(List<T> firstPage, RecyclerView grid, CategoryModel shown);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(),
                sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        ((TextView) findViewById(R.id.vod_title)).setText(getTitleWord());
        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into((ImageView) findViewById(R.id.vod_background));

        categoryModels = getCategories();
        List<String> names = new ArrayList<>();
        for (CategoryModel model : categoryModels) {
            names.add(Utils.showName(model.getName()));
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
     * Returns page page_no of 50 items, as SeasonActivity.getSubList does.
     */
    protected List<T> getSubList(List<T> vodVos, int page_no) {
        if (vodVos.size() <= page_no * Constants.LOAD_MORE) {
            return new ArrayList<>();
        }
        return vodVos.subList(page_no * Constants.LOAD_MORE, Math.min(vodVos.size(), (page_no + 1) * Constants.LOAD_MORE));
    }

    /**
     * Opens the info screen for the item at pos of the shown category, with is_all false, so that
     * screen rebuilds the same list; pos_key names the position extra.
     */
    protected void openInfo(Class<?> info, String pos_key, int pos, CategoryModel category) {
        Intent intent = new Intent(this, info);
        intent.putExtra(pos_key, pos);
        intent.putExtra("is_all", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showCategory(int position) {
        category_pos = position;
        category_list.setItemChecked(position, true);
        categoryModel = categoryModels.get(position);
        items = getItemsByCategory(categoryModel);

        // The previous adapter's scroll listener would otherwise keep asking for its own pages.
        vod_grid.clearOnScrollListeners();
        adapter = createAdapter(getSubList(items, 0), vod_grid, categoryModel);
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
