/*
 * Series browsing: the visible series categories on the left and a five-column grid of the chosen
 * category's series on the right. The grid gets the series 50 at a time through the adapter's
 * load-more callback, as SeasonActivity does, and a click opens SeriesInfoActivity with the same
 * category and the series' position (sub_pos), so that screen rebuilds the same list.
 */
package com.evtaza.activity.series;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.activity.movie.CategoryGridActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.SeriesModel;

import java.util.List;

public class SeriesActivity extends CategoryGridActivity<SeriesModel> {

    @Override
    protected String getTitleWord() {
        return wordModels.getSeries();
    }

    @Override
    protected List<CategoryModel> getCategories() {
        Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
        return FlixApp.series_categories_filter;
    }

    @Override
    protected List<SeriesModel> getItemsByCategory(CategoryModel category) {
        return GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(),
                sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), category);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<SeriesModel> firstPage, RecyclerView grid, CategoryModel shown) {
        SeriesGridAdapter adapter = new SeriesGridAdapter(firstPage, this, grid, (seriesModel, pos, is_clicked) -> {
            if (is_clicked == 1) {
                openInfo(SeriesInfoActivity.class, "sub_pos", pos, shown);
            }
            return null;
        });
        adapter.setOnLoadMoreListener(page -> {
            adapter.insertData(getSubList(items, page), true);
            adapter.setLoaded();
        });
        return adapter;
    }
}
