/*
 * Top-level reply of the movie-info call: the descriptive info plus the movie's list entry, each
 * null when absent.
 */
package com.evtaza.models;

/**
 * The answer of get_vod_info.
 */
public class MovieInfoResponse {
    private MovieInfo info;
    private MovieModel movie_data;

    public MovieInfo getInfo() {
        return info;
    }

    public void setInfo(MovieInfo info) {
        this.info = info;
    }

    public MovieModel getMovie_data() {
        return movie_data;
    }

    public void setMovie_data(MovieModel movie_data) {
        this.movie_data = movie_data;
    }
}
