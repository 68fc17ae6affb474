/*
 * Movie browsing: the visible movie categories on the left and a five-column grid of the chosen
 * category's movies on the right. The grid gets the movies 50 at a time through the adapter's
 * load-more callback, as SeasonActivity does, and a click opens MovieInfoActivity with the same
 * category and the movie's position, so that screen rebuilds the same list.
 */
package com.evtaza.activity.movie;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieModel;

import java.util.List;

public class MovieActivity extends CategoryGridActivity<MovieModel> {

    @Override
    protected String getTitleWord() {
        return wordModels.getMovies();
    }

    @Override
    protected List<CategoryModel> getCategories() {
        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
        return FlixApp.vod_categories_filter;
    }

    @Override
    protected List<MovieModel> getItemsByCategory(CategoryModel category) {
        return GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(),
                sharedPreferenceHelper.getSharedPreferenceVodOrder(), category);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<MovieModel> firstPage, RecyclerView grid, CategoryModel shown) {
        VodGridAdapter adapter = new VodGridAdapter(firstPage, this, grid, (movieModel, pos, is_clicked) -> {
            if (is_clicked == 1) {
                openInfo(MovieInfoActivity.class, "movie_pos", pos, shown);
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
