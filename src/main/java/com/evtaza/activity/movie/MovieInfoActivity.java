/*
 * Shows the details page for one movie picked from a locally stored list, and lets the user play
 * it, toggle its favorite label or open its trailer. onCreate loads the word set for the saved
 * language and builds the movie list, either for all movies or for the category passed in the
 * intent. It then clamps the position and fills the name, poster and favorite label. For non-M3U
 * sources it also starts a network request whose callback fills the detail fields and may reveal
 * the trailer button. The chosen model, its position and the fetched response stay in fields that
 * onClick later reads, sending playback to the in-app player or to an external one according to a
 * stored preference of 0, 1 or 2.
 */
package com.evtaza.activity.movie;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieInfoResponse;
import com.evtaza.models.MovieModel;
import com.evtaza.models.WordModels;
import com.evtaza.remote.RetroClass;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieInfoActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * These value fields stay as the layout sets them unless fetched info arrives and setModelInfo
     * fills them.
     */
    private TextView txt_name;
    private TextView txt_description;
    private TextView txt_release;
    private TextView txt_age;
    private TextView txt_director;
    private TextView txt_length;
    private TextView txt_cast;
    private TextView txt_rating;
    /**
     * Caption labels, filled from the language word set rather than from movie data.
     */
    private TextView release;
    private TextView age;
    private TextView length;
    private TextView cast;
    private TextView director;
    private ImageView movie_image;
    /**
     * Copied from the chosen model and sent as the request parameter in getMovieInfo.
     */
    private String stream_id;
    private RatingBar ratingBar;
    Button btn_play;
    Button btn_fav;
    Button btn_back;
    Button btn_trailer;
    /**
     * Index into movieModels; it is reset to 0 when out of range and forwarded to the in-app
     * player.
     */
    private int selected_pos = 0;
    private boolean is_all = false;
    private List<MovieModel> movieModels;
    /**
     * Null until a request succeeds; play and trailer clicks both check it before use.
     */
    private MovieInfoResponse movieInfoResponse;
    /**
     * Stays null when is_all is true, yet it is still forwarded as the "category" extra.
     */
    private CategoryModel categoryModel;
    /**
     * Stays null when the list is empty, which the play and favorite paths guard against.
     */
    private MovieModel vod_model;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnOnStrictMode();
        setContentView(R.layout.activity_movie_info);
        // onResume repeats these flags through FullSceenCall and also hides the navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The labels below read from this word set, so it must be loaded before any setText call.
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel,sharedPreferenceHelper.getSharedPreferenceLanguagePos());



        movie_image = findViewById(R.id.movie_image);
        txt_name =  findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_description.setMovementMethod(new ScrollingMovementMethod());
        txt_release = findViewById(R.id.txt_release);
        txt_age =  findViewById(R.id.txt_age);
        txt_director =  findViewById(R.id.txt_director);
        txt_length =  findViewById(R.id.txt_length);
        txt_cast =  findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);


        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());


        ratingBar =  findViewById(R.id.rating_bar);
        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_play.setText(wordModels.getPlay());
        btn_trailer.setText(wordModels.getTrailer());


        // The poster is a quarter of the screen width with a 1.4 aspect ratio, e.g. a width of
        // 1920 gives 480 by 672 pixels.
        int imageWidth =(int) (FlixApp.SCREEN_WIDTH/4.0f);

        ViewGroup.LayoutParams layoutParams = movie_image.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (layoutParams.width*1.4);
        movie_image.setLayoutParams(layoutParams);

        // The position defaults to 0 when the intent carries no "movie_pos" extra.
        selected_pos = getIntent().getIntExtra("movie_pos",0);

        is_all = getIntent().getBooleanExtra("is_all",false);
        if (is_all)
        {
            movieModels = GetRealmModels.getAllMovies(this);
        }else {

            // The category is only read for a category list; the all-movies branch ignores it.
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            movieModels = GetRealmModels.getMovieByCategory(this,sharedPreferenceHelper.getSharedPreferenceISM3U(),
                    sharedPreferenceHelper.getSharedPreferenceVodOrder(),categoryModel);
        }

        // A position past the end is reset to 0, e.g. 7 with 5 movies. For an empty list size-1 is
        // -1, so any position resets and the check below then skips the rest.
        if (selected_pos > movieModels.size()-1)
            selected_pos=0;

        // With no movies, the name, poster, background and fetched info are all left unset.
        if (movieModels.size()>0)
        {
            vod_model = movieModels.get(selected_pos);
            stream_id = vod_model.getStream_id();

            txt_name.setText(vod_model.getName());


            // Glide swaps in default_bg through error() when loading fails; the catch only covers
            // exceptions thrown while building the request, and retries with the bundled drawable.
            try {
                Glide.with(this).load(vod_model.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(movie_image);
            }catch (Exception e)
            {

                Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(movie_image);
            }





            // This must run after vod_model is assigned, because the label is read from the model.
            setAddFavText();


            ImageView background = findViewById(R.id.image_background);
            try {
                // The theme image URL comes from preferences, with the bundled background used as
                // both placeholder and error image.
                Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(background);
            }catch (Exception e)
            {
                Glide.with(this).load(R.drawable.background).into(background);
            }



            // M3U sources get no extended info, so their detail fields and trailer button keep
            // their layout state.
            if (!sharedPreferenceHelper.getSharedPreferenceISM3U())
            {
                getMovieInfo();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reapplied on every return to the front, e.g. after an external player or the trailer
        // activity closes.
        FullSceenCall();
    }

    /**
     * Nothing happens with no model or no stream id. Otherwise the label is re-read from the
     * model's favorite flag after setFavMovies, so it shows whatever that call leaves in the flag.
     */
    private void addToFav()
    {
        if (vod_model!=null)
        {
            if (vod_model.getStream_id()!=null)
            {
                GetRealmModels.setFavMovies(this,vod_model.getStream_id());
                setAddFavText();
            }
        }
    }


    /**
     * Starts the named activity with an HLS MIME type. Only ActivityNotFoundException is caught,
     * and it is ignored, so a missing component leaves the user on this page.
     */
    private void externalMXplayer(String pkg_name, String act_name,String vod_url)
    {
        try {
            Uri uri = Uri.parse(vod_url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkg_name);
            intent.setClassName(pkg_name,act_name);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
        }catch (ActivityNotFoundException ex)
        {


        }



    }
    /**
     * Targets a fixed package and activity, and the callers check that the package is present
     * first. setDataAndTypeAndNormalize lowercases the URI scheme and MIME type before they are
     * set.
     */
    private void externalvlcplayer(String vod_url, String vod_title)
    {
        Uri uri = Uri.parse(vod_url);


        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
        vlcIntent.putExtra("title", vod_title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000L);
        vlcIntent.setComponent( new ComponentName("org.videolan.vlc","org.videolan.vlc.gui.video.VideoPlayerActivity"));

        startActivity(vlcIntent);
    }

    /**
     * Runs asynchronously through Retrofit's enqueue; on Android the callbacks arrive on the main
     * thread, so setModelInfo may touch views directly.
     */
    private void getMovieInfo()
    {
        Call<MovieInfoResponse> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),stream_id);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {


                // A non-success reply gives a null body. setModelInfo then throws, and the catch
                // leaves every field as it was.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                }catch (Exception e)
                {

                }



            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Requires a non-null vod_model; both callers reach it only after the model is set.
     */
    private void setAddFavText()
    {
        if (vod_model.isIs_favorite())
        {
            btn_fav.setText(wordModels.getRemove_favorites());
        }
        else
        {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    /**
     * The rating is shown both as text and on the bar. The trailer button is only ever made
     * visible here, never hidden, and only for a non-empty id.
     */
    private void setModelInfo()
    {
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
        if (movieInfoResponse.getInfo().getYoutube_trailer()!=null)
        {
            if (!movieInfoResponse.getInfo().getYoutube_trailer().isEmpty())
            {
                btn_trailer.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Offers the store page of the player matching the preference value, 1 or 2. Back and outside
     * taps cannot dismiss it, so only its two buttons close it.
     */
    private void showExternalPlayerDialog(final int player)
    {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id1) -> {

                    Intent intent = null;

                    switch (player)
                    {
                        case 1:
                            intent=  new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;

                    }
                    startActivity(intent);
                })
                .setNegativeButton(wordModels.getCancel(), (dialog, id) -> dialog.cancel());

        final androidx.appcompat.app.AlertDialog alert = builder.create();

        // Dismissing can change the window state, so the listener reapplies the same non-focusable
        // and immersive flags used before showing.
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });

        // Showing the dialog while its window is not focusable keeps the system bars hidden.
        // Clearing the flag right after show lets its buttons take focus.
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);




    }

    private void turnOnStrictMode() {
    }

    /**
     * Static so it can be called with any Context; NEW_TASK allows a non-activity context, and
     * CLEAR_TASK clears the target's task. Only the app-scheme launch is guarded, falling back to
     * the web URL when no handler exists.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Devices whose manufacturer string contains this name skip the app scheme and always use
        // the web URL.
        if (Build.MANUFACTURER.toLowerCase().contains("amazon"))
        {
            context.startActivity(webIntent);
        }
        else
        {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        }
    }
    public void FullSceenCall() {
        // Fullscreen, keep the screen on and hide the navigation bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back on key-down finishes the page, but the event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; every button in the layout registers this activity as its
        // listener in onCreate.
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_fav:
                addToFav();
                break;

            case R.id.btn_play:
                // An empty list leaves no movie to play.
                if (vod_model==null)
                    break;
                // The movie is recorded as recent before any player is chosen, even if the launch
                // later fails.
                GetRealmModels.setRecentMovies(this,vod_model.getStream_id());
                // Only the external players use this URL. The in-app player gets the list
                // selectors instead.
                String url = Constants.getMovieUrl(vod_model,sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(),
                        sharedPreferenceHelper.getSharedPreferenceISM3U());

                // Any value other than 0, 1 or 2 falls through the switch and starts nothing.
                int player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();


                switch (player)
                {
                    // The in-app player receives the same position, is_all flag and category this
                    // activity used to build its list.
                    case 0:
                        Intent intent = new Intent(this,VideoPlayActivity.class);
                        intent.putExtra("movie_pos",selected_pos);
                        intent.putExtra("is_episode",false);
                        intent.putExtra("is_all",is_all);
                        // The description goes along only when info was fetched; otherwise the
                        // no-information word is sent.
                        if (movieInfoResponse!=null && movieInfoResponse.getInfo()!=null)
                        {
                            intent.putExtra("description",movieInfoResponse.getInfo().getDescription());
                        }
                        else
                        {
                            intent.putExtra("description",wordModels.getNo_information());
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category",categoryModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        // A null result means no matching player was found, and the store dialog
                        // is shown instead.
                        Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(this);
                        if (mxPackageInfo!=null)
                        {
                            externalMXplayer(mxPackageInfo.packageName,mxPackageInfo.activityName,url);
                        }
                        else
                        {
                            showExternalPlayerDialog(player);
                        }
                        break;
                    case 2:
                        // Only the presence of the package is checked here; the launch in
                        // externalvlcplayer catches no exception.
                        if (Utils.getVlcPackageInfo(this)!=null)
                        {
                            externalvlcplayer(url,vod_model.getName());
                        }
                        else
                        {
                            showExternalPlayerDialog(player);
                        }
                        break;
                }
                break;

            case R.id.btn_trailer:
                // Without fetched info (M3U sources, a failed request or a reply without its info
                // block) the no-trailer message is shown. Null and empty trailer ids get the same
                // message.
                if (movieInfoResponse!=null && movieInfoResponse.getInfo()!=null)
                {
                    String youtube_id = movieInfoResponse.getInfo().getYoutube_trailer();

                    if (youtube_id!=null)
                    {
                        if (!youtube_id.isEmpty())
                        {
                            watchYoutubeVideo(this,youtube_id);
                        }else
                        {
                            Toasty.error(this,wordModels.getNo_trailer(), Toasty.LENGTH_LONG).show();
                        }

                    }else
                    {
                        Toasty.error(this,wordModels.getNo_trailer(), Toasty.LENGTH_LONG).show();
                    }

                }else
                {
                    Toasty.error(this,wordModels.getNo_trailer(), Toasty.LENGTH_LONG).show();
                }
                break;
        }
    }
}
