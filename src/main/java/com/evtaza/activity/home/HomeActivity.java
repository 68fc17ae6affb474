/*
 * Runs the home screen. onCreate wires the layout, the two horizontal rows and the section buttons
 * once. onResume rebuilds everything that depends on settings: the time format and the clock, the
 * words of the chosen language, the theme background and both row adapters. The clock Runnable
 * reposts itself each second on a main-thread Handler. onResume removes any pending post before it
 * starts the clock, and onPause removes it, so one chain ticks at most and none runs while another
 * screen is in front. Live TV and the guide go through a category dialog built from
 * FlixApp.live_categories_filter. playChannel is static and takes its Activity as an argument, so
 * it needs no HomeActivity instance.
 */
package com.evtaza.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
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
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home screen: the six section buttons, a clock, and two rows (favourite channels, recently added
 * movies). The rows, the words of the chosen language and the theme background are set again in
 * onResume, so settings and favourites changed elsewhere show on return.
 */
public class HomeActivity extends AppCompatActivity {
    TextView txt_time;
    RecyclerView recycler_fav, recycler_recent;
    HomeCategoryListAdapter fav_adapter, recent_adapter;
    /**
     * Reassigned in each onResume from the stored app info and language position. The click
     * handlers read this field at click time, so they see the words of the latest resume.
     */
    WordModels wordModels = new WordModels();
    /**
     * Bound to the main looper, so each tick's setText runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * After each tick it posts itself again one second later. The chain stops only when
     * removeCallbacks takes out the pending post.
     */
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
        // Each row gets its own LinearLayoutManager, because a layout manager can be attached to
        // one RecyclerView only.
        recycler_fav.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_recent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The title is built when the button is clicked, so it uses the words loaded by the latest
        // onResume.
        findViewById(R.id.btn_live).setOnClickListener(v -> chooseLiveCategory(word(wordModels.getLive_tv(), R.string.home_live), LiveActivity.class));
        // Unlike Live TV, the guide title comes only from the app's own string resource.
        findViewById(R.id.btn_guide).setOnClickListener(v -> chooseLiveCategory(getString(R.string.home_guide), TvGuideActivity.class));
        findViewById(R.id.btn_movies).setOnClickListener(v -> startActivity(new Intent(this, MovieActivity.class)));
        findViewById(R.id.btn_series).setOnClickListener(v -> startActivity(new Intent(this, SeriesActivity.class)));
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        // Passes false here, while SettingActivity's rate row passes true.
        AppRater.app_launched(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The time format setting may have changed while another screen was open
        Constants.getTimeFormat(this);
        // Removing first keeps a single chain. Without it, each resume would add another reposting
        // Runnable and the clock would tick several times per second. Calling run() directly shows
        // the time at once rather than after a delay.
        handler.removeCallbacks(clock);
        clock.run();
        // Language and theme may have changed in the settings too
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The language position selects the word set out of the stored app info. word() falls back
        // to the app's strings for entries that are empty.
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(),
                sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        ((TextView) findViewById(R.id.btn_live)).setText(word(wordModels.getLive_tv(), R.string.home_live));
        ((TextView) findViewById(R.id.btn_movies)).setText(word(wordModels.getMovies(), R.string.home_movies));
        ((TextView) findViewById(R.id.btn_series)).setText(word(wordModels.getSeries(), R.string.home_series));
        ((TextView) findViewById(R.id.btn_search)).setText(word(wordModels.getSearch(), R.string.home_search));
        // The placeholder and the error image are both the bundled background, so a missing or
        // failing theme URL still shows it.
        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into((ImageView) findViewById(R.id.home_background));
        // New adapters on each resume rebuild the rows from current data. Type 0 is the favourites
        // row, and a click there plays the channel. The listener returns null because its type
        // expects a return value.
        fav_adapter = new HomeCategoryListAdapter(this, 0, (position, channel, movie, series) -> {
            playChannel(this, channel.getStream_id());
            return null;
        });
        recycler_fav.setAdapter(fav_adapter);
        recent_adapter = new HomeCategoryListAdapter(this, 1, (position, channel, movie, series) -> {
            Intent intent = new Intent(this, MovieInfoActivity.class);
            intent.putExtra("is_all", true);
            // The screen gets the movie's index in the whole movie list plus is_all, not the movie
            // itself. For example, the third movie of that list gives movie_pos 2.
            intent.putExtra("movie_pos", GetRealmModels.getAllMovies(this).indexOf(movie));
            startActivity(intent);
            return null;
        });
        recycler_recent.setAdapter(recent_adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the clock while this screen is hidden; onResume starts it again.
        handler.removeCallbacks(clock);
    }

    /**
     * Opens a channel as a search hit does: it becomes the newest recent channel, and LiveActivity
     * plays the recent category (always the last) at channel 0, full screen.
     */
    public static void playChannel(Activity activity, String stream_id) {
        GetRealmModels.setRecentChannels(activity, stream_id);
        // The live filter is built from the hidden categories when it is empty, so size() - 1
        // below cannot be -1. For example, with 5 filtered categories category_pos is 4.
        if (FlixApp.live_categories_filter.size() == 0)
            Constants.getLiveFilter(new SharedPreferenceHelper(activity).getSharedPreferenceInvisibleLiveCategory(), activity);
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("category_pos", FlixApp.live_categories_filter.size() - 1);
        intent.putExtra("channel_pos", 0);
        intent.putExtra("is_full", true);
        activity.startActivity(intent);
    }

    /**
     * The app info's word in the chosen language, or the app's own text where it has none.
     */
    private String word(String word, int text) {
        // Only an empty word falls back. For example, an empty getMovies() shows
        // R.string.home_movies instead.
        return word.isEmpty() ? getString(text) : word;
    }

    /**
     * Live TV and the TV guide first ask for a live category; its position is category_pos.
     */
    private void chooseLiveCategory(String title, Class<?> screen) {
        List<String> names = new ArrayList<>();
        // The names follow the filter list's order, so the dialog position is the same index
        // LiveActivity receives as category_pos.
        for (CategoryModel category : FlixApp.live_categories_filter) {
            names.add(Utils.showName(category.getName()));
        }
        new PackageDlg(this, title, names, (dialog, position) -> {
            dialog.dismiss();
            Intent intent = new Intent(this, screen);
            intent.putExtra("category_pos", position);
            startActivity(intent);
        }).show();
    }
}
