/*
 * Shows the details of one series and offers favorite, trailer and play actions. `onCreate`
 * rebuilds the same list the caller used, either all series or one category's series, from
 * `GetRealmModels` using the `is_all` and `category` extras. It then picks the entry at `sub_pos`,
 * falling back to 0 when `sub_pos` is out of range. If the list is empty, no model is chosen and
 * nothing is bound. The play button passes the same selection extras on to `SeasonActivity`.
 */
package com.evtaza.activity.series;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class SeriesInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView movie_image;
    private TextView txt_name,txt_description,txt_release,txt_age,txt_director,txt_length,txt_cast,txt_rating,
    age,
    length,
    cast,
    director,release;

    private RatingBar ratingBar;
    private Button btn_fav,btn_trailer,btn_play,btn_back;


    private boolean is_all=false;
    private int sub_pos=0;
    /**
     * Null when the loaded list is empty; it is set only in `onCreate`.
     */
    private SeriesModel vod_model;
    private List<SeriesModel> seriesModels;
    private CategoryModel categoryModel;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Starts out as a default instance and is replaced in `onCreate` by the words for the saved
     * language position.
     */
    WordModels wordModels=new WordModels();


    private void addToFav(){

        // Does nothing if there is no selected model or it has no name, since the favorite is
        // stored by series name.
        if(vod_model!=null&&vod_model.getName()!=null){
            GetRealmModels.setFavSeries(this,vod_model.getName());
            setAddFavText();
        }
    }

    //*----------------change fav text-------------------*/
    private void setAddFavText(){
        // The label depends on the model's `is_favorite` flag as it reads at this moment.
        if (vod_model.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    private void setModelInfo(){
        txt_name.setText(vod_model.getName());
        txt_description.setText(vod_model.getPlot());
        txt_cast.setText(vod_model.getCast());
        txt_director.setText(vod_model.getDirector());
        txt_release.setText(vod_model.getReleaseDate());
        // Concatenating with an empty string turns the numeric rating into text.
        txt_rating.setText(vod_model.getRating()+"");
        ratingBar.setRating(vod_model.getRating());

        // The trailer button is only ever switched to visible here; without a trailer ID it keeps
        // whatever visibility the layout gives it.
        if(vod_model.getYoutube()!=null&&!vod_model.getYoutube().isEmpty()){
            btn_trailer.setVisibility(View.VISIBLE);
        }


    }

    private void turnOnStrictMode() {
    }

    /**
     * Takes a YouTube video ID and opens it in the YouTube app through the `vnd.youtube:` scheme.
     * If no activity can handle that intent, it falls back to the watch page in a browser.
     */
    public static void watchYoutubeVideo(Context context, String id) {

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        // Devices whose manufacturer name contains this string go straight to the web page and
        // skip the app intent.
        if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
        }else {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        turnOnStrictMode();
        setContentView(R.layout.activity_movie_info);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();

        wordModels = Utils.getWordModelFromAppInfo(appInfoModel,sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        movie_image = findViewById(R.id.movie_image);

        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);


        //wordModels
        release=findViewById(R.id.release);
        director=findViewById(R.id.director);
        age=findViewById(R.id.age);
        length=findViewById(R.id.length);
        cast=findViewById(R.id.cast);
        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());


        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setText(wordModels.getWatch_season());

        btn_trailer = findViewById(R.id.btn_trailer);

        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_trailer.setText(wordModels.getTrailer());


        // The poster takes a quarter of the screen width at a 1:1.4 ratio; on a 1920px screen that
        // is 480 × 672.
        int img_width= (int) (FlixApp.SCREEN_WIDTH/4f);

        ViewGroup.LayoutParams params = movie_image.getLayoutParams();
        params.width=img_width;
        params.height= (int) (params.width*1.4);

        movie_image.setLayoutParams(params);


        // These extras choose the list and the entry; `sub_pos` defaults to the first entry.
        is_all=getIntent().getBooleanExtra("is_all",false);
        sub_pos=getIntent().getIntExtra("sub_pos",0);


        if(is_all){

            seriesModels=GetRealmModels.getAllSeries(this);
        }else{

            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            seriesModels = GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel);
        }

        // An out-of-range index falls back to the first entry; on an empty list, size − 1 is −1,
        // so any `sub_pos` resets to 0.
        if (sub_pos > seriesModels.size() - 1) {
            sub_pos = 0;
        }

        if(seriesModels.size()>0){

            vod_model=seriesModels.get(sub_pos);

            try{
                // If loading the icon throws, the default series drawable is loaded instead.
                Glide.with(this).load(vod_model.getStream_icon()).error(R.drawable.default_series).into(movie_image);
            }catch (Exception e){
                Glide.with(this).load(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
            }

            ImageView image_back=findViewById(R.id.image_background);
            try {
                Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(image_back);
            }catch (Exception e){
                Glide.with(this).load(R.drawable.background).into(image_back);
            }

            setAddFavText();
            setModelInfo();

            FullSceenCall();
        }

    }

    /**
     * Applies the same window flags as `onCreate` again and adds immersive-sticky hiding of the
     * navigation bar, so the bars come back only briefly after a swipe.
     */
    public void FullSceenCall(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // check if event is 'BACK key DOWN'
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key-down finishes the activity, and the event still goes on to the default
            // dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }

        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_fav:
                addToFav();
                break;
            case R.id.btn_trailer:
                // Reading the trailer ID here assumes a model was chosen in `onCreate`.
                String url=vod_model.getYoutube();
                if (url!=null&&!url.isEmpty()) {
                    watchYoutubeVideo(this, url);
                }else{
                    Toasty.error(this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_play:
                // Passes on the same `sub_pos` and `is_all` values this activity read, plus
                // `category` only for category lists, matching how `onCreate` chose its list.
                Intent intent=new Intent(this,SeasonActivity.class);
                intent.putExtra("sub_pos",sub_pos);
                intent.putExtra("is_all",is_all);

                if(!is_all){
                    Bundle args = new Bundle();
                    args.putSerializable("category",categoryModel);
                    intent.putExtras(args);
                }
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

}
