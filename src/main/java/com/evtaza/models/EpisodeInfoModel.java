/*
 * Three text fields of an episode's info object, each null if the JSON lacks that key.
 */
package com.evtaza.models;

/**
 * The info block of an episode in get_series_info.
 */
public class EpisodeInfoModel {
    private String movie_image;
    private String plot;
    /**
     * Duration stays the server's string, with no parsing or unit conversion here.
     */
    private String duration;

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
