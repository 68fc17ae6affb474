/*
 * Holds the descriptive fields of a movie's info object. All are text except rating, and each is
 * null when the JSON leaves it out.
 */
package com.evtaza.models;

/**
 * The info block of get_vod_info.
 */
public class MovieInfo {
    private String description;
    private String cast;
    /**
     * Duration is text, so its format is whatever the server sends.
     */
    private String duration;
    private String director;
    private String age;
    /**
     * Release date is kept as the server's text; nothing here parses it.
     */
    private String releasedate;
    /**
     * Trailer value is stored exactly as sent; it may be null or empty.
     */
    private String youtube_trailer;
    private String movie_image;
    /**
     * Rating is a float and reads 0 when missing, unlike MovieModel, where the rating is a string.
     */
    private float rating;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
