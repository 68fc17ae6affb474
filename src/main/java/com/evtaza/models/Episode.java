/*
 * Holds one episode's fields as parsed from the series-info JSON. id identifies the episode,
 * container_extension gives its file type, and info carries the image, plot and duration.
 */
package com.evtaza.models;

/**
 * One episode of get_series_info.
 */
public class Episode {
    private String id;
    private String title;
    private String container_extension;
    /**
     * Episode and season numbers are ints, so they read as 0 when the JSON leaves them out.
     */
    private int episode_num;
    private int season;
    /**
     * Nested info object; null when the server sends none, so check it before reading the plot or
     * image.
     */
    private EpisodeInfoModel info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public int getEpisode_num() {
        return episode_num;
    }

    public void setEpisode_num(int episode_num) {
        this.episode_num = episode_num;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public EpisodeInfoModel getInfo() {
        return info;
    }

    public void setInfo(EpisodeInfoModel info) {
        this.info = info;
    }
}
