/*
 * Retrofit interface over one endpoint, player_api.php, whose action query picks the data
 * returned. Every call sends the username and password as query parameters, and the info calls
 * also send one id. Each method returns an unexecuted Call, so the caller chooses execute or
 * enqueue and gets back the types from the models package.
 */
package com.evtaza.remote;

import com.evtaza.models.CatchUpEpgResponse;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.InfoSerie;
import com.evtaza.models.LoginModel;
import com.evtaza.models.MovieInfoResponse;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Xtream panel's player_api.php: the login without an action, then one action per call.
 */
public interface ApiService {

    /**
     * Without an action, the reply is parsed as LoginModel; both of its blocks are null if the
     * server sends another shape.
     */
    @GET("player_api.php")
    Call<LoginModel> login(@Query("username") String username, @Query("password") String password);

    /**
     * The three category calls differ only in action, and all return CategoryModel, whose
     * SerializedName fields read category_id and category_name.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    /**
     * Stream lists are fetched whole, with no paging or category filter in the request.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * The third argument becomes the vod_id query value next to the fixed action.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password,
                                         @Query("vod_id") String vodId);

    /**
     * The reply is parsed into InfoSerie, whose episodes field is an EpisodesMap keyed by season
     * numbers as strings.
     */
    @GET("player_api.php?action=get_series_info")
    Call<InfoSerie> get_series_info(@Query("username") String username, @Query("password") String password,
                                    @Query("series_id") String seriesId);

    /**
     * The next four programmes of a channel.
     */
    @GET("player_api.php?action=get_short_epg&limit=4")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password,
                                           @Query("stream_id") String streamId);

    /**
     * All programmes of a channel the server keeps, past ones included (for catch-up).
     */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String username, @Query("password") String password,
                                          @Query("stream_id") String streamId);
}
