package com.evtaza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesActivity;
import com.evtaza.activity.tvguide.TvGuideActivity;
import com.evtaza.apps.AppRater;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.PackageDlg;
import com.evtaza.models.CategoryModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home screen: the six section buttons, a clock, and two rows (favourite channels, recently added
 * movies). The rows are rebuilt in onResume, so favourites changed elsewhere show on return.
 */
public class HomeActivity extends AppCompatActivity {
    TextView txt_time;
    RecyclerView recycler_fav, recycler_recent;
    HomeCategoryListAdapter fav_adapter, recent_adapter;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable clock = new Runnable() {
        @Override
        public void run() {
            txt_time.setText(Constants.clockFormat.format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        txt_time = findViewById(R.id.txt_time);
        recycler_fav = findViewById(R.id.recycler_fav);
        recycler_recent = findViewById(R.id.recycler_recent);
        recycler_fav.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_recent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        findViewById(R.id.btn_live).setOnClickListener(v -> chooseLiveCategory(R.string.home_live, LiveActivity.class));
        findViewById(R.id.btn_guide).setOnClickListener(v -> chooseLiveCategory(R.string.home_guide, TvGuideActivity.class));
        findViewById(R.id.btn_movies).setOnClickListener(v -> startActivity(new Intent(this, MovieActivity.class)));
        findViewById(R.id.btn_series).setOnClickListener(v -> startActivity(new Intent(this, SeriesActivity.class)));
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        AppRater.app_launched(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The time format setting may have changed while another screen was open
        Constants.getTimeFormat(this);
        handler.removeCallbacks(clock);
        clock.run();
        fav_adapter = new HomeCategoryListAdapter(this, 0, (position, channel, movie, series) -> {
            // Like a search hit: the channel becomes the newest recent one, and the recent
            // category (always the last) opens at its first channel.
            GetRealmModels.setRecentChannels(this, channel.getStream_id());
            if (FlixApp.live_categories_filter.size() == 0)
                Constants.getLiveFilter(new SharedPreferenceHelper(this).getSharedPreferenceInvisibleLiveCategory(), this);
            Intent intent = new Intent(this, LiveActivity.class);
            intent.putExtra("category_pos", FlixApp.live_categories_filter.size() - 1);
            intent.putExtra("channel_pos", 0);
            intent.putExtra("is_full", true);
            startActivity(intent);
            return null;
        });
        recycler_fav.setAdapter(fav_adapter);
        recent_adapter = new HomeCategoryListAdapter(this, 1, (position, channel, movie, series) -> {
            Intent intent = new Intent(this, MovieInfoActivity.class);
            intent.putExtra("is_all", true);
            intent.putExtra("movie_pos", GetRealmModels.getAllMovies(this).indexOf(movie));
            startActivity(intent);
            return null;
        });
        recycler_recent.setAdapter(recent_adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(clock);
    }

    /**
     * Live TV and the TV guide first ask for a live category; its position is category_pos.
     */
    private void chooseLiveCategory(int title, Class<?> screen) {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : FlixApp.live_categories_filter) {
            String name = category.getName();
            if (name.contains("!@#%")) name = name.split("!@#%")[1];
            names.add(name);
        }
        new PackageDlg(this, getString(title), names, (dialog, position) -> {
            dialog.dismiss();
            Intent intent = new Intent(this, screen);
            intent.putExtra("category_pos", position);
            startActivity(intent);
        }).show();
    }
}
