/*
 * Shows one season's episodes in a five-column grid and starts playback of the episode the user
 * clicks. onCreate reads the season and series names from the launching intent and loads the
 * episode list from one of two stored sources. It then hands the list to EpisodeGridAdapter in
 * pages of 50, using getSubList. The adapter's callback returns to this activity with the episode
 * and its position. The stored external-player setting then decides whether playback goes to
 * VideoPlayActivity, to an external player app, or to a dialog offering to install that player.
 */
package com.evtaza.activity.series;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EpisodeActivity extends AppCompatActivity {


    private TextView txt_name;
    Button btn_back;
    SharedPreferenceHelper sharedPreferenceHelper;
    private RecyclerView episode_grid;

    /**
     * Holds the whole season, not only the loaded pages. The click handler indexes it by adapter
     * position, which matches because pages are appended in order starting at item 0.
     */
    private List<EpisodeModel> episodeModelList;

    private String season_name;
    private String series_name;
    private EpisodeGridAdapter adapter;
    /**
     * onCreate replaces this default with the words for the stored language, before any dialog can
     * read them.
     */
    WordModels wordModels = new WordModels();

    AppInfoModel appInfoModel;

    /**
     * Targets one activity in the package found by Utils.getMXPackageInfo and sends the URL with
     * the HLS playlist MIME type. If that activity cannot be started, the exception is caught and
     * nothing happens.
     */
    private void externalMXplayer(String pkg_name, String act_name, String vod_url) {
        try {
            Uri uri = Uri.parse(vod_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkg_name);
            intent.setClassName(pkg_name, act_name);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * This method does not catch ActivityNotFoundException, so the caller checks
     * Utils.getVlcPackageInfo before calling it.
     */
    private void externalvlcplayer(String vod_url, String vod_title) {
        Uri uri = Uri.parse(vod_url);
        Intent streamIntent = new Intent(Intent.ACTION_VIEW);
        streamIntent.setPackage("org.videolan.vlc");
        // The Normalize variant lowercases the URI scheme and the MIME type before they are set on
        // the intent.
        streamIntent.setDataAndTypeAndNormalize(uri, "video/*");
        streamIntent.putExtra("title", vod_title);
        streamIntent.putExtra("from_start", true);
        // These extras are read only by the receiving player. The position is a long literal
        // because the key is sent as a long value.
        streamIntent.putExtra("position", 90000L);
        streamIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(streamIntent);
    }


    // Pages of 50 items
    private List<EpisodeModel> getSubList(List<EpisodeModel> vodVos, int page_no) {
        // page_no is zero-based, and a page holds 50 items. With 120 episodes: page 1 gives
        // subList(50,100), page 2 gives subList(100,120), and page 3 passes the first check (120
        // <= 150) and returns an empty list. The sublists are views of vodVos, and the adapter
        // copies them.
        if (vodVos.size() <= page_no * Constants.LOAD_MORE) {

            return new ArrayList<>();

        } else if (vodVos.size() <= (page_no + 1) * Constants.LOAD_MORE) {

            return vodVos.subList(page_no * Constants.LOAD_MORE, vodVos.size());

        } else {

            return vodVos.subList(page_no * Constants.LOAD_MORE, (page_no + 1) * Constants.LOAD_MORE);

        }
    }

    private void setAdapter(final List<EpisodeModel> vodVos) {


        // The adapter constructor reads this layout manager to attach its load-more scroll
        // listener, so it has to be set before the adapter is created.
        episode_grid.setLayoutManager(new GridLayoutManager(EpisodeActivity.this, 5));
        // Only page 0 is loaded here. Later pages arrive through the load-more listener.
        adapter = new EpisodeGridAdapter(getSubList(vodVos, 0), this, episode_grid, (vodVo, position, is_clicked) -> {

            // The adapter also invokes this callback with 0 when a tile gains focus. Only a value
            // of 1, a real click, starts playback.
            if (is_clicked == 1) {

                GetRealmModels.setRecentSeries(EpisodeActivity.this,series_name);

                EpisodeModel episodeModel = episodeModelList.get(position);


                // The URL is built for every click, but only the external-player branches use it.
                String seriesUrl = Constants.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());

                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The stored setting means 0 for the built-in player, 1 and 2 for the two external
                // players. Any other value does nothing.
                switch (external_player) {
                    case 0:

                        // The built-in player receives the episode position and the season and
                        // series names rather than the URL.
                        Intent intent = new Intent(this, VideoPlayActivity.class);
                        intent.putExtra("is_episode", true);
                        intent.putExtra("episode_pos", position);
                        intent.putExtra("season_name", season_name);
                        intent.putExtra("series_name", series_name);

                        startActivity(intent);
                        break;

                    case 1:
                        Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(this);

                        if (mxPackageInfo != null) {
                            externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, seriesUrl);
                        } else {
                            // The player is not installed, so the user is offered its store page
                            // instead of playback.
                            showExternalPlayerDialog(external_player);
                        }

                        break;
                    case 2:
                        if (Utils.getVlcPackageInfo(this) != null) {
                            externalvlcplayer(seriesUrl, episodeModel.getTitle());
                        } else {
                            showExternalPlayerDialog(external_player);
                        }

                        break;
                }


            }

            return null;
        });

        // The adapter passes the page number to load. setLoaded clears its loading flag so the
        // next page can be requested.
        adapter.setOnLoadMoreListener(current_page -> {

            adapter.insertData(getSubList(vodVos, current_page), true);
            adapter.setLoaded();

        });
        episode_grid.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);


        // Both policies only log violations (penaltyLog), so detected disk or network work on the
        // main thread does not stop the activity.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        txt_name = findViewById(R.id.txt_name);
        episode_grid = findViewById(R.id.episode_grid);

        // This empty list replaces a null, and the branch below overwrites it.
        episodeModelList = new ArrayList<>();


        season_name = getIntent().getStringExtra("season_name");

        series_name = getIntent().getStringExtra("series_name");


        // In M3U mode episodes are queried by series and season name. Otherwise they come from the
        // episode list stored in shared preferences.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {

            episodeModelList = GetRealmModels.getEpisodesBySeason(this, series_name, season_name);

        } else {
            episodeModelList = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
        }
        btn_back = findViewById(R.id.btn_back);


        btn_back.setOnClickListener(v -> finish());
        txt_name.setText(season_name);


        ImageView image_main_back = findViewById(R.id.image_background);

        // A Glide failure while building the request falls back to the bundled background. A
        // failed load is covered by error() instead.
        try {

            Glide.with(this)
                    .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(image_main_back);

        } catch (Exception e) {

            Glide.with(this).load(R.drawable.background).into(image_main_back);

        }

        setAdapter(episodeModelList);

        // Reapplies fullscreen and adds immersive sticky mode with hidden navigation, which the
        // flags set earlier do not include.
        FullSceenCall();
    }

    /**
     * external_player selects which store page the OK button opens. The calls in this class pass
     * only 1 or 2.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {
                    Intent intent = null;
                    switch (external_player) {
                        case 0:


                            break;
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));


                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));


                            break;
                    }
                    startActivity(intent);
                })
                .setNegativeButton(wordModels.getCancel(), (dialog, id) -> dialog.cancel());
        final AlertDialog dialog = builder.create();
        // Closing the dialog leaves the system bars visible, so immersive mode is set again when
        // it is dismissed.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        });

        // The window is made not focusable before show(), so showing it does not bring the system
        // bars back. The flag is cleared after show() so the dialog buttons can take focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void FullSceenCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


}
