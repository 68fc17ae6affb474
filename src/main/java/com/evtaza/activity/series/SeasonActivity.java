/*
 * Shows the seasons of one series, picked by position from either all stored series or the series
 * of one category, as a five-column grid. For M3U playlists the seasons come straight from local
 * storage. Otherwise the series info is fetched over the network with the saved server URL,
 * username and password, and each available season becomes a SeasonModel holding its
 * EpisodeModels. Clicking a season that has episodes opens EpisodeActivity with the season and
 * series names. In non-M3U mode the click also first saves that season's episodes to shared
 * preferences. The grid receives seasons 50 at a time through the adapter's load-more callback.
 */
package com.evtaza.activity.series;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.Episode;
import com.evtaza.models.EpisodeInfoModel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.InfoSerie;
import com.evtaza.models.Season;
import com.evtaza.models.SeasonModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.remote.RetroClass;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeasonActivity extends AppCompatActivity {

    private ImageView movie_image;
    ProgressBar progressBar;
    private RecyclerView season_grid;
    private SeasonGridAdapter adapter;
    private TextView txt_name;
    /**
     * Holds every season, not only the page shown. The click handler indexes it by adapter
     * position, so adapter positions must line up with this list's order.
     */
    private List<SeasonModel> seasonModelList=new ArrayList<>();
    private List<SeriesModel> seriesModels;
    /**
     * Index into seriesModels, taken from the "sub_pos" extra. An index past the end makes
     * onCreate finish the activity.
     */
    private int sub_pos=0;
    private boolean is_all=false;


    private CategoryModel categoryModel;
    private SeriesModel seriesModel;

    Button btn_back;

    private String  series_id="";
    /////// Shared Prefernece ///////
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    /**
     * Created up front so the field is never null. onCreate replaces it with the words for the
     * chosen language.
     */
    WordModels wordModels = new WordModels();

    /////// Shared Prefernece ///////

    private List<EpisodeModel> getEpisodesFromInfoSerie(InfoSerie infoSerie,int saison) {
        // Maps one season number's episodes into EpisodeModels. Only the title, id (as stream id),
        // container extension and the info's movie image are copied. getInfo() is dereferenced
        // directly, so every episode must carry an info object.
        List<Episode> episodes = infoSerie.getEpisodes().getEpisodesBySaison(saison);
        List<EpisodeModel> episodesList = new ArrayList<>();
        for (int i = 0; i < episodes.size(); i++) {

            Episode episode =episodes.get(i);
            EpisodeModel episodeModel=new EpisodeModel();
            episodeModel.setTitle(episode.getTitle());
            episodeModel.setStream_id(episode.getId());
            episodeModel.setContainer_extension(episode.getContainer_extension());
            EpisodeInfoModel episodeInfoModel=new EpisodeInfoModel();
            episodeInfoModel.setMovie_image(episode.getInfo().getMovie_image());
            episodeModel.setEpisodeInfoModel(episodeInfoModel);
            episodesList.add(episodeModel);
        }
        return episodesList;
    }
    private void getSeasonFromInfoSerie(InfoSerie serie) {

        // A fresh list replaces the old one, so handling a second response does not duplicate
        // seasons.
        seasonModelList = new ArrayList<>();
        List<Season> seasons = serie.getEpisodes()
                .getListSerieDisp(serie.getSeasons());
        for (int i = 0; i < seasons.size(); i++) {

            // The display name is the 1-based position in the available list, not the season
            // number. For example, if seasons 2 and 5 are available, they show as "1" and "2", but
            // their episodes are looked up by 2 and 5.
            SeasonModel seasonModel=new SeasonModel(String.valueOf(i+1));
            seasonModel.setEpisodeModels(getEpisodesFromInfoSerie(serie,seasons.get(i).getSeason_number()));
            seasonModelList.add(seasonModel);
        }
        // Retrofit delivers enqueue callbacks on the Android main thread, so views can be touched
        // here directly.
        progressBar.setVisibility(View.GONE);
        setAdapter(seasonModelList);
    }
    /**
     * Returns page page_no of 50 items as a view backed by vodVos. Example with 120 items: page 0
     * gives [0,50), page 1 gives [50,100), page 2 gives [100,120), and page 3 is empty because 120
     * <= 150.
     */
    private List<SeasonModel> getSubList(List<SeasonModel>vodVos,int page_no){
        if (vodVos.size() <= page_no * Constants.LOAD_MORE) {
            return new ArrayList<>();
        } else {
            if (vodVos.size() <= ((page_no + 1) * Constants.LOAD_MORE)){
                return vodVos.subList(page_no * Constants.LOAD_MORE, vodVos.size());
            }
            return vodVos.subList(page_no * Constants.LOAD_MORE, (page_no + 1) * Constants.LOAD_MORE);

        }
    }
    private void setAdapter(final List<SeasonModel> vodVos) {
        // Must be set before the adapter is built. The adapter attaches its scroll listener only
        // if a GridLayoutManager is already present.
        season_grid.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter calls this with is_clicked 1 for a click and 0 for a focus gain; focus
        // events are ignored. Returning null satisfies the Unit return type.
        adapter = new SeasonGridAdapter(getSubList(vodVos, 0), this,season_grid,(vodVo, pos, is_clicked) -> {
            if(is_clicked == 1){
                // pos comes from the adapter but indexes the full list. This holds because pages
                // are appended in order starting from page 0.
                List<EpisodeModel> episodeModelList = seasonModelList.get(pos).getEpisodeModels();
                if(episodeModelList != null && episodeModelList.size()>0){
                    // In M3U mode nothing is written to preferences here.
                    if(!sharedPreferenceHelper.getSharedPreferenceISM3U()){
                        sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModelList.get(pos).getEpisodeModels());
                    }
                    Intent intent = new Intent(this, EpisodeActivity.class);
                    intent.putExtra("season_name", seasonModelList.get(pos).getName());
                    intent.putExtra("series_name", seriesModel.getName());
                    startActivity(intent);
                }
                else{
                    Toasty.error(getApplicationContext(), wordModels.getNo_episode(), Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        });
        // current_page is itemCount / 50. For example, with 50 seasons shown, page 1 appends
        // seasons 50 to 99, and setLoaded then lets the next page be requested.
        adapter.setOnLoadMoreListener(current_page -> {
            adapter.insertData(getSubList(vodVos,current_page), true);
            adapter.setLoaded();

        });
        season_grid.setAdapter(adapter);
    }

    private void startGetSeries() {

        // The service is built for the saved server URL. The stored username, password and this
        // series id are passed to get_series_info.
        Call<InfoSerie> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_series_info(
                sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),
                series_id
                );

        call.enqueue(new Callback<InfoSerie>() {
            @Override
            public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses as well as empty
                // ones, so both end up in the else branch.
                if(response.body() !=null){
                    Log.e("response",response.body().toString());
                    getSeasonFromInfoSerie(response.body());
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SeasonActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<InfoSerie> call, Throwable t) {
                // A network failure gives the same message as an empty response and also hides the
                // spinner.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SeasonActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the status and navigation bars in immersive mode and keeps the screen on. It repeats
     * the window flags from onCreate and also sets the system UI visibility.
     */
    public void FullScreencall() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int UI_OPTIONS =
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        this.getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);

        // Detects every thread and VM policy violation but only logs it, so violations never crash
        // the screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setVmPolicy(vmPolicy);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Hide the status bars
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ////////// SharedPreference Init /////////////
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The language position picks the word set; its no-episode text is used in the season
        // click toast.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        ////////// SharedPreference Init /////////////

        progressBar = findViewById(R.id.progress_bar);

        //////////// xml init //////////////
         movie_image = findViewById(R.id.movie_image);
         int posterWidth;
        // The poster is a quarter of the screen wide. With SCREEN_WIDTH 1920 it is 480 wide, and
        // 672 high when layout params exist; the fallback params use 1.35, giving 648.
        posterWidth = (int) (FlixApp.SCREEN_WIDTH / 4.0f);
        ViewGroup.LayoutParams params = movie_image.getLayoutParams();
        if(params != null){
            params.width = posterWidth;
            params.height = (int) (params.width * 1.4);
        }
        else{
            params = new ViewGroup.LayoutParams(posterWidth,(int) (posterWidth * 1.35));
        }
        movie_image.setLayoutParams(params);

        season_grid = findViewById(R.id.season_grid);
        txt_name=findViewById(R.id.txt_name);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> finish());

        Intent intent = getIntent();
        sub_pos=intent.getIntExtra("sub_pos",0);
        // is_all picks the source list that sub_pos indexes: all series, or the series of the
        // category in the "category" extra.
        is_all=intent.getBooleanExtra("is_all",false);
        if(is_all){
            seriesModels = GetRealmModels.getAllSeries(this);
        }
        else{
            categoryModel=(CategoryModel)intent.getSerializableExtra("category");
            // The M3U flag and the series order preference decide which series are returned and in
            // what order, and sub_pos counts within that order.
            seriesModels = GetRealmModels.getSeriesByCategory(this,
                    sharedPreferenceHelper.getSharedPreferenceISM3U(),
                    sharedPreferenceHelper.getSharedPreferenceSeriesOrder(),
                    categoryModel
                    );
        }

        // Rejects an index past the last series. For example, size 3 and sub_pos 3 gives 3 > 2, so
        // the activity finishes. The return stops the rest of onCreate from running.
        if(seriesModels ==null || sub_pos>seriesModels.size()-1){
            finish();
            return;
        }

        seriesModel = seriesModels.get(sub_pos);
        series_id = seriesModel.getSeries_id();
        if(seriesModel ==null){
            finish();
            return;
        }
        try {
            // Loads the series icon with the default series drawable as placeholder and error
            // image. The catch loads the default directly if Glide throws synchronously.
            Glide.with(this)
                    .load(seriesModel.getStream_icon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movie_image);
        } catch (Exception e) {
            Glide.with(this)
                    .load(R.drawable.default_series)
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movie_image);
        }

        ImageView background = findViewById(R.id.image_background);
        try {
            // The background comes from the saved theme URL and falls back to the bundled
            // background drawable.
            Glide.with(this)
                    .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(background);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.background).into(background);
        }

        
        // M3U seasons are read locally and shown at once without the spinner. Otherwise the title
        // gets a number prefix, and the spinner stays visible until the network fetch answers.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U()){
            txt_name.setText(seriesModel.getName());
            seasonModelList = GetRealmModels.getSeasonBySeries(this,seriesModel);
            setAdapter(seasonModelList);
        }
        else{
            txt_name.setText(seriesModel.getNum()+". "+seriesModel.getName());
            progressBar.setVisibility(View.VISIBLE);
            startGetSeries();
        }
        FullScreencall();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
