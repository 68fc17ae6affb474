/*
 * Holds one series entry. Two fields take other JSON names through SerializedName, so the cover
 * image lands in stream_icon and the trailer in youtube. The other fields use their own names as
 * keys, and primitives read 0 or false when absent.
 */
package com.evtaza.models;

import com.google.gson.annotations.SerializedName;

/**
 * A series as get_series sends it (M3U series fill url and name only).
 */
public class SeriesModel {
    private String num;
    private String name;
    private String series_id;
    /**
     * Maps the JSON key cover onto stream_icon. Renaming the Java field keeps parsing intact, but
     * changing the annotation string stops the cover from loading.
     */
    @SerializedName("cover")
    private String stream_icon;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    /**
     * CamelCase, unlike its neighbours, so under default naming the JSON key must be exactly
     * releaseDate.
     */
    private String releaseDate;
    private String last_modified;
    private String category_id;
    private String category_name;
    /**
     * Null unless a caller or the JSON sets a url value.
     */
    private String url;
    /**
     * A float, so a missing rating reads as 0 rather than null.
     */
    private float rating;
    /**
     * Maps the JSON key youtube_trailer onto youtube; the value is stored exactly as sent.
     */
    @SerializedName("youtube_trailer")
    private String youtube;
    /**
     * Primitive flag that defaults to false; its getter is named isIs_favorite.
     */
    private boolean is_favorite;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
